/*
 * Shows the user's own, group and total points, the gifts that can be redeemed and the gifts
 * already won. It drives three dialogs: adding points by locator, confirming a gift, and showing a
 * won gift's locator. onCreate fetches the points XML, and DibujaPantalla rebuilds both lists from
 * it. DibujaPantalla runs again on each successful web-service reply, so every such reply is
 * expected to carry the full MSG, REGALOS and LOCALIZADORES data. Click handlers store the chosen
 * gift text or locator in fields before calling showDialog, and the dialogs read those fields.
 * Dialog ids 0, 1 and 2 are shared by onCreateDialog and onPrepareDialog.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Puntos extends Activity {
	//-------------------------------------------------------------------------------------------------
	private final String modulo="Puntos";
	Util utl=new Util(this);
	Global g = Global.getInstance();
	AccesoWS accWS = new AccesoWS(this);
	/**
	 * Locator of the won gift tapped last; dialog 1 displays it.
	 */
	String LocalizadorRegalo = "";
	/**
	 * Text of the available gift tapped last; dialog 2 sends it to request that gift's locator.
	 */
	String Regalo = "";
	// fin variables
	//-------------------------------------------------------------------------------------------------
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puntos2);
        String datosPuntos=accWS.ws_dameDatosPuntos();
        // A reply without "<RES>OK", or one that cannot be drawn, closes the screen at once.
        if(datosPuntos.indexOf("<RES>OK")==-1)finish();
        else{
        	if(!DibujaPantalla(datosPuntos))finish();
        }
    }

    @Override
    public void onResume(){
    	super.onResume();
        // Sets the normal button image again; click_SumarPuntos swaps it for the other image
        // before opening dialog 0.
        ImageView img=(ImageView)findViewById(R.id.btSumarPuntos);
        utl.AsignaImagen(img, R.drawable.nuevos_puntos_b);
    }
    
	/**
	 * Returns false on any parsing or view error so callers can close the screen, and true once
	 * both lists are rebuilt.
	 */
	private boolean DibujaPantalla(String datosPuntos) {
		try{
			Element ele=utl.dameElemento("MSG", datosPuntos);
			int pPropios=Integer.parseInt(utl.getTagValue("PPROPIOS", ele));
			int pGrupo=Integer.parseInt(utl.getTagValue("PGRUPO", ele));
			// Each gift is compared against own plus group points. Example: PPROPIOS 1200 and
			// PGRUPO 300 give a total of 1500, so a 2000-point gift is red and not clickable,
			// while a 1500-point gift is green.
			int pTotales=pPropios+pGrupo;
			DecimalFormat df=new DecimalFormat("###,###");
			TextView txtPropios=(TextView)findViewById(R.id.txtPuntosPropios);
			txtPropios.setText(df.format(pPropios));
			TextView txtGrupo=(TextView)findViewById(R.id.txtPuntosGrupo);
			txtGrupo.setText(df.format(pGrupo));
			TextView txtTotales=(TextView)findViewById(R.id.txtPuntosTotales);
			txtTotales.setText(df.format(pTotales));
			ViewGroup scv=(ViewGroup)findViewById(R.id.lyRegalos);
			// Old rows are removed first because this method runs again after each redemption;
			// without this the lists would repeat.
			scv.removeAllViews();
            ele=utl.dameElemento("REGALOS", datosPuntos);
            NodeList regalos=ele.getElementsByTagName("REGALO");
            for(int j=0;j<regalos.getLength();j++){
            	RelativeLayout lyRegalo=AnadeLineaRegalo();
            	int puntos=Integer.parseInt(utl.getTagValue("PUNTOS",(Element)regalos.item(j)));
            	TextView txt=(TextView)lyRegalo.findViewById(R.id.txtPuntosRegalo);
            	txt.setText(df.format(puntos));
            	if(pTotales<puntos)txt.setTextColor(Color.RED);
            	else txt.setTextColor(Color.GREEN);
            	txt=(TextView)lyRegalo.findViewById(R.id.txtTextoRegalo);
            	txt.setText(utl.getTagValue("TEXTO",(Element)regalos.item(j)));
            	if(pTotales<puntos){
                	txt.setTextColor(Color.RED);
                	// setClickable(false) blocks taps on gift text the total does not cover.
                	txt.setClickable(false);
            	}else{
                	txt.setTextColor(Color.GREEN);
                	txt.setClickable(true);
            	}
            	txt=(TextView)lyRegalo.findViewById(R.id.txtCaducidadRegalo);
            	txt.setText(utl.getTagValue("CADUCIDAD",(Element)regalos.item(j))+" días");
            	if(pTotales<puntos)txt.setTextColor(Color.RED);
            	else txt.setTextColor(Color.GREEN);
            }
        	ViewGroup lyConseguidos=(ViewGroup)findViewById(R.id.lyRegalosConseguidos);
            lyConseguidos.removeAllViews();
            Element eleLocalizadores=utl.dameElemento("LOCALIZADORES", datosPuntos);
            NodeList localizadores=eleLocalizadores.getElementsByTagName("LOCALIZADOR");
            for(int j=0;j<localizadores.getLength();j++){
            	RelativeLayout lyLocalizador=AnadeLineaRegaloConseguido();
            	TextView txt=(TextView)lyLocalizador.findViewById(R.id.txtTextoRegaloConseguido);
            	txt.setText(utl.getTagValue("TEXTO",(Element)localizadores.item(j)));
            	// The locator number is kept in the content description so that
            	// click_RegaloConseguido can read it back from the tapped view.
            	txt.setContentDescription(utl.getTagValue("NUMERO",(Element)localizadores.item(j)));
            	TextView txtCaducidad=(TextView)lyLocalizador.findViewById(R.id.txtCaducidadRegaloConseguido);
            	txtCaducidad.setText(utl.getTagValue("CADUCA",(Element)localizadores.item(j)));
            }
            // quitar notificacion si esta abierta
            try{
                // Cancels the notification whose id came in the starting intent. Without extras,
                // the exception is swallowed and drawing still counts as a success.
                Bundle extras=getIntent().getExtras(); 
                int notID=extras.getInt("notID");
                NotificationManager nm=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.cancel(notID);
            }catch(Exception e){}
			return true;
		}catch(Exception e){
			return false;
		}
	}

	private RelativeLayout AnadeLineaRegalo(){
    	LayoutInflater inflater = LayoutInflater.from(this);
		// Each row is inflated without a parent and then added, so each call appends one row to
		// lyRegalos and returns it to be filled in.
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.regalo_disponible, null, false);
        ViewGroup scv=(ViewGroup)findViewById(R.id.lyRegalos);
		scv.addView(relativeLayout);
		return relativeLayout;
	}
	
	private RelativeLayout AnadeLineaRegaloConseguido(){
    	LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.regalo_conseguido, null, false);
        ViewGroup scv=(ViewGroup)findViewById(R.id.lyRegalosConseguidos);
		scv.addView(relativeLayout);
		return relativeLayout;
	}

	public void click_SumarPuntos(View v){
        ImageView img=(ImageView)findViewById(R.id.btSumarPuntos);
        // Swaps the button image before dialog 0 opens; onResume sets the normal image again.
        utl.AsignaImagen(img, R.drawable.nuevos_puntos_w);
		showDialog(0);
	}

	public void click_RegaloDisponible(View v){
		Regalo=((TextView)v).getText().toString();
		showDialog(2);
	}
	
	public void click_RegaloConseguido(View v){
		// Reads the locator that DibujaPantalla stored in the content description, not the visible
		// text.
		LocalizadorRegalo=((TextView)v).getContentDescription().toString();
		showDialog(1);
	}
	
	/**
	 * Kept so the anonymous listeners can pass the activity to ProgressDialog.show.
	 */
	final Puntos puntos=this;
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch(id) {
		case 0: // PREGUNTA PARA SUMAR ENTRADAS POR localizador
			final TextView txtPregunta;
		    AlertDialog.Builder builderPregunta = new AlertDialog.Builder(this);
		    LayoutInflater inflater = this.getLayoutInflater();
		    builderPregunta.setIcon(R.mipmap.ic_launcher);
		    builderPregunta.setTitle("Localizador:");
		    final View viewPregunta=inflater.inflate(R.layout.dialogo_pregunta, null);
		    txtPregunta=(TextView)viewPregunta.findViewById(R.id.pregunta2);
		    txtPregunta.setHint("localizador");
		    txtPregunta.setInputType(InputType.TYPE_CLASS_NUMBER);
		    builderPregunta.setView(viewPregunta);
		    builderPregunta.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int id) {
		    		TextView txtPregunta=(TextView)viewPregunta.findViewById(R.id.pregunta2);
		        	String loc=txtPregunta.getText().toString();
		        	// Only an entry of exactly six characters is sent; the numeric input type set
		        	// above brings up a number keyboard.
		        	if(loc.length()==6){
			        	// Called directly in the click handler, unlike case 2, which uses a worker
			        	// thread.
			        	String res=accWS.ws_canjeaLocalizadorPuntos(loc);
			        	Element ele=utl.dameElemento("MSG", res);
			        	// A reply without MSG closes the screen. A RES other than OK is shown to
			        	// the user as the message itself.
			        	if(ele!=null){
			        		String resp=utl.getTagValue("RES", ele);
			        		if(resp.equals("OK")){
			        			Toast.makeText(getApplicationContext(), "La entrada se ha canjeado satisfactoriamente", Toast.LENGTH_LONG).show();
			                	// The successful reply is redrawn directly, so it must contain the
			                	// whole points data.
			                	if(!DibujaPantalla(res))finish();
			        		}else{
			        			Toast.makeText(getApplicationContext(), resp, Toast.LENGTH_LONG).show();
			        		}
			        	}else{
			        		Toast.makeText(getApplicationContext(), "Fallo al canjear.", Toast.LENGTH_LONG).show();
			        		finish();
			        	}
		        	}else{
		        		Toast.makeText(getApplicationContext(), "La longitud debe ser de 6 dígitos", Toast.LENGTH_LONG).show();
		        	}
		        }
		    });
		    builderPregunta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int button) {
		        }
		    });
			dialog=builderPregunta.create();
		    break;
		case 1: // MUESTRA EL LOCALIZADOR DEL REGALO ELEGIDO
			final View viewMuestra;
			final TextView txtMuestra;
		    AlertDialog.Builder builderMuestra = new AlertDialog.Builder(this);
		    LayoutInflater inflaterMuestra = this.getLayoutInflater();
		    builderMuestra.setIcon(R.mipmap.ic_launcher);
		    builderMuestra.setTitle("Localizador:");
		    viewMuestra=inflaterMuestra.inflate(R.layout.dialogo_muestra, null);
		    builderMuestra .setView(viewMuestra);
		    txtMuestra=(TextView)viewMuestra.findViewById(R.id.muestra);
	    	// This text covers only the first showing; onPrepareDialog updates it for later ones.
	    	txtMuestra.setText(LocalizadorRegalo);
		    builderMuestra.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int id) {
		        }
		    });
			dialog=builderMuestra.create();
		    break;
		case 2: // PREGUNTA PARA CANJEAR puntos POR LOCALIZADOR DE ENTRADAS
		    AlertDialog.Builder builderRegalo = new AlertDialog.Builder(this);
		    builderRegalo.setIcon(R.mipmap.ic_launcher);
		    builderRegalo.setTitle("Mensaje.");
		    builderRegalo.setMessage("Confirme que quiere canjear el regalo");
		    builderRegalo.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int id) {
		        	// Muestra el PROGRESSDIALOG
		            final ProgressDialog pd=ProgressDialog.show(puntos, "Procesando", "Espere unos segundos,,,", true, false);
		            // The web call runs off the UI thread, and every view change and Toast is sent
		            // back with runOnUiThread.
		            Thread thread=new Thread() {
		                @Override
		                public void run() {
		                	final String res=accWS.ws_dameLocalizadorRegalo(Regalo);
		                	final Element ele=utl.dameElemento("MSG", res);
		                	if(ele!=null){
		                		final String resp=utl.getTagValue("RES", ele);
			                	if(resp.equals("OK")){
			                		runOnUiThread(new Runnable() {
			                	        public void run() {
			                	        	if(!DibujaPantalla(res))finish();
			                	        }
			                	    });
			                	}else{
			                		// los Toast solo pueden mostrarse desde el hilo principal
			                		runOnUiThread(new Runnable() {
			                	        public void run() {
			                	        	Toast.makeText(getApplicationContext(), resp, Toast.LENGTH_SHORT).show();
			                	        }
			                	    });
			                	}
		                	}else{
		                		runOnUiThread(new Runnable() {
		                	        public void run() {
		                	        	Toast.makeText(getApplicationContext(), "Fallo al obtener el localizadoor.", Toast.LENGTH_SHORT).show();
		                	        	finish();
		                	        }
		                	    });
		                	}
		                    // Runs after the chosen branch's UI work has been queued, not
		                    // necessarily after that work has run.
		                    pd.dismiss();
		                }
		            };
		            thread.start();
		        }
		    });
		    builderRegalo.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int button) {
		        }
		    });
			dialog=builderRegalo.create();
		    break;
		default:
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dial) { 
		final TextView txtMuestra;
		switch(id){
		case 0: // PREGUNTA PARA SUMAR ENTRADAS POR localizador
			break;
		case 1: // MUESTRA EL LOCALIZADOR DEL REGALO ELEGIDO
			txtMuestra=(TextView)dial.findViewById(R.id.muestra);
			txtMuestra.setText(LocalizadorRegalo);
			break;
		case 2: // PREGUNTA PARA CANJEAR puntos POR LOCALIZADOR DE ENTRADAS
			break;
		default:
			break;
		}
	}

}
