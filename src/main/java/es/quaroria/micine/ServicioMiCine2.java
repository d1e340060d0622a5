package es.quaroria.micine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

/**
 * Lo arranca la alarma cada intervalo: anota su ejecución y refresca en Global los datos de
 * registro de este terminal (promociones, bonos...).
 */
public class ServicioMiCine2 extends Service {

	Global globalState = Global.getInstance();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Set before any network call, so the run is recorded even if a call below throws.
		globalState.setTiempoUltimaEjecServicio(System.currentTimeMillis());
		AccesoWS accWS = new AccesoWS(this);
		// Si el proceso lo ha arrancado la alarma, MainActivity no ha rellenado Global
		if (globalState.getIPwico().length() == 0) {
			globalState.setIPwico(accWS.IPServidorWico());
			globalState.setDeviceID(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase());
		}
		String resultadoRegistro = accWS.ws_CompruebaRegistro(globalState.getDeviceID());
		// Registration data is replaced only on an OK answer; otherwise Global keeps the previous
		// data.
		if (resultadoRegistro.indexOf("<RES>OK</RES>") != -1) globalState.setDatosRegistro(resultadoRegistro);
		stopSelf();
		// Not restarted if the process dies; the next alarm starts it again.
		return START_NOT_STICKY;
	}
}
