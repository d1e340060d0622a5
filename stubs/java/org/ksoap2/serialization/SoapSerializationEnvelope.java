package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope: holds the outgoing request and the reply that
 * HttpTransportSE hands back.
 */
public class SoapSerializationEnvelope {
	public boolean dotNet;
	private SoapObject salida;
	private SoapPrimitive respuesta;

	/**
	 * The version is ignored here, while ksoap2 uses it to choose the envelope namespace.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject obj) {
		salida = obj;
	}

	public SoapObject getOutputSoapObject() {
		return salida;
	}

	public void setResponse(SoapPrimitive res) {
		respuesta = res;
	}

	public Object getResponse() {
		return respuesta;
	}
}
