package Utils;

import forms.general.Menu;
import forms.general.Profile;
import forms.system.cfg.SysCfg;

/**
 * Contiene el modulo, el perfil y la configuración del sistema
 */
public class ModProf {

    /**
     * Plain holder whose fields start as null or false.
     */
    public Menu mod;
    public Profile prof;
    public SysCfg sysCfg;
    public boolean showProfiles;

}
