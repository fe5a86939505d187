/*
 * Default list window opened by MySQLChooser: a modal window holding a MySQLTable of key/label
 * rows, a filter field with a reload button, a row-count label and an OkCancel bar. prepare must
 * run before showWindow; it runs the query, types the second column, makes sure a preselected id
 * is present and stores the query for reloads. An OkCancel or table action copies the selected key
 * and row value into id and value and disposes the window, and the caller then reads them through
 * getId and getSelectedValue. setArgs ignores its arguments and acceptNull is always false.
 */
package Utils.mysqlTable.mySQLChooser;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.controls.PlaceholderText;
import Utils.layouts.ButtonsLayout;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class MySQLChooserDefaultList extends ModalWindow implements MySQLChooserList {
	
	/**
	 * Constructor del objeto.
	 * 
	 * @param w Objeto padre desde el que se realiza el llamado.
	 * @param ep Objeto EndPoints con la conexion.
	 * @throws Exception 
	 */
	public MySQLChooserDefaultList(Window w, EndPoints ep) throws Exception {
		super(w, ep);
		initComponents();
	}
	
	/*********************************************
	 * Atributos globales
	 *********************************************/
	private MySQLCol[] cols;
	/**
	 * Key of the accepted row; null until okCancel1ActionPerformed succeeds.
	 */
	private Integer id;
	/**
	 * First element of the accepted row as text, taken from tbl.getSelectedRow().
	 */
	private String value;
	private boolean sorted = true;
	/**
	 * Query from the last prepare call, reused by the reload button.
	 */
	private String q;
	
	/*********************************************
	 * Metodos con accion sobre el objeto.
	 *********************************************/
	
	
	@Override
	public Integer getId(){
		return id;
	}
	
	@Override
	public String getSelectedValue(){
		return value;
	}

	

	@Override
	/**
	 * {@inheritDoc}
	 */
	public void prepare(Integer id, String label, String q, int width, int height, EndPoints ep) throws Exception {
		
		// Preferred, maximum and minimum sizes are set alike so the requested width and height are
		// fixed.
		setPreferredSize(new Dimension(width, height));
		setMaximumSize(new Dimension(width, height));
		setMinimumSize(new Dimension(width, height));
		
		Object[][] data = new MySQLQuery(q).getRecords(ep());
		
		// Starts true, so an empty result also gets an integer column.
		boolean allInt = true;
		
		try{
			// The second column is treated as numeric only when every row has at least two cells
			// and a non-null Integer in cell 1; for example, rows {1,"Ana"} and {2,"Luis"} turn it
			// off at the first row, while {1,10},{2,20} keep it on. The loop stops at the first
			// failing row, and any exception also falls back to text.
			for(int i = 0; i < data.length && allInt == true; i++){
				Object[] row = data[i];
				if(row == null)
					allInt = false;
				else if(row.length < 2)
					allInt = false;
				else if(row[1] == null)
					allInt = false;
				else if(row[1] instanceof Integer == false)
					allInt = false;
			}
		}catch(Exception ex){
			allInt = false;
		}
		
		// The first column is the key, with width 0 and no title; the second is titled "Valor" for
		// integers or "Nombre" for text.
		cols = new MySQLCol[]{ new MySQLCol(MySQLCol.TYPE_KEY, 0, null), allInt ? new MySQLCol(MySQLCol.TYPE_INTEGER, 50, "Valor") : new MySQLCol(MySQLCol.TYPE_TEXT, 50, "Nombre") };
		// The filter field and row-count label are bound to the table before its data is set.
		tbl.setFilterField(filterField);
		tbl.setRowsLabel(jLabel1);
		
		// With a preselected id, the rows are searched for a first cell equal to it; if it is
		// absent, a row of that id and the caller's label is appended, so a current value missing
		// from the query still appears and stays selected. For example, 3 rows without id 9 become
		// 4, the last being {9, label}.
		if(id != null){
			boolean found = false;
			for(int i = 0; i < data.length && found == false; i++)
				if(MySQLQuery.getAsInteger(data[i][0]).equals(id))
					found = true;
			if(found == false){
				Object[][] tdata = new Object[data.length + 1][];
				System.arraycopy(data, 0, tdata, 0, data.length);
				tdata[tdata.length - 1] = new Object[2];
				tdata[tdata.length - 1][0] = id;
				tdata[tdata.length - 1][1] = label;
				data = tdata;
			}
			// This branch does not call setSorted.
			tbl.setData(data,cols);
			tbl.setSelectedKey(id);
		}else{
			tbl.setSorted(sorted);
			tbl.setData(data,cols);
		}
		
		this.q = q;
		
	}

        
        @Override
        /**
         * {@inheritDoc}
         */
	public void prepare(String q, int width, int height, EndPoints ep) throws Exception {
		// Delegates with no id or label, then selects the first row when there is one, so
		// accepting straight away returns it.
		prepare(null,null,q,width,height,ep());
                if(tbl.getRowCount()>0)
                    tbl.setSelectedIndex(0);
	}
        
        @Override
        public void setVisible(boolean b){
            super.setVisible(b);
        }
        
        @Override
        public void showWindow(){
            setVisible(true);
        }

	/**
	 * Arguments are ignored by this list.
	 */
	@Override
	public void setArgs(Object... args) {
	}
	
	/**
	 * Returning false makes MySQLChooser keep its current value whenever getId yields null.
	 */
	@Override
	public boolean acceptNull(){
	    return false;
	}
	
	@Override
	public void setSorted(boolean sorted){
		this.sorted = sorted;
	}

        private void initComponents() {

                tbl = new MySQLTable();
                jPanel1 = new JPanel();
                btnUpd = new JButton();
                filterField = new PlaceholderText();
                jPanel2 = new JPanel();
                jLabel1 = new JLabel();
                okCancel1 = new OkCancel();

                setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                setTitle("Seleccione un Elemento");

                // A table action counts as acceptance and runs the same code as OkCancel.
                tbl.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        tblActionPerformed(evt);
                    }
                });

                jPanel1.setLayout(new ButtonsLayout());

                btnUpd.setIcon(new ImageIcon(getClass().getResource("/icons/reload.png"))); // NOI18N
                btnUpd.setToolTipText("Actualizar");
                btnUpd.setIconTextGap(0);
                btnUpd.setMargin(new Insets(4, 4, 4, 4));
                btnUpd.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        btnUpdActionPerformed(evt);
                    }
                });
                jPanel1.add(btnUpd);

                filterField.setPlaceHolderText("Buscar...");
                jPanel1.add(filterField);

                jPanel2.setLayout(new GridBagLayout());

                jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() & ~java.awt.Font.BOLD));
                java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
                gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.weighty = 1.0;
                gridBagConstraints.insets = new Insets(0, 0, 0, 8);
                jPanel2.add(jLabel1, gridBagConstraints);

                okCancel1.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        okCancel1ActionPerformed(evt);
                    }
                });
                jPanel2.add(okCancel1, new java.awt.GridBagConstraints());

                GroupLayout layout = new GroupLayout(getContentPane());
                getContentPane().setLayout(layout);
                layout.setHorizontalGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(tbl, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                            .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                            .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE))
                        .addContainerGap())
                );
                layout.setVerticalGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tbl, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                );

                pack();
            }

	
	private void tblActionPerformed(ActionEvent evt) {
		okCancel1ActionPerformed(evt);
	}                                 

	/**
	 * Re-runs the query stored by prepare with the same columns; any failure is shown in a dialog.
	 */
	private void btnUpdActionPerformed(ActionEvent evt) {
		// Actualizar la tabla
		
		try {
			tbl.setQuery(ep(), q,cols);
		} catch (Exception ex) {
			Dialogs.errorDialog(this,ex);
		}
	}                                      

	/**
	 * Stores the selected key and row value, then disposes the window. If reading the selection
	 * throws, an error dialog is shown, dispose is skipped and the window stays open.
	 */
	private void okCancel1ActionPerformed(ActionEvent evt) {
		// aceptar / cancelar
		
		try{
			id = tbl.getSelectedIntKey();
			value = tbl.getSelectedRow()[0].toString();
			dispose();
		}catch(Exception ex){
			Dialogs.errorDialog(this,ex);
		}
		
	}                                         

	
	
	 // Variables declaration - do not modify
        private MySQLTable tbl;
        private JButton btnUpd;
        private PlaceholderText filterField;
        private JLabel jLabel1;
        private JPanel jPanel1;
        private JPanel jPanel2;
        private OkCancel okCancel1;
       
}
