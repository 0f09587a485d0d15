-- The tables of the upgrade part.
-- upgrade_feature_state: each feature upgrade plugin that the middle-tier upgrade registered, its
-- state (LOADED, UPGRADED), whether it is upgraded ('Y' or 'N'), when it ran, the versions it was
-- upgraded between and the error it met.
CREATE TABLE upgrade_feature_state (
    feature_id VARCHAR2(256) PRIMARY KEY,
    feature_upgrade_state VARCHAR2(30),
    is_feature_upgraded VARCHAR2(1),
    upgrade_start_time TIMESTAMP,
    upgrade_end_time TIMESTAMP,
    oim_source_version VARCHAR2(30),
    oim_target_version VARCHAR2(30),
    error_message VARCHAR2(4000)
);
-- cert_defn and recon_events: with usr, the tables by which the upgrade plugin recognises the
-- operational schema among the domain's data sources.
CREATE TABLE cert_defn (
    cert_defn_key NUMBER(19) PRIMARY KEY
);
CREATE TABLE recon_events (
    re_key NUMBER(19) PRIMARY KEY
);
