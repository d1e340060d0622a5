/*
 * Tests the groups screen opened from the start screen's groups button, for three roles: a user
 * with no group, the group's administrator, and a plain member. Each test drives the screen
 * through the base class helpers and answers any text prompt with responde. It then checks both
 * the toast and the server's group data fetched by grupoDe, so the assertions cover what the
 * screen stored as well as what it shows. Member rows are found by view tags of the form usr<n>
 * and chk<n>.
 */
package es.quaroria.micine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Grupos: crear, añadir, borrar miembros y salir. */
public class GruposTest extends PruebaMiCine {

	private Grupos grupos(String terminal) throws Exception {
		return desdeInicio(terminal, R.id.grupos);
	}

	private String grupoDe(String terminal) {
		// Queries the test server directly rather than through the app, so the result reflects
		// what the screen actually saved; the reply is the raw XML as a string.
		return servidor.opera("mk_datosGrupo", Map.of("device_id", terminal));
	}

	private static TextView fila(Grupos g, String etiqueta) {
		// Searches the whole window by tag, so rows are found however deeply the layout nests
		// them; an unknown tag yields null and the caller then fails with a NullPointerException.
		return (TextView) g.getWindow().getDecorView().findViewWithTag(etiqueta);
	}

	private static void responde(String texto) {
		// Uses the most recently shown dialog, so this must run right after the click that opens
		// the prompt.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.pregunta2)).setText(texto);
		RegistroTest.acepta(d);
	}

	@Test
	public void sinGrupoSoloSePuedeCrear() throws Exception {
		Grupos g = grupos(LUIS);
		assertTrue(visible(g.findViewById(R.id.buttonCrearGrupo)));
		assertFalse(visible(g.findViewById(R.id.buttonAnadirUsuario)));
		assertFalse(visible(g.findViewById(R.id.buttonEliminar)));
		assertFalse(visible(fila(g, "usr1")));
		assertFalse(visible(fila(g, "usr20")));
		assertFalse(visible(fila(g, "chk20")));
		pulsa(g, R.id.buttonCrearGrupo);
		responde("cine club");
		// The typed name "cine club" comes back upper-cased in both the toast and the server
		// record.
		assertEquals("Grupo CINE CLUB creado", ShadowToast.getTextOfLatestToast());
		assertTrue(grupoDe(LUIS).contains("<ID_GRUPO>CINE CLUB</ID_GRUPO><USU_ADM>LUIS02</USU_ADM>"));
	}

	@Test
	public void elAdministradorAnadeYBorra() throws Exception {
		Grupos g = grupos(ANA);
		assertEquals("AMIGOS", ((TextView) g.findViewById(R.id.idGrupo)).getText().toString());
		assertEquals("ANA01", fila(g, "usr1").getText().toString());
		// Row 1 holds the administrator, drawn in red.
		assertEquals(Color.RED, fila(g, "usr1").getCurrentTextColor());
		assertEquals("BEA03", fila(g, "usr2").getText().toString());
		assertTrue(visible(fila(g, "chk2")));
		// Only as many rows are shown as there are members; with two members, row 3 stays hidden.
		assertFalse(visible(fila(g, "usr3")));

		pulsa(g, R.id.buttonAnadirUsuario);
		responde("carl04");
		assertEquals("Usuario CARL04 anadido al grupo", ShadowToast.getTextOfLatestToast());
		assertTrue(grupoDe(ANA).contains("<USUARIO>CARL04</USUARIO>"));

		// The screen is reopened so it reads the group again after the addition.
		g = grupos(ANA);
		((CheckBox) fila(g, "chk2")).setChecked(true);
		pulsa(g, R.id.buttonEliminar);
		// Checking row 2 removes only BEA03, leaving the administrator and the member added above.
		assertEquals("<MSG><RES>OK</RES><GRUPO><ID_GRUPO>AMIGOS</ID_GRUPO><USU_ADM>ANA01</USU_ADM></GRUPO>"
				+ "<USUARIOS><USUARIO>ANA01</USUARIO><USUARIO>CARL04</USUARIO></USUARIOS></MSG>", grupoDe(ANA));
	}

	@Test
	public void elVigesimoMiembroSeMuestraYSeBorra() throws Exception {
		// Eighteen extra accounts, numbered 3 through 20, bring the group to twenty members, so
		// row usr20/chk20 gets filled.
		for (int i = 3; i <= 20; i++) {
			String correo = "socio" + i + "@correo.example";
			servidor.opera("mk_registrar2", Map.of("version", "3", "usuario", correo, "password", "secreta", "preferencias", "", "cine", "0000000001", "device_id", "SOCIO" + i));
			servidor.opera("mk_anadirUsuarioGrupo", Map.of("device_id", ANA, "id_grupo", "AMIGOS", "id_usuario", servidor.cuentaDe("SOCIO" + i).usuario, "id_cine", "0000000001"));
		}
		Grupos g = grupos(ANA);
		String vigesimo = servidor.cuentaDe("SOCIO20").usuario;
		assertEquals(vigesimo, fila(g, "usr20").getText().toString());
		((CheckBox) fila(g, "chk20")).setChecked(true);
		pulsa(g, R.id.buttonEliminar);
		assertFalse(grupoDe(ANA).contains(vigesimo));
		// The nineteenth member remains, showing that only the checked row was removed.
		assertTrue(grupoDe(ANA).contains(servidor.cuentaDe("SOCIO19").usuario));
	}

	@Test
	public void unMiembroSaleDelGrupo() throws Exception {
		Grupos g = grupos(BEA);
		// For a plain member, the delete button is offered while add and create are hidden.
		assertTrue(visible(g.findViewById(R.id.buttonEliminar)));
		assertFalse(visible(g.findViewById(R.id.buttonAnadirUsuario)));
		assertFalse(visible(g.findViewById(R.id.buttonCrearGrupo)));
		assertFalse(visible(fila(g, "chk1")));
		pulsa(g, R.id.buttonEliminar);
		assertEquals("Ha salido del grupo AMIGOS", ShadowToast.getTextOfLatestToast());
		// Leaving shows on both sides: the member's own query reports no group, and the
		// administrator's list no longer names BEA03.
		assertEquals("<MSG><RES>No pertenece a ningun grupo</RES></MSG>", grupoDe(BEA));
		assertFalse(grupoDe(ANA).contains("BEA03"));
	}
}
