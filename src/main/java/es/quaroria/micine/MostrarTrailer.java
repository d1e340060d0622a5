/*
 * Plays a film trailer: onCreate sets the layout, gives the VideoView playback controls, points it
 * at the file named in the "trailer" extra on port 82 of the host kept in Global, and starts it.
 */
package es.quaroria.micine;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * Reproduce el trailer (extra "trailer"), un fichero del servidor del cine.
 */
public class MostrarTrailer extends Activity {
	/**
	 * Prefixes error toasts so the message shows which screen failed.
	 */
	private final String modulo="MoTr";
	Global globalState = Global.getInstance();

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	try{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.mostrar_trailer);
	    VideoView video = (VideoView) findViewById(R.id.videoTrailer);
	    video.setMediaController(new MediaController(this));
	    video.setVideoURI(Uri.parse("http://" + globalState.getIPwico() + ":82/" + getIntent().getStringExtra("trailer")));
	    video.start();
    	}
    	catch(Exception e){
		// Any failure in the steps above ends in this toast instead of a crash.
		Toast.makeText(this, modulo+".Error:1", Toast.LENGTH_LONG).show();
    	}
	}
}
