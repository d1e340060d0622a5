/*
 * Shows and edits the current user's group, using the web service through AccesoWS. onCreate logs
 * the visit and fetches the group data. Without "<RES>OK" in the response it hides every user row
 * and offers only group creation. Otherwise it stores the group id and whether the user is the
 * administrator, then fills up to MAX_USUS fixed rows of name and checkbox. The create, add and
 * delete buttons switch to a "_w" image when clicked, and onResume puts back the "_b" one. Each
 * action calls the service, toasts its reply and finishes the activity.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Grupos extends Activity {

	/**
	 * Prefix for error toasts, giving for example "Grp.Error:1".
	 */
	private final String modulo="Grp";
	private AccesoWS accWS= new AccesoWS(this);
	Global g=Global.getInstance();	
	Util utl= new Util(this);
	/**
	 * Number of user rows looked up by tag (usr1..usr20, chk1..chk20); views with these tags must
	 * exist in the scroll view, because each lookup result is used without a null check.
	 */
	private final int MAX_USUS=20;
	/**
	 * Filled from ID_GRUPO in onCreate and sent with the add-user and remove-users calls; it stays
	 * empty when the user has no group.
	 */
	String idGrupo="";
	/**
	 * True only when USU_ADM equals the current user; onClickEliminar uses it to choose between
	 * removing ticked users and leaving the group.
	 */
	boolean administrador=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grupos);
		
		accWS.ws_RegistraActividad(g.getCine(),g.getUsuario(),"Grupos","");
		String datosGrupo=accWS.ws_datosGrupo();
		try{
			// Membership is a plain substring test, so any response lacking "<RES>OK", including
			// error text, is handled as having no group.
			if (datosGrupo.indexOf("<RES>OK")==-1) {
				// No pertenece a un grupo
				OcultaUsuarios();
				((TextView)findViewById(R.id.idGrupo)).setVisibility(TextView.INVISIBLE);
				((ImageView) findViewById(R.id.buttonAnadirUsuario)).setVisibility(ImageView.INVISIBLE);
				((ImageView) findViewById(R.id.buttonCrearGrupo)).setVisibility(ImageView.VISIBLE);
				((ImageView) findViewById(R.id.buttonEliminar)).setVisibility(ImageView.INVISIBLE);
			}
			else {
				// Obtenemos las etiquetas GRUPO
				Element ele=utl.dameElemento("GRUPO", datosGrupo);
				idGrupo=utl.getTagValue("ID_GRUPO",ele);
				String usuAdm=utl.getTagValue("USU_ADM",ele);
				TextView txt= (TextView) findViewById(R.id.idGrupo);
				txt.setText(idGrupo);
				// The administrator may add users and tick members for removal; the delete button
				// is visible in both branches.
				if (usuAdm.equals(g.getUsuario())) {
					administrador=true;
					MuestraUsuarios(datosGrupo,true,usuAdm);
					((ImageView) findViewById(R.id.buttonAnadirUsuario)).setVisibility(ImageView.VISIBLE);
					((ImageView) findViewById(R.id.buttonCrearGrupo)).setVisibility(ImageView.INVISIBLE);
					((ImageView) findViewById(R.id.buttonEliminar)).setVisibility(ImageView.VISIBLE);
				}
				else {
					administrador=false;
					MuestraUsuarios(datosGrupo,false,usuAdm);
					((ImageView) findViewById(R.id.buttonAnadirUsuario)).setVisibility(ImageView.INVISIBLE);
					((ImageView) findViewById(R.id.buttonCrearGrupo)).setVisibility(ImageView.INVISIBLE);
					((ImageView) findViewById(R.id.buttonEliminar)).setVisibility(ImageView.VISIBLE);
				}
			}
		}
		catch (Exception e) {
			// Any exception in building the screen, such as a missing tag or view, shows this
			// toast and closes the activity.
			Toast.makeText(this, modulo+".Error:1" ,Toast.LENGTH_LONG).show();		
			finish();
		}
	}

	@Override
	public void onResume(){
		
		super.onResume();
		// Restauramos las imágenes de los botones
		ImageView img=(ImageView) findViewById(R.id.buttonAnadirUsuario);
		// The click handlers swap in the "_w" images, so coming back to the activity resets the
		// buttons to their normal look.
		utl.AsignaImagen(img,R.drawable.nuevo_usu_b);
		img=(ImageView) findViewById(R.id.buttonCrearGrupo);
		utl.AsignaImagen(img,R.drawable.crear_grupo_b);
		img=(ImageView) findViewById(R.id.buttonEliminar);
		utl.AsignaImagen(img,R.drawable.eliminar_b);
	}
	
	/**
	 * Parses the whole response with DOM rather than the utl helper, because it needs every
	 * USUARIO element and not just one.
	 */
	private void MuestraUsuarios(String datosGrupo, boolean administrador,String usuAdm) {

		// Obtenemos scrollview
		ScrollView scr=(ScrollView) findViewById(R.id.scrollView3);

		// Obtenemos las etiquetas USUARIO
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;
			db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(
					new ByteArrayInputStream(datosGrupo.getBytes("utf-8"))));
			// normalize merges adjacent text nodes, so item(0) of each USUARIO holds the whole
			// name.
			doc.getDocumentElement().normalize();

			// Obtenemos elementos USUARIO
			NodeList usus = doc.getElementsByTagName("USUARIO");

			// Row i uses the tags numbered i+1; the third USUARIO (i=2) fills usr3 and chk3, and
			// users after the twentieth are not shown.
			for (int i=0;i<MAX_USUS;i++) {
				// Obtenemos etiquetas
				TextView usu = (TextView) scr.findViewWithTag("usr"+String.valueOf(i+1));
				CheckBox chk = (CheckBox) scr.findViewWithTag("chk"+String.valueOf(i+1));
				if (i<usus.getLength()) {
					Node valor=usus.item(i);
					usu.setText(valor.getChildNodes().item(0).getNodeValue());
					usu.setVisibility(TextView.VISIBLE);
					if (administrador)
						chk.setVisibility(CheckBox.VISIBLE);
					else
						chk.setVisibility(CheckBox.INVISIBLE);
					// The administrator's own row is shown in red, by exact comparison with
					// USU_ADM.
					if (usuAdm.equals(valor.getChildNodes().item(0).getNodeValue())) {
						// Es el administrador
						usu.setTextColor(Color.RED);
					}
				}
				else {
					// Unused rows are hidden so the visibility check in onClickEliminar skips
					// them.
					usu.setVisibility(TextView.INVISIBLE);
					chk.setVisibility(CheckBox.INVISIBLE);
				}
			}
		}

		catch (Exception e) {

		}

	}
	
	/**
	 * Used when the user has no group, so no row stays on screen.
	 */
	private void OcultaUsuarios() {
		// Obtenemos scrollview
		ScrollView scr=(ScrollView) findViewById(R.id.scrollView3);
		// Hides every row, tags 1..MAX_USUS.
		for (int i=0;i<MAX_USUS;i++) {
			// Obtenemos etiquetas
			TextView usu = (TextView) scr.findViewWithTag("usr"+String.valueOf(i+1));
			CheckBox chk = (CheckBox) scr.findViewWithTag("chk"+String.valueOf(i+1));
			usu.setVisibility(TextView.INVISIBLE);
			chk.setVisibility(CheckBox.INVISIBLE);	
		}
	}
	
	public void onClickCrearGrupo(View v) {
		ImageView img=(ImageView) findViewById(R.id.buttonCrearGrupo);
		utl.AsignaImagen(img,R.drawable.crear_grupo_w);
		// Id 0 selects the create-group case in onCreateDialog.
		showDialog(0);
	}
	
	public void onClickAnadirUsuario(View v) {
		ImageView img=(ImageView) findViewById(R.id.buttonAnadirUsuario);
		utl.AsignaImagen(img,R.drawable.nuevo_usu_w);
		showDialog(1);
	}
	
	public void onClickEliminar(View v) {
		ImageView img=(ImageView) findViewById(R.id.buttonEliminar);
		utl.AsignaImagen(img,R.drawable.eliminar_w);
		// Obtenemos scrollview
		ScrollView scr=(ScrollView) findViewById(R.id.scrollView3);
		
		if (administrador) {
			String usuarios="";
			// Revisamos los usuarios marcados para borrarlos
			for (int i=0;i<MAX_USUS;i++) {
				// Obtenemos etiquetas
				TextView usu = (TextView) scr.findViewWithTag("usr"+String.valueOf(i+1));
				CheckBox chk = (CheckBox) scr.findViewWithTag("chk"+String.valueOf(i+1));
				// Only visible rows count, so a hidden row's checkbox state is ignored.
				if ((usu.getVisibility()==TextView.VISIBLE)&&(chk.isChecked())) {
					// Hay que borrar este usuario
					usuarios+=","+usu.getText();
				}
			}
			if (usuarios.length()>0) {
				// Drops the first comma, giving "ANA,LUIS"; when nothing is ticked no call is made
				// and the activity stays open.
				usuarios=usuarios.substring(1);
				String res=accWS.ws_borrarUsuariosGrupo(idGrupo, usuarios);
				Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
				finish();
			}	
		}
		else {
			// A member who is not the administrator leaves the group; no selection is needed.
			String res=accWS.ws_borrarmeDelGrupo();
			Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
    	AlertDialog dialog;
    	LayoutInflater inflater;
    	
        // The ids match the showDialog calls in the click handlers; any other id returns null.
        switch(id) {
        
        case 0: // Crear grupo
        
            AlertDialog.Builder build=new AlertDialog.Builder(this);
            inflater=getLayoutInflater();
            // Establecer titulo, contenido y botones del dialogo
            build.setIcon(R.mipmap.ic_launcher);
            build.setTitle("Nombre del grupo:");
            // The inflated view is kept so the Accept listener can read the typed name from it.
            View view=inflater.inflate(R.layout.dialogo_pregunta, null);
            build.setView(view);	       				      
            build.setPositiveButton("Aceptar", new android.content.DialogInterface.OnClickListener() {
       			@Override
       			public void onClick(DialogInterface dialog, int button) {
       				TextView txtView = (TextView) view.findViewById(R.id.pregunta2);
       				String nombre=txtView.getText().toString();
       				if (nombre.length()>0) {
       					// The name is sent upper-cased; an empty name closes the dialog with no
       					// call and keeps the activity open.
       					String res=accWS.ws_creaGrupo(nombre.toUpperCase());
       					Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
						finish();
       				}       				
       			}
        	});           
               
            build.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
   				@Override
   				public void onClick(DialogInterface dialog, int button) {

   				}
           	});
        
            dialog=build.create();
            
            return(dialog);
        
        case 1: // Añadir usuario
            
            AlertDialog.Builder build2=new AlertDialog.Builder(this);
            inflater=getLayoutInflater();
            // Establecer titulo, contenido y botones del dialogo
            build2.setIcon(R.mipmap.ic_launcher);
            build2.setTitle("Nombre del usuario:");
            View view2=inflater.inflate(R.layout.dialogo_pregunta, null);
            build2.setView(view2);	       				      
            build2.setPositiveButton("Aceptar", new android.content.DialogInterface.OnClickListener() {
       			@Override
       			public void onClick(DialogInterface dialog, int button) {
       				TextView txtView = (TextView) view2.findViewById(R.id.pregunta2);
       				String nombre=txtView.getText().toString();
       				if (nombre.length()>0) {
       					// Adds the upper-cased user name to the group held in idGrupo.
       					String res=accWS.ws_anadirUsuarioGrupo(idGrupo,nombre.toUpperCase());
       					Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
						finish();
       				}       				
       			}
        	});           
               
            build2.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
   				@Override
   				public void onClick(DialogInterface dialog, int button) {

   				}
           	});
        
            dialog=build2.create();
            
            return(dialog);
        
        }
        return (null);
    }
}
