/*
 * Registration form that checks two matching emails, two matching passwords and a chosen cinema,
 * then registers through AccesoWS. The cinema and film-type lists come from the registration XML
 * passed in the "datosRegistro" extra, and are shown in dialogs built by onCreateDialog, which
 * write the choices back into cineSeleccionado and tiposSelec for onClickOK to read. A successful
 * reply fills Global with the user, cinema and registration data and returns RESULT_OK. Choosing
 * another account hands off to the login screen and returns whatever result it gives.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NuevoRegistro extends AppCompatActivity {
	private final String modulo="NuRe";
	Util utl=new Util(this);
	String datosRegistro;
	String nombresCines[],idCines[];
	boolean tiposSelec[];
	String tiposPeliculas[];
	/**
	 * -1 means no cinema has been picked; onClickOK refuses to register until the cinema dialog
	 * sets an index.
	 */
	int cineSeleccionado = -1;
	Global globalState = Global.getInstance();
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.nuevoregistro);
		// coger el registro actual cargado:
		datosRegistro=getIntent().getStringExtra("datosRegistro");

	}
	private boolean isEmailValid(String email) {
		if (email.length() < 6)
			return(false);		
		if(!email.contains("@") || !email.contains("."))
			return(false);
		String res=",!\u00a1\u00bf?=)(/&%|\u00ba\u00aa?$[]{}<>*+";
		for(int i=0;i<res.length();i++)
			{
			if(email.contains(res.substring(i, i+1)))
				return(false);
			}
		if(email.contains("\\"))
				return(false);
			
		return true;
	}	
	private boolean isPasswordValid(String password) {
		// At least six characters are needed: "12345" fails and "123456" passes.
		if(password.length()!=0)
			if (password.length() > 5)
				return true;
			else
				return false;
		else
			return false;
	}	
	public void onClickOK(View boton) {
    	EditText txtBox=(EditText)findViewById(R.id.txtCorreo1);
    	if(!isEmailValid(txtBox.getText().toString()))
    		{
    		Toast.makeText(getBaseContext(),"Campo correo 1 no v\u00e1lido.", Toast.LENGTH_LONG).show();
    		return;
    		}
    	txtBox=(EditText)findViewById(R.id.txtCorreo2);
    	if(!isEmailValid(txtBox.getText().toString()))
			{
		Toast.makeText(getBaseContext(),"Campo correo 2 no v\u00e1lido.", Toast.LENGTH_LONG).show();
		return;
			}
    	EditText txtBox1=(EditText)findViewById(R.id.txtCorreo1);
    	// At this point txtBox still holds the second email field. The two fields are compared
    	// untrimmed, but the trimmed text is what gets sent.
    	if(!txtBox1.getText().toString().equals(txtBox.getText().toString()))
    		{
    		Toast.makeText(getBaseContext(),"No coinciden los correos.", Toast.LENGTH_LONG).show();
    		return;
    		}
		String correo = txtBox1.getText().toString().trim();
    	txtBox1=(EditText)findViewById(R.id.txtPassword1);
    	if(!isPasswordValid(txtBox1.getText().toString()))
    		{
    		Toast.makeText(getBaseContext(),"Campo password 1 no v\u00e1lido.Tama\u00f1o m\u00ednimo 6", Toast.LENGTH_LONG).show();
    		return;
    		}
    	txtBox=(EditText)findViewById(R.id.txtPassword2);
    	if(!isPasswordValid(txtBox.getText().toString()))
			{
			Toast.makeText(getBaseContext(),"Campo password 2 no v\u00e1lido.Tama\u00f1o m\u00ednimo 6", Toast.LENGTH_LONG).show();
			return;
			}
    	// txtBox1 now refers to the first password field and txtBox to the second.
    	if(!txtBox1.getText().toString().equals(txtBox.getText().toString()))
    		{
    		Toast.makeText(getBaseContext(),"No coinciden los password.", Toast.LENGTH_LONG).show();
    		return;
    		}
		String password = txtBox1.getText().toString().trim();
		if(this.cineSeleccionado==-1)
    		{
    		Toast.makeText(getBaseContext(),"Debe seleccionar un cine.", Toast.LENGTH_LONG).show();
    		return;
    		}
		String cine=this.idCines[this.cineSeleccionado];
		String preferencias = "";
		// Sin abrir las preferencias no hay tipos: se registra sin preferencias
		for (int j = 0; this.tiposPeliculas != null && j < this.tiposPeliculas.length; j++) {
			if (this.tiposSelec[j]) {
				preferencias = preferencias+","+this.tiposPeliculas[j];
			}
		}
		if (preferencias.length()>0) preferencias=preferencias.substring(1);
		// Recogemos deviceID:
		String deviceId = globalState.getDeviceID();
		// Llamada al WS:
		AccesoWS accWS=new AccesoWS(getBaseContext());
		String resultadoRegistro=accWS.ws_Registra(correo, password, preferencias,cine,deviceId);
		// A reply without <MSG> is treated as unusable. A reply with <MSG> but no <RES>OK</RES>
		// shows the RES text from the server as the error.
		if(resultadoRegistro.indexOf("<MSG>")==-1)
			{
				Toast.makeText(this, "NuRe.Error:5", Toast.LENGTH_LONG).show();
				return;
			}
		if(resultadoRegistro.indexOf("<RES>OK</RES>")!=-1)
		{
			// OK
			Element mensaje=utl.dameElemento("MSG",resultadoRegistro);
			String usuario=utl.getTagValue("USUARIO",mensaje);
			globalState.setUsuario(usuario);
			globalState.setCorreo(correo);				
			globalState.setPassword(password);
			globalState.setDatosRegistro(resultadoRegistro);
	    	// Global is updated before CINE_ACTUAL is checked, so a missing cinema leaves the user
	    	// stored but keeps the form open with NuRe.Error:7.
	    	Element cine_act=utl.dameElemento("CINE_ACTUAL",resultadoRegistro);
			if(cine_act==null)
				Toast.makeText(this, "NuRe.Error:7", Toast.LENGTH_LONG).show();
			else{
				globalState.setCine(utl.getTagValue("ID",cine_act));
				globalState.setDescCine(utl.getTagValue("DESC",cine_act));
				globalState.setWEBCine(utl.getTagValue("WEB",cine_act));
				setResult(Activity.RESULT_OK);
				finish();
				}
		}
		else{
			Element mensaje=utl.dameElemento("MSG",resultadoRegistro);
			String formulario=utl.getTagValue("RES",mensaje);
			Toast.makeText(this, formulario, Toast.LENGTH_LONG).show();
		}
	}
	public void onClickCANCEL(View boton) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	public void onClickOtraCuenta(View boton) {
		Intent i=new Intent("es.quaroria.Login");
		startActivityForResult(i,1);
	}
	public void pref_click(View txt) {
		// Registration data without TIPOS, or without CINES in cine_click, cancels and closes the
		// form.
		Element tiposPelis=utl.dameElemento("TIPOS",datosRegistro);
		if(tiposPelis==null)
			{
			Toast.makeText(this, "NuRe.Error:2", Toast.LENGTH_LONG).show();
	    	Intent i=new Intent();
		    setResult(Activity.RESULT_CANCELED,i);
			finish();
			}
    	else{
  		 	 NodeList tipos=tiposPelis.getElementsByTagName("TIPO");
			 // El diálogo se crea una vez con estas listas: se llenan solo la primera vez, y al
			 // volver a abrirlo muestra y conserva lo ya marcado
			 if (this.tiposPeliculas==null) {
			 this.tiposPeliculas=new String[tipos.getLength()];
			 this.tiposSelec=new boolean[tipos.getLength()];
			 for (int i = 0; i < tipos.getLength(); i++) {
		    	// Each type name is the text of the first child node of its TIPO element.
		    	this.tiposPeliculas[i]=tipos.item(i).getChildNodes().item(0).getNodeValue();
		    	this.tiposSelec[i]=false;
			 }
			 }
			 this.showDialog(1);
    	}
	}
	public void cine_click(View txt) {
		Element cines=utl.dameElemento("CINES",datosRegistro);
		if(cines==null)
			{
			Toast.makeText(this, "NuRe.Error:2", Toast.LENGTH_LONG).show();
	    	Intent i=new Intent();
		    setResult(Activity.RESULT_CANCELED,i);
			finish();
			}
    	else{
			NodeList listaCines=cines.getElementsByTagName("CINE");
			 // The cinema names and ids are rebuilt on every click, in the same order, so one
			 // index points to both the name and its id.
			 this.nombresCines=new String[listaCines.getLength()];
			 this.idCines=new String[listaCines.getLength()];
			 for (int i = 0; i < listaCines.getLength(); i++) {
		    	this.nombresCines[i]=utl.getTagValue("DESC",(Element)listaCines.item(i));
		    	this.idCines[i]=utl.getTagValue("ID",(Element)listaCines.item(i));
			 }
			 this.showDialog(0);
    	}
	}	
    
    /**
     * Id 0 builds the single-choice cinema dialog and id 1 the multi-choice type dialog. Any other
     * id returns null. showDialog calls this only the first time for each id and reuses the dialog
     * afterwards.
     */
    protected Dialog onCreateDialog(int id) {
       AlertDialog alert;
       AlertDialog.Builder build = new AlertDialog.Builder(this);

       switch(id) {

          case 0:
             build.setIcon(R.mipmap.ic_launcher);
             build.setTitle("Seleccione su Cine:");
             build.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
    		 		 public void onClick(DialogInterface dialog, int button) {
    		 			if(NuevoRegistro.this.cineSeleccionado!=-1)
    		 			{
    		 		   TextView txtView = (TextView)findViewById(R.id.lblCineSeleccionado);
    		 				txtView.setText(NuevoRegistro.this.nombresCines[NuevoRegistro.this.cineSeleccionado]);
    		 			}
    		 			 
    		 		 }
    		 });
			 // -1 starts with no item checked. The index is stored as soon as an item is tapped,
			 // and Aceptar only copies the chosen name into the label.
			 build.setSingleChoiceItems(this.nombresCines,-1,new DialogInterface.OnClickListener() {
            	 public void onClick(DialogInterface dialog, int which) {
            		 NuevoRegistro.this.cineSeleccionado=which;
    		 		 }
    			 });
             alert=build.create();
             break;
          case 1:
              build.setIcon(R.mipmap.ic_launcher);
              build.setTitle("Seleccione sus Preferencias:");
              build.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
     		 		 public void onClick(DialogInterface dialog, int button) {
     		 		 }
     		});
			  // tiposSelec is both the initial checked state and the array the listener updates,
			  // so onClickOK reads the latest choices.
			  build.setMultiChoiceItems(this.tiposPeliculas,this.tiposSelec,new DialogInterface.OnMultiChoiceClickListener() {
             	 public void onClick(DialogInterface dialog, int which,boolean isChecked) {
                 NuevoRegistro.this.tiposSelec[which]=isChecked;
     		 		 }
     			 });
              alert=build.create();
              break;
          default:
          alert=null;
          break;
          }

       return alert;
       }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever result the login screen returns is passed straight to this form's caller, and
		// the form closes.
		setResult(resultCode);
		finish();
    }
}
