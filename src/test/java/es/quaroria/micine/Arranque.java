package es.quaroria.micine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.net.BindException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import servmicine.ServMiCine;

/**
 * El arranque de la app (no es una prueba de la suite): levanta el servidor de pruebas si el
 * puerto 82 está libre, arranca MainActivity con el ANDROID_ID de -Ddispositivo y muestra lo que
 * enseña. mvn test -Dtest=Arranque -Ddispositivo=DISPANA0001
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {
	@Test
	public void arranca() throws Exception {
		try {
			// Starts the test server on port 82. BindException means something is already
			// listening there, and that server is used instead.
			ServMiCine.arranca();
		} catch (BindException e) {
			System.out.println("Puerto 82 ocupado: se usa el servidor que ya escucha");
		}
		// Without -Ddispositivo, DISPANA0001 is used.
		PruebaMiCine.terminal(System.getProperty("dispositivo", "DISPANA0001"));
		MainActivity a = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		// null when MainActivity opened no other screen.
		Intent siguiente = shadowOf(a).getNextStartedActivity();
		System.out.println("lblCine: " + ((TextView) a.findViewById(R.id.lblCine)).getText());
		System.out.println("lblUsuarioConectado: " + ((TextView) a.findViewById(R.id.lblUsuarioConectado)).getText());
		System.out.println("aviso: " + ShadowToast.getTextOfLatestToast());
		System.out.println("pantalla siguiente: " + (siguiente == null ? "ninguna" : siguiente.getAction()));
	}
}
