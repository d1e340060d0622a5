/*
 * Feeds a list of RowItemBono entries to a list view, one row per bono inflated from
 * R.layout.bono, showing the description, remaining uses and expiry. getView reuses recycled rows:
 * it finds the three TextViews once and keeps them in a ViewHolder stored as the row's tag.
 */
package es.quaroria.micine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomBaseAdapterBono extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy; getCount and getItem read it on every call.
     */
    Context context; List<RowItemBono> rowItemBonos;
    public CustomBaseAdapterBono(Context context, List<RowItemBono> items) {
        this.context = context;
        this.rowItemBonos = items;
    }
    
    private class ViewHolder {
            TextView txtDesc; TextView txtNumUsos;
            TextView txtCaducidad;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when no recycled one is offered; otherwise the row's holder
        // comes back from its tag.
        if (convertView == null) {
                convertView = mInflater.inflate(R.layout.bono, null);
                holder = new ViewHolder();
                holder.txtDesc = (TextView) convertView.findViewById(R.id.descBono);
                holder.txtNumUsos = (TextView) convertView.findViewById(R.id.numUsos);
                holder.txtCaducidad = (TextView) convertView.findViewById(R.id.caducidad);
                convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        RowItemBono rowItemBono = (RowItemBono) getItem(position);
        holder.txtDesc.setText(rowItemBono.getDescripcion());
        holder.txtNumUsos.setText(rowItemBono.getNumUsos());
        // The expiry is shown after the literal prefix "Caduca:".
        holder.txtCaducidad.setText("Caduca:" + rowItemBono.getCaducidad());
        return convertView;
    }

    @Override
    public int getCount() { return rowItemBonos.size(); }

    @Override
    public Object getItem(int position) { return rowItemBonos.get(position); }

    /**
     * Uses the position of the first equal item, so when items are duplicated the later copies
     * report the earlier index.
     */
    @Override
    public long getItemId(int position) { return rowItemBonos.indexOf(getItem(position)); }
}
