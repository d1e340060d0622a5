package es.quaroria.micine;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Utilidades comunes de las pantallas: lectura del XML del servidor, imágenes de los botones,
 * descargas HTTP y la carpeta de carteles. Ningún miembro usa el contexto, que puede ser null.
 */
public class Util {

	// Los carteles caducan a la semana
	static final long CADUCIDAD_CARTEL = 7L * 24 * 60 * 60 * 1000;
	/**
	 * The context is not kept.
	 */
	public Util(Context con) {
	}

	// Devuelve el primer elemento con esa etiqueta, o null si el texto no es XML o no lo tiene
	public Element dameElemento(String etiqueta, String xml) {
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			db.setErrorHandler(null);
			// The text is turned into UTF-8 bytes. The parser reads them in the encoding named in
			// the XML declaration, or UTF-8 when there is none.
			Document doc = db.parse(new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8"))));
			// item(0) is null when the tag is absent, so this returns null without an exception.
			return (Element) doc.getElementsByTagName(etiqueta).item(0);
		} catch (Exception e) {
			return null;
		}
	}

	// Devuelve el texto de la primera etiqueta de ese nombre bajo el elemento, o ""
	public String getTagValue(String etiqueta, Element ele) {
		if (ele == null) return "";
		NodeList lista = ele.getElementsByTagName(etiqueta);
		if (lista.getLength() == 0) return "";
		// getTextContent also includes the text of nested elements.
		return lista.item(0).getTextContent();
	}

	public void AsignaImagen(ImageView img, int idImagen) {
		img.setImageResource(idImagen);
	}

	// Prepara un texto para ir en la query de una URL
	public String acondiciona(String texto) {
		// Spaces become %20, e.g. "El faro" becomes "El%20faro".
		return Uri.encode(texto);
	}

	// GET de la URL: el cuerpo si responde 200, IOException en otro caso
	public InputStream OpenHttpConnection(String urlString) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(urlString).openConnection();
		// 5 s to connect and 5 s per read; a timeout is a SocketTimeoutException, which is an
		// IOException.
		con.setConnectTimeout(5000);
		con.setReadTimeout(5000);
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + con.getResponseCode() + " en " + urlString);
		// The caller must close the stream.
		return con.getInputStream();
	}

	// Carpeta del almacenamiento compartido donde se guardan los carteles
	static File dameCarpetaCarteles() {
		File carpeta = new File(Environment.getExternalStorageDirectory(), "MiCine");
		// The result of mkdirs is not checked. If the folder is missing, listFiles returns null,
		// which the callers below allow for.
		carpeta.mkdirs();
		return carpeta;
	}

	// Carteles guardados en el teléfono, todos marcados como no usados
	public Hashtable<String, Boolean> dameListaCarteles() {
		Hashtable<String, Boolean> lista = new Hashtable<String, Boolean>();
		File[] ficheros = dameCarpetaCarteles().listFiles();
		if (ficheros != null)
			for (File f : ficheros) lista.put(f.getName(), false);
		return lista;
	}

	// Borra los carteles de más de una semana
	public void borraCartelesAntiguos() {
		File[] ficheros = dameCarpetaCarteles().listFiles();
		if (ficheros != null)
			for (File f : ficheros)
				if (System.currentTimeMillis() - f.lastModified() > CADUCIDAD_CARTEL) f.delete();
	}
}
