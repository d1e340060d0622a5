package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2's SoapPrimitive: the text of the reply's result element.
 */
public class SoapPrimitive {
	private final String valor;

	/**
	 * Unlike ksoap2, which takes a namespace, a name and a value, this stub takes only the text.
	 */
	public SoapPrimitive(String valor) {
		this.valor = valor;
	}

	@Override
	public String toString() {
		return valor;
	}
}
