/*
 * Lists the schedule levels in a table panel whose row form is FrmHorLevel, and adds a copy button
 * that duplicates the selected level together with everything attached to it. The constructor
 * builds the widgets first, then connects the panel to the HorLevel model and picks the panel's
 * buttons and filter from the logged-in employee id. The copy handler sends one batch of SQL
 * statements through the shared EndPoints. When the batch succeeds it reloads the table so the new
 * level shows up.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;

import java.awt.Window;

public class FrmHorLevels extends ModalWindow {

    private final HorLevel modelClass = new HorLevel();
    
    public FrmHorLevels(Window parent, EndPoints ep) throws Exception {
        super(parent, ep);
        initComponents();
        // This runs after initComponents, which sets its own title, so this is the title the user
        // sees.
        this.setTitle("Administración de Niveles");
        
        tbl.setModelClass(modelClass, ep());
        tbl.setCrudClass(FrmHorLevel.class);
        
        // Employee id 1 gets the active-row filter and all three button flags set. Every other
        // employee gets no filter, and only the second of the three flags is true.
        if (ep.getEmployeeId() == 1) {
            tbl.setShowActiveBox(true);
            tbl.setButtons(true, true, true);
        }
        else {
            tbl.setShowActiveBox(false);
            tbl.setButtons(false, true, false);
        }
        // The copy button sits in the panel's toolbar, not in this window's layout, which holds
        // only the panel.
        tbl.addButton(btnCopy);
    }

    private void initComponents() {

        btnCopy = new javax.swing.JButton();
        tbl = new MySQLPanel();

        btnCopy.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/copy.png"))); // NOI18N
        btnCopy.setToolTipText("Copiar");
        btnCopy.setIconTextGap(0);
        btnCopy.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCopyActionPerformed(evt);
            }
        });

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conductores");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

    private void btnCopyActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Key of the row chosen in the table. It is the source level for every statement
            // below, bound as ?1 or ?2.
            Integer origId = tbl.getSelectedIntKey();

            // The statements go in one batch with autocommit off, ended by the COMMIT below, so a
            // failing statement leaves no half-copied level behind.
            MySQLBatch b = new MySQLBatch();
            b.addQuery("SET AUTOCOMMIT = 0;");

            // There is no column list, so this SELECT must match hor_level's column order exactly.
            // NULL lets the id be generated, and the later statements read it as ?lid1, the result
            // of this query. For example, a level named "A" is copied as "A_1".
            b.addQuery(new MySQLQuery("INSERT INTO hor_level (SELECT  NULL, CONCAT(`name`, '_1'), `label`, `span_types`, `subject_info`, `footer` FROM `hor_level` WHERE id = ?1)")
                    .setParam(1, origId)
                    .getQuery());

            // Gives each employee who had a permission on the source level the same permission on
            // the new level.
            b.addQuery(new MySQLQuery("INSERT INTO hor_perm (id, level_id, employee_id) SELECT NULL, ?lid1, `employee_id` FROM `hor_perm` WHERE `level_id` = ?2")
                    .setParam(2, origId)
                    .getQuery());

            // Subjects, teachers and spans store the source row's id in orig_id, so later
            // statements can map an old id to its copy. They must run before the groups,
            // requirements and schedule rows that point at them.
            b.addQuery(new MySQLQuery("INSERT INTO hor_subject (`id`, `level_id`, `name`, `visible`, `orig_id`) SELECT NULL, ?lid1, `name`, `visible`, id FROM `hor_subject` WHERE `level_id` = ?2")
                    .setParam(2, origId)
                    .getQuery());

            b.addQuery(new MySQLQuery("INSERT INTO hor_teacher (`id`, `level_id`, `name`, `degree1`, `degree2`, `notes`, `visible`, orig_id) SELECT NULL, ?lid1, `name`, `degree1`, `degree2`, `notes`, `visible`, id FROM hor_teacher WHERE `level_id` = ?2")
                    .setParam(2, origId)
                    .getQuery());

            b.addQuery(new MySQLQuery("INSERT INTO hor_span ( `id`, `level_id`, `beg_time`, `end_time`, `rest`, `label`, `type`, `orig_id` ) SELECT NULL, ?lid1, `beg_time`, `end_time`, `rest`, `label`, `type`, `id` FROM `hor_span` WHERE `level_id` = ?2")
                    .setParam(2, origId)
                    .getQuery());

            // Each group's teacher is remapped to the copy: a group with teach_id 7 gets the id of
            // the new hor_teacher row whose orig_id is 7 and whose level is the new one. This is
            // why teachers are copied first. The group's own id goes into orig_id for the
            // requirement and schedule copies below.
            b.addQuery(new MySQLQuery("INSERT INTO hor_group (`id`, `name`, `type`, `sem`, `teach_id`, `level_id`, `span_type`, `active`, orig_id) SELECT NULL, `name`, `type`, `sem`, (SELECT id FROM hor_teacher WHERE orig_id = hor_group.teach_id AND level_id = ?lid1), ?lid1, `span_type`, `active`, id FROM hor_group WHERE `level_id` = ?2")
                    .setParam(2, origId)
                    .getQuery());

            // Here ?1 is the source level and ?lid1 the new one. The joins keep only requirements
            // whose subject and group both belong to the source level.
            b.addQuery(new MySQLQuery("INSERT INTO hor_req (`id`, `grp_id`, `sub_id`, `hours`) SELECT NULL, (SELECT id FROM hor_group WHERE orig_id = r.grp_id AND level_id = ?lid1), (SELECT id FROM hor_subject WHERE orig_id = r.sub_id AND level_id = ?lid1), hours FROM hor_req r INNER JOIN hor_subject s ON r.sub_id = s.id INNER JOIN hor_group g ON r.grp_id = g.id WHERE s.level_id = ?1 AND g.level_id = ?1")
                    .setParam(1, origId)
                    .getQuery());

            // A schedule row is copied only when its teacher, group, subject and span all belong
            // to the source level. Each of the four ids is remapped through orig_id within the new
            // level, the same way as for groups.
            b.addQuery(new MySQLQuery("insert into hor_sched (`id`, `teach_id`, `grp_id`, `sub_id`, `span_id`, `week_day`, `classroom_type`)  SELECT  null, (select id from hor_teacher WHERE orig_id = sc.teach_id AND level_id = ?lid1), (select id from hor_group WHERE orig_id = sc.grp_id AND level_id = ?lid1), (select id from hor_subject WHERE orig_id = sc.sub_id AND level_id = ?lid1), (select id from hor_span WHERE orig_id = sc.span_id AND level_id = ?lid1), week_day, classroom_type FROM  `hor_sched` sc  inner join hor_teacher t on t.id = sc.teach_id inner join hor_group g on g.id = sc.grp_id inner join hor_subject s on s.id = sc.sub_id inner join hor_span sp on sp.id = sc.span_id WHERE t.level_id = ?1 and g.level_id = ?1 and s.level_id = ?1 and sp.level_id = ?1")
                    .setParam(1, origId)
                    .getQuery());

            b.addQuery("COMMIT;");
            // Nothing is sent to the database before this call. If it throws, the catch shows the
            // error, and neither the success message nor the reload happens.
            b.sendData(ep);

            Dialogs.infoDialog(tbl, "La copia terminó con éxito");
            // Reloads the table so the copied level appears.
            tbl.update();
        }
        catch(Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    private javax.swing.JButton btnCopy;
    private MySQLPanel tbl;
}
