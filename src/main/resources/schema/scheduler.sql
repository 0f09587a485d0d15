-- The tables of the scheduler part.
-- JOB_HISTORY: the runs of the scheduled jobs; STATUS 5 is running, 6 stopped.
CREATE TABLE JOB_HISTORY (
    ID NUMBER(19) PRIMARY KEY,
    JOB_NAME VARCHAR2(256),
    STATUS NUMBER(2)
);
CREATE SEQUENCE JOB_HISTORY_SEQ;
-- The scheduler engine's fired triggers, under the table prefix of the sample settings: a job
-- with a row here is running.
CREATE TABLE QRTZ_FIRED_TRIGGERS (
    JOB_NAME VARCHAR2(200)
);
