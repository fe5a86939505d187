-- Schema of the sigma database: every table the client's SQL reaches (core, menu, schedule, templates,
-- generator). Loaded into an empty database (the loader drops and creates it).
-- Integer columns that are not flags are INT (TINYINT comes back to the client as a boolean).
SET NAMES utf8mb4;
SET FOREIGN_KEY_CHECKS = 0;

-- ---------- core / session ----------
CREATE TABLE employee (
  id                   INT NOT NULL AUTO_INCREMENT,
  first_name           VARCHAR(128) NOT NULL DEFAULT '',
  last_name            VARCHAR(128) NOT NULL DEFAULT '',
  document             VARCHAR(32)  NOT NULL,
  phone                VARCHAR(64)  NULL,
  mail                 VARCHAR(512) NULL,
  short_name           VARCHAR(32)  NULL,
  login                VARCHAR(64)  NULL,
  password             VARCHAR(32)  NULL,
  last_password_change DATETIME     NULL,
  active               TINYINT(1)   NOT NULL DEFAULT 1,
  guest                TINYINT(1)   NOT NULL DEFAULT 0,
  driver               TINYINT(1)   NOT NULL DEFAULT 0,
  contractor_id        INT NULL,
  per_employee_id      INT NULL,
  store_id             INT NULL,
  technician_id        INT NULL,
  PRIMARY KEY (id),
  UNIQUE KEY uk_employee_login (login),
  KEY ix_employee_document (document),
  CONSTRAINT nombres_requeridos CHECK (first_name <> ''),
  CONSTRAINT apellidos_requeridos CHECK (last_name <> ''),
  CONSTRAINT documento_requerido CHECK (document <> '')
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE session_login (
  id          INT NOT NULL AUTO_INCREMENT,
  session_id  VARCHAR(64) NOT NULL,
  employee_id INT NOT NULL,
  type        ENUM('pc','mobile') NOT NULL DEFAULT 'pc',
  beg_time    DATETIME NOT NULL,
  end_time    DATETIME NULL,
  PRIMARY KEY (id),
  UNIQUE KEY uk_session_login_sid (session_id),
  KEY ix_session_login_emp (employee_id, end_time),
  CONSTRAINT fk_session_login_emp FOREIGN KEY (employee_id) REFERENCES employee (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sys_cfg (
  id               INT NOT NULL,
  app_name         INT NOT NULL DEFAULT 0,
  pass_mayus       TINYINT(1) NOT NULL DEFAULT 1,
  pass_minus       TINYINT(1) NOT NULL DEFAULT 1,
  pass_num         TINYINT(1) NOT NULL DEFAULT 1,
  pass_esp         TINYINT(1) NOT NULL DEFAULT 0,
  allowed_files    VARCHAR(2048) NULL,
  max_file_size_kb INT NOT NULL DEFAULT 5120,
  db_url           VARCHAR(255) NULL,
  files_path       VARCHAR(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------- menu / profiles / permissions ----------
CREATE TABLE menu (
  id                    INT NOT NULL AUTO_INCREMENT,
  sup_id                INT NULL,
  reg_type              ENUM('mod','bar','opt','sub','sopt','panel','popt') NOT NULL,
  label                 VARCHAR(128) NOT NULL,
  place                 INT NULL,
  icon_path             VARCHAR(64)  NULL,
  color                 INT NULL,
  class_name            VARCHAR(255) NULL,
  locked                TINYINT(1) NOT NULL DEFAULT 0,
  has_short_name        TINYINT(1) NULL DEFAULT 0,
  prof_cfg_class        VARCHAR(128) NULL,
  mod_cfg_class         VARCHAR(128) NULL,
  frm_prof_class        VARCHAR(255) NULL,
  frm_mod_class         VARCHAR(255) NULL,
  pnl_class             VARCHAR(255) NULL,
  frm_auth_desk_class   VARCHAR(255) NULL,
  frm_auth_mobile_class VARCHAR(255) NULL,
  PRIMARY KEY (id),
  KEY ix_menu_sup (sup_id, place),
  KEY ix_menu_type (reg_type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE profile (
  id                 INT NOT NULL AUTO_INCREMENT,
  name               VARCHAR(128) NOT NULL,
  description        VARCHAR(1024) NULL,
  menu_id            INT NOT NULL,
  auth_by_id         INT NULL,
  restriction_form   VARCHAR(255) NULL,
  restricted         TINYINT(1) NULL DEFAULT 1,
  welcome_form       VARCHAR(255) NULL,
  show_every_login   TINYINT(1) NULL DEFAULT 0,
  guest              TINYINT(1) NOT NULL DEFAULT 0,
  active             TINYINT(1) NOT NULL DEFAULT 1,
  is_mobile          TINYINT(1) NOT NULL DEFAULT 0,
  edit_cfg           TINYINT(1) NOT NULL DEFAULT 0,
  show_pnl           TINYINT(1) NOT NULL DEFAULT 1,
  lock_idle_sessions TINYINT(1) NOT NULL DEFAULT 1,
  show_bi_tab        TINYINT(1) NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY ix_profile_menu (menu_id),
  KEY ix_profile_auth (auth_by_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE login (
  id          INT NOT NULL AUTO_INCREMENT,
  profile_id  INT NOT NULL,
  employee_id INT NOT NULL,
  PRIMARY KEY (id),
  UNIQUE KEY uk_login_emp_prof (employee_id, profile_id),
  KEY ix_login_profile (profile_id),
  CONSTRAINT fk_login_profile  FOREIGN KEY (profile_id)  REFERENCES profile (id),
  CONSTRAINT fk_login_employee FOREIGN KEY (employee_id) REFERENCES employee (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE permission (
  id           INT NOT NULL AUTO_INCREMENT,
  menu_id      INT NOT NULL,
  profile_id   INT NOT NULL,
  read_only    TINYINT(1) NOT NULL DEFAULT 0,
  agency_check TINYINT(1) NOT NULL DEFAULT 0,
  level        INT NULL,
  PRIMARY KEY (id),
  KEY ix_permission_prof_menu (profile_id, menu_id),
  KEY ix_permission_menu (menu_id),
  CONSTRAINT fk_permission_profile FOREIGN KEY (profile_id) REFERENCES profile (id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sys_tutorial (
  id     INT NOT NULL AUTO_INCREMENT,
  mod_id INT NOT NULL,
  PRIMARY KEY (id),
  KEY ix_sys_tutorial_mod (mod_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------- templates ----------
CREATE TABLE sys_template (
  id     INT NOT NULL AUTO_INCREMENT,
  name   VARCHAR(128) NOT NULL,
  module INT NOT NULL,
  PRIMARY KEY (id),
  KEY ix_sys_template_module (module)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bfile (
  id         INT NOT NULL AUTO_INCREMENT,
  owner_id   INT NOT NULL,
  owner_type INT NOT NULL,
  PRIMARY KEY (id),
  KEY ix_bfile_owner (owner_type, owner_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE cal_analysis_type (
  id   INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(128) NOT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE per_analysis_type (
  id   INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(128) NOT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------- schedule (hor_*) ----------
CREATE TABLE hor_cfg (
  id    INT NOT NULL,
  label VARCHAR(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- column order matters: FrmHorLevels copies with INSERT ... (SELECT NULL, name, label, span_types, subject_info, footer)
CREATE TABLE hor_level (
  id           INT NOT NULL AUTO_INCREMENT,
  name         VARCHAR(255) NOT NULL,
  label        VARCHAR(1024) NULL,
  span_types   TINYINT(1) NOT NULL DEFAULT 0,
  subject_info TINYINT(1) NOT NULL DEFAULT 0,
  footer       VARCHAR(2048) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE hor_perm (
  id          INT NOT NULL AUTO_INCREMENT,
  level_id    INT NOT NULL,
  employee_id INT NOT NULL,
  PRIMARY KEY (id),
  KEY ix_hor_perm_emp (employee_id),
  KEY ix_hor_perm_level (level_id),
  CONSTRAINT fk_hor_perm_level FOREIGN KEY (level_id) REFERENCES hor_level (id) ON DELETE CASCADE,
  CONSTRAINT fk_hor_perm_emp   FOREIGN KEY (employee_id) REFERENCES employee (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE hor_span (
  id       INT NOT NULL AUTO_INCREMENT,
  level_id INT NOT NULL,
  beg_time TIME NOT NULL,
  end_time TIME NOT NULL,
  rest     TINYINT(1) NOT NULL DEFAULT 0,
  label    VARCHAR(128) NULL,
  type     ENUM('mo','af') NULL,
  orig_id  INT NULL,
  PRIMARY KEY (id),
  KEY ix_hor_span_level (level_id, beg_time),
  KEY ix_hor_span_orig (orig_id),
  CONSTRAINT fk_hor_span_level FOREIGN KEY (level_id) REFERENCES hor_level (id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE hor_subject (
  id       INT NOT NULL AUTO_INCREMENT,
  level_id INT NOT NULL,
  name     VARCHAR(255) NOT NULL,
  visible  TINYINT(1) NOT NULL DEFAULT 1,
  `count`  TINYINT(1) NOT NULL DEFAULT 1,
  orig_id  INT NULL,
  PRIMARY KEY (id),
  KEY ix_hor_subject_level (level_id),
  KEY ix_hor_subject_orig (orig_id),
  CONSTRAINT fk_hor_subject_level FOREIGN KEY (level_id) REFERENCES hor_level (id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE hor_teacher (
  id       INT NOT NULL AUTO_INCREMENT,
  level_id INT NOT NULL,
  name     VARCHAR(255) NOT NULL,
  degree1  VARCHAR(255) NULL,
  degree2  VARCHAR(255) NULL,
  notes    VARCHAR(1024) NULL,
  visible  TINYINT(1) NOT NULL DEFAULT 1,
  orig_id  INT NULL,
  PRIMARY KEY (id),
  KEY ix_hor_teacher_level (level_id),
  KEY ix_hor_teacher_orig (orig_id),
  CONSTRAINT fk_hor_teacher_level FOREIGN KEY (level_id) REFERENCES hor_level (id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE hor_group (
  id        INT NOT NULL AUTO_INCREMENT,
  name      VARCHAR(255) NOT NULL,
  type      VARCHAR(255) NULL,
  sem       VARCHAR(255) NULL,
  teach_id  INT NULL,
  level_id  INT NOT NULL,
  span_type ENUM('mo','af') NULL,
  active    TINYINT(1) NOT NULL DEFAULT 1,
  orig_id   INT NULL,
  PRIMARY KEY (id),
  KEY ix_hor_group_level (level_id),
  KEY ix_hor_group_teach (teach_id),
  KEY ix_hor_group_orig (orig_id),
  CONSTRAINT fk_hor_group_level FOREIGN KEY (level_id) REFERENCES hor_level (id) ON DELETE CASCADE,
  CONSTRAINT fk_hor_group_teach FOREIGN KEY (teach_id) REFERENCES hor_teacher (id) ON DELETE SET NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE hor_req (
  id     INT NOT NULL AUTO_INCREMENT,
  grp_id INT NOT NULL,
  sub_id INT NOT NULL,
  hours  INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY ix_hor_req_grp (grp_id),
  KEY ix_hor_req_sub (sub_id),
  CONSTRAINT fk_hor_req_grp FOREIGN KEY (grp_id) REFERENCES hor_group (id) ON DELETE CASCADE,
  CONSTRAINT fk_hor_req_sub FOREIGN KEY (sub_id) REFERENCES hor_subject (id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE hor_sched (
  id             INT NOT NULL AUTO_INCREMENT,
  teach_id       INT NOT NULL,
  grp_id         INT NOT NULL,
  sub_id         INT NOT NULL,
  span_id        INT NULL,
  week_day       INT NOT NULL,
  classroom_type ENUM('virtual','onsite') NULL,
  PRIMARY KEY (id),
  KEY ix_hor_sched_grp (grp_id, span_id, week_day),
  KEY ix_hor_sched_teach (teach_id, span_id, week_day),
  KEY ix_hor_sched_sub (sub_id),
  KEY ix_hor_sched_span (span_id),
  CONSTRAINT fk_hor_sched_teach FOREIGN KEY (teach_id) REFERENCES hor_teacher (id) ON DELETE CASCADE,
  CONSTRAINT fk_hor_sched_grp   FOREIGN KEY (grp_id)   REFERENCES hor_group (id)   ON DELETE CASCADE,
  CONSTRAINT fk_hor_sched_sub   FOREIGN KEY (sub_id)   REFERENCES hor_subject (id) ON DELETE CASCADE,
  CONSTRAINT fk_hor_sched_span  FOREIGN KEY (span_id)  REFERENCES hor_span (id)    ON DELETE SET NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------- code generator (Utils/mysqlTable/generator/FrmMain, always as sigma.sys_gen_*) ----------
CREATE TABLE sys_gen_tbl (
  `table`  VARCHAR(64)  NOT NULL,
  singular VARCHAR(128) NULL,
  plural   VARCHAR(128) NULL,
  PRIMARY KEY (`table`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sys_gen_fld (
  `table`    VARCHAR(64)  NOT NULL,
  field      VARCHAR(64)  NOT NULL,
  label      VARCHAR(255) NULL,
  validation VARCHAR(255) NULL,
  active     TINYINT(1)   NOT NULL DEFAULT 0,
  to_str     TINYINT(1)   NOT NULL DEFAULT 0,
  PRIMARY KEY (`table`, field)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

SET FOREIGN_KEY_CHECKS = 1;
