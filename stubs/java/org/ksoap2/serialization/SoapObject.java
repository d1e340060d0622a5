package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ksoap2's SoapObject: the request element (namespace and operation name) and its
 * properties, kept in the order they are added.
 */
public class SoapObject {
	final String namespace;
	final String name;
	final List<String[]> propiedades = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// This stub turns values into strings and null into an empty string, while ksoap2 keeps
		// the object itself.
		propiedades.add(new String[] { name, value == null ? "" : value.toString() });
		return this;
	}

	/** The request as the body element of a SOAP envelope, its values XML-escaped. */
	public String toXml() {
		StringBuilder sb = new StringBuilder("<" + name + " xmlns=\"" + namespace + "\">");
		for (String[] p : propiedades)
			sb.append("<").append(p[0]).append(">").append(escapa(p[1])).append("</").append(p[0]).append(">");
		return sb.append("</").append(name).append(">").toString();
	}

	private static String escapa(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
