package es.quaroria.micine;

/**
 * Un bono del usuario, leído de los datos de registro.
 */
public class bono {
	private String idTipo, descTipo, caducidad;
	private int numUsos;

	public bono(String idTipo, String descTipo, String caducidad, int numUsos) {
		this.idTipo = idTipo;
		this.descTipo = descTipo;
		this.caducidad = caducidad;
		// Kept as an int; getNumUsosDisponibles gives it back as text, e.g. 3 as "3".
		this.numUsos = numUsos;
	}

	public String getIdTipo() { return idTipo; }
	public String getDescTipo() { return descTipo; }
	public String getCaducidad() { return caducidad; }
	// Como texto: RowItemBono lo guarda así, y un int en setText sería un id de recurso
	public String getNumUsosDisponibles() { return String.valueOf(numUsos); }
}
