/*
 * Feeds a list of pelicula objects to a list view, one row per film from R.layout.pelicula with a
 * poster, a title and up to nine session times. Rows are recycled through a ViewHolder kept in the
 * view's tag, so getView sets every slot on each call: it fills one slot per session and hides the
 * rest.
 */
package es.quaroria.micine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomBaseAdapterPeli extends BaseAdapter {
    /**
     * The caller's list, read directly by getCount and getItem.
     */
    Context context; List<pelicula> rowItemPelis;
    public CustomBaseAdapterPeli(Context context, List<pelicula> items) {
        this.context = context;
        this.rowItemPelis = items;
    }
    
    private class ViewHolder {
            ImageView imgCartel;
            TextView txtTitulo;
            /**
             * Nine slots, horas1 to horas9; session i is written to slot i, so a film may have at
             * most nine sessions.
             */
            TextView[] txtHoras = new TextView[9];
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pelicula, null);
                holder = new ViewHolder();
                holder.imgCartel = (ImageView) convertView.findViewById(R.id.cartel);
                holder.txtTitulo = (TextView) convertView.findViewById(R.id.title);
                // Slots start hidden when a row is first built; the fill loop below shows only the
                // slots it uses.
                holder.txtHoras[0] = (TextView) convertView.findViewById(R.id.horas1); holder.txtHoras[0].setVisibility(View.INVISIBLE);
                holder.txtHoras[1] = (TextView) convertView.findViewById(R.id.horas2); holder.txtHoras[1].setVisibility(View.INVISIBLE);
                holder.txtHoras[2] = (TextView) convertView.findViewById(R.id.horas3); holder.txtHoras[2].setVisibility(View.INVISIBLE);
                holder.txtHoras[3] = (TextView) convertView.findViewById(R.id.horas4); holder.txtHoras[3].setVisibility(View.INVISIBLE);
                holder.txtHoras[4] = (TextView) convertView.findViewById(R.id.horas5); holder.txtHoras[4].setVisibility(View.INVISIBLE);
                holder.txtHoras[5] = (TextView) convertView.findViewById(R.id.horas6); holder.txtHoras[5].setVisibility(View.INVISIBLE);
                holder.txtHoras[6] = (TextView) convertView.findViewById(R.id.horas7); holder.txtHoras[6].setVisibility(View.INVISIBLE);
                holder.txtHoras[7] = (TextView) convertView.findViewById(R.id.horas8); holder.txtHoras[7].setVisibility(View.INVISIBLE);
                holder.txtHoras[8] = (TextView) convertView.findViewById(R.id.horas9); holder.txtHoras[8].setVisibility(View.INVISIBLE);
                convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        pelicula rowItemPeli = (pelicula) getItem(position);
        holder.imgCartel.setImageBitmap(rowItemPeli.getImagenCartel());
        holder.txtTitulo.setText(rowItemPeli.getTitulo());
        // Session i goes to slot i; for example sessions {"16:00","18:30","21:00"} show slots 0 to
        // 2, and the loop after this one hides slots 3 to 8.
        for (int i=0;i<rowItemPeli.getSesiones().length;i++) {
          holder.txtHoras[i].setText(rowItemPeli.getSesiones()[i]);
          holder.txtHoras[i].setVisibility(View.VISIBLE);
        }
        // Ocultamos las horas sobrantes de una fila reutilizada
        for (int i=rowItemPeli.getSesiones().length;i<holder.txtHoras.length;i++) {
          holder.txtHoras[i].setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getCount() { return rowItemPelis.size(); }

    @Override
    public Object getItem(int position) { return rowItemPelis.get(position); }

    /**
     * Uses the position of the first equal film, so duplicated entries report the earlier index.
     */
    @Override
    public long getItemId(int position) { return rowItemPelis.indexOf(getItem(position)); }
}
