/*
 * On each broadcast it receives, schedules ServicioMiCine2 to be started repeatedly by
 * AlarmManager, waking the device if needed, at the interval returned by getUpdateInterval.
 */
package es.quaroria.micine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverBoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) { 
        
        Intent serviceintent=new Intent(context, ServicioMiCine2.class);
		
		PendingIntent pintent = PendingIntent.getService(context, 0, serviceintent, 0);
		
		AlarmManager alarm=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// Cancelling the matching PendingIntent first stops repeated broadcasts from stacking
		// alarms. A first trigger at elapsed time 0 is already past, so the service starts at
		// once.
		alarm.cancel(pintent);
		
		// Con este cancel hemos desactivado el servicio si existia
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,0,Global.getInstance().getUpdateInterval(), pintent);
        
    }    

}
