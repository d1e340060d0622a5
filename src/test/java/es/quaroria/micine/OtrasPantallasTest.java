/*
 * Checks three screens reached from the start screen or by intent action. The first is the
 * vouchers list with its expandable history. The second renders the terminal id as Code 128 and
 * Code 39 barcode text. The third is the data screen that fills numbered lines from intent extras.
 */
package es.quaroria.micine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevik.LinearFontEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Bonos, identificador del terminal y pantalla de datos. */
public class OtrasPantallasTest extends PruebaMiCine {

	private static String texto(View v, int id) {
		// Works on any view, so it reads both activity views and list rows.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void bonosYSuHistorico() throws Exception {
		BonosActivity b = desdeInicio(ANA, R.id.bonos);
		assertEquals("Bonos disponibles", b.getTitle().toString());
		ListView lista = b.findViewById(R.id.listaBonos);
		assertEquals(2, lista.getAdapter().getCount());
		// The adapter builds the row on request, and that same view is then clicked, so the
		// history being toggled belongs to this row.
		View fila = lista.getAdapter().getView(0, null, lista);
		assertEquals("Bono 10 entradas", texto(fila, R.id.descBono));
		assertEquals("7", texto(fila, R.id.numUsos));
		assertEquals("Caduca:31/12/2027", texto(fila, R.id.caducidad));
		LinearLayout hco = fila.findViewById(R.id.hcoBono);
		assertFalse(visible(hco));

		// The first click shows the history and fills it with one child per entry; the second
		// click hides it and removes the children, so entries do not pile up.
		lista.performItemClick(fila, 0, 0);
		assertTrue(visible(hco));
		assertEquals(2, hco.getChildCount());
		assertEquals("02/11/2026", texto(hco.getChildAt(0), R.id.fecha));
		assertEquals("7.00", texto(hco.getChildAt(1), R.id.euros));
		lista.performItemClick(fila, 0, 0);
		assertFalse(visible(hco));
		assertEquals(0, hco.getChildCount());
	}

	@Test
	public void sinBonos() throws Exception {
		desdeInicio(BEA, R.id.bonos);
		// BEA has no vouchers, so the screen only reports that with a toast.
		assertEquals("No se dispone de informacion de los bonos en este momento.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void identificadorDelTerminalEnCodigosDeBarras() throws Exception {
		inicia(ANA);
		MostrarID id = abre("MostrarID", new Intent());
		TextView c128 = id.findViewById(R.id.deviceID2), c39 = id.findViewById(R.id.deviceID);
		// "00" del identificador pasa a ser la primera y la última letra del usuario: A1
		assertEquals(new LinearFontEncoder().Code128("DISPANAA101", true), c128.getText().toString());
		// D13 I18 S28 P25 A10 N23 A10 A10 1 0 1 = 139, 139 % 43 = 10 -> A
		assertEquals("*DISPANAA101A*", c39.getText().toString());
		// The barcode text only renders as bars with a typeface set on each view.
		assertNotNull(c128.getTypeface());
		assertNotNull(c39.getTypeface());
	}

	@Test
	public void pantallaDeDatos() throws Exception {
		// numLineas is passed as a string, and only that many lines are filled.
		MostrarDatos d = abre("MostrarDatos", new Intent().putExtra("titulo", "El faro").putExtra("numLineas", "2")
				.putExtra("linea0", "Director: Ana Ruiz").putExtra("linea1", "Duración: 98 min"));
		View raiz = d.getWindow().getDecorView();
		assertEquals("El faro", texto(raiz, R.id.tituloPelicula));
		assertEquals("Director: Ana Ruiz", texto(raiz, R.id.datosPeliLinea1));
		assertEquals("Duración: 98 min", texto(raiz, R.id.datosPeliLinea2));
		// Lines beyond numLineas stay hidden, up to the twentieth.
		assertFalse(visible(d.findViewById(R.id.datosPeliLinea3)));
		assertFalse(visible(d.findViewById(R.id.datosPeliLinea20)));
	}
}
