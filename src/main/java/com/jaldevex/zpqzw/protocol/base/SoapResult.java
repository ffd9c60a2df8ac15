/*
 * Base for reply types that fill themselves from the raw response string through parseData.
 */
package com.jaldevex.zpqzw.protocol.base;

import java.io.Serializable;

public abstract class SoapResult implements Serializable {
	public abstract void parseData(String result) throws Exception;
}
