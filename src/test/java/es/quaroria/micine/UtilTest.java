/*
 * Tests how Util reads the server's XML replies, how pelicula splits its session list and caches
 * its poster, and how Util deletes saved posters older than a week, using the inherited servidor
 * for the reply text.
 */
package es.quaroria.micine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Element;

/** Lectura del XML del servidor, sesiones y carteles guardados. */
public class UtilTest extends PruebaMiCine {

	@Test
	public void leeLaRespuestaDelServidor() {
		Util u = new Util(null);
		String registro = servidor.opera("mk_comprobacionRegistro", Map.of("version", "3", "device_id", ANA));
		Element cine = u.dameElemento("CINE_ACTUAL", registro);
		assertEquals("KTK001", u.getTagValue("KTK", cine));
		assertEquals("ANA01", u.getTagValue("USUARIO", u.dameElemento("MSG", registro)));
		// An absent tag and a null parent are both expected to give an empty string, while
		// dameElemento gives null for an absent tag, for text that is not XML and for an empty
		// string.
		assertEquals("", u.getTagValue("NO_ESTA", cine));
		assertEquals("", u.getTagValue("TITULO", null));
		assertNull(u.dameElemento("GRUPO", registro));
		assertNull(u.dameElemento("MSG", "Connection refused"));
		assertNull(u.dameElemento("MSG", ""));
	}

	@Test
	public void sesionesDeUnaPelicula() {
		assertArrayEquals(new String[] { "17:00", "19:30" }, new pelicula(null, "El faro", "", "17:00,19:30", "", "", "El faro", null).getSesiones());
		// An empty session list must give a zero-length array, not an array holding one empty
		// entry.
		assertEquals(0, new pelicula(null, "El faro", "", "", "", "", "", null).getSesiones().length);
	}

	@Test
	public void elCartelSeDescargaUnaVez() throws Exception {
		Global.getInstance().setIPwico("wsserver.example");
		pelicula p = new pelicula(null, "Tormenta", "cartel_tormenta.png", "", "", "", "", null);
		File fichero = new File(Util.dameCarpetaCarteles(), "cartel_tormenta.png");
		// Deleting the cached file forces a download, which is expected to return a 60-pixel-wide
		// poster and to save it to that file.
		fichero.delete();
		assertEquals(60, p.getImagenCartel().getWidth());
		assertTrue(fichero.exists());
		// la segunda vez se lee del fichero, no del servidor
		try (FileOutputStream out = new FileOutputStream(fichero)) {
			// Overwriting the cache with a 3x3 image shows where the second call reads from: it
			// gets width 3, not 60.
			Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(3, p.getImagenCartel().getWidth());
		assertNull(new pelicula(null, "Otra", "no_existe.png", "", "", "", "", null).getImagenCartel());
	}

	@Test
	public void borraLosCartelesDeMasDeUnaSemana() throws Exception {
		File viejo = new File(Util.dameCarpetaCarteles(), "viejo.png"), nuevo = new File(Util.dameCarpetaCarteles(), "nuevo.png");
		viejo.createNewFile();
		nuevo.createNewFile();
		// Backdated eight days, past the one-week limit, while nuevo keeps its current time.
		viejo.setLastModified(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
		Util u = new Util(null);
		u.borraCartelesAntiguos();
		assertFalse(viejo.exists());
		assertTrue(nuevo.exists());
		// The surviving poster is expected to be listed with the value FALSE, and the deleted one
		// not at all.
		assertEquals(Boolean.FALSE, u.dameListaCarteles().get("nuevo.png"));
		assertFalse(u.dameListaCarteles().containsKey("viejo.png"));
	}
}
