/*
 * Lists the bonos held in Global. Tapping a row toggles a history panel inside that row, filled
 * from the web service reply for that bono's type. onCreate builds one RowItemBono per bono in the
 * same order as g.getBonos(), so a list position is also an index into that array. The panel gets
 * one inflated hco_bono row per ACT element, showing its date, tickets and euros.
 */
package es.quaroria.micine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BonosActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
   ListView listView;
   List<RowItemBono> bonoItems;
   Global g = Global.getInstance();

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.lista_bonos);

      setTitle("Bonos disponibles");

      // An empty array only shows a toast, and no adapter or click listener is set, so the list
      // stays blank.
      if (g.getBonos().length == 0){
         Toast.makeText(getApplicationContext(), "No se dispone de informacion de los bonos en este momento.", Toast.LENGTH_LONG).show();
      }
      else {
         bonoItems = new ArrayList<RowItemBono>();
          // Item i in bonoItems matches g.getBonos()[i]. onItemClick depends on this to look up
          // the bono's type id from the tapped position.
          for (int i = 0;i<g.getBonos().length;i++){
             RowItemBono item = new RowItemBono(g.getBonos()[i].getDescTipo(), g.getBonos()[i].getNumUsosDisponibles(), g.getBonos()[i].getCaducidad());
             bonoItems.add(item);
          }
         listView = (ListView) findViewById(R.id.listaBonos);
         CustomBaseAdapterBono adapter = new CustomBaseAdapterBono(this, bonoItems);
         listView.setAdapter(adapter);
         listView.setOnItemClickListener(this);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id){
      LinearLayout layout = (LinearLayout) view.findViewById(R.id.hcoBono);
      // A visible panel is emptied and hidden. The next tap then fetches the history again rather
      // than adding rows after the old ones.
      if (layout.getVisibility()==View.VISIBLE){
         layout.removeAllViews();
         layout.setVisibility(View.INVISIBLE);
      }
      else {
         AccesoWS accesoWS = new AccesoWS(this);
         Util util = new Util(getBaseContext());
         // The reply is XML in which MSG must carry an ERR value and HCO must hold the ACT
         // entries. The call returns the string before the panel is built.
         String xml = accesoWS.ws_DameActividadBono(g.getBonos()[position].getIdTipo());
         Element ele = util.dameElemento("MSG", xml);
         if (ele != null){
            String err = util.getTagValue("ERR", ele);
            // Any ERR value other than "OK" is shown to the user, and the panel stays hidden and
            // empty.
            if (!err.equals("OK")){
               Toast.makeText(getApplicationContext(),"Error:" + err, Toast.LENGTH_LONG).show();
            }
            else {
               Element hco = util.dameElemento("HCO", xml);
               // MSG reported OK but no HCO element was found, so there is nothing to list.
               if (hco == null) {
                  Toast.makeText(getApplicationContext(),"Error accediendo al hco de actividad del bono", Toast.LENGTH_LONG).show();
               }
               else {
                  NodeList listaAct = hco.getElementsByTagName("ACT");
                  for (int i = 0; i < listaAct.getLength(); i++) {
                     LayoutInflater inflater = getLayoutInflater();
                     // Each ACT gets its own inflated row, with no parent, that is then added to
                     // the tapped item's panel.
                     View child = inflater.inflate(R.layout.hco_bono, null);
                     TextView txt = (TextView) child.findViewById(R.id.fecha);
                     txt.setText(util.getTagValue("FECHA", (Element) listaAct.item(i)));
                     TextView txt1 = (TextView) child.findViewById(R.id.entradas);
                     txt1.setText(util.getTagValue("ENTRADAS", (Element) listaAct.item(i)));
                     TextView txt2 = (TextView) child.findViewById(R.id.euros);
                     txt2.setText(util.getTagValue("EUROS", (Element) listaAct.item(i)));

                     layout.addView(child);
                  }
                  // The panel is made visible only after all rows are added. With zero ACT
                  // elements it becomes visible but empty.
                  layout.setVisibility(View.VISIBLE);
               }
            }
         }else{
            // A missing MSG element means the reply could not be parsed or was not the expected
            // XML.
            Toast.makeText(getApplicationContext(),"Error accediendo al hco de actividad del bono", Toast.LENGTH_LONG).show();
         }
      }
   }
}
