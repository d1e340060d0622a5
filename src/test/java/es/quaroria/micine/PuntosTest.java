/*
 * Tests the points screen for ANA: how the balance and gifts are shown, how ticket locators are
 * redeemed for points, and how a gift is claimed. Redeeming goes through a text prompt answered by
 * canjea. Each result is checked both on screen and in the server's account points.
 */
package es.quaroria.micine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Puntos: saldo, regalos, canje de entradas y de regalos. */
public class PuntosTest extends PruebaMiCine {

	private Puntos puntos() throws Exception {
		return desdeInicio(ANA, R.id.puntos);
	}

	private static String texto(Puntos p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	/**
	 * Each call opens a new prompt and answers it, so calling it again tests a repeated
	 * redemption.
	 */
	private static void canjea(Puntos p, String localizador) {
		pulsa(p, R.id.btSumarPuntos);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.pregunta2)).setText(localizador);
		RegistroTest.acepta(d);
	}

	@Test
	public void puntosYRegalosPorAlcance() throws Exception {
		Puntos p = puntos();
		// Amounts use a thousands separator: 1,200 own points plus 300 from the group gives 1,500.
		assertEquals("1,200", texto(p, R.id.txtPuntosPropios));
		assertEquals("300", texto(p, R.id.txtPuntosGrupo));
		assertEquals("1,500", texto(p, R.id.txtPuntosTotales));
		ViewGroup regalos = p.findViewById(R.id.lyRegalos);
		assertEquals(3, regalos.getChildCount());
		TextView entrada = regalos.getChildAt(1).findViewById(R.id.txtTextoRegalo);
		assertEquals("Entrada gratis", entrada.getText().toString());
		// A gift within the balance is green; the third costs more, so it is red and cannot be
		// clicked.
		assertEquals(Color.GREEN, entrada.getCurrentTextColor());
		TextView bono = regalos.getChildAt(2).findViewById(R.id.txtTextoRegalo);
		assertEquals(Color.RED, bono.getCurrentTextColor());
		assertTrue(!bono.isClickable());
		assertEquals("365 días", ((TextView) regalos.getChildAt(2).findViewById(R.id.txtCaducidadRegalo)).getText().toString());
	}

	@Test
	public void canjeDeEntradas() throws Exception {
		Puntos p = puntos();
		canjea(p, "1234");
		// A four-digit locator is rejected before the server is asked, so the points do not
		// change.
		assertEquals("La longitud debe ser de 6 dígitos", ShadowToast.getTextOfLatestToast());
		canjea(p, "222222");
		assertEquals("La entrada se ha canjeado satisfactoriamente", ShadowToast.getTextOfLatestToast());
		// A valid locator adds 100 points, from 1,200 to 1,300, both on screen and on the server.
		assertEquals("1,300", texto(p, R.id.txtPuntosPropios));
		assertEquals(1300, servidor.cuentaDe(ANA).puntos);
		canjea(p, "222222");
		// Redeeming the same locator again is refused, and the balance stays at 1300.
		assertEquals("Localizador ya canjeado", ShadowToast.getTextOfLatestToast());
		assertEquals(1300, servidor.cuentaDe(ANA).puntos);
	}

	@Test
	public void canjeDeUnRegalo() throws Exception {
		Puntos p = puntos();
		ViewGroup regalos = p.findViewById(R.id.lyRegalos);
		regalos.getChildAt(1).findViewById(R.id.txtTextoRegalo).performClick();
		RegistroTest.acepta(ShadowAlertDialog.getLatestAlertDialog());
		ViewGroup conseguidos = p.findViewById(R.id.lyRegalosConseguidos);
		// The claim completes in the background; the loop polls up to 100 times for the claimed
		// gift row.
		for (int i = 0; i < 100 && conseguidos.getChildCount() == 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, conseguidos.getChildCount());
		// Claiming the free ticket takes the balance from 1,200 to 200, so it cost 1,000 points.
		assertEquals("200", texto(p, R.id.txtPuntosPropios));
		assertEquals(200, servidor.cuentaDe(ANA).puntos);
		TextView conseguido = conseguidos.getChildAt(0).findViewById(R.id.txtTextoRegaloConseguido);
		assertEquals("Entrada gratis", conseguido.getText().toString());
		conseguido.performClick();
		ShadowLooper.idleMainLooper();
		TextView muestra = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.muestra);
		// Clicking a claimed gift shows its six-character code, the same value the row keeps in
		// its content description.
		assertEquals(conseguido.getContentDescription().toString(), muestra.getText().toString());
		assertEquals(6, muestra.getText().length());
	}
}
