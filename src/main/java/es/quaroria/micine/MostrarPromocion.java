/*
 * Shows one promotion picked from the registration XML kept in Global, using the promotion id
 * passed in the launching intent. onCreate finds the matching PROMOCION element and stores it in
 * Promocion, along with its description and id. It starts a background poster download, sets which
 * participate and locator widgets are visible, and logs the visit. The click handlers then read
 * the same Promocion, descPromo and idPromo to open the promotion's web page or its associated
 * film, request a locator, or share the promotion. dialogo is opened in onCreate and dismissed by
 * DownloadImageTask when the download ends.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MostrarPromocion extends Activity {
	private final String modulo="MoPr";
	private AccesoWS accWS=new AccesoWS(this);
	ImageView img;
	ProgressDialog dialogo;
	TextView mTextField;
	CountDownTimer cuentaAtras;
	Util utl=new Util(this);
	Global globalState=Global.getInstance();
	 String descPromo="";
	 String idPromo="";
	 /**
	  * Stays null until onCreate finds a PROMOCION whose ID_PROMO equals idPromo; the handlers
	  * check it or fail inside their try blocks.
	  */
	 Element Promocion=null;
	    @Override
	public void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.mostrarpromocion);
		Intent in=new Intent();
	    // RESULT_OK is the default result; btnParticipar replaces it with RESULT_CANCELED when the
	    // registration refresh fails.
	    setResult(Activity.RESULT_OK,in);
	    mTextField=(TextView) findViewById(R.id.lblCuenta);
	    // Counts down 300000 ms in 1000 ms steps, so the label shows 300, 299, … seconds and then
	    // "done!" after five minutes.
	    cuentaAtras = new CountDownTimer(300000, 1000) {
	     public void onTick(long millisUntilFinished) {
	       mTextField.setText(Integer.toString((int)(millisUntilFinished / 1000)));
	      }
	     public void onFinish() {
	       mTextField.setText("done!");
	      }
	    }.start();
	 	 try{
	 	    int notID=getIntent().getExtras().getInt("notID");
			NotificationManager nm = (NotificationManager) getSystemService(
            Context.NOTIFICATION_SERVICE);
			nm.cancel(notID);
	 	 }
 	 	 catch(Exception e){
			 // No viene por recibir notificación
 	 		}
	 	// Registration data flagged with <VERSION>NOK blocks the screen: a toast is shown and the
	 	// activity closes before any promotion lookup.
	 	if (globalState.getDatosRegistro().indexOf("<VERSION>NOK") != -1) {
	 		Toast.makeText(this,"Versi\u00f3n no v\u00e1lida. Debe actualizarla",Toast.LENGTH_LONG).show();
	    finish();
		}
	 else{
		idPromo=getIntent().getStringExtra("idPromo");
		try{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         DocumentBuilder db = dbf.newDocumentBuilder();
         // The whole registration string is parsed again as a UTF-8 DOM, and every PROMOCION
         // element is scanned in document order.
         Document doc = db.parse(new InputSource(new ByteArrayInputStream(globalState.getDatosRegistro().getBytes("utf-8"))));
         doc.getDocumentElement().normalize();
         NodeList promos = doc.getElementsByTagName("PROMOCION");
         for (int i = 0; i < promos.getLength(); i++) {
        	 // The first matching element wins. If idPromo is null, equals throws, the empty catch
        	 // swallows it, Promocion stays null, and the user gets the "No hay promoción" toast.
        	 if(idPromo.equals(utl.getTagValue("ID_PROMO",(Element)promos.item(i))))
        				{
        		Promocion=(Element)promos.item(i);
        		break;
        				}
         		}
         		}
         		catch(Exception e){
         		}
        	
		if(Promocion!=null)
			{
			String cartel=utl.getTagValue("CARTEL_PROMO",Promocion);
			this.descPromo=utl.getTagValue("DESC",Promocion);
			String id=utl.getTagValue("ID",Promocion);
      		// An empty CARTEL_PROMO or "-" means there is no poster, so no progress dialog or
      		// download is started.
      		if(!cartel.equals("")&&!cartel.equals("-"))
      		{
        	dialogo = ProgressDialog.show(this, "Descargando imagen.", "Espere...", true);
  	        // The poster URL is the server IP from Global on port 82 plus the CARTEL_PROMO path.
  	        new DownloadImageTask().execute("http://"+globalState.getIPwico()+":82/"+cartel);
      		}
        	
		if(globalState.getDatosRegistro().indexOf("PELICULA_PROMO")<0)
			{
			img=(ImageView) findViewById(R.id.btVerPeliAsociada);
			img.setVisibility(View.INVISIBLE);
			}
		else
		{
			img=(ImageView) findViewById(R.id.btVerPeliAsociada);
			img.setVisibility(View.INVISIBLE);
		}
        // A promotion with NUM_ENTRADAS "0" and IND_LOCALIZADOR "N" offers nothing to take part
        // in, so both the participate button and the locator label are hidden.
        if((utl.getTagValue("NUM_ENTRADAS",Promocion).equals("0")) && (utl.getTagValue("IND_LOCALIZADOR",Promocion).equals("N")))
        	{
			img=(ImageView) findViewById(R.id.btParticipar);
			img.setVisibility(View.INVISIBLE);
			TextView txt=(TextView) findViewById(R.id.lblLocalizador);
	        txt.setVisibility(View.INVISIBLE);
        	}
        // With IND_LOCALIZADOR "S", an empty LOCALIZADORES hides only the label, so the user can
        // still press participate. A non-empty value means a locator was already issued: the
        // button is hidden, the locator is shown, and the used mark appears only when USADOS is
        // "S".
        if(utl.getTagValue("IND_LOCALIZADOR",Promocion).equals("S"))
        	{
        	if (utl.getTagValue("LOCALIZADORES",Promocion).length() == 0)
        	{
    			TextView txt=(TextView) findViewById(R.id.lblLocalizador);
    	        txt.setVisibility(View.INVISIBLE);
        	}
        	else{
    			img=(ImageView) findViewById(R.id.btParticipar);
    			img.setVisibility(View.INVISIBLE);
    			TextView txt=(TextView) findViewById(R.id.lblLocalizador);
    	        txt.setText("Loc.: "+utl.getTagValue("LOCALIZADORES",Promocion));
    	        txt.setTextColor(Color.BLACK);
    	        txt.setVisibility(View.VISIBLE);
    	        if (utl.getTagValue("USADOS",Promocion).length() != 0)
    	        	if(utl.getTagValue("USADOS",Promocion).equals("S"))
    	        	{
    	        		 ImageView img=(ImageView) this.findViewById(R.id.imgLocUtilizado);
    				     img.setVisibility(View.VISIBLE);
    	        	}
        	} // fin if (utl.getTagValue("LOCALIZADORES",Promocion).length() == 0)
        	}
        else{
			// Any IND_LOCALIZADOR other than "S" hides the locator label.
			TextView txt=(TextView) findViewById(R.id.lblLocalizador);
	        txt.setVisibility(View.INVISIBLE);
        }
        // Registramos actividad
		accWS.ws_RegistraActividad(globalState.getCine(),globalState.getUsuario(),"ConsultaPromocion",utl.getTagValue("DESC",Promocion));
		}   // fin promocion!=null
		else{
			Toast.makeText(this,"No hay promoci\u00f3n.", Toast.LENGTH_LONG).show();
		}
	 }
		}
		catch(Exception e){
			// Any other failure in setup ends in this toast, and the activity stays open with
			// whatever was already set.
			Toast.makeText(this,"MoPr.Error:1", Toast.LENGTH_LONG).show();
		    }
	}
	    // La cuenta atrás no sigue con la pantalla cerrada
	    public void onDestroy(){
	        cuentaAtras.cancel();
	        super.onDestroy();
	    }
	    public void onResume(){
	        super.onResume();
			// The handlers switch each button to its "_w" image when pressed, so each resume puts
			// all four back to their "_b" images.
			ImageView img=(ImageView) this.findViewById(R.id.btInfoPromo);
		    utl.AsignaImagen(img,R.drawable.info_b);
			img=(ImageView) this.findViewById(R.id.btVerPeliAsociada);
		    utl.AsignaImagen(img,R.drawable.pelicula_b);
			img=(ImageView) this.findViewById(R.id.btParticipar);
		    utl.AsignaImagen(img,R.drawable.participa_b);
			img=(ImageView) this.findViewById(R.id.btInicio);
		    utl.AsignaImagen(img,R.drawable.inicio_b);
	    }
	 /* Descarga la imagen de la URL indicada */
	    private Bitmap DownloadImage(String URL)
		    {        
		        // Runs on the download task's background thread. A null stream from
		        // OpenHttpConnection yields a null bitmap, and so does an IOException, after the
		        // error toast is posted to the UI thread.
		        Bitmap bitmap = null;
		        InputStream in = null;        
		        try {
		            in = utl.OpenHttpConnection(URL);
		            if (in!=null)
		            	{
		                 bitmap = BitmapFactory.decodeStream(in);
		                 in.close();
		            	}
		            else
		            	bitmap=null;
		        	}
		        catch (final IOException e1) {
		        	// Se llama desde el hilo de la descarga: el Toast se muestra en el principal
		        	runOnUiThread(new Runnable() {
		        		public void run() {
	        		Toast.makeText(MostrarPromocion.this, "Fallo descargando imagen."+e1.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		        		}
		        	});
		        }
		        return bitmap;                
		    }
	    /** Called when the user clicks the Infopromo button */
		public void btnInfoPromo_click(View v) {
			Intent in;
			try{
			ImageView img=(ImageView) this.findViewById(R.id.btInfoPromo);
		    utl.AsignaImagen(img,R.drawable.info_w);
			// Opens the MostrarWEB screen by action, passing DESC as its title and WEB_DATOS as
			// the path that MostrarWEB appends to its own fixed host.
			if(Promocion!=null)
		     {
				    in=new Intent("es.quaroria.MostrarWEB");
			        in.putExtra("titulo",utl.getTagValue("DESC",Promocion));
			        in.putExtra("url", utl.getTagValue("WEB_DATOS",Promocion));
			        startActivity(in);
		     }
			}
			catch(Exception e){
				Toast.makeText(this,"MoPr.Error:2", Toast.LENGTH_LONG).show();
		    }
		}
	    /** Called when the user clicks the btVerPeliAsociada button */
		public void btnVerPeliAsociada_click(View v) {
			Intent i;
			try{
    		ImageView img=(ImageView) this.findViewById(R.id.btVerPeliAsociada);
		    utl.AsignaImagen(img,R.drawable.pelicula_w);
        		// Only the first PELICULA_PROMO child is used and stored in Global before the
        		// recommended-film screen starts. A null Promocion or a missing child throws here
        		// and shows MoPr.Error:3.
        		Element pelicula=(Element)Promocion.getElementsByTagName("PELICULA_PROMO").item(0);
     	        globalState.setPelicula(pelicula);
     	        i=new Intent("es.quaroria.MostrarPeliculaRecomendada");
        		startActivity(i);
			}
       	     catch(Exception e){
       	    	 	Toast.makeText(this, "MoPr.Error:3", Toast.LENGTH_LONG).show();
  	    		 }
		}
	    /** Called when the user clicks the btParticipar button */
		public void btnParticipar_click(View v) {
			try
			{
			ImageView img=(ImageView) this.findViewById(R.id.btParticipar);
		    utl.AsignaImagen(img,R.drawable.participa_w);
			if(Promocion!=null)
			{
			String loc;
			// The locator is requested by the promotion's ID_PROMO, and an empty reply counts as
			// failure.
			loc=accWS.ws_dameLocalizador(utl.getTagValue("ID_PROMO",Promocion));
			if(loc.length()!=0)
			{
			android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(MostrarPromocion.this);
			alertDialog.setMessage("Tu localizador es:"+loc+"\nInvita a tus amigos \na conseguirlo.");
			alertDialog.setTitle("Felicidades");
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialog.setCancelable(false); // This blocks the 'BACK' button
			alertDialog.setPositiveButton("WhatsApp", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	               // The WhatsApp button reuses the share handler with a null view, since that
	               // handler never reads its argument.
	               MostrarPromocion.this.btnWhatsapp_click(null);
	               }
	           });				
			alertDialog.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	               }
	           });
			alertDialog.show();
	        // After a locator is issued, the participate button is hidden and the locator is shown
	        // in the label, matching what onCreate shows when LOCALIZADORES is already filled.
	        img.setVisibility(View.INVISIBLE);
			TextView txt=(TextView) findViewById(R.id.lblLocalizador);
	        txt.setText("Localizador: "+loc);
	        txt.setTextColor(Color.BLACK);
	        txt.setVisibility(View.VISIBLE);
			}
			else
				Toast.makeText(this,"Fallo obteniendo localizador. Int\u00e9ntelo m\u00e1s tarde", Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(this, "MoPr.Error:5", Toast.LENGTH_LONG).show();
			// Actualizamos registro:
			String deviceID=globalState.getDeviceID();
		    // The registration is refreshed after every participate click, even when no locator
		    // was obtained. A reply without <MSG> closes the screen with RESULT_CANCELED;
		    // otherwise the new data replaces Global's copy, so later lookups see the issued
		    // locator.
		    String datosRegistro=accWS.ws_CompruebaRegistro(deviceID);
			if(datosRegistro.indexOf("<MSG>")==-1)
				{
				Intent i=new Intent();
			    setResult(Activity.RESULT_CANCELED,i);
			    finish();
			    }
			else
				globalState.setDatosRegistro(datosRegistro);
			}
		catch(Exception e){
			Toast.makeText(this,"MoPr.Error:4", Toast.LENGTH_LONG).show();
			}
	}
		/** Called when the user clicks the btInicio button */
		public void btnInicio_click(View v) {
			Intent i;
			try{
    		ImageView img=(ImageView) this.findViewById(R.id.btInicio);
		    utl.AsignaImagen(img,R.drawable.inicio_w);
			// A non-zero notID means the screen was opened from a notification, so MainActivity is
			// started. Zero, or missing extras that make getExtras throw, just closes this screen.
			int notID=getIntent().getExtras().getInt("notID");
        	if(notID!=0)
        	{
				i=new Intent(this,MainActivity.class);
				startActivity(i);
        	}
        	else
        		finish();
        	}
		 	catch(Exception e){
        		   finish();
		 		}
}
		/** Called when the user clicks the btFacebook button */
		public void btnFacebook_click(View v) {
	        String linea1="Promo en ";
	        String linea2="Para participar descargate la APP de:";
		try{
		    // Each share handler first logs the channel with idPromo, then builds "Promo en
		    // <cinema>:<description>", a newline, and the download line followed by the cinema's
		    // web address. Any failure is ignored silently.
		    accWS.ws_RegistraActividad(globalState.getCine(),globalState.getUsuario(),"Facebook",idPromo);
			 Intent fbIntent = new Intent(Intent.ACTION_SEND);
            fbIntent.setType("text/plain");
            String text = linea1 + globalState.getDescCine() +":"+ descPromo+"\n"+linea2 +globalState.getWEBCine();
            // Setting the package limits the send intent to that one app.
            fbIntent.setPackage("com.facebook.katana");
            fbIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(fbIntent, "Share with"));
        	}
            catch(Exception e){
            }
		}
		/** Called when the user clicks the btWhatsApp button */
		public void btnWhatsapp_click(View v) {
	        String linea1="Promo en ";
	        String linea2="Para participar descargate la APP de:";
		try{
		    accWS.ws_RegistraActividad(globalState.getCine(),globalState.getUsuario(),"WhatsApp",idPromo);
			 Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            String text = linea1 + globalState.getDescCine() +":"+ descPromo+"\n"+linea2 +globalState.getWEBCine(); 
            waIntent.setPackage("com.whatsapp");

            if (waIntent != null) {
                waIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(waIntent, "Share with"));
            }
        	}
            catch(Exception e){
            }

		}
		/** Called when the user clicks the btTwitter button */
		public void btnTwitter_click(View v) {
	        String linea1="Promo en ";
	        String linea2="Para participar descargate la APP de:";
		try{
		accWS.ws_RegistraActividad(globalState.getCine(),globalState.getUsuario(),"Twitter",idPromo);
        Intent i=new Intent(Intent.ACTION_VIEW);
        // Here the text goes into a URL query, so each part except the web address goes through
        // utl.acondiciona, and %0D stands in for the line break.
        i.setData(Uri.parse("https://twitter.com/intent/tweet?text="+utl.acondiciona(linea1) + utl.acondiciona(globalState.getDescCine()) +":"+ utl.acondiciona(descPromo)+"%0D"+utl.acondiciona(linea2) +globalState.getWEBCine()));
        startActivity(i);
		}
        catch(Exception e){
        	}
		}
		
		private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
			@Override
			protected Bitmap doInBackground(String... urls) {
			    // The download runs off the main thread. onPostExecute runs on the main thread,
			    // sets the poster only for a non-null bitmap, and dismisses dialogo either way.
			    return DownloadImage(urls[0]);
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				if(result!=null)
				{
				ImageView img;
				img=(ImageView) findViewById(R.id.imgPromocion);
			    img.setImageBitmap(result);
				dialogo.dismiss();
				}
				else{
					dialogo.dismiss();
					}
		}
}
}
