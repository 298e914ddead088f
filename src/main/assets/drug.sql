-- drug.db: the offline drug database (assets/drug.zip holds it as drug.db).
-- Build: python3 build-support/make_db.py (see README)
CREATE TABLE t_drug (id INTEGER PRIMARY KEY, type TEXT, trade_name TEXT, common_name TEXT, english_common_name TEXT, english_trade_name TEXT, alias_name TEXT, former_name TEXT, related_name TEXT, trade_mark TEXT, english_trade_mark TEXT, pinyin_trade_mark TEXT, pinyin_initials_trade_mark TEXT, pinyin_trade_name TEXT, pinyin_trade_name_separator TEXT, pinyin_initials_trade_name TEXT, pinyin_common_name TEXT, pinyin_common_name_separator TEXT, pinyin_initials_common_name TEXT, manufacturer TEXT, description TEXT, main_ingredient TEXT, indication TEXT, dosage TEXT, dosage_form TEXT, specification TEXT, packages TEXT, side_effect TEXT, taboo TEXT, cautions TEXT, warning TEXT, pregnant_lactating_use TEXT, pediatric_use TEXT, geriatric_use TEXT, interaction TEXT, overdose TEXT, clinical_trials TEXT, pharmacological_toxicology TEXT, pharmacokinetics TEXT, storage TEXT, period TEXT, executive_standard TEXT, approval_date TEXT, modify_date TEXT, medicine_taking_feeding TEXT, molecular_formula TEXT, molecular_weight TEXT, drug_regulatory_classification TEXT, data_sources TEXT, other TEXT, otc_type INTEGER, insurance_type INTEGER, is_basic INTEGER, athletic_doping INTEGER, fda TEXT, lactation_drug TEXT, is_chinese_patent_drug INTEGER, sold_index_status INTEGER, handle_status INTEGER, status INTEGER, original INTEGER, read_num INTEGER, version INTEGER, create_time TEXT, update_time TEXT);
CREATE TABLE t_drug_specification (id INTEGER PRIMARY KEY, drug_id INTEGER, specification TEXT, approval_code TEXT, import_code TEXT, packages TEXT, status INTEGER, create_time TEXT, update_time TEXT);
CREATE TABLE t_drug_category (id INTEGER PRIMARY KEY, parent_id INTEGER, order_no INTEGER, name TEXT, create_time TEXT, update_time TEXT);
CREATE TABLE t_drug_category_relation (id INTEGER PRIMARY KEY, drug_id INTEGER, category_id INTEGER, type TEXT, trade_name TEXT, manufacturer TEXT, common_name TEXT, indication TEXT, pinyin_initials_name TEXT, create_time TEXT, update_time TEXT);
CREATE TABLE t_prescription_category_relation (id INTEGER PRIMARY KEY, prescription_id INTEGER, category_id INTEGER, name TEXT, source TEXT);
CREATE TABLE t_chinese_medicine_category_relation (id INTEGER PRIMARY KEY, chinese_medicine_id INTEGER, category_id INTEGER, name TEXT, pinyin TEXT);
CREATE TABLE t_prescription (id INTEGER PRIMARY KEY, name TEXT, alias_name TEXT, source TEXT, ingredient TEXT, usage TEXT, function TEXT, indication TEXT, original_record TEXT, selected_record TEXT, elucldation TEXT, key_symptom TEXT, modification TEXT, modern_application TEXT, modern_research TEXT, cautions TEXT, verse TEXT);
CREATE TABLE t_chinese_medicine (id INTEGER PRIMARY KEY, name TEXT, alias TEXT, pinyin TEXT, source TEXT, properties TEXT, channels_tropism TEXT, functions TEXT, indications TEXT, dosage TEXT, toxicity TEXT, cautions TEXT, chemical_compositions TEXT, pharmacodynamics TEXT, pharmacological_effects TEXT, clinical_reports TEXT, commentary TEXT, commercial_specification TEXT, harvest_preparation TEXT, "references" TEXT);
CREATE VIRTUAL TABLE t_search USING fts4(drug_id, title, subtitle, drug_type, read_num, original, content1, content2, content3);
CREATE TABLE t_search_old (drug_id INTEGER, title TEXT, subtitle TEXT, drug_type TEXT, read_num INTEGER, original INTEGER, content1 TEXT, content2 TEXT, content3 TEXT);

-- Category tabs: parent ids 1 (西药), 2 (中成药), 3 (方剂), 4 (中药) are the tab types.
INSERT INTO t_drug_category VALUES (101, 1, 1, '抗感染药', '2020-01-01 00:00:00', '2024-05-01 00:00:00');
INSERT INTO t_drug_category VALUES (10101, 101, 1, '青霉素类', '2020-01-01 00:00:00', '2024-05-01 00:00:00');
INSERT INTO t_drug_category VALUES (10102, 101, 2, '头孢菌素类', '2020-01-01 00:00:00', '2024-05-01 00:00:00');
INSERT INTO t_drug_category VALUES (102, 1, 2, '心血管系统用药', '2020-01-01 00:00:00', '2024-05-02 00:00:00');
INSERT INTO t_drug_category VALUES (10201, 102, 1, '降压药', '2020-01-01 00:00:00', '2024-05-02 00:00:00');
INSERT INTO t_drug_category VALUES (301, 3, 1, '解表剂', '2020-01-01 00:00:00', '2024-05-01 00:00:00');
INSERT INTO t_drug_category VALUES (30101, 301, 1, '辛温解表', '2020-01-01 00:00:00', '2024-05-01 00:00:00');
INSERT INTO t_drug_category VALUES (401, 4, 1, '解表药', '2020-01-01 00:00:00', '2024-05-01 00:00:00');
INSERT INTO t_drug_category VALUES (40101, 401, 1, '发散风寒药', '2020-01-01 00:00:00', '2024-05-01 00:00:00');

INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, pregnant_lactating_use, pediatric_use, geriatric_use, interaction, overdose, storage, period, otc_type, insurance_type, is_basic, athletic_doping, fda, lactation_drug, original, read_num, update_time)
 VALUES (1001, '1', '阿莫仙', '阿莫西林胶囊', 'Amoxicillin Capsules', '示例制药有限公司', '阿莫西林', '敏感菌所致的呼吸道、泌尿道感染。', '口服，成人一次0.5g，每6～8小时1次。', '0.25g', '铝塑板，24粒/盒', '恶心、腹泻、皮疹。', '青霉素过敏者禁用。', '用药前须做青霉素皮试。', '偶见过敏性休克。', '孕妇慎用。', '遵医嘱。', '老年人酌减。', '与丙磺舒合用血药浓度升高。', '可致神经毒性。', '密封，干燥处保存。', '24个月', 1, 1, 1, 0, 'B', 'L1', 1, 320, '2024-05-01 10:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, otc_type, insurance_type, is_basic, athletic_doping, fda, lactation_drug, original, read_num, update_time)
 VALUES (1002, '1', '络活喜', '苯磺酸氨氯地平片', 'Amlodipine Besylate Tablets', '示例药业股份公司', '苯磺酸氨氯地平', '高血压；冠心病。', '口服，一次5mg，一日1次。', '5mg', '7片/盒', '水肿、头痛。', '对本品过敏者禁用。', '肝功能不全者慎用。', 0, 1, 1, 0, 'C', 'L3', 0, 150, '2024-05-02 10:00:00');
INSERT INTO t_drug_specification VALUES (1, 1001, '0.25g', '国药准字H00000001', NULL, '24粒/盒', 1, '2020-01-01 00:00:00', '2024-05-01 10:00:00');
INSERT INTO t_drug_specification VALUES (2, 1001, '0.5g', '国药准字H00000002', NULL, '12粒/盒', 1, '2020-01-01 00:00:00', '2024-05-01 10:00:00');
INSERT INTO t_drug_specification VALUES (3, 1002, '5mg', NULL, 'H20000003', '7片/盒', 1, '2020-01-01 00:00:00', '2024-05-02 10:00:00');
INSERT INTO t_drug_category_relation VALUES (1, 1001, 10101, '1', '阿莫仙', '示例制药有限公司', '阿莫西林胶囊', '敏感菌所致感染', 'AMX', '2020-01-01 00:00:00', '2024-05-01 10:00:00');
INSERT INTO t_drug_category_relation VALUES (2, 1002, 10201, '1', '络活喜', '示例药业股份公司', '苯磺酸氨氯地平片', '高血压', 'LHX', '2020-01-01 00:00:00', '2024-05-02 10:00:00');
INSERT INTO t_prescription VALUES (2001, '麻黄汤', NULL, '《伤寒论》', '麻黄9g，桂枝6g，杏仁6g，炙甘草3g。', '水煎服，温覆取微汗。', '发汗解表，宣肺平喘。', '外感风寒表实证。', NULL, NULL, '方中麻黄为君。', '恶寒发热，无汗而喘。', NULL, '常用于感冒、流行性感冒。', NULL, '表虚自汗者禁用。', '麻黄汤中用桂枝，杏仁甘草四般施。');
INSERT INTO t_prescription_category_relation VALUES (1, 2001, 30101, '麻黄汤', '《伤寒论》');
INSERT INTO t_chinese_medicine (id, name, alias, pinyin, source, properties, channels_tropism, functions, indications, dosage, toxicity, cautions) VALUES (3001, '麻黄', '龙沙', 'mahuang', '麻黄科植物草麻黄的干燥草质茎。', '辛、微苦，温。', '归肺、膀胱经。', '发汗散寒，宣肺平喘，利水消肿。', '风寒感冒，胸闷喘咳，风水浮肿。', '2～10g。', '无毒', '表虚自汗、阴虚盗汗者慎用。');
INSERT INTO t_chinese_medicine_category_relation VALUES (1, 3001, 40101, '麻黄', 'mahuang');
INSERT INTO t_search VALUES (1001, '阿莫仙', '阿莫西林胶囊', '1', 320, 1, '阿 莫 仙 阿 莫 西 林 胶 囊', 'a''mo''xian a''mo''xi''lin''jiao''nang', '抗 感 染 呼 吸 道 感 染');
INSERT INTO t_search VALUES (1002, '络活喜', '苯磺酸氨氯地平片', '1', 150, 0, '络 活 喜 苯 磺 酸 氨 氯 地 平 片', 'luo''huo''xi ben''huang''suan''an''lv''di''ping''pian', '降 压 高 血 压');
INSERT INTO t_search VALUES (2001, '麻黄汤', '《伤寒论》', '3', 20, 0, '麻 黄 汤', 'ma''huang''tang', '发 汗 解 表');
INSERT INTO t_search_old SELECT drug_id, title, subtitle, drug_type, read_num, original, content1, content2, content3 FROM t_search;
