/*
 * Shows a modal dialog where one profile's permissions on menu entries are granted or revoked.
 * prepareTree loads all menus and the profile's permissions once. It builds a tree of
 * MenuElementPerm nodes under a synthetic root and hands it to the inner TreeMenuModel. Selecting
 * a node runs loadPerms, which reads the node's permission flags from the database and shows the
 * checkbox panel only for opt and sopt entries. Toggling the checkbox inserts or deletes a
 * Permission row and updates the node's Menu in place. It then fires a structure change on the
 * parent so the tree redraws while keeping the selection.
 */
package forms.system.menu;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLQuery;

import forms.general.Menu;
import forms.general.Permission;
import forms.system.menu.model.MenuElementPerm;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FrmMenuPermissions extends ModalWindow {

    /**
     * Built in prepareTree and kept so fireParentChange can send events through it; null until
     * prepareTree runs.
     */
    private TreeMenuModel model;
    /**
     * Module whose node prepareTree preselects, matched by id rather than identity.
     */
    private final Menu curMod;
    /**
     * Profile id used both to filter permissions while building the tree and as the owner of
     * permissions inserted by the checkbox.
     */
    private final int profileId;

    /**
     * Creates new form FrmMenuPermissions
     *
     * @param w
     * @param ep The EndPoint
     * @param mod The selected module
     * @param profileId The module profile
     * @throws java.lang.Exception
     */
    public FrmMenuPermissions(Window w, EndPoints ep, Menu mod, int profileId) throws Exception {
        super(w, ep);
        // initComponents must run before anything below, since it creates the tree, panel and
        // labels that the later steps touch.
        initComponents();
        curMod = mod;
        this.profileId = profileId;
        // The tree is built and its module preselected before the selection listener is attached,
        // so this first selection does not run loadPerms; the panel is hidden by hand instead.
        prepareTree();
        tree.setEnabled(true);
        pnlPerm.setVisible(false);

        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                loadPerms();
            }
        });
        // Single selection keeps getCurrentMe and fireParentChange working on exactly one path.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The flag labels stay hidden until a selected node's permission row is read.
        lblA.setVisible(false);
        lblR.setVisible(false);
    }

    /**
     * Refreshes the flag labels and the checkbox for the selected node, and returns early with
     * nothing selected, as happens while the tree clears its selection.
     */
    private void loadPerms() {
        MenuElementPerm currentMe = this.getCurrentMe();
        if (currentMe == null) {
            return;
        }
        Menu me = currentMe.getMenu();

        Object[] perm = null;
        try {
            // Reads read_only and agency_check for the node's permission id; an exception is only
            // logged, leaving perm null so both labels are hidden below.
            perm = new MySQLQuery("select p.read_only, p.agency_check from permission p where p.id = " + me.permissionId).getRecord(ep());
        } catch (Exception ex) {
            Logger.getLogger(FrmMenuPermissions.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (perm != null) {
            boolean readOnly = MySQLQuery.getAsBoolean(perm[0]);
            boolean agencyCheck = MySQLQuery.getAsBoolean(perm[1]);

            lblR.setVisible(readOnly);
            lblA.setVisible(agencyCheck);
        } else {
            lblA.setVisible(false);
            lblR.setVisible(false);
        }

        // Only entries whose regType is opt or sopt show the checkbox, which is checked exactly
        // when the menu already carries a permission id.
        if ("opt".equals(me.regType) || "sopt".equals(me.regType)) {
            pnlPerm.setVisible(true);
            if (me.permissionId != null) {
                chkAsig.setSelected(true);
            } else {
                chkAsig.setSelected(false);
            }
        } else {
            pnlPerm.setVisible(false);
        }
    }

    /**
     * Builds up to four levels below the root: modules, their bars, options and sub-options. All
     * menus and this profile's permissions are loaded once and filtered in memory by
     * Menu.getMenues and Menu.getPerms, so the tree reflects the database as of this call only.
     */
    private void prepareTree() throws Exception {
        Menu[] all = Menu.getAllMenues(ep());
        Permission[] perms = Permission.getPermsByProfile(this.profileId, ep());

        // Synthetic root with only a label, not a menu read from the database.
        Menu rootMen = new Menu();
        rootMen.label = "Sistema";

        MenuElementPerm root = new MenuElementPerm(rootMen);

        Menu mods[] = Menu.getMenues("mod", null, null, all);
        // Modules are ordered by label with String.compareTo, so ordering is case-sensitive:
        // "Zeta" sorts before "alpha" because uppercase letters compare lower.
        Arrays.sort(mods, new Comparator<Menu>() {

            @Override
            public int compare(Menu o1, Menu o2) {
                return o1.label.compareTo(o2.label);
            }
        });
        MenuElementPerm curModMe = null;

        for (Menu mod : mods) {
            MenuElementPerm modMe = new MenuElementPerm(mod);

            // Only the dialog's module is added, except when the endpoint's employee id equals 1,
            // in which case every module is added; curModMe is set only on the id match and
            // otherwise keeps its value.
            if (mod.id == this.curMod.id || ep().getEmployee().id == 1) {
                curModMe = mod.id == this.curMod.id ? modMe : curModMe;
                root.getChildren().add(modMe);

                Menu bars[] = Menu.getMenues("bar", null, mod.id, all);

                for (Menu bar : bars) {
                    MenuElementPerm barMe = new MenuElementPerm(bar);
                    modMe.getChildren().add(barMe);

                    // Bars come from getMenues by module id, while options and sub-options come
                    // from getPerms with the profile and its preloaded permissions.
                    Menu opts[] = Menu.getPerms(bar.id, profileId, perms, all);
                    for (Menu opt : opts) {
                        MenuElementPerm optMe = new MenuElementPerm(opt);
                        barMe.getChildren().add(optMe);

                        Menu optsSub[] = Menu.getPerms(opt.id, profileId, perms, all);

                        for (Menu optSub : optsSub) {
                            MenuElementPerm optSubEm = new MenuElementPerm(optSub);

                            optMe.getChildren().add(optSubEm);
                        }
                    }
                }
            }
        }

        // Replaces the placeholder model set in initComponents.
        model = new TreeMenuModel(root);
        this.tree.setModel(model);

        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                Menu m = ((MenuElementPerm) value).getMenu();

                // Leaf icons follow regType (sopt, opt or popt) instead of the model's child
                // count, so an opt entry with sub-options still draws as a leaf while a bar with
                // no children draws as a folder.
                boolean isLeaf = m != null && m.regType != null ? (m.regType.equals("sopt") || m.regType.equals("opt") || m.regType.equals("popt")) : false;

                Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, isLeaf, row, hasFocus);

                // Modules keep the default icon; other entries with an iconPath get
                // /icons/small/<iconPath>.png, and any exception while creating it falls back to
                // no_icon.png.
                if (m.iconPath != null && !m.iconPath.isEmpty() && !m.regType.equals("mod")) {
                    ImageIcon icon;
                    try {
                        icon = new ImageIcon(getClass().getResource("/icons/small/" + m.iconPath + ".png"));
                    } catch (Exception e) {
                        icon = new ImageIcon(getClass().getResource("/icons/small/no_icon.png"));
                    }
                    this.setIcon(icon);
                }
                return c;
            }
        });
        // Preselects the dialog's module directly under the root.
        tree.setSelectionPath(new TreePath(new Object[]{root, curModMe}));
    }

    /**
     * Returns the selected path, or null when nothing is selected, because dereferencing the null
     * selection path throws and the catch returns null.
     */
    private Object[] getPath() {
        try {
            return tree.getSelectionPath().getPath();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The last component of the selected path is the node itself; null when nothing is selected.
     */
    private MenuElementPerm getCurrentMe() {
        Object[] path = this.getPath();
        if (path != null) {
            return (MenuElementPerm) path[path.length - 1];
        }
        return null;
    }

    private void fireParentChange() {
        // The path is saved before the structure event because treeStructureChanged on the
        // parent path resets selection beneath it and collapses expanded siblings, which shifts
        // rows. Restoring by path reselects the same node. This needs a current selection, which
        // the checkbox handler guarantees.
        Object[] path = this.getPath();

        // Dropping the last element gives the parent's path, so only the subtree under the parent
        // is rebuilt.
        Object[] parPath = new Object[path.length - 1];
        System.arraycopy(path, 0, parPath, 0, path.length - 1);
        model.fireModelChanged(parPath);

        tree.setSelectionPath(new TreePath(path));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        btnClose = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();
        pnlPerm = new javax.swing.JPanel();
        chkAsig = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        lblR = new javax.swing.JLabel();
        lblA = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Administración de Perfiles");

        btnClose.setText("Cerrar");
        btnClose.setMaximumSize(new java.awt.Dimension(80, 40));
        btnClose.setPreferredSize(new java.awt.Dimension(100, 26));
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        // The tree starts disabled with a placeholder model; the constructor replaces the model
        // and enables the tree.
        javax.swing.tree.DefaultMutableTreeNode treeNode1 = new javax.swing.tree.DefaultMutableTreeNode("root");
        tree.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        tree.setAutoscrolls(true);
        tree.setEnabled(false);
        jScrollPane1.setViewportView(tree);

        pnlPerm.setLayout(new javax.swing.BoxLayout(pnlPerm, javax.swing.BoxLayout.LINE_AXIS));

        chkAsig.setText("Permiso Asignado");
        // The handler calls getCurrentMe and uses the result directly, so it relies on a
        // selection; the panel holding the checkbox is only visible after loadPerms has found a
        // selected node.
        chkAsig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAsigActionPerformed(evt);
            }
        });
        pnlPerm.add(chkAsig);

        lblR.setForeground(new java.awt.Color(0, 51, 255));
        lblR.setText("ReadOnly");

        lblA.setForeground(new java.awt.Color(204, 0, 51));
        lblA.setText("AgencyCheck");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(pnlPerm, javax.swing.GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblR)
                        .addGap(37, 37, 37)
                        .addComponent(lblA)
                        .addGap(37, 37, 37)
                        .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 40, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnClose, javax.swing.GroupLayout.PREFERRED_SIZE, 124, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 520, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(btnClose, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1))
                    .addComponent(pnlPerm, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblR, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblA, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCloseActionPerformed
        // Closes the dialog; each checkbox change has already been written, so nothing is pending.
        dispose();
    }//GEN-LAST:event_btnCloseActionPerformed

    /**
     * Each change is confirmed and written right away: checking inserts a Permission for this
     * profile and menu, and unchecking deletes it by id. If the user declines, the checkbox is set
     * back; if the menu already matches the checkbox state, nothing happens.
     */
    private void chkAsigActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkAsigActionPerformed
        MenuElementPerm me = this.getCurrentMe();
        Menu menu = me.getMenu();
        if (chkAsig.isSelected()) {
            if (menu.permissionId == null) {
                if (Dialogs.yesNoDialog(this, "¿Desea asignar el permiso?")) {
                    try {
                        Permission perm = new Permission();
                        perm.menuId = menu.id;
                        perm.profileId = this.profileId;
                        // The id returned by insert is copied into the node's Menu, so loadPerms
                        // and a later uncheck see the new permission without reloading the tree.
                        perm.id = new Permission().insert(perm, ep());

                        menu.permissionId = perm.id;
                        // The tree event restores the selection first; loadPerms then rereads the
                        // flags for the new permission id.
                        this.fireParentChange();
                        loadPerms();
                    } catch (Exception ex) {
                        // On failure the error is shown and menu.permissionId keeps its previous
                        // value.
                        Dialogs.errorDialog(this, ex);
                    }
                } else {
                    chkAsig.setSelected(false);
                }
            }
        } else {
            if (menu.permissionId != null) {
                if (Dialogs.yesNoDialog(this, "¿Desea retirar el permiso?")) {
                    try {
                        // Deletes by the stored permission id, then clears it on the node's Menu
                        // so the checkbox state and the node agree.
                        new Permission().delete(menu.permissionId, ep());
                        menu.permissionId = null;
                        this.fireParentChange();
                        loadPerms();
                    } catch (Exception ex) {
                        Dialogs.errorDialog(this, ex);
                    }
                } else {
                    chkAsig.setSelected(true);
                }
            }
        }
    }//GEN-LAST:event_chkAsigActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnClose;
    private javax.swing.JCheckBox chkAsig;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblA;
    private javax.swing.JLabel lblR;
    private javax.swing.JPanel pnlPerm;
    private javax.swing.JTree tree;
    // End of variables declaration//GEN-END:variables

    private final class TreeMenuModel implements TreeModel {

        private List<TreeModelListener> treeModelListeners = new ArrayList<TreeModelListener>();
        private MenuElementPerm root;

        public TreeMenuModel(MenuElementPerm root) {
            this.root = root;
        }

        @Override
        public Object getRoot() {
            return root;
        }

        @Override
        public Object getChild(Object parent, int index) {
            return ((MenuElementPerm) parent).getChildren().get(index);
        }

        @Override
        public int getChildCount(Object parent) {
            return ((MenuElementPerm) parent).getChildren().size();
        }

        /**
         * A node is a leaf when its children list is empty; the renderer applies its own regType
         * rule for icons.
         */
        @Override
        public boolean isLeaf(Object node) {
            return ((MenuElementPerm) node).getChildren().isEmpty();
        }

        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
            // Values cannot be changed through the model, so any call throws.
            throw new UnsupportedOperationException("Not supported yet.");
        }

        /**
         * Matches children by menu id rather than identity and returns their position, for example
         * 2 for the third child; a node with no match throws instead of returning -1.
         */
        @Override
        public int getIndexOfChild(Object parent, Object childObj) {
            MenuElementPerm par = (MenuElementPerm) parent;
            MenuElementPerm child = (MenuElementPerm) childObj;

            Iterator<MenuElementPerm> it = par.getChildren().iterator();

            int i = 0;
            while (it.hasNext()) {
                MenuElementPerm next = it.next();

                if (next.getMenu().id == child.getMenu().id) {
                    return i;
                }
                i++;
            }
            throw new UnsupportedOperationException("o1 is no a children of o.");
        }

        @Override
        public void addTreeModelListener(TreeModelListener tl) {
            treeModelListeners.add(tl);
        }

        @Override
        public void removeTreeModelListener(TreeModelListener tl) {
            treeModelListeners.remove(tl);
        }

        /**
         * Sends treeStructureChanged for the given path to each registered listener; the path must
         * start at the root, as fireParentChange builds it.
         */
        public void fireModelChanged(Object[] path) {

            TreeModelEvent ev = new TreeModelEvent(this, path);

            for (int i = 0; i < treeModelListeners.size(); i++) {
                TreeModelListener tml = treeModelListeners.get(i);
                tml.treeStructureChanged(ev);
            }
        }
    }
}
