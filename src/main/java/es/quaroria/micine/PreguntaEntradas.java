/*
 * Lets the user enter up to six ticket locators for the promotion found in the registration XML,
 * then sends them to the web service. onCreate finds the PROMOCION element and stores its ID_PROMO
 * in IDPromo. It shows the promotion's description and reveals as many label/field pairs as
 * NUM_ENTRADAS asks, capped at six. It pre-fills those fields from the comma-separated
 * LOCALIZADORES list. onClickOK later reads the same six fields, joins the non-empty ones with
 * commas and posts them with IDPromo, closing the screen only on an "OK" reply.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.w3c.dom.Element;

public class PreguntaEntradas extends Activity {
	//-------------------------------------------------------------------------------------------------
	private final String modulo="PrEn";
	Util utl=new Util(this);
	Global g = Global.getInstance();
	private AccesoWS accWS = new AccesoWS(this);
	// fin variables
	//-------------------------------------------------------------------------------------------------
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
        	super.onCreate(savedInstanceState);
            setContentView(R.layout.preguntaentradas);
			// Without a PROMOCION element there is nothing to register, so the screen reports
			// error 1 and closes; the return stops the rest of the setup from running.
			Element promocion = utl.dameElemento("PROMOCION", g.getDatosRegistro());
			if(promocion==null){
				Toast.makeText(this, "PrEn.Error:1", Toast.LENGTH_LONG).show();
				finish();
				return;
			}else{
				IDPromo=utl.getTagValue("ID_PROMO", promocion);
				TextView txt=(TextView)findViewById(R.id.tituloPromo);
				txt.setText(utl.getTagValue("DESC", promocion));
				// A missing or non-numeric NUM_ENTRADAS throws here and lands in the catch below,
				// which shows error 2 but leaves the screen open.
				int numLineas=Integer.parseInt(utl.getTagValue("NUM_ENTRADAS", promocion));
				if(numLineas>6)numLineas=6;
				TextView lp;
				EditText entrada;
				// Locators beyond the shown rows are ignored, and shown rows past the end of the
				// list start empty. Example: NUM_ENTRADAS 4 and LOCALIZADORES "A,B" fill rows 1
				// and 2, leave rows 3 and 4 blank and hide rows 5 and 6.
				String []entradas=utl.getTagValue("LOCALIZADORES", promocion).split(",");
				for(int i=0;i<6;i++){
					if(i==0){lp=(TextView)findViewById(R.id.lplEnt1);entrada=(EditText)findViewById(R.id.txtEnt1);}
					else if(i==1){lp=(TextView)findViewById(R.id.lplEnt2);entrada=(EditText)findViewById(R.id.txtEnt2);}
					else if(i==2){lp=(TextView)findViewById(R.id.lplEnt3);entrada=(EditText)findViewById(R.id.txtEnt3);}
					else if(i==3){lp=(TextView)findViewById(R.id.lplEnt4);entrada=(EditText)findViewById(R.id.txtEnt4);}
					else if(i==4){lp=(TextView)findViewById(R.id.lplEnt5);entrada=(EditText)findViewById(R.id.txtEnt5);}
					else {lp=(TextView)findViewById(R.id.lplEnt6);entrada=(EditText)findViewById(R.id.txtEnt6);}
					if(i<numLineas){
						if(i<entradas.length)entrada.setText(entradas[i]);
						else entrada.setText("");
					}else{
						// INVISIBLE rather than GONE keeps the space of the hidden rows in the
						// layout.
						lp.setVisibility(View.INVISIBLE);
						entrada.setVisibility(View.INVISIBLE);
					}
				}
			}
        }catch(Exception e){
			Toast.makeText(this, "PrEn.Error:2", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set in onCreate and sent by onClickOK; it stays empty if onCreate fails before reading
     * ID_PROMO.
     */
    String IDPromo="";
    public void onClickOK(View v){
        try{
        	EditText entrada;
        	String entradas="";
    		for(int i=0;i<6;i++){
    			if(i==0){entrada=(EditText)findViewById(R.id.txtEnt1);}
    			else if(i==1){entrada=(EditText)findViewById(R.id.txtEnt2);}
    			else if(i==2){entrada=(EditText)findViewById(R.id.txtEnt3);}
    			else if(i==3){entrada=(EditText)findViewById(R.id.txtEnt4);}
    			else if(i==4){entrada=(EditText)findViewById(R.id.txtEnt5);}
    			else{entrada=(EditText)findViewById(R.id.txtEnt6);}
				if(entrada.getText().length()==0)continue;
				// Each value gets a leading comma, and the first comma is stripped below. Example:
				// fields "A", "", "C" give ",A,C" and then "A,C". With every field empty, an empty
				// string is sent.
				entradas+=","+entrada.getText();
    		}
    		if(entradas.length()!=0)entradas=entradas.substring(1);
        	String res = accWS.ws_registraEntradas(IDPromo , entradas);
        	// Any reply other than exactly "OK" keeps the screen open, so the user can retry or
        	// cancel.
        	if(res.equals("OK")){
        		finish();
        	}else{
        		Toast.makeText(this, "Fallo Registrando Entradas.", Toast.LENGTH_LONG).show();
        	}
        }catch(Exception e){
			Toast.makeText(this, "PrEn.Error:3", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickCANCEL(View v){
    	finish();
    }
    
}
