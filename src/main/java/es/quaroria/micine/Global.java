/*
 * Process-wide singleton holding the session state the screens share: user, password, email,
 * device ID, the selected cinema with its name and web, the film and bono arrays, the raw
 * registration XML and the server lookup URL. getInstance creates the single instance lazily under
 * the class lock. setDatosRegistro stores the registration XML and also parses its BONOS element
 * into the bono array, using the Context set earlier through setContexto.
 */
package es.quaroria.micine;

import android.content.Context;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Global {
        /**
         * Milliseconds, returned by getUpdateInterval.
         */
        static final int UPDATE_INTERVAL = 60000;  //1 minuto
        private static Global instance;
        /**
         * setDatosRegistro builds its Util with whatever is stored here, which is null until
         * setContexto is called.
         */
        private Context contexto;
        private String IPwico = "";
        private String Usuario = "";
        private String Password  = "";
        /**
         * There is no setter, so getURLwico returns this value every time.
         */
        private String URLwico = "http://www.app-server.example/DameServidor.aspx";
        /**
         * Stored and returned as given; 0 until set.
         */
        private long TiempoUltimaEjecServicio = 0;
        /**
         * Default cinema, kept until setCine, setDescCine and setWEBCine replace these values.
         */
        private String cine = "0000000001";
        private String descCine = "Multisala Ejemplo";
        private String webCine = "www.cinema.example";
        private String datosRegistro = "";
        private String DeviceID = "";
        private String Correo = "";
        private pelicula[] Peliculas=null;
        private bono[] Bonos=null;
        private Element pelicula; //Fila de una película de la Cartelera

        private Global() {}

        public void setContexto(Context con) { this.contexto = con; }
        
        public bono[] getBonos() { return this.Bonos; }
        public void setBonos(bono[] bonos) { this.Bonos = bonos; }

        public pelicula[] getPeliculas() { return this.Peliculas; }
        public void setPeliculas(pelicula[] peliculas) { this.Peliculas = peliculas; }

        public int getUpdateInterval() { return Global.UPDATE_INTERVAL; }

        public void setIPwico(String ip) { this.IPwico = ip; }

        public String getIPwico() { return this.IPwico; }
        
        public void setPelicula(Element pelicula) { this.pelicula = pelicula; }
        public Element getPelicula() { return this.pelicula; }

        public void setUsuario(String Usuario) { this.Usuario = Usuario; }
        public String getUsuario() { return this.Usuario; }

        public void setPassword(String Password) { this.Password = Password; }
        public String getPassword() { return this.Password; }

        public void setTiempoUltimaEjecServicio(long TiempoUltimaEjecServicio) { this.TiempoUltimaEjecServicio = TiempoUltimaEjecServicio; }
        public long getTiempoUltimaEjecServicio() { return this.TiempoUltimaEjecServicio; }
        
        public String getURLwico() { return this.URLwico; }
        
        public void setCine(String cine) { this.cine = cine; }
        public String getCine() { return this.cine; }

        public void setDescCine(String descCine) { this.descCine = descCine; }
        public String getDescCine() { return this.descCine; }

        public void setWEBCine(String web) { this.webCine = web; }
        public String getWEBCine() { return this.webCine; }
        public void setDatosRegistro(String datos) { 
            //...Obtiene los BONOS de un Usuario y los guarda en this.Bonos.-------------------------------
            //<RES><BONOS><BONO><ID_TIPO>..</ID_TIPO><DESC_TIPO>..</DESC_TIPO><CADUCIDAD>..</CADUCIDAD><NUM_USOS_DISP>..</NUM_USOS_DISP></BONO><BONO>...</BONO></BONOS>
            Util utl = new Util(contexto);
            // With no BONOS element Bonos becomes null, while an empty BONOS gives a zero-length
            // array; for example two BONO children with NUM_USOS_DISP 3 and 0 give two bono
            // objects with 3 and 0 uses.
            Element bonos = utl.dameElemento("BONOS",datos);
            if (bonos!=null) {
                this.Bonos=null;
                NodeList listaBonos = bonos.getElementsByTagName("BONO");
                this.Bonos = new bono[listaBonos.getLength()];
                String idTipo,descTipo,caducidad;
                int numUsos;
                for (int i=0;i<listaBonos.getLength();i++) {
                    idTipo = utl.getTagValue("ID_TIPO",(Element)listaBonos.item(i));
                    descTipo = utl.getTagValue("DESC_TIPO",(Element)listaBonos.item(i));
                    caducidad = utl.getTagValue("CADUCIDAD",(Element)listaBonos.item(i));
                    // Integer.parseInt throws NumberFormatException on a count that is not an
                    // integer; the exception leaves the method before datosRegistro is stored,
                    // with Bonos holding the partly filled new array.
                    numUsos = Integer.parseInt(utl.getTagValue("NUM_USOS_DISP",(Element)listaBonos.item(i)));
                    this.Bonos[i] = new bono(idTipo,descTipo,caducidad,numUsos);
                }
            } else {
                this.Bonos=null;
            }
            // The raw XML is stored after the bonos are rebuilt, whether or not it held any.
            this.datosRegistro = datos;
        }
        public String getDatosRegistro() { return this.datosRegistro; }
        
        public void setDeviceID(String id) { this.DeviceID = id; }
        public String getDeviceID() { return this.DeviceID; }
        
        public void setCorreo(String correo) { this.Correo = correo; }
        public String getCorreo() { return this.Correo; }
        
        /**
         * Synchronized so that two threads calling at the same time cannot both see null and
         * create two instances.
         */
        public static synchronized Global getInstance() {
                if(instance == null) {
                    instance = new Global();
                }
                return instance;
        }

}
