/*
 * Contract for windows that MySQLChooser creates by reflection: each is configured with args and a
 * sort flag, prepared with or without a current id, shown, then read for its id and label;
 * acceptNull governs null results.
 */
package Utils.mysqlTable.mySQLChooser;

import Utils.EndPoints;

/**
 * Interfaz para implementar ventanas especiales para MySQLChooser.
 * 
 */
public interface MySQLChooserList {
	
	public void setArgs(Object... args);
	
	public void prepare(Integer id, String label, String q, int width, int height, EndPoints ep) throws Exception;
	
	public void prepare(String q, int width, int height, EndPoints ep) throws Exception;
	
	public Integer getId();
	
	public String getSelectedValue();
	
	public void showWindow();
	
	public boolean acceptNull();
	
        public void setSorted(boolean sorted);
}
