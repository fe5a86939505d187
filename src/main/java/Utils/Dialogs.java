/*
 * Static Swing helpers shared by the forms. They cover file selection that remembers the last
 * chosen path per key in user preferences, message and question dialogs, and background work
 * through SwingWorker. They also size and place windows, and walk component trees recursively to
 * enable, show, find or resize children. doInBackground and the dialog methods work together: a
 * window disabled while a BackgroundTask runs is enabled just long enough for an error dialog from
 * the task to be shown over it.
 */
package Utils;

import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.JComponent;

public class Dialogs {

    
    /**
     * Gives the path last approved under key by fileOpenDialog, kept in the per-user preferences
     * as "lastOpenFile." plus the key, or an empty string if none was stored.
     */
    public static String getLastSelectedFile(String key){
        return PREFS.get("lastOpenFile." + key, "");
    }
    
    public static java.io.File fileOpenDialog(java.awt.Component parent,String key) throws Exception{
        return fileOpenDialog(parent, null,key);
    }
    
    /**
     * Shows an open dialog, optionally limited to the given extensions, and returns the chosen
     * file or null when cancelled. A non-null key makes it start at the last approved path and
     * then store the new one.
     */
    public static java.io.File fileOpenDialog(java.awt.Component parent,String[] exts,String key) throws Exception{
        final String[] fexts;
        // Extensions are lowercased and given a leading dot, so "PDF" and ".pdf" both become
        // ".pdf". A null or empty array means no filter.
        if (exts != null && exts.length > 0){
            fexts = new String[exts.length];
            for (int i=0;i<exts.length;i++){
                String ext = exts[i].toLowerCase();
                if (!ext.startsWith("."))
                    ext = "." + ext;
                fexts[i] = ext;
            }
        } else {
            fexts = null;
        }
        
        javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
        if (fexts != null){
            fc.setFileFilter(new javax.swing.filechooser.FileFilter(){
                @Override
                public boolean accept(java.io.File f) {
                    // Folders always pass so the user can still browse into them.
                    if (f.isDirectory())
                        return true;
                    String name = f.getName().toLowerCase();
                    for (String fext : fexts) {
                        if (name.endsWith(fext)) {
                            return true;
                        }
                    }
                    return false;
                }
                @Override
                public String getDescription() {
                    StringBuilder sb = new StringBuilder("Archivos ");
                    for (String fext : fexts) {
                        sb.append(fext).append(", ");
                    }
                    // Cuts the final ", ", so extensions ".pdf" and ".xls" are described as
                    // "Archivos .pdf, .xls".
                    sb.setLength(sb.length() - 2);
                    return sb.toString();
                }
            });
        }
        
        if (key != null){
            String folder = PREFS.get("lastOpenFile." + key, "");
            if (!folder.isEmpty()){
                // The stored value is a full file path, so that file is preselected in its folder.
                fc.setSelectedFile(new java.io.File(folder));
            }
        }
        
        if (fc.showOpenDialog(parent) == javax.swing.JFileChooser.APPROVE_OPTION){
            if (key != null){
                PREFS.put("lastOpenFile." + key, fc.getSelectedFile().getAbsolutePath());
            }
            return fc.getSelectedFile();
        } else
            return null;
    }
    
    /**
     * Returns w if it is the main form, otherwise its nearest FrmMain ancestor, or null when w has
     * none.
     */
    public static forms.FrmMain getFrmMain(java.awt.Window w){
        if (w instanceof forms.FrmMain)
            return (forms.FrmMain) w;
        else 
            return (forms.FrmMain) javax.swing.SwingUtilities.getAncestorOfClass(forms.FrmMain.class, w);
    }
    
    /**
     * Fonts are read from a new JLabel on first use and kept, so every later call returns the same
     * object.
     */
    private static java.awt.Font regular;
    
    public static java.awt.Font getRegular(){
        if (regular == null)
           regular =  new javax.swing.JLabel().getFont();
        return regular;
    }
    
    private static java.awt.Font bold;
    
    public static java.awt.Font getBold(){
        if (bold == null)
           bold =  new javax.swing.JLabel().getFont().deriveFont(java.awt.Font.BOLD);
        return bold;
    }
    
    /**
     * Runs task.task() on a SwingWorker thread and passes its result to task.success on that same
     * thread, not on the event thread. An exception from either goes to task.error, and anything
     * that escapes that is only logged. The progress bar is made indeterminate through invokeLater
     * because it is a Swing component. done runs on the event thread, re-enables the window and
     * stops the bar whether the task succeeded or not.
     */
    public static void doInBackground(final BackgroundTask task){
         javax.swing.SwingWorker sw = new javax.swing.SwingWorker(){

            @Override
            protected Object doInBackground() {
                try {
                    try {
                        if (task.getProgressBar() != null){
                            javax.swing.SwingUtilities.invokeLater(
                                    new Runnable(){
                                        @Override
                                        public void run() {
                                            task.getProgressBar().setIndeterminate(true);
                                        }

                                    });

                        }
                        // The window stays disabled until done runs, so it takes no input while
                        // the task works.
                        task.getWindow().setEnabled(false);

                        task.success(task.task());

                    } catch (Exception ex) {
                        task.error(ex);
                    }
                } catch (Throwable e) {
                    java.util.logging.Logger.getLogger("global").log(java.util.logging.Level.SEVERE, "", e);
                }
                return null;
            }

            @Override
            protected void done() {
                task.getWindow().setEnabled(true);
                if (task.getProgressBar() != null){
                    task.getProgressBar().setIndeterminate(false);
                }
            }
            
        };
        sw.execute();
    }
    
    /**
     * Logs ex through EndPoints.log. It then shows a fixed connection message when the direct
     * cause of ex is a socket or connect failure, or ex.getMessage() otherwise. Causes deeper than
     * the first are not inspected.
     */
    public static void errorDialog(java.awt.Component par,Exception ex){
        EndPoints.log(ex);
        boolean network;
        try{
            network = ex.getCause() instanceof java.net.SocketException || ex.getCause() instanceof java.net.ConnectException;
        } catch(Exception ex1){
            network = false;
        }
        if (par != null) {
            java.awt.Window win = getParentWindow(par);
            // The parent window may be disabled, as doInBackground leaves it while a task runs. It
            // is enabled for the dialog and set back to its earlier state afterwards; the other
            // dialog methods do the same.
            boolean origEnable = win.isEnabled();
            win.setEnabled(true);
            if (network)
                 javax.swing.JOptionPane.showMessageDialog(win, "Error de Conexión\nComuníquese con el administrador de la red", "Error de Red", javax.swing.JOptionPane.ERROR_MESSAGE);
            else
                javax.swing.JOptionPane.showMessageDialog(win, ex.getMessage(), "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
            win.setEnabled(origEnable);
        } else {
            if (network)
                javax.swing.JOptionPane.showMessageDialog(null, "Error de Conexión\nComuníquese con el administrador de la red", "Error de Red", javax.swing.JOptionPane.ERROR_MESSAGE);
            else
                javax.swing.JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", javax.swing.JOptionPane.ERROR_MESSAGE);           
        }
        
    }
    
    public static void errorDialog(java.awt.Component parent,String message){
        if (parent != null){
            java.awt.Window win = getParentWindow(parent);
            boolean origEnable = win.isEnabled();
            win.setEnabled(true);
            javax.swing.JOptionPane.showMessageDialog(win, message, "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
            win.setEnabled(origEnable);
        } else 
            javax.swing.JOptionPane.showMessageDialog(null, message, "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
    }
    
    public static void warnDialog(java.awt.Component parent,String message){
        if (parent != null){
            java.awt.Window win = getParentWindow(parent);
            boolean origEnable = win.isEnabled();
            win.setEnabled(true);
            javax.swing.JOptionPane.showMessageDialog(win, message, "Advertencia", javax.swing.JOptionPane.WARNING_MESSAGE);
            win.setEnabled(origEnable);
        } else 
            javax.swing.JOptionPane.showMessageDialog(null, message, "Advertencia", javax.swing.JOptionPane.WARNING_MESSAGE);
    }
    
    public static void infoDialog(java.awt.Component par,String message){
        if (par != null) {
            java.awt.Window win = getParentWindow(par);
            boolean origEnable = win.isEnabled();
            win.setEnabled(true);
            javax.swing.JOptionPane.showMessageDialog(win, message, "Información", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            win.setEnabled(origEnable);
        } else 
            javax.swing.JOptionPane.showMessageDialog(null, message, "Información", javax.swing.JOptionPane.INFORMATION_MESSAGE);
        
    }
    
    public static boolean yesNoDialog(java.awt.Component par,String message){
        return yesNoDialog(par,message,true);
    }
    
    /**
     * Returns true only for Yes; No, Cancel and closing the dialog all give false. showCancel adds
     * the Cancel button, which the two-argument form always does.
     */
    public static boolean yesNoDialog(java.awt.Component par,String message,boolean showCancel){
        int option;
        if (showCancel)
            option = javax.swing.JOptionPane.YES_NO_CANCEL_OPTION;
        else
            option = javax.swing.JOptionPane.YES_NO_OPTION;
        
        Boolean rta;
        if (par != null) {
            java.awt.Window win = getParentWindow(par);
            boolean origEnable = win.isEnabled();
            win.setEnabled(true);
            
            rta = javax.swing.JOptionPane.showConfirmDialog(win, message, "Pregunta", option, javax.swing.JOptionPane.QUESTION_MESSAGE) == javax.swing.JOptionPane.YES_OPTION;
            win.setEnabled(origEnable);
        } else 
            rta = javax.swing.JOptionPane.showConfirmDialog(null, message, "Pregunta", option, javax.swing.JOptionPane.QUESTION_MESSAGE) == javax.swing.JOptionPane.YES_OPTION;
        
        return rta;
    }
    
    /**
     * Centres on the full screen size, so an 800 x 600 dialog on a 1920 x 1080 screen is placed at
     * (560, 240).
     */
    public static void centerDialog(java.awt.Window dialog){
            java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit ();
            java.awt.Dimension screenSize = toolkit.getScreenSize();
            int x = (screenSize.width - dialog.getWidth()) / 2;
            int y = (screenSize.height - dialog.getHeight()) / 2;
            dialog.setLocation (x, y);
    }
    
    /**
     * A negative amount makes the window taller.
     */
    public static void reduceWindowHeight(int amount,java.awt.Window win){
        java.awt.Rectangle bds = win.getBounds();
        win.setBounds(bds.x, bds.y, bds.width, bds.height - amount);
    }
    
    /**
     * Sizes win so that its content pane becomes amount high. border is the outer height minus the
     * content pane's current height. A 430-high window with a 400-high content pane and amount 500
     * therefore becomes 530 high.
     */
    public static void setWindowHeight(int amount, ModalWindow win){
        int border = (int)win.getBounds().getHeight() - (int)win.getContentPane().getSize().height;
        java.awt.Rectangle bds = win.getBounds();
        win.setBounds(bds.x, bds.y, bds.width, amount + border);
    }
    
    public static void setIconAndCenter(java.awt.Window dialog){
        centerDialog(dialog);
        setIcon(dialog);
    }
    
    /**
     * Loaded once from the classpath when the class loads, in four sizes, so the platform can pick
     * the best one for each place it shows a window icon.
     */
    private final static java.util.List<java.awt.Image> icons 
                = new java.util.ArrayList<java.awt.Image>();
    
    static {
        icons.add(new javax.swing.ImageIcon(Dialogs.class.getResource("/icons/icon16x16.png")).getImage());
        icons.add(new javax.swing.ImageIcon(Dialogs.class.getResource("/icons/icon32x32.png")).getImage());
        icons.add(new javax.swing.ImageIcon(Dialogs.class.getResource("/icons/icon64x64.png")).getImage());
        icons.add(new javax.swing.ImageIcon(Dialogs.class.getResource("/icons/icon128x128.png")).getImage());
    }
    
    public static void setIcon(java.awt.Window dialog){
        dialog.setIconImages(icons);
    }
    
    /**
     * Sets state on parent and on every descendant. Nested JComponents are walked recursively, and
     * other components are only set themselves.
     */
    public static void setEnable(javax.swing.JComponent parent, boolean state){
        parent.setEnabled(state);
        java.awt.Component[] cs = parent.getComponents();
        for (java.awt.Component component : cs) {
            if (component instanceof javax.swing.JComponent)
                setEnable((javax.swing.JComponent) component, state);
            else 
                component.setEnabled(state);
        }
    }

    /**
     * Same walk, starting from the window's direct children.
     */
    public static void setEnable(Utils.controls.ModalWindow parent, boolean state){
        parent.setEnabled(state);
        java.awt.Component[] cs = parent.getComponents();
        for (java.awt.Component component : cs) {
            if (component instanceof javax.swing.JComponent)
                setEnable((javax.swing.JComponent) component, state);
            else 
                component.setEnabled(state);
        }
    }
    
    /**
     * Recurses only into a child whose class is exactly JComponent. Any subclass, such as a
     * JPanel, is only shown or hidden itself.
     */
    public static void setVisible(javax.swing.JComponent parent,boolean state){
        parent.setVisible(state);
        java.awt.Component[] cs = parent.getComponents();
        for(java.awt.Component component : cs){
            if (component.getClass().equals(javax.swing.JComponent.class))
                setVisible((javax.swing.JComponent) component, state);
            else 
                component.setVisible(state);
        }
    }

    /**
     * Collects, depth-first and in component order, every descendant that is an instance of
     * compClass; the children of a match are not searched. Matches are cast to JComponent, so
     * compClass must be a JComponent type.
     */
    public static javax.swing.JComponent[] getComponents(java.awt.Container parent,Class compClass){
        ArrayList<javax.swing.JComponent> res = new ArrayList<javax.swing.JComponent>();
        for (int i=0;i<parent.getComponentCount();i++){
            java.awt.Component c = parent.getComponent(i);
            if (compClass.isInstance(c))
                res.add((javax.swing.JComponent) c);
            else if (c instanceof java.awt.Container){
                javax.swing.JComponent[] ts = getComponents((java.awt.Container) c, compClass);
                res.addAll(Arrays.asList(ts));
            }
        }
        return res.toArray(new javax.swing.JComponent[0]);
    }
    
    /**
     * Checks all direct children first and returns the first that is an instance of any given
     * class. Only then does it search each child container fully, in order, before moving to the
     * next. Returns null when nothing matches.
     */
    public static javax.swing.JComponent getFirstComponent(java.awt.Container parent,Class... compClass){
        ArrayList<java.awt.Container> panels = new ArrayList<java.awt.Container>();
        for (int i=0;i<parent.getComponentCount();i++){
            java.awt.Component c = parent.getComponent(i);
            for(Class compClas : compClass){
                if (compClas.isInstance(c))
                    return (javax.swing.JComponent) c;
            }
            if (c instanceof java.awt.Container)
                panels.add((java.awt.Container) c);
            

        }
        for (int i=0;i<panels.size();i++){
            javax.swing.JComponent t = getFirstComponent(panels.get(i), compClass);
            if (t != null)
                return t;
        }
        return null;
    }
    
    /**
     * A borderless button loses its filled background and focus and gets a BorderlessListener, one
     * more for each call with true. Calling with false restores both settings and removes every
     * BorderlessListener.
     */
    public static void setBorderlessButton(javax.swing.JButton b,boolean borderless){
        b.setContentAreaFilled(!borderless);
        b.setFocusable(!borderless);
        if (borderless){
            b.addMouseListener(new BorderlessListener(b));
        } else {
           java.awt.event.MouseListener[] mls = b.getMouseListeners();
           for (java.awt.event.MouseListener ml : mls) {
               if (ml instanceof BorderlessListener){
                b.removeMouseListener(ml);
              }
            }
        }
    }
    
    /**
     * Only direct children of the panel are changed.
     */
    public static void setBorderlessButtons(javax.swing.JPanel pnlButtons,boolean borderless){
        for (int i=0;i<pnlButtons.getComponentCount();i++){
            java.awt.Component c = pnlButtons.getComponent(i);
            if (c instanceof javax.swing.JButton){
                setBorderlessButton((javax.swing.JButton) c, borderless);
            }
           
        }
    }
    
    /**
     * Returns c itself if it is a window, otherwise its enclosing window, or null if it has none.
     */
    public static java.awt.Window getParentWindow(java.awt.Component c){
        if (c instanceof java.awt.Window)
            return (java.awt.Window) c;
        else
            return (java.awt.Window) javax.swing.SwingUtilities.getAncestorOfClass(java.awt.Window.class, c);
    }
    
    public static void writeLinkToOutput(Class c){
        System.out.println("at " + c.getName() + ".<init>(" + c.getSimpleName() + ".java:1)");
    }
    
    /**
     * Closing failures are ignored, and a null resource is skipped.
     */
    public static void tryClose(AutoCloseable resource){
        if (resource != null)
           try{resource.close();} catch(Exception ex){}
    }    
    
    public static void tryClose(java.net.HttpURLConnection resource){
        if (resource != null)
           try{resource.disconnect();} catch(Exception ex){}
    }    
    
    /**
     * Compares tab components with equals, as getTabIndex does.
     */
    public static boolean paneContaisTab(javax.swing.JTabbedPane tabs,java.awt.Component c){
        for (int i = 0;i<tabs.getTabCount();i++){
            if (tabs.getComponentAt(i).equals(c)){
                return true;
            }
        }
        return false;
    }
    
    public static int getTabIndex(javax.swing.JTabbedPane tabs,java.awt.Component c){
        for (int i = 0;i<tabs.getTabCount();i++){
            if (tabs.getComponentAt(i).equals(c)){
                return i;
            }
        }
        // An absent component throws instead of returning a sentinel index.
        throw new RuntimeException("El tab no contienen el componente.");
    }
    
    /**
     * A null visible keeps each component's current visibility and means no resize. With visible
     * set and a parent given, the window grows when showing or shrinks when hiding, by the taller
     * component's height plus extraRowHeight. Heights 20 and 24 with 6 extra give 30. The resize
     * happens on every such call, even if the components were already in that state.
     */
    public static void setEnableVisible(javax.swing.JComponent c1,javax.swing.JComponent c2,boolean enable,Boolean visible,ModalWindow parent,Integer extraRowHeight){
        if (c1 == null || c2 == null)
            throw new RuntimeException("Debe indicar c1 y c2");
        c1.setEnabled(enable);
        c1.setVisible(visible != null? visible : c1.isVisible());
        c2.setEnabled(enable);
        c2.setVisible(visible != null? visible : c2.isVisible());
        int heigth = Math.max(c1.getSize().height, c2.getSize().height);
        heigth += extraRowHeight != null? extraRowHeight : 0;
        if (visible != null && parent != null){
            heigth = visible      ? heigth
                                  : -heigth;
            reduceWindowHeight(-heigth, parent);
        }
    }
    
    public static void setEnableVisible(javax.swing.JComponent c1,javax.swing.JComponent c2,boolean enable){
        setEnableVisible(c1, c2, enable, null, null,null);
    }
    
    public static void setEnableVisible(javax.swing.JComponent c1,javax.swing.JComponent c2,boolean enable,Boolean visible){
        setEnableVisible(c1, c2, enable, visible, null,null);
    }
    
    public static void setEnableVisible(javax.swing.JComponent c1,javax.swing.JComponent c2,boolean enable,Boolean visible,ModalWindow parent){
        setEnableVisible(c1, c2, enable, visible, parent,null);
    }
    
    /**
     * Reports whether the first FrmMain among all windows is active, or false if none exists.
     */
    public static boolean isMainActive() {
        java.awt.Window[] windows = java.awt.Window.getWindows();
        for (java.awt.Window w : windows) {
            if (w instanceof forms.FrmMain)
                return w.isActive();
        }
        return false;
    }
    
    public static void beep() {
        java.awt.Toolkit.getDefaultToolkit().beep();
    }
    
    // Constantes y Métodos Estáticos //   
    private static final Preferences PREFS = Preferences.userRoot().node("/sigma/system");
    
    /**
     * Only direct children whose class is exactly JLabel get the width, and their preferred height
     * is set to 0.
     */
    public static void setLabelsWidth(JComponent c, Integer labelWidth) {
        Component[] components = c.getComponents();
        for (Component component : components) {
            if (component.getClass().getCanonicalName().equals("javax.swing.JLabel")) {
                component.setPreferredSize(new Dimension(labelWidth, 0));
            }
        }
    }
    
    /**
     * The panel whose longest label, as SimpleFormLayout.getLongestLabel measures it, is shorter
     * gets the other panel's width on its labels, so both label columns line up. Equal values
     * change nothing, and only exact JLabel children are changed.
     */
    public static void setLabelsWidth(JComponent c1, JComponent c2) {
        Component[] components1 = c1.getComponents();
        Component[] components2 = c2.getComponents();
        Integer longLabelC1 = SimpleFormLayout.getLongestLabel(c1);
        Integer longLabelC2 = SimpleFormLayout.getLongestLabel(c2);
        
        // El mayor label definirá el ancho de los demás //
        if (longLabelC1 > longLabelC2) {
            for (Component component : components2) {
                if (component.getClass().getCanonicalName().equals("javax.swing.JLabel")) {
                    component.setPreferredSize(new Dimension(longLabelC1, 0));
                    
                }
            }
        } else if (longLabelC2 > longLabelC1) {
            for (Component component : components1) {
                if (component.getClass().getCanonicalName().equals("javax.swing.JLabel")) {
                    component.setPreferredSize(new Dimension(longLabelC2, 0));
                }
            }
        }
    }
    
    
}
