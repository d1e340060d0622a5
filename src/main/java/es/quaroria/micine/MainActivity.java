/*
 * Startup menu screen that checks this device's registration with the server and loads the cinema
 * and recommended-film data into the shared Global state. It also sends taps on its icons to other
 * screens by intent action. onCreate runs its checks in order: restart the background service if
 * it looks stalled, fetch the server IP, query registration, then parse the reply. The first
 * failure closes the activity with a coded toast. Screens started for a result (registration 1,
 * promotions 2, account 3, email 4) report to onActivityResult, where a non-OK result from 1, 2 or
 * 4 closes this screen as well. onResume puts each menu icon back to its idle image, undoing the
 * highlighted image each click handler sets before it opens a screen.
 */
package es.quaroria.micine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.w3c.dom.Element;

public class MainActivity extends AppCompatActivity {

//===============================================
//MainActivity
//===============================================

	private final String modulo="InAc";

	/**
	 * Web-service helper used here for the server IP lookup and the registration check.
	 */
	private AccesoWS accWS = new AccesoWS(this);
	String versionName;
	/**
	 * Raw registration reply; other screens get it as the datosRegistro extra, and onResume
	 * reloads it from the global state.
	 */
	private String resultadoRegistro=""; 

	Global globalState = Global.getInstance();
	Util utl = new Util(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		globalState.setContexto(getBaseContext());

		utl.borraCartelesAntiguos();

		//Obtenemos el deviceID
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();
		// The uppercase ANDROID_ID identifies the device to the server in ws_CompruebaRegistro and
		// is later encoded by the barcode screen.
		globalState.setDeviceID(deviceId);
		//Obtenemos el versionName
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch	(Exception e) { 
			// Shown after the cinema name in the title label, so a failed lookup prints "??"
			// instead of stopping start-up.
			versionName="??";
		}
		
		try {

			// Milliseconds since the service last recorded a run; both values come from the global
			// state.
			long diferenciaTiempo=System.currentTimeMillis()-globalState.getTiempoUltimaEjecServicio();
			//Si el servicio lleva tiempo sin ejecutarse lo reiniciamos
			if ( (diferenciaTiempo > globalState.getUpdateInterval()*3) ) {
				// With an update interval of 60000 ms, the service is restarted only when more
				// than 180000 ms have passed since its last run. The old alarm is cancelled first,
				// so this PendingIntent keeps a single schedule.
				Intent serviceIntent2 = new Intent(this, ServicioMiCine2.class);
				stopService( serviceIntent2 );

	    		PendingIntent pintent = PendingIntent.getService( this, 0, serviceIntent2, 0 );
	    		AlarmManager alarm = (AlarmManager)getSystemService( Context.ALARM_SERVICE );
				alarm.cancel( pintent );
	    		// A trigger time of 0 on the elapsed-realtime clock is already past, so the first
	    		// run fires at once and then repeats every update interval, waking the device if
	    		// needed.
	    		alarm.setRepeating( AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, globalState.getUpdateInterval(), pintent );
			}

			//Obtenemos la IP del servidor
			globalState.setIPwico(accWS.IPServidorWico());
			// An empty server IP ends start-up with Error:1; finish does not return, but the else
			// branch is skipped.
			if (globalState.getIPwico().length()==0) {
				Toast.makeText(this, modulo+".Error:1",Toast.LENGTH_LONG).show();
				finish(); 
			}	
			else {
				Log.d("InicioActiviy","IPServidor="+globalState.getIPwico());
				boolean registrado = false;
			    //Comprobamos el registro con el servidor
				resultadoRegistro = accWS.ws_CompruebaRegistro(deviceId);

			    // A reply without <MSG> is treated as no contact with the server (Error:2).
			    if (resultadoRegistro.indexOf("<MSG>")==-1) {//No se ha podido acceder al servidor
					Toast.makeText(this, modulo+".Error:2",Toast.LENGTH_LONG).show();
					finish(); 
				}
			    else {
			    	// Without <RES>OK</RES> the device counts as unregistered and falls through to
			    	// the registration launch below.
			    	if (resultadoRegistro.indexOf("<RES>OK</RES>")==-1) Log.d("InicioActiviy","resultadoRegistro NO OK");
			    	else { //El registro es correcto
					    Log.d("InicioActiviy","resultadoRegistro OK");
			    		// For a registered device, <VERSION>NOK closes the screen before any data
			    		// is stored.
			    		if (resultadoRegistro.indexOf("<VERSION>NOK")!=-1) {//Version no valida
							Toast.makeText(this,"Version no valida. Debe actualizarla",Toast.LENGTH_LONG).show();
							finish(); 
							return;
			    		}
			    		else { //Mostramos los datos del cine
							registrado = true;
							// The full reply is kept in the global state so that onResume and
							// other screens can read it back.
							globalState.setDatosRegistro(resultadoRegistro);

							// User name, password and email come from the MSG element; the cinema
							// fields come from CINE_ACTUAL.
							Element mensaje = utl.dameElemento("MSG",resultadoRegistro);
							String usuario=utl.getTagValue("USUARIO",mensaje);
							String password=utl.getTagValue("PASSWORD",mensaje);
							String correo=utl.getTagValue("EMAIL",mensaje);
			
							Element cine_act = utl.dameElemento("CINE_ACTUAL",resultadoRegistro);	
							// Without a CINE_ACTUAL element there is no cinema to show, so the
							// screen closes with Error:3.
							if (cine_act==null) {
								Toast.makeText(this, modulo+".Error:3",Toast.LENGTH_LONG).show();
								finish(); 
								return;
							}
					        
					        TextView txt = (TextView)findViewById(R.id.lblCine);
					        txt.setText(utl.getTagValue("DESC",cine_act)+" "+versionName);
					        TextView txt1 = (TextView)findViewById(R.id.lblUsuarioConectado);
							txt1.setText(correo);

							//Asignamos los datos a las variables globales
							globalState.setUsuario(usuario);
							globalState.setPassword(password);
							globalState.setCorreo(correo);
							globalState.setCine(utl.getTagValue("ID",cine_act));
							globalState.setDescCine(utl.getTagValue("DESC",cine_act));
							globalState.setWEBCine(utl.getTagValue("WEB",cine_act));

							//Condiciones para los iconos de grupos y puntos
							if (utl.getTagValue("CONTROL_PUNTOS",cine_act).equals("N")) {
							    // A CONTROL_PUNTOS value of N hides both the groups and points
							    // icons; any other value leaves them visible.
							    ImageView img = (ImageView)findViewById(R.id.grupos);
							    img.setVisibility(View.INVISIBLE);
							    ImageView img1 = (ImageView)findViewById(R.id.puntos);
							    img1.setVisibility(View.INVISIBLE);
							}

							//Recuperamos los datos de la pelicula recomendada
							Element pelicula = utl.dameElemento("PELICULA",resultadoRegistro);
							globalState.setPelicula(pelicula);

							//Si no existe el array se crea
							if (globalState.getPeliculas()==null) {
								// The film list is built only when none exists yet, as a
								// one-element array from the PELICULA element; an existing list is
								// kept as it is.
								pelicula[] peli = new pelicula[1];
								peli[0] = new pelicula(this,utl.getTagValue("TITULO",pelicula),utl.getTagValue("CARTEL",pelicula),utl.getTagValue("SESIONES",pelicula),utl.getTagValue("TRAILER",pelicula),utl.getTagValue("WEB_DATOS",pelicula),utl.getTagValue("TITULO",pelicula),getBaseContext());
								globalState.setPeliculas(peli);
							}
			    		}			    			
			    	}

			        // Reached only after the <MSG> check passed, either unregistered or registered
			        // without an early return.
			        if (!registrado)  {// Se debe Registrar el usuario
						Log.d("InicioActiviy","No Registrado");
			        	if (resultadoRegistro.length()==0) {//Sin respuesta del servidor
			        		resultadoRegistro = accWS.ws_CompruebaRegistro("");
				    	    if (resultadoRegistro.indexOf("<MSG>")==-1) {
								Toast.makeText(this, modulo+".Error:2",Toast.LENGTH_LONG).show();
								finish(); 
								return;
							}
			        	    if (resultadoRegistro.indexOf("VERSION_NOK")!=-1) {
								Toast.makeText(this, "Version no valida. Debe actualizarla",Toast.LENGTH_LONG).show();
								finish(); 
								return;
			        	    }			        		
			        	}
						Log.d("InicioActiviy","No Registrado resultadoRegistro="+resultadoRegistro);
			        	// Request code 1 makes onActivityResult refresh the labels on success or
			        	// close this screen on any other result.
			        	final Intent i = new Intent("es.quaroria.NuevoRegistro");
			        	i.putExtra("datosRegistro",resultadoRegistro);
			        	final int request_Code = 1;
					    startActivityForResult(i, request_Code);			        	
			        }
			        else	        	
			        	if (!globalState.getCorreo().contains("@")) {//Se debe registrar el email
							// A stored email without '@' counts as missing, so the email screen
							// opens with request code 4.
							Log.d("InicioActiviy","No se tiene el correo");
			        		final Intent i = new Intent("es.quaroria.Correo");
			            	i.putExtra("datosRegistro",resultadoRegistro);
			        		final int request_Code = 4;
						    startActivityForResult(i, request_Code);			        	
			        	}
			    }			
			}
		}
		catch(Exception e){
			// Any exception during start-up closes the screen with Error:4.
			Toast.makeText(this, modulo+".Error:4",Toast.LENGTH_LONG).show();
			finish(); 
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reload the reply from the global state so that the click handlers pass the latest
		// registration data.
		resultadoRegistro = globalState.getDatosRegistro();

	    // Each icon goes back to its idle image, so an icon highlighted by a click looks
	    // unselected again on return.
	    ImageView img = (ImageView)findViewById(R.id.cartelera);
	    utl.AsignaImagen(img,R.drawable.cartelera_rojo);	    
	    ImageView img1 = (ImageView)findViewById(R.id.recomendada);
	    utl.AsignaImagen(img1,R.drawable.recomendada_rojo);	    
	    ImageView img2 = (ImageView)findViewById(R.id.promociones);
	    utl.AsignaImagen(img2,R.drawable.promociones_rojo);	    
	    ImageView img3 = (ImageView)findViewById(R.id.grupos);
	    utl.AsignaImagen(img3,R.drawable.grupos_rojo);	    
	    ImageView img4 = (ImageView)findViewById(R.id.puntos);
	    utl.AsignaImagen(img4,R.drawable.puntos_rojo);	    
	    ImageView img5 = (ImageView)findViewById(R.id.cuenta);
	    utl.AsignaImagen(img5,R.drawable.registro_rojo);	    
	    ImageView img6 = (ImageView)findViewById(R.id.btAyuda);
	    utl.AsignaImagen(img6, R.drawable.ayuda2_b);
	    ImageView img7 = (ImageView)findViewById(R.id.bonos);
	    utl.AsignaImagen(img7, R.drawable.bonos_rojo);
	}


	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		try {
			// On a successful registration, both labels are rebuilt from the global state; the
			// returned intent is not read.
			if (requestCode==1) {//Pantalla de registro
				if (resultCode==RESULT_OK) {
			        TextView txt = (TextView)findViewById(R.id.lblUsuarioConectado);
					txt.setText(globalState.getCorreo());				
			        txt = (TextView)findViewById(R.id.lblCine);
					txt.setText(globalState.getDescCine()+" "+versionName);
				} else finish();
			}
			else if (requestCode==2) {//Pantalla de Promociones
				// A non-OK result from the promotions screen, or from the email screen below,
				// closes this menu too.
				if (resultCode!=RESULT_OK) finish();
			}
			else if (requestCode==3) {//Pantalla de Cuenta
			}
			else if (requestCode==4) {//Pantalla de Correo
				if (resultCode!=RESULT_OK) finish();
			}
		}
		catch(Exception e){
			Toast.makeText(this, modulo+".Error:8",Toast.LENGTH_LONG).show();
			finish(); 
		}
	}

//===============================================

	public void btnCartelera_click(View v) {

		try {
		    // Only errors here show a toast; unlike start-up errors, they leave the menu open.
		    ImageView img = (ImageView)findViewById(R.id.cartelera);
		    utl.AsignaImagen(img,R.drawable.cartelera_verde);
	
			final Intent i = new Intent("es.quaroria.Cartelera");
			startActivity(i);
		}
		catch(Exception e){
			Toast.makeText(this, modulo+".Error:9",Toast.LENGTH_LONG).show();
		}
	}

	public void btnPeliculaRec_click(View v) {

		try {
			ImageView img = (ImageView)findViewById(R.id.recomendada);
			utl.AsignaImagen(img,R.drawable.recomendada_verde);
	
			// The recommended film is the first entry whose getRecomendada is true. Only its index
			// goes to the next screen, as posPeli, and that screen reads the same global array.
			if (globalState.getPeliculas()!=null) {
				int posPeli=-1;
				for (int i=0;i<globalState.getPeliculas().length;i++) 
					if (globalState.getPeliculas()[i].getRecomendada()) {
						posPeli=i;
						break;
					}
	
				if (posPeli!=-1) {
					Intent i = new Intent("es.quaroria.MostrarPeliculaRecomendada");
					i.putExtra("posPeli",posPeli);
					startActivity(i);
				}
				else Toast.makeText(this, "No hay pel\u00c3\u00adcula recomendada",Toast.LENGTH_LONG).show();
			}
			else Toast.makeText(this, "No hay pel\u00c3\u00adcula recomendada",Toast.LENGTH_LONG).show();
		}
		catch(Exception e){
			Toast.makeText(this, modulo+".Error:10",Toast.LENGTH_LONG).show();
		}
	}
	
	public void btnUltPromo_click(View v) {

		try {
			ImageView img = (ImageView)findViewById(R.id.promociones);
			utl.AsignaImagen(img,R.drawable.promociones_verde);
			Intent i = new Intent("es.quaroria.Promociones");
			// The promotions screen gets the reply through the global state rather than as an
			// extra.
			globalState.setDatosRegistro(resultadoRegistro);
			int request_Code = 2;
			startActivityForResult(i,request_Code);
		}	
		catch(Exception e){
			Toast.makeText(this, modulo+".Error:11",Toast.LENGTH_LONG).show();
		}
	}

	public void btnCuenta_click(View v) {

		try {

			ImageView img = (ImageView)findViewById(R.id.cuenta);
			utl.AsignaImagen(img,R.drawable.registro_verde);
			
			// An email containing '@' opens the account screen (request 3, result ignored);
			// otherwise the email screen opens (request 4), and its non-OK result closes this
			// menu.
			if (globalState.getCorreo().contains("@")) {
				final Intent i = new Intent("es.quaroria.Cuenta");
				i.putExtra("datosRegistro",resultadoRegistro);
	    		final int request_Code = 3;
				startActivityForResult(i, request_Code);					
			}
			else {
	    		final Intent i = new Intent("es.quaroria.Correo");
		    	i.putExtra("datosRegistro",resultadoRegistro);
	    		final int request_Code = 4;
				startActivityForResult(i, request_Code);			        	
		    }
		}
		catch(Exception e){
			Toast.makeText(this, modulo+".Error:12",Toast.LENGTH_LONG).show();
		}
	}

	public void btnGrupo_click(View v) {

		try {
			ImageView img = (ImageView)findViewById(R.id.grupos);
			utl.AsignaImagen(img,R.drawable.grupos_verde);	    
					
			// Groups and points get the reply as the datosRegistro extra and are started without a
			// result.
			Intent i = new Intent("es.quaroria.Grupos");
			i.putExtra("datosRegistro",resultadoRegistro);
			startActivity(i);
		}
		catch(Exception e){
			Toast.makeText(this, modulo+".Error:13",Toast.LENGTH_LONG).show();
		}			
	}
		            
	public void btnPuntos_click(View v) {

		try {
			ImageView img = (ImageView)findViewById(R.id.puntos);
			utl.AsignaImagen(img,R.drawable.puntos_verde);	    
	
	
	    	Intent i = new Intent("es.quaroria.Puntos");
			i.putExtra("datosRegistro",resultadoRegistro);
			startActivity(i);
		}
		catch(Exception e){
			Toast.makeText(this, modulo+".Error:14",Toast.LENGTH_LONG).show();
		}			
	}
		            
	public void btnBonos_click(View v) {
		
		try {
			ImageView img = (ImageView)findViewById(R.id.bonos);
			utl.AsignaImagen(img,R.drawable.bonos_verde);	    
	    	// Unlike groups and points, this screen is started with no extras.
	    	Intent i = new Intent("es.quaroria.BonosActivity");

	    	startActivity(i);
		}
		catch(Exception e){
			Toast.makeText(this, modulo+".Error:14",Toast.LENGTH_LONG).show();
		}			
	}

	public void btnAyuda_click(View v){
		try {
			ImageView img = (ImageView)findViewById(R.id.btAyuda);
			utl.AsignaImagen(img, R.drawable.ayuda2_w);

			final Intent i = new Intent("es.quaroria.Ayuda");
			startActivity(i);
		}
		catch(Exception e){
			Toast.makeText(this, modulo+".Error:15",Toast.LENGTH_LONG).show();
		}			
	}
}
