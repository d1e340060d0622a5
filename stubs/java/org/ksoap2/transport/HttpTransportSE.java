/*
 * Posts the request as a SOAP 1.2 envelope and stores the text content of the reply's result
 * element as a SoapPrimitive; a result with child elements is flattened into their joined text,
 * where ksoap2 would build a SoapObject.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for ksoap2's HttpTransportSE: POSTs the envelope's request as SOAP 1.2 over
 * HttpURLConnection and hands the text of the reply's result element to the envelope.
 */
public class HttpTransportSE {
	private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:soap12=\"" + SOAP12
				+ "\"><soap12:Body>" + envelope.getOutputSoapObject().toXml() + "</soap12:Body></soap12:Envelope>";
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(timeout);
		con.setReadTimeout(timeout);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
		try (OutputStream out = con.getOutputStream()) {
			out.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		int codigo = con.getResponseCode();
		if (codigo != 200)
			throw new IOException("HTTP request failed, HTTP status: " + codigo);
		byte[] cuerpo;
		try (InputStream in = con.getInputStream()) {
			cuerpo = in.readAllBytes();
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(cuerpo));
		if (doc.getElementsByTagNameNS(SOAP12, "Fault").getLength() > 0)
			throw new IOException("SOAP Fault: " + doc.getElementsByTagNameNS(SOAP12, "Fault").item(0).getTextContent());
		Node body = doc.getElementsByTagNameNS(SOAP12, "Body").item(0);
		Node resp = body == null ? null : primerElemento(body);
		Node res = resp == null ? null : primerElemento(resp);
		if (res == null)
			throw new IOException("SOAP reply without a body");
		envelope.setResponse(new SoapPrimitive(res.getTextContent()));
	}

	private static Node primerElemento(Node padre) {
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) return n;
		return null;
	}
}
