-- The tables of the provisioning part.
-- account: a user's account in an application instance, with its status, its process instance
-- (an orc row) and the status of its last SoD check.
CREATE TABLE account (
    account_key NUMBER(19) PRIMARY KEY,
    usr_key NUMBER(19),
    app_instance_key NUMBER(19),
    orc_key NUMBER(19),
    account_status VARCHAR2(25),
    sod_check_status VARCHAR2(25)
);
-- entitlement: an entitlement, its value and its child form: the form's key and the field of the
-- form that holds the entitlement's value.
CREATE TABLE entitlement (
    ent_key NUMBER(19) PRIMARY KEY,
    ent_display_name VARCHAR2(256),
    ent_value VARCHAR2(256),
    form_key NUMBER(19),
    child_form VARCHAR2(256) NOT NULL
);
-- entitlement_instance: the entitlements granted on accounts, with their child form values, the
-- days they are valid from and to, and the request that asked for them.
CREATE TABLE entitlement_instance (
    ent_inst_key NUMBER(19) PRIMARY KEY,
    account_key NUMBER(19),
    ent_key NUMBER(19),
    child_form_values VARCHAR2(4000),
    valid_from_date DATE,
    valid_to_date DATE,
    request_key VARCHAR2(256)
);
CREATE SEQUENCE entitlement_instance_seq;
-- orchprocess: the orchestration processes, each with its orchestration as last saved.
CREATE TABLE orchprocess (
    id NUMBER(19) PRIMARY KEY,
    orchestration BLOB
);
CREATE SEQUENCE orchprocess_seq;
