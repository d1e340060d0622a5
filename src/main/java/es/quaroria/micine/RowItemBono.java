/*
 * Holds one bonus row's description, remaining uses and expiry date as plain strings, with a
 * getter and a setter for each.
 */
package es.quaroria.micine;

public class RowItemBono {
    private String descripcion;
    private String numUsos;
    private String caducidad;
 
    public RowItemBono(String desc, String usos, String caducidad) {
            this.numUsos=usos;
            this.descripcion=desc;
            this.caducidad=caducidad;
    }
 
    public String getDescripcion() {
            return descripcion;
    }
    public void setDescripcion(String desc) {
            this.descripcion=desc;
    }
    public String getNumUsos() {
            return numUsos;
    }
    public void setNumUsos(String usos) {
            this.numUsos = usos;
    }

    public String getCaducidad() {
        return caducidad;
    }
    public void setCaducidad(String caducidad) {
        this.caducidad=caducidad;
    }
 
	/**
	 * Returns only the description, so anything that shows the object through its string form
	 * shows that text.
	 */
	@Override
	public String toString() {
	    return descripcion;
	}
}
