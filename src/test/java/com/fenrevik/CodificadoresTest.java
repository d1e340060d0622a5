package com.fenrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrevik.fontencoder.qrcode.QRCodeEncoder;
import com.fenrevik.universalencoder.Universal;

import org.junit.Test;

/**
 * Los codificadores de fuentes, sobre ejemplos cuyos resultados salen de las reglas de cada
 * simbología (caracteres de control calculados a mano, el ejemplo de USPS).
 */
public class CodificadoresTest {

	/**
	 * The expected bars for the sample tracking code and routing code below; both encoders must
	 * give them.
	 */
	static final String USPS = "qqrspprpsrqrsqqrqqsprsrrqqqrrsrssrqpqrqrrrsppprrsssqrpqqqrpsrqqrq";

	@Test
	public void code128DeLinearFontEncoder() {
		LinearFontEncoder l = new LinearFontEncoder();
		// B: 104 + 33*1 + 34*2 + 17*3 + 18*4 = 328, 328 % 103 = 19 -> '3'; inicio 204, parada 206
		assertEquals("\u00CCAB123\u00CE", l.Code128("AB12", false));
		// C: 105 + 12*1 + 34*2 = 185, 185 % 103 = 82 -> 'r'
		assertEquals("\u00CD,Br\u00CE", l.Code128("1234", false));
		// ~065 es 'A'; siete cifras: la primera en B, paso a C (99 -> 199) y 23, 45, 67; control 54 -> 'V'
		assertEquals("\u00CCA1\u00C77McV\u00CE", l.Code128("~0651234567", true));
		// With tilde on, "~065" and a literal 'A' give the same symbol.
		assertEquals(l.Code128("A1234567", false), l.Code128("~0651234567", true));
	}

	@Test
	public void code39Mod43() {
		// C12 + O24 + D13 + E14 + 3 + 9 = 75, 75 % 43 = 32 -> 'W'
		assertEquals("*CODE39W*", new LinearFontEncoder().Code39Mod43("code39"));
	}

	@Test
	public void code128DeUniversalConDatosCorrientes() {
		Universal u = new Universal();
		// inicio B, A(33) B(34) 1(17) 2(18), control 19, parada
		assertEquals("EBD" + "ACG" + "CAG" + "BJE" + "FJA" + "FAJ" + "GIAH", u.FenreVik_Universal_C128("AB12", true));
		// 104 + 17 + 18*2 = 157, 157 % 103 = 54
		assertEquals("EBDBJEFJAIAGGIAH", u.FenreVik_Universal_C128("12", true));
		// Every Code 128 symbol ends in the same stop, "GIAH".
		assertTrue(u.FenreVik_Universal_C128("Code 128", true).endsWith("GIAH"));
		// With tilde off, the data starts in code set B.
		assertTrue(u.FenreVik_Universal_C128("ABC-12", false).startsWith("EBDACGCAGCCE"));
		// For this data, the automatic choice gives the same text as plain Code 128 B.
		assertEquals(u.FenreVik_Universal_C128B("AB12"), u.FenreVik_Universal_C128("AB12", true));
		// C128C completa con un 0 un número impar de cifras: 01 23, control 105 + 1 + 46 = 152 % 103 = 49
		assertEquals("EBJFEFIEIECIGIAH", u.FenreVik_Universal_C128C("123"));
		// A: 103 + 33 + 34*2 + 35*3 = 309, 309 % 103 = 0
		assertEquals("EDBACGCAGCCEEFFGIAH", u.FenreVik_Universal_C128A("ABC"));
	}

	@Test
	public void ucc128EmpiezaConFnc1() {
		Universal u = new Universal();
		// inicio C, FNC1 (102 -> MAI), 01 12 ... ; el texto legible separa el AI
		assertTrue(u.FenreVik_Universal_UCC128("0112345678901231").startsWith("EBJMAIFEF"));
		// With tilde on, "~202" is FNC1, so UCC-128 equals Code 128 with a leading ~202.
		assertEquals(u.FenreVik_Universal_UCC128("AB12"), u.FenreVik_Universal_C128("~202AB12", true));
		// un 212 a 218 delante (FNC1 con la longitud del AI para el texto legible) también es FNC1
		for (char marca = 212; marca <= 218; marca++)
			assertEquals(u.FenreVik_Universal_UCC128("0112345678901231"), u.FenreVik_Universal_UCC128(marca + "0112345678901231"));
		assertEquals(" (01) 12345678901231", u.FenreVik_Universal_C128HR("\u00D40112345678901231", true));
		assertEquals(" (01) 12345678901231", u.FenreVik_Universal_C128HR("~2020112345678901231", true));
	}

	@Test
	public void tildeSinCifrasEsUnCaracterMas() {
		Universal u = new Universal();
		// A tilde not followed by three digits is an ordinary character whether tilde processing
		// is on or off.
		assertEquals(u.FenreVik_Universal_C128("A~BCD", false), u.FenreVik_Universal_C128("A~BCD", true));
		assertEquals("A~BCD", u.FenreVik_Universal_C128HR("A~BCD", true));
	}

	@Test
	public void intelligentMailYOneCodeDanLasBarrasDeUsps() {
		assertEquals(USPS, new IntelligentMail().FontEncode("0123456709498765432101234567891"));
		// A routing code after a comma or joined to the end gives the same bars.
		assertEquals(USPS, new Universal().FenreVik_Universal_OneCode("01234567094987654321,01234567891"));
		assertEquals(USPS, new Universal().FenreVik_Universal_OneCode("0123456709498765432101234567891"));
		// sin enrutamiento: el otro ejemplo de USPS (ATTFATTD... con A/D/F/T como q/r/p/s)
		assertEquals("qsspqssrssqrsqqssrsrsqssrqprrpqrprpspppppsqspqqqqsrppsrqqrpsprsrs",
				new Universal().FenreVik_Universal_OneCode("01234567094987654321"));
		// Covers both 5-digit and 9-digit routing codes.
		for (String ruta : new String[] { "01234", "012345678" })
			assertEquals(new IntelligentMail().FontEncode("01234567094987654321" + ruta),
					new Universal().FenreVik_Universal_OneCode("01234567094987654321," + ruta));
		// A second digit of 5 in the barcode identifier gives this error text, not an exception.
		assertEquals("Incorrectly formatted Barcode Identifier", new Universal().FenreVik_Universal_OneCode("05234567094987654321"));
	}

	@Test
	public void digitosDeControl() {
		Universal u = new Universal();
		// módulo 10 con pesos 3,1 desde la derecha: 123 -> 3*3 + 2 + 1*3 = 14 -> 6
		assertEquals("6", u.FenreVik_Universal_MODU10("123"));
		// Each pair checks that the computed check digit equals the one written by hand.
		assertEquals(u.FenreVik_Universal_I2of5("1236", 3, false), u.FenreVik_Universal_I2of5("123", 3, true));
		// Postnet y Planet: la suma 1+2+3+4+5 = 15 pide un 5
		assertEquals(u.FenreVik_Universal_Postnet("123455", false), u.FenreVik_Universal_Postnet("12345", true));
		assertEquals(u.FenreVik_Universal_Planet("123455", false), u.FenreVik_Universal_Planet("12345", true));
		// MSI módulo 10 (Luhn): 1234 -> 4
		assertEquals(u.FenreVik_Universal_MSI("12344", 3, false), u.FenreVik_Universal_MSI("1234", 3, true));
		// Code 39 módulo 43, como arriba: W
		assertEquals(u.FenreVik_Universal_C39("CODE39W", 3, false), u.FenreVik_Universal_C39("CODE39", 3, true));
		String codabar = u.FenreVik_Universal_Codabar("1234", 3, "A", "B");
		// Only the stop differs, so the two texts agree except for their last four characters.
		assertEquals(codabar.substring(0, codabar.length() - 4), u.FenreVik_Universal_Codabar("1234", 3, "A", "C").substring(0, codabar.length() - 4));
	}

	@Test
	public void dataBarTieneElAnchoDeSuSimbologia() {
		DataBar d = new DataBar();
		// omnidireccional: 46 elementos y 96 módulos; limitado: 46 elementos y 74 módulos
		assertEquals(96, modulos(d.FenreVik_DataBar_DataBar("0123456789012")));
		assertEquals(74, modulos(d.FenreVik_DataBar_DataBarLimited("0123456789012")));
		// apilados: filas de 50 módulos, un carácter por columna
		assertEquals(50, d.FenreVik_DataBar_DataBarStacked("0123456789012").length());
		for (String fila : d.FenreVik_DataBar_DataBarStackedOmniDirectional("0123456789012").split("\r?\n"))
			assertEquals(50, fila.length());
		// With 4 as the second argument, the data takes two rows.
		assertEquals(2, d.FenreVik_DataBar_DataBarExpanded("(01)98898765432106(3202)012345(15)991231", 4).trim().split("\r?\n").length);
		// un guion entre las cifras no cuenta
		assertEquals(d.FenreVik_DataBar_DataBar("1234567890"), d.FenreVik_DataBar_DataBar("12345-67890"));
		// el AI (01) solo, como lo codifica el cálculo de anchos con ese literal
		assertEquals(new CalculateDataBarWidths(false).GetDatabarExpandedBarWidths("(01)", 4), new CalculateDataBarWidths(false).GetDatabarExpandedBarWidths(new String("(01)"), 4));
		// con letras en el GTIN o una moneda no numérica en (393x) no cabe el método comprimido:
		// va entero como datos generales, igual que sin los paréntesis del primer AI
		for (String datos : new String[] { "(01)1234567890I234", "(01)9B898765432106(3103)001234", "(01)98898765432106(3932)EUR1250" })
			assertEquals(d.FenreVik_DataBar_DataBarExpanded(datos.substring(1).replaceFirst("\\)", ""), 4), d.FenreVik_DataBar_DataBarExpanded(datos, 4));
	}

	private static int modulos(String s) {
		int total = 0;
		// A digit counts as its value and a letter as its place from 'a', so '3' and 'c' each add
		// 3.
		for (char c : s.toCharArray()) total += Character.isDigit(c) ? c - '0' : c - 'a' + 1;
		return total;
	}

	@Test
	public void qrMuestraLosPatronesDeLocalizacion() {
		String[] filas = new QRCodeEncoder().FontEncode("MiCine", false, 0, 0, 0).split("\r\n");
		// versión 1: 21 módulos, 6 grupos de 4 columnas; patrón 1111/1000/1011 x3/1000/1111 y separador
		assertEquals(6, filas.length);
		assertTrue(filas[0].startsWith("AHEEEHAP"));
		assertEquals(25, new QRCodeEncoder().FontEncode("MiCine", false, 0, 2, 0).split("\r\n")[0].length());
		// With tilde on, "~065" gives the same symbol as "A".
		assertEquals(new QRCodeEncoder().FontEncode("A", false, 0, 0, 2), new QRCodeEncoder().FontEncode("~065", true, 0, 0, 2));
	}
}
