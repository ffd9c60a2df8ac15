// Replacement of ksoap2 (org.ksoap2, not served by any registry): the element of a call and its properties.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;

public class SoapObject {
	String namespace;
	String name;
	LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.put(name, value);
		return this;
	}
}
