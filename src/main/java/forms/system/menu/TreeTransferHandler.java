package forms.system.menu;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.mysqlTable.MySQLBatch;

import forms.general.Menu;
import forms.system.menu.model.MenuElement;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Moves menu tree nodes by drag and drop. A node may be reordered among its siblings or moved to
 * another parent of the level its type belongs to: mod under the root, bar under a mod, opt and
 * sub under a bar, sopt under a sub. Every move is saved at once.
 */
public class TreeTransferHandler extends TransferHandler {

    private final EndPoints ep;
    private final DataFlavor nodeFlavor;

    public TreeTransferHandler(EndPoints ep) throws Exception {
        this.ep = ep;
        // JVM-local, so the dragged node itself is handed over, not a copy.
        nodeFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + MenuElement.class.getName() + "\"", null, MenuElement.class.getClassLoader());
    }

    /**
     * Gives each child of parent its position, starting at 1, as place, in memory and in the menu
     * table. parent's own record is not touched (the root has none).
     */
    public static void updatePlaces(MenuElement parent, EndPoints ep) throws Exception {
        if (parent.isEmpty()) {
            return;
        }
        MySQLBatch batch = new MySQLBatch();
        for (int i = 0; i < parent.size(); i++) {
            Menu child = parent.get(i).getMenu();
            child.place = i + 1;
            batch.addQuery("UPDATE menu SET place = ?1 WHERE id = ?2");
            batch.setParam(1, child.place);
            batch.setParam(2, child.id);
        }
        batch.sendData(ep);
    }

    @Override
    public int getSourceActions(JComponent c) {
        return MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        TreePath path = ((JTree) c).getSelectionPath();
        // The root is not a record and cannot be moved.
        if (path == null || path.getPathCount() < 2) {
            return null;
        }
        final MenuElement node = (MenuElement) path.getLastPathComponent();
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{nodeFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return nodeFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return node;
            }
        };
    }

    @Override
    public boolean canImport(TransferSupport support) {
        if (!support.isDrop() || !support.isDataFlavorSupported(nodeFlavor)) {
            return false;
        }
        TreePath dest = ((JTree.DropLocation) support.getDropLocation()).getPath();
        if (dest == null) {
            return false;
        }
        MenuElement node = getNode(support);
        MenuElement target = (MenuElement) dest.getLastPathComponent();
        // A node cannot go into itself or one of its descendants.
        return node != null && !node.isNodeDescendant(target) && fits(node.getMenu(), target);
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        JTree tree = (JTree) support.getComponent();
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
        MenuElement newParent = (MenuElement) dl.getPath().getLastPathComponent();
        MenuElement node = getNode(support);
        MenuElement oldParent = (MenuElement) node.getParent();

        // -1 means dropped on the parent itself: the node goes last.
        int index = dl.getChildIndex();
        if (index == -1) {
            index = newParent.getChildCount();
        } else if (newParent == oldParent && oldParent.getIndex(node) < index) {
            // Removing the node first shifts the later siblings up by one.
            index--;
        }

        try {
            model.removeNodeFromParent(node);
            model.insertNodeInto(node, newParent, index);
            if (newParent != oldParent) {
                node.getMenu().supId = newParent.getParent() == null ? null : newParent.getMenu().id;
                new Menu().update(node.getMenu(), ep);
                updatePlaces(oldParent, ep);
            }
            updatePlaces(newParent, ep);
            tree.setSelectionPath(new TreePath(node.getPath()));
            return true;
        } catch (Exception ex) {
            // The tree may now differ from the database; "Actualizar" reloads it.
            Dialogs.errorDialog(tree, ex);
            return false;
        }
    }

    private MenuElement getNode(TransferSupport support) {
        try {
            return (MenuElement) support.getTransferable().getTransferData(nodeFlavor);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The levels prepareTree builds and PnlMain reads.
     */
    private static boolean fits(Menu child, MenuElement parent) {
        String parentType = parent.getParent() == null ? null : parent.getMenu().regType;
        if (child.regType == null) {
            return false;
        }
        switch (child.regType) {
            case "mod":
                return parent.getParent() == null;
            case "bar":
                return "mod".equals(parentType);
            case "opt":
            case "sub":
                return "bar".equals(parentType);
            case "sopt":
                return "sub".equals(parentType);
            default:
                return false;
        }
    }
}
