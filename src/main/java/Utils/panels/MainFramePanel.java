/*
 * Base class for panels shown inside FrmMain. Subclasses supply the endpoint, option and unload
 * hooks. Profile, module and selection state are read through the owner given to setOwner, and a
 * SysCfg is stored alongside.
 */
package Utils.panels;

import Utils.EndPoints;

import forms.FrmMain;
import forms.general.Menu;
import forms.general.Profile;
import forms.system.cfg.SysCfg;

import javax.swing.JPanel;

public abstract class MainFramePanel extends JPanel {

    private FrmMain frmMain;
    private SysCfg sysCfg;


    public abstract void setEndPoints(EndPoints ep) throws Exception;

    public abstract void setOptions(Menu module, Profile profile) throws Exception;

    public void setOwner(FrmMain frmMain) {
        this.frmMain = frmMain;
    }

    public FrmMain getOwner() {
        return frmMain;
    }

    /**
     * Delegates to the owner, so setOwner must run before this, getModule or isSelected, or they
     * throw NullPointerException.
     */
    public Profile getProfile() {
        return frmMain.getProfile();
    }

    public Menu getModule() {
        return frmMain.getModule();
    }

    public abstract void unload();

    public SysCfg sysCfg(){
        return sysCfg;
    }

    public void setSysCfg(SysCfg sysCfg) {
        this.sysCfg = sysCfg;
    }

    public boolean isSelected(){
        return frmMain.getCurrentPanel().equals(this);
    }


}
