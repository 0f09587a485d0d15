-- The tables of the accesspolicy part.
-- pol: the access policies; pog: the roles that each policy is attached to.
CREATE TABLE pol (
    pol_key NUMBER(19) PRIMARY KEY,
    pol_name VARCHAR2(256),
    pol_request VARCHAR2(1),
    pol_priority NUMBER(19),
    pol_retrofit_policy VARCHAR2(1)
);
CREATE TABLE pog (
    pol_key NUMBER(19),
    ugp_key NUMBER(19),
    PRIMARY KEY (pol_key, ugp_key)
);
