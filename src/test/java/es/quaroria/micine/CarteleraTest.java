/*
 * Robolectric tests that open the listings, film detail, trailer, film web page and help screens
 * from the main screen, then check what they show against the catalogue expected in
 * peliculasDelDia, the URLs they load and the activity the test server records.
 */
package es.quaroria.micine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Cartelera, ficha de película, trailer, web de la película y ayuda. */
public class CarteleraTest extends PruebaMiCine {

	/**
	 * Index 0 is Monday, so LocalDate's day value minus one picks the label. For example, with
	 * today as Wednesday (3), tab 0 reads DIAS[2] and tab 5 reads DIAS[(2+5)%7] = DIAS[0], Monday.
	 */
	static final String[] DIAS = { "Lunes", "Martes", "Miércol.", "Jueves", "Viernes", "Sábado", "Domingo" };

	/** Las películas del cine 1 para ese día de la semana, según el catálogo del servidor. */
	static List<String> peliculasDelDia(int diaSemana) {
		List<String> l = new ArrayList<>();
		l.add("El faro");
		if (diaSemana != 5) l.add("Risas en el tren");
		if (diaSemana >= 5) l.add("Tormenta");
		return l;
	}

	static List<String> titulos(ListView lista) {
		// Order matters: the titles are compared with peliculasDelDia in adapter order, and each
		// adapter item must be a pelicula.
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) l.add(((pelicula) lista.getAdapter().getItem(i)).getTitulo());
		return l;
	}

	private Cartelera cartelera() throws Exception {
		return desdeInicio(ANA, R.id.cartelera);
	}

	@Test
	public void carteleraDeHoyYDeOtroDia() throws Exception {
		Cartelera c = cartelera();
		int hoy = LocalDate.now().getDayOfWeek().getValue();
		// The seven day tabs are tagged "0" to "6" as offsets from today, so the labels start at
		// today's name and wrap around the week.
		for (int i = 0; i < 7; i++)
			assertEquals(DIAS[(hoy - 1 + i) % 7], ((TextView) c.getWindow().getDecorView().findViewWithTag(String.valueOf(i))).getText().toString());
		ListView lista = c.findViewById(R.id.listaPelis);
		assertEquals(peliculasDelDia(hoy), titulos(lista));
		// Builds the first row fresh, with no view to recycle, so its widgets reflect only that
		// film.
		View fila = lista.getAdapter().getView(0, null, lista);
		assertEquals("El faro", ((TextView) fila.findViewById(R.id.title)).getText().toString());
		assertEquals("17:00", ((TextView) fila.findViewById(R.id.horas1)).getText().toString());
		// The third session slot is shown and the fourth hidden, so El faro must have exactly
		// three sessions today.
		assertTrue(visible(fila.findViewById(R.id.horas3)));
		assertFalse(visible(fila.findViewById(R.id.horas4)));
		assertNotNull(((ImageView) fila.findViewById(R.id.cartel)).getDrawable());

		// el próximo viernes (o el lunes, si hoy es viernes)
		int objetivo = hoy == 5 ? 1 : 5;
		// The offset never comes out as 0 because the target day always differs from today. For
		// example, on a Tuesday (2) the target is 5 and (5-2+7)%7 = 3, so tab "3" is clicked; on a
		// Friday the target is 1 and (1-5+7)%7 = 3.
		int desplazamiento = (objetivo - hoy + 7) % 7;
		c.getWindow().getDecorView().findViewWithTag(String.valueOf(desplazamiento)).performClick();
		// The same ListView is checked again, so clicking the tab must refill the existing list.
		assertEquals(peliculasDelDia(objetivo), titulos(lista));
	}

	@Test
	public void carteleraSinPeliculaRecomendada() throws Exception {
		MainActivity m = inicia(ANA);
		Global g = Global.getInstance();
		// The non-greedy pattern removes only the first PELICULA element from the registration
		// data in Global, before the listings are opened.
		g.setDatosRegistro(g.getDatosRegistro().replaceFirst("<PELICULA>.*?</PELICULA>", ""));
		pulsa(m, R.id.cartelera);
		Cartelera c = siguiente(m);
		assertEquals(peliculasDelDia(LocalDate.now().getDayOfWeek().getValue()), titulos(c.findViewById(R.id.listaPelis)));
		// la cartelera no deja una recomendada vacía que el inicio abriría
		pulsa(m, R.id.recomendada);
		assertEquals("No hay pel\u00c3\u00adcula recomendada", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pulsarUnaPeliculaAbreSuFicha() throws Exception {
		Cartelera c = cartelera();
		ListView lista = c.findViewById(R.id.listaPelis);
		// Clicks position 1, the second film of today's list, which is then matched with get(1).
		lista.performItemClick(null, 1, 1);
		MostrarPeliculaRecomendada p = siguiente(c);
		assertEquals(peliculasDelDia(LocalDate.now().getDayOfWeek().getValue()).get(1), p.titulo);
		assertNotNull(((ImageView) p.findViewById(R.id.imgPeliculaRecomendada)).getDrawable());
	}

	private MostrarPeliculaRecomendada recomendada() throws Exception {
		return desdeInicio(ANA, R.id.recomendada);
	}

	@Test
	public void fichaDeLaRecomendada() throws Exception {
		MostrarPeliculaRecomendada p = recomendada();
		assertEquals("El faro", p.titulo);
		assertNotNull(((ImageView) p.findViewById(R.id.imgPeliculaRecomendada)).getDrawable());

		pulsa(p, R.id.btInfoPeli);
		MostrarWEB w = siguiente(p);
		assertEquals("El faro", ((TextView) w.findViewById(R.id.titulo)).getText().toString());
		assertEquals("http://cines.example:82/faro.html", shadowOf((WebView) w.findViewById(R.id.webView1)).getLastLoadedUrl());

		pulsa(p, R.id.btVerTrailer);
		MostrarTrailer t = siguiente(p);
		// The trailer URL comes from the server host in Global on port 82 plus the film's trailer
		// file, as MostrarTrailer builds it.
		assertEquals("http://wsserver.example:82/trailer_faro.mp4", shadowOf((VideoView) t.findViewById(R.id.videoTrailer)).getVideoURIString());

		pulsa(p, R.id.btComprar);
		// The title goes into the query percent-encoded, with its space written as %20.
		assertEquals("http://wsserver.example:81/Pantallas/SesionesFuturas.aspx?titulo=El%20faro&cine=KTK001&directo=S",
				shadowOf(p).getNextStartedActivity().getData().toString());

		// The share handlers are called directly with a null view.
		p.btnTwitter_click(null);
		Intent tw = shadowOf(p).getNextStartedActivity();
		assertTrue(tw.getData().toString().startsWith("https://twitter.com/intent/tweet?text=Multisala%20Ejemplo"));
		p.btnWhatsapp_click(null);
		// The share intent is wrapped in a chooser, so the real intent is read from EXTRA_INTENT.
		Intent wa = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", wa.getPackage());
		assertTrue(wa.getStringExtra(Intent.EXTRA_TEXT).startsWith("Multisala Ejemplo te recomienda la pelicula: El faro"));
		// The server logs each share as user id, channel and title.
		assertTrue(servidor.actividad.contains("ANA01 WhatsApp El faro"));
		p.btnFacebook_click(null);
		Intent fb = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, fb.getAction());
		assertEquals("com.facebook.katana", fb.getPackage());
		assertEquals(wa.getStringExtra(Intent.EXTRA_TEXT), fb.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(servidor.actividad.contains("ANA01 Facebook El faro"));
	}

	@Test
	public void peliculaSinTrailer() throws Exception {
		// la recomendada del cine de Carlos no tiene trailer
		MostrarPeliculaRecomendada p = desdeInicio(CARL, R.id.recomendada);
		assertEquals("Risas en el tren", p.titulo);
		pulsa(p, R.id.btVerTrailer);
		assertEquals("No hay datos del trailer", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ayudaCargaLaPaginaDelServidor() throws Exception {
		Ayuda a = desdeInicio(ANA, R.id.btAyuda);
		String url = shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals("http://wsserver.example:82/ayuda.html", url);
		// Fetches the help page directly. OpenHttpConnection throws on any status other than 200,
		// so this also shows the server serves the page. The stream is closed by
		// try-with-resources.
		try (InputStream in = new Util(null).OpenHttpConnection(url)) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Ayuda de MiCine"));
		}
		ShadowLooper.idleMainLooper();
	}
}
