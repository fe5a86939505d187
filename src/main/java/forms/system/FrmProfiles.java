/*
 * Lists profiles from the `profile` table, joined to their menu, in a filterable table, and lets
 * the user manage them. The list can show active or inactive profiles and can be narrowed by the
 * search box. The buttons open an editor for a new or selected profile, delete a profile that no
 * login uses, copy a profile with its permissions, or open the menu permissions for the selected
 * profile. Every change ends by calling fillProfilesList again. Employee id 1 gets extra rights:
 * the add, delete and copy buttons, a "Restr." column and profile id 1 in the list.
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.Close;
import Utils.controls.ModalWindow;
import Utils.controls.PlaceholderText;
import Utils.layouts.ButtonsLayout;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;

import forms.general.Menu;
import forms.general.Profile;
import forms.system.menu.FrmMenuPermissions;

import java.util.ArrayList;
import java.util.List;

public class FrmProfiles extends ModalWindow {
	
    public FrmProfiles(java.awt.Window parent, EndPoints ep) throws Exception {
            super(parent, ep);
            initComponents();
            // Only employee id 1 keeps the delete, add and copy buttons. For everyone else they
            // are hidden once here and never shown again by this class.
            if(ep.getEmployee().id!=1){
                btnDel.setVisible(false);
                btnNew.setVisible(false);
            }
            if(ep.getEmployee().id!=1){
                btnCopy.setVisible(false);
            }            
            // Binds the search box to the table so that typed text filters its rows.
            tbl.setFilterField(txtFind);
            // The first load goes through the reload button's handler, with a null event.
            btnUpdActionPerformed(null);
    }
    
    private void fillProfilesList() {
        try {
            // The column order here must match the MySQLCol list built below: three keys (profile
            // id, menu id, is_mobile), then the module label, name and description.
            String str = "SELECT p.id, m.id, p.is_mobile, m.label,p.`name`, p.description ";
            if (ep().getEmployee().id == 1) {
                // The negated restricted flag is selected only for employee 1, matching the
                // "Restr." column added under the same condition. Changing one without the other
                // shifts every later column out of line.
                str += ", !p.restricted ";
            }            
            // is_mobile is selected a second time, now as the visible "Movil" boolean. The first
            // copy stays a key, used by the copy-button check.
            str += ", p.is_mobile ";
            // Non-admin users never see profile id 1, and profiles named 'Vacio' are hidden from
            // everyone. The checkbox picks active (1) or inactive (0) rows. The LEFT JOIN keeps
            // profiles that have no menu; their menu id key is then null.
            str += "FROM `profile` AS p LEFT JOIN menu AS m ON p.menu_id = m.id WHERE " + (ep().getEmployee().id != 1 ? "p.id <> 1 AND " : "") + "p.name <> 'Vacio' AND active = " + (chkActive.isSelected() ? " 1 " : " 0 ");
            Object[][] data = new MySQLQuery(str).getRecords(ep());
            List<MySQLCol> cols = new ArrayList<MySQLCol>();
            // These three key columns are read elsewhere by position: getSelectedKeys()[0] is the
            // profile id, [1] the menu id and [2] the is_mobile flag.
            cols.add(new MySQLCol(MySQLCol.TYPE_KEY));
            cols.add(new MySQLCol(MySQLCol.TYPE_KEY));
            cols.add(new MySQLCol(MySQLCol.TYPE_KEY));
            cols.add(new MySQLCol(MySQLCol.TYPE_TEXT, 18, "Módulo"));
            cols.add(new MySQLCol(MySQLCol.TYPE_TEXT, 24, "Nombre"));
            cols.add(new MySQLCol(MySQLCol.TYPE_TEXT, 44, "Detalle"));
            if (ep().getEmployee().id == 1) {
                cols.add(new MySQLCol(MySQLCol.TYPE_BOOLEAN, 10, "Restr."));
            }
            cols.add(new MySQLCol(MySQLCol.TYPE_BOOLEAN, 7, "Movil"));
            tbl.setData(data, cols.toArray(new MySQLCol[cols.size()]));
        } catch (Exception ex) {
            // On a query error the dialog is shown and setData is never reached, so the table
            // keeps its previous rows.
            Dialogs.errorDialog(this, ex);
        }
    }

    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        btnUpd = new javax.swing.JButton();
        txtFind = new PlaceholderText();
        btnExport = new javax.swing.JButton();
        btnCopy = new javax.swing.JButton();
        btnMenu = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        btnNew = new javax.swing.JButton();
        btnMod = new javax.swing.JButton();
        btnDel = new javax.swing.JButton();
        close1 = new Close();
        tbl = new MySQLTable();
        chkActive = new javax.swing.JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Administración de Perfiles");

        jPanel1.setLayout(new ButtonsLayout());

        btnUpd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/reload.png"))); // NOI18N
        btnUpd.setToolTipText("Actualizar");
        btnUpd.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnUpd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdActionPerformed(evt);
            }
        });
        jPanel1.add(btnUpd);

        txtFind.setPlaceHolderText("Buscar Perfil...");
        jPanel1.add(txtFind);

        btnExport.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/export.png"))); // NOI18N
        btnExport.setToolTipText("Exportar");
        btnExport.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnExport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportActionPerformed(evt);
            }
        });
        jPanel1.add(btnExport);

        btnCopy.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/copy.png"))); // NOI18N
        btnCopy.setToolTipText("Copiar Perfil");
        btnCopy.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCopyActionPerformed(evt);
            }
        });
        jPanel1.add(btnCopy);

        btnMenu.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/projects.png"))); // NOI18N
        btnMenu.setToolTipText("Menú");
        btnMenu.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnMenuActionPerformed(evt);
            }
        });
        jPanel1.add(btnMenu);
        jPanel1.add(jLabel1);

        btnNew.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/plus.png"))); // NOI18N
        btnNew.setToolTipText("Agregar");
        btnNew.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNewActionPerformed(evt);
            }
        });
        jPanel1.add(btnNew);

        btnMod.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/edit.png"))); // NOI18N
        btnMod.setToolTipText("Editar");
        btnMod.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnMod.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnModActionPerformed(evt);
            }
        });
        jPanel1.add(btnMod);

        btnDel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/trash.png"))); // NOI18N
        btnDel.setToolTipText("Eliminar");
        btnDel.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnDel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDelActionPerformed(evt);
            }
        });
        jPanel1.add(btnDel);

        tbl.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                tblValueChanged(evt);
            }
        });

        chkActive.setSelected(true);
        chkActive.setText("Activo");
        chkActive.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkActiveActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 753, Short.MAX_VALUE)
                    .addComponent(tbl, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(chkActive)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(close1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 37, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkActive, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(close1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }

    private void btnUpdActionPerformed(java.awt.event.ActionEvent evt) {
        fillProfilesList();
    }

    private void btnModActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // getSelectedIntKey supplies the selected profile's id. The list is reloaded after
            // setVisible returns, so edits show up.
            Profile obj = new Profile().select(tbl.getSelectedIntKey(), ep());
            new FrmProfile(this, obj, ep()).setVisible(true);
            fillProfilesList();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    private void btnNewActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // The FrmProfile constructor without a Profile is used for a new profile, and the list
            // is reloaded afterwards.
            new FrmProfile(this, ep()).setVisible(true);
            fillProfilesList();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    private void btnDelActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            Profile obj = new Profile().select(tbl.getSelectedIntKey(), ep());
            MySQLQuery.getAsInteger(tbl.getSelectedKeys()[1]);
            // Deletion is refused while any login row points at this profile. For example, 3
            // logins give "Existen 3 usuarios con este perfil" and 1 gives the singular "usuario".
            // With 0, the user must confirm before the DELETE is sent and the list is reloaded.
            int users = new MySQLQuery("SELECT COUNT(*) FROM login l WHERE l.profile_id = " + obj.id).getAsInteger(ep());
            if (users == 0) {
                if (Dialogs.yesNoDialog(this, "¿Desea eliminar " + obj.name + "?")) {
                    MySQLBatch mb = new MySQLBatch();
                    mb.addQuery("DELETE FROM profile WHERE id = " + obj.id);
                    mb.sendData(ep());
                    fillProfilesList();
                }
            } else {
                Dialogs.errorDialog(this, "Existen " + users + " " + (users == 1 ? "usuario" : "usuarios") + " con este perfil");
            }
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    private void btnExportActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void chkActiveActionPerformed(java.awt.event.ActionEvent evt) {
        // Toggling the checkbox reloads the list, switching between active and inactive profiles.
        fillProfilesList();
    }

    private void btnCopyActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Before copying, permission rows whose menu_id matches no menu row are deleted, so
            // the copy only inherits permissions for menus that still exist.
            new MySQLQuery("DELETE permission.* from permission LEFT JOIN menu ON menu.id = permission.menu_id WHERE menu.id IS NULL;").executeDelete(ep());
            // Copies the selected profile, then reloads so the new " Copy" row appears.
            createCopy(tbl.getSelectedIntKey(), MySQLQuery.getAsInteger(tbl.getSelectedKeys()[1]));
            fillProfilesList();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    private void tblValueChanged(javax.swing.event.ListSelectionEvent evt) {
        try {
            // With no selection the index is -1, and the copy button keeps its last state.
            if (tbl.getSelectedIndex() >= 0) {
                // Copy is enabled only for profiles whose is_mobile key is false, and this is
                // checked again on each selection change.
                btnCopy.setEnabled(!MySQLQuery.getAsBoolean(tbl.getSelectedKeys()[2]));
            }
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    private void btnMenuActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // The menu id from key column 1 loads the Menu. The profile id from key column 0 is
            // cast directly to Integer, so that key must hold an Integer.
            Integer modId = MySQLQuery.getAsInteger(tbl.getSelectedKeys()[1]);
            Menu m = new Menu().select(modId, ep());
            new FrmMenuPermissions(this, ep(), m, (Integer)tbl.getSelectedKeys()[0]).setVisible(true);
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnCopy;
    private javax.swing.JButton btnDel;
    private javax.swing.JButton btnExport;
    private javax.swing.JButton btnMenu;
    private javax.swing.JButton btnMod;
    private javax.swing.JButton btnNew;
    private javax.swing.JButton btnUpd;
    private javax.swing.JCheckBox chkActive;
    private Close close1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    /**
     * Its rows and key columns are rebuilt by each fillProfilesList call.
     */
    private MySQLTable tbl;
    private PlaceholderText txtFind;
    // End of variables declaration

    private String toDbStyle(String str) {
        // Converts camelCase to snake_case. The first character is only lowercased, and each later
        // uppercase one becomes "_" plus its lowercase, e.g. "agencyCheck" becomes "agency_check".
        String rta = "";
        for (int i = 0; i < str.length(); i++) {
            String l = str.charAt(i) + "";
            if (i > 0) {
                rta += (isUpper(l) ? "_" + l.toLowerCase() : l);
            } else {
                rta += l.toLowerCase();
            }
        }
        return rta;
    }

    private boolean isUpper(String s) {
        // A character counts as uppercase when lowercasing changes it, so digits, underscores and
        // symbols count as not uppercase.
        return !s.equals(s.toLowerCase());
    }

    private void createCopy(Integer profId, Integer modId) throws Exception {
        Profile obj = new Profile().select(profId, ep());
        // If no profile is found for the id, nothing is inserted.
        if (obj != null) {
            // The copy keeps every field of the source except two: the name gets the suffix "
            // Copy", and the id is replaced by the one insert returns.
            obj.name += " Copy";
            obj.id = obj.insert(obj, ep());
            // Permissions are read by the source profId and then written under the new obj.id.
            Object[][] dataPerm = new MySQLQuery("SELECT menu_id, read_only, agency_check, level FROM permission p WHERE profile_id = " + profId).getRecords(ep());
            MySQLBatch mb = new MySQLBatch();
            // With no source permissions no INSERT is added to the batch, so the new profile gets
            // none.
            if (dataPerm.length > 0) {
                // All permission rows go into one multi-row INSERT, with every tuple but the last
                // followed by ", ". For example, two rows for new id 12 give "VALUES (5, 12, 0, 1,
                // 2), (7, 12, 1, 0, 1)". Values are concatenated exactly as the query returned
                // them.
                String str = "INSERT INTO permission (menu_id, profile_id, read_only, agency_check, level) VALUES ";
                for (int i = 0; i < dataPerm.length; i++) {
                    if (i == dataPerm.length - 1) {
                        str += "(" + dataPerm[i][0] + ", " + obj.id + ", " + dataPerm[i][1] + ", " + dataPerm[i][2] + ", " + dataPerm[i][3] + ")";
                    } else {
                        str += "(" + dataPerm[i][0] + ", " + obj.id + ", " + dataPerm[i][1] + ", " + dataPerm[i][2] + ", " + dataPerm[i][3] + "), ";
                    }
                }
                mb.addQuery(str);
            }
            mb.sendData(ep());
        }
    }
}
