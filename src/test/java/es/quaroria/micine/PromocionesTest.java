/*
 * Tests the promotions list, the detail screen of one promotion, and the screen where tickets are
 * entered for a contest promotion. A detail screen is reached by clicking a list row found by its
 * promo<n> tag and then opening the activity the click requested. The detail screen loads its
 * image in the background. So some tests poll with 20 ms sleeps while idling the main looper, for
 * at most 100 rounds, until the image appears or the loading dialog closes. Results are checked on
 * screen and against the server's registration data and activity log.
 */
package es.quaroria.micine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Lista de promociones, promoción y registro de entradas. */
public class PromocionesTest extends PruebaMiCine {

	/**
	 * Opens the list for the terminal, clicks the given row and returns the detail activity the
	 * click asked for.
	 */
	private MostrarPromocion promocion(String terminal, int fila) throws Exception {
		Promociones p = desdeInicio(terminal, R.id.promociones);
		p.getWindow().getDecorView().findViewWithTag("promo" + fila).performClick();
		return siguiente(p);
	}

	private static TextView texto(Activity a, int id) {
		return a.findViewById(id);
	}

	@Test
	public void listaDePromociones() throws Exception {
		Promociones p = desdeInicio(ANA, R.id.promociones);
		assertEquals("Concurso: registra tus entradas", ((TextView) p.getWindow().getDecorView().findViewWithTag("promo1")).getText().toString());
		assertEquals("Palomitas gratis", ((TextView) p.getWindow().getDecorView().findViewWithTag("promo2")).getText().toString());
		// The list holds three promotions, so rows from the fourth on stay hidden.
		assertTrue(visible(p.getWindow().getDecorView().findViewWithTag("promo3")));
		assertFalse(visible(p.getWindow().getDecorView().findViewWithTag("promo4")));
		assertFalse(visible(p.getWindow().getDecorView().findViewWithTag("promo10")));
	}

	@Test
	public void promocionConLocalizadorUsado() throws Exception {
		MostrarPromocion p = promocion(ANA, 2);
		ImageView imagen = p.findViewById(R.id.imgPromocion);
		// The image arrives in the background; the loop waits up to about two seconds, idling the
		// main looper so that posted results are delivered.
		for (int i = 0; i < 100 && imagen.getDrawable() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(imagen.getDrawable());
		assertEquals("Loc.: 48213377", texto(p, R.id.lblLocalizador).getText().toString());
		// ANA01 already holds a locator for this promotion, so the used mark shows and the join
		// button is hidden.
		assertTrue(visible(p.findViewById(R.id.imgLocUtilizado)));
		assertFalse(visible(p.findViewById(R.id.btParticipar)));
	}

	@Test
	public void promocionSinImagenEnElServidor() throws Exception {
		Promociones l = desdeInicio(ANA, R.id.promociones);
		Global g = Global.getInstance();
		// Renaming the image in the stored registration data makes the detail screen request a
		// file the server does not have; the list already shown is not affected.
		g.setDatosRegistro(g.getDatosRegistro().replace("promo_palomitas.png", "promo_borrada.png"));
		l.getWindow().getDecorView().findViewWithTag("promo2").performClick();
		MostrarPromocion p = siguiente(l);
		// Waits for the loading dialog to close, which happens on failure too.
		for (int i = 0; i < 100 && p.dialogo.isShowing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(p.dialogo.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fallo descargando imagen."));
		assertEquals("Loc.: 48213377", texto(p, R.id.lblLocalizador).getText().toString());
	}

	@Test
	public void participarDaUnLocalizador() throws Exception {
		// BEA03 has no locator for promotion 2 yet, so the join button is offered.
		MostrarPromocion p = promocion(BEA, 2);
		assertFalse(visible(p.findViewById(R.id.lblLocalizador)));
		assertFalse(visible(p.findViewById(R.id.imgLocUtilizado)));
		pulsa(p, R.id.btParticipar);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Tu localizador es:40007919"));
		assertEquals("Localizador: 40007919", texto(p, R.id.lblLocalizador).getText().toString());
		assertFalse(visible(p.findViewById(R.id.btParticipar)));
		// The app's stored registration must equal a fresh server query, which shows that it was
		// refreshed after joining.
		String registro = servidor.opera("mk_comprobacionRegistro", Map.of("version", "3", "device_id", BEA));
		assertTrue(registro.contains("<ID_PROMO>P02</ID_PROMO>") && registro.contains("<LOCALIZADORES>40007919</LOCALIZADORES>"));
		assertEquals(registro, Global.getInstance().getDatosRegistro());

		// compartir deja la promoción en el registro de actividad
		p.btnWhatsapp_click(null);
		p.btnTwitter_click(null);
		assertTrue(servidor.actividad.contains("BEA03 WhatsApp P02"));
		assertTrue(servidor.actividad.contains("BEA03 Twitter P02"));
		// The shared link URL-encodes the promotion title, so its space appears as %20.
		assertTrue(shadowOf(p).getNextStartedActivity().getData().toString().contains("Palomitas%20gratis"));
		p.btnFacebook_click(null);
		// The started intent carries the actual send intent in EXTRA_INTENT, which names the
		// target package and the message text.
		Intent fb = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, fb.getAction());
		assertEquals("com.facebook.katana", fb.getPackage());
		assertTrue(fb.getStringExtra(Intent.EXTRA_TEXT).startsWith("Promo en Multisala Ejemplo:Palomitas gratis\nPara participar"));
		assertTrue(servidor.actividad.contains("BEA03 Facebook P02"));
	}

	@Test
	public void entradasDeLaPromocion() throws Exception {
		inicia(ANA);
		// The screen is opened by action after the start screen, so it reads ANA01's contest
		// promotion and the tickets already stored.
		PreguntaEntradas e = abre("PreguntaEntradas", new Intent());
		assertEquals("Concurso: registra tus entradas", texto(e, R.id.tituloPromo).getText().toString());
		assertEquals("10203040", texto(e, R.id.txtEnt1).getText().toString());
		// One ticket is stored, so the second field is empty and the third is still shown, while
		// the fourth is hidden.
		assertEquals("", texto(e, R.id.txtEnt2).getText().toString());
		assertTrue(visible(e.findViewById(R.id.txtEnt3)));
		assertFalse(visible(e.findViewById(R.id.txtEnt4)));
		((EditText) e.findViewById(R.id.txtEnt3)).setText("55556666");
		e.onClickOK(null);
		assertTrue(e.isFinishing());
		// The new ticket is added after the stored one, separated by a comma.
		assertTrue(servidor.opera("mk_comprobacionRegistro", Map.of("version", "3", "device_id", ANA))
				.contains("<LOCALIZADORES>10203040,55556666</LOCALIZADORES>"));
	}
}
