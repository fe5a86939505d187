/*
 * Holds one menu record and its own list of child nodes, so the permissions dialog can build a
 * tree model from plain objects. Its text form is what the tree shows: assignable option types get
 * a marker that tells whether the current profile holds that permission.
 */
package forms.system.menu.model;

import forms.general.Menu;

import java.util.ArrayList;
import java.util.List;

/** Elemento de menu con su lista de hijos, usado en el arbol de permisos.
 */
public class MenuElementPerm
{
    private Menu menu;
    /**
     * Starts empty; getChildren returns this same list, so callers add nodes to it in place, and
     * setChild swaps in a different list.
     */
    private List<MenuElementPerm> children = new ArrayList<MenuElementPerm>();

    public MenuElementPerm(Menu menu)
    {
        this.menu = menu;
    }

    public Menu getMenu()
    {
        return menu;
    }

    public void setMenu(Menu menu)
    {
        this.menu = menu;
    }

    public List<MenuElementPerm> getChildren()
    {
        return children;
    }

    public void setChild(List<MenuElementPerm> children)
    {
        this.children = children;
    }


    @Override
    public String toString()
    {
        if (menu != null)
        {
            // Only "opt", "sopt" or "popt" menus with a parent id get a marker; for example a
            // "popt" node labelled Ventas with a permissionId shows "[X] Ventas", and without one
            // shows "[_] Ventas".
            if (menu.regType != null && (menu.regType.equals("opt") || menu.regType.equals("sopt") || menu.regType.equals("popt")) && menu.supId != null)
            {
                return (menu.permissionId != null ? "[X] " : "[_] " )+menu.label;
            }
            else
            {
                return menu.label;
            }
        }
        else
        {
            return "";
        }
    }




}
