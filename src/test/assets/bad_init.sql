CREATE TABLE log (step TEXT);
