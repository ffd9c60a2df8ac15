// Replacement of ksoap2 (org.ksoap2, not served by any registry): a fault answered by the server.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String reason) {
		super(reason);
	}
}
