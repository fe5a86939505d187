/*
 * A main-frame panel with an etched border and one centered label, whose endpoint, option and
 * unload hooks all do nothing, so it can be shown and removed with no setup or cleanup.
 */
package Utils.panels;

import Utils.EndPoints;

import forms.general.Menu;
import forms.general.Profile;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class EmptyPanel extends Utils.panels.MainFramePanel {

    private JLabel logo;

    public EmptyPanel() {
        initComponents();
    }

    private void initComponents() {
        // The label gets no text or icon here, and nothing else in this class sets either, so it
        // stays blank.
        logo = new JLabel();

        setBorder(BorderFactory.createEtchedBorder());
        setLayout(new BorderLayout());

        logo.setHorizontalAlignment( SwingConstants.CENTER );
        logo.setAlignmentX(0.5f);
        logo.setIconTextGap(0);
        add(logo, BorderLayout.CENTER);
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
