// Replacement of ksoap2 (org.ksoap2, not served by any registry): POSTs the envelope over HTTP and reads the reply.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
	private String url;
	private int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer xs = factory.newSerializer();
		xs.setOutput(out, "UTF-8");
		envelope.write(xs);
		xs.flush();

		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(timeout);
		c.setReadTimeout(timeout);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8"
				+ (soapAction == null ? "" : "; action=\"" + soapAction + "\""));
		c.setFixedLengthStreamingMode(out.size());
		try {
			OutputStream os = c.getOutputStream();
			out.writeTo(os);
			os.close();
			InputStream is;
			try {
				is = c.getInputStream();
			} catch (IOException e) {
				// a fault comes with an error status
				is = c.getErrorStream();
				if (is == null) {
					throw e;
				}
			}
			XmlPullParser p = factory.newPullParser();
			p.setInput(is, null);
			envelope.parse(p);
		} finally {
			c.disconnect();
		}
	}
}
