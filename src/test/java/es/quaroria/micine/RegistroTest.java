/*
 * Tests account creation, sign-in, email update and moving an account to another terminal. Most
 * tests launch the start screen for an unknown terminal, which sends it to registration. They fill
 * the form with registro and submit through the screen's own click handlers. Dialogs are answered
 * by taking the latest shown dialog and passing it to acepta, which the groups and points tests
 * also use. Outcomes are checked in toasts, in the shared Global state, in the result the activity
 * returns, and in what the server then reports for the terminal.
 */
package es.quaroria.micine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Registro, inicio de sesión, correo y cambio de terminal. */
public class RegistroTest extends PruebaMiCine {

	static void escribe(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	static void acepta(AlertDialog d) {
		// Clicks the positive button, then idles the main looper so that work posted by the click
		// runs before the caller asserts.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String registroDe(String device) {
		// Returns the server's XML for the registration stored against that terminal.
		return servidor.opera("mk_comprobacionRegistro", Map.of("version", "3", "device_id", device));
	}

	private NuevoRegistro registro(String terminal, String nombre) throws Exception {
		// Starting an unknown terminal requests the registration screen, which siguiente then
		// opens.
		NuevoRegistro r = siguiente(inicia(terminal));
		// Both email fields and both password fields get the same text, so the form's matching
		// checks pass.
		escribe(r, R.id.txtCorreo1, nombre + "@correo.example");
		escribe(r, R.id.txtCorreo2, nombre + "@correo.example");
		escribe(r, R.id.txtPassword1, "clave" + nombre);
		escribe(r, R.id.txtPassword2, "clave" + nombre);
		return r;
	}

	@Test
	public void nuevoRegistroCreaLaCuenta() throws Exception {
		NuevoRegistro r = registro("NUEVO0099", "eva");
		pulsa(r, R.id.lblCineSeleccionado);
		AlertDialog cines = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the cinema list is Cines Plaza, which the label then shows.
		shadowOf(cines).clickOnItem(1);
		acepta(cines);
		assertEquals("Cines Plaza", ((TextView) r.findViewById(R.id.lblCineSeleccionado)).getText().toString());
		r.pref_click(null);
		AlertDialog tipos = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(tipos).clickOnItem(0);
		acepta(tipos);
		// al volver a abrir las preferencias se añade a lo ya marcado
		r.pref_click(null);
		// The same dialog is shown again with item 0 still checked, so item 2 is added; the stored
		// preferences become both types joined by a comma.
		shadowOf(tipos).clickOnItem(2);
		acepta(tipos);
		r.onClickOK(null);

		String registro = registroDe("NUEVO0099");
		// The user name EVA05 is assigned by the server from the email; the test only checks the
		// result.
		assertTrue(registro.contains("<USUARIO>EVA05</USUARIO>"));
		assertTrue(registro.contains("<EMAIL>eva@correo.example</EMAIL>"));
		assertTrue(registro.contains("<ID>0000000002</ID><DESC>Cines Plaza</DESC>"));
		assertEquals("Drama,Accion", servidor.cuentaDe("NUEVO0099").preferencias);
		Global g = Global.getInstance();
		assertEquals("EVA05", g.getUsuario());
		assertEquals("eva@correo.example", g.getCorreo());
		assertEquals("0000000002", g.getCine());
		// The screen returns RESULT_OK and finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertTrue(r.isFinishing());
	}

	@Test
	public void registroSinPreferencias() throws Exception {
		// sin abrir las preferencias
		NuevoRegistro r = registro("NUEVO0099", "eva");
		pulsa(r, R.id.lblCineSeleccionado);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		r.onClickOK(null);
		// Never opening the preferences still stores an empty string.
		assertEquals("", servidor.cuentaDe("NUEVO0099").preferencias);
		// abriéndolas sin marcar ninguna
		NuevoRegistro r2 = registro("NUEVO0098", "rosa");
		pulsa(r2, R.id.lblCineSeleccionado);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		r2.pref_click(null);
		// Accepting the dialog with nothing checked also stores an empty string.
		acepta(ShadowAlertDialog.getLatestAlertDialog());
		r2.onClickOK(null);
		assertEquals("", servidor.cuentaDe("NUEVO0098").preferencias);
		assertTrue(r2.isFinishing());
	}

	@Test
	public void registroSinCineOConCorreosDistintosNoEnvia() throws Exception {
		NuevoRegistro r = registro("NUEVO0099", "eva");
		r.onClickOK(null);
		// The missing cinema is reported first and the mismatched emails after it; neither case
		// creates an account on the server.
		assertEquals("Debe seleccionar un cine.", ShadowToast.getTextOfLatestToast());
		escribe(r, R.id.txtCorreo2, "otra@correo.example");
		r.onClickOK(null);
		assertEquals("No coinciden los correos.", ShadowToast.getTextOfLatestToast());
		assertNull(servidor.cuentaDe("NUEVO0099"));
		assertFalse(r.isFinishing());
		// un correo ya registrado: el motivo del servidor
		pulsa(r, R.id.lblCineSeleccionado);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		r.pref_click(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		escribe(r, R.id.txtCorreo1, "bea@correo.example");
		escribe(r, R.id.txtCorreo2, "bea@correo.example");
		r.onClickOK(null);
		// With the form otherwise valid, the server's reason for refusing is shown unchanged.
		assertEquals("El correo ya esta registrado", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otraCuentaAbreElLoginYAsociaElTerminal() throws Exception {
		NuevoRegistro r = siguiente(inicia("NUEVO0099"));
		// Choosing another account opens the sign-in screen from registration.
		r.onClickOtraCuenta(null);
		Login l = siguiente(r);
		escribe(l, R.id.txtCorreo, "ana@correo.example");
		escribe(l, R.id.txtPassword, "secreta1");
		l.onClickOK(null);
		assertEquals("ANA01", Global.getInstance().getUsuario());
		assertEquals("Multisala Ejemplo", Global.getInstance().getDescCine());
		// Accepting the dialog that follows sign-in moves the account to this terminal.
		acepta(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Cambio realizado.", ShadowToast.getTextOfLatestToast());
		assertEquals("ANA01", servidor.cuentaDe("NUEVO0099").usuario);
		// After the move, the old terminal has no account.
		assertNull(servidor.cuentaDe(ANA));
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
	}

	@Test
	public void loginRechazado() throws Exception {
		inicia("NUEVO0099");
		Login l = abre("Login", new Intent());
		l.onClickOK(null);
		// Empty fields are caught on the device, and the screen stays open.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Campo correo"));
		assertFalse(l.isFinishing());
		escribe(l, R.id.txtCorreo, "ana@correo.example");
		escribe(l, R.id.txtPassword, "mala");
		l.onClickOK(null);
		assertEquals("Correo o password incorrectos", ShadowToast.getTextOfLatestToast());
		// A rejected sign-in leaves the result canceled and the user in Global empty.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(l).getResultCode());
		assertEquals("", Global.getInstance().getUsuario());
	}

	@Test
	public void correoNuevo() throws Exception {
		// LUIS has no email, so starting that terminal requests the email screen.
		Correo c = siguiente(inicia(LUIS));
		escribe(c, R.id.txtCorreo1, "luis@correo.example");
		escribe(c, R.id.txtCorreo2, "luis@correo.example");
		c.onClickOK(null);
		assertEquals("Correo Actualizado.", ShadowToast.getTextOfLatestToast());
		assertTrue(registroDe(LUIS).contains("<EMAIL>luis@correo.example</EMAIL>"));
		assertEquals("luis@correo.example", Global.getInstance().getCorreo());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
	}

	@Test
	public void cambioTerminal() throws Exception {
		inicia("NUEVO0099");
		CambioTerminal c = abre("CambioTerminal", new Intent());
		// The text shows the current terminal id in parentheses.
		assertTrue(((TextView) c.findViewById(R.id.lbltexto)).getText().toString().contains("(NUEVO0099)"));
		c.onClickOK(null);
		// An empty user name is rejected on the device.
		assertEquals("Debe rellenar el usuario.", ShadowToast.getTextOfLatestToast());
		// The user name is typed in lower case; the server record still shows ANA01.
		escribe(c, R.id.txtUsuario, "ana01");
		escribe(c, R.id.txtPassword, "secreta1");
		c.onClickOK(null);
		assertEquals("Cambio realizado. Reinice la aplicación", ShadowToast.getTextOfLatestToast());
		assertEquals("ANA01", servidor.cuentaDe("NUEVO0099").usuario);
	}
}
