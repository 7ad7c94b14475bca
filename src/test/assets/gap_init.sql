CREATE TABLE log (step TEXT);

INSERT INTO log VALUES ('init');
