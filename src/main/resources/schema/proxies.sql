-- The tables of the proxies part.
-- pxd: the users' proxies: the tasks of pxd_orig_usr_key go to pxd_proxy_key from the start date
-- to the end date.
CREATE TABLE pxd (
    pxd_key NUMBER(19) PRIMARY KEY,
    pxd_orig_usr_key NUMBER(19),
    pxd_proxy_key NUMBER(19),
    pxd_start_date DATE,
    pxd_end_date DATE,
    pxd_update DATE
);
-- The workflow server stand-in's own store (stubs/oracle/bpel/services/workflow/WorkflowServer):
-- wf_rule, each user's vacation rules, by login; wf_task, the pending tasks, each assigned to a
-- user's login or, with task_assignee_group '1', to a role's name.
CREATE TABLE wf_rule (
    rule_id VARCHAR2(64) PRIMARY KEY,
    rule_owner VARCHAR2(256),
    rule_proxy VARCHAR2(256),
    rule_start_date DATE,
    rule_end_date DATE
);
CREATE TABLE wf_task (
    task_id VARCHAR2(64) PRIMARY KEY,
    task_assignee VARCHAR2(256),
    task_assignee_group VARCHAR2(1) DEFAULT '0'
);
