/*
 * Shows a titled page in a JavaScript-enabled WebView; the title and the page path both come from
 * intent extras.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

public class MostrarWEB extends Activity {
	private final String modulo="MoWe";
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	try{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.mostrar_web);
	    TextView txt=(TextView)findViewById(R.id.titulo);
	    txt.setText(getIntent().getStringExtra("titulo"));
	    WebView wv = (WebView) findViewById(R.id.webView1);
        wv.getSettings().setJavaScriptEnabled(true);
	    // The "url" extra is only a path, appended to a fixed host on port 82. A failure in setup
	    // shows MoWe.Error:1 instead.
	    wv.loadUrl("http://cines.example:82/"+getIntent().getStringExtra("url"));
    	}
    	catch(Exception e){
		Toast.makeText(MostrarWEB.this, "MoWe.Error:1", Toast.LENGTH_LONG).show();
    	}
	}
}
