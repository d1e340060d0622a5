/*
 * Covers what the start screen does when the app launches for a given terminal id. A known account
 * shows its cinema and email, and a cinema without points hides the groups and points buttons. An
 * unknown terminal goes to registration, an account without email is asked for one, and an
 * outdated version or an unreachable server closes the screen. It also checks that launching
 * schedules the repeating alarm, that the alarm and the boot receiver lead to the background
 * service, and that the service refreshes the shared Global state from the server.
 */
package es.quaroria.micine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Arranque (MainActivity), la alarma del servicio y el propio servicio. */
public class InicioTest extends PruebaMiCine {

	@Test
	public void terminalConocidoMuestraSuCineYSuCorreo() {
		MainActivity a = inicia(ANA);
		assertEquals("Multisala Ejemplo 3.0", ((TextView) a.findViewById(R.id.lblCine)).getText().toString());
		assertEquals("ana@correo.example", ((TextView) a.findViewById(R.id.lblUsuarioConectado)).getText().toString());
		assertTrue(visible(a.findViewById(R.id.grupos)) && visible(a.findViewById(R.id.puntos)));
		assertEquals("ANA01", Global.getInstance().getUsuario());
		// A complete account launches no other screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void cineSinControlDePuntosOcultaGruposYPuntos() {
		MainActivity a = inicia(CARL);
		assertEquals("Cines Plaza 3.0", ((TextView) a.findViewById(R.id.lblCine)).getText().toString());
		assertFalse(visible(a.findViewById(R.id.grupos)));
		assertFalse(visible(a.findViewById(R.id.puntos)));
	}

	@Test
	public void terminalDesconocidoVaAlRegistroConCinesYTipos() {
		MainActivity a = inicia("NUEVO0099");
		// The registration intent carries the cinema list and film types from the server, as XML
		// in the datosRegistro extra.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("es.quaroria.NuevoRegistro", i.getAction());
		assertTrue(i.getStringExtra("datosRegistro").contains("<CINE><ID>0000000002</ID><DESC>Cines Plaza</DESC></CINE>"));
		assertTrue(i.getStringExtra("datosRegistro").contains("<TIPO>Comedia</TIPO>"));
		// sin registrarse, la pantalla de inicio se cierra
		shadowOf(a).receiveResult(i, android.app.Activity.RESULT_CANCELED, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void cuentaSinCorreoPideElCorreo() {
		MainActivity a = inicia(LUIS);
		// LUIS's account has no email, so the start screen opens the email screen.
		assertEquals("es.quaroria.Correo", shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void versionAntiguaSeCierra() {
		// Raising the server's required version to 4 makes the start check fail, which shows the
		// toast and finishes the screen.
		servidor.versionMinima = 4;
		MainActivity a = inicia(ANA);
		assertEquals("Version no valida. Debe actualizarla", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void sinServidorError2() {
		// With the server stopped, the start request fails and the screen reports error code 2.
		servidor.para();
		try {
			MainActivity a = inicia(ANA);
			assertEquals("InAc.Error:2", ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
		} finally {
			try {
				// The restart sits in finally so it runs even when an assertion above fails; a
				// failed restart is turned into an AssertionError.
				servmicine.ServMiCine.arranca();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void laAlarmaDelArranqueYDelReinicioLanzaElServicio() throws Exception {
		AlarmManager alarm = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		inicia(ANA);
		ShadowAlarmManager.ScheduledAlarm programada = shadowOf(alarm).getNextScheduledAlarm();
		assertEquals(Global.UPDATE_INTERVAL, programada.getIntervalMs());
		// Sending the scheduled PendingIntent by hand does what the system would do when the alarm
		// fires, which must start ServicioMiCine2.
		programada.operation.send();
		assertEquals(ServicioMiCine2.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// al reiniciar el teléfono
		new ReceiverBoot().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		// After the boot receiver runs there is still exactly one alarm, with the same interval as
		// the one set at launch.
		assertEquals(1, shadowOf(alarm).getScheduledAlarms().size());
		assertEquals(Global.UPDATE_INTERVAL, shadowOf(alarm).getNextScheduledAlarm().getIntervalMs());
		// The manifest must register a receiver for the boot broadcast, or the system would never
		// deliver it on a device.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
				.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0).size() > 0);
	}

	@Test
	public void elServicioRefrescaElRegistro() {
		terminal(ANA);
		// Requesting a locator for promotion P02 first gives ANA01 a second locator, so the
		// refreshed registration must list both.
		servidor.opera("mk_dameLocalizador", java.util.Map.of("cine", "0000000001", "usuario", "ANA01", "id_promo", "P02"));
		long antes = System.currentTimeMillis();
		// startCommand runs the service in this thread, so its effects are visible right after;
		// the time taken before it shows that the run time was recorded.
		Robolectric.buildService(ServicioMiCine2.class).create().startCommand(0, 1);
		Global g = Global.getInstance();
		assertTrue(g.getTiempoUltimaEjecServicio() >= antes);
		assertEquals("DISPANA0001", g.getDeviceID());
		assertTrue(g.getDatosRegistro().contains("<LOCALIZADORES>48213377,40007919</LOCALIZADORES>"));
		assertEquals(2, g.getBonos().length);
	}
}
