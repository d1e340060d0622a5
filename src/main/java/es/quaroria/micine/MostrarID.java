/*
 * Shows the device ID as two barcodes, one Code 128 and one Code 39 Mod 43. Each is drawn by
 * giving a TextView a barcode font from the assets and filling it with LinearFontEncoder output.
 * Before encoding, each "00" in the device ID is replaced by the first and last characters of the
 * user name in the global state.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.fenrevik.LinearFontEncoder;

public class MostrarID extends Activity {

//===============================================
//MostrarID
//===============================================

	private final String modulo="MostrarID";
	TextView mTextField; 
	Global globalState = Global.getInstance();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	    setContentView(R.layout.mostrarid);

	    try {
			TextView txtView = (TextView)findViewById(R.id.deviceID2);
			// The Code 128 barcode has its own try block, so a failure there still lets the Code
			// 39 barcode below be drawn.
			try {
				Typeface BarcodeFontFace;
				BarcodeFontFace = Typeface.createFromAsset(getAssets(), "Fonts/FenreVikSC128M.ttf");
				LinearFontEncoder BCEnc = new LinearFontEncoder();
				txtView.setTypeface(BarcodeFontFace);
				// Example: user "ABC" gives "AC", so ID "1200AF" is encoded as "12ACAF"; an empty
				// user name makes substring throw.
				String aux = globalState.getUsuario().substring(0,1)+globalState.getUsuario().substring(globalState.getUsuario().length()-1,globalState.getUsuario().length());
				txtView.setText(String.format("%s", BCEnc.Code128(globalState.getDeviceID().replace("00", aux), true)));
				// Black text on white gives the barcode full contrast whatever the theme.
				txtView.setBackgroundColor(Color.WHITE);
				txtView.setTextColor(Color.BLACK);
			} catch (Exception e) {}
	
	
			TextView txtView1 = (TextView)findViewById(R.id.deviceID);
			Typeface BarcodeFontFace;
			BarcodeFontFace = Typeface.createFromAsset(getAssets(), "Fonts/FenreVikHC39M.ttf");
			LinearFontEncoder BCEnc = new LinearFontEncoder();
			txtView1.setTypeface(BarcodeFontFace);
			String aux = globalState.getUsuario().substring(0,1)+globalState.getUsuario().substring(globalState.getUsuario().length()-1,globalState.getUsuario().length());
			txtView1.setText(String.format("%s", BCEnc.Code39Mod43(globalState.getDeviceID().replace("00", aux))));
			txtView1.setBackgroundColor(Color.WHITE);
			txtView1.setTextColor(Color.BLACK);
		}
		catch(Exception e){}
	}
}
