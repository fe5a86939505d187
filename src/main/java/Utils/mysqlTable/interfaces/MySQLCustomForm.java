package Utils.mysqlTable.interfaces;

import java.awt.Container;

/**
 * Interfaz usada por tablas customizadas en cuanto a los eventos Nuevo Registro y Editar registro.
 *
 */
public interface MySQLCustomForm {
	
	/**
	 * Abre una nueva ventana con el formulario definido por el usuario.
	 * 
	 * @param c Objeto que hace referencia al padre desde donde se debe realizar el evento
	 * @param params Parametros adicionales
	 * @throws Exception 
	 */
	public void launchNewForm(Container c, Object[] params) throws Exception ;

	/**
	 * Abre una nueva ventana con el formulario definido por el usuario.
	 * 
	 * @param c Objeto que hace referencia al padre desde donde se debe realizar el evento
	 * @param recordId Id del registro que será editado
	 * @param params Parametros adicionales
	 * @throws Exception 
	 */
	public void launchEditForm(Container c, int recordId, Object[] params) throws Exception ;

}
