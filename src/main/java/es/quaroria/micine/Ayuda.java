/*
 * Shows the help screen. onCreate sets the layout and loads a help page from the host stored in
 * Global into the WebView. MuestraAyuda can instead fill up to ten header and text pairs from an
 * AYUDA XML element, hiding the pairs it has no data for.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Ayuda extends Activity {

	private final String modulo = "Ayu";
	Global g = Global.getInstance();
	Util utl = new Util(this);
	private AccesoWS accWS = new AccesoWS(this);
	Element[] promociones = new Element[10];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ayuda2);
		
		MuestraAyuda2();
	}

	private void MuestraAyuda2() {
		
		WebView wb=(WebView)findViewById(R.id.webView1);
		// The WebView shows whatever the server at the host stored in Global returns on port 82.
		wb.loadUrl("http://" + g.getIPwico() + ":82/ayuda.html");
		
	}
	
	/**
	 * Finds the views by the tags Encabezamiento1..10 and Linea1..10 inside linear1, and fills
	 * pair i from the i-th OPCION child (its ENCABEZAMIENTO and AYUDA values). For example, with
	 * three OPCION elements, pairs 4 to 10 are hidden. Any exception ends the loop silently.
	 */
	private void MuestraAyuda(String textoAyuda) {

		LinearLayout ll = (LinearLayout) findViewById(R.id.linear1);

		try {

			Element ayd = utl.dameElemento("AYUDA", textoAyuda);

			if (utl != null) {
				NodeList opciones = ayd.getElementsByTagName("OPCION");

				for (int i = 0; i < 10; i++) {
					TextView encab = (TextView) ll
							.findViewWithTag("Encabezamiento"
									+ String.valueOf(i + 1));
					TextView linea = (TextView) ll.findViewWithTag("Linea"
							+ String.valueOf(i + 1));
					if (i < opciones.getLength()) {
						encab.setText(utl.getTagValue("ENCABEZAMIENTO",
								(Element) opciones.item(i)));
						linea.setText(utl.getTagValue("AYUDA",
								(Element) opciones.item(i)));
					} else {
						encab.setVisibility(TextView.INVISIBLE);
						linea.setVisibility(TextView.INVISIBLE);
					}
				}
			}

		} catch (Exception e) {
		}
	}
}
