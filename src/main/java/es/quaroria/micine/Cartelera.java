/*
 * Shows the film listings for one of the next seven days. onCreate labels seven day views starting
 * with today, records the visit with the server and draws today's films. Tapping a day reads that
 * view's tag as a day offset and redraws. pintaCartelera fetches the sessions for that date and
 * stores pelicula objects in Global. It may put the recommended film from the registration data at
 * slot 0, then fills the list. OffsetPrimera records whether that slot is used, so list clicks map
 * back to Global's array.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Cartelera extends Activity implements AdapterView.OnItemClickListener {

	private final String modulo = "Cart";
	private AccesoWS accWS = new AccesoWS(this);
	private Util utl = new Util (getBaseContext());			// Utilidad para dameElemento y getTagValue
	Global g = Global.getInstance();
	/**
	 * The offset in days from today, where 0 is today. It is set from the tapped day view's tag.
	 */
	private int diaSeleccionado = 0;
	/**
	 * Set to 1 when Global's film array holds a hidden recommended film at slot 0, and 0
	 * otherwise. onItemClick adds it to the list position.
	 */
	private int OffsetPrimera = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartelera);
		
		DibujaDias();
		accWS.ws_RegistraActividad(g.getCine(), g.getUsuario(), "ConsultaCartelera", "");
		Toast.makeText(this, "Pulse en el título...", Toast.LENGTH_SHORT).show();
		pintaCartelera(diaSeleccionado);
	}	
	 
	private void DibujaDias(){
		String[] dias = {"Lunes","Martes","Miércol.","Jueves","Viernes","Sábado","Domingo"};
		

		Calendar cal = Calendar.getInstance();		//sacamos el número del día de hoy
		cal.setTime(new Date());
		int numDia = cal.get(Calendar.DAY_OF_WEEK); //1=domingo, 2=lunes.....
		// DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday. After subtracting one and mapping
		// 0 to 7, Monday is 1 and Sunday is 7, matching the order of dias.
		numDia--;
		if (numDia == 0) numDia = 7; //ponemos el domingo al final de la semana
		
		

		// For example, on a Thursday numDia is 4 and j starts at 3, so dia1 to dia7 read Jueves,
		// Viernes, Sábado, Domingo, Lunes, Martes, Miércol.
		int j = numDia - 1; //recorremos el array de días... sacando primero el dia actual
		for (int i=1; i<8; i++){
			if (i == 1){
				((TextView)findViewById(R.id.dia1)).setText(dias[j]);
			} else if (i == 2){
				((TextView)findViewById(R.id.dia2)).setText(dias[j]);
			} else if (i == 3){
				((TextView)findViewById(R.id.dia3)).setText(dias[j]);
			} else if (i == 4){
				((TextView)findViewById(R.id.dia4)).setText(dias[j]);
			} else if (i == 5){
				((TextView)findViewById(R.id.dia5)).setText(dias[j]);
			} else if (i == 6){
				((TextView)findViewById(R.id.dia6)).setText(dias[j]);
			} else if (i == 7){
				((TextView)findViewById(R.id.dia7)).setText(dias[j]);
			}
			j++;
			// After Domingo at index 6, the labels wrap round to Lunes at index 0.
			if (j==7){ //si volvemos atrás
			    j = 0; //el 0 es el lunes
			}
		}
		
		// Index 0 is dia1, which always shows today.
		FijaColorDias(0);
	}
	
	/**
	 * The parameter shadows the field. The view whose index (i-1) equals it gets a black
	 * background, and the other six are made transparent.
	 */
	private void FijaColorDias(int diaSeleccionado){
		//marcamos el día en el que estamos para dejarlo remarcado
		TextView text = null;
		for (int i=1;i<8;i++){
			if (i == 1){
				text = (TextView)findViewById(R.id.dia1);
			} else if (i == 2){
				text = (TextView)findViewById(R.id.dia2);
			} else if (i == 3){
				text = (TextView)findViewById(R.id.dia3);
			} else if (i == 4){
				text = (TextView)findViewById(R.id.dia4);
			} else if (i == 5){
				text = (TextView)findViewById(R.id.dia5);
			} else if (i == 6){
				text = (TextView)findViewById(R.id.dia6);
			} else if (i == 7){
				text = (TextView)findViewById(R.id.dia7);
			}
			if ((i-1) == diaSeleccionado){
				text.setBackgroundColor(Color.BLACK);
			} else {
				text.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}
	
	/**
	 * Each day view's tag must be an integer string giving its offset from today, or parseInt
	 * throws. The highlight here is set directly rather than through FijaColorDias.
	 */
	public void onClickDia(View v){
		((TextView)findViewById(R.id.dia1)).setBackgroundColor(Color.TRANSPARENT);
		((TextView)findViewById(R.id.dia2)).setBackgroundColor(Color.TRANSPARENT);
		((TextView)findViewById(R.id.dia3)).setBackgroundColor(Color.TRANSPARENT);
		((TextView)findViewById(R.id.dia4)).setBackgroundColor(Color.TRANSPARENT);
		((TextView)findViewById(R.id.dia5)).setBackgroundColor(Color.TRANSPARENT);
		((TextView)findViewById(R.id.dia6)).setBackgroundColor(Color.TRANSPARENT);
		((TextView)findViewById(R.id.dia7)).setBackgroundColor(Color.TRANSPARENT);
		((TextView)v).setBackgroundColor(Color.BLACK);
		


		diaSeleccionado = Integer.parseInt(((TextView) v).getTag().toString());
		pintaCartelera(diaSeleccionado);
	}

	 private void pintaCartelera(int diaSeleccionado){
	 
			Calendar cal = Calendar.getInstance();		//sacamos el número del día de hoy
			cal.setTime(new Date());
			// Moves forward by the offset. For example, offset 3 from 30/12 gives 02/01 of the
			// next year, formatted as dd/MM/yy for the request.
			cal.add(Calendar.DATE, diaSeleccionado);
			
			SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yy");
			String fecha = formateador.format(cal.getTime());
			
			
		 String err = "";
			String xml = accWS.ws_Sesiones(fecha);
			Element ele = utl.dameElemento("MSG", xml);
			// Only the presence of a MSG element decides success; no error field inside it is
			// checked.
			if (ele != null) {
				err = "OK";
			}
   	 if (err.equals("OK")){
			String tituloRec = "";
			// The recommended film is read from the PELICULA element of the registration data in
			// Global. If that element is absent, tituloRec stays empty.
			Element ele2 = utl.dameElemento("PELICULA",g.getDatosRegistro());
			if (ele2 != null){
				tituloRec = utl.getTagValue("TITULO", ele2);
			}

		   // Clearing the films first means a date with no PELICULA elements leaves null, which
		   // leads to the empty-list branch below.
		   g.setPeliculas(null);   
		   NodeList listaPelis = ele.getElementsByTagName("PELICULA");
		   if (listaPelis.getLength()>0){ //si hay alguna peli en esa fecha...se pintan
			   pelicula[] pelis;
			   // If the recommended title does not appear in the sessions XML, it is put at slot 0
			   // and OffsetPrimera becomes 1. The loop below then fills from slot 1. An empty title
			   // (no recommended film) is found at index 0, so nothing is put in.
			   if (xml.indexOf(tituloRec)<0){ // si no esta la recomendada
				   // For example, five films in the reply plus a missing recommended title give an
				   // array of six: the recommended film at slot 0 and the others at 1 to 5.
				   pelis = new pelicula[listaPelis.getLength()+1];
				   pelis[0] = new pelicula(this,utl.getTagValue("TITULO",ele2),utl.getTagValue("CARTEL",ele2),utl.getTagValue("SESIONES",ele2),utl.getTagValue("TRAILER",ele2),utl.getTagValue("WEB_DATOS",ele2),tituloRec,getBaseContext());
				   OffsetPrimera = 1;
			   }
			   else {
				   pelis = new pelicula[listaPelis.getLength()];
				   OffsetPrimera = 0;
			   }
			   for (int i = 0; i < listaPelis.getLength(); i++) {
				   pelis[i+OffsetPrimera] = new pelicula(this,utl.getTagValue("TITULO",(Element) listaPelis.item(i)),utl.getTagValue("CARTEL",(Element) listaPelis.item(i)),utl.getTagValue("SESIONES",(Element) listaPelis.item(i)),utl.getTagValue("TRAILER",(Element) listaPelis.item(i)),utl.getTagValue("WEB_DATOS",(Element) listaPelis.item(i)),tituloRec,getBaseContext());
			   	}
				g.setPeliculas(pelis);   
			}
			
			if (g.getPeliculas() != null) {
			   // Generamos hashtable de cartelesDescargados
				Hashtable<String,Boolean> cartelesEnTelefono = utl.dameListaCarteles();
			   for (int i = 0; i < g.getPeliculas().length; i++) {
				   if (cartelesEnTelefono.containsKey(g.getPeliculas()[i].getCartel())){
					   cartelesEnTelefono.put(g.getPeliculas()[i].getCartel(), true);
				   }
			   }

				List<pelicula> peliItems = new ArrayList<pelicula>();
				
				// Starting at OffsetPrimera keeps the recommended film out of the visible list, so
				// row p corresponds to Global index p + OffsetPrimera.
				for (int i = OffsetPrimera; i < g.getPeliculas().length; i++) {
					peliItems.add(g.getPeliculas()[i]);
				}

				ListView listView = (ListView) findViewById(R.id.listaPelis);
				CustomBaseAdapterPeli adapter = new CustomBaseAdapterPeli(this, peliItems);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
			}
			else{
				ListView listView = (ListView) findViewById(R.id.listaPelis);
				// A null adapter clears the list left from the previously shown day.
				listView.setAdapter(null);
			}   
   	 }
   	 else
   	 {
   		 Toast.makeText(getApplicationContext(),"Error accediendo a datos de las sesiones", Toast.LENGTH_LONG).show();
			ListView listView = (ListView) findViewById(R.id.listaPelis);
			listView.setAdapter(null);
   	 }   
	 	}
	 
	 
	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the film detail screen by action string. posPeli indexes g.getPeliculas(); for
		// example, with OffsetPrimera 1, tapping the first row sends 1.
		Intent in = new Intent("es.quaroria.MostrarPeliculaRecomendada");
		in.putExtra("posPeli", OffsetPrimera+position);
		startActivity(in);
	 }
}
