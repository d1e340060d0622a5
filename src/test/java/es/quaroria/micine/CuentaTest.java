/*
 * Tests of the account screen, opened from the main screen for one user. They read the labels,
 * decode the QR bitmap with the zxing reader, drive the dialogs through Robolectric shadows, and
 * check the account state the test server keeps.
 */
package es.quaroria.micine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pantalla de cuenta: datos, QR, preferencias, password y recordatorio. */
public class CuentaTest extends PruebaMiCine {

	private Cuenta cuenta() throws Exception {
		return desdeInicio(ANA, R.id.cuenta);
	}

	@Test
	public void datosYQrDelUsuario() throws Exception {
		Cuenta c = cuenta();
		assertEquals("ana@correo.example", ((TextView) c.findViewById(R.id.lblCorreo)).getText().toString());
		assertEquals("Multisala Ejemplo", ((TextView) c.findViewById(R.id.lblCineSeleccionado)).getText().toString());
		assertEquals("ANA01", ((TextView) c.findViewById(R.id.idUsuario)).getText().toString());
		// Copies the drawable's ARGB pixels for RGBLuminanceSource. HybridBinarizer then
		// thresholds them to black and white, so the check reads the QR the screen actually drew
		// rather than any source string.
		Bitmap qr = ((BitmapDrawable) ((ImageView) c.findViewById(R.id.imageQR)).getDrawable()).getBitmap();
		int[] pixeles = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixeles, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap imagen = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixeles)));
		assertEquals("BANA01", new QRCodeReader().decode(imagen).getText());
	}

	@Test
	public void cambioDePreferencias() throws Exception {
		Cuenta c = cuenta();
		c.pref_click(null);
		AlertDialog tipos = ShadowAlertDialog.getLatestAlertDialog();
		// Picks list items 1 and 3. The server must then store those two types comma-joined in
		// list order, so these indices are tied to the order of the preference list.
		Shadows.shadowOf(tipos).clickOnItem(1);
		Shadows.shadowOf(tipos).clickOnItem(3);
		RegistroTest.acepta(tipos);
		c.onClickOK(null);
		assertEquals("Preferencias Actualizadas.", ShadowToast.getTextOfLatestToast());
		assertEquals("Comedia,Infantil", servidor.cuentaDe(ANA).preferencias);
		assertTrue(c.isFinishing());
	}

	@Test
	public void cambioDePassword() throws Exception {
		Cuenta c = cuenta();
		c.onClickCambiarPassword(null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.passwordAnt)).setText("mala");
		// A wrong old password must leave the stored password unchanged and produce only the error
		// toast.
		RegistroTest.acepta(d);
		assertEquals("Password erroneo", ShadowToast.getTextOfLatestToast());
		assertEquals("secreta1", servidor.cuentaDe(ANA).password);
		c.onClickCambiarPassword(null);
		((EditText) d.findViewById(R.id.passwordAnt)).setText("secreta1");
		((EditText) d.findViewById(R.id.password1)).setText("nuevaclave");
		((EditText) d.findViewById(R.id.password2)).setText("nuevaclave");
		// The new password, typed the same in both fields, is accepted and saved on the server.
		RegistroTest.acepta(d);
		assertEquals("Password Actualizado.", ShadowToast.getTextOfLatestToast());
		assertEquals("nuevaclave", servidor.cuentaDe(ANA).password);
	}

	@Test
	public void recordarPassword() throws Exception {
		cuenta().onClickRecordar(null);
		// The server keeps the address of each reminder sent, so exactly one is expected, to this
		// user's email.
		assertEquals("[ana@correo.example]", servidor.recordatorios.toString());
	}
}
