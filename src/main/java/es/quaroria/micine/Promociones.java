/*
 * Parses the registration XML and lists up to ten PROMOCION descriptions in tagged TextViews, then
 * opens the detail screen for the one tapped. The promociones array keeps the parsed elements so
 * that onClickPromo can match the tapped text back to its ID_PROMO. The screen presets RESULT_OK.
 * onActivityResult passes any other result from the detail screen up to this screen's caller and
 * closes.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Promociones extends Activity {
	//-------------------------------------------------------------------------------------------------
	private final String modulo="Prm";
	Global g = Global.getInstance();
	Util utl=new Util(this);
	// cargar la lista de Promociones 
	Element [] promociones=new Element[10];
	// fin variables
	//-------------------------------------------------------------------------------------------------
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promociones);
        // RESULT_OK is set up front so that leaving this screen normally reports success;
        // onActivityResult replaces it when the detail screen returns something else.
        Intent i=new Intent();
        setResult(RESULT_OK ,i);
        MuestraPromociones(g.getDatosRegistro());
    }

	private void MuestraPromociones(String datosregistro) {
		// Muestra las promociones del XML recibido (hasta 10)
		TextView promo;
		ScrollView scr=(ScrollView)findViewById(R.id.scrollView3);
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new ByteArrayInputStream(datosregistro.getBytes("utf-8"))));
			doc.getDocumentElement().normalize();
			NodeList promos = doc.getElementsByTagName("PROMOCION");
			// The views are found by the tags "promo1" to "promo10". NodeList.item returns null
			// past the end, so slots beyond the count hold null and their views are hidden.
			// Example: three promotions show promo1 to promo3 and hide promo4 to promo10.
			for(int i=0;i<10;i++){
				promociones[i]=(Element)promos.item(i);
				promo = (TextView)scr.findViewWithTag("promo"+String.valueOf(i+1));
				if(i<promos.getLength()){
					promo.setText(utl.getTagValue("DESC", promociones[i]));
					promo.setVisibility(TextView.VISIBLE);
				}else{
					promo.setVisibility(TextView.INVISIBLE);
				}
			}
		}catch(Exception e){
		}
	}

	public void onClickPromo(View v){
		int i;
		// Matching is by description text, so when two promotions share a DESC the first one is
		// always opened.
		for(i=0;i<10;i++){
			try{
				if(((TextView)v).getText().equals(utl.getTagValue("DESC", promociones[i]))){
					String idPromo=utl.getTagValue("ID_PROMO", promociones[i]);
					Intent in = new Intent("es.quaroria.MostrarPromocion");
					in.putExtra("idPromo",idPromo);
					// Request code 1 is the code onActivityResult checks.
					startActivityForResult(in, 1);
					break;
				}
			}catch(Exception e){
				Toast.makeText(this, "Error:3", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
    
  //=====================================================================================================
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Only a non-OK result from the detail screen closes this list; it forwards that same code
		// to this screen's caller.
		if(requestCode==1 && resultCode!=RESULT_OK){
			Intent i=new Intent();
			setResult(resultCode ,i); 
			finish(); 
		} 
		return;
	} 
	//=====================================================================================================                	

}
