/*
 * Shows a film title and up to 20 lines of text from the launching intent in the fixed TextViews
 * datosPeliLinea1 to datosPeliLinea20. The intent must carry titulo, numLineas as a numeric
 * string, and keys linea0 onwards. Line views left unused are hidden. Any exception only shows an
 * Error:1 toast and leaves the screen open.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MostrarDatos extends Activity {
//======================================
//MostrarDatos
//======================================

	private final String modulo="MoDa";
	
    @Override
    public void onCreate(Bundle icicle) {
        try {
            super.onCreate(icicle);
            
    	    setContentView(R.layout.mostrardatospeli);
    	    TextView txt = (TextView)findViewById(R.id.tituloPelicula);
    	    txt.setText(getIntent().getStringExtra("titulo"));
        
    	    // numLineas arrives as a string; a missing or non-numeric value throws into the
    	    // Error:1 toast after the title is already set.
    	    int numLineas = Integer.parseInt(getIntent().getStringExtra("numLineas"));
    	    // Values above 20 are capped at the number of line views; zero or a negative count
    	    // hides all 20.
    	    if (numLineas>20) numLineas=20;
    	    // Keys are zero-based while view ids are one-based: with numLineas 3, views 1 to 3
    	    // show linea0 to linea2 and views 4 to 20 are hidden.
    	    for (int i=0;i<20;i++) {
    	    	if (i==0) txt = (TextView)findViewById(R.id.datosPeliLinea1);
    	    	else if (i==1) txt = (TextView)findViewById(R.id.datosPeliLinea2);
    	    	else if (i==2) txt = (TextView)findViewById(R.id.datosPeliLinea3);
    	    	else if (i==3) txt = (TextView)findViewById(R.id.datosPeliLinea4);
    	    	else if (i==4) txt = (TextView)findViewById(R.id.datosPeliLinea5);
    	    	else if (i==5) txt = (TextView)findViewById(R.id.datosPeliLinea6);
    	    	else if (i==6) txt = (TextView)findViewById(R.id.datosPeliLinea7);
    	    	else if (i==7) txt = (TextView)findViewById(R.id.datosPeliLinea8);
    	    	else if (i==8) txt = (TextView)findViewById(R.id.datosPeliLinea9);
    	    	else if (i==9) txt = (TextView)findViewById(R.id.datosPeliLinea10);
    	    	else if (i==10) txt = (TextView)findViewById(R.id.datosPeliLinea11);
    	    	else if (i==11) txt = (TextView)findViewById(R.id.datosPeliLinea12);
    	    	else if (i==12) txt = (TextView)findViewById(R.id.datosPeliLinea13);
    	    	else if (i==13) txt = (TextView)findViewById(R.id.datosPeliLinea14);
    	    	else if (i==14) txt = (TextView)findViewById(R.id.datosPeliLinea15);
    	    	else if (i==15) txt = (TextView)findViewById(R.id.datosPeliLinea16);
    	    	else if (i==16) txt = (TextView)findViewById(R.id.datosPeliLinea17);
    	    	else if (i==17) txt = (TextView)findViewById(R.id.datosPeliLinea18);
    	    	else if (i==18) txt = (TextView)findViewById(R.id.datosPeliLinea19);
    	    	else if (i==19) txt = (TextView)findViewById(R.id.datosPeliLinea20);

    	    	// INVISIBLE keeps the hidden view's space in the layout.
    	    	if (i<numLineas) txt.setText(getIntent().getStringExtra("linea"+Integer.toString(i)));
    	    	else txt.setVisibility(View.INVISIBLE);
    	    }

        }
        catch(Exception e){
            Toast.makeText(this, modulo+".Error:1", Toast.LENGTH_LONG).show();
        }
    }
}
