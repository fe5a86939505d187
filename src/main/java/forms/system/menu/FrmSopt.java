package forms.system.menu;

import Utils.EndPoints;

import forms.system.menu.model.MenuElement;

import java.awt.Window;

/**
 * Dialog that either creates a "sopt" entry under the submenu that parent holds or edits the
 * submenu option that parent holds. It has the same fields and checks as FrmOpt, since PnlMain
 * opens a submenu option exactly like an option.
 */
public class FrmSopt extends FrmOpt {

    public FrmSopt(Window w, MenuElement parent, EndPoints ep, boolean isNew) {
        super(w, parent, ep, isNew, "sopt");
        if (isNew) {
            setTitle("Nueva Opción de SubMenú");
        } else {
            setTitle("Edición de Opción de SubMenú");
        }
    }
}
