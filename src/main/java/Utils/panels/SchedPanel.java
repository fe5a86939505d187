/*
 * Shows and edits the weekly class schedule of one group, as a table with one row per time span of
 * the group's level and one column per weekday, Monday to Friday. Picking a level reloads the
 * group chooser and passes the level to the teacher tab. Picking a group makes the inner table
 * model load that level's spans and the group's hor_sched rows into a grid of cells. A right-click
 * on a filled cell opens a menu that removes the entry, copies it or sets its classroom type, and
 * a double-click opens a form that creates or edits an entry. Every change runs SQL through the
 * shared EndPoints and then reloads the model, and setEndPoints must run first because it creates
 * both the model and that connection.
 */
package Utils.panels;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import forms.general.Menu;
import forms.general.Profile;
import forms.schedule.FrmCopyHorSched;
import forms.schedule.FrmCountGrpHours;
import forms.schedule.FrmHorSchedGroup;
import forms.schedule.HorGroup;
import forms.schedule.HorLevel;
import forms.schedule.HorSched;
import forms.schedule.PnlHorSchedsTeacher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class SchedPanel extends MainFramePanel{

    /**
     * Created in setEndPoints, so it is null before that call; tabStateChanged checks for this,
     * the other handlers do not.
     */
    private TblModelGroup modelGroup;
    /**
     * The cell under the last popup trigger or double-click, or null when that was on an empty
     * cell or on the label column; the popup actions read its schedId.
     */
    private SchedCellGroup currCellGroup;
    
    /**
     * Connection endpoints passed to every query and form; set only in setEndPoints.
     */
    private EndPoints ep;

   /**
    * The two fonts lblCount switches between on hover, so it reads like a link.
    */
   private final Font normal;
       private final Font underline;
    /**
     * Creates new form SchedPanel
     */
    public SchedPanel() {
        initComponents();
        normal = new JLabel().getFont();
        // Adds UNDERLINE_ON to the label font's attributes and derives a second font, so hovering
        // changes only the underline and not the family or size.
        Map attributes = normal.getAttributes();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        this.underline = normal.deriveFont(attributes);

    }
    
    
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pop = new JPopupMenu();
        btnRemove = new JMenuItem();
        btnCopyUp = new JMenuItem();
        btnCopyDown = new JMenuItem();
        btnCopyDay = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        btnVirtual = new JMenuItem();
        btnOnSite = new JMenuItem();
        btnNone = new JMenuItem();
        lblLevel = new JLabel();
        cmbLevel = new MySQLChooser();
        tab = new JTabbedPane();
        jPanel1 = new JPanel();
        lblGroup = new JLabel();
        cmbGroup = new MySQLChooser();
        scrollGroup = new JScrollPane();
        tblGroup = new JTable();
        lblCount = new JLabel();
        pnlHorSchedsTeacher1 = new PnlHorSchedsTeacher();

        // Each popup item calls its own handler, and those handlers act on currCellGroup as set
        // when the menu was opened.
        btnRemove.setText("Quitar");
        btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });
        pop.add(btnRemove);

        btnCopyUp.setText("Copiar Arriba");
        btnCopyUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCopyUpActionPerformed(evt);
            }
        });
        pop.add(btnCopyUp);

        btnCopyDown.setText("Copiar Abajo");
        btnCopyDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCopyDownActionPerformed(evt);
            }
        });
        pop.add(btnCopyDown);

        btnCopyDay.setText("Copiar Otro D\u00eda");
        btnCopyDay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCopyDayActionPerformed(evt);
            }
        });
        pop.add(btnCopyDay);
        pop.add(jSeparator1);

        btnVirtual.setText("Virtual");
        btnVirtual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVirtualActionPerformed(evt);
            }
        });
        pop.add(btnVirtual);

        btnOnSite.setText("Presencial");
        btnOnSite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOnSiteActionPerformed(evt);
            }
        });
        pop.add(btnOnSite);

        btnNone.setText("Ninguno");
        btnNone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNoneActionPerformed(evt);
            }
        });
        pop.add(btnNone);

        lblLevel.setFont(lblLevel.getFont().deriveFont(lblLevel.getFont().getStyle() | Font.BOLD));
        lblLevel.setHorizontalAlignment(SwingConstants.RIGHT);
        lblLevel.setText("Nivel:");

        cmbLevel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbLevelActionPerformed(evt);
            }
        });

        tab.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                tabStateChanged(evt);
            }
        });

        lblGroup.setText("Grupo:");

        cmbGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbGroupActionPerformed(evt);
            }
        });

        // Placeholder model only; setEndPoints replaces it with modelGroup.
        tblGroup.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // Stays disabled until a group is picked, when cmbGroupActionPerformed enables it.
        tblGroup.setEnabled(false);
        tblGroup.setRowHeight(30);
        tblGroup.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollGroup.setViewportView(tblGroup);

        // Styled as a link; after each model update FrmCountGrpHours.prepareLabel puts the hour
        // counts here, and a click opens the count detail.
        lblCount.setForeground(new Color(0, 1, 255));
        lblCount.setHorizontalAlignment(SwingConstants.RIGHT);
        lblCount.setText("[Contador]");
        lblCount.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lblCount.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCountMouseClicked(evt);
            }
            public void mouseExited(MouseEvent evt) {
                lblCountMouseExited(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                lblCountMouseEntered(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblGroup)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cmbGroup, GroupLayout.PREFERRED_SIZE, 311, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblCount, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(scrollGroup, GroupLayout.DEFAULT_SIZE, 850, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(cmbGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblCount, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollGroup, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Tab order matters: tabStateChanged treats index 0 as this group table and any other
        // index as the teacher panel.
        tab.addTab("Grupos", jPanel1);
        tab.addTab("Profesores", pnlHorSchedsTeacher1);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tab)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblLevel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmbLevel, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblLevel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbLevel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tab))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void cmbLevelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbLevelActionPerformed
        try{
            // With no level chosen there is nothing to load, so the group chooser and the tabs are
            // left as they are.
            if(this.cmbLevel.getId() == null)
                return;
            (new HorGroup()).prepareChooserByLevel(ep, this.cmbGroup, this.cmbLevel.getId());
            // Clears the group selection, so the group chooser does not keep a group from the
            // level that was shown before.
            this.cmbGroup.setId(null);
            this.pnlHorSchedsTeacher1.setLevelId(this.cmbLevel.getId());
            // Enables the tabs, which setEndPoints disabled until a level is picked.
            Dialogs.setEnable(tab, true);
        }catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        } 
    }//GEN-LAST:event_cmbLevelActionPerformed

    private void cmbGroupActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbGroupActionPerformed
        try{
            this.tblGroup.setEnabled(true);
            // setGrpId loads the spans and entries for the new group; with a null id the table
            // ends up with zero rows.
            this.modelGroup.setGrpId(this.cmbGroup.getId());     
        }catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }//GEN-LAST:event_cmbGroupActionPerformed

    private void tabStateChanged(ChangeEvent evt) {//GEN-FIRST:event_tabStateChanged
        try{
            // Reloads whichever tab is now visible, so edits made in one tab show up when the user
            // switches back to the other.
            if(this.tab.getSelectedIndex() == 0){
                if(modelGroup != null)
                    modelGroup.update();
            }else
                this.pnlHorSchedsTeacher1.update();
        }catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        } 
    }//GEN-LAST:event_tabStateChanged

    private void btnRemoveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRemoveActionPerformed
        if(this.currCellGroup != null){
            // Asks for confirmation first; a "no" leaves the entry as it is.
            if(!Dialogs.yesNoDialog(this, "\u00bfQuitar?"))
                return;
            try{
                (new MySQLQuery("DELETE FROM hor_sched WHERE id = " + this.currCellGroup.schedId)).executeDelete(ep);
                modelGroup.update();
            }catch (Exception ex) {
                Dialogs.errorDialog(this, ex);
            }
        }
    }//GEN-LAST:event_btnRemoveActionPerformed

    private void btnCopyDownActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCopyDownActionPerformed
        try{
            // Builds a new entry with the same group, subject, teacher and weekday as the clicked
            // one, changing only the span.
            HorSched cur = (new HorSched()).select(this.currCellGroup.schedId, ep);
            HorSched crea = new HorSched();
            crea.grpId = cur.grpId;
            crea.subId = cur.subId;
            crea.teachId = cur.teachId;
            crea.weekDay = cur.weekDay;
            // Uses the span of the next row, or of the row after it when the next row is a rest.
            // Example: row 2 selected and row 3 a rest, so the copy goes to the span of row 4.
            if(!modelGroup.isRest(this.tblGroup.getSelectedRow() + 1))
                crea.spanId = this.modelGroup.getSpanId(this.tblGroup.getSelectedRow() + 1);
            else
                crea.spanId = this.modelGroup.getSpanId(this.tblGroup.getSelectedRow() + 2);
            crea.insert(crea, ep);
            this.modelGroup.update();
        }catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }  
    }//GEN-LAST:event_btnCopyDownActionPerformed

    private void btnCopyDayActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCopyDayActionPerformed
        try{
            // Passes the entry id and the level to the copy form; the grid is reloaded after
            // setVisible returns.
            FrmCopyHorSched frm = new FrmCopyHorSched(ep, Dialogs.getParentWindow(this), currCellGroup.schedId, this.cmbLevel.getId());
            frm.setVisible(true);
            this.modelGroup.update();
        }catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        } 
    }//GEN-LAST:event_btnCopyDayActionPerformed

    private void lblCountMouseEntered(MouseEvent evt) {//GEN-FIRST:event_lblCountMouseEntered
        this.lblCount.setFont(this.underline);
    }//GEN-LAST:event_lblCountMouseEntered

    private void lblCountMouseExited(MouseEvent evt) {//GEN-FIRST:event_lblCountMouseExited
        this.lblCount.setFont(this.normal);
    }//GEN-LAST:event_lblCountMouseExited

    private void lblCountMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCountMouseClicked
        // Both a group and a level are needed for the count form, so a click with either missing
        // does nothing.
        if(this.cmbGroup.getId() == null || this.cmbLevel.getId() == null)    
            return;
        try{
            (new FrmCountGrpHours(Dialogs.getParentWindow(this), ep, this.cmbGroup.getId(), this.cmbLevel.getId(), this.modelGroup.getCounts())).setVisible(true);
        }catch(Exception ex){
            Dialogs.errorDialog(this.pop, ex);
        }
    }//GEN-LAST:event_lblCountMouseClicked

    private void btnCopyUpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCopyUpActionPerformed
        try{
            // The first row has no row above it, so the action does nothing there.
            if(this.tblGroup.getSelectedRow() > 0){
                HorSched cur = (new HorSched()).select(this.currCellGroup.schedId, ep);
                HorSched crea = new HorSched();
                crea.grpId = cur.grpId;
                crea.subId = cur.subId;
                crea.teachId = cur.teachId;
                crea.weekDay = cur.weekDay;
                // Uses the span of the row above, or of the row two above when the row above is a
                // rest. Example: row 3 selected and row 2 a rest, so the copy goes to row 1.
                if(!modelGroup.isRest(this.tblGroup.getSelectedRow() - 1))
                    crea.spanId = this.modelGroup.getSpanId(this.tblGroup.getSelectedRow() - 1);
                else
                    crea.spanId = this.modelGroup.getSpanId(this.tblGroup.getSelectedRow() - 2);
                crea.insert(crea, ep);
                this.modelGroup.update();
            }
        }catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }  
    }//GEN-LAST:event_btnCopyUpActionPerformed

    private void btnVirtualActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVirtualActionPerformed
        if(this.currCellGroup != null){
            try{
                (new MySQLQuery("UPDATE hor_sched SET classroom_type = 'virtual' WHERE id = " + this.currCellGroup.schedId)).executeUpdate(ep);
                modelGroup.update();
            }catch (Exception ex) {
                Dialogs.errorDialog(this, ex);
            }
        }
    }//GEN-LAST:event_btnVirtualActionPerformed

    private void btnOnSiteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOnSiteActionPerformed
        if(this.currCellGroup != null){
            try{
                (new MySQLQuery("UPDATE hor_sched SET classroom_type = 'onsite' WHERE id = " + this.currCellGroup.schedId)).executeUpdate(ep);
                modelGroup.update();
            }catch (Exception ex) {
                Dialogs.errorDialog(this, ex);
            }
        }
    }//GEN-LAST:event_btnOnSiteActionPerformed

    private void btnNoneActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnNoneActionPerformed
        if(this.currCellGroup != null){
            try{
                (new MySQLQuery("UPDATE hor_sched SET classroom_type = NULL WHERE id = " + this.currCellGroup.schedId)).executeUpdate(ep);
                modelGroup.update();
            }catch (Exception ex) {
                Dialogs.errorDialog(this, ex);
            }
        }
    }//GEN-LAST:event_btnNoneActionPerformed

    @Override
    public void setEndPoints(EndPoints ep) throws Exception{
        // The components are the ones the constructor built. Building them again here left the
        // first set on top of the new one wherever PnlMain had already laid it out.
        this.ep = ep;
        // A new model is built on every call, so it always queries through the endpoints given
        // here.
        modelGroup = new TblModelGroup(ep);
        (new HorLevel()).prepareChooser(ep, cmbLevel, cmbLevel.getId());
        cmbGroup.hideClearButton();
        cmbLevel.hideClearButton();
        // The tabs stay disabled until cmbLevelActionPerformed enables them.
        Dialogs.setEnable(this.tab, false);
        this.pnlHorSchedsTeacher1.setParams(Dialogs.getParentWindow(this), ep);
        tblGroup.setModel(modelGroup);

        // No spacing between cells, so the gray backgrounds of rest rows form one unbroken band.
        tblGroup.setIntercellSpacing(new Dimension(0, 0));
        UIDefaults defaults = UIManager.getDefaults();
        // Takes the selection and background colors from the current look and feel, so the custom
        // renderer matches the other tables.
        Color selected = defaults.getColor ( "Table.selectionBackground" ),
                bg = defaults.getColor ( "Table.background" );

        // Selected cells use the selection color, rest rows are light gray and every other row
        // uses the normal table background.
        DefaultTableCellRenderer r = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                lbl.setBackground(isSelected ? selected :
                        ((!modelGroup.isRest(row)) ? bg : java.awt.Color.LIGHT_GRAY) 
                );
                return lbl;
            }
        }; 

        // A structure change makes the JTable rebuild its columns, which drops custom renderers;
        // invokeLater applies the renderer and row heights again once the table has handled the
        // event.
        modelGroup.addTableModelListener(new TableModelListener() {
            public void tableChanged ( final TableModelEvent e ) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run () {
                        for ( int i = 0; i < modelGroup.getColumnCount(); i++ )
                            tblGroup.getColumnModel ().getColumn ( i ).setCellRenderer ( r );
                        for(int i = 0; i < modelGroup.getRowCount(); i++)
                            tblGroup.setRowHeight(i, modelGroup.isRest(i) ? 20 : 35);
                    }
                });
            }
        });

        this.tblGroup.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent me) {
                // Platforms raise the popup trigger on press (X11) or on release (Windows).
                if ( me.isPopupTrigger() )
                    mouseReleased(me);
            }

            public void mouseReleased(MouseEvent me) {
                // Every popup trigger sets currCellGroup again, to the cell or to null, so a menu
                // action never works on a cell from an earlier click.
                if ( me.isPopupTrigger() ) {
                    int row = tblGroup.rowAtPoint(me.getPoint());
                    int col = tblGroup.columnAtPoint(me.getPoint());
                    // Selects the clicked cell so the user sees which entry the menu will act on.
                    tblGroup.setRowSelectionInterval(row, row);
                    tblGroup.setColumnSelectionInterval(col, col);
                    // getCell returns null for an empty cell or for column 0, and in that case no
                    // menu is shown.
                    currCellGroup = modelGroup.getCell(row, col);
                    if(currCellGroup != null)
                        pop.show(tblGroup, me.getX(), me.getY());
                }else
                if(me.getClickCount() == 2){
                    int row = tblGroup.rowAtPoint(me.getPoint());
                    int col = tblGroup.columnAtPoint(me.getPoint());
                    // Column 0 holds the span label, so a double-click there does nothing.
                    if(col == 0)
                        return;
                    // Table columns 1 to 5 map to weekDay 0 to 4; for example a double-click under
                    // Lunes (column 1) gives day 0, the value findData matches against week_day.
                    int day = col - 1;
                    int spanId = modelGroup.getSpanId(row); 
                    try{
                        currCellGroup = modelGroup.getCell(row, col);
                        // An empty cell opens a blank form for that day, span and group; a filled
                        // cell opens the existing entry by its id.
                        if(currCellGroup == null)
                            (new FrmHorSchedGroup(Dialogs.getParentWindow(SchedPanel.this), cmbLevel.getId(), ep)).newForm(day, spanId, cmbGroup.getId());
                        else
                            (new FrmHorSchedGroup(Dialogs.getParentWindow(SchedPanel.this), cmbLevel.getId(), ep)).editForm(currCellGroup.schedId);
                        // Reloads the grid after the form returns, so a saved entry appears at
                        // once.
                        modelGroup.update();
                    }catch(Exception ex){
                        Dialogs.errorDialog(tblGroup, ex);
                    }
                }
            }
        });
    }

    @Override
    public void setOptions(Menu module, Profile profile) throws Exception{}

    @Override
    public void unload() {    }
    
    /**
     * One filled cell of the grid, built from the four values findData returns: entry id, teacher
     * name, subject name and classroom type.
     */
    class SchedCellGroup {
        int schedId;
        String teacher, subject;

        public SchedCellGroup(Object[] data){
            this.schedId = MySQLQuery.getAsInteger(data[0]);
            this.teacher = MySQLQuery.getAsString(data[1]);
            this.subject = MySQLQuery.getAsString(data[2]);
            // Names longer than 40 characters are cut to 40 and end in "...", so a 45-character
            // name shows its first 40 characters plus the dots.
            if(this.teacher.length() > 40)
                this.teacher = this.teacher.substring(0, 40) + "...";
            if(this.subject.length() > 40)
                this.subject = this.subject.substring(0, 40) + "...";
             // The classroom type description goes after the subject, which is the first line of
             // the cell.
             this.subject+= (" " + HorSched.getClassromTypeDesc(data[3]));
        }
    }
    
    /**
     * Table model whose rows are the level's spans sorted by begin time. Column 0 is the span
     * label and columns 1 to 5 are Monday to Friday.
     */
    class TblModelGroup extends AbstractTableModel{
    
        /**
         * One row per span: id, rest flag, label and formatted time range, in the same order as
         * the table rows.
         */
        private Object[][] spanData;
        /**
         * Cells indexed [span row][weekday 0..4], with null where the group has no entry.
         */
        private SchedCellGroup[][] data;
        private final String[] weekDays = new String[] { "Lunes", "Martes", "Miercoles", "Jueves", "Viernes" };
        private Integer grpId;
        private final EndPoints ep;
        /**
         * Hour counts from the last update; null until a group has been loaded.
         */
        private List<FrmCountGrpHours.Sub> counts;
    
        public TblModelGroup(EndPoints ep) throws Exception{
            grpId = null;
            this.ep = ep;
        }   
    
        /**
         * Scans the query rows (id, teacher, subject, span_id, week_day, classroom_type) for the
         * first one that matches the span and weekday. Only that first match is shown, and rows
         * with a null span are skipped.
         */
        private Object[] findData(Object[][] data, int spanId, int weekDay){
            for(Object[] row : data){
                if(row[3] == null)
                    continue;
                int rowSpanId = MySQLQuery.getAsInteger(row[3]), 
                    rowWeekDay = MySQLQuery.getAsInteger(row[4]);
                if(rowSpanId == spanId && weekDay == rowWeekDay){
                    Object[] rta = new Object[4];
                    // Copies id, teacher and subject, then puts the classroom type as a string
                    // into the fourth slot that SchedCellGroup expects.
                    System.arraycopy(row, 0, rta, 0, 3);
                    rta[3] = MySQLQuery.getAsString(row[5]);
                    return rta;
                }
            }
            return null;
        }
    
        public void update() throws Exception{
            // Without a group there is no spanData to fill, so it returns.
            if(grpId == null)
                return;
            MySQLMultiQuery mq = new MySQLMultiQuery();
            mq.addQuery("SELECT sc.id, t.`name`, su.`name`, sc.span_id, sc.week_day, sc.classroom_type FROM hor_sched AS sc "
                    + "INNER JOIN hor_teacher AS t ON sc.teach_id = t.id "
                    + "INNER JOIN hor_subject AS su ON sc.sub_id = su.id "
                    + "WHERE sc.grp_id = "+ grpId + ";");
            // Adds the hour-count queries to the same batch, so one round trip returns both the
            // entries and the counts.
            FrmCountGrpHours.addQueries(mq, grpId);
            mq.getResults(ep);
            Object[][] tblData = mq.getResult();
            this.counts = FrmCountGrpHours.readQueries(mq);
            FrmCountGrpHours.prepareLabel(this.getCounts(), lblCount);
            
            for(int i = 0; i < spanData.length; i++){
                Integer spanId = MySQLQuery.getAsInteger(spanData[i][0]);
                // j runs over the five weekdays, 0 to 4, the values that week_day is matched
                // against.
                for(int j = 0; j < 5; j++){
                    Object[] cellData = this.findData(tblData, spanId, j);
                    if(cellData != null && cellData.length > 0)
                        this.data[i][j] = new SchedCellGroup(cellData);
                    else
                        this.data[i][j] = null;
                }
            }
            // Notifies listeners only about rows; the column layout stays as it is.
            this.fireTableRowsUpdated(0, this.getRowCount());
        }

        public void setGrpId(Integer grpId) throws Exception{
            this.grpId = grpId;
                if(grpId != null){
                    MySQLMultiQuery mq = new MySQLMultiQuery();
                    // Reads the group's span type, whether its level uses span types, and the
                    // level id.
                    mq.addQuery("SELECT g.span_type, l.span_types, l.id FROM hor_group g INNER JOIN hor_level l "
                            + "ON g.level_id = l.id WHERE g.id = " + grpId);
                    mq.getResults(ep);
                    Object[] spanTypeRow = mq.getAsRow();
                    String spanType = MySQLQuery.getAsString(spanTypeRow[0]);
                    boolean hasTypes = MySQLQuery.getAsBoolean(spanTypeRow[1]);
                    int levelId = MySQLQuery.getAsInteger(spanTypeRow[2]);
                    // When the level uses span types, only the spans of the group's type are
                    // loaded; otherwise every span of the level is.
                    if(hasTypes) 
                        spanData = (new MySQLQuery("SELECT id, rest, label, CONCAT(DATE_FORMAT(beg_time, '%h:%i %p'), ' - ',"
                            + "DATE_FORMAT(end_time, '%h:%i %p')) FROM hor_span WHERE level_id = " + levelId + " AND type = '" 
                            + spanType + "' ORDER BY beg_time ASC")).getRecords(ep);
                    else
                        spanData = (new MySQLQuery("SELECT id, rest, label, CONCAT(DATE_FORMAT(beg_time, '%h:%i %p'), ' - ',"
                            + "DATE_FORMAT(end_time, '%h:%i %p')) FROM hor_span WHERE level_id = " + levelId 
                            + " ORDER BY beg_time ASC")).getRecords(ep);
                    // The cell grid is sized to the spans just loaded, so update can fill every
                    // row.
                    this.data = new SchedCellGroup[spanData.length][5];
                }else{
                    // With no group, both arrays are empty and the counter is blanked.
                    spanData = new Object[0][];
                    this.data = new SchedCellGroup[spanData.length][5];
                    lblCount.setText("");
                }
                update();
                // The structure change after update makes the table rebuild its columns and row
                // count, and the listener set in setEndPoints then applies the renderer again.
                this.fireTableStructureChanged();
        }

        @Override
        public int getRowCount() {
            // Zero rows when no group is picked, so spanData is never read in that state.
            return grpId == null ? 0 : spanData.length;
        }

        @Override
        public int getColumnCount() {
            // Span label plus five weekdays.
            return 6;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // A rest row shows its label only in column 3, the middle day, and leaves every other
            // column blank.
            if (MySQLQuery.getAsBoolean(spanData[rowIndex][1]))
                return columnIndex == 3 ? spanData[rowIndex][2] : "";
            if (columnIndex == 0)
                return spanData[rowIndex][2] + ". " + spanData[rowIndex][3];
            SchedCellGroup cell = this.data[rowIndex][columnIndex - 1];
            if (cell != null)
                return "<html><body>"+ cell.subject + "<br>" + cell.teacher + "</body></html>";
            return "";
        }

        @Override
        public String getColumnName(int column) {
            // Column 0 is the span column; the others take their names from weekDays shifted by
            // one.
            return column == 0 ? "Franja" : this.weekDays[column - 1];
        }
        
        public int getSpanId(int row){
            return MySQLQuery.getAsInteger(spanData[row][0]);
        }
        
        /**
         * col is a table column; subtract 1 because column 0 is the span label, which has no cell.
         */
        public SchedCellGroup getCell(int row, int col){
            return col > 0 ? this.data[row][col - 1] : null;
        }
        
        public boolean isRest(int row){
            // The rest flag is the second value of each span row.
            return MySQLQuery.getAsBoolean(spanData[row][1]);
        }

        /**
         * @return the counts
         */
        public List<FrmCountGrpHours.Sub> getCounts() {
            return counts;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private MySQLChooser cmbGroup;
    private MySQLChooser cmbLevel;
    private JLabel lblCount;
    private JLabel lblGroup;
    private JLabel lblLevel;
    private JPanel jPanel1;
    private JPopupMenu.Separator jSeparator1;
    private JScrollPane scrollGroup;
    private JTable tblGroup;
    private JMenuItem btnCopyDay;
    private JMenuItem btnCopyDown;
    private JMenuItem btnCopyUp;
    private JMenuItem btnNone;
    private JMenuItem btnOnSite;
    private JMenuItem btnRemove;
    private JMenuItem btnVirtual;
    private JPopupMenu pop;
    private JTabbedPane tab;
    /**
     * The teacher tab; it gets its window and endpoints in setEndPoints and its level in
     * cmbLevelActionPerformed.
     */
    private PnlHorSchedsTeacher pnlHorSchedsTeacher1;
    // End of variables declaration//GEN-END:variables
}
