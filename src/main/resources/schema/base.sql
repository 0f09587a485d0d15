-- The operational database's tables that several parts share, and the dictionary pieces the code
-- reads. The database stand-in runs this script first on a new database, then those of each part.
CREATE TABLE act (
    act_key NUMBER(19) PRIMARY KEY,
    act_name VARCHAR2(256),
    act_status VARCHAR2(25),
    act_disabled VARCHAR2(1) DEFAULT '0',
    act_disabled_by_parent VARCHAR2(1) DEFAULT '0',
    parent_key NUMBER(19),
    act_rowver VARBINARY(8) DEFAULT X'0000000000000000'
);
CREATE TABLE usr (
    usr_key NUMBER(19) PRIMARY KEY,
    usr_login VARCHAR2(256) UNIQUE,
    usr_first_name VARCHAR2(150),
    usr_last_name VARCHAR2(150),
    usr_status VARCHAR2(25) DEFAULT 'Active',
    usr_disabled VARCHAR2(1) DEFAULT '0',
    usr_disabled_by_parent VARCHAR2(1) DEFAULT '0',
    usr_manager_key NUMBER(19),
    act_key NUMBER(19),
    usr_rowver VARBINARY(8) DEFAULT X'0000000000000000'
);
-- orc: process instances, each of an organization or a user.
CREATE TABLE orc (
    orc_key NUMBER(19) PRIMARY KEY,
    act_key NUMBER(19),
    usr_key NUMBER(19)
);
-- pty: the system properties.
CREATE TABLE pty (
    pty_key NUMBER(19) PRIMARY KEY,
    pty_keyword VARCHAR2(256) UNIQUE,
    pty_name VARCHAR2(256),
    pty_value VARCHAR2(4000)
);
-- ugp: the roles; usg: the users' direct memberships; gpg: the role hierarchy, where the members
-- of ugp_key are indirect members of its parent role gpg_ugp_key.
CREATE TABLE ugp (
    ugp_key NUMBER(19) PRIMARY KEY,
    ugp_name VARCHAR2(256) UNIQUE
);
CREATE TABLE usg (
    ugp_key NUMBER(19),
    usr_key NUMBER(19),
    PRIMARY KEY (ugp_key, usr_key)
);
CREATE TABLE gpg (
    ugp_key NUMBER(19),
    gpg_ugp_key NUMBER(19),
    PRIMARY KEY (ugp_key, gpg_ugp_key)
);
CREATE VIEW all_tables AS
    SELECT table_name, table_schema AS owner FROM information_schema.tables WHERE table_type = 'BASE TABLE';
CREATE TABLE schema_version_registry (
    owner VARCHAR2(128),
    comp_id VARCHAR2(100),
    version VARCHAR2(30),
    upgraded VARCHAR2(1) DEFAULT 'N'
);
