/*
 * Swing panel for one module-and-profile view: a colored header with module icon, profile name,
 * user name and a profile-switch button, a menu bar built from menu definitions fetched through
 * EndPoints, and a content area. The constructor fills the header labels and shows a wait panel
 * under a placeholder menu. setParams must be called next: it colors the bar, decides whether the
 * switch button shows and starts prepareMenus. prepareMenus turns each menu leaf into an item
 * whose listener opens a dialog class by reflection, appends fixed system and help entries, and
 * swaps the wait panel for the module's content panel after a minimum delay. Choosing another
 * profile selects or adds a tab in the owning FrmMain window.
 */
package forms;

import Utils.BorderlessListener;
import Utils.Dialogs;
import Utils.EndPoints;
import Utils.FxLabel;
import Utils.FxLabelRg;
import Utils.GradientPanel;
import Utils.Icons;
import Utils.panels.EmptyPanel;
import Utils.panels.MainFramePanel;
import Utils.panels.WaitPanel;

import forms.general.MainPanelInfo;
import forms.general.Menu;
import forms.general.Profile;
import forms.system.FrmAbout;
import forms.system.FrmSetPasswd;
import forms.system.FrmUserOpts;
import forms.system.cfg.SysCfg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Needs to sit inside a FrmMain window, since getFrmMain casts the parent window to that type and
 * most dialogs here use it as owner.
 */
public final class PnlMain extends javax.swing.JPanel {

  /**
   * Passed on to the dialogs and the content panel opened from this view; it also supplies the
   * employee whose name fills the header.
   */
  private final EndPoints ep;
  private final SysCfg sysCfg;
  /**
   * Shown in pnlPanel from construction until the wait timer in prepareMenus removes it.
   */
  private final WaitPanel waitPanel;
  private final Profile profile;
  /**
   * Together with profile, fixed for this panel's lifetime; the profile id, showPnl flag and
   * module pnlClass decide which content panel is built.
   */
  private final Menu module;

  private JMenuItem about;
  private JButton btnPerfil;
  private GradientPanel gradientPanel1;
  private JMenu help;
  private JPanel jPanel1;
  private JLabel lblIcon;
  private FxLabel lblProfileName;
  private JLabel lblUserName;
  private JLabel logo;
  private JMenuBar menuBar;
  /**
   * Content area; unload and getMainPanel treat its child 0 as the current content panel.
   */
  private JPanel pnlPanel;
/**
 * initComponents runs before anything else so the labels and menu bar exist; ep must already hold
 * a logged-in employee, whose first and last names are read here.
 */
public PnlMain(EndPoints ep, SysCfg sysCfg, Menu mod, Profile prof) throws Exception {
  initComponents();
  this.ep = ep;
  this.sysCfg = sysCfg;
  this.profile = prof;
  this.module = mod;
  this.waitPanel = new WaitPanel();
  btnPerfil.addMouseListener(new BorderlessListener(btnPerfil));
  lblUserName.setText(ep.getEmployee().firstName + " " + ep.getEmployee().lastName);
  lblProfileName.setText(getModule().label + " - " + getProfile().name);
  pnlPanel.add(waitPanel, BorderLayout.CENTER);
  btnPerfil.setVisible(false);
  // Removes the help menu added by initComponents; prepareMenus adds it back as the last menu.
  menuBar.removeAll();
  // placeholder menu keeps the bar's height while the real menus load
  menuBar.add(new JMenu(""));
  menuBar.updateUI();
  // The menu bar sits NORTH of this panel, above jPanel1, which initComponents put at CENTER.
  add(menuBar, BorderLayout.NORTH);
}

@Override
  public Dimension getPreferredSize() {
    // Reporting zero leaves the size to the parent's layout instead of this panel's contents.
    return new Dimension(0, 0);
  }
  
  
  /**
   * showProfs forces the profile-switch button on; otherwise it shows only when the profile has a
   * restriction form and is not restricted.
   */
  public void setParams(boolean showProfs) throws Exception{
    waitPanel.setAppName("Bienvenido");
    setBarColors(getModule());
    btnPerfil.setVisible(showProfs || (getProfile().restrictionForm != null && !this.profile.restricted));
    prepareMenus();      
  }

  /**
   * Tints the switch icon and the module icon with textColor; a module with no iconPath falls back
   * to the puzzle icon, while iconPath "books" loads /icons/module/books.png.
   */
  public void setBarColors(Color barColor, Color textColor, Menu mod) throws Exception{
    gradientPanel1.setBaseColor(barColor);
    lblProfileName.setForeground(textColor);
    lblUserName.setForeground(textColor);
    btnPerfil.setIcon(new ImageIcon(Icons.colorImage("/icons/switch_menu.png", textColor)));
    String imgRes;
    if(mod.iconPath == null || mod.iconPath.isEmpty()){
      imgRes = "/icons/module/puzzle.png";
    }else{
      imgRes = "/icons/module/" +  mod.iconPath + ".png";
    }
    // The tinted icon is scaled to 24×24, with the bar color passed to Icons.scale.
    lblIcon.setIcon(new ImageIcon(Icons.scale(Icons.colorImage(imgRes, textColor), 24, 24, barColor)));
  }
  
  /**
   * Default colors apply unless the endpoint is not local and the employee id is 1, in which case
   * the bar turns pink with dark red text.
   */
  public void setBarColors(Menu module) throws Exception{
    if(ep.isLocal() || ep.getEmployee().id != 1){
      setBarColors(Color.decode(GradientPanel.defaultColor), Color.decode(FxLabel.defaultColor), module);
    }else{
      setBarColors(Color.decode("#ffcdd2"), Color.decode("#d32f2f"), module);
    }
  }
  
  /**
   * Casts the first content child to MainFramePanel and unloads it; does nothing while pnlPanel is
   * empty.
   */
  public void unload(){
    if(this.pnlPanel.getComponentCount() > 0){
      MainFramePanel panel = (MainFramePanel) this.pnlPanel.getComponent(0);
      panel.unload();
    }    
  }
/**
 * Rebuilds the menus and the main panel on a SwingWorker, run later on the event thread because it
 * builds and changes Swing components. The panel is disabled during the build, and done()
 * re-enables it whether or not the build failed.
 */
private void prepareMenus() {
    SwingWorker sw = new SwingWorker() {
      protected Object doInBackground() throws Exception {
        try {
          setEnabled(false);
          // Start time used by the wait timer to hold the wait panel for a minimum time.
          long t = System.currentTimeMillis();
          menuBar.removeAll();
          // The placeholder keeps the bar's height while the old menus are gone.
          menuBar.add(new JMenu(""));
          menuBar.updateUI();
          // Unloads the previously shown content panel before a new one is built.
          if(pnlPanel.getComponentCount() > 0){
            MainFramePanel panel = (MainFramePanel) pnlPanel.getComponent(0);
            panel.unload();
          }
          final List<JMenu> menues = new ArrayList<>();
          // Menu tree for this profile: top-level bars, each holding options and one-level
          // submenus.
          final MainPanelInfo info = Menu.getMainFormInfo(getProfile().id, ep);
          Menu[] bars = info.bars;
          JMenu sysMenu = null;
          Icon icon = UIManager.getIcon("RadioButtonMenuItem.checkIcon");
          // Item icons are made smaller than the check icon by 1.5 icon-text gaps; a 16 px check
          // icon with a 4 px gap gives 16 - 6 = 10 px square icons.
          int defultIconHeight = icon.getIconHeight() - (int) (new JMenuItem().getIconTextGap() * 1.5);
          for (int i = 0; i < bars.length; i++) {
            JMenu men = new JMenu(bars[i].label);
            // A server-supplied bar labeled "Sistema" is reused, so the fixed system entries below
            // are appended after its own items; with several such bars the last one wins.
            if (bars[i].label.equals("Sistema")) {
              sysMenu = men;
            }
            men.setBorder(new EmptyBorder(0, 5, 0, 5));
            menues.add(men);
          Menu children[] = bars[i].menues;

          for (int j = 0; j < children.length; j++) {
            // Top-level children are "opt" items or "sub" submenus, and any other regType is
            // skipped. An "opt" labeled "-" becomes a separator.
            if (children[j].regType.equals("opt")) {
              if(children[j].label.equals("-")){
                men.add(new JSeparator());
              }else{
                JMenuItem it = new JMenuItem();

                if (children[j].iconPath != null && !children[j].iconPath.isEmpty()) {
                  // If the icon resource is missing or unreadable, the exception is dropped and
                  // the item keeps only its text.
                  try {
                    ImageIcon mIcon = new ImageIcon(getClass().getResource("/icons/small/" + children[j].iconPath + ".png"));
                    it.setIcon(new ImageIcon(getScaledImage(mIcon.getImage(), defultIconHeight, defultIconHeight)));
                  } catch (Exception err) {
                  }
                }
                it.setText(children[j].label);
                it.addActionListener(createActionListener(children[j]));
                men.add(it);
              }
            } else if (children[j].regType.equals("sub")) {
              JMenu sub = new JMenu(children[j].label);
              men.add(sub);
              final Menu sChildren[] = children[j].menues;

              for (int k = 0; k < sChildren.length; k++) {
                // Inside a submenu only "sopt" children are read, so deeper nesting is not built.
                if (sChildren[k].regType.equals("sopt")) {
                  if (sChildren[k].label.equals("-")) {
                    sub.add(new JSeparator());
                  } else {
                    JMenuItem it = new JMenuItem();

                    if (sChildren[k].iconPath != null && !sChildren[k].iconPath.isEmpty()) {
                      try {
                        ImageIcon imageIcon = new ImageIcon(getClass().getResource("/icons/small/" + sChildren[k].iconPath + ".png"));
                        it.setIcon(new ImageIcon(getScaledImage(imageIcon.getImage(), defultIconHeight, defultIconHeight)));
                      } catch (Exception err) {
                      }
                    }
                    it.setText(sChildren[k].label);
                    it.addActionListener(createActionListener(sChildren[k]));
                    sub.add(it);
                  }
                }
              }
            }
          }
        }
        // No "Sistema" bar came from the server, so an empty one is created to hold preferences,
        // password change and exit.
        if(sysMenu == null){
          sysMenu = new JMenu("Sistema");
          sysMenu.setBorder(new EmptyBorder(0, 5, 0, 5));
          menues.add(sysMenu);
        }
        // getItem returns null for a separator, so no second separator follows one that already
        // ends the menu; an empty menu gets none.
        if (sysMenu.getItemCount() > 0 && sysMenu.getItem(sysMenu.getItemCount() - 1) != null) {
          sysMenu.add(new JSeparator());
        }
       JMenuItem prefs = new JMenuItem("Preferencias");
        prefs.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(final ActionEvent e) {
            try {
              new FrmUserOpts(Dialogs.getParentWindow(PnlMain.this), ep).setVisible(true);
              // Runs after setVisible returns, dropping cached settings so later reads fetch the
              // updated ones.
              ep.clearCfgCache();
            } catch (Exception ex) {
              Dialogs.errorDialog(PnlMain.this, ex);
            }
          }
        });
        sysMenu.add(prefs);
        // Unlike the option icons, a missing key or exit icon is not caught here and ends the
        // whole build through the outer catch.
        JMenuItem changePasswd = new JMenuItem("Cambiar Contraseña", new ImageIcon(getScaledImage(new ImageIcon(getClass().getResource("/icons/small/key.png")).getImage(), defultIconHeight, defultIconHeight)));
        changePasswd.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(final ActionEvent e) {
            try {
              final FrmSetPasswd frm = new FrmSetPasswd(Dialogs.getParentWindow(PnlMain.this), ep);
              frm.setTitle("Cambiar Contraseña");
              frm.setVisible(true);
              ep.clearCfgCache();
            } catch (Exception ex) {
              Dialogs.errorDialog(PnlMain.this, ex);
            }
          }
        });
        sysMenu.add(changePasswd);
        JMenuItem it = new JMenuItem("Salir", new ImageIcon(getScaledImage(new ImageIcon(getClass().getResource("/icons/small/exit.png")).getImage(), defultIconHeight, defultIconHeight)));
        it.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(final ActionEvent e) {
            // Exits the JVM only after the user confirms.
            if (Dialogs.yesNoDialog(null, "¿Desea salir de la aplicación?")) {
              System.exit(0);
            }
          }
        });
        sysMenu.add(it);
        // The help menu from initComponents always goes last.
        menues.add(help);
        final MainFramePanel panel;
        // Profile id 1 or a profile with showPnl false gets an EmptyPanel. Otherwise the module's
        // pnlClass is built.
        if(getProfile().id == 1 || !profile.showPnl){
          panel = new EmptyPanel();
          panel.setSysCfg(sysCfg);
          panel.setVisible(false);
          pnlPanel.add(panel, BorderLayout.CENTER);
          panel.setOwner(getFrmMain());
          panel.setEndPoints(ep);
        }else{
          // pnlClass needs a public no-argument constructor and must be a MainFramePanel;
          // otherwise the exception reaches the outer catch and its error dialog.
          panel = (MainFramePanel) Class.forName(module.pnlClass).newInstance();
          // Added hidden; the wait timer reveals it, so the wait panel stays in view until then.
          panel.setVisible(false);
          panel.setSysCfg(sysCfg);
          pnlPanel.add(panel, BorderLayout.CENTER);
          panel.setOwner(getFrmMain());
          panel.setEndPoints(ep);
          panel.setOptions(module, getProfile());
        }
        
        // keep the wait panel visible for at least 1.5 seconds
        Timer waitTimer = new Timer(0, new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Timer actions run on the event thread: the wait panel is removed before the new
            // panel is shown and the layout refreshed.
            pnlPanel.remove(waitPanel);
            panel.setVisible(true);
            pnlPanel.updateUI();
            try{
              // Focuses the first text field in the content area; if there is none, the exception
              // is ignored.
              Dialogs.getFirstComponent(pnlPanel, JTextField.class).grabFocus();
            }catch(Exception err){}
          }
        });
        // Delay is 1500 ms minus the build time, floored at zero: a 400 ms build waits 1100 ms, a
        // 2000 ms build waits 0.
        waitTimer.setInitialDelay((int) Math.max(0, 1500 - System.currentTimeMillis() + t));
        waitTimer.setRepeats(false);
        waitTimer.start();        
        // The real menus replace the placeholder only after the content panel is in place.
        menuBar.removeAll();
        for (int j = 0; j < menues.size(); j++) {
          menuBar.add(menues.get(j));
        }
        menuBar.updateUI();
        } catch (Exception ex) {
          Dialogs.errorDialog(getFrmMain(), ex);
          return 1;
        }        
        return 0;
      }

      @Override
      protected void done() {
        setEnabled(true);
      }
    };
    EventQueue.invokeLater(sw);
  }

  /**
   * Draws the whole source into a new w×h ARGB image with bilinear interpolation, stretching it
   * without keeping its aspect ratio.
   */
  private Image getScaledImage(Image srcImg, int w, int h) {
    BufferedImage resizedImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = resizedImg.createGraphics();
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g2.drawImage(srcImg, 0, 0, w, h, null);
    g2.dispose();
    return resizedImg;
  }

  /**
   * Each click loads menu.className by name and builds a new Dialog from the first public
   * constructor that matches, passing the owning FrmMain, ep and, for three-argument constructors,
   * sysCfg.
   */
  private ActionListener createActionListener(final Menu menu) {
    return new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        Dialog frm = null;
        try {
          Class cs = Class.forName(menu.className);
          Constructor[] cons = cs.getConstructors();
          // look for a (Window, EndPoints) or (Window, EndPoints, SysCfg) constructor
          for(int j = 0; j < cons.length && frm == null; j++){
            final Constructor con = cons[j];
            final Class[] types = con.getParameterTypes();
            switch(types.length){
              case 2:
                // Parameter types must match exactly; a constructor declared with a subtype such
                // as Frame instead of Window is not taken.
                if(types[0].equals(Window.class) && types[1].equals(EndPoints.class)){
                  // The built object is cast to Dialog; any other type raises ClassCastException,
                  // which is caught below.
                  frm = (Dialog) con.newInstance(getFrmMain(), ep);
                }
                break;
              case 3:
                if(types[0].equals(Window.class) && types[1].equals(EndPoints.class) && types[2].equals(SysCfg.class)){
                  frm = (Dialog) con.newInstance(getFrmMain(), ep, sysCfg);
                }
                break;
            }
          }
          // No constructor matched: the class name is printed to standard output and an error is
          // raised for the dialog below.
          if(frm == null){
            System.out.println(menu.className);
            throw new Exception("No se halló un constructor que cumpla los requisitos.");
          }
          frm.setTitle(menu.label);
          frm.setVisible(true);
        }catch(InvocationTargetException iex){
          EndPoints.log(iex);
          Dialogs.errorDialog(getFrmMain(), iex.getCause().getMessage());
        } catch (Exception ex) {
          EndPoints.log(ex);
          Dialogs.errorDialog(getFrmMain(), ex);
        }
      }
    };
  }

/**
 * Resolves the owner at call time from the component hierarchy, so it depends on where the panel
 * currently sits.
 */
public FrmMain getFrmMain() {
  return (FrmMain) Dialogs.getParentWindow(this);
}
/**
 * Builds the header bar, the content area and the initial menu bar with just the help menu.
 */
private void initComponents() {

  menuBar = new JMenuBar();
  help = new JMenu();
  about = new JMenuItem();
  jPanel1 = new JPanel();
  gradientPanel1 = new GradientPanel();
  lblIcon = new JLabel();
  lblProfileName = new FxLabel();
  lblUserName = new FxLabelRg();
  logo = new JLabel();
  btnPerfil = new JButton();
  pnlPanel = new JPanel();

  menuBar.setBorderPainted(false);
  // Fixes the menu bar at 21 px high.
  menuBar.setMaximumSize(new Dimension(0, 21));
  menuBar.setMinimumSize(new Dimension(11, 21));
  menuBar.setPreferredSize(new Dimension(0, 21));

  help.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 5));
  help.setText("Ayuda");

  about.setText("Acerca de");
  about.addActionListener(new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent evt) {
      aboutActionPerformed(evt);
    }
  });
  help.add(about);

  menuBar.add(help);

  setMinimumSize(new Dimension(0, 0));
  setLayout(new BorderLayout());

  jPanel1.setLayout(new GridBagLayout());

  gradientPanel1.addMouseListener(new MouseAdapter() {
    @Override
    public void mouseClicked(MouseEvent evt) {
      gradientPanel1MouseClicked(evt);
    }
  });
  gradientPanel1.setLayout(new GridBagLayout());

  lblIcon.setMinimumSize(new Dimension(32, 32));
  lblIcon.setPreferredSize(new Dimension(32, 32));
  GridBagConstraints gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridx = 0;
  gridBagConstraints.gridy = 0;
  gridBagConstraints.insets = new Insets(7, 20, 7, 0);
  gradientPanel1.add(lblIcon, gridBagConstraints);

  lblProfileName.setBackground(new Color(153, 153, 153));
  lblProfileName.setText("[ProfileName]");
  lblProfileName.setAlignmentY(0.0F);
  lblProfileName.setFont(lblProfileName.getFont().deriveFont(lblProfileName.getFont().getStyle() | Font.BOLD));
  lblProfileName.setMinimumSize(new Dimension(116, 33));
  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridx = 1;
  gridBagConstraints.gridy = 0;
  gridBagConstraints.fill = GridBagConstraints.VERTICAL;
  gridBagConstraints.anchor = GridBagConstraints.WEST;
  gridBagConstraints.weighty = 1.0;
  gridBagConstraints.insets = new Insets(0, 10, 0, 10);
  gradientPanel1.add(lblProfileName, gridBagConstraints);

  lblUserName.setText("[Nombre del Usuario]");
  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridx = 2;
  gridBagConstraints.gridy = 0;
  gridBagConstraints.fill = GridBagConstraints.BOTH;
  gridBagConstraints.anchor = GridBagConstraints.WEST;
  gridBagConstraints.weightx = 1.0;
  gridBagConstraints.weighty = 1.0;
  gridBagConstraints.insets = new Insets(2, 0, 0, 0);
  // lblUserName takes all spare width, pushing btnPerfil (column 5) and logo (column 6) to the
  // right edge; columns 3 and 4 stay empty.
  gradientPanel1.add(lblUserName, gridBagConstraints);

  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridx = 6;
  gridBagConstraints.gridy = 0;
  gridBagConstraints.insets = new Insets(0, 0, 0, 20);
  gradientPanel1.add(logo, gridBagConstraints);

  btnPerfil.setIcon(new ImageIcon(getClass().getResource("/icons/switch_menu.png"))); // NOI18N
  btnPerfil.setToolTipText("Cambiar de Perfíl");
  btnPerfil.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  btnPerfil.setFocusable(false);
  btnPerfil.setMargin(new Insets(2, 2, 2, 2));
  btnPerfil.addActionListener(new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent evt) {
      btnPerfilActionPerformed(evt);
    }
  });
  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridx = 5;
  gridBagConstraints.gridy = 0;
  gridBagConstraints.insets = new Insets(0, 0, 0, 4);
  gradientPanel1.add(btnPerfil, gridBagConstraints);

  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridwidth = 2;
  gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
  gridBagConstraints.weightx = 1.0;
  jPanel1.add(gradientPanel1, gridBagConstraints);

  pnlPanel.setOpaque(false);
  pnlPanel.setLayout(new BorderLayout());
  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridx = 0;
  gridBagConstraints.gridy = 2;
  gridBagConstraints.gridwidth = 2;
  gridBagConstraints.fill = GridBagConstraints.BOTH;
  gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
  gridBagConstraints.weightx = 1.0;
  gridBagConstraints.weighty = 1.0;
  gridBagConstraints.insets = new Insets(8, 8, 8, 8);
  // The content area sits below the header in row 2 and takes all remaining space, inset 8 px on
  // each side.
  jPanel1.add(pnlPanel, gridBagConstraints);

  add(jPanel1, BorderLayout.CENTER);
}

  /**
   * Opens the profile chooser anchored to btnPerfil; the chosen profile is applied later through
   * changeProfile.
   */
  private void btnPerfilActionPerformed(ActionEvent evt) {
    try{
      final FrmChooseProfile frm = new FrmChooseProfile(getFrmMain(), ep, btnPerfil, new FrmChooseProfile.ProfileChoosenListener() {
        public void profileChoosen(final FrmChooseProfile frm) {
          // Acts only when a choice was made, and defers the switch to a later event-queue turn.
          if(frm.isSet()){            
            EventQueue.invokeLater(new Runnable(){              
              public void run(){
                changeProfile(frm);
              }
            });
          }
        }
      });
      frm.setVisible(true);
    }catch(Exception ex){
      Dialogs.errorDialog(this, ex);
    }
  }
  
  /**
   * On a new thread, selects the tab already open for the chosen module and profile or adds a new
   * tab; errors are logged, not shown.
   */
  private void changeProfile(final FrmChooseProfile frm){
    new Thread(new Runnable(){
      public void run(){
        try{
          final Integer i = getFrmMain().getTabs().getTabIndex(frm.getModule(), frm.getProfile());
          if(i != null){
            getFrmMain().getTabs().setSelectedIndex(i);
          }else{
            getFrmMain().addTab(sysCfg, frm.getModule(), frm.getProfile(), false);
          }
        }catch(Exception ex){
          Logger.getLogger(FrmMain.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
    }).start();
  }

  private void gradientPanel1MouseClicked(MouseEvent evt) {
  }

/**
 * Opens the about dialog owned by the FrmMain window; failures show an error dialog.
 */
private void aboutActionPerformed(ActionEvent evt) {
  try {
    new FrmAbout(getFrmMain(), ep).setVisible(true);
  } catch (Exception ex) {
    Dialogs.errorDialog(getFrmMain(), ex);
  }
}

  /**
   * @return the profile
   */
  public Profile getProfile() {
    return profile;
  }

  /**
   * @return the module
   */
  public Menu getModule() {
    return module;
  }
  
  /**
   * Unlike unload, checks the type and returns null when pnlPanel is empty or its first child is
   * not a MainFramePanel.
   */
  public MainFramePanel getMainPanel(){
    if(pnlPanel.getComponentCount() > 0){
      final Component obj = pnlPanel.getComponent(0);
      if(obj != null && (obj instanceof MainFramePanel)){
        return (MainFramePanel) obj;
      }
    }
    return null;
  }
}
