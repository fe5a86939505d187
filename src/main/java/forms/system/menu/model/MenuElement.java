package forms.system.menu.model;

import forms.general.Menu;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/** Elemento de menu que utiliza DefaultMutableTreeNode.
 * Este nos permite crear un arbol desde cualquier objeto que extienda TreeNode.
 */
public class MenuElement extends DefaultMutableTreeNode
{

    /**
     * The Menu is kept as the node's user object; getMenu casts it back, so nothing but a Menu
     * should be set as user object.
     */
    public MenuElement(Menu menu)
    {
        this.setUserObject(menu);
    }


    /** Obtien el objeto menu asociado a este elemento.*/
    public Menu getMenu()
    {
        return (Menu) getUserObject();
    }

    /************************************************************************************
     * Método de uso rapido evitando castings.
     ************************************************************************************/

    public void add(MenuElement me)
    {
        // The cast selects the inherited add(MutableTreeNode); without it this call would resolve
        // to this method again and recurse.
        this.add((MutableTreeNode) me);
    }

    public void remove(MenuElement me)
    {
        // Same cast as in add, to reach the inherited remove and not recurse.
        this.remove((MutableTreeNode) me);
    }

    public void insert(int i,MenuElement me)
    {
        // The index comes first here, the reverse of the inherited insert(child, index), which
        // keeps the two signatures apart.
        this.insert(me, i);
    }

    public int size()
    {
        return this.getChildCount();
    }

    public MenuElement get(int i)
    {
        // Throws ClassCastException if a child is not a MenuElement.
        return (MenuElement) this.getChildAt(i);
    }

    public boolean isEmpty()
    {
        return this.getChildCount() == 0;
    }

    public Menu[] getChildren()
    {
        Menu[] rta = new Menu[size()];
        for (int i = 0; i < rta.length; i++)
        {
            rta[i]=get(i).getMenu();
        }
        return rta;
    }


    @Override
    public String toString()
    {
        // Shows the label with " [Bloqueado]" when locked, or empty text when there is no Menu.
        return getMenu() != null ? getMenu().label + (getMenu().locked ? " [Bloqueado]" : "") : "";
    }
}
