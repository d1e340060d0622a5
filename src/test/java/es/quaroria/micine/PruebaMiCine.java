package es.quaroria.micine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import servmicine.ServMiCine;

/**
 * Base de las pruebas de pantallas: el servidor de pruebas recién cargado, Global vacío y el
 * ANDROID_ID del terminal puesto antes de arrancar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDialogos.class)
public abstract class PruebaMiCine {
	// Terminales de las cuentas del catálogo del servidor de pruebas
	static final String ANA = "DISPANA0001", BEA = "DISPBEA0003", LUIS = "DISPLUIS0002", CARL = "DISPCARL0004";

	protected ServMiCine servidor;

	@Before
	public void prepara() throws Exception {
		// The server is reloaded from its catalogue on every test, so accounts changed by one test
		// do not reach the next.
		servidor = ServMiCine.arranca();
		servidor.reinicia();
		// Clears the static Global singleton so getInstance builds a new one and nothing from an
		// earlier test remains.
		Field f = Global.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	static void terminal(String id) {
		// The app takes this ANDROID_ID as the device id (Global.getDeviceID returns it), so it
		// must be set before the activity is built.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** La pantalla de inicio de ese terminal, como la lanza el dispositivo. */
	static MainActivity inicia(String id) {
		terminal(id);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** La pantalla que abre ese botón del inicio del terminal. */
	static <T extends Activity> T desdeInicio(String id, int boton) throws Exception {
		MainActivity m = inicia(id);
		// LUIS's account has no email, so the start screen first launches Correo. It is discarded
		// so the button's intent is the next one.
		if (id.equals(LUIS)) shadowOf(m).getNextStartedActivity(); // la pantalla de correo que pide al arrancar
		pulsa(m, boton);
		return siguiente(m);
	}

	/** Abre la pantalla que la anterior ha pedido, resolviendo su intent por el manifiesto. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T siguiente(Activity desde) throws Exception {
		Intent i = shadowOf(desde).getNextStartedActivity();
		// resolveActivity returns null for an action the manifest does not declare, which makes
		// this line fail.
		String clase = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name;
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(clase), i).setup().get();
	}

	/** Abre una pantalla por su acción, como la arranca la app. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T abre(String accion, Intent i) throws Exception {
		i.setAction("es.quaroria." + accion);
		String clase = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name;
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(clase), i).setup().get();
	}

	static void pulsa(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the click posted (dialogs, toasts) before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	static boolean visible(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
