package es.quaroria.micine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * showDialog como lo hace Android: crea el diálogo la primera vez y lo prepara en cada muestra.
 * El de Robolectric lo prepara antes de crearlo, y solo esa vez.
 */
@Implements(Activity.class)
public class ShadowDialogos extends ShadowActivity {
	@RealObject
	Activity actividad;
	/**
	 * Dialogs per id for this activity, so every showDialog with that id reuses the same Dialog.
	 */
	private final Map<Integer, Dialog> dialogos = new HashMap<>();

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		Dialog d = dialogos.get(id);
		if (d == null) {
			d = (Dialog) llama("onCreateDialog", id, null);
			// A null from onCreateDialog caches nothing, so the next call tries to create it
			// again.
			if (d == null) return false;
			// Created before onPrepareDialog runs, so its views already exist when prepare looks
			// them up.
			d.create();
			dialogos.put(id, d);
		}
		// Runs on every show, the first one included.
		llama("onPrepareDialog", id, d);
		d.show();
		return true;
	}

	private Object llama(String nombre, int id, Dialog d) {
		try {
			// Both methods are looked up on Activity, where they are protected. Invoking them on
			// the real object still runs the subclass's override.
			Method m = d == null ? Activity.class.getDeclaredMethod(nombre, int.class)
					: Activity.class.getDeclaredMethod(nombre, int.class, Dialog.class);
			m.setAccessible(true);
			return d == null ? m.invoke(actividad, id) : m.invoke(actividad, id, d);
		} catch (ReflectiveOperationException e) {
			// For an InvocationTargetException the cause is what the dialog code threw, so the
			// caller sees that exception.
			throw new RuntimeException(e.getCause());
		}
	}
}
