/*
 * Shows the signed-in user's account screen, reading the user's email, cinema name and user id
 * from the shared Global singleton, animating the user id and drawing a QR code built from "B"
 * plus that id. onCreate reads the film-type list from the "datosRegistro" intent extra into
 * tiposPeliculas and a parallel tiposSelec array. The preferences dialog edits tiposSelec, and
 * onClickOK sends the chosen types to the web service. The other buttons ask the service to mail
 * the password, open the password-change dialog, or launch a login screen whose result this
 * activity passes on before closing. onCreateDialog picks a dialog by id: 0 for the password
 * change and 1 for the preferences.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Cuenta extends AppCompatActivity {
	
	private final String modulo="Cu";
	/**
	 * Side in pixels of the square requested from the QR writer, used for both width and height.
	 */
	public final static int QRcodeWidth = 500 ;
	/**
	 * Created during field initialisation with this activity as its context; used to pull elements
	 * out of the registration XML.
	 */
	Util utl = new Util(this);
	/**
	 * tiposPeliculas[i] is a film type's text and tiposSelec[i] says whether it is ticked;
	 * onCreate sizes both arrays alike, and tiposSelec is also the live checked state of the
	 * preferences dialog.
	 */
	String[] tiposPeliculas;
	boolean[] tiposSelec;
	String[] idCines;
	String[] nombresCines;
	/**
	 * Set only by the preferences dialog's Aceptar button; onClickOK contacts the web service only
	 * when this is true.
	 */
	boolean haCambiadoPreferencias;
	String datosRegistro;
	int cineSeleccionado=-1;
    /**
     * Process-wide singleton shared with the other screens, holding user, email, password, device
     * ID and cinema.
     */
    Global globalState = Global.getInstance();
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.cuenta);
                TextView txt = (TextView)findViewById(R.id.lblCorreo);
                txt.setText(globalState.getCorreo());
                TextView txt1 = (TextView)findViewById(R.id.lblCineSeleccionado);
                txt1.setText(globalState.getDescCine());

                // Registration XML handed in by the launching screen under the key
                // "datosRegistro"; the film types are read from its TIPOS element.
                datosRegistro = this.getIntent().getStringExtra("datosRegistro");

            Element tiposPelis = utl.dameElemento("TIPOS", datosRegistro);
            // Without a TIPOS element no preference list can be built, so the screen shows an
            // error, returns RESULT_CANCELED to its caller and closes, skipping the rest of setup.
            if (tiposPelis==null) {
                Toast.makeText(this, "Cu.Error:2",Toast.LENGTH_LONG).show();
                Intent i = new Intent();
                setResult(Activity.RESULT_CANCELED, i);
                finish();
            } else {
                NodeList tipos = tiposPelis.getElementsByTagName("TIPO");
                tiposPeliculas = new String[tipos.getLength()];
                tiposSelec = new boolean[tipos.getLength()];
                for (int i = 0 ; i < tipos.getLength(); i++) {
                    // Each TIPO contributes the value of its first child node, its text; for
                    // example <TIPOS><TIPO>Drama</TIPO><TIPO>Terror</TIPO></TIPOS> gives
                    // tiposPeliculas {"Drama","Terror"} with both unticked.
                    tiposPeliculas[i] = tipos.item(i).getChildNodes().item(0).getNodeValue();
                    tiposSelec[i] = false;
                }
                // Starts false so that pressing OK without confirming the preferences dialog sends
                // nothing.
                haCambiadoPreferencias = false;
                TextView txt2 = (TextView)findViewById(R.id.idUsuario);
                txt2.setText(globalState.getUsuario());
                //Tratamos de montar el QR con datos del Usuario--
                try {
                    // Any exception from encoding, WriterException included, is swallowed below,
                    // so the screen still opens without a QR image; a null bitmap returned for
                    // rejected input is passed to the ImageView as is.
                    Bitmap bmp = TextToImageEncode("B" + globalState.getUsuario());
                    ImageView myImage = (ImageView) findViewById(R.id.imageQR);
                    myImage.setImageBitmap(bmp);

                } catch(Exception e) {
                }

                // Starts the rotation on the user-id label that was filled in above.
                RunAnimation();
            }
        }
        
    /**
     * Encodes Value as a QR_CODE BitMatrix of QRcodeWidth square and paints it into a bitmap, one
     * pixel per matrix cell, with set cells in QRCodeBlackColor and the others in
     * QRCodeWhiteColor. It returns null when the writer rejects the input with
     * IllegalArgumentException; a WriterException goes to the caller.
     */
    Bitmap TextToImageEncode(String Value) throws WriterException {
            BitMatrix bitMatrix;
            try {
                bitMatrix = new MultiFormatWriter().encode(
                        Value,
                        BarcodeFormat.QR_CODE,
                        QRcodeWidth, QRcodeWidth, null
                );

            } catch (IllegalArgumentException e) {

                return null;
            }
            int bitMatrixWidth = bitMatrix.getWidth();

            int bitMatrixHeight = bitMatrix.getHeight();

            // Row-major buffer: the cell at (x, y) goes to index y * width + x, so with width 500
            // the cell (3, 2) lands at 1003.
            int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

            for (int y = 0; y < bitMatrixHeight; y++) {
                int offset = y * bitMatrixWidth;

                for (int x1 = 0; x1 < bitMatrixWidth; x1++) {

                    pixels[offset + x1] = bitMatrix.get(x1, y) ?
                            getResources().getColor(R.color.QRCodeBlackColor):getResources().getColor(R.color.QRCodeWhiteColor);
                }
            }
            // ARGB_4444 keeps each pixel in 16 bits; setPixels converts the int colours from the
            // buffer into that format as it copies them in.
            Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

            // The stride is QRcodeWidth, the width asked of the writer, which bitMatrixWidth keeps
            // for any QR code.
            bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * Replays R.anim.rotate on the user-id label: reset rewinds the loaded animation, and
     * clearAnimation drops any animation still attached before the new one starts.
     */
    private void RunAnimation() {
        Animation mAnimation = AnimationUtils.loadAnimation(this,R.anim.rotate);
        mAnimation.reset();
        TextView tv = (TextView) findViewById(R.id.idUsuario);
        tv.clearAnimation();
        tv.startAnimation(mAnimation);
    }

    /**
     * Accepts passwords of six or more characters: "abcde" (5) fails and "abcdef" (6) passes.
     */
    private boolean isPasswordValid(String password) {
        if ((password.length()!=0) && (password.length()>5)) return true;
        else return false;
    }

    /**
     * Sends the preferences only if the dialog was confirmed, then returns RESULT_OK and closes
     * whether or not the service call succeeded.
     */
    public void onClickOK(View boton) {
        if (haCambiadoPreferencias) {
            String preferencias = "";
            // Builds the list with a leading comma: ticks {true,false,true} over
            // {"Drama","Comedia","Terror"} give ",Drama,Terror", which substring(1) below trims to
            // "Drama,Terror"; with nothing ticked the string stays empty.
            for (int j=0;j<tiposPeliculas.length;j++) { if (tiposSelec[j]) preferencias = preferencias + "," + tiposPeliculas[j]; }
            if (preferencias.length()>0) preferencias = preferencias.substring(1);
            // Actualizamos las preferencias en el WebService-------------------------------------------
            AccesoWS accWS = new AccesoWS(getBaseContext());        
            // The preferences go in the third argument with the first two left empty, together
            // with the device ID from Global.
            String res = accWS.ws_ActualizaRegistro("","",preferencias, globalState.getDeviceID());
            // Success means the substring "<MSG><RES>OK" appears anywhere in the reply. The reply
            // then becomes Global's registration data, which also makes Global rebuild its bono
            // list from it.
            if (res.indexOf("<MSG><RES>OK")!=-1) {
                globalState.setDatosRegistro(res);
                Toast.makeText(getBaseContext(),"Preferencias Actualizadas.",Toast.LENGTH_LONG).show();
            } else Toast.makeText(getBaseContext(),"Error en la actualizaciÃ³n de las preferencias.",Toast.LENGTH_LONG).show();
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Asks the web service to mail the password to the account's email, then shows the sent
     * message, returns RESULT_OK and closes without looking at the call's reply.
     */
    public void onClickRecordar(View boton) {
        AccesoWS accWS = new AccesoWS(getBaseContext());
        accWS.ws_RecordarPassword(globalState.getCorreo());
        Toast.makeText(getBaseContext(),"Se ha enviado un correo con la contraseÃ±a a su cuenta",Toast.LENGTH_LONG).show();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Opens the screen registered for the action "es.quaroria.Login" with request code 1; its
     * outcome arrives in onActivityResult.
     */
    public void onClickOtraCuenta(View boton) { 
        Intent i = new Intent("es.quaroria.Login");
        int request_Code = 1;
        startActivityForResult(i, request_Code); 
    }

    /**
     * Dialog id 0 is the password change built in onCreateDialog.
     */
    public void onClickCambiarPassword(View boton){ showDialog(0); }

        
    /**
     * Dialog id 1 is the multi-choice list of film types.
     */
    public void pref_click(View txt) { showDialog(1); }

    /**
     * Builds the dialog for the id given to showDialog; any id other than 0 or 1 returns null.
     * Android's managed dialogs call this only the first time an id is shown, so later calls reuse
     * the same dialog, with its captured view and tiposSelec array.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog=null;
        switch(id) {
            case 0:
                AlertDialog.Builder build1 = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                build1.setIcon(R.mipmap.ic_launcher);
                build1.setTitle("Cambio Password");
                // Captured as final so the Aceptar listener can read the three password fields
                // from this inflated layout.
                final View view = inflater.inflate(R.layout.dialogo_password,null);
                build1.setView(view);
                build1.setPositiveButton("Aceptar",
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int button) {
                                    TextView txtView = (TextView) view.findViewById(R.id.passwordAnt);
                                    String pAnt = txtView.getText().toString();
                                    // The checks run in order and stop at the first failure, each
                                    // with its own message: the old password must equal the one in
                                    // Global, the new one must be at least six characters, and the
                                    // two new entries must match.
                                    if (!pAnt.equals(globalState.getPassword())) {
                                        Toast.makeText(getBaseContext(), "Password erroneo", Toast.LENGTH_LONG).show();
                                    } else {
                                        TextView txtView1 = (TextView) view.findViewById(R.id.password1);
                                        String p1 = txtView1.getText().toString();
                                        if (!isPasswordValid(p1)) {
                                            Toast.makeText(getBaseContext(), "Campo password 1 no vÃ¡lido.TamaÃ±o mÃ­nimo 6", Toast.LENGTH_LONG).show();
                                        } else {
                                            TextView txtView2 = (TextView) view.findViewById(R.id.password2);
                                            String p2 = txtView2.getText().toString();
                                            if (!p1.equals(p2)) {
                                                Toast.makeText(getBaseContext(), "No coinciden los password.", Toast.LENGTH_LONG).show();
                                            } else {
                                                // Actualizamos las passwords en el WebService-------------------------------------------
                                                AccesoWS accWS = new AccesoWS(getBaseContext());
                                                // The new password goes in the second argument with
                                                // the other fields empty; as with preferences, a
                                                // reply containing "<MSG><RES>OK" replaces the
                                                // registration data in Global.
                                                String res = accWS.ws_ActualizaRegistro("",p1,"", globalState.getDeviceID());
                                                if (res.indexOf("<MSG><RES>OK") != -1) {
                                                    globalState.setDatosRegistro(res);
                                                    Toast.makeText(getBaseContext(), "Password Actualizado.", Toast.LENGTH_LONG).show();
                                                }
                                                else Toast.makeText(getBaseContext(), "Error en la actualizaciÃ³n del password.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }
                         });
                         // Cancelar only lets the dialog close.
                         build1.setNegativeButton("Cancelar",
                            new DialogInterface.OnClickListener() {
                                                                

                                public void onClick(DialogInterface dialog, int button) {
                                    //do nothing
                                }
                            });
                         dialog = build1.create();
                    break;
            case 1:
                AlertDialog.Builder build = new AlertDialog.Builder(this);
                build.setIcon(R.mipmap.ic_launcher);
                build.setTitle("Seleccione sus Preferencias:");
                build.setPositiveButton("Aceptar",
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int button) {
                                        // Only this confirmation marks the preferences for
                                        // sending; the ticks are already in tiposSelec by then.
                                        haCambiadoPreferencias = true;
                                }
                         });

                // tiposSelec supplies the initial ticks and is written on every toggle, so it
                // follows the checkboxes even if the dialog is closed without Aceptar.
                build.setMultiChoiceItems(tiposPeliculas, tiposSelec,new DialogInterface.OnMultiChoiceClickListener() {
                                public void onClick(DialogInterface dialog, int which,boolean isChecked) {
                                        tiposSelec[which] = isChecked;
                                }
                });
                dialog = build.create();
                break;
          }
          return dialog;
        
        }
        /**
         * Passes the login screen's result code straight to this activity's caller and closes,
         * whatever the request code.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) { 
                setResult(resultCode);
                finish(); 
        }
}
