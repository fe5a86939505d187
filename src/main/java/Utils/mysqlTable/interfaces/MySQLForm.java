package Utils.mysqlTable.interfaces;

/**
 * Implemented by forms that handle new, edit and delete of a table record; each method may throw
 * to report failure to the caller.
 */
public interface MySQLForm {
	
	/**
	 * Define el comportamiento del evento de nuevo registro.
	 * 
	 * @param args Parametros adicionales que puede necesitar el formulario.
	 * @throws Exception 
	 */
	public void newForm(Object... args) throws Exception;
	
	/**
	 * Define el comportamiento del evento de edicion de un registro.
	 * 
	 * @param recordid El id del registro seleccionado.
	 * @param args Parametros adicionales que puede necesitar el formulario.
	 * @throws Exception 
	 */
	public void editForm(int recordid, Object... args) throws Exception;
	
	/**
	 * Define el comportamiento del evento de borrar un registro.
	 * 
	 * @param recordid Id del registro que debe ser borrado.
	 * @throws Exception 
	 */
	public void deleteRecord(int recordid) throws Exception;

}
