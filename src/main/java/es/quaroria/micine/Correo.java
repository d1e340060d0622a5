/*
 * Lets the user change the registered email address. Both fields must pass isEmailValid and match
 * exactly before the address is sent to the server with the device id from Global. If the reply
 * contains "<MSG><RES>OK", the address and the whole reply are stored in Global. After the server
 * call the screen always closes with RESULT_OK, while a validation failure leaves it open with a
 * toast.
 */
package es.quaroria.micine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class Correo extends AppCompatActivity {

	private final String modulo = "NuRe";
	String datosRegistro;
	String[] nombresCines, idCines, tiposPeliculas;
	boolean[] tiposSelec;
   Util utl = new Util(this);
	int cineSeleccionado = -1;
	Global g = Global.getInstance();

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.correo);
        datosRegistro = getIntent().getStringExtra("datosRegistro");
     }


	 private boolean isEmailValid(String email) {
	     	 boolean isValid = false;
	    	 // limite: 99@.cc
	    	 if ((email.length() >=6) && (email.contains("@")) 
	    		&& (email.contains("."))) {
	    		 String res=",!¡¿?=)(/&%|ºª?$[]{}<>*+";
	    		 for (int i = 0;i<res.length();i++) {
	    			if (email.contains(res.substring(i, i+1))) return isValid;
	    		 }
	    		 if (email.contains("\\")) return isValid;
	    		 isValid = true;
	    	 }	
	    	 return isValid;
	    }
	
  
    public void onClickOK(View boton){
    	// Verificacion de datos
    	// Verificacion email
    	EditText txtBox1 = (EditText) findViewById(R.id.txtCorreo1);
    	if  (!isEmailValid(txtBox1.getText().toString())) {
    	      Toast.makeText(getBaseContext(), "Campo correo 1 no válido.", Toast.LENGTH_LONG).show();
    	      return;
    	    }
    	EditText txtBox2 = (EditText) findViewById(R.id.txtCorreo2);
    	if  (!isEmailValid(txtBox2.getText().toString())) {
    	      Toast.makeText(getBaseContext(), "Campo correo 2 no válido.", Toast.LENGTH_LONG).show();
    	      return;
    	    }
    	// The comparison uses the untrimmed texts, while the value sent below is trimmed.
    	if (!txtBox1.getText().toString().equals(txtBox2.getText().toString()))
    	{
  	      Toast.makeText(getBaseContext(), "No coinciden los correos.", Toast.LENGTH_LONG).show();
  	      return;
    	}
   	    	
    	String correo = txtBox1.getText().toString().trim();
         AccesoWS accWS = new AccesoWS(getBaseContext());
         // The address goes with two empty strings for the other registration fields, plus the
         // device id held in Global.
         String resultadoRegistro=accWS.ws_ActualizaRegistro(correo,"","",g.getDeviceID());
         if (resultadoRegistro.indexOf("<MSG><RES>OK")!=-1)
    	    {
         	g.setCorreo(correo);
	         // The whole reply becomes the registration data that other screens read, such as
	         // Cartelera when it looks up the recommended film.
	         g.setDatosRegistro(resultadoRegistro);
	         Toast.makeText(getBaseContext(), "Correo Actualizado.", Toast.LENGTH_LONG).show();
   		    }
	    	else
	        {
	      	  Toast.makeText(getBaseContext(), "Error en la actualización del correo.", Toast.LENGTH_LONG).show();
	        }
        // RESULT_OK is set after both the success and the error toast.
        setResult(RESULT_OK);
		finish();    
     }


    public void onClickCancel(View boton){
   		// Cancel also returns RESULT_OK, as OK does.
   		setResult(RESULT_OK);
        finish();
     }

   }
