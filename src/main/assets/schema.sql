-- The calendar store: every obj_* table holds JSON (or coded text) rows under an _id (CalendarKeys).
-- _dk/_ss: the drik and surya panjika spaces (strings panji_space_drik/_surya).
CREATE TABLE IF NOT EXISTS obj_store (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_month (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_month_dk (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_month_ss (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_day (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_day_dk (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_day_ss (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_static (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_holidays (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_data (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_lunar (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_thx (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_nx (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_jx (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_krn (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_store_rshx (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
CREATE TABLE IF NOT EXISTS obj_tx (_id TEXT PRIMARY KEY, _v INTEGER, data TEXT);
-- Hijri month starts: yid = year * 1000 + day of year of the first day, mid = year * 100 + month index.
CREATE TABLE IF NOT EXISTS mhdtx (_id INTEGER PRIMARY KEY, yid INTEGER, mid INTEGER);
