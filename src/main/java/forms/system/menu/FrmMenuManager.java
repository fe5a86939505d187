/*
 * Lets a developer browse and edit the stored menu hierarchy as a Swing tree with five levels:
 * root, modules, bars, options or submenus, and submenu options. prepareTree loads every Menu
 * record once through the endpoint, nests them into MenuElement nodes by type and parent id, and
 * installs a new TreeMenuModel; the Actualizar button repeats this. A right click selects the
 * nearest row and opens one of six popup menus, picked by the node's depth. The popup items open
 * editor dialogs on the selected node or delete it. After an editor's setVisible call returns, the
 * selected node's structure is refreshed so the tree shows what the dialog changed.
 */
package forms.system.menu;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;

import forms.general.Menu;
import forms.system.menu.model.MenuElement;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Modal window whose working state is the tree, its current model and the popups; every action
 * works on the single selected node returned by getCurrentMe.
 */
public class FrmMenuManager extends ModalWindow {

    /**
     * Replaced on every prepareTree call; removeSelectedItem and fireSelectedChange always act on
     * whichever model is installed at that moment.
     */
    private TreeMenuModel model;
    private JMenuItem addBar;
    private JMenuItem addModule;
    private JMenuItem addOp;
    private JMenuItem addSubMen;
    private JMenuItem addSubOpt;
    private JPopupMenu barPop;
    private JButton btnClose;
    private JMenuItem editBar;
    private JMenuItem editMod;
    private JMenuItem editOpt;
    private JMenuItem editSopt;
    private JMenuItem editSub;
    private JButton jButton1;
    private JButton jButton2;
    private JScrollPane jScrollPane1;
    private JPopupMenu moduPop;
    private JPopupMenu optPop;
    private JMenuItem removeBar;
    private JMenuItem removeMod;
    private JMenuItem removeOpt;
    private JMenuItem removeSopt;
    private JMenuItem removeSub;
    private JPopupMenu rootPop;
    private JPopupMenu soptPop;
    private JPopupMenu subPop;
    private JTree tree;

    /**
     * initComponents must run first because prepareTree configures the tree and popups it creates.
     * A failure while loading the menus propagates out of the constructor. Only after the tree is
     * built is the red warning shown, limiting use of this window to a development server.
     */
    public FrmMenuManager(Window w, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();
        prepareTree();
        Dialogs.warnDialog(w, "<html><font color=\"red\"><b>Usar solo en el servidor de desarrollo de Examplesoft.</b></font></html>");
    }

    private void prepareTree() throws Exception {
        // All records are fetched in one call, and every later getMenues call receives this array
        // to pick children from by type and parent id.
        Menu[] all = Menu.getAllMenues(ep());
        // The root is built here with only its label set and is never sent to the endpoint;
        // removeSelectedItem will not delete it because its selection path has length one.
        Menu rootMen = new Menu();
        rootMen.label = "Sigma";
        MenuElement root = new MenuElement(rootMen);
        // Modules are top level, so no parent id is passed. Each nested level filters by the id of
        // the record just added, giving module, then bar, then option or submenu, then submenu
        // option.
        Menu[] mods = Menu.getMenues("mod", null, null, all);
        for (Menu mod : mods) {
            MenuElement modMe = new MenuElement(mod);
            root.add(modMe);
            Menu[] bars = Menu.getMenues("bar", null, mod.id, all);
            for (Menu bar : bars) {
                MenuElement barMe = new MenuElement(bar);
                modMe.add(barMe);
                // This level passes both opt and sub, so a bar's children may be options or
                // submenus. The popup logic later tells them apart by regType, and the inner loop
                // looks for sopt children under each of them.
                Menu[] opts = Menu.getMenues("opt", "sub", bar.id, all);
                for (Menu opt : opts) {
                    MenuElement optMe = new MenuElement(opt);
                    barMe.add(optMe);
                    Menu[] optsSub = Menu.getMenues("sopt", null, opt.id, all);
                    for (Menu optSub : optsSub) {
                        MenuElement optSubEm = new MenuElement(optSub);
                        optMe.add(optSubEm);
                    }
                }
            }
        }
        model = new TreeMenuModel(root);
        tree.setModel(model);
        // Single selection is needed because every action reads only the last element of the one
        // selection path.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Dropping on a node or between nodes is allowed; the transfer itself is handled by
        // TreeTransferHandler, which is given the endpoint.
        tree.setDragEnabled(true);
        tree.setDropMode(DropMode.ON_OR_INSERT);
        tree.setTransferHandler(new TreeTransferHandler(ep()));
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                Menu m = ((MenuElement) value).getMenu();
                // The leaf look comes from the record type, not from whether the node has
                // children. An empty module or bar still draws as a folder, and opt, sopt and popt
                // records always draw as leaves.
                boolean isLeaf = m != null && m.regType != null && (m.regType.equals("sopt") || m.regType.equals("opt") || m.regType.equals("popt"));
                Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, isLeaf, row, hasFocus);
                // Modules keep the default folder icon. Other types with an icon name load it from
                // the small icons resource folder; for example, iconPath "save" gives
                // /icons/small/save.png.
                if (m.iconPath != null && !m.iconPath.isEmpty() && !m.regType.equals("mod")) {
                    ImageIcon icon;
                    try {
                        icon = new ImageIcon(getClass().getResource("/icons/small/" + m.iconPath + ".png"));
                    } catch (Exception e) {
                        icon = new ImageIcon(getClass().getResource("/icons/small/no_icon.png"));
                    }
                    setIcon(icon);
                }
                return c;
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            private void maybeShowPopup(MouseEvent e) {
                // Selection moves to the row nearest the click on every press and release, before
                // the trigger check, so the popup actions find the clicked node already selected.
                // The check runs on both events because platforms differ in which one is the popup
                // trigger.
                tree.setSelectionRow(tree.getClosestRowForLocation(e.getX(), e.getY()));
                if (e.isPopupTrigger()) {
                    Object[] path = getPath();
                    // Path length is the depth: 1 is the root, 2 a module, 3 a bar, 4 an option or
                    // submenu, and 5 a submenu option. Any other length shows no popup.
                    if (path.length == 1) {
                        rootPop.show(e.getComponent(), e.getX(), e.getY());
                    } else if (path.length == 2) {
                        moduPop.show(e.getComponent(), e.getX(), e.getY());
                    } else if (path.length == 3) {
                        barPop.show(e.getComponent(), e.getX(), e.getY());
                    } else if (path.length == 4) {
                        // At depth four, only regType opt gets the edit-and-remove popup. Anything
                        // else, such as a submenu, gets the popup that can also add submenu
                        // options.
                        if (getCurrentMe().getMenu().regType.equals("opt")) {
                            optPop.show(e.getComponent(), e.getX(), e.getY());
                        } else {
                            subPop.show(e.getComponent(), e.getX(), e.getY());
                        }
                    } else if (path.length == 5) {
                        soptPop.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
            }
        });
    }

    /**
     * Expects a current selection. The returned array runs from the root down to the selected
     * node.
     */
    private Object[] getPath() {
        return tree.getSelectionPath().getPath();
    }

    private MenuElement getCurrentMe() {
        Object[] path = getPath();
        return (MenuElement) path[path.length - 1];
    }

    private void removeSelectedItem() {
        Object[] path = getPath();
        final MenuElement selected = getCurrentMe();
        // A one-element path is the root itself, which is never deleted; declining the
        // confirmation also leaves everything as it is.
        if (path.length > 1) {
            try {
                if (Dialogs.yesNoDialog(this, "¿Desea Eliminar el elemento?")) {
                    // The record is deleted through the endpoint before the node leaves the model.
                    // If that call throws, the tree stays unchanged and the error is shown in a
                    // dialog.
                    new Menu().delete(selected.getMenu().id, ep());
                    model.removeNodeFromParent(selected);
                }
            } catch (Exception ex) {
                Dialogs.errorDialog(this, ex);
            }
        }
    }

    /**
     * Tells the tree that the selected node's children may have changed, so it re-reads them and
     * their labels after an editor dialog has run on that node.
     */
    private void fireSelectedChange() {
        model.nodeStructureChanged(getCurrentMe());
    }

    /**
     * Builds six popup menus, one per node depth or type, each with the tree as invoker. Also
     * builds the buttons and a placeholder model that prepareTree replaces.
     */
    private void initComponents() {
        rootPop = new JPopupMenu();
        addModule = new JMenuItem();
        moduPop = new JPopupMenu();
        addBar = new JMenuItem();
        editMod = new JMenuItem();
        removeMod = new JMenuItem();
        barPop = new JPopupMenu();
        addOp = new JMenuItem();
        addSubMen = new JMenuItem();
        editBar = new JMenuItem();
        removeBar = new JMenuItem();
        optPop = new JPopupMenu();
        editOpt = new JMenuItem();
        removeOpt = new JMenuItem();
        subPop = new JPopupMenu();
        addSubOpt = new JMenuItem();
        editSub = new JMenuItem();
        removeSub = new JMenuItem();
        soptPop = new JPopupMenu();
        editSopt = new JMenuItem();
        removeSopt = new JMenuItem();
        btnClose = new JButton();
        jScrollPane1 = new JScrollPane();
        tree = new JTree();
        jButton1 = new JButton();
        jButton2 = new JButton();

        rootPop.setInvoker(tree);

        addModule.setText("Agregar");
        addModule.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addModuleActionPerformed(evt);
            }
        });
        rootPop.add(addModule);

        moduPop.setInvoker(tree);

        addBar.setText("Agregar Barra");
        addBar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addBarActionPerformed(evt);
            }
        });
        moduPop.add(addBar);

        editMod.setText("Editar");
        editMod.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                editModActionPerformed(evt);
            }
        });
        moduPop.add(editMod);

        removeMod.setText("Remover");
        removeMod.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeModActionPerformed(evt);
            }
        });
        moduPop.add(removeMod);

        barPop.setInvoker(tree);

        addOp.setText("Agregar Opción");
        addOp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addOpActionPerformed(evt);
            }
        });
        barPop.add(addOp);

        addSubMen.setText("Agregar SubMenú");
        addSubMen.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addSubMenActionPerformed(evt);
            }
        });
        barPop.add(addSubMen);

        editBar.setText("Editar");
        editBar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                editBarActionPerformed(evt);
            }
        });
        barPop.add(editBar);

        removeBar.setText("Remover");
        removeBar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeBarActionPerformed(evt);
            }
        });
        barPop.add(removeBar);

        optPop.setInvoker(tree);

        editOpt.setText("Editar");
        editOpt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                editOptActionPerformed(evt);
            }
        });
        optPop.add(editOpt);

        removeOpt.setText("Remover");
        removeOpt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeOptActionPerformed(evt);
            }
        });
        optPop.add(removeOpt);

        subPop.setInvoker(tree);

        addSubOpt.setText("Agregar Opción");
        addSubOpt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addSubOptActionPerformed(evt);
            }
        });
        subPop.add(addSubOpt);

        editSub.setText("Editar");
        editSub.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                editSubActionPerformed(evt);
            }
        });
        subPop.add(editSub);

        removeSub.setText("Remover");
        removeSub.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeSubActionPerformed(evt);
            }
        });
        subPop.add(removeSub);

        soptPop.setInvoker(tree);

        editSopt.setText("Editar");
        editSopt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                editSoptActionPerformed(evt);
            }
        });
        soptPop.add(editSopt);

        removeSopt.setText("Remover");
        removeSopt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeSoptActionPerformed(evt);
            }
        });
        soptPop.add(removeSopt);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Administración de Perfiles");
        setLocationByPlatform(true);

        btnClose.setText("Cerrar");
        btnClose.setMaximumSize(new java.awt.Dimension(80, 40));
        btnClose.setPreferredSize(new java.awt.Dimension(100, 26));
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        // Placeholder model only; the constructor calls prepareTree right after initComponents
        // returns, and that installs the real TreeMenuModel.
        tree.setModel(new javax.swing.tree.DefaultTreeModel(
            new javax.swing.tree.DefaultMutableTreeNode("root")
        ));
        tree.setAutoscrolls(true);
        jScrollPane1.setViewportView(tree);

        jButton1.setText("Actualizar");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Verificar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Actualizar and Verificar sit on the top row, the scroll pane holding the tree takes all
        // extra space, and the close button is right-aligned at the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 626, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnClose, javax.swing.GroupLayout.PREFERRED_SIZE, 124, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 429, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnClose, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    private void btnCloseActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Reloads every record and rebuilds the tree from scratch. If the load fails, the error is
     * shown in a dialog, and the previous model stays installed because setModel is never reached.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            prepareTree();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    /**
     * Opens the module editor on the root with a null Menu, whereas the edit action passes the
     * selected node's own Menu. The refresh runs once setVisible returns.
     */
    private void addModuleActionPerformed(java.awt.event.ActionEvent evt) {
        new FrmMod(this, getCurrentMe(), null, ep()).setVisible(true);
        fireSelectedChange();
    }

    /**
     * The bar, option, submenu and submenu-option editors take a flag. The add handlers pass true
     * and the edit handlers pass false, always with the selected node.
     */
    private void addBarActionPerformed(java.awt.event.ActionEvent evt) {
        new FrmBar(this, getCurrentMe(), ep(), true).setVisible(true);
        fireSelectedChange();
    }

    private void editModActionPerformed(java.awt.event.ActionEvent evt) {
        new FrmMod(this, getCurrentMe(), getCurrentMe().getMenu(), ep()).setVisible(true);
        fireSelectedChange();
    }

    /**
     * All five remove actions share removeSelectedItem. It makes no check by type and relies on
     * the popup having been chosen for the node's depth.
     */
    private void removeModActionPerformed(java.awt.event.ActionEvent evt) {
        removeSelectedItem();
    }

    private void addOpActionPerformed(java.awt.event.ActionEvent evt) {
        new FrmOpt(this, getCurrentMe(), ep(), true).setVisible(true);
        fireSelectedChange();
    }

    private void editBarActionPerformed(java.awt.event.ActionEvent evt) {
        new FrmBar(this, getCurrentMe(), ep(), false).setVisible(true);
        fireSelectedChange();
    }

    private void removeBarActionPerformed(java.awt.event.ActionEvent evt) {
        removeSelectedItem();
    }

    private void addSubMenActionPerformed(java.awt.event.ActionEvent evt) {
        new FrmSub(this, getCurrentMe(), ep(), true).setVisible(true);
        fireSelectedChange();
    }

    private void editOptActionPerformed(java.awt.event.ActionEvent evt) {
        new FrmOpt(this, getCurrentMe(), ep(), false).setVisible(true);
        fireSelectedChange();
    }

    private void removeOptActionPerformed(java.awt.event.ActionEvent evt) {
        removeSelectedItem();
    }

    private void addSubOptActionPerformed(java.awt.event.ActionEvent evt) {
        new FrmSopt(this, getCurrentMe(), ep(), true).setVisible(true);
        fireSelectedChange();
    }

    private void editSubActionPerformed(java.awt.event.ActionEvent evt) {
        new FrmSub(this, getCurrentMe(), ep(), false).setVisible(true);
        fireSelectedChange();
    }

    private void removeSubActionPerformed(java.awt.event.ActionEvent evt) {
        removeSelectedItem();
    }

    private void editSoptActionPerformed(java.awt.event.ActionEvent evt) {
        new FrmSopt(this, getCurrentMe(), ep(), false).setVisible(true);
        fireSelectedChange();
    }

    private void removeSoptActionPerformed(java.awt.event.ActionEvent evt) {
        removeSelectedItem();
    }

    /**
     * Opens the check dialog with this window as owner; the tree is not refreshed afterwards.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        new FrmTest(this, ep()).setVisible(true);
    }

    /**
     * DefaultTreeModel subclass that uses the inherited node operations, such as
     * removeNodeFromParent and nodeStructureChanged, and adds its own listener list and notifier.
     */
    private final class TreeMenuModel extends DefaultTreeModel {

        /**
         * Separate from the listener list that DefaultTreeModel maintains; only listeners in this
         * list hear fireModelChanged.
         */
        private final List<TreeModelListener> treeModelListeners = new ArrayList<>();

        public TreeMenuModel(MenuElement root) {
            super(root);
        }

        /**
         * Wraps the given path in a TreeModelEvent sourced from this model and sends
         * treeStructureChanged to each listener in its own list, in insertion order; with an empty
         * list nothing happens.
         */
        public void fireModelChanged(Object path[]) {
            TreeModelEvent ev = new TreeModelEvent(this, path);
            for (TreeModelListener tml : treeModelListeners) {
                tml.treeStructureChanged(ev);
            }
        }
    }
}
