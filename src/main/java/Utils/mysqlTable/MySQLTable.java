/*
 * A Swing panel that shows tabular records in a scrolling JTable backed by a TableDataModel,
 * loaded either from data arrays with column descriptors or by running a query string against
 * EndPoints. Loading goes through setData to update, which runs on the event thread; when the
 * column set changes it rebuilds widths, per-type renderers, the row sorter, the filter hook and
 * the row-count label, and otherwise only refreshes the data. Selection, rollover, double-click
 * and Enter events are relayed to the panel's own listener lists. The panel is also its own
 * Transferable, so dragging the table hands over the panel, and a drop is reported to one
 * DropListener. The filter field, rows label and editable columns must be set before loading,
 * because they are read only when the sorter and renderers are rebuilt.
 */
package Utils.mysqlTable;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.Reports;
import Utils.mysqlTable.renderers.BaseRenderer;
import Utils.mysqlTable.renderers.BooleanCellRenderer;
import Utils.mysqlTable.renderers.BooleanEditCellRenderer;
import Utils.mysqlTable.renderers.CellColors;
import Utils.mysqlTable.renderers.ColorCellRender;
import Utils.mysqlTable.renderers.DateCellRenderer;
import Utils.mysqlTable.renderers.DecimalCellRenderer;
import Utils.mysqlTable.renderers.EnumCellRenderer;
import Utils.mysqlTable.renderers.IconCellRenderer;
import Utils.mysqlTable.renderers.IntegerCellRenderer;
import Utils.mysqlTable.renderers.StringCellRenderer;
import Utils.tables.TableUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceMotionListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

/**
 * Implements Transferable so the panel object itself is the drag payload; which flavors it offers
 * depends on acceptDrop.
 */
public class MySQLTable extends JPanel implements java.awt.datatransfer.Transferable {

    public boolean isAcceptDrop() {
        return acceptDrop;
    }

    /**
     * When false, getTransferDataFlavors returns an empty array, so drop targets see no supported
     * flavor.
     */
    public void setAcceptDrop(boolean acceptDrop) {
        this.acceptDrop = acceptDrop;
    }

    public boolean isAcceptDrag() {
        return acceptDrag;
    }

    /**
     * Read on every mouse drag by DraggableMouseListener; when false, drags never start an export.
     */
    public void setAcceptDrag(boolean acceptDrag) {
        this.acceptDrag = acceptDrag;
    }
    /**
     * Rows are read by model index through getShownData and getKeyData, so any view row index must
     * pass through convertRowIndexToModel first.
     */
    protected TableDataModel model = new TableDataModel();
    private final ArrayList<ListSelectionListener> overListeners = new ArrayList<>();
    private final ArrayList<ListSelectionListener> listListeners = new ArrayList<>();
    private final ArrayList<ActionListener> actionListeners = new ArrayList<>();
    private final CellColors colors = new CellColors();
    /**
     * Last row reported to rollover listeners; -1 means the pointer is over no row. Events fire
     * only when this changes.
     */
    private int currOverRow = -1;
    /**
     * Stays null until update sees a column set that differs from the previous one, and a later
     * column change replaces it with a new sorter.
     */
    private TableRowSorter sorter = null;
    private JPopupMenu popup;
    /**
     * With no sortAscBy or sortDescBy, true means the rebuilt sorter orders by column 0 ascending
     * and false leaves rows unsorted.
     */
    private boolean sorted = true;
    /**
     * Takes precedence over sortDescBy when both are set.
     */
    private Integer sortAscBy = null;
    private Integer sortDescBy = null;
    private RowSorter.SortKey secondSortKey = null;
    /**
     * Stored by setQuery after a load and cleared inside update; while non-null, setFilterField
     * and setRowsLabel throw.
     */
    private String query;
    private JTextField filterField;
    private JLabel rowsLabel;
    /**
     * Starts as an empty array, so a first load that passes null columns reuses that empty set
     * instead of throwing.
     */
    protected MySQLCol[] cols = new MySQLCol[0];
    /**
     * Loaded lazily by paintLogo and then kept for later paints.
     */
    private Image bgImage = null;
    private List<ImageIcon> icons;
    /**
     * Updated by the rollover listener registered in the constructor: the row under the pointer,
     * or -1 once it leaves the table.
     */
    public int over = -1;

    public MySQLTable() {
        // initComponents must run first because it creates tblData; the placeholder model it
        // installs is then replaced by model.
        initComponents();
        tblData.setModel(model);

        // Relays the table's selection events to this panel's listeners; fireSelectionValueChanged
        // drops the adjusting ones, so listeners only see settled selections.
        tblData.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent lse) {
                fireSelectionValueChanged(lse.getFirstIndex(), lse.getLastIndex(), lse.getValueIsAdjusting());
            }
        });

        // Ctrl+C copies the selected cell as text formatted by its renderer, or an empty string
        // when nothing is selected; any failure is logged rather than shown.
        tblData.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                try {
                    String s = getSelectedValue();
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(s == null ? "" : s), null);
                } catch (Exception ex) {
                    Logger.getLogger(MySQLTable.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }, "Copiar", KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false), JComponent.WHEN_FOCUSED);

        addRollOverListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                over = e.getFirstIndex();
            }
        });

        // Drag export starts only while acceptDrag is true.
        tblData.addMouseMotionListener(new DraggableMouseListener());

        tblData.setTransferHandler(new DragAndDropTransferHandler());

        // Drops on the table go to DemoPanelDropTargetListener, which forwards them to lst.
        tblData.setDropTarget(new DropTarget(tblData, new DemoPanelDropTargetListener()));

    }

    /**
     * Static, so every instance shares the one flavor built on first use.
     */
    private static DataFlavor dragAndDropPanelDataFlavor = null;

    //Flags the behavior of this component.    
    private boolean acceptDrop = false;
    private boolean acceptDrag = false;

    /**
     * Method called to retreive the DataFlavor specific to this panel. This
     * DataFlavor type is application/x-java-jvm-local-objectref;class=java.awt.
     * Component'
     *
     * @return The DataFlavor of this table
     */
    public static DataFlavor getDragAndDropPanelDataFlavor() {
        // Built once on first call; if construction fails, null is returned and the flavor
        // comparisons below yield false.
        try {
            if (dragAndDropPanelDataFlavor == null) {
                dragAndDropPanelDataFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.awt.Component");
            }
            return dragAndDropPanelDataFlavor;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the DataFlavors supported by this table. The objects returned by
     * the getTransferData method must be represented in the specified flavors.
     * Nothing is offered unless drops are accepted.
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // With drops disabled the array is empty, so nothing is offered to a drop target.
        System.out.println("Step 4 of 7: Querying for acceptable DataFlavors to determine what is available.");
        if (acceptDrop) {
            return new DataFlavor[]{getDragAndDropPanelDataFlavor()};
        }
        return new DataFlavor[]{};
    }

    /**
     * Returns whether or not the DataFlavor is supported by this table. This
     * method is intended to remove the necessity of enumeration through the
     * array returned by getTransferDataFlavors when checking for supported
     * flavors.
     *
     * @return True if the DataFlavor is supported by this table, and false
     * otherwise.
     */
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        System.out.println("Step 6 of 7: Verifying that DataFlavor is supported.  Our example only supports our custom RandomDragAndDropPanel DataFlavor.");
        // Compares only against the shared panel flavor.
        return flavor.equals(getDragAndDropPanelDataFlavor());
    }

    /**
     * Returns an object which represents the data to be transferred The class
     * of the object returned is defined by the representation class of the
     * flavor.
     *
     * @return reference to this table if the flavor is supported, otherwise
     * null.
     * @throws UnsupportedFlavorException
     * @throws IOException
     */
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        System.out.println("Step 7 of 7: Returning the data from the Transferable object. In this case, the actual panel is now transfered!");
        // Hands back this panel itself, not a copy of its data.
        return flavor.equals(getDragAndDropPanelDataFlavor()) ? this : null;
    }

    /**
     * The DraggableMouseListener handles the initiateing of the Drag and Drop
     * process. This listener should be attached to the component that the user
     * will "grab" andn drag accordingly.
     */
    class DraggableMouseListener extends MouseMotionAdapter {

        /**
         * Fires on every drag motion while acceptDrag is set; the export goes through the table's
         * transfer handler, which offers COPY only.
         */
        @Override
        public void mouseDragged(MouseEvent e) {
            if (acceptDrag) {
                System.out.println("Step 1 of 7: Mouse pressed. Going to export our RandomDragAndDropPanel so that it is draggable.");
                JComponent c = (JComponent) e.getSource();
                TransferHandler handler = c.getTransferHandler();
                handler.exportAsDrag(c, e, TransferHandler.COPY);
            }
        }
    }

    class DragAndDropTransferHandler extends TransferHandler implements DragSourceMotionListener {

        public DragAndDropTransferHandler() {
            super();
        }

        @Override
        public int getSourceActions(JComponent c) {
            System.out.println("Step 2 of 7: Returning the acceptable TransferHandler action. Our RandomDragAndDropPanel accepts Copy only.");
            return TransferHandler.COPY;
        }

        @Override
        public Transferable createTransferable(JComponent c) {
            // The enclosing panel is returned, not the table passed in as c, so the payload is
            // always the MySQLTable.
            System.out.println("Step 3 of 7: Casting the RandomDragAndDropPanel as Transferable. The Transferable RandomDragAndDropPanel will be queried for acceptable DataFlavors as it enters drop targets, as well as eventually present the target with the Object it transfers.");
            return MySQLTable.this;
        }

        @Override
        public void dragMouseMoved(DragSourceDragEvent dsde) {

        }
    }

    class DemoPanelDropTargetListener extends DropTargetAdapter {

        /**
         * The dropped component and all its ancestors are collected, and the scan runs from the
         * outermost end, so the top-most MySQLPanel or MySQLTable wins. Example: table inside a
         * MySQLPanel inside a frame gives [table, …, MySQLPanel, …, frame], and the MySQLPanel is
         * chosen. With neither type present, the dropped component itself is used.
         */
        @Override
        public void drop(DropTargetDropEvent dtde) {
            System.out.println("Step 5 of 7: The user dropped the panel. The drop(...) method will compare the drops location with other panels and reorder the panels accordingly.");
            DataFlavor dragAndDropPanelFlavor = getDragAndDropPanelDataFlavor();
            if (dtde.getTransferable().isDataFlavorSupported(dragAndDropPanelFlavor)) {
                try {
                    Object comp = dtde.getTransferable().getTransferData(dragAndDropPanelFlavor);
                    List<Component> cmps = new ArrayList<>();
                    getParents((Component) comp, cmps);
                    Component c = null;
                    for (int i = cmps.size() - 1; i >= 0; i--) {
                        if (cmps.get(i) instanceof MySQLPanel || cmps.get(i) instanceof MySQLTable) {
                            c = cmps.get(i);
                            break;
                        }
                    }
                    if (c == null) {
                        c = cmps.get(0);
                    }
                    // With no DropListener registered the drop is ignored.
                    if (lst != null) {
                        lst.dropped(c, dtde.getLocation());
                    }
                } catch (UnsupportedFlavorException | IOException ex) {
                    Logger.getLogger(MySQLTable.DemoPanelDropTargetListener.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Holds one listener only; addDropListener replaces any earlier one.
     */
    private DropListener lst;
    
    public void addDropListener(DropListener lst){
        this.lst = lst;
    }
    
    /**
     * Recursive walk that fills cmps from c up to the top-level container, c first.
     */
    private void getParents(Component c, List<Component> cmps) {
        cmps.add(c);
        if (c.getParent() != null) {
            getParents(c.getParent(), cmps);
        }
    }

    /**
     * Row and column are view indices, which getValueAt also expects, so sorting and filtering are
     * handled. The column renderer is expected to be a BaseRenderer, as the ones update installs;
     * returns null with no selected cell.
     */
    public String getSelectedValue() throws Exception {
        int row = tblData.getSelectedRow();
        int col = tblData.getSelectedColumn();
        if (row >= 0 && col >= 0) {
            BaseRenderer r = (BaseRenderer) tblData.getColumnModel().getColumn(col).getCellRenderer();
            return r.formatValue(tblData.getValueAt(row, col));
        }
        return null;
    }

    @Override
    public void grabFocus() {
        tblData.grabFocus();
    }

    @Override
    public boolean hasFocus() {
        return tblData.hasFocus();
    }

    /**
     * Call only after a load has created the sorter. The listener is invoked once at once with a
     * synthetic event so it can sync with the current state; a later column change creates a new
     * sorter without this listener.
     */
    public void addSortingListener(RowSorterListener listener) {
        sorter.addRowSorterListener(listener);
        RowSorterEvent rs = new RowSorterEvent(sorter);
        listener.sorterChanged(rs);
    }

    public void removeSortingListener(RowSorterListener listener) {
        sorter.removeRowSorterListener(listener);
    }

    public void addRollOverListener(ListSelectionListener listener) {
        overListeners.add(listener);
    }

    public void removeRollOverListener(ListSelectionListener listener) {
        overListeners.remove(listener);
    }

    /**
     * Events carry this panel as their source and are delivered in registration order.
     */
    protected void fireRollOverValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
        if (overListeners.isEmpty()) {
            return;
        }
        ListSelectionEvent le = new ListSelectionEvent(this, firstIndex, lastIndex, isAdjusting);
        for (int i = 0; i < overListeners.size(); i++) {
            ListSelectionListener ll = overListeners.get(i);
            ll.valueChanged(le);
        }
    }

    public void addListSelectionListener(ListSelectionListener listener) {
        listListeners.add(listener);

    }

    public void removeListSelectionListener(ListSelectionListener listener) {
        listListeners.remove(listener);
    }

    /**
     * Adjusting events are dropped, and the event is rebuilt with this panel as source.
     */
    protected void fireSelectionValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
        if (listListeners.isEmpty() || isAdjusting) {
            return;
        }
        ListSelectionEvent le = new ListSelectionEvent(this, firstIndex, lastIndex, isAdjusting);
        for (int i = 0; i < listListeners.size(); i++) {
            ListSelectionListener ll = listListeners.get(i);
            ll.valueChanged(le);
        }
    }

    public void addActionListener(ActionListener l) {
        actionListeners.add(l);
    }

    public void removeActionListener(ActionListener l) {
        actionListeners.remove(l);
    }

    /**
     * The event is passed on unchanged and may be null, as the filter field's Enter key sends.
     */
    protected void fireActionPerformed(ActionEvent event) {
        if (actionListeners.isEmpty()) {
            return;
        }
        for (int i = 0; i < actionListeners.size(); i++) {
            ActionListener al = actionListeners.get(i);
            al.actionPerformed(event);
        }
    }

    /**
     * Fails with a message for no data, no selection, or no visible rows; otherwise maps the view
     * row to its model row and returns that row of shown data.
     */
    public Object[] getSelectedRow() throws Exception {
        if (model.getRowCount() == 0) {
            throw new Exception("No hay datos.");
        }
        int row = tblData.getSelectedRow();
        if (row < 0) {
            throw new Exception("Seleccione una fila de la lista.");
        }
        RowSorter<TableDataModel> rs = (RowSorter<TableDataModel>) tblData.getRowSorter();
        if (rs != null && rs.getViewRowCount() == 0) {
            throw new Exception("No hay filas visibles.");
        }
        return model.getShownData()[tblData.convertRowIndexToModel(row)];

    }

    /**
     * Takes the first key column of the selected row; an Integer is returned as is, a Long is
     * narrowed with intValue, and any other type causes a ClassCastException.
     */
    public Integer getSelectedIntKey() throws Exception {
        return getSelectedKeys()[0] instanceof Integer ? (Integer) getSelectedKeys()[0] : ((Long) getSelectedKeys()[0]).intValue();
    }

    public Object getSelectedKey() throws Exception {
        return getSelectedKeys()[0];
    }

    public int getIndexAt(Point pt) throws Exception {
        return tblData.rowAtPoint(pt);
    }

    /**
     * Returns null when the point is below the last row; otherwise returns the keys of the model
     * row under the point.
     */
    public Object[] getKeysAt(Point pt) throws Exception {
        int row = tblData.rowAtPoint(pt);
        if (row < 0) {
            return null;
        }
        return model.getKeyData()[tblData.convertRowIndexToModel(row)];
    }

    public Object[] getSelectedKeys() throws Exception {
        if (model.getRowCount() == 0) {
            throw new Exception("No hay datos.");
        }
        int row = tblData.getSelectedRow();
        if (row < 0) {
            throw new Exception("Seleccione una fila de la lista.");
        }
        RowSorter<TableDataModel> rs = (RowSorter<TableDataModel>) tblData.getRowSorter();
        if (rs != null && rs.getViewRowCount() == 0) {
            throw new Exception("No hay filas visibles.");
        }
        return model.getKeyData()[tblData.convertRowIndexToModel(row)];
    }

    public int getRowCount() {
        return tblData.getRowCount();
    }

    public int getSelectedIndex() {
        return tblData.getSelectedRow();
    }

    public void setSelectedKey(int key) throws Exception {
        setSelectedKey(new int[]{key});
    }

    /**
     * Selects the first row whose key starts with parKey, comparing each part as int after
     * narrowing Longs. Example: keys {5,1} and {7,2} with parKey {7} select the second row. The
     * length check uses only the first row's key; no match throws, and an empty model returns
     * quietly.
     */
    public void setSelectedKey(int[] parKey) throws Exception {
        if (model.getRowCount() == 0) {
            return;
        }
        if (model.getKeyData()[0].length < parKey.length) {
            throw new Exception("La llave que busca debe tener la misma longitud de la llave de los datos.");
        }

        for (int i = 0; i < model.getRowCount(); i++) {
            Object[] rowKey = model.getKeyData()[i];
            boolean match = true;
            for (int j = 0; j < Math.min(parKey.length, rowKey.length) && match; j++) {
                if (parKey[j] != ((rowKey[j] instanceof Long) ? ((Long) rowKey[j]).intValue() : (Integer) rowKey[j])) {
                    match = false;
                }
            }
            if (match) {
                // The match is found by model index i, so it is converted to a view index before
                // selecting.
                setSelectedIndex(tblData.convertRowIndexToView(i));
                return;
            }
        }
        throw new Exception("No se ha hallado la llave.");
    }

    /**
     * Clamps into the row range, then selects column 0 and scrolls it into view. Example: with 10
     * rows, 12 becomes 9 and -3 becomes 0.
     */
    public void setSelectedIndex(int ind) {
        ind = Math.max(0, ind);
        ind = Math.min(tblData.getRowCount() - 1, ind);
        tblData.changeSelection(ind, 0, false, false);
        Rectangle rect = tblData.getCellRect(tblData.getSelectedRow(), 0, true);
        tblData.scrollRectToVisible(rect);
    }

    /**
     * A null query loads null data with the given columns. query is stored after the load because
     * update clears it, and from then on the filter field and rows label can no longer be changed.
     */
    public void setQuery(EndPoints ep, String query, MySQLCol[] cols) throws Exception {
        if (query != null) {
            setData(new MySQLQuery(query).getRecords(ep), cols);
        } else {
            setData(null, cols);
        }
        this.query = query;
    }

    /**
     * Two nulls count as equal; otherwise both arrays must have the same length and equal elements
     * in the same order.
     */
    protected static boolean sameCols(MySQLCol[] cols1, MySQLCol[] cols2) {
        boolean n1 = cols1 == null;
        boolean n2 = cols2 == null;
        if (n1 && n2) {
            return true;
        }
        if (!n1 && n2) {
            return false;
        }
        if (n1 && !n2) {
            return false;
        }
        if (!n1 && !n2) {
            if (cols1.length == cols2.length) {
                for (int i = 0; i < cols1.length; i++) {
                    if (!cols1[i].equals(cols2[i])) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
        throw new RuntimeException("No debe pasar por este pto.");

    }

    /**
     * On the event thread, update runs directly and its exceptions reach the caller. From any
     * other thread, invokeAndWait blocks until update finishes, and its exceptions are shown in an
     * error dialog instead of being thrown.
     */
    public void setData(final Object[][] data, final MySQLCol[] cols) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            update(data, cols);
        } else {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    try {
                        update(data, cols);
                    } catch (Exception ex) {
                        Dialogs.errorDialog(Dialogs.getParentWindow(MySQLTable.this), ex);
                    }
                }
            });
        }

    }

    public Object[][] getData() {
        return model.getResult();
    }

    /**
     * Applies new data and, when the columns differ from the last set, rebuilds renderers, widths
     * and sorter; otherwise only the data is refreshed.
     */
    private void update(final Object[][] data, MySQLCol[] cols) throws Exception {
        int currRowSel = 0;
        int currColSel = 0;
        // The selection is captured before the model changes so it can be restored at the end.
        try {
            currRowSel = tblData.getSelectedRow();
            currColSel = tblData.getSelectedColumn();
        } catch (Exception e) {
        }
        if (this.cols == null && cols == null) {
            throw new Exception("Debe establecer las columnas almenos una vez.");
        }
        // Null columns reuse the previous set, so a data-only reload keeps the current layout.
        if (this.cols != null && cols == null) {
            cols = this.cols;
        }
        model.setResult(data, cols);
        // A structure change recreates the table columns, which drops their widths and renderers,
        // so everything below must be reapplied.
        if (!sameCols(cols, this.cols)) {
            model.fireTableStructureChanged();

            MySQLCol[] shownCols = model.getShownCols();
            // Widths are scaled so the column weights fill the visible width. Example: a 600 px
            // viewport and weights 1 and 2 give k = 200, so widths of 200 and 400. Before the
            // panel is shown its visible width is 0, and the screen width is used instead.
            double rWidth = jScrollPane1.getVisibleRect().getWidth();

            double vWidth = 0;
            for (int i = 0; i < shownCols.length; i++) {
                vWidth += shownCols[i].getWidth();
            }

            double k = rWidth > 0 ? rWidth / vWidth : Toolkit.getDefaultToolkit().getScreenSize().getWidth() / vWidth;

            // Table column i is matched to shownCols[i] by position.
            for (int i = 0; i < shownCols.length; i++) {
                tblData.getColumnModel().getColumn(i).setPreferredWidth((int) (k * shownCols[i].getWidth()));

                switch (shownCols[i].getType()) {
                    case MySQLCol.TYPE_TEXT:
                        // An Integer option is passed to the text renderer; any other option is
                        // ignored.
                        if (shownCols[i].getOpts() != null && shownCols[i].getOpts() instanceof Integer) {
                            tblData.getColumnModel().getColumn(i).setCellRenderer(new StringCellRenderer(this, (Integer) shownCols[i].getOpts()));
                        } else {
                            tblData.getColumnModel().getColumn(i).setCellRenderer(new StringCellRenderer(this));
                        }
                        break;
                    case MySQLCol.TYPE_DATE:
                        // A non-null option is used as the date pattern via toString; otherwise a
                        // default pattern is used for dates, date-times and hours.
                        tblData.getColumnModel().getColumn(i).setCellRenderer(new DateCellRenderer(shownCols[i].getOpts() != null ? shownCols[i].getOpts().toString() : "dd/MM/yyyy", this));
                        break;
                    case MySQLCol.TYPE_DATE_TIME:
                        tblData.getColumnModel().getColumn(i).setCellRenderer(new DateCellRenderer(shownCols[i].getOpts() != null ? shownCols[i].getOpts().toString() : "dd/MM/yyyy hh:mm a", this));
                        break;
                    case MySQLCol.TYPE_HOUR:
                        tblData.getColumnModel().getColumn(i).setCellRenderer(new DateCellRenderer(shownCols[i].getOpts() != null ? shownCols[i].getOpts().toString() : "hh:mm a", this));
                        break;
                    case MySQLCol.TYPE_DECIMAL:
                        tblData.getColumnModel().getColumn(i).setCellRenderer(new DecimalCellRenderer(this, shownCols[i].getOpts() != null ? shownCols[i].getOpts().toString() : "#,##0.00"));
                        break;
                    case MySQLCol.TYPE_INTEGER:
                        tblData.getColumnModel().getColumn(i).setCellRenderer(new IntegerCellRenderer(this, shownCols[i].getOpts()));
                        break;
                    case MySQLCol.TYPE_BOOLEAN:
                        // The editable renderer is chosen only if the column was added with
                        // addEditableColumn before this rebuild.
                        if (model.getEditableColumns().contains(i)) {
                            tblData.getColumnModel().getColumn(i).setCellRenderer(new BooleanEditCellRenderer(this));
                        } else {
                            tblData.getColumnModel().getColumn(i).setCellRenderer(new BooleanCellRenderer(this));
                        }
                        break;
                    case MySQLCol.TYPE_ENUM:
                        // For enum columns the option must be a Map.
                        tblData.getColumnModel().getColumn(i).setCellRenderer(new EnumCellRenderer(this, (Map) shownCols[i].getOpts()));
                        break;
                    case MySQLCol.TYPE_ICON:
                        tblData.getColumnModel().getColumn(i).setCellRenderer(new IconCellRenderer(this));
                        break;
                    case MySQLCol.TYPE_COLOR:
                        tblData.getColumnModel().getColumn(i).setCellRenderer(new ColorCellRender(this));
                        break;
                    default:
                        // An unknown type aborts the update before this.cols is set, so the next
                        // load rebuilds the structure again.
                        throw new Exception("Unsupported: " + shownCols[i].getType());
                }

            }

            // Precedence: sortAscBy, then sortDescBy, then column 0 ascending if sorted is true;
            // with none of these an unsorted sorter is installed.
            Integer orderCol = null;
            SortOrder sortOrder = null;
            if (getSortAscBy() != null) {
                orderCol = getSortAscBy();
                sortOrder = SortOrder.ASCENDING;
            } else if (getSortDescBy() != null) {
                orderCol = getSortDescBy();
                sortOrder = SortOrder.DESCENDING;
            } else {
                if (sorted) {
                    orderCol = 0;
                    sortOrder = SortOrder.ASCENDING;
                }
            }
            if (sortOrder != null) {
                // The second key is used only together with a primary sort key.
                if (getSecondSortKey() != null) {
                    sorter = TableUtils.addDefaulSorter(tblData, model, new RowSorter.SortKey(orderCol, sortOrder), secondSortKey);
                } else {
                    sorter = TableUtils.addDefaulSorter(tblData, model, new RowSorter.SortKey(orderCol, sortOrder));
                }
            } else {
                sorter = new TableRowSorter<>(model);
                tblData.setRowSorter(sorter);
            }
            // The filter field is hooked to the new sorter only here, so a field set after the
            // first load takes effect at the next column change.
            if (getFilterField() != null) {
                TableUtils.addDefaultFilter(getFilterField(), sorter);
            }
            if (getRowsLabel() != null) {
                // Keeps the label in step with filtering. Example: 10 model rows filtered down to
                // 3 show "Mostrando 3 de 10 Registros"; with no filter it shows "Hay 10
                // Registros". Any failure blanks the label.
                sorter.addRowSorterListener(new RowSorterListener() {
                    @Override
                    public void sorterChanged(RowSorterEvent e) {
                        try {
                            if (sorter.getModelRowCount() == 0) {
                                getRowsLabel().setText("No se hallaron registros");
                            } else {
                                if (sorter.getModelRowCount() != sorter.getViewRowCount()) {
                                    if (sorter.getModelRowCount() == 1) {
                                        getRowsLabel().setText("Mostrando " + sorter.getViewRowCount() + " de " + 1 + " Registro");
                                    } else {
                                        getRowsLabel().setText("Mostrando " + sorter.getViewRowCount() + " de " + sorter.getModelRowCount() + " Registros");
                                    }
                                } else {
                                    if (sorter.getModelRowCount() == 1) {
                                        getRowsLabel().setText("Hay " + 1 + " Registro");
                                    } else {
                                        getRowsLabel().setText("Hay " + sorter.getModelRowCount() + " Registros");
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            getRowsLabel().setText("");
                        }
                    }
                });
            }
        } else {
            // Same columns: renderers, widths and sorter are kept and only the rows are refreshed.
            model.fireTableDataChanged();
        }
        // Columns are recorded only after the rebuild succeeds; query is cleared here and restored
        // by setQuery.
        this.cols = cols;
        query = null;
        try {
            // Sets the count from the model's row count right away, using the same wording as the
            // sorter listener.
            if (getRowsLabel() != null) {
                if (model.getRowCount() == 0) {
                    getRowsLabel().setText("No se hallaron registros");
                } else {
                    if (model.getRowCount() == 1) {
                        getRowsLabel().setText("Hay " + 1 + " Registro");
                    } else {
                        getRowsLabel().setText("Hay " + model.getRowCount() + " Registros");
                    }
                }
            }
        } catch (Exception ex) {
            getRowsLabel().setText("");
        }
        // Restores the earlier cell, with the row limited to the new last row. Example: row 8 was
        // selected and 5 rows remain, so row 4 is selected. Failures are printed, not thrown.
        try {
            currRowSel = Math.min(currRowSel, tblData.getRowCount() - 1);
            tblData.changeSelection(currRowSel, currColSel, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearData() {
        model.clearData();
    }

    /**
     * Also applies to the inner table, which receives all input.
     */
    @Override
    public void setEnabled(boolean bln) {
        super.setEnabled(bln);
        tblData.setEnabled(bln);
    }

    /**
     * The image is read once and drawn centred only when the area, minus 25 px of height, is
     * larger than the image in both directions. Example: a 400×300 panel gives 400×275, and a
     * 100×50 image is drawn at (150, 112). Any failure skips the logo without notice.
     */
    private void paintLogo(Graphics g) {
        try {
            if (bgImage == null) {
                try (InputStream is = Reports.getPatternStream("/icons/tableBg.png", this)) {
                    bgImage = ImageIO.read(is);
                }
            }
            Dimension d = getSize();
            d.setSize(d.getWidth(), d.getHeight() - 25);
            if (d.getHeight() > bgImage.getHeight(null) && d.getWidth() > bgImage.getWidth(null)) {
                g.drawImage(bgImage, (d.width - bgImage.getWidth(null)) / 2, (d.height - bgImage.getHeight(null)) / 2, null);
            }
        } catch (Exception e) {
        }
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        // The logo is painted before the table's own painting so the rows draw over it; the table
        // is made non-opaque below so the logo shows through.
        tblData = new JTable() {

            @Override
            public void paint(Graphics g) {
                paintLogo(g);
                super.paint(g);
            }

        };

        setMaximumSize(new Dimension(2048, 2048));
        setPreferredSize(new Dimension(100, 100));
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        tblData.setBackground(UIManager.getDefaults().getColor("Button.background"));
        // Placeholder model only; the constructor replaces it with model.
        tblData.setModel(new DefaultTableModel(
                new Object[][]{

                },
                new String[]{

                }));
        // Makes the table fill the viewport, so clicks below the last row still reach it, and
        // rowAtPoint then returns -1.
        tblData.setFillsViewportHeight(true);
        tblData.setGridColor(new Color(203, 203, 203));
        tblData.setIntercellSpacing(new Dimension(0, 0));
        tblData.setOpaque(false);
        tblData.setRowHeight(18);
        // Single selection keeps getSelectedRow meaningful as the one selected row.
        tblData.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblData.setShowHorizontalLines(false);
        tblData.setShowVerticalLines(false);
        tblData.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent evt) {
                tblDataMouseMoved(evt);
            }
        });
        tblData.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblDataMouseClicked(evt);
            }

            public void mouseExited(MouseEvent evt) {
                tblDataMouseExited(evt);
            }

            public void mousePressed(MouseEvent evt) {
                tblDataMousePressed(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                tblDataMouseReleased(evt);
            }
        });
        tblData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tblDataKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tblData);

        // The scroll pane stretches with the panel in both directions, from a 100 px default.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE))
        );
    }

    private void tblDataMouseClicked(MouseEvent evt) {
        // Fires only on a double-click over a real row while a row is selected, with an empty
        // command and id -1.
        if (evt.getClickCount() >= 2 && getSelectedIndex() >= 0 && tblData.rowAtPoint(evt.getPoint()) >= 0) {
            fireActionPerformed(new ActionEvent(this, -1, ""));
        }
    }

    private void tblDataKeyPressed(KeyEvent evt) {
        int key = evt.getKeyCode();

        if (key == KeyEvent.VK_ENTER) {
            // Without editable columns, Enter is consumed so the table's default move to the next
            // row doesn't happen; with editable columns it proceeds as usual.
            if (model.getEditableColumns().isEmpty()) {
                evt.consume();
            }
            if (getSelectedIndex() >= 0) {
                fireActionPerformed(new ActionEvent(this, -1, ""));
            }
        }
    }

    /**
     * Listeners are told only when the row under the pointer changes, -1 over empty space; the
     * repaint draws the change.
     */
    private void tblDataMouseMoved(MouseEvent evt) {
        int i = tblData.rowAtPoint(evt.getPoint());
        if (i != currOverRow) {
            fireRollOverValueChanged(i, i, false);
            repaint();
            currOverRow = i;
        }
    }

    /**
     * Leaving the table always reports -1 and resets the tracked row.
     */
    private void tblDataMouseExited(MouseEvent evt) {
        fireRollOverValueChanged(-1, -1, false);
        currOverRow = -1;
        repaint();
    }

    /**
     * Popup triggers are checked on both press and release because platforms differ in which one
     * is the trigger; the row under the pointer is selected first so popup actions apply to it.
     */
    private void tblDataMousePressed(MouseEvent evt) {
        if (popup == null) {
            return;
        }
        if (evt.isPopupTrigger()) {
            int rowAtPoint = tblData.rowAtPoint(evt.getPoint());
            if (rowAtPoint >= 0) {
                setSelectedIndex(rowAtPoint);
                popup.show(tblData, evt.getX(), evt.getY());
            }
        }
    }

    private void tblDataMouseReleased(MouseEvent evt) {
        if (popup == null) {
            return;
        }
        if (evt.isPopupTrigger()) {
            int rowAtPoint = tblData.rowAtPoint(evt.getPoint());
            if (rowAtPoint >= 0) {
                setSelectedIndex(rowAtPoint);
                popup.show(tblData, evt.getX(), evt.getY());
            }
        }
    }

    /**
     * Registered for resize events in initComponents but does nothing.
     */
    private void formComponentResized(ComponentEvent evt) {
    }

    private JScrollPane jScrollPane1;
    protected JTable tblData;

    public JTextField getFilterField() {
        return filterField;
    }

    public CellColors getColors() {
        return colors;
    }

    public JPopupMenu getPopup() {
        return popup;
    }

    public void setPopup(JPopupMenu popup) {
        this.popup = popup;
    }

    public boolean isSorted() {
        return sorted;
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    public Integer getSortAscBy() {
        return sortAscBy;
    }

    public void setSortAscBy(Integer sortAscBy) {
        this.sortAscBy = sortAscBy;
    }

    public Integer getSortDescBy() {
        return sortDescBy;
    }

    public void setSortDescBy(Integer sortDescBy) {
        this.sortDescBy = sortDescBy;
    }

    /**
     * Must be called before setQuery. The key listener is added only when the field has no key
     * listeners yet, so setting the same field again doesn't stack handlers. Enter fires the
     * action listeners with a null event; Up and Down move the selection, clamped by
     * setSelectedIndex, so Up on row 0 stays on row 0.
     */
    public void setFilterField(JTextField filterField) {
        if (query != null) {
            throw new RuntimeException("El campo de filtro no se puede cambiar luego de fijar el query.");
        }
        this.filterField = filterField;
        if (filterField.getKeyListeners().length == 0) {
            filterField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    // After each key is released the selected row is scrolled back into view,
                    // since filtering may have moved it.
                    Rectangle rect = tblData.getCellRect(tblData.getSelectedRow(), 0, true);
                    tblData.scrollRectToVisible(rect);
                }

                @Override
                public void keyTyped(KeyEvent e) {
                }

                @Override
                public void keyPressed(KeyEvent e) {
                    switch (e.getKeyCode()) {
                        case KeyEvent.VK_ENTER:
                            fireActionPerformed(null);
                            break;
                        case KeyEvent.VK_UP:
                            setSelectedIndex(getSelectedIndex() - 1);
                            break;
                        case KeyEvent.VK_DOWN:
                            setSelectedIndex(getSelectedIndex() + 1);
                            break;
                        default:
                            break;
                    }

                }
            });
        }
    }

    public JLabel getRowsLabel() {
        return rowsLabel;
    }

    /**
     * Must be called before setQuery; the sorter's label listener is attached only when the
     * columns change.
     */
    public void setRowsLabel(JLabel rowsLabel) {
        if (query != null) {
            throw new RuntimeException("La etiqueta de contadores no se puede cambiar luego de fijar el query.");
        }
        this.rowsLabel = rowsLabel;
    }

    public Object[][] getShownData() {
        return model.getShownData();
    }

    public Object[][] getKeyData() {
        return model.getKeyData();
    }

    /**
     * Call before loading so update can pick the editable boolean renderer for this column.
     */
    public void addEditableColumn(int colIndex) {
        model.addEditableColumn(colIndex);
    }

    public int getEditableColumnCount() {
        return model.getEditableColumns().size();
    }

    public boolean isEditing() {
        return tblData.isEditing();
    }

    public void dataChanged() {
        model.fireTableDataChanged();
    }

    /**
     * Same as dataChanged.
     */
    public void fireDataChanged() {
        dataChanged();
    }

    public void addEditionListener(ValueChangeListener tml) {
        model.addEditionListener(tml);
    }

    public List<ImageIcon> getIcons() {
        return icons;
    }

    /**
     * Stored only; read back through getIcons.
     */
    public void setIcons(List<ImageIcon> icons) {
        this.icons = icons;
    }

    public RowSorter.SortKey getSecondSortKey() {
        return secondSortKey;
    }

    /**
     * Read only when update rebuilds the sorter with a primary sort order.
     */
    public void setSecondSortKey(RowSorter.SortKey secondSortKey) {
        this.secondSortKey = secondSortKey;
    }
}
