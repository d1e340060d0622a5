/*
 * Client for a SOAP 1.2 web service on port 82, with one public method per remote operation. Each
 * ws_ method follows one pattern: it builds a SoapObject for the operation with its fields, stores
 * it in instance fields together with a new envelope and a new HTTP transport, starts an
 * AsyncCallWS task with the SOAP action and blocks on get() for the answer. The task reads those
 * instance fields, so they must be set before execute and left unchanged until get returns. Most
 * calls read the server host, device ID, cinema or user from the Global singleton. Any failure
 * ends as an empty string.
 */
package es.quaroria.micine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AccesoWS {

	/**
	 * Namespace of every request element and prefix of every SOAP action, so the action for
	 * operation op is NAMESPACE + op.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * These three fields are rebuilt by each ws_ method right before it starts AsyncCallWS, which
	 * reads them from the background thread; a later call on the same instance replaces them.
	 */
	HttpTransportSE androidHttpTransport;
	SoapSerializationEnvelope envelope;
	SoapObject request;
	/**
	 * The Global instance is taken once, at construction, but its host, device ID, cinema and user
	 * values are read at each call.
	 */
	Global globalState = Global.getInstance();
	/**
	 * Used only to look up the package info of es.quaroria.micine, from which some calls send
	 * versionCode.
	 */
	private Context contexto;

	public AccesoWS(Context con) {
		contexto = con;
	}

	/*******************************************************************************************/
	/********************************* Peticiones al WS ****************************************/
	/*******************************************************************************************/

	public String ws_CompruebaRegistro(String device_id) {
		// Sends the installed versionCode and the given device ID. It returns "" when the package
		// lookup, the network call or the response conversion fails, because every exception is
		// swallowed below.
		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_comprobacionRegistro");
			PackageInfo info = contexto.getPackageManager().getPackageInfo(
					"es.quaroria.micine", 0);
			request.addProperty("version", Integer.valueOf(info.versionCode));
			request.addProperty("device_id", device_id);
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			// With dotNet set, ksoap2 formats the envelope in the way .NET SOAP services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 5000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_comprobacionRegistro");
			// get() blocks the calling thread until doInBackground returns, so the method is
			// synchronous for its caller even though the call runs on an AsyncTask.
			respuesta = task.get();

		} catch (Exception ex) {
		}
		return respuesta;
	}

	/**
	 * Overload that identifies the user by e-mail and password instead of device ID and targets
	 * mk_comprobacionRegistro2; a call with a single String goes to the device ID version.
	 */
	public String ws_CompruebaRegistro(String correo, String password) {
		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_comprobacionRegistro2");
			PackageInfo info = contexto.getPackageManager().getPackageInfo(
					"es.quaroria.micine", 0);
			request.addProperty("version", Integer.valueOf(info.versionCode));
			request.addProperty("correo", correo);
			request.addProperty("password", password);
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 5000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_comprobacionRegistro2");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}

	/**
	 * Sends user, password and device ID, with no version field and the shorter 2000 ms timeout.
	 */
	public String ws_CambioTerminal(String usu, String pass, String device_id) {
		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_cambioTerminal");
			request.addProperty("usuario", usu);
			request.addProperty("password", pass);
			request.addProperty("device_id", device_id);

			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_cambioTerminal");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}

	public String ws_datosGrupo() {
		String respuesta = "";
		try {
			// The device ID comes from Global rather than from a parameter, as in each group
			// method below.
			String sdevice_id = globalState.getDeviceID();			

			request = new SoapObject(NAMESPACE, "mk_datosGrupo");
			contexto.getPackageManager().getPackageInfo(
					"es.quaroria.micine", 0);
			request.addProperty("device_id", sdevice_id);
			
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_datosGrupo");
			respuesta = task.get();

		} catch (Exception ex) {
		}
		return respuesta;
	}
	
	public String ws_creaGrupo(String nombre) {
		String respuesta = "";
		try {
			String sdevice_id = globalState.getDeviceID();

			request = new SoapObject(NAMESPACE, "mk_crearGrupo");
			contexto.getPackageManager().getPackageInfo(
					"es.quaroria.micine", 0);
			request.addProperty("device_id", sdevice_id);
			// The nombre argument is sent under the field name id_grupo.
			request.addProperty("id_grupo", nombre);

			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_crearGrupo");
			respuesta = task.get();

		} catch (Exception ex) {
		}
		return respuesta;
	}

	public String ws_anadirUsuarioGrupo(String grupo, String usuario) {
		String respuesta = "";
		try {
			String sdevice_id = globalState.getDeviceID();

			request = new SoapObject(NAMESPACE, "mk_anadirUsuarioGrupo");
			contexto.getPackageManager().getPackageInfo(
					"es.quaroria.micine", 0);
			request.addProperty("device_id", sdevice_id);
			request.addProperty("id_grupo", grupo);
			request.addProperty("id_usuario", usuario);
			// Of the group calls, this is the only one that also sends the cinema from Global, as
			// id_cine.
			request.addProperty("id_cine", globalState.getCine());

			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_anadirUsuarioGrupo");
			respuesta = task.get();

		} catch (Exception ex) {
		}
		return respuesta;
	}

	public String ws_borrarUsuariosGrupo(String grupo, String lista_usuarios) {
		String respuesta = "";
		try {
			String sdevice_id = globalState.getDeviceID();

			request = new SoapObject(NAMESPACE, "mk_borrarUsuariosGrupo");
			contexto.getPackageManager().getPackageInfo(
					"es.quaroria.micine", 0);
			request.addProperty("device_id", sdevice_id);
			request.addProperty("id_grupo", grupo);
			// lista_usuarios is passed through as a single string; no splitting or formatting
			// happens here.
			request.addProperty("lista_usuarios", lista_usuarios);

			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_borrarUsuariosGrupo");
			respuesta = task.get();

		} catch (Exception ex) {
		}
		return respuesta;
	}

	/**
	 * Takes no arguments; the request carries only the device ID from Global.
	 */
	public String ws_borrarmeDelGrupo() {
		String respuesta = "";
		try {
			String sdevice_id = globalState.getDeviceID();

			request = new SoapObject(NAMESPACE, "mk_borrarmeDelGrupo");
			contexto.getPackageManager().getPackageInfo(
					"es.quaroria.micine", 0);
			request.addProperty("device_id", sdevice_id);

			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_borrarmeDelGrupo");
			respuesta = task.get();

		} catch (Exception ex) {
		}
		return respuesta;
	}	
	
	/**
	 * Sends version, user, password, preferences, cinema and device ID to mk_registrar2, with the
	 * 5000 ms timeout.
	 */
	public String ws_Registra(String usuario, String password,
			String preferencias, String cine, String device_id) {

		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_registrar2");
			PackageInfo info = contexto.getPackageManager().getPackageInfo(
					"es.quaroria.micine", 0);
			request.addProperty("version", Integer.valueOf(info.versionCode));
			request.addProperty("usuario", usuario);
			request.addProperty("password", password);
			request.addProperty("preferencias", preferencias);
			request.addProperty("cine", cine);
			request.addProperty("device_id", device_id);
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 5000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_registrar2");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}

	/**
	 * Like ws_Registra but keyed by e-mail and without a cinema field, sent to
	 * mk_actualizaRegistro.
	 */
	public String ws_ActualizaRegistro(String correo, String password,
			String preferencias, String device_id) {

		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_actualizaRegistro");
			PackageInfo info = contexto.getPackageManager().getPackageInfo(
					"es.quaroria.micine", 0);
			request.addProperty("version", Integer.valueOf(info.versionCode));
			request.addProperty("correo", correo);
			request.addProperty("password", password);
			request.addProperty("preferencias", preferencias);
			request.addProperty("device_id", device_id);
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 5000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_actualizaRegistro");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}

	/**
	 * Sends the cinema from Global and the dia string exactly as given; no date conversion is done
	 * here.
	 */
	public String ws_Sesiones(String dia) {

		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_sesiones");
			request.addProperty("cine", globalState.getCine());
			request.addProperty("dia", dia);
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_sesiones");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}

	/**
	 * Cinema and user both come from Global; only id_promo is passed in.
	 */
	public String ws_dameLocalizador(String id_promo) {

		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_dameLocalizador");
			request.addProperty("cine", globalState.getCine());
			request.addProperty("usuario", globalState.getUsuario());
			request.addProperty("id_promo", id_promo);
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_dameLocalizador");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}

	/**
	 * Here cinema and user are parameters instead of Global values, so the caller decides which
	 * ones are logged.
	 */
	public String ws_RegistraActividad(String cine, String usuario,
			String actividad, String adicional) {

		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_registraActividad");
			request.addProperty("cine", cine);
			request.addProperty("usuario", usuario);
			request.addProperty("actividad", actividad);
			request.addProperty("adicional", adicional);
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_registraActividad");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}

	/**
	 * The operation name mk_grabaEntradas differs from the method name; cinema and user come from
	 * Global.
	 */
	public String ws_registraEntradas(String id_promo, String entradas) {
		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_grabaEntradas");
			request.addProperty("cine", globalState.getCine());
			request.addProperty("usuario", globalState.getUsuario());
			request.addProperty("id_promo", id_promo);
			request.addProperty("entradas", entradas);
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_grabaEntradas");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}

	/**
	 * Targets mk_avisoVisto2 and sends the tipo argument under the field name tipoAviso.
	 */
	public String ws_avisoVisto(String id_aviso, String tipo) {

		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_avisoVisto2");
			request.addProperty("cine", globalState.getCine());
			request.addProperty("usuario", globalState.getUsuario());
			request.addProperty("id_aviso", id_aviso);
			request.addProperty("tipoAviso", tipo);
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_avisoVisto2");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}

	/**
	 * The request carries only the device ID from Global.
	 */
	public String ws_dameDatosPuntos() {
		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_dameDatosPuntos");
			request.addProperty("device_id", globalState.getDeviceID());
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_dameDatosPuntos");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}

	/**
	 * Sends the device ID from Global together with the regalo argument.
	 */
	public String ws_dameLocalizadorRegalo(String regalo) {
		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_dameLocalizadorRegalo");
			request.addProperty("device_id", globalState.getDeviceID());
			request.addProperty("regalo", regalo);
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_dameLocalizadorRegalo");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}

	/**
	 * Sends the cinema as id_cine, not as cine as in ws_Sesiones, along with the device ID and
	 * localizador.
	 */
	public String ws_canjeaLocalizadorPuntos(String loc) {
		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_canjeaLocalizadorPuntos");
			request.addProperty("id_cine", globalState.getCine());
			request.addProperty("device_id", globalState.getDeviceID());
			request.addProperty("localizador", loc);
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_canjeaLocalizadorPuntos");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}

	/**
	 * Sends only the cinema from Global, again under the field name id_cine.
	 */
	public String ws_ayuda() {

		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_dameAyuda");
			request.addProperty("id_cine", globalState.getCine());
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_dameAyuda");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}

	/**
	 * Sends only the e-mail; no device, version or cinema data is included.
	 */
	public String ws_RecordarPassword(String correo) {

		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_RecordarPassword");
			request.addProperty("correo", correo);
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ globalState.getIPwico() + ":82/ServMiCine.asmx", 2000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_RecordarPassword");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}
	
	/**
	 * Sends versionCode, the device ID and tipoBono with a 5000 ms timeout.
	 */
	public String ws_DameActividadBono(String tipoBono) {

		String respuesta = "";
		try {
			request = new SoapObject(NAMESPACE, "mk_DameActividadBono");

			PackageInfo info = contexto.getPackageManager().getPackageInfo(
					"es.quaroria.micine", 0);
			request.addProperty("version", Integer.valueOf(info.versionCode));
			request.addProperty("device_id", globalState.getDeviceID());
			request.addProperty("tipoBono", tipoBono);

			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE("http://"
					+ IPServidorWico() + ":82/ServMiCine.asmx", 5000);
			AsyncCallWS task = new AsyncCallWS();
			task.execute(NAMESPACE + "mk_DameActividadBono");
			respuesta = task.get();
		} catch (Exception ex) {
		}
		return respuesta;
	}
	
	/**
	 * Returns a fixed host name and does not consult Global.
	 */
	public String IPServidorWico() {
		return "wsserver.example";
	}	
	/*******************************************************************************************/
	/********************************* Clases auxiliares ***************************************/
	/*******************************************************************************************/
	// Realiza la llamada SOAP en background
	private class AsyncCallWS extends AsyncTask<String, Void, String> {
		/**
		 * Posts through the transport and envelope fields, with soapAction[0] being the action
		 * string passed to execute. A response that is not a SoapPrimitive fails the cast and is
		 * returned as "", the same as a network error.
		 */
		protected String doInBackground(String... soapAction) {
			SoapPrimitive res;
			try {				
				
				androidHttpTransport.call(soapAction[0], envelope);
				res = (SoapPrimitive) envelope.getResponse();
			} catch (Exception e) {
				// Sin respuesta del servidor: "", como cuando falla la petición
				return "";
			}
			// If getResponse gave null, this throws outside the try; get() then throws, and the
			// calling ws_ method still returns its empty default.
			return res.toString();
		}

		/**
		 * Left empty because callers collect the result through get().
		 */
		protected void onPostExecute(String result) {
		}
	}

	// Descarga en background el texto de una URL
	private class AsyncCallIP extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			// Runs DownloadText on the first URL away from the calling thread.
			return DownloadText(urls[0]);
		}

		protected void onPostExecute(String result) {

		}
	}

	// Devuelve el contenido de texto de una URL, o "" si hay error
	private String DownloadText(String URL) {
		Util utl = new Util(null);
		int BUFFER_SIZE = 2000;
		InputStream in = null;
		String str = "";
		try {
			in = utl.OpenHttpConnection(URL);
		} catch (IOException e1) {
			// If the connection cannot be opened, "" is returned before any reader is created.
			return "";
		}
		InputStreamReader isr = new InputStreamReader(in);
		String readed;
		int charRead;
		char[] inputBuffer = new char[BUFFER_SIZE];
		try {
			// Reads up to 2000 chars at a time and appends each chunk. read returns -1 at the end
			// of the stream, which ends the loop.
			while ((charRead = isr.read(inputBuffer)) > 0) {
				readed = String.copyValueOf(inputBuffer, 0, charRead);
				str += readed;
				inputBuffer = new char[BUFFER_SIZE];
			}
			in.close();
		} catch (IOException e) {
			// An I/O error during reading discards the partial text, so the caller gets either the
			// whole body or "".
			str = "";
		}
		return str;
	}

	
}
