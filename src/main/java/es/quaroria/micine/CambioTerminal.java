/*
 * Moves the account's registration to this device. onCreate shows the device's ANDROID_ID in the
 * label. On OK, the user name, the password and that same id are sent to the server. Both fields
 * are required and are upper-cased and trimmed before sending. The activity finishes with
 * RESULT_OK whatever the server answers, and with RESULT_CANCELED on cancel.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class CambioTerminal extends Activity {
	
	private final String modulo = "CaTe";
	String datosRegistro;
	Util utl = new Util(this);
	Global g = Global.getInstance();
	private AccesoWS accWS = new AccesoWS(this);
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cambioterminal);
		
        TextView txt = (TextView)findViewById(R.id.lbltexto);
    	String str=txt.getText().toString();
        // The layout text holds an "xxxx" placeholder, replaced by the upper-cased ANDROID_ID,
        // which is the same value onClickOK sends.
        str = str.replace("xxxx", Secure.getString(getContentResolver(), Secure.ANDROID_ID).toUpperCase());
		txt.setText(str);
        
        datosRegistro = getIntent().getStringExtra("datosRegistro");
     }

    public void onClickOK(View boton){
        
        
    	// Validar usuario y password
        // Comprobación de datos relleno.
        EditText txtBox = (EditText) findViewById(R.id.txtUsuario);
        // The length is checked before trimming, so a field of only spaces passes and is sent as
        // an empty string.
        if  (txtBox.getText().length()==0)
        {
          Toast.makeText(getBaseContext(), "Debe rellenar el usuario.", Toast.LENGTH_LONG).show();
          return;
        }
        String usuario =  txtBox.getText().toString().toUpperCase().trim();
        

        txtBox = (EditText) findViewById(R.id.txtPassword);
        if  (txtBox.getText().length()==0)
        {
          Toast.makeText(getBaseContext(), "Debe rellenar el password.", Toast.LENGTH_LONG).show();
          return;
        }
        // The password is upper-cased too, so the server receives the same credentials however the
        // user typed the case.
        String password =  txtBox.getText().toString().toUpperCase().trim();
        
        
        String deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID).toUpperCase();

		// Pedimos al servidor el cambio de terminal con las credenciales del usuario
        if (accWS.ws_CambioTerminal(usuario, password, deviceId).indexOf("<RES>OK</RES>")!=-1)
        {
        	Toast.makeText(this, "Cambio realizado. Reinice la aplicación", Toast.LENGTH_LONG).show();
        }
        else
        {
        	Toast.makeText(this, "Fallo al realizar el cambio.", Toast.LENGTH_LONG).show();
        }
   		// RESULT_OK is set after both the success and the failure toast, so the caller cannot tell
   		// the outcomes apart by result code.
   		setResult(RESULT_OK);
        finish();
        
     }


    public void onClickCANCEL(View boton){
        setResult(RESULT_CANCELED);
        finish();
     }
}
