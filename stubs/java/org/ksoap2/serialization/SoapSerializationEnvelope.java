// Replacement of ksoap2 (org.ksoap2, not served by any registry): writes the SoapObject, hands back the result.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	protected void writeBody(XmlSerializer xs) throws IOException {
		SoapObject o = (SoapObject) bodyOut;
		xs.setPrefix("n0", o.namespace);
		xs.startTag(o.namespace, o.name);
		for (Map.Entry<String, Object> e : o.properties.entrySet()) {
			xs.startTag(o.namespace, e.getKey());
			if (e.getValue() != null) {
				xs.text(e.getValue().toString());
			}
			xs.endTag(o.namespace, e.getKey());
		}
		xs.endTag(o.namespace, o.name);
	}

	/** The result string of the reply; a fault is thrown. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		return bodyIn;
	}
}
