package servmicine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the cinema's web service ServMiCine.asmx (SOAP 1.2 on port 82), which can't be
 * had here. It is not the real server: it answers each operation the app calls from its own
 * catalogue (catalogo.xml beside this folder) and from what earlier requests changed, kept in
 * memory, and serves the files of archivos/ (help page, posters, promotion images, trailers).
 * Every call is logged. Start it alone, as root: java stubs/servidor/servmicine/ServMiCine.java
 */
public class ServMiCine {

	static final String NS = "http://tempuri.org/";
	static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
	static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	private static ServMiCine instancia;

	final File carpeta;
	HttpServer http;
	/** Registro de actividad (mk_registraActividad) y recordatorios de password pedidos. */
	public final List<String> actividad = new ArrayList<>();
	public final List<String> recordatorios = new ArrayList<>();

	public int versionMinima;
	List<String> tipos;
	Map<String, Element> cines, peliculas, tiposBono;
	List<Element> promociones, regalos;
	Map<String, Integer> entradasPuntos;
	TreeSet<String> entradasCanjeadas;
	List<Cuenta> cuentas;
	Map<String, Grupo> grupos;
	int secuencia;

	public static class Cuenta {
		public String usuario, email, password, device, cine, preferencias;
		public int puntos;
		Map<String, List<String>> localizadores = new LinkedHashMap<>();
		TreeSet<String> promosUsadas = new TreeSet<>();
		Map<String, Integer> bonos = new LinkedHashMap<>();
		Map<String, List<String[]>> hcoBonos = new LinkedHashMap<>();
		List<String[]> regalos = new ArrayList<>();
	}

	static class Grupo {
		String id, adm;
		List<String> miembros = new ArrayList<>();
	}

	public ServMiCine(File carpeta) throws Exception {
		this.carpeta = carpeta;
		reinicia();
	}

	public static void main(String[] args) throws Exception {
		new ServMiCine(new File(args.length > 0 ? args[0] : "stubs/servidor")).escucha(82);
		System.out.println("ServMiCine (stand-in) escuchando en el puerto 82");
	}

	/** The one server of this JVM, started on port 82 the first time it is asked for. */
	public static synchronized ServMiCine arranca() throws Exception {
		if (instancia == null) {
			instancia = new ServMiCine(new File("stubs/servidor"));
			instancia.escucha(82);
		}
		return instancia;
	}

	public void escucha(int puerto) throws IOException {
		http = HttpServer.create(new InetSocketAddress(puerto), 0);
		http.createContext("/", this::atiende);
		http.start();
	}

	public void para() {
		http.stop(0);
		instancia = null;
	}

	/** Back to the catalogue as the file gives it: every change of earlier requests is dropped. */
	public synchronized void reinicia() throws Exception {
		Element cat = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(carpeta, "catalogo.xml")).getDocumentElement();
		versionMinima = Integer.parseInt(cat.getAttribute("VERSION_MINIMA"));
		tipos = new ArrayList<>();
		for (Element e : hijos(cat, "TIPO")) tipos.add(e.getTextContent());
		cines = porClave(hijos(cat, "CINE"), "ID");
		peliculas = porClave(hijos(cat, "PELICULA"), "TITULO");
		tiposBono = porClave(hijos(cat, "TIPO_BONO"), "ID_TIPO");
		promociones = hijos(cat, "PROMOCION");
		regalos = hijos(cat, "REGALO");
		entradasPuntos = new LinkedHashMap<>();
		for (Element e : hijos(cat, "ENTRADA"))
			entradasPuntos.put(e.getAttribute("LOCALIZADOR"), Integer.parseInt(e.getAttribute("PUNTOS")));
		entradasCanjeadas = new TreeSet<>();
		cuentas = new ArrayList<>();
		for (Element e : hijos(cat, "CUENTA")) {
			Cuenta c = new Cuenta();
			c.usuario = e.getAttribute("USUARIO");
			c.email = e.getAttribute("EMAIL");
			c.password = e.getAttribute("PASSWORD");
			c.device = e.getAttribute("DEVICE_ID");
			c.cine = e.getAttribute("CINE");
			c.preferencias = e.getAttribute("PREFERENCIAS");
			c.puntos = Integer.parseInt(e.getAttribute("PUNTOS"));
			for (Element b : hijos(e, "BONO")) {
				c.bonos.put(b.getAttribute("ID_TIPO"), Integer.parseInt(b.getAttribute("USOS")));
				List<String[]> hco = new ArrayList<>();
				for (Element a : hijos(b, "ACT"))
					hco.add(new String[] { a.getAttribute("FECHA"), a.getAttribute("ENTRADAS"), a.getAttribute("EUROS") });
				c.hcoBonos.put(b.getAttribute("ID_TIPO"), hco);
			}
			for (Element l : hijos(e, "LOCALIZADORES")) {
				c.localizadores.put(l.getAttribute("ID_PROMO"), new ArrayList<>(Arrays.asList(l.getTextContent().split(","))));
				if (l.getAttribute("USADOS").equals("S")) c.promosUsadas.add(l.getAttribute("ID_PROMO"));
			}
			cuentas.add(c);
		}
		grupos = new LinkedHashMap<>();
		for (Element e : hijos(cat, "GRUPO")) {
			Grupo g = new Grupo();
			g.id = e.getAttribute("ID_GRUPO");
			g.adm = e.getAttribute("USU_ADM");
			for (Element m : hijos(e, "MIEMBRO")) g.miembros.add(m.getTextContent());
			grupos.put(g.id, g);
		}
		secuencia = 0;
		actividad.clear();
		recordatorios.clear();
	}

	// ------------------------------------------------------------------ HTTP

	private void atiende(HttpExchange ex) throws IOException {
		try {
			String ruta = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("POST") && ruta.equals("/ServMiCine.asmx")) {
				Document doc = parsea(ex.getRequestBody().readAllBytes());
				Element op = primerHijo((Element) doc.getElementsByTagNameNS(SOAP12, "Body").item(0));
				Map<String, String> p = new LinkedHashMap<>();
				for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element) p.put(n.getLocalName(), n.getTextContent());
				String nombre = op.getLocalName();
				System.out.println("ServMiCine " + nombre + " " + p);
				String res;
				synchronized (this) {
					res = opera(nombre, p);
				}
				String sobre = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP12
						+ "\"><soap:Body><" + nombre + "Response xmlns=\"" + NS + "\"><" + nombre + "Result>"
						+ esc(res) + "</" + nombre + "Result></" + nombre + "Response></soap:Body></soap:Envelope>";
				envia(ex, 200, "application/soap+xml; charset=utf-8", sobre.getBytes(StandardCharsets.UTF_8));
				return;
			}
			File f = new File(new File(carpeta, "archivos"), ruta).getCanonicalFile();
			if (!f.getPath().startsWith(new File(carpeta, "archivos").getCanonicalPath()) || !f.isFile()) {
				envia(ex, 404, "text/plain", "No encontrado".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String tipo = f.getName().endsWith(".png") ? "image/png" : f.getName().endsWith(".mp4") ? "video/mp4" : "text/html";
			envia(ex, 200, tipo, Files.readAllBytes(f.toPath()));
		} catch (Exception e) {
			envia(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void envia(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, cuerpo.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(cuerpo);
		}
	}

	// ------------------------------------------------------------------ Operaciones

	public String opera(String op, Map<String, String> p) {
		String device = p.getOrDefault("device_id", "");
		Cuenta c = device.isEmpty() ? null : cuentaPor(x -> x.device.equals(device));
		switch (op) {
		case "mk_comprobacionRegistro":
			if (c == null)
				return "<MSG><RES>NO REGISTRADO</RES>" + version(p) + tiposYCines() + "</MSG>";
			return documento(c, p);
		case "mk_comprobacionRegistro2": {
			Cuenta l = cuentaPor(x -> !x.email.isEmpty() && x.email.equalsIgnoreCase(p.get("correo")));
			if (l == null || !l.password.equals(p.get("password")))
				return msg("Correo o password incorrectos");
			return documento(l, p);
		}
		case "mk_registrar2": {
			String correo = p.get("usuario");
			if (cuentaPor(x -> x.email.equalsIgnoreCase(correo)) != null) return msg("El correo ya esta registrado");
			if (!cines.containsKey(p.get("cine"))) return msg("Cine desconocido");
			Cuenta n = new Cuenta();
			// código: hasta cuatro letras del correo y un número de dos cifras que nadie tenga
			String letras = correo.replaceAll("@.*", "").replaceAll("[^A-Za-z]", "").toUpperCase();
			String base = letras.isEmpty() ? "USU" : letras.substring(0, Math.min(4, letras.length()));
			int k = cuentas.size() + 1;
			n.usuario = base + String.format("%02d", k);
			while (cuentaPor(x -> x.usuario.equals(n.usuario)) != null) n.usuario = base + String.format("%02d", ++k);
			n.email = correo;
			n.password = p.get("password");
			n.preferencias = p.get("preferencias");
			n.cine = p.get("cine");
			asociaTerminal(n, device);
			cuentas.add(n);
			return documento(n, p);
		}
		case "mk_actualizaRegistro": {
			if (c == null) return msg("Terminal no registrado");
			String correo = p.get("correo");
			if (!correo.isEmpty() && cuentaPor(x -> x != c && x.email.equalsIgnoreCase(correo)) != null)
				return msg("El correo ya esta registrado");
			if (!correo.isEmpty()) c.email = correo;
			if (!p.get("password").isEmpty()) c.password = p.get("password");
			if (!p.get("preferencias").isEmpty()) c.preferencias = p.get("preferencias");
			return documento(c, p);
		}
		case "mk_cambioTerminal": {
			Cuenta u = cuentaPor(x -> x.usuario.equalsIgnoreCase(p.get("usuario")));
			if (u == null || !u.password.equalsIgnoreCase(p.get("password"))) return msg("Usuario o password incorrectos");
			asociaTerminal(u, device);
			return msg("OK");
		}
		case "mk_RecordarPassword":
			if (cuentaPor(x -> !x.email.isEmpty() && x.email.equalsIgnoreCase(p.get("correo"))) == null) return "Correo no registrado";
			recordatorios.add(p.get("correo"));
			System.out.println("ServMiCine recordatorio de password para " + p.get("correo"));
			return "OK";
		case "mk_sesiones": {
			Element cine = cines.get(p.get("cine"));
			StringBuilder sb = new StringBuilder("<MSG>");
			try {
				int dia = LocalDate.parse(p.get("dia"), DateTimeFormatter.ofPattern("dd/MM/yy")).getDayOfWeek().getValue();
				for (Element pr : cine == null ? new ArrayList<Element>() : hijos(cine, "PROYECTA")) {
					Element peli = peliculas.get(pr.getTextContent());
					if (!sesiones(peli, dia).isEmpty()) sb.append(pelicula(peli, dia));
				}
			} catch (RuntimeException e) {
				// fecha mal formada: ningún pase
			}
			return sb.append("</MSG>").toString();
		}
		case "mk_registraActividad":
			actividad.add(p.get("usuario") + " " + p.get("actividad") + " " + p.get("adicional"));
			System.out.println("ServMiCine actividad " + p);
			return "OK";
		case "mk_dameLocalizador": {
			Cuenta u = cuentaPor(x -> x.usuario.equals(p.get("usuario")));
			Element pr = promocion(p.get("id_promo"));
			if (u == null || pr == null || !pr.getAttribute("IND_LOCALIZADOR").equals("S")) return "";
			String loc = String.valueOf(40000000 + (++secuencia) * 7919);
			u.localizadores.computeIfAbsent(pr.getAttribute("ID_PROMO"), x -> new ArrayList<>()).add(loc);
			return loc;
		}
		case "mk_grabaEntradas": {
			Cuenta u = cuentaPor(x -> x.usuario.equals(p.get("usuario")));
			Element pr = promocion(p.get("id_promo"));
			if (u == null || pr == null) return "Usuario o promocion desconocidos";
			List<String> entradas = p.get("entradas").isEmpty() ? new ArrayList<>() : Arrays.asList(p.get("entradas").split(","));
			if (entradas.size() > Integer.parseInt(pr.getAttribute("NUM_ENTRADAS")))
				return "La promocion admite " + pr.getAttribute("NUM_ENTRADAS") + " entradas";
			u.localizadores.put(pr.getAttribute("ID_PROMO"), new ArrayList<>(entradas));
			return "OK";
		}
		case "mk_datosGrupo": {
			Grupo g = c == null ? null : grupoDe(c.usuario);
			if (g == null) return msg("No pertenece a ningun grupo");
			StringBuilder sb = new StringBuilder("<MSG><RES>OK</RES><GRUPO>" + t("ID_GRUPO", g.id) + t("USU_ADM", g.adm) + "</GRUPO><USUARIOS>");
			for (String m : g.miembros) sb.append(t("USUARIO", m));
			return sb.append("</USUARIOS></MSG>").toString();
		}
		case "mk_crearGrupo": {
			if (c == null) return "Terminal no registrado";
			if (grupoDe(c.usuario) != null) return "Ya pertenece a un grupo";
			if (p.get("id_grupo").isEmpty() || grupos.containsKey(p.get("id_grupo"))) return "Ese nombre de grupo no esta disponible";
			Grupo g = new Grupo();
			g.id = p.get("id_grupo");
			g.adm = c.usuario;
			g.miembros.add(c.usuario);
			grupos.put(g.id, g);
			return "Grupo " + g.id + " creado";
		}
		case "mk_anadirUsuarioGrupo": {
			Grupo g = grupos.get(p.get("id_grupo"));
			if (c == null || g == null || !g.adm.equals(c.usuario)) return "Solo el administrador puede anadir usuarios";
			Cuenta u = cuentaPor(x -> x.usuario.equals(p.get("id_usuario")));
			if (u == null) return "El usuario " + p.get("id_usuario") + " no existe";
			if (grupoDe(u.usuario) != null) return "El usuario " + u.usuario + " ya pertenece a un grupo";
			g.miembros.add(u.usuario);
			return "Usuario " + u.usuario + " anadido al grupo";
		}
		case "mk_borrarUsuariosGrupo": {
			Grupo g = grupos.get(p.get("id_grupo"));
			if (c == null || g == null || !g.adm.equals(c.usuario)) return "Solo el administrador puede borrar usuarios";
			List<String> lista = Arrays.asList(p.get("lista_usuarios").split(","));
			g.miembros.removeIf(m -> !m.equals(g.adm) && lista.contains(m));
			return "Usuarios borrados del grupo";
		}
		case "mk_borrarmeDelGrupo": {
			Grupo g = c == null ? null : grupoDe(c.usuario);
			if (g == null) return "No pertenece a ningun grupo";
			g.miembros.remove(c.usuario);
			// sin su administrador el grupo desaparece
			if (g.adm.equals(c.usuario)) grupos.remove(g.id);
			return "Ha salido del grupo " + g.id;
		}
		case "mk_dameDatosPuntos":
			return c == null ? msg("Terminal no registrado") : puntos(c);
		case "mk_canjeaLocalizadorPuntos": {
			if (c == null) return msg("Terminal no registrado");
			String loc = p.get("localizador");
			if (!entradasPuntos.containsKey(loc)) return msg("Localizador no valido");
			if (!entradasCanjeadas.add(loc)) return msg("Localizador ya canjeado");
			c.puntos += entradasPuntos.get(loc);
			return puntos(c);
		}
		case "mk_dameLocalizadorRegalo": {
			if (c == null) return msg("Terminal no registrado");
			Element r = null;
			for (Element x : regalos) if (x.getAttribute("TEXTO").equals(p.get("regalo"))) r = x;
			if (r == null) return msg("Regalo desconocido");
			int coste = Integer.parseInt(r.getAttribute("PUNTOS"));
			if (c.puntos + puntosGrupo(c) < coste) return msg("No tiene puntos suficientes");
			c.puntos = Math.max(0, c.puntos - coste);
			String numero = String.valueOf(100000 + (++secuencia) * 7883 % 900000);
			String caduca = LocalDate.now().plusDays(Integer.parseInt(r.getAttribute("CADUCIDAD"))).format(FECHA);
			c.regalos.add(new String[] { r.getAttribute("TEXTO"), numero, caduca });
			return puntos(c);
		}
		case "mk_DameActividadBono": {
			if (c == null || !c.bonos.containsKey(p.get("tipoBono"))) return "<MSG><ERR>No dispone de ese bono</ERR></MSG>";
			StringBuilder sb = new StringBuilder("<MSG><ERR>OK</ERR><HCO>");
			for (String[] a : c.hcoBonos.get(p.get("tipoBono")))
				sb.append("<ACT>" + t("FECHA", a[0]) + t("ENTRADAS", a[1]) + t("EUROS", a[2]) + "</ACT>");
			return sb.append("</HCO></MSG>").toString();
		}
		default:
			return "Operacion desconocida: " + op;
		}
	}

	// ------------------------------------------------------------------ Documentos

	private String documento(Cuenta c, Map<String, String> p) {
		Element cine = cines.get(c.cine);
		int hoy = LocalDate.now().getDayOfWeek().getValue();
		StringBuilder sb = new StringBuilder("<MSG><RES>OK</RES>" + version(p));
		sb.append(t("USUARIO", c.usuario) + t("PASSWORD", c.password) + t("EMAIL", c.email) + t("DEVICE_ID", c.device));
		sb.append("<CINE_ACTUAL>" + t("ID", c.cine) + t("DESC", cine.getAttribute("DESC")) + t("WEB", cine.getAttribute("WEB"))
				+ t("CONTROL_PUNTOS", cine.getAttribute("CONTROL_PUNTOS")) + t("KTK", cine.getAttribute("KTK")) + "</CINE_ACTUAL>");
		sb.append(pelicula(peliculas.get(cine.getAttribute("RECOMENDADA")), hoy));
		sb.append("<PROMOCIONES>");
		for (Element pr : promociones) {
			if (!pr.getAttribute("CINE").equals(c.cine)) continue;
			String id = pr.getAttribute("ID_PROMO");
			sb.append("<PROMOCION>" + t("ID", pr.getAttribute("ID")) + t("ID_PROMO", id) + t("DESC", pr.getAttribute("DESC"))
					+ t("CARTEL_PROMO", pr.getAttribute("CARTEL_PROMO")) + t("WEB_DATOS", pr.getAttribute("WEB_DATOS"))
					+ t("NUM_ENTRADAS", pr.getAttribute("NUM_ENTRADAS")) + t("IND_LOCALIZADOR", pr.getAttribute("IND_LOCALIZADOR"))
					+ t("LOCALIZADORES", String.join(",", c.localizadores.getOrDefault(id, new ArrayList<>())))
					+ t("USADOS", c.promosUsadas.contains(id) ? "S" : "N") + "</PROMOCION>");
		}
		sb.append("</PROMOCIONES><BONOS>");
		for (Map.Entry<String, Integer> b : c.bonos.entrySet()) {
			Element tb = tiposBono.get(b.getKey());
			sb.append("<BONO>" + t("ID_TIPO", b.getKey()) + t("DESC_TIPO", tb.getAttribute("DESC_TIPO"))
					+ t("CADUCIDAD", tb.getAttribute("CADUCIDAD")) + t("NUM_USOS_DISP", b.getValue()) + "</BONO>");
		}
		return sb.append("</BONOS>").append(tiposYCines()).append("</MSG>").toString();
	}

	private String puntos(Cuenta c) {
		StringBuilder sb = new StringBuilder("<MSG><RES>OK</RES>" + t("PPROPIOS", c.puntos) + t("PGRUPO", puntosGrupo(c)) + "<REGALOS>");
		for (Element r : regalos)
			sb.append("<REGALO>" + t("PUNTOS", r.getAttribute("PUNTOS")) + t("TEXTO", r.getAttribute("TEXTO"))
					+ t("CADUCIDAD", r.getAttribute("CADUCIDAD")) + "</REGALO>");
		sb.append("</REGALOS><LOCALIZADORES>");
		for (String[] r : c.regalos)
			sb.append("<LOCALIZADOR>" + t("TEXTO", r[0]) + t("NUMERO", r[1]) + t("CADUCA", r[2]) + "</LOCALIZADOR>");
		return sb.append("</LOCALIZADORES></MSG>").toString();
	}

	private String pelicula(Element peli, int dia) {
		return "<PELICULA>" + t("TITULO", peli.getAttribute("TITULO")) + t("CARTEL", peli.getAttribute("CARTEL"))
				+ t("SESIONES", sesiones(peli, dia)) + t("TRAILER", peli.getAttribute("TRAILER"))
				+ t("WEB_DATOS", peli.getAttribute("WEB_DATOS")) + "</PELICULA>";
	}

	private String sesiones(Element peli, int dia) {
		for (Element d : hijos(peli, "DIA"))
			if (Arrays.asList(d.getAttribute("N").split(",")).contains(String.valueOf(dia))) return d.getTextContent();
		return "";
	}

	private String tiposYCines() {
		StringBuilder sb = new StringBuilder("<TIPOS>");
		for (String tipo : tipos) sb.append(t("TIPO", tipo));
		sb.append("</TIPOS><CINES>");
		for (Element c : cines.values()) sb.append("<CINE>" + t("ID", c.getAttribute("ID")) + t("DESC", c.getAttribute("DESC")) + "</CINE>");
		return sb.append("</CINES>").toString();
	}

	private String version(Map<String, String> p) {
		int v;
		try {
			v = Integer.parseInt(p.get("version"));
		} catch (RuntimeException e) {
			v = 0;
		}
		return t("VERSION", v < versionMinima ? "NOK" : "OK");
	}

	// ------------------------------------------------------------------ Ayudas

	private int puntosGrupo(Cuenta c) {
		Grupo g = grupoDe(c.usuario);
		int total = 0;
		if (g != null)
			for (String m : g.miembros)
				if (!m.equals(c.usuario)) total += cuentaPor(x -> x.usuario.equals(m)).puntos;
		return total;
	}

	private void asociaTerminal(Cuenta c, String device) {
		for (Cuenta x : cuentas) if (x.device.equals(device)) x.device = "";
		c.device = device;
	}

	private Grupo grupoDe(String usuario) {
		for (Grupo g : grupos.values()) if (g.miembros.contains(usuario)) return g;
		return null;
	}

	private Element promocion(String id) {
		for (Element pr : promociones) if (pr.getAttribute("ID_PROMO").equals(id)) return pr;
		return null;
	}

	private Cuenta cuentaPor(java.util.function.Predicate<Cuenta> cond) {
		for (Cuenta x : cuentas) if (cond.test(x)) return x;
		return null;
	}

	/** The account bound to a device (null if none), for what tests check the server holds. */
	public synchronized Cuenta cuentaDe(String device) {
		return cuentaPor(x -> x.device.equals(device));
	}

	private static String msg(String res) {
		return "<MSG>" + t("RES", res) + "</MSG>";
	}

	private static String t(String etiqueta, Object valor) {
		return "<" + etiqueta + ">" + esc(String.valueOf(valor)) + "</" + etiqueta + ">";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Document parsea(byte[] xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private static Element primerHijo(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) return (Element) n;
		return null;
	}

	private static List<Element> hijos(Element e, String etiqueta) {
		List<Element> l = new ArrayList<>();
		NodeList nl = e.getElementsByTagName(etiqueta);
		for (int i = 0; i < nl.getLength(); i++) l.add((Element) nl.item(i));
		return l;
	}

	private static Map<String, Element> porClave(List<Element> l, String clave) {
		Map<String, Element> m = new LinkedHashMap<>();
		for (Element e : l) m.put(e.getAttribute(clave), e);
		return m;
	}
}
