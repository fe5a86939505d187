package Utils.panels;

import Utils.EndPoints;
import Utils.FxLabel;
import Utils.WaitAnim;

import forms.general.Menu;
import forms.general.Profile;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * Spinner with a caption below, centred. The spinner runs only while the panel is displayable,
 * so the panel must be removed from its parent when done. It is a MainFramePanel because PnlMain
 * unloads whatever sits first in its content panel, and this panel sits there while loading.
 */
public class WaitPanel extends MainFramePanel {

    private final FxLabel lblName;

    public WaitPanel() {
        setLayout(new GridBagLayout());
        WaitAnim anim = new WaitAnim();
        anim.setPreferredSize(new Dimension(80, 80));
        lblName = new FxLabel();
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = 0;
        add(anim, gc);
        gc.gridy = 1;
        add(lblName, gc);
    }

    public void setAppName(String appName) {
        lblName.setText(appName);
    }

    @Override
    public void setEndPoints(EndPoints ep) throws Exception {
    }

    @Override
    public void setOptions(Menu module, Profile profile) throws Exception {
    }

    @Override
    public void unload() {
    }
}
