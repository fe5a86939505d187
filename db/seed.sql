-- Seed rows of the sigma database: the admin user, the configuration rows, the two modules with
-- their menus and profiles, and a small schedule level for the Horarios panel.
SET NAMES utf8mb4;

-- employee 1 is the administrator; its password is the MD5 of the literal '<password>'
INSERT INTO employee (id, first_name, last_name, document, login, password, last_password_change, active)
VALUES (1, 'Administrador', 'Sistema', '0000000001', 'admin', MD5('<password>'), NOW(), 1);

INSERT INTO sys_cfg (id, app_name, pass_mayus, pass_minus, pass_num, pass_esp, allowed_files, max_file_size_kb)
VALUES (1, 0, 1, 1, 1, 0, ',pdf,', 5120);

INSERT INTO hor_cfg (id, label) VALUES (1, 'Horarios');

-- analysis types of two other modules (522 and 391), the sources of "Importar Plantillas"
INSERT INTO cal_analysis_type (id, name) VALUES (1, 'Fisicoquímico'), (2, 'Microbiológico');
INSERT INTO per_analysis_type (id, name) VALUES (1, 'Desempeño'), (2, 'Competencias');

-- modules
INSERT INTO menu (id, sup_id, reg_type, label, place, pnl_class) VALUES
 (1, NULL, 'mod', 'Sistema', 1, 'Utils.panels.EmptyPanel'),
 (2, NULL, 'mod', 'Horarios', 2, 'Utils.panels.SchedPanel');
-- bars
INSERT INTO menu (id, sup_id, reg_type, label, place) VALUES
 (10, 1, 'bar', 'Sistema', 1),
 (20, 2, 'bar', 'Horarios', 1);
-- options of the Sistema bar ('-' is a separator)
INSERT INTO menu (id, sup_id, reg_type, label, place, class_name) VALUES
 (101, 10, 'opt', 'Usuarios', 1, 'forms.system.basics.FrmEmployees'),
 (102, 10, 'opt', 'Perfiles', 2, 'forms.system.FrmProfiles'),
 (103, 10, 'opt', 'Permisos de Paneles', 3, 'forms.system.panel.FrmPanelPermissions'),
 (104, 10, 'opt', 'Cerrar Sesiones', 4, 'forms.system.FrmKillSessions'),
 (105, 10, 'opt', 'Configuración', 5, 'forms.system.cfg.FrmSysCfg'),
 (106, 10, 'opt', 'Extensiones de Archivo', 6, 'forms.system.FrmFileExtensions'),
 (107, 10, 'opt', 'Importar Plantillas', 7, 'forms.system.templates.FrmImportSysTemplate'),
 (108, 10, 'opt', '-', 8, NULL),
 (109, 10, 'sub', 'Herramientas', 9, NULL);
INSERT INTO menu (id, sup_id, reg_type, label, place, class_name) VALUES
 (111, 109, 'sopt', 'Administrador de Menú', 1, 'forms.system.menu.FrmMenuManager'),
 (112, 109, 'sopt', 'Sincronizar Menú', 2, 'forms.system.FrmSyncMenu'),
 (113, 109, 'sopt', 'Sincronizar Tabla', 3, 'forms.system.FrmSyncBigTables'),
 (114, 109, 'sopt', 'Estructura de BD', 4, 'forms.system.FrmGetDBStructure'),
 (115, 109, 'sopt', 'Log de Consultas Lentas', 5, 'forms.system.FrmGetSlowQueryLog'),
 (116, 109, 'sopt', 'Transferir Listados', 6, 'forms.system.FrmSyncBiable');
-- options of the Horarios bar
INSERT INTO menu (id, sup_id, reg_type, label, place, class_name) VALUES
 (201, 20, 'opt', 'Niveles', 1, 'forms.schedule.FrmHorLevels'),
 (202, 20, 'opt', 'Grupos', 2, 'forms.schedule.FrmHorGroups'),
 (203, 20, 'opt', 'Imprimir Horarios', 3, 'forms.schedule.FrmPrintSchedule'),
 (204, 20, 'opt', 'Configuración', 4, 'forms.schedule.cfg.FrmHorCfg');
ALTER TABLE menu AUTO_INCREMENT = 1000;

-- profile 1 is the system profile (always the empty panel); 2 and 3 open the schedule panel
INSERT INTO profile (id, name, description, menu_id, restricted, active, is_mobile, edit_cfg, show_pnl) VALUES
 (1, 'Administrador', 'Administración del sistema', 1, 1, 1, 0, 1, 0),
 (2, 'Administrador Horarios', 'Administración de horarios', 2, 1, 1, 0, 1, 1),
 (3, 'Horarios', 'Programación de horarios', 2, 1, 1, 0, 0, 1);

INSERT INTO login (employee_id, profile_id) VALUES (1, 1), (1, 2);

-- every opt, sub and sopt of a module is granted to the module's profiles
INSERT INTO permission (menu_id, profile_id) SELECT id, 1 FROM menu WHERE reg_type IN ('opt', 'sub', 'sopt') AND id BETWEEN 100 AND 199;
INSERT INTO permission (menu_id, profile_id) SELECT id, 2 FROM menu WHERE reg_type IN ('opt', 'sub', 'sopt') AND id BETWEEN 200 AND 299;
INSERT INTO permission (menu_id, profile_id) SELECT id, 3 FROM menu WHERE reg_type IN ('opt', 'sub', 'sopt') AND id BETWEEN 200 AND 299;

-- a schedule level for the Horarios panel (week_day 0 = Lunes ... 4 = Viernes)
INSERT INTO hor_level (id, name, label, span_types, subject_info, footer)
VALUES (1, 'Bachillerato', 'Horario de Clases', 0, 1, 'Coordinación Académica');
INSERT INTO hor_span (id, level_id, beg_time, end_time, rest, label) VALUES
 (1, 1, '07:00:00', '07:50:00', 0, 'Primera'),
 (2, 1, '07:50:00', '08:40:00', 0, 'Segunda'),
 (3, 1, '08:40:00', '09:00:00', 1, 'Descanso'),
 (4, 1, '09:00:00', '09:50:00', 0, 'Tercera'),
 (5, 1, '09:50:00', '10:40:00', 0, 'Cuarta');
INSERT INTO hor_subject (id, level_id, name) VALUES
 (1, 1, 'Matemáticas'), (2, 1, 'Español'), (3, 1, 'Ciencias'), (4, 1, 'Inglés');
INSERT INTO hor_teacher (id, level_id, name) VALUES
 (1, 1, 'Ana Gómez'), (2, 1, 'Carlos Pérez'), (3, 1, 'Luisa Martínez');
INSERT INTO hor_group (id, name, type, sem, teach_id, level_id) VALUES
 (1, '10A', 'Presencial', '1', 1, 1),
 (2, '11A', 'Presencial', '2', 2, 1);
INSERT INTO hor_req (grp_id, sub_id, hours) VALUES
 (1, 1, 4), (1, 2, 3), (2, 3, 3), (2, 4, 2);
INSERT INTO hor_sched (teach_id, grp_id, sub_id, span_id, week_day) VALUES
 (1, 1, 1, 1, 0),
 (2, 1, 2, 2, 0),
 (3, 2, 3, 1, 0),
 (2, 2, 4, 1, 1);
