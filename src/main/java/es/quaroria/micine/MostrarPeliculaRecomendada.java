/*
 * Shows the poster of one film from the global film array, picked by the posPeli extra, with
 * buttons to buy tickets, watch the trailer, open the info page, share the film or go back.
 * Opening the screen, viewing the trailer and each share are logged with ws_RegistraActividad
 * under the current cinema and user. onCreate sets posPeli and titulo, and the click handlers read
 * them; a failed lookup leaves titulo empty. When a notID extra is present, it cancels that
 * notification and decides where the home button goes.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import org.w3c.dom.Element;

public class MostrarPeliculaRecomendada  extends Activity {

//===============================================
//MostrarPeliculaRecomendada
//===============================================

	private final String modulo="MoPe";
	ProgressDialog dialogo;

	private AccesoWS accWS = new AccesoWS(this);
	Util utl = new Util(this);
	Global globalState = Global.getInstance();

	ImageView img;
	/**
	 * The ticket URL, the trailer log and the share texts all use this title.
	 */
	String titulo = "";
	/**
	 * Index into the global film array, taken from the posPeli extra.
	 */
	int posPeli = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
	
		    setContentView(R.layout.mostrarpelicularecomendada);
		    
	    	//Cancelamos la notificacion si la hubiera
	    	try {
	    		// A missing extras bundle throws here and is ignored; a missing notID key reads as
	    		// 0, so cancel(0) is called.
	    		int notID = getIntent().getExtras().getInt("notID");
	    		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	    		nm.cancel(notID);
	    	} catch (Exception e) {} //Ignoramos error por no recibir notID
	
	    	posPeli = getIntent().getExtras().getInt("posPeli");
	    	
	    	// A null global array or an out-of-range index throws instead and ends in Error:1.
	    	if (globalState.getPeliculas()[posPeli]==null) Toast.makeText(this, "No hay Recomendada.",Toast.LENGTH_LONG).show();
	    	else {
		    	//Obtenemos el titulo de la pelicula
		    	titulo = globalState.getPeliculas()[posPeli].getTitulo();
		    	//Dejamos información de la consulta de la pelicula
		    	accWS.ws_RegistraActividad(globalState.getCine(),globalState.getUsuario(), "ConsultaPelicula", titulo);
	
		    	// The poster bitmap comes from the film object in the global array, after the
		    	// ConsultaPelicula visit has been logged.
		    	ImageView img = (ImageView)findViewById(R.id.imgPeliculaRecomendada);
			    img.setImageBitmap(globalState.getPeliculas()[posPeli].getImagenCartel());
	    	}
	    }
		catch(Exception e){
			Toast.makeText(this, modulo+".Error:1",Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	    ImageView img = (ImageView)findViewById(R.id.btInfoPeli);
	    utl.AsignaImagen(img, R.drawable.info_b);
	    ImageView img1 = (ImageView)findViewById(R.id.btVerTrailer);
	    utl.AsignaImagen(img1, R.drawable.trailer_b);
	    ImageView img2 = (ImageView)findViewById(R.id.btInicio);
	    utl.AsignaImagen(img2, R.drawable.inicio_b);
	    ImageView img3 = (ImageView)findViewById(R.id.btComprar);
	    utl.AsignaImagen(img3, R.drawable.comprar_entradas_b);
	}
	
	public void btnComprar_click(View v) {
	    ImageView img = (ImageView)findViewById(R.id.btComprar);
	    utl.AsignaImagen(img, R.drawable.comprar_entradas_w);

	    // The ticket site's cinema code is the KTK tag of CINE_ACTUAL in the stored registration
	    // reply, not the cinema ID kept in the global state.
	    Element cine_act = utl.dameElemento("CINE_ACTUAL",globalState.getDatosRegistro());	
	    String cine = utl.getTagValue("KTK",cine_act);
	    try {
	    	// The title goes through utl.acondiciona, so spaces, '&' or '#' in it stay inside the
	    	// titulo parameter.
	    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+globalState.getIPwico()+":81/Pantallas/SesionesFuturas.aspx?titulo="+utl.acondiciona(titulo)+"&cine="+cine+"&directo=S"));
	    	// If no app can handle the URL, startActivity throws and the toast below is shown.
	    	startActivity(browserIntent);
	    }
	    catch (Exception e) {
	        Toast.makeText(this, "No application can handle this request."
	            + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
    	}
    }

	public void btnVerTrailer_click(View v) {
	    try {
		    ImageView img = (ImageView)findViewById(R.id.btVerTrailer);
		    utl.AsignaImagen(img, R.drawable.trailer_w);
			
			String trailer = globalState.getPeliculas()[posPeli].getTrailer();
			// An empty string or "-" means there is no trailer, and nothing is logged in that
			// case.
			if (trailer.equals("")||trailer.equals("-")) Toast.makeText(this, "No hay datos del trailer",Toast.LENGTH_LONG).show();				
		    else {
				//Dejamos informacion de la consulta del trailer
		 		accWS.ws_RegistraActividad(globalState.getCine(),globalState.getUsuario(), "VerTrailer", titulo);
		 	
			    Intent i = new Intent("es.quaroria.MostrarTrailer");
			    i.putExtra("trailer",trailer);
				startActivity(i);
		    }
	    }
		catch(Exception e){
			Toast.makeText(this, modulo+".Error:2",Toast.LENGTH_LONG).show();
		}
	}

	public void btnInfoPeli_click(View v) {
	    try {
		    ImageView img = (ImageView)findViewById(R.id.btInfoPeli);
		    utl.AsignaImagen(img, R.drawable.info_w);
			// The info screen receives the film's title and web-data URL as extras.
			Intent in=new Intent("es.quaroria.MostrarWEB");
			in.putExtra("titulo", globalState.getPeliculas()[posPeli].getTitulo());
			in.putExtra("url", globalState.getPeliculas()[posPeli].getWebDatos());
			startActivity(in);
	    }
		catch(Exception e){
			Toast.makeText(this, modulo+".Error:3",Toast.LENGTH_LONG).show();
		}
	}

	public void btnInicio_click(View v) {
	    try {
		    ImageView img = (ImageView)findViewById(R.id.btInicio);
		    utl.AsignaImagen(img, R.drawable.inicio_w);
	    	// A nonzero notID starts MainActivity; zero, which a missing key also gives, just
	    	// finishes back to the caller. A missing extras bundle throws into the catch, which
	    	// finishes too.
	    	int notID = getIntent().getExtras().getInt("notID");
	    	if (notID!=0) {
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
			} else finish(); 	    	
	    } catch (Exception e) {finish();}
	}


	//Twitter
	public void btnTwitter_click(View v) {
		// The three share buttons use the same two phrases; each one logs the share first and
		// silently ignores any exception.
		String linea1 = " te recomienda la pelicula: ";
		String linea2 = "Para verla descargate la APP de:";
	 	
		try {
			accWS.ws_RegistraActividad(globalState.getCine(),globalState.getUsuario(), "Twitter", titulo);
			Intent i = new Intent(Intent.ACTION_VIEW);
			// The tweet text joins the cinema name, linea1 and the title, each encoded by
			// acondiciona, then %0D as an encoded line break, then linea2 and the cinema web
			// address, which is appended unencoded.
			i.setData(Uri.parse("https://twitter.com/intent/tweet?text="+utl.acondiciona(globalState.getDescCine())+utl.acondiciona(linea1)+utl.acondiciona(titulo)+"%0D"+utl.acondiciona(linea2)+globalState.getWEBCine()));
			startActivity(i);
		} catch (Exception e) {}
	}
	//Facebook
	public void btnFacebook_click(View v) {
		String linea1 = " te recomienda la pelicula: ";
		String linea2 = "Para verla descargate la APP de:";

	 	try {
	 		accWS.ws_RegistraActividad(globalState.getCine(),globalState.getUsuario(), "Facebook", titulo);

			Intent fbIntent = new Intent(Intent.ACTION_SEND);
			fbIntent.setType("text/plain");
			// This plain-text body uses a real newline where the tweet URL uses %0D.
			String text = globalState.getDescCine()+linea1+titulo+"\n"+linea2+globalState.getWEBCine();
			// setPackage limits the send to that single app package before the chooser wraps it.
			fbIntent.setPackage("com.facebook.katana");
		    fbIntent.putExtra(Intent.EXTRA_TEXT, text);
		    startActivity(Intent.createChooser(fbIntent, "Share with"));
	    } catch (Exception e) {};
	}
	
	//Whatsapp
	public void btnWhatsapp_click(View v) {
		String linea1 = " te recomienda la pelicula: ";
		String linea2 = "Para verla descargate la APP de:";

	 	try {
	 		// Same text and flow as the previous share button, with a different target package and
	 		// logged action name.
	 		accWS.ws_RegistraActividad(globalState.getCine(),globalState.getUsuario(), "WhatsApp", titulo);
		
			Intent waIntent = new Intent(Intent.ACTION_SEND);
			waIntent.setType("text/plain");
			String text = globalState.getDescCine()+linea1+titulo+"\n"+linea2+globalState.getWEBCine();
			waIntent.setPackage("com.whatsapp");
		    waIntent.putExtra(Intent.EXTRA_TEXT, text);
		    startActivity(Intent.createChooser(waIntent, "Share with"));
	    } catch (Exception e) {};
	}
}
