/*
 * Compact picker control: a read-only text field shows the label of the chosen record id, a select
 * button opens a list window and a remove button clears the id. The list window is created by
 * reflection from listClass, prepared with listQuery, shown, and its getId and getSelectedValue
 * are read as soon as showWindow returns. The label for an id comes from labelQuery with the id
 * appended, or from emptyLabel when the id is null. Both setId and an accepted choice notify the
 * registered ActionListeners with a null event.
 */
package Utils.mysqlTable.mySQLChooser;

import Utils.EndPoints;
import Utils.Strings;
import Utils.mysqlTable.MySQLQuery;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MySQLChooser extends javax.swing.JPanel {
	
	/**
	 * Constructor del objeto.
	 */
	public MySQLChooser() {
		initComponents();
	}

	/*********************************************
	 * Atributos globales
	 *********************************************/
	private Integer id;
	/**
	 * SQL run by the list window; its first column is read as the integer id, and
	 * autoSelectSingleChoice uses only data[0][0].
	 */
	private String listQuery;
	/**
	 * Prefix of the label lookup: the id's decimal text is appended directly, so with "SELECT name
	 * FROM t WHERE id=" and id 7 the query ends in "id=7".
	 */
	private String labelQuery;
	private EndPoints ep;
	/**
	 * Size in pixels handed to the list window's prepare; defaults are 400 by 300.
	 */
	private int listWidth = 400;
	private int listHeight = 300;
	/**
	 * Text shown while id is null; setEmptyLabel stores it wrapped in square brackets.
	 */
	private String emptyLabel;
	// lista de los ActionListeners asociados con el objeto
	private final ArrayList<ActionListener> als = new ArrayList<>();
	/**
	 * Must implement MySQLChooserList and have a public constructor taking (Window, EndPoints),
	 * because btnChooseActionPerformed creates it by reflection; MySQLChooserDefaultList is used
	 * unless changed.
	 */
	private Class listClass = MySQLChooserDefaultList.class;
	/**
	 * Passed unchanged to the list window's setArgs each time it opens.
	 */
	private Object[] args;
	/**
	 * Forwarded to the list window; the default list applies it only when no id is preselected.
	 */
	private boolean sorted = true;

	public void setArgs(Object... args){
		this.args = args;
	}
	
	/**
	 * Runs listQuery once and, only when it yields exactly one row, selects that row's first
	 * column through setId, which also fires the listeners; zero or several rows leave the current
	 * id untouched, and a null listQuery returns without querying.
	 */
	public void autoSelectSingleChoice() throws Exception{
		if(listQuery == null) return;
		Object[][] data = new MySQLQuery(listQuery).getRecords(ep);
		if(data.length == 1) setId( MySQLQuery.getAsInteger( data[0][0]) );
	}
	
	/**
	 * Returns null while the panel is not inside a window, which makes the chooser throw and log
	 * instead of opening.
	 */
	private Window getWindowParent(){
		return (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
	}
	
	@Override
	public void grabFocus(){
		btnChoose.grabFocus();
	}
	
	/**
	 * Same path as the remove button: setId(null), so the empty label is shown and listeners fire.
	 */
	public void clear() {
		btnRemoveActionPerformed(null);
	}

	public void addActionListener(ActionListener l) {
		als.add(l);
	}
	
	public void removeActionListener(ActionListener l) {
		als.remove(l);
	}
	
	/**
	 * Listeners receive a null ActionEvent, so they must read the new state through getId or
	 * getLabel rather than from the event.
	 */
	public void fireActionListeners() {
		if(als.isEmpty()) return;
		for(int i = 0; i < als.size(); i++)
			als.get(i).actionPerformed(null);
	}
	
	public void hideClearButton() {
		btnRemove.setVisible(false);
	}

	public void hideSelectButton() {
		btnChoose.setVisible(false);
	}
	
	public void showClearButton() {
		btnRemove.setVisible(true);
	}

	public void setShowClearButton(boolean showButton) {
		btnRemove.setVisible(showButton);
	}
	
	public void setShowSelectButton(boolean showButton) {
		btnChoose.setVisible(showButton);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(boolean bln) {
		// The field and both buttons are toggled as well, because disabling a JPanel alone does
		// not disable its children.
		super.setEnabled(bln);
		txt.setEnabled(bln);
		btnChoose.setEnabled(bln);
		btnRemove.setEnabled(bln);
	}
	
		
    private void initComponents() {

        // setText is overridden to move the caret to 0, so a label longer than the field shows its
        // beginning instead of its end.
        txt = new JTextField(){
            @Override
            public void setText(String t){
                super.setText(t);
                setCaretPosition(0);
            }
        };
        btnChoose = new javax.swing.JButton();
        btnRemove = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(35, 20));
        setOpaque(false);
        setPreferredSize(new java.awt.Dimension(35, 25));
        setLayout(new java.awt.GridBagLayout());

        // Not editable: the text only mirrors the id's label, and a click opens the chooser
        // through txtMouseClicked.
        txt.setEditable(false);
        txt.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                txtMouseClicked(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(txt, gridBagConstraints);

        btnChoose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/ok_small.png"))); // NOI18N
        btnChoose.setToolTipText("Seleccionar");
        btnChoose.setIconTextGap(2);
        btnChoose.setMargin(new java.awt.Insets(2, 2, 2, 2));
        btnChoose.setMinimumSize(new java.awt.Dimension(25, 23));
        btnChoose.setPreferredSize(new java.awt.Dimension(25, 23));
        btnChoose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnChooseActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        add(btnChoose, gridBagConstraints);

        btnRemove.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/remove_small.png"))); // NOI18N
        btnRemove.setToolTipText("Remover");
        btnRemove.setIconTextGap(2);
        btnRemove.setMargin(new java.awt.Insets(2, 2, 2, 2));
        btnRemove.setMinimumSize(new java.awt.Dimension(25, 23));
        btnRemove.setPreferredSize(new java.awt.Dimension(25, 23));
        btnRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        add(btnRemove, gridBagConstraints);
    }


    /**
     * Clicking the field opens the list only when the select button is visible and the panel is
     * enabled, so hideSelectButton or setEnabled(false) also block this path.
     */
    private void txtMouseClicked(java.awt.event.MouseEvent evt) {                                 
        if(btnChoose.isVisible() && isEnabled())
            btnChooseActionPerformed(null);
    }                                

    /**
     * Exceptions from setId, including ones thrown by listeners, are logged rather than
     * propagated.
     */
    private void btnRemoveActionPerformed(java.awt.event.ActionEvent evt) {                                          
        try {
            setId(null);
        } catch (Exception ex) {
            EndPoints.log(ex);
        }
    }                                         

    /**
     * Builds a fresh list window on each call; with a current id it passes that id and the shown
     * label so the list can preselect it, otherwise it uses the plain prepare.
     */
    private void btnChooseActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            Window w = getWindowParent();
            if(w == null)
                throw new Exception("Error de instancia.");
            MySQLChooserList frmList = (MySQLChooserList) getListClass().getConstructor(Window.class, EndPoints.class).newInstance(w, ep);
            frmList.setArgs(this.args);
            frmList.setSorted(sorted);
            // preparar la ventana
            if (id != null) 
                frmList.prepare(id, txt.getText(), listQuery, listWidth, listHeight, ep);
            else 
                frmList.prepare(listQuery, listWidth, listHeight, ep);
            // mostrar la ventana
            frmList.showWindow();
            // decidir si se debe asignar el valor
            boolean setValue;
            // When the list does not accept null, a null id from the window, for example when
            // closed with nothing chosen, keeps the current value and fires nothing.
            if(frmList.acceptNull())
                setValue = true;
            else
                setValue = frmList.getId() != null;
            if(setValue) {
                id = frmList.getId();
                // Label priority: the value chosen in the list, then emptyLabel for a null id,
                // then a labelQuery lookup for the id.
                if(frmList.getSelectedValue() != null)
                    txt.setText(frmList.getSelectedValue());
                else if(id == null)
                    txt.setText(emptyLabel);
                else
                    txt.setText(new MySQLQuery(labelQuery + id.toString()).getSingleValue(ep).toString());
                // Listeners fire only when a value was assigned.
                fireActionListeners();
            }
        } catch (Exception ex) {
            EndPoints.log(ex);
        }
    }                                          


    /**
     * Opens the list from code, exactly as the select button does.
     */
    public void fireChooser(){
        btnChooseActionPerformed(null);
    }

    public Integer getId() {
        return id;
    }

    /**
     * Always fires listeners, even when the id is unchanged. If the label query fails, the field
     * shows the bare id, e.g. "7", and the error is logged, so this case does not throw.
     */
    public void setId(Integer id) throws Exception{
        this.id = id;
        // actualizar etiqueta
        if(id == null)
            txt.setText(emptyLabel);
        else
            try{
                txt.setText(new MySQLQuery(labelQuery + id.toString()).getAsString(ep));
            }catch(Exception ex){
                txt.setText(id.toString());
                EndPoints.log(ex);
            }
        txt.setCaretPosition(0);
        // disparar eventos
        fireActionListeners();
    }
    
    public String getLabel(){
        return txt.getText();
    }

    public String getListQuery() {
        return listQuery;
    }

    public void setListQuery(String listQuery) {
        this.listQuery = listQuery;
    }

    public String getLabelQuery() {
        return labelQuery;
    }

    public void setLabelQuery(String labelQuery) {
        this.labelQuery = labelQuery;
    }

    public EndPoints ep() {
        return ep;
    }

    public void setEp(EndPoints ep) {
        this.ep = ep;
    }

    public int getListWidth() {
        return listWidth;
    }

    public void setListWidth(int listWidth) {
        this.listWidth = listWidth;
    }

    public int getListHeight() {
        return listHeight;
    }

    public void setListHeight(int listHeight) {
        this.listHeight = listHeight;
    }

    public String getEmptyLabel() {
        return emptyLabel;
    }

    public void setEmptyLabel(String emptyLabel) {
        // Brackets are stripped before wrapping so an input of "[cliente]" does not end up
        // double-bracketed; the rest goes through Strings.toTitleType. A null argument throws
        // NullPointerException here.
        emptyLabel = emptyLabel.replaceAll("[\\[\\]]", "");
        this.emptyLabel = "[" + Strings.toTitleType(emptyLabel) + "]";
        // The field is refreshed only while no id is selected; otherwise the new text appears
        // after the next clear.
        if(id == null) {
            txt.setText(this.emptyLabel);
            txt.setCaretPosition(0);
        }
    }

    public Class getListClass() {
        return listClass;
    }

    public void setListClass(Class listClass) {
        this.listClass = listClass;
    }
    
    public void setSorted(boolean sorted){
        this.sorted = sorted;
    }

    private javax.swing.JButton btnChoose;
    private javax.swing.JButton btnRemove;
    private JTextField txt;
    
    
}
