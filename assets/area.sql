CREATE TABLE IF NOT EXISTS cc_region(code TEXT PRIMARY KEY, name TEXT, parent_code TEXT, type INTEGER, remark TEXT);
INSERT INTO cc_region VALUES('310000', '上海市', '', 2, '');
INSERT INTO cc_region VALUES('310100', '市辖区', '310000', 3, '');
INSERT INTO cc_region VALUES('310110', '杨浦区', '310100', 4, '');
INSERT INTO cc_region VALUES('310110020', '新城街道', '310110', 5, '');
INSERT INTO cc_region VALUES('310110021', '江湾街道', '310110', 5, '');
