/*
 * Shows a modal dialog where the user picks a level and either teacher or group mode, and can
 * narrow the choice to one teacher or one group; it then writes a landscape PDF of weekly class
 * schedules and opens it in an external viewer. Choosing a level fills the teacher and group
 * choosers and enables the OK button, and OK runs write(). write() reads spans, teachers, groups
 * and level data in one batch of queries, then adds a header table, a schedule grid and a footer
 * for each teacher or group. The document and fin fields are set by beginDocument(), filled by
 * write() and finished by endDocument(), and must be used in that order.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.Reports;
import Utils.buttons.OkCancelWait;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;
import Utils.reporPDFHelper.PDFCellStyle;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Builds its controls in initComponents() and switches which chooser is visible from the radio
 * buttons; all PDF work runs on the calling thread inside write().
 */
public class FrmPrintSchedule extends ModalWindow {

    /**
     * PDF being built; a new one is created by each beginDocument() call and closed by
     * endDocument().
     */
    private Document document;
    /**
     * Temporary file that the PDF writer streams into; endDocument() returns it once the document
     * is closed.
     */
    private File fin;

    private ButtonGroup buttonGroup1;
    private MySQLChooser cmbGroup;
    private MySQLChooser cmbLevel;
    private MySQLChooser cmbTeacher;
    private JPanel jPanel2;
    private JLabel lblGroup;
    private JLabel lblLevel;
    private JLabel lblTeacher;
    private JLabel lblType;
    private OkCancelWait okCancelWait1;
    private JRadioButton optGroup;
    private JRadioButton optTeacher;

    public FrmPrintSchedule(Window parent, EndPoints ep) throws Exception {
        super(parent, ep);

        initComponents();

        // Only the level chooser is filled here; the teacher and group choosers depend on the
        // level, so they are filled later in cmbLevelActionPerformed.
        new HorLevel().prepareChooser(ep(), cmbLevel);
        cmbLevel.setEmptyLabel("[Seleccione un Nivel]");
        cmbLevel.hideClearButton();

        // Teacher and group choosers stay disabled until a level is picked, because their contents
        // are queried by level id.
        cmbTeacher.setEmptyLabel("[Seleccione un Nivel]");
        cmbTeacher.setEnabled(false);

        cmbGroup.setEmptyLabel("[Seleccione un Nivel]");
        cmbGroup.setEnabled(false);

        // Syncs label and chooser visibility with the radio buttons; optTeacher starts selected,
        // so only the teacher row shows at first.
        update();

        Dialogs.reduceWindowHeight(25, this);
    }

    /**
     * Shows the teacher row when teacher mode is selected and the group row when group mode is
     * selected; the hidden chooser keeps its value, and write() still reads both ids to filter its
     * queries.
     */
    private void update() {
        lblTeacher.setVisible(optTeacher.isSelected());
        cmbTeacher.setVisible(optTeacher.isSelected());
        lblGroup.setVisible(optGroup.isSelected());
        cmbGroup.setVisible(optGroup.isSelected());
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        okCancelWait1 = new OkCancelWait();
        jPanel2 = new JPanel();
        lblType = new JLabel();
        optTeacher = new JRadioButton();
        optGroup = new JRadioButton();
        lblLevel = new JLabel();
        cmbLevel = new MySQLChooser();
        lblTeacher = new JLabel();
        cmbTeacher = new MySQLChooser();
        lblGroup = new JLabel();
        cmbGroup = new MySQLChooser();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Empleado");

        // OK stays disabled until a level is chosen, so write() can unbox cmbLevel.getId() into an
        // int without meeting a null.
        okCancelWait1.setEnabled(false);
        okCancelWait1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okCancelWait1ActionPerformed(evt);
            }
        });

        jPanel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jPanel2.setName("25");
        jPanel2.setLayout(new SimpleFormLayout());

        lblType.setFont(lblType.getFont().deriveFont(lblType.getFont().getStyle() | Font.BOLD));
        lblType.setHorizontalAlignment(SwingConstants.RIGHT);
        lblType.setText("Tipo:");
        lblType.setPreferredSize(new Dimension(75, 25));
        jPanel2.add(lblType);

        buttonGroup1.add(optTeacher);
        optTeacher.setSelected(true);
        optTeacher.setText("Profesores");
        optTeacher.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                optTeacherActionPerformed(evt);
            }
        });
        jPanel2.add(optTeacher);

        buttonGroup1.add(optGroup);
        optGroup.setText("Grupos");
        optGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                optGroupActionPerformed(evt);
            }
        });
        jPanel2.add(optGroup);

        lblLevel.setText("Nivel:");
        lblLevel.setPreferredSize(new Dimension(75, 25));
        jPanel2.add(lblLevel);

        cmbLevel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbLevelActionPerformed(evt);
            }
        });
        jPanel2.add(cmbLevel);

        lblTeacher.setText("Profesor:");
        lblTeacher.setPreferredSize(new Dimension(75, 25));
        jPanel2.add(lblTeacher);
        jPanel2.add(cmbTeacher);

        lblGroup.setText("Grupo:");
        lblGroup.setPreferredSize(new Dimension(75, 25));
        jPanel2.add(lblGroup);
        jPanel2.add(cmbGroup);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(okCancelWait1, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
                .addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancelWait1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );

        pack();
    }

    /**
     * Any exception from building or opening the PDF is shown in an error dialog rather than
     * propagating to the event thread.
     */
    private void okCancelWait1ActionPerformed(ActionEvent evt) {
        try {
            write();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    private void optTeacherActionPerformed(ActionEvent evt) {
        update();
    }

    private void optGroupActionPerformed(ActionEvent evt) {
        update();
    }

    /**
     * Runs on every level change: it refills both dependent choosers for the new level, relabels
     * their empty entry as "all", enables them and enables OK.
     */
    private void cmbLevelActionPerformed(ActionEvent evt) {
        try {
            Integer levelId = cmbLevel.getId();
            // An empty selection leaves the dependent choosers and the OK button as they were.
            if (levelId == null) {
                return;
            }

            new HorTeacher().prepareChooserByLevel(ep(), cmbTeacher, levelId);
            cmbTeacher.setEmptyLabel("[Todos los Profesores]");
            cmbTeacher.setEnabled(true);

            new HorGroup().prepareChooserByLevel(ep(), cmbGroup, levelId);
            cmbGroup.setEmptyLabel("[Todos los Grupos]");
            cmbGroup.setEnabled(true);

            okCancelWait1.setEnabled(true);
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    public void write() throws Exception {

        // Both logos are read from classpath resources stored next to this class; scaleToFit keeps
        // each image's aspect ratio inside a 70 by 70 point box.
        Image imgPfc = Image.getInstance(Reports.readInputStreamAsBytes(FrmPrintSchedule.class.getResourceAsStream("pfc.jpg")));
        Image imgNormal = Image.getInstance(Reports.readInputStreamAsBytes(FrmPrintSchedule.class.getResourceAsStream("normal.png")));
        imgPfc.scaleToFit(70, 70);
        imgNormal.scaleToFit(70, 70);

        String weekDays[] = new String[]{"Lunes", "Martes", "Miercoles", "Jueves", "Viernes"};
        PDFCellStyle header = new PDFCellStyle();
        header.setBorder(false);
        header.setBold(true);
        PDFCellStyle tblTit = new PDFCellStyle();
        tblTit.setBold(true);
        tblTit.setBackgroundColor(new Color(220, 220, 220));
        tblTit.setvAlignment(1);
        PDFCellStyle tblCell = new PDFCellStyle();

        // Unboxing to int relies on OK having been enabled only after a level was chosen.
        int levelId = cmbLevel.getId();

        beginDocument(true);

        MySQLMultiQuery mqInfo = new MySQLMultiQuery();
        // Spans in start-time order give the grid its row order; the fourth column holds an "hh:mm
        // AM - hh:mm PM" range, or an empty string when start and end times are equal.
        mqInfo.addQuery("SELECT id, label, rest, IF(TIMEDIFF(beg_time, end_time) <> 0, CONCAT(DATE_FORMAT(beg_time, '%h:%i %p'), ' - ',DATE_FORMAT(end_time, '%h:%i %p')), '') FROM hor_span WHERE level_id = " + levelId + " ORDER BY beg_time ASC");
        // Limited to visible teachers: only the chosen teacher when one is picked, otherwise every
        // teacher of the level.
        mqInfo.addQuery("SELECT id, name, (SELECT count(*) FROM hor_sched WHERE teach_id = hor_teacher.id) FROM hor_teacher WHERE hor_teacher.visible = 1 " + (cmbTeacher.getId() != null ? " AND id = " + cmbTeacher.getId() : " AND level_id = " + levelId) + " ORDER BY name");
        // Only groups that have a director teacher are listed; the last column counts schedule
        // entries whose subject has its count flag set, and it is printed as the group's hours.
        mqInfo.addQuery("SELECT id, name, sem, type, (SELECT name FROM hor_teacher WHERE id = hor_group.teach_id), (SELECT count(*) FROM hor_sched INNER JOIN hor_subject ON hor_sched.sub_id = hor_subject.id  WHERE grp_id = hor_group.id AND hor_subject.count) FROM hor_group WHERE teach_id IS NOT NULL " + (cmbGroup.getId() != null ? " AND id = " + cmbGroup.getId() : " AND level_id = " + levelId) + " ORDER BY name");
        mqInfo.addQuery("SELECT name, label, subject_info, footer FROM hor_level WHERE id = " + levelId);
        // Results come back in the order the queries were added, so the getResult and getAsRow
        // calls below must keep that same order: spans, teachers, groups, then the single level
        // row.
        mqInfo.getResults(ep);

        Object spanData[][] = mqInfo.getResult();
        Object teacherData[][] = mqInfo.getResult();
        Object grpData[][] = mqInfo.getResult();
        Object levelRow[] = mqInfo.getAsRow();

        String levelName = levelRow[0].toString().toUpperCase();
        String label = levelRow[1].toString().toUpperCase();
        Boolean subInfo = MySQLQuery.getAsBoolean(levelRow[2]);

        // The one-column footer holds the level's footer text; it is built once and added after
        // every schedule grid.
        PdfPTable tblFooter = new PdfPTable(1);
        tblFooter.setWidthPercentage(100);
        tblFooter.addCell(header.getCell(levelRow[3]));
        tblFooter.setSpacingAfter(15);

        // Teacher mode prints one individual schedule per teacher row; the else branch prints one
        // general schedule per group.
        if (optTeacher.isSelected()) {
            for (int i = 0; i < teacherData.length; i++) {
                Object teacherRow[] = teacherData[i];
                final int teacherId = MySQLQuery.getAsInteger(teacherRow[0]);
                String teacherName = MySQLQuery.getAsString(teacherRow[1]);
                int hours = MySQLQuery.getAsInteger(teacherRow[2]);

                // The logo cells span five rows so that they sit beside the five text cells of the
                // middle column: school name, level, title, label and teacher.
                PdfPCell pfcCell = new PdfPCell(imgPfc);
                pfcCell.setRowspan(5);
                pfcCell.setBorder(Rectangle.NO_BORDER);
                pfcCell.setHorizontalAlignment(Element.ALIGN_CENTER);

                PdfPCell normalCell = new PdfPCell(imgNormal);
                normalCell.setRowspan(5);
                normalCell.setBorder(Rectangle.NO_BORDER);
                normalCell.setHorizontalAlignment(Element.ALIGN_CENTER);

                PdfPTable tblHead = new PdfPTable(3);
                tblHead.setWidths(new int[]{5, 10, 5});
                tblHead.setWidthPercentage(100);

                tblHead.addCell(normalCell);
                tblHead.addCell(header.getCell("ESCUELA NORMAL SUPERIOR DE PASTO"));
                // Without subject info the right logo is replaced by an empty cell of the same
                // one-column, five-row span, which keeps the three-column layout aligned.
                if (subInfo) {
                    tblHead.addCell(pfcCell);
                } else {
                    tblHead.addCell(header.getCell("", 1, 5));
                }
                tblHead.addCell(header.getCell(levelName));
                tblHead.addCell(header.getCell("HORARIO INDIVIDUAL DE CLASES"));
                tblHead.addCell(header.getCell(label));
                tblHead.addCell(header.getCell("DOCENTE: " + teacherName.toUpperCase()));
                tblHead.setSpacingAfter(15);

                document.add(tblHead);

                // Queues one query per weekday for every non-rest span, in span order and then day
                // order. With 8 spans of which 2 are rests, that makes 6 × 5 = 30 queries, and the
                // grid loop below reads back exactly 30 results.
                MySQLMultiQuery mq = new MySQLMultiQuery();

                for (int j = 0; j < spanData.length; j++) {
                    final int spanId = MySQLQuery.getAsInteger(spanData[j][0]);
                    final boolean rest = MySQLQuery.getAsBoolean(spanData[j][2]);
                    if (!rest) {
                        for (int k = 0; k < 5; k++) {
                            final int day = k;
                            // Day values 0 to 4 line up with the weekDays array, so 0 is Lunes and
                            // 4 is Viernes.
                            mq.addQuery("SELECT sc.id, t.`name`, su.`name`, sc.classroom_type FROM hor_sched AS sc INNER JOIN hor_group AS t ON sc.grp_id = t.id INNER JOIN hor_subject AS su ON sc.sub_id = su.id WHERE sc.teach_id = " + teacherId + " AND sc.span_id = " + spanId + " AND sc.week_day = " + day);
                        }
                    }
                }
                mq.getResults(ep());

                // Six equal columns: the span label followed by the five weekdays.
                PdfPTable tbl = new PdfPTable(6);
                tbl.setWidthPercentage(100);
                tbl.setWidths(new int[]{10, 10, 10, 10, 10, 10});
                tbl.addCell(tblTit.getCell("Franja"));
                for (int j = 0; j < weekDays.length; j++) {
                    tbl.addCell(tblTit.getCell(weekDays[j]));
                }

                for (int j = 0; j < spanData.length; j++) {
                    String lbl = MySQLQuery.getAsString(spanData[j][1]);
                    boolean rest = MySQLQuery.getAsBoolean(spanData[j][2]);
                    String hrs = MySQLQuery.getAsString(spanData[j][3]);

                    // A rest span gets no queried cells: its hours go in the first column and its
                    // label spans the five day columns. This is why the query loop above must skip
                    // exactly the same spans.
                    if (rest) {
                        tbl.addCell(tblTit.getCell(hrs));
                        tbl.addCell(tblTit.getCell(lbl, 5, 1));
                    } else {

                        // The span label and its time range share one cell, separated by a
                        // carriage return.
                        tbl.addCell(tblTit.getCell(lbl + "\r " + hrs));

                        for (int k = 0; k < 5; k++) {
                            // Each getResult call takes the next queued result, so this day loop
                            // must step through days in the same order used when the queries were
                            // added.
                            Object cellData[][] = mq.getResult();

                            // Only the first matching schedule row is printed; an empty or null
                            // result leaves a blank cell.
                            if (cellData != null && cellData.length > 0) {
                                String classRoomType = HorSched.getClassromTypeDesc(cellData[0][3]);
                                // Teacher mode shows the group name and classroom type first, then
                                // the subject.
                                tbl.addCell(tblCell.getCell(cellData[0][1].toString() + " " + classRoomType + "\r " + cellData[0][2].toString()));
                            } else {
                                tbl.addCell(tblCell.getCell(""));
                            }
                        }
                    }
                }
                
                HorTeacherHourCount c = HorTeacher.getHourCounts(teacherId, ep);
                String hrs;
    
                // When neither virtual nor on-site hours are present, only the total is printed.
                // Otherwise each non-zero category is printed followed by four spaces, then the
                // total. For example, with none = 0, virtual = 3 and onsite = 4 the text is
                // "Virtual: 3    Presencial: 4    Total: " followed by getTotal().
                if (c.virtual <= 0 && c.onsite <= 0) {
                    hrs = c.getTotal() > 0 ? ("Total: " + c.getTotal()) : "";
                } else {
                    hrs =
                            (c.none > 0 ? ("Ninguno: " + c.none+ "    ") : "") +
                            (c.virtual > 0 ? ("Virtual: " + c.virtual+ "    ") : "") +
                            (c.onsite > 0 ? ("Presencial: " + c.onsite+ "    ") : "") +
                            (c.getTotal() > 0 ? ("Total: " + c.getTotal()) : "");
                }
                // The summary row spans all six columns of the grid.
                tbl.addCell(header.getCell(hrs, 6, 1));

                document.add(tbl);
                document.add(tblFooter);
                // A new page after each teacher makes every schedule begin on its own page.
                document.newPage();
            }
        } else {
            for (int i = 0; i < grpData.length; i++) {
                Object grpRow[] = grpData[i];
                final int grpId = MySQLQuery.getAsInteger(grpRow[0]);
                String grpName = MySQLQuery.getAsString(grpRow[1]);
                String sem = MySQLQuery.getAsString(grpRow[2]);
                String type = MySQLQuery.getAsString(grpRow[3]);
                String teach = MySQLQuery.getAsString(grpRow[4]);
                int spans = MySQLQuery.getAsInteger(grpRow[5]);

                PdfPCell pfcCell = new PdfPCell(imgPfc);
                // A group header can hold up to six text cells, because the modality and director
                // rows are added only when those values are non-null; the logos therefore span six
                // rows.
                pfcCell.setRowspan(6);
                pfcCell.setBorder(Rectangle.NO_BORDER);
                pfcCell.setHorizontalAlignment(Element.ALIGN_CENTER);

                PdfPCell normalCell = new PdfPCell(imgNormal);
                normalCell.setRowspan(6);
                normalCell.setBorder(Rectangle.NO_BORDER);
                normalCell.setHorizontalAlignment(Element.ALIGN_CENTER);

                PdfPTable tblHead = new PdfPTable(3);
                tblHead.setWidths(new int[]{5, 10, 5});
                tblHead.setWidthPercentage(100);

                tblHead.addCell(normalCell);
                tblHead.addCell(header.getCell("ESCUELA NORMAL SUPERIOR DE PASTO"));
                if (subInfo) {
                    tblHead.addCell(pfcCell);
                } else {
                    tblHead.addCell(header.getCell("", 1, 6));
                }
                tblHead.addCell(header.getCell(levelName));
                // The semester suffix is left out when the group has no semester value.
                tblHead.addCell(header.getCell("HORARIO GENERAL DE CLASES - GRADO: " + grpName + (sem != null ? (" SEMESTRE " + sem) : "")));
                tblHead.addCell(header.getCell(label));
                if (type != null) {
                    tblHead.addCell(header.getCell("MODALIDAD: " + type.toUpperCase()));
                }
                if (teach != null) {
                    // The director label depends on the level's subject-info flag.
                    tblHead.addCell(header.getCell((subInfo ? "DINAMIZADOR: " : "DIRECTOR DE GRUPO: ") + teach.toUpperCase()));
                }
                tblHead.setSpacingAfter(15);

                document.add(tblHead);

                MySQLMultiQuery mq = new MySQLMultiQuery();

                for (int j = 0; j < spanData.length; j++) {
                    final int spanId = MySQLQuery.getAsInteger(spanData[j][0]);
                    final boolean rest = MySQLQuery.getAsBoolean(spanData[j][2]);
                    if (!rest) {
                        for (int k = 0; k < 5; k++) {
                            final int day = k;
                            // The same queued layout as teacher mode, but filtered by group, and
                            // with subject and teacher name in the second and third columns.
                            mq.addQuery("SELECT sc.id,  su.`name`, t.`name`, sc.classroom_type FROM hor_sched AS sc INNER JOIN hor_teacher AS t ON sc.teach_id = t.id INNER JOIN hor_subject AS su ON sc.sub_id = su.id WHERE sc.grp_id = " + grpId + " AND sc.span_id = " + spanId + " AND sc.week_day = " + day);
                        }
                    }
                }
                mq.getResults(ep());

                PdfPTable tbl = new PdfPTable(6);
                tbl.setWidthPercentage(100);
                tbl.setWidths(new int[]{10, 10, 10, 10, 10, 10});
                tbl.addCell(tblTit.getCell("Franja"));
                for (int j = 0; j < weekDays.length; j++) {
                    tbl.addCell(tblTit.getCell(weekDays[j]));
                }

                for (int j = 0; j < spanData.length; j++) {
                    String lbl = MySQLQuery.getAsString(spanData[j][1]);
                    boolean rest = MySQLQuery.getAsBoolean(spanData[j][2]);
                    String hrs = MySQLQuery.getAsString(spanData[j][3]);

                    if (rest) {
                        tbl.addCell(tblTit.getCell(hrs));
                        tbl.addCell(tblTit.getCell(lbl, 5, 1));
                    } else {
                        tbl.addCell(tblTit.getCell(lbl + "\r " + hrs));
                        
                        for (int k = 0; k < 5; k++) {
                            Object cellData[][] = mq.getResult();

                            if (cellData != null && cellData.length > 0) {
                                String classRoomType = HorSched.getClassromTypeDesc(cellData[0][3]);
                                // Group mode shows the subject and classroom type first, then the
                                // teacher's name.
                                tbl.addCell(tblCell.getCell(cellData[0][1].toString() + " " + classRoomType + "\r " + cellData[0][2].toString()));
                            } else {
                                tbl.addCell(tblCell.getCell(""));
                            }
                        }
                    }
                }

                // The group's hour count comes from the last column of the group query.
                tbl.addCell(header.getCell("Horas: " + spans, 6, 1));

                document.add(tbl);
                document.add(tblFooter);
                document.newPage();
            }
        }

        // endDocument() must run before the file is handed over, because closing the document is
        // what finishes the PDF on disk.
        Reports.openInExternalViewer(endDocument(), "cvs", "pdf");
    }

    /**
     * Sizes are in PDF points, 72 per inch: 792 × 612 is a landscape letter page and 612 × 792 is
     * portrait, each with half-inch margins.
     */
    private void beginDocument(boolean horizontal) throws Exception {
        if (horizontal) {
            document = new Document(new Rectangle(792, 612), 36f, 36f, 36f, 36f);
        } else {
            document = new Document(new Rectangle(612, 792), 36f, 36f, 36f, 36f);
        }

        // The PDF goes to a new file in the system temp directory, whose name starts with
        // "Horarios" and ends in ".pdf".
        fin = File.createTempFile("Horarios", ".pdf");

        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fin));
        // The destination points at the top of the page with a zoom of 0.8; setting it as the open
        // action makes viewers start on page 1 at that zoom.
        PdfDestination pdfDest = new PdfDestination(PdfDestination.XYZ, 0, document.getPageSize().getHeight(), 0.8f);

        document.open();
        writer.setOpenAction(PdfAction.gotoLocalPage(1, pdfDest, writer));

    }

    /**
     * Closing the document flushes the writer and completes the temp file; no content can be added
     * after this call.
     */
    private File endDocument() throws Exception {
        document.close();
        return fin;
    }
}
