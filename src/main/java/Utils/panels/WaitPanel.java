package Utils.panels;

import Utils.FxLabel;
import Utils.WaitAnim;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Spinner with a caption below, centred. The spinner runs only while the panel is displayable,
 * so the panel must be removed from its parent when done.
 */
public class WaitPanel extends JPanel {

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
}
