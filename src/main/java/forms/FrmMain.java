/*
 * Main maximized window that holds one closeable tab per opened module, each a PnlMain built from
 * the endpoint, configuration, module and profile. setParams must run first, because it stores the
 * endpoint that each new tab's panel reads, then opens the first tab. The profile and module
 * getters read the selected tab. Closing the window is routed through a confirmation that ends the
 * whole process.
 */
package forms;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.JTabbedCloseButtonPane;
import Utils.ModProf;

import forms.general.Menu;
import forms.general.Profile;
import forms.system.cfg.SysCfg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;

public final class FrmMain extends JFrame{
	private EndPoints ep;
	private SysCfg sysCfg;
	
	public FrmMain()throws Exception{
		initComponents();
		setExtendedState(JFrame.MAXIMIZED_BOTH);
		Dialogs.setIcon(getThis());
	} 
	
	public Profile getProfile(){
		// Needs a selected tab holding a PnlMain; with no tabs open the selected component is
		// null.
		return ((PnlMain)tabs.getSelectedComponent()).getProfile();
	}

	public Menu getModule(){
		return ((PnlMain)tabs.getSelectedComponent()).getModule();
	}

	public void addTab(final SysCfg cfg, final Menu mod, final Profile prof,final boolean showProfsBtn) throws Exception {
		// The worker runs later on the event thread, as it builds Swing components, so addTab
		// returns before the tab exists. A failure is shown to the user.
		EventQueue.invokeLater(new SwingWorker(){
			@Override
			protected Object doInBackground() throws Exception{
				try{
					PnlMain pnl=new PnlMain(ep,cfg,mod,prof);
					// The tab is added and selected before the panel's setParams call.
					tabs.add(mod.label,pnl);
					tabs.setSelectedComponent(pnl);
					pnl.setParams(showProfsBtn);
				}catch(Exception ex){
					Dialogs.errorDialog(getThis(),ex);
				}
				return null;
			}
		});
	}
	
	public void setParams(final EndPoints ep,final ModProf mp)throws Exception{
		this.ep=ep;
		sysCfg=mp.sysCfg;
		// ep is stored before addTab, since the queued worker reads it when it runs.
		addTab(sysCfg,mp.mod,mp.prof,mp.showProfiles);
		setTitle(ep.getAddress());
	}

	private Window getThis(){
		return this;
	}

	public void setVisible(boolean b){
		super.setVisible(b);
	}
	
	public Component getCurrentPanel(){
		return tabs.getSelectedComponent();
	}
	
	public void close() {
		try{
			// Only a yes answer disposes the window and exits the JVM; a failure while closing is
			// logged instead of shown.
			if(Dialogs.yesNoDialog(this,"¿Desea salir?"))
				try{
					this.dispose();
					System.exit(0);
				}catch(Exception ex){EndPoints.log(ex);}
		}catch(Exception ex){Dialogs.errorDialog(this,ex);}
	}
	
	public JTabbedCloseButtonPane getTabs(){
		// The cast holds because initComponents always creates tabs as this pane type.
		return (JTabbedCloseButtonPane)tabs;
	}

	private void initComponents(){
		jLabel1=new JLabel();
		tabs=new JTabbedCloseButtonPane(this);

		jLabel1.setIcon(new ImageIcon(getClass().getResource("/icons/hexa.png")));

		// Closing the window does nothing by itself; the listener below routes it to close(), so
		// answering no keeps the window open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setMinimumSize(new Dimension(800, 600));
		addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent evt){
				formWindowClosing(evt);
			}
		});
		getContentPane().add(tabs, BorderLayout.CENTER);
		pack();
	}

	private void formWindowClosing(WindowEvent evt) {
		close();
	}

	private JLabel jLabel1;
	private JTabbedPane tabs;
	public EndPoints ep(){
		return ep;
	}
}
