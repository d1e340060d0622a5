/*
 * Checks an email and password against the web service and, on success, loads the user and current
 * cinema into the Global singleton. onClickOK validates both fields, calls ws_CompruebaRegistro
 * and branches on the reply: a reply without "<MSG>" or a rejected login cancels and closes. An
 * accepted login with a current cinema opens dialog 0, which asks whether to bind this device to
 * the account. Both dialog buttons finish the activity.
 */
package es.quaroria.micine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.w3c.dom.Element;

public class Login extends AppCompatActivity {


	/**
	 * Prefix for error toasts, giving for example "Cu.Error:5".
	 */
	private final String modulo = "Cu";
	String datosRegistro;
	String device_orig;
	Util utl = new Util(this);
	Global g=Global.getInstance();

	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.login); 
		// Value of the "datosRegistro" extra from the starting intent; null when the intent has no
		// such extra.
		datosRegistro=getIntent().getStringExtra("datosRegistro"); 
	}
	
	/**
	 * Only requires a non-empty text containing "@", so "a@" passes.
	 */
	private boolean isEmailValid(String email) {
		if (email.length()==0) return false;
		return email.contains("@");
	}

	/**
	 * Any non-empty password is accepted.
	 */
	private boolean isPasswordValid(String password) {
		if (password.length()==0) return false;
		return true;
	}

	public void onClickOK(View boton) {

		EditText txtBox1 = (EditText) findViewById(R.id.txtCorreo);
		String correo = txtBox1.getText().toString();
		if (!isEmailValid(correo)) {
			Toast.makeText(getBaseContext(), "Campo correo  no v\u00ef\u00bf\u00bdlido.",Toast.LENGTH_LONG).show();
			return;
		}	
		
		EditText txtBox2 = (EditText) findViewById(R.id.txtPassword);
		String password = txtBox2.getText().toString();
		if (!isPasswordValid(password)) {
			Toast.makeText(getBaseContext(), "Campo password 1 no v\u00c3\u00a1lido."+"Tama\u00c3\u00b1o m\u00c3\u00adnimo 6",Toast.LENGTH_LONG).show();
			return;
		}
		// Comprobamos el registro
		AccesoWS accWS=new AccesoWS(getBaseContext());
		
		String resultadoRegistro = accWS.ws_CompruebaRegistro(correo, password);
		// A reply without "<MSG>" is treated as a failed call and returns RESULT_CANCELED.
		if (resultadoRegistro.indexOf("<MSG>") == -1) {

			Toast.makeText(this, modulo + ".Error:5", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
		}
		else {
			// Success needs the exact substring "<RES>OK</RES>".
			if (resultadoRegistro.indexOf("<RES>OK</RES>")!=-1) {
				// registrado
				Element mensaje = utl.dameElemento("MSG", resultadoRegistro);			
				String usuario=utl.getTagValue("USUARIO",mensaje);
				// The server's stored device id is kept so the dialog's Cancel button can put it
				// back into Global.
				device_orig=utl.getTagValue("DEVICE_ID",mensaje);
				g.setUsuario(usuario);
				g.setCorreo(correo);
				g.setPassword(password);
				// Guardamos datos de registro
				g.setDatosRegistro(resultadoRegistro);
				// Recogemos el cine actual seleccionado
				Element cine_act=utl.dameElemento("CINE_ACTUAL",resultadoRegistro);
				// A null element means no current cinema; the activity closes without calling
				// setResult, so the caller receives RESULT_CANCELED.
				if (cine_act==null) {
					// No tiene cine actual seleccionado
					Toast.makeText(this, modulo + ".Error:7", Toast.LENGTH_LONG).show();
					finish();
				}
				else {
					g.setCine(utl.getTagValue("ID",cine_act));
					g.setDescCine(utl.getTagValue("DESC",cine_act));
					g.setWEBCine(utl.getTagValue("WEB",cine_act));

					// Preguntamos si queremos asociar el terminal
					showDialog(0);
					// showDialog does not wait for an answer, so RESULT_OK is returned whichever
					// dialog button is chosen.
					setResult(RESULT_OK);
				}	
			}
			else {
				// Ha indicado registro no válido
				Element msg = utl.dameElemento("MSG", resultadoRegistro);
				// The server's RES text is shown to the user as the reason.
				String res=utl.getTagValue("RES",msg);
				Toast.makeText(this, res, Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
				finish();
			}
		}

	}

	public void onClickCancelar(View boton) {
		setResult(RESULT_CANCELED);
		finish();

	}

    @Override
    protected Dialog onCreateDialog(int id) {
    	AlertDialog dialog = null;
    	
        switch(id) {
        	    
        case 0:
            AlertDialog.Builder build1=new AlertDialog.Builder(this);

            // Establecer titulo, contenido y botones del dialogo
            build1.setIcon(R.mipmap.ic_launcher);
            build1.setTitle("Mensaje");
            build1.setMessage("\u00c2\u00bfQuieres asociar permanentemente este terminal a tu cuenta?");
            
            build1.setPositiveButton("Aceptar", new android.content.DialogInterface.OnClickListener() {
       			@Override
       			public void onClick(DialogInterface dialog, int button) {
       				AccesoWS accWS = new AccesoWS(getBaseContext());
       				// Sends the stored user, password and device id, and judges success by the
       				// "<RES>OK</RES>" substring; the activity finishes either way.
       				if (accWS.ws_CambioTerminal(g.getUsuario(), g.getPassword(), g.getDeviceID()).indexOf("<RES>OK</RES>")!=-1)
        					Toast.makeText(getApplicationContext(),"Cambio realizado.",Toast.LENGTH_LONG).show();
        			else
        				Toast.makeText(getApplicationContext(),"Fallo al realizar el cambio.",Toast.LENGTH_LONG).show();
   					finish();
       			}
        	});           
               
            build1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
   				@Override
   				public void onClick(DialogInterface dialog, int button) {
   					   					
   					// Declining writes the DEVICE_ID from the login reply into Global, replacing
   					// the current device id.
   					g.setDeviceID(device_orig);
   					finish();
   				}
           	});
        
            dialog=build1.create();
            
        	break;            
        }

        // Null for any id other than 0.
        return (dialog);
    }	

}
