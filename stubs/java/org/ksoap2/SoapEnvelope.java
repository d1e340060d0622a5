package org.ksoap2;

/**
 * Stand-in for ksoap2's SoapEnvelope (no registry here serves ksoap2): only the version constant
 * that AccesoWS passes. The envelope itself is written by HttpTransportSE.
 */
public class SoapEnvelope {
	public static final int VER12 = 120;
}
