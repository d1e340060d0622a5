package es.quaroria.micine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Una película de la cartelera; su cartel se descarga una vez a la carpeta de carteles.
 */
public class pelicula {
	private String titulo, cartel, sesiones, trailer, webDatos, tituloRec;

	/**
	 * Neither context is kept.
	 */
	public pelicula(Context con, String titulo, String cartel, String sesiones, String trailer, String webDatos, String tituloRec, Context con2) {
		this.titulo = titulo;
		this.cartel = cartel;
		this.sesiones = sesiones;
		this.trailer = trailer;
		this.webDatos = webDatos;
		this.tituloRec = tituloRec;
	}

	public String getTitulo() { return titulo; }
	public String getCartel() { return cartel; }
	public String getTrailer() { return trailer; }
	public String getWebDatos() { return webDatos; }

	// Horas de las sesiones, separadas por comas en SESIONES
	public String[] getSesiones() {
		// Splitting "" would give one empty hour, so empty text gives no sessions; "17:00,20:00"
		// gives two.
		if (sesiones.length() == 0) return new String[0];
		return sesiones.split(",");
	}

	/**
	 * Exact match, case included.
	 */
	public boolean getRecomendada() { return titulo.equals(tituloRec); }

	// El cartel desde su fichero; si aún no está, se descarga antes del servidor
	public Bitmap getImagenCartel() {
		// An empty name or "-" means the film has no poster.
		if (cartel.length() == 0 || cartel.equals("-")) return null;
		File fichero = new File(Util.dameCarpetaCarteles(), cartel);
		try {
			// get() waits for the download, so the caller is blocked until it ends. An exception
			// while waiting gives null.
			if (!fichero.exists()) new DescargaCartel().execute(fichero).get();
		} catch (Exception e) {
			return null;
		}
		return fichero.exists() ? BitmapFactory.decodeFile(fichero.getPath()) : null;
	}

	// Descarga en background el cartel a su fichero
	private class DescargaCartel extends AsyncTask<File, Void, Void> {
		protected Void doInBackground(File... ficheros) {
			// Writes to a .tmp file and renames it at the end, so the poster's own name exists
			// only once the file is complete.
			File temporal = new File(ficheros[0].getPath() + ".tmp");
			try {
				InputStream in = new Util(null).OpenHttpConnection("http://" + Global.getInstance().getIPwico() + ":82/" + cartel);
				OutputStream out = new FileOutputStream(temporal);
				byte[] buffer = new byte[4096];
				int leidos;
				while ((leidos = in.read(buffer)) > 0) out.write(buffer, 0, leidos);
				out.close();
				in.close();
				// If the rename fails, the poster file is still missing and the next call
				// downloads again.
				temporal.renameTo(ficheros[0]);
			} catch (Exception e) {
				// Only the partial .tmp file is removed; the poster stays absent, so the next call
				// tries again.
				temporal.delete();
			}
			return null;
		}
	}
}
