/*
 * Dialog for granting panel permissions to a profile. Choosing a profile enables the tree and
 * builds a two-level tree of panel bars and their options from the menus and that profile's
 * permissions. Selecting a node loads the read-only and agency-check flags of its permission row
 * and shows the assign checkbox only for "popt" options. Toggling the checkbox, after
 * confirmation, inserts or deletes the permission row, writes the new permission id onto the
 * node's Menu, and refreshes the parent branch and the flags. The tree model and the permissionId
 * fields of the Menu objects in it are the state these handlers share.
 */
package forms.system.panel;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import forms.general.Menu;
import forms.general.Permission;
import forms.general.Profile;
import forms.system.menu.model.MenuElementPerm;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FrmPanelPermissions extends ModalWindow 
{
    /**
     * Created anew by prepareTree for each chosen profile and null before that; the checkbox
     * handler reads its root and fireParentChange sends events through it.
     */
    private TreeMenuModel model;
    
    /**
     * Creates new form FrmPanelPermissions
     * @param w La ventana padre del dialogo.
     * @param ep  La clase del Endpoint para acceder a la base de datos.
     * @throws Exception Si ocurre un error.
     */
    public FrmPanelPermissions(final Window w, EndPoints ep) throws Exception {
        super(w,ep);
        initComponents();

        new Profile().prepareChooser(ep(), cmbProfile);
        cmbProfile.hideClearButton();
        
        // The assign panel and both flag labels stay hidden until a node that calls for them is
        // selected.
        pnlPerm.setVisible(false);
        // Every selection change, including one that leaves nothing selected, reruns loadPerms so
        // the panel and labels match the new node.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) 
            {
                loadPerms();
            }
        });
        // Single selection lets getCurrentMe and fireParentChange treat the last element of the
        // path and the last selected row as the one chosen node.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        lblA.setVisible(false);
        lblR.setVisible(false);
    }
    
    /**
     * Reads the selected node's permission row by its permissionId and shows each flag label only
     * when that column is true; both labels are hidden when no row comes back.
     */
    private void loadPerms()
    {
        MenuElementPerm currentMe = getCurrentMe();
        // With nothing selected (e.g. after a profile change) the assign checkbox is hidden.
        if (currentMe==null) { pnlPerm.setVisible(false); return; }
        
        Menu me = currentMe.getMenu();
        
        Object[] perm = null;
        try 
        {
            // A failing query is only logged, which leaves perm null and so hides both labels
            // below.
            perm = new MySQLQuery("select p.read_only, p.agency_check from permission p where p.id = "+me.permissionId).getRecord(ep());
        } 
        catch (Exception ex) 
        {Logger.getLogger(FrmPanelPermissions.class.getName()).log(Level.SEVERE, null, ex);}
        
        
        if (perm != null)
        {
            boolean readOnly    = MySQLQuery.getAsBoolean(perm[0]);
            boolean agencyCheck = MySQLQuery.getAsBoolean(perm[1]);
            
            lblR.setVisible(readOnly);
            lblA.setVisible(agencyCheck);
        }
        else
        {
            lblA.setVisible(false);
            lblR.setVisible(false);
        }
        // Only "popt" options are assignable here; the checkbox mirrors whether the node currently
        // carries a permission id.
        if ("popt".equals(me.regType))
        {  
            
            pnlPerm.setVisible(true);
            
            if (me.permissionId != null)
                chkAsig.setSelected(true);
            else
                chkAsig.setSelected(false);
            
            
        }
        else
        {   
            pnlPerm.setVisible(false);
        }
        
    }
    

    /**
     * Builds the tree as root, then one node per bar returned by Menu.getMenues for "panel", then
     * under each bar the options returned by Menu.getPerms for the chosen profile.
     */
    private void prepareTree() throws Exception
    {
        Menu rootMen = new Menu();
        rootMen.label = "Paneles Sigma";
        MenuElementPerm root = new MenuElementPerm(rootMen);

        // The full menu list and the profile's permissions are fetched once here and passed to
        // every lookup in the loop.
        Menu[] all        = Menu.getAllMenues(ep());
        Permission[] perms = Permission.getPermsByProfile(cmbProfile.getId(), ep());
        Menu[] bars        = Menu.getMenues("panel", null, null, all);
        for (Menu bar : bars) 
        {
            MenuElementPerm barMe = new MenuElementPerm(bar); 
            root.getChildren().add(barMe);
            Menu[] opts = Menu.getPerms(bar.id, cmbProfile.getId(), perms, all);
            for (Menu opt : opts) 
            {
                MenuElementPerm optMe = new MenuElementPerm(opt);
                barMe.getChildren().add(optMe);
                
            }
            
            
        }
        
        
        // A fresh model replaces the previous one, so nodes from an earlier profile are no longer
        // reachable from the tree.
        model = new TreeMenuModel(root);
        tree.setModel(model);
    }
    
    /**
     * Returns null when nothing is selected: getSelectionPath gives null there, the call on it
     * throws, and any exception is turned into null.
     */
    private Object[] getPath()
    {
        try {
            return tree.getSelectionPath().getPath();
        } catch (Exception ex) {return null;}
    }
    
    private MenuElementPerm getCurrentMe()
    {
        Object[] path = getPath();
        if (path != null)
        {
            // The last path element is the selected node; every node in this model is a
            // MenuElementPerm, so the cast holds.
            return (MenuElementPerm) path[path.length-1];
        }
        return null;
    }
    
    /**
     * Needs a selection at least one level below the root. For a path [root, bar, option] the
     * event is sent for [root, bar], so that bar's child labels are redrawn with their new
     * markers, and the saved row is then selected again.
     */
    private void fireParentChange()
    {
        Object[] path = getPath();
        int selectedRow = tree.getSelectionRows()[tree.getSelectionRows().length-1];
        Object[] parPath = new Object[path.length-1];
        System.arraycopy(path, 0, parPath, 0, path.length-1);
        model.fireModelChanged(parPath);
        // Reselecting by row restores the node the user was on after the structure event.
        tree.setSelectionRow(selectedRow);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel2 = new JPanel();
        lblActive = new JLabel();
        cmbProfile = new MySQLChooser();
        jScrollPane1 = new JScrollPane();
        tree = new JTree();
        pnlPerm = new JPanel();
        chkAsig = new JCheckBox();
        btnClose = new JButton();
        lblR = new JLabel();
        lblA = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Administración de Perfiles");

        jPanel2.setLayout(new SimpleFormLayout());

        lblActive.setFont(lblActive.getFont().deriveFont(lblActive.getFont().getStyle() & ~java.awt.Font.BOLD));
        lblActive.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        lblActive.setText("Perfil:");
        jPanel2.add(lblActive);

        cmbProfile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbProfileActionPerformed(evt);
            }
        });
        jPanel2.add(cmbProfile);

        // Placeholder model, replaced by prepareTree once a profile is chosen; the tree stays
        // disabled until then.
        DefaultMutableTreeNode treeNode1 = new DefaultMutableTreeNode("root");
        tree.setModel(new DefaultTreeModel(treeNode1));
        tree.setAutoscrolls(true);
        tree.setEnabled(false);
        tree.setMaximumSize(null);
        tree.setMinimumSize(null);
        tree.setPreferredSize(null);
        jScrollPane1.setViewportView(tree);

        pnlPerm.setLayout(new BoxLayout(pnlPerm, BoxLayout.LINE_AXIS));

        chkAsig.setText("Permiso Asignado");
        chkAsig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAsigActionPerformed(evt);
            }
        });
        pnlPerm.add(chkAsig);

        btnClose.setText("Cerrar");
        btnClose.setMaximumSize(new java.awt.Dimension(80, 40));
        btnClose.setMinimumSize(new java.awt.Dimension(100, 25));
        btnClose.setPreferredSize(new java.awt.Dimension(100, 26));
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        lblR.setForeground(new java.awt.Color(0, 51, 255));
        lblR.setText("ReadOnly");

        lblA.setForeground(new java.awt.Color(204, 0, 51));
        lblA.setText("AgencyCheck");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(pnlPerm, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblR)
                        .addGap(18, 18, 18)
                        .addComponent(lblA)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 58, Short.MAX_VALUE)
                        .addComponent(btnClose, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 489, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnClose, GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE)
                        .addComponent(lblR)
                        .addComponent(lblA))
                    .addComponent(pnlPerm, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCloseActionPerformed
    this.dispose();
}//GEN-LAST:event_btnCloseActionPerformed

    /**
     * Rebuilds the tree only when the chooser holds a profile id; the tree is enabled before
     * building, so it stays enabled even if prepareTree fails and its error is shown in a dialog.
     */
    private void cmbProfileActionPerformed(ActionEvent evt) 
    {
        try 
        {
            if (cmbProfile.getId() != null)
            {
                tree.setEnabled(true);
                prepareTree();
                
            }
            
        }
        catch (Exception ex) 
        {
            Dialogs.errorDialog(this, ex);
        }
    }

    /**
     * By the time this runs the checkbox already shows its new state; the database is touched only
     * when that state differs from the node's permissionId, and a declined confirmation puts the
     * checkbox back.
     */
    private void chkAsigActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkAsigActionPerformed
        
        MenuElementPerm me = getCurrentMe();
        Menu opt = me.getMenu();
        if (chkAsig.isSelected()) // Activar
        {
            // The else below belongs to the yes/no check, so declining the grant unticks the box.
            if (opt.permissionId == null)
                if (Dialogs.yesNoDialog(this,"¿Desea asignar el permiso?"))
                try 
                {
                    // Borramos los permisos 'popt' del perfil que cuelgan de otros paneles.
                    new MySQLQuery(String.format("delete p.* FROM permission p, menu m "+
                                                 " WHERE p.menu_id = m.id"+
                                                 " AND p.profile_id = %d and m.reg_type = 'popt' and m.sup_id <> %d ", 
                                                   cmbProfile.getId(), opt.supId)).executeDelete(ep());
                    for (MenuElementPerm pan : ((MenuElementPerm) model.getRoot()).getChildren())
                        for (MenuElementPerm o : pan.getChildren())
                            if (!opt.supId.equals(o.getMenu().supId)) o.getMenu().permissionId = null;
                    // After that delete, this profile keeps "popt" permissions under the current
                    // panel only, and the other panels' nodes lose their permission ids to match.
                    Permission perm = new Permission();
                    // The new row links this option's menu id to the chosen profile; the id
                    // returned by insert is kept on the node so a later untick can delete by it.
                    perm.menuId    = opt.id;
                    perm.profileId = cmbProfile.getId();
                    perm.id = new Permission().insert(perm, ep());
                    opt.permissionId = perm.id;
                    // Refreshes the marker of this panel's options first, then reloads the flags
                    // and checkbox for the now-assigned node.
                    fireParentChange();
                    loadPerms();
                    
                } 
                catch (Exception ex) 
                {
                    Dialogs.errorDialog(this, ex);
                }
                else
                {
                    chkAsig.setSelected(false);
                }
        }
        else   // Desactivar
        {
            if (opt.permissionId != null)
                if (Dialogs.yesNoDialog(this,"¿Desea retirar el permiso?"))
                    try 
                    {
                        // Deletes by the id stored on the node, then clears it so the marker turns
                        // back to "[_] ".
                        new Permission().delete(opt.permissionId, ep());
                        opt.permissionId = null;
                        fireParentChange();
                        loadPerms();

                    } 
                    catch (Exception ex) 
                    {
                        Dialogs.errorDialog(this, ex);
                    }
                else
                {
                    // Declining the removal ticks the box again to match the permission still
                    // held.
                    chkAsig.setSelected(true);
                }
            
        }  
        
        
        
        
    }//GEN-LAST:event_chkAsigActionPerformed


    /**
     *  Modelo del arbol de permisos de paneles.
     */
    private final class TreeMenuModel implements TreeModel 
    {
        /**
         * Filled by the JTree when this model is set on it; fireModelChanged reaches every
         * listener here.
         */
        private final List<TreeModelListener> treeModelListeners = new ArrayList<TreeModelListener>();
        private final MenuElementPerm root;

        public TreeMenuModel(MenuElementPerm root) 
        {
            this.root = root;
        }

        @Override
        public Object getRoot() {
            return root;
        }

        /**
         * getChild, getChildCount and isLeaf all read the node's children list, so a bar with no
         * options is drawn as a leaf.
         */
        @Override
        public Object getChild(Object o, int i) {
            return ((MenuElementPerm) o).getChildren().get(i);
        }

        @Override
        public int getChildCount(Object o) {
            return ((MenuElementPerm) o).getChildren().size();
        }

        @Override
        public boolean isLeaf(Object o) {
            return ((MenuElementPerm) o).getChildren().isEmpty();
        }

        @Override
        public void valueForPathChanged(TreePath tp, Object o) 
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        /**
         * Finds the child by comparing menu ids along a linear scan rather than by object
         * identity; for children with ids 5, 8 and 9 and a child with id 8 it returns 1, and it
         * throws when no id matches.
         */
        @Override
        public int getIndexOfChild(Object o, Object o1) 
        {
            MenuElementPerm par = (MenuElementPerm) o;
            MenuElementPerm ch  = (MenuElementPerm) o1;
            Iterator<MenuElementPerm> it = par.getChildren().iterator();
            int i=0;
            while (it.hasNext())
            {
                if (it.next().getMenu().id==ch.getMenu().id)
                    return i;
                i++;
            }
            throw new UnsupportedOperationException("o1 is no a children of o.");
        }
        
        @Override
        public void addTreeModelListener(TreeModelListener tl) 
        {
            treeModelListeners.add(tl);
        }

        @Override
        public void removeTreeModelListener(TreeModelListener tl) 
        {
            treeModelListeners.remove(tl);
        }

        /**
         * Sends a structure-changed event for the given path to each registered listener, in
         * registration order.
         */
        public void fireModelChanged(Object[] path)
        {
            TreeModelEvent ev = new TreeModelEvent(this, path);
            for (int i=0;i<treeModelListeners.size();i++) 
            {
                TreeModelListener tml = treeModelListeners.get(i);
                tml.treeStructureChanged(ev);
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnClose;
    private JCheckBox chkAsig;
    private MySQLChooser cmbProfile;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JLabel lblA;
    private JLabel lblActive;
    private JLabel lblR;
    private JPanel pnlPerm;
    private JTree tree;
    // End of variables declaration//GEN-END:variables
}
