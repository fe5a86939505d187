/*
 * A tabbed pane for module panels. Each tab added through addTab gets a header with its title,
 * icon and a close button, while addTabNoExit adds plain tabs. Until the first close-button tab
 * arrives, the pane paints only a control-coloured fill. Closing a tab unloads and removes its
 * panel, unless it is the last module panel, in which case the main frame closes. The finder
 * methods scan the pane's child panels to locate a module and profile pair, check idle-lock
 * settings or list the panels.
 */
package Utils;

import forms.FrmMain;
import forms.PnlMain;
import forms.general.Menu;
import forms.general.Profile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class JTabbedCloseButtonPane extends JTabbedPane
{
    private final FrmMain frmMain;
    /**
     * Set only by addTab, never by addTabNoExit, and never cleared, so the plain fill stops after
     * the first close-button tab.
     */
    private boolean added = false;
    
    @Override
    public void paint(Graphics g) {
        if (added)
        {
            super.paint(g);
        }
        else
        {
            g.setColor(SystemColor.control);
            g.fillRect(0, 0, getWidth(),getHeight());
        }
    }
    
    

    public JTabbedCloseButtonPane(FrmMain frmMain)
    {
        this.frmMain = frmMain;
        
    }
    
    
    @Override
    public void addTab(String title, Icon icon, Component component, String tip)
    {
        super.addTab(title, icon, component, tip);
        int index = getTabCount() - 1;
        // The new tab is the last one, at count minus one. Its component must be a PnlMain, and
        // the cast throws for any other type, including components passed through the shorter
        // overloads.
        setTabComponentAt(index, new CloseButtonTab((PnlMain) component, title, icon, JTabbedCloseButtonPane.this, frmMain));
        added = true;
    }

    public Integer getTabIndex(Menu mod, Profile prof)
    {
        // The pane's children are the tab contents, so this checks each open panel. It returns the
        // tab position of the panel matching both ids, or null if none does.
        for (int i = 0; i < getComponentCount(); i++)
        {
            if (getComponent(i) instanceof PnlMain)
            {
                PnlMain pnl = (PnlMain) getComponent(i);
                if (pnl.getModule().id == mod.id && pnl.getProfile().id == prof.id)
                {
                    return indexOfComponent(pnl);
                }
            }
        }
        return null;
    }
    
    public boolean getLockIdleSessions() {
        for (int i = 0; i < getComponentCount(); i++)
        {
            if (getComponent(i) instanceof PnlMain)
            {
                PnlMain pnl = (PnlMain) getComponent(i);
                // Returns true as soon as any open panel's profile asks for idle locking.
                if (pnl.getProfile().lockIdleSessions) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public PnlMain[] getPnls() {
        List<PnlMain> rta = new ArrayList<>();
        for (int i = 0; i < getComponentCount(); i++)
        {
            if (getComponent(i) instanceof PnlMain)
            {
                rta.add((PnlMain) getComponent(i));
            }
        }
        // Panels come back in child order, and the array is empty when no module panel is open.
        return rta.toArray(new PnlMain[rta.size()]);
    }
    
    @Override
    public void addTab(String title, Icon icon, Component component)
    {
        addTab(title, icon, component, null);
    }

    @Override
    public void addTab(String title, Component component)
    {
        addTab(title, null, component);
    }

    public void addTabNoExit(String title, Icon icon, Component component, String tip)
    {
        super.addTab(title, icon, component, tip);
    }

    public void addTabNoExit(String title, Icon icon, Component component)
    {
        addTabNoExit(title, icon, component, null);
    }
    

    public void addTabNoExit(String title, Component component)
    {
        addTabNoExit(title, null, component);
    }

    public final class CloseButton extends JButton
    {

        public CloseButton(PnlMain tab, JTabbedCloseButtonPane pnl)
        {
            // A fixed 16 x 16 size, which the X drawing depends on.
            setPreferredSize(new Dimension(16, 16));
            addMouseListener(new CloseListener(tab, pnl, frmMain));
            setOpaque(false);
        }

        @Override
        public void paint(Graphics g)
        {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The selected flag acts as hover state and is set by CloseListener on mouse enter and
            // exit. When hovered, the button shows a red disc with a white X; otherwise it shows a
            // grey X.
            if (isSelected())
            {
                g.setColor(new Color(229, 57, 53));
                g.fillOval(0, 0, getWidth(), getHeight());
                g2.setColor(Color.white);
                g2.setStroke(new BasicStroke(2));
                // Both strokes use the width for x and y, so the X assumes a square button; at 16
                // px the lines run from 4 to 11.
                g2.drawLine(4, 4, getWidth() - 5, getWidth() - 5);
                g2.drawLine(getWidth() - 5, 4, 4, getWidth() - 5);
            }
            else
            {
                g2.setColor(Color.gray);
                g2.setStroke(new BasicStroke(2));
                g2.drawLine(4, 4, getWidth() - 5, getWidth() - 5);
                g2.drawLine(getWidth() - 5, 4, 4, getWidth() - 5);
            }
        }
    }

    public final class CloseButtonTab extends JPanel
    {

        private final Component tab;
        private final FrmMain frmMain;

        public CloseButtonTab(PnlMain tab, String title, Icon icon, JTabbedCloseButtonPane pnl, FrmMain frmMain)
        {
            this.tab = tab;
            this.frmMain = frmMain;
            setOpaque(false);
            setFocusable(false);
            JLabel lbl = new JLabel(title);
            // Takes the font that a fresh JMenuBar gets from the look and feel.
            lbl.setFont(new JMenuBar().getFont());
            lbl.setIcon(icon);
            add(lbl);
            // The label was added under the default layout. Adding it again below with GridBag
            // constraints moves it rather than duplicating it, since a component has only one
            // parent.
            setLayout(new GridBagLayout());
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            // The label stretches across the spare width, and the close button keeps its own size
            // with a 10 px gap to its left.
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1;
            add(lbl, gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0, 10, 0, 0);
            add(new CloseButton(tab, pnl), gridBagConstraints);
        }
    }

    public final class CloseListener implements MouseListener
    {

        private final PnlMain tab;
        private final JTabbedCloseButtonPane tabs;
        private final FrmMain frmMain;

        public CloseListener(PnlMain tab, JTabbedCloseButtonPane tabs, FrmMain frmMain)
        {
            this.tab = tab;
            this.tabs = tabs;
            this.frmMain = frmMain;
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            if (e.getSource() instanceof JButton)
            {
                // Only module panels are counted, so tabs added through addTabNoExit do not keep
                // the frame open.
                int count = 0;
                for (int i = 0; i < tabs.getComponentCount(); i++)
                {
                    if (tabs.getComponent(i) instanceof PnlMain)
                    {
                        count++;
                    }
                }
                if (count > 1)
                {
                    JButton clickedButton = (JButton) e.getSource();
                    // Walks three parents up from the button to reach the tabbed pane, so the
                    // button must stay nested exactly as the header places it.
                    JTabbedPane tabbedPane = (JTabbedPane) clickedButton.getParent().getParent().getParent();
                    // The panel is unloaded before it is detached from the pane.
                    tab.unload();
                    tabbedPane.remove(tab);
                }
                else
                {
                    // Closing the last module panel closes the whole frame instead of leaving an
                    // empty pane.
                    frmMain.close();
                }
            }

        }

        @Override
        public void mousePressed(MouseEvent e)
        {
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
        }

        @Override
        public void mouseEntered(MouseEvent e)
        {
            if (e.getSource() instanceof CloseButton)
            {
                CloseButton clickedButton = (CloseButton) e.getSource();
                clickedButton.setSelected(true);
            }
        }

        @Override
        public void mouseExited(MouseEvent e)
        {
            if (e.getSource() instanceof CloseButton)
            {
                CloseButton clickedButton = (CloseButton) e.getSource();
                clickedButton.setSelected(false);
            }
        }

    }
}
