/*
 * Lets the user pick a module and one of their login profiles for it, then stores the choice for
 * the caller. The constructor runs one batched query for the user's modules, profiles and, in
 * popup mode, a tutorial check, and builds a three-column grid of module buttons. Clicking a
 * button leads to setProfile, directly or through a profile popup. With a listener the dialog is
 * an undecorated modeless popup that closes on focus loss and reports back through the listener;
 * without one it is application-modal and the caller reads isSet, getProfile and getModule
 * afterwards.
 */
package forms;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.mysqlTable.MySQLMultiQuery;

import forms.general.Menu;
import forms.general.Profile;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.LineBorder;

public final class FrmChooseProfile extends JDialog{
	private EndPoints ep;
	/**
	 * Becomes true only when setProfile gets past the lock check; closing the dialog, or picking
	 * the user-guide entry, leaves it false.
	 */
	private boolean set = false;
	private Profile profile = null;
	/**
	 * Assigned before the lock check in setProfile, so it can hold a module even while set is
	 * false.
	 */
	private Menu selMod;
	private ProfileChoosenListener lis = null;
	private final Preferences prefs;

	public FrmChooseProfile(final Window w,EndPoints ep,final JButton btnPop,ProfileChoosenListener lis)throws Exception{
		setResizable(false);
		Dialogs.writeLinkToOutput(getClass());
		// A listener selects popup mode (modeless, no title bar); null selects a blocking modal
		// dialog.
		if(lis!=null){
			setModalityType(Dialog.ModalityType.MODELESS);
			setUndecorated(true);
		}else
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		initComponents();
		this.prefs=Preferences.userRoot().node("/sigma/system");
		this.ep=ep;
		this.lis=lis;
		MySQLMultiQuery mq=new MySQLMultiQuery();
		mq.addQuery(Menu.getModsByUsrQuery(ep));
		mq.addQuery(Profile.getProfilesByEmployeeQuery(ep));
		// checks whether any of the employee's modules has a tutorial
		if(lis!=null && ep.getEmployeeId()!=1)
			mq.addQuery("SELECT count(*) > 0 FROM login AS lp INNER JOIN `profile` AS p ON lp.profile_id = p.id INNER JOIN sys_tutorial AS t ON p.menu_id = t.mod_id WHERE lp.employee_id = "+ep.getEmployeeId());
		// Results come back in the order the queries were added, so the reads below must keep the
		// same order.
		mq.getResults(ep);
		Menu[] mods=Menu.getMenues(mq.getResult());
		Profile[] profs=Profile.getProfiles(mq.getResult());
		// Defaults to true, so employee 1 and modal mode skip the tutorial query yet still get the
		// guide entry in popup mode.
		boolean hasTutorials=true;
		if(lis!=null&&ep.getEmployeeId()!=1)
			hasTutorials=mq.getAsBoolean();
		if(lis!=null&&hasTutorials){
			List<Menu> lMods=new ArrayList<>();
			Collections.addAll(lMods,mods);
			lMods.add(new UserGuideMenu());
			mods=lMods.toArray(new Menu[lMods.size()]);
		}
		switch(profs.length){
			case 0:
				throw new Exception("Ud no tiene autorización para ningún perfíl. Debe comunicarse con el encargado.");
			case 1:
				// With a single profile, the first module is chosen at once and no buttons, size
				// or position are set up.
				setProfile(profs[0],mods[0]);
				break;
			default:
				// Three columns and ceil(n/3) rows; for 7 modules that gives 3 rows.
				pnlBtns.setLayout(new GridLayout((int)Math.ceil(mods.length/3.),3,3,3));
				int grays=0;
				for(int i=0;i<mods.length;i++){
					final Menu mod=mods[i];
					final BtnModule btn=new BtnModule(mod.label,mod.iconPath,mod.color);
					pnlBtns.add(btn);
					Color bg=pnlBtns.getBackground();
					// Sums the panel background's channels once per button, so dividing by 3*n
					// below yields its mean channel; a background of 238,238,238 with 7 buttons
					// gives 4998/21 = 238.
					grays+=bg.getRed()+bg.getGreen()+bg.getBlue();
					btn.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The user-guide entry only closes the dialog, without choosing a
							// profile.
							if(mod instanceof UserGuideMenu){
								try{
									dispose();
								}catch(Exception ex){
									Dialogs.errorDialog(btn,ex);
								}
								return;
							}
							List<Profile> modProfs = new ArrayList<>();
							for(Profile perf:profs){
								if(perf.menuId==mod.id){
									modProfs.add(perf);
								}
							}
							// A module with exactly one matching profile is chosen directly;
							// otherwise a popup under the button lists each matching profile by
							// name.
							if(modProfs.size()==1){
								Profile prof=modProfs.get(0);
								if(prof.menuId==mod.id){
									setProfile(prof, mod);
								}
							}else{
								JPopupMenu pop=new JPopupMenu();
								for(int i=0;i<modProfs.size();i++){
									final Profile prof=modProfs.get(i);
									JMenuItem item=new JMenuItem(prof.name);
									item.addActionListener(new ActionListener() {
										@Override
										public void actionPerformed(ActionEvent e) {
											setProfile(prof, mod);
										}
									});
									pop.add(item);
								}
								pop.show(btn, 0, btn.getHeight());
							}
						}
					});
				}
				// Cells left empty in the last row; 7 modules fill 9 cells, leaving 2 gray filler
				// panels.
				int blanks=(int)(Math.ceil(mods.length/3.)*3. - mods.length);
				grays/=3*mods.length;
				Color gray=new Color(grays,grays,grays);
				for(int i=0;i<blanks;i++){
					JPanel pnl=new JPanel();
					pnl.setOpaque(true);
					pnl.setBackground(gray);
					pnl.setBorder(new LineBorder(new Color(216, 216, 216), 1));
					pnlBtns.add(pnl);
				}
				pnlBg.setBackground(BtnModule.mix(gray,Color.BLACK,.97f));
				// Width is at least 550. The modal dialog gets 50 extra pixels of height and the
				// popup 10.
				setSize(Math.max(550,(int)pnlBtns.getPreferredSize().getWidth()+70),(int)pnlBtns.getPreferredSize().getHeight()+(lis==null?50:10));
				if(lis!=null){
					// Aligns the popup's right edge with the button's right edge and its top with
					// the button's bottom.
					setLocation(btnPop.getLocationOnScreen().x-this.getWidth()+btnPop.getWidth(),btnPop.getLocationOnScreen().y+btnPop.getHeight());
				}else{
					Dialogs.setIconAndCenter(this);
				}
		}
	}

	private void drawBorder(final Graphics g){
		if(lis!=null){
			g.setColor(new Color(216, 216, 216));
			// Width-1 and height-1 keep the outline inside the panel, since drawRect covers one
			// pixel beyond each given extent.
			g.drawRect(0,0,getWidth()-1,getHeight()-1);
		}
	}

	@SuppressWarnings("unchecked")
  private void initComponents(){
		pnlBg = new JPanel(){
			public void paint(final Graphics g){
				// Painting the border after the children keeps it on top of the buttons.
				super.paint(g);
				drawBorder(g);
			}
		};
		pnlBtns = new JPanel();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Seleccione un Módulo");
		addWindowFocusListener(new WindowFocusListener() {
			public void windowGainedFocus(WindowEvent evt) {}
			public void windowLostFocus(WindowEvent evt) {
				formWindowLostFocus(evt);
			}
		});
		pnlBg.setMinimumSize(new Dimension(0, 0));
		pnlBg.setLayout(new GridBagLayout());
		pnlBtns.setOpaque(false);
		// Placeholder layout; the constructor replaces it with the three-column grid when there
		// are several profiles.
		pnlBtns.setLayout(new GridLayout(1, 0));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		pnlBg.add(pnlBtns, gridBagConstraints);
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(pnlBg, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
			.addComponent(pnlBg, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
			.addGap(0, 0, 0))
		);
		pack();
	}

	private void formWindowLostFocus(final WindowEvent evt){
		if(lis!=null)
			dispose();
	}

	private void setProfile(final Profile p,final Menu mod) {
		selMod=mod;
		// Disabled while the choice is handled; the finally block re-enables it even when the lock
		// check fails.
		setEnabled(false);
		try{
			if(mod.locked && ep.getCredential().getEmployeeId()!=1)throw new Exception("El módulo está en mantenimiento Contacte al administrador");
			profile=p;
			set=true;
			// The preference key joins the host of the endpoint address, "@", the pool name and
			// ":lastProfilePos", and stores the chosen profile id under it.
			prefs.putInt(new URL(ep.getAddress()).getHost()+"@"+ep.getPoolName()+":lastProfilePos",p.id);
			dispose();
			// The listener runs after dispose and reads the choice from the chooser it receives.
			if(lis!=null)lis.profileChoosen(this);
		}catch(Exception ex){
			Dialogs.errorDialog(this,ex);
		}finally{
			setEnabled(true);
		}
	}

	public boolean isSet(){
		return set;
	}

	public Profile getProfile(){
		return profile;
	}

	public Menu getModule(){
		return selMod;
	}

	private JPanel pnlBg;
	private JPanel pnlBtns;

	public interface ProfileChoosenListener{
		public void profileChoosen(final FrmChooseProfile chooser);
	}
}
