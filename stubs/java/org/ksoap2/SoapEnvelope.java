// Replacement of ksoap2 (org.ksoap2, not served by any registry): the SOAP 1.2 envelope, written and read.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
	public static final int VER12 = 120;
	public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";

	public int version;
	public Object bodyOut;
	/** the result string of the reply, or its SoapFault */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	protected abstract void writeBody(XmlSerializer xs) throws IOException;

	public void write(XmlSerializer xs) throws IOException {
		xs.startDocument("UTF-8", null);
		xs.setPrefix("v", ENV2003);
		xs.startTag(ENV2003, "Envelope");
		xs.startTag(ENV2003, "Body");
		writeBody(xs);
		xs.endTag(ENV2003, "Body");
		xs.endTag(ENV2003, "Envelope");
		xs.endDocument();
	}

	/** Reads the reply: Body's first element is a Fault, or the response element whose first child holds the result. */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV2003, "Envelope");
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV2003, "Body");
		p.nextTag();
		p.require(XmlPullParser.START_TAG, null, null);
		if ("Fault".equals(p.getName())) {
			StringBuilder reason = new StringBuilder();
			int depth = p.getDepth();
			while (p.next() != XmlPullParser.END_TAG || p.getDepth() > depth) {
				if (p.getEventType() == XmlPullParser.START_TAG && ("Text".equals(p.getName()) || "faultstring".equals(p.getName()))) {
					reason.append(p.nextText());
				}
			}
			bodyIn = new SoapFault(reason.toString());
		} else {
			if (p.nextTag() != XmlPullParser.START_TAG) {
				throw new XmlPullParserException("no result in " + p.getName());
			}
			bodyIn = p.nextText();
		}
	}
}
