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
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, otc_type, insurance_type, is_basic, athletic_doping, fda, lactation_drug, original, read_num, update_time)
 VALUES (1002, '1', '络活喜', '苯磺酸氨氯地平片', 'Amlodipine Besylate Tablets', '示例药业股份公司', '苯磺酸氨氯地平', '高血压；冠心病。', '口服，一次5mg，一日1次。', '5mg', '7片/盒', '水肿、头痛。', '对本品过敏者禁用。', '肝功能不全者慎用。', '老年患者强化降压时注意低血压风险。', 0, 1, 1, 0, 'C', 'L3', 0, 150, '2024-05-02 10:00:00');
INSERT INTO t_drug_specification VALUES (1, 1001, '0.25g', '国药准字H00000001', '', '24粒/盒', 1, '2020-01-01 00:00:00', '2024-05-01 10:00:00');
INSERT INTO t_drug_specification VALUES (2, 1001, '0.5g', '国药准字H00000002', '', '12粒/盒', 1, '2020-01-01 00:00:00', '2024-05-01 10:00:00');
INSERT INTO t_drug_specification VALUES (3, 1002, '5mg', '', 'H20000003', '7片/盒', 1, '2020-01-01 00:00:00', '2024-05-02 10:00:00');
INSERT INTO t_drug_category_relation VALUES (1, 1001, 10101, '1', '阿莫仙', '示例制药有限公司', '阿莫西林胶囊', '敏感菌所致感染', 'AMX', '2020-01-01 00:00:00', '2024-05-01 10:00:00');
INSERT INTO t_drug_category_relation VALUES (2, 1002, 10201, '1', '络活喜', '示例药业股份公司', '苯磺酸氨氯地平片', '高血压', 'LHX', '2020-01-01 00:00:00', '2024-05-02 10:00:00');
-- 头孢菌素类 (10102): 头孢克洛片 and enough more that its list has a second page (page size 20).
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1003, '1', '头孢克洛片', '头孢克洛', 'Cefaclor Tablets', '示例制药二厂', '头孢克洛', '敏感菌引起的轻中度感染。', '口服，成人一次0.25g，一日3次。', '0.25g', '12片/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1101, '1', '头孢氨苄胶囊', '头孢氨苄', 'Cefalexin Capsules', '示例制药二厂', '头孢氨苄', '敏感菌引起的轻中度感染。', '口服，遵医嘱。', '0.25g', '24粒/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1102, '1', '头孢拉定胶囊', '头孢拉定', 'Cefradine Capsules', '示例制药二厂', '头孢拉定', '敏感菌引起的轻中度感染。', '口服，遵医嘱。', '0.25g', '24粒/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1103, '1', '头孢羟氨苄片', '头孢羟氨苄', 'Cefadroxil Tablets', '示例制药二厂', '头孢羟氨苄', '敏感菌引起的轻中度感染。', '口服，遵医嘱。', '0.5g', '12片/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1104, '1', '头孢呋辛酯片', '头孢呋辛酯', 'Cefuroxime Axetil Tablets', '示例制药二厂', '头孢呋辛酯', '敏感菌引起的轻中度感染。', '口服，遵医嘱。', '0.25g', '12片/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1105, '1', '头孢丙烯片', '头孢丙烯', 'Cefprozil Tablets', '示例制药二厂', '头孢丙烯', '敏感菌引起的轻中度感染。', '口服，遵医嘱。', '0.25g', '12片/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1106, '1', '头孢克肟胶囊', '头孢克肟', 'Cefixime Capsules', '示例制药二厂', '头孢克肟', '敏感菌引起的轻中度感染。', '口服，遵医嘱。', '0.1g', '6粒/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1107, '1', '头孢地尼胶囊', '头孢地尼', 'Cefdinir Capsules', '示例制药二厂', '头孢地尼', '敏感菌引起的轻中度感染。', '口服，遵医嘱。', '0.1g', '6粒/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1108, '1', '头孢泊肟酯片', '头孢泊肟酯', 'Cefpodoxime Proxetil Tablets', '示例制药二厂', '头孢泊肟酯', '敏感菌引起的轻中度感染。', '口服，遵医嘱。', '0.1g', '10片/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1109, '1', '头孢妥仑匹酯片', '头孢妥仑匹酯', 'Cefditoren Pivoxil Tablets', '示例制药二厂', '头孢妥仑匹酯', '敏感菌引起的轻中度感染。', '口服，遵医嘱。', '0.1g', '12片/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1110, '1', '头孢他美酯片', '头孢他美酯', 'Cefetamet Pivoxil Tablets', '示例制药二厂', '头孢他美酯', '敏感菌引起的轻中度感染。', '口服，遵医嘱。', '0.25g', '12片/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1111, '1', '注射用头孢唑林钠', '头孢唑林钠', 'Cefazolin Sodium for Injection', '示例制药二厂', '头孢唑林钠', '敏感菌引起的轻中度感染。', '静脉滴注，遵医嘱。', '1.0g', '10瓶/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1112, '1', '注射用头孢曲松钠', '头孢曲松钠', 'Ceftriaxone Sodium for Injection', '示例制药二厂', '头孢曲松钠', '敏感菌引起的轻中度感染。', '静脉滴注，遵医嘱。', '1.0g', '10瓶/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1113, '1', '注射用头孢噻肟钠', '头孢噻肟钠', 'Cefotaxime Sodium for Injection', '示例制药二厂', '头孢噻肟钠', '敏感菌引起的轻中度感染。', '静脉滴注，遵医嘱。', '1.0g', '10瓶/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1114, '1', '注射用头孢他啶', '头孢他啶', 'Ceftazidime for Injection', '示例制药二厂', '头孢他啶', '敏感菌引起的轻中度感染。', '静脉滴注，遵医嘱。', '1.0g', '10瓶/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1115, '1', '注射用头孢哌酮钠', '头孢哌酮钠', 'Cefoperazone Sodium for Injection', '示例制药二厂', '头孢哌酮钠', '敏感菌引起的轻中度感染。', '静脉滴注，遵医嘱。', '1.0g', '10瓶/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1116, '1', '注射用头孢吡肟', '头孢吡肟', 'Cefepime for Injection', '示例制药二厂', '头孢吡肟', '敏感菌引起的轻中度感染。', '静脉滴注，遵医嘱。', '1.0g', '10瓶/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1117, '1', '注射用头孢美唑钠', '头孢美唑钠', 'Cefmetazole Sodium for Injection', '示例制药二厂', '头孢美唑钠', '敏感菌引起的轻中度感染。', '静脉滴注，遵医嘱。', '1.0g', '10瓶/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1118, '1', '注射用头孢西丁钠', '头孢西丁钠', 'Cefoxitin Sodium for Injection', '示例制药二厂', '头孢西丁钠', '敏感菌引起的轻中度感染。', '静脉滴注，遵医嘱。', '1.0g', '10瓶/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1119, '1', '注射用头孢替安', '头孢替安', 'Cefotiam for Injection', '示例制药二厂', '头孢替安', '敏感菌引起的轻中度感染。', '静脉滴注，遵医嘱。', '1.0g', '10瓶/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug (id, type, trade_name, common_name, english_common_name, manufacturer, main_ingredient, indication, dosage, specification, packages, side_effect, taboo, cautions, warning, interaction, storage, otc_type, insurance_type, is_basic, athletic_doping, original, read_num, update_time)
 VALUES (1120, '1', '注射用头孢硫脒', '头孢硫脒', 'Cefathiamidine for Injection', '示例制药二厂', '头孢硫脒', '敏感菌引起的轻中度感染。', '静脉滴注，遵医嘱。', '1.0g', '10瓶/盒', '胃肠道反应。', '对头孢菌素过敏者禁用。', '', '', '', '遮光，密封保存。', 0, 2, 0, 0, 0, 0, '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (4, 1003, '0.25g', '国药准字H00000004', '', '12片/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (5, 1101, '0.25g', '国药准字H00001101', '', '24粒/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (6, 1102, '0.25g', '国药准字H00001102', '', '24粒/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (7, 1103, '0.5g', '国药准字H00001103', '', '12片/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (8, 1104, '0.25g', '国药准字H00001104', '', '12片/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (9, 1105, '0.25g', '国药准字H00001105', '', '12片/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (10, 1106, '0.1g', '国药准字H00001106', '', '6粒/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (11, 1107, '0.1g', '国药准字H00001107', '', '6粒/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (12, 1108, '0.1g', '国药准字H00001108', '', '10片/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (13, 1109, '0.1g', '国药准字H00001109', '', '12片/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (14, 1110, '0.25g', '国药准字H00001110', '', '12片/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (15, 1111, '1.0g', '国药准字H00001111', '', '10瓶/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (16, 1112, '1.0g', '国药准字H00001112', '', '10瓶/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (17, 1113, '1.0g', '国药准字H00001113', '', '10瓶/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (18, 1114, '1.0g', '国药准字H00001114', '', '10瓶/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (19, 1115, '1.0g', '国药准字H00001115', '', '10瓶/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (20, 1116, '1.0g', '国药准字H00001116', '', '10瓶/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (21, 1117, '1.0g', '国药准字H00001117', '', '10瓶/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (22, 1118, '1.0g', '国药准字H00001118', '', '10瓶/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (23, 1119, '1.0g', '国药准字H00001119', '', '10瓶/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_specification VALUES (24, 1120, '1.0g', '国药准字H00001120', '', '10瓶/盒', 1, '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (3, 1003, 10102, '1', '头孢克洛片', '示例制药二厂', '头孢克洛', '敏感菌引起的轻中度感染。', 'TBKLP', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (4, 1101, 10102, '1', '头孢氨苄胶囊', '示例制药二厂', '头孢氨苄', '敏感菌引起的轻中度感染。', 'TBABJN', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (5, 1102, 10102, '1', '头孢拉定胶囊', '示例制药二厂', '头孢拉定', '敏感菌引起的轻中度感染。', 'TBLDJN', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (6, 1103, 10102, '1', '头孢羟氨苄片', '示例制药二厂', '头孢羟氨苄', '敏感菌引起的轻中度感染。', 'TBQABP', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (7, 1104, 10102, '1', '头孢呋辛酯片', '示例制药二厂', '头孢呋辛酯', '敏感菌引起的轻中度感染。', 'TBFXZP', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (8, 1105, 10102, '1', '头孢丙烯片', '示例制药二厂', '头孢丙烯', '敏感菌引起的轻中度感染。', 'TBBXP', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (9, 1106, 10102, '1', '头孢克肟胶囊', '示例制药二厂', '头孢克肟', '敏感菌引起的轻中度感染。', 'TBKWJN', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (10, 1107, 10102, '1', '头孢地尼胶囊', '示例制药二厂', '头孢地尼', '敏感菌引起的轻中度感染。', 'TBDNJN', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (11, 1108, 10102, '1', '头孢泊肟酯片', '示例制药二厂', '头孢泊肟酯', '敏感菌引起的轻中度感染。', 'TBBWZP', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (12, 1109, 10102, '1', '头孢妥仑匹酯片', '示例制药二厂', '头孢妥仑匹酯', '敏感菌引起的轻中度感染。', 'TBTLPZP', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (13, 1110, 10102, '1', '头孢他美酯片', '示例制药二厂', '头孢他美酯', '敏感菌引起的轻中度感染。', 'TBTMZP', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (14, 1111, 10102, '1', '注射用头孢唑林钠', '示例制药二厂', '头孢唑林钠', '敏感菌引起的轻中度感染。', 'ZSYTBZLN', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (15, 1112, 10102, '1', '注射用头孢曲松钠', '示例制药二厂', '头孢曲松钠', '敏感菌引起的轻中度感染。', 'ZSYTBQSN', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (16, 1113, 10102, '1', '注射用头孢噻肟钠', '示例制药二厂', '头孢噻肟钠', '敏感菌引起的轻中度感染。', 'ZSYTBSWN', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (17, 1114, 10102, '1', '注射用头孢他啶', '示例制药二厂', '头孢他啶', '敏感菌引起的轻中度感染。', 'ZSYTBTD', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (18, 1115, 10102, '1', '注射用头孢哌酮钠', '示例制药二厂', '头孢哌酮钠', '敏感菌引起的轻中度感染。', 'ZSYTBPTN', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (19, 1116, 10102, '1', '注射用头孢吡肟', '示例制药二厂', '头孢吡肟', '敏感菌引起的轻中度感染。', 'ZSYTBBW', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (20, 1117, 10102, '1', '注射用头孢美唑钠', '示例制药二厂', '头孢美唑钠', '敏感菌引起的轻中度感染。', 'ZSYTBMZN', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (21, 1118, 10102, '1', '注射用头孢西丁钠', '示例制药二厂', '头孢西丁钠', '敏感菌引起的轻中度感染。', 'ZSYTBXDN', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (22, 1119, 10102, '1', '注射用头孢替安', '示例制药二厂', '头孢替安', '敏感菌引起的轻中度感染。', 'ZSYTBTA', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_drug_category_relation VALUES (23, 1120, 10102, '1', '注射用头孢硫脒', '示例制药二厂', '头孢硫脒', '敏感菌引起的轻中度感染。', 'ZSYTBLM', '2020-01-01 00:00:00', '2024-05-01 11:00:00');
INSERT INTO t_prescription VALUES (2001, '麻黄汤', NULL, '《伤寒论》', '麻黄9g，桂枝6g，杏仁6g，炙甘草3g。', '水煎服，温覆取微汗。', '发汗解表，宣肺平喘。', '外感风寒表实证。', NULL, NULL, '方中麻黄为君。', '恶寒发热，无汗而喘。', NULL, '常用于感冒、流行性感冒。', NULL, '表虚自汗者禁用。', '麻黄汤中用桂枝，杏仁甘草四般施。');
INSERT INTO t_prescription_category_relation VALUES (1, 2001, 30101, '麻黄汤', '《伤寒论》');
INSERT INTO t_chinese_medicine (id, name, alias, pinyin, source, properties, channels_tropism, functions, indications, dosage, toxicity, cautions) VALUES (3001, '麻黄', '龙沙', 'mahuang', '麻黄科植物草麻黄的干燥草质茎。', '辛、微苦，温。', '归肺、膀胱经。', '发汗散寒，宣肺平喘，利水消肿。', '风寒感冒，胸闷喘咳，风水浮肿。', '2～10g。', '无毒', '表虚自汗、阴虚盗汗者慎用。');
INSERT INTO t_chinese_medicine_category_relation VALUES (1, 3001, 40101, '麻黄', 'mahuang');
INSERT INTO t_search VALUES (1001, '阿莫仙', '阿莫西林胶囊', '1', 320, 1, '阿 莫 仙 阿 莫 西 林 胶 囊', 'a''mo''xian a''mo''xi''lin''jiao''nang', '抗 感 染 呼 吸 道 感 染');
INSERT INTO t_search VALUES (1002, '络活喜', '苯磺酸氨氯地平片', '1', 150, 0, '络 活 喜 苯 磺 酸 氨 氯 地 平 片', 'luo''huo''xi ben''huang''suan''an''lv''di''ping''pian', '降 压 高 血 压');
INSERT INTO t_search VALUES (2001, '麻黄汤', '《伤寒论》', '3', 20, 0, '麻 黄 汤', 'ma''huang''tang', '发 汗 解 表');
INSERT INTO t_search VALUES (1003, '头孢克洛片', '头孢克洛', '1', 0, 0, '头 孢 克 洛 片 头 孢 克 洛', 'tou''bao''ke''luo''pian tou''bao''ke''luo', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1101, '头孢氨苄胶囊', '头孢氨苄', '1', 0, 0, '头 孢 氨 苄 胶 囊 头 孢 氨 苄', 'tou''bao''an''bian''jiao''nang tou''bao''an''bian', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1102, '头孢拉定胶囊', '头孢拉定', '1', 0, 0, '头 孢 拉 定 胶 囊 头 孢 拉 定', 'tou''bao''la''ding''jiao''nang tou''bao''la''ding', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1103, '头孢羟氨苄片', '头孢羟氨苄', '1', 0, 0, '头 孢 羟 氨 苄 片 头 孢 羟 氨 苄', 'tou''bao''qiang''an''bian''pian tou''bao''qiang''an''bian', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1104, '头孢呋辛酯片', '头孢呋辛酯', '1', 0, 0, '头 孢 呋 辛 酯 片 头 孢 呋 辛 酯', 'tou''bao''fu''xin''zhi''pian tou''bao''fu''xin''zhi', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1105, '头孢丙烯片', '头孢丙烯', '1', 0, 0, '头 孢 丙 烯 片 头 孢 丙 烯', 'tou''bao''bing''xi''pian tou''bao''bing''xi', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1106, '头孢克肟胶囊', '头孢克肟', '1', 0, 0, '头 孢 克 肟 胶 囊 头 孢 克 肟', 'tou''bao''ke''wo''jiao''nang tou''bao''ke''wo', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1107, '头孢地尼胶囊', '头孢地尼', '1', 0, 0, '头 孢 地 尼 胶 囊 头 孢 地 尼', 'tou''bao''di''ni''jiao''nang tou''bao''di''ni', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1108, '头孢泊肟酯片', '头孢泊肟酯', '1', 0, 0, '头 孢 泊 肟 酯 片 头 孢 泊 肟 酯', 'tou''bao''bo''wo''zhi''pian tou''bao''bo''wo''zhi', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1109, '头孢妥仑匹酯片', '头孢妥仑匹酯', '1', 0, 0, '头 孢 妥 仑 匹 酯 片 头 孢 妥 仑 匹 酯', 'tou''bao''tuo''lun''pi''zhi''pian tou''bao''tuo''lun''pi''zhi', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1110, '头孢他美酯片', '头孢他美酯', '1', 0, 0, '头 孢 他 美 酯 片 头 孢 他 美 酯', 'tou''bao''ta''mei''zhi''pian tou''bao''ta''mei''zhi', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1111, '注射用头孢唑林钠', '头孢唑林钠', '1', 0, 0, '注 射 用 头 孢 唑 林 钠 头 孢 唑 林 钠', 'zhu''she''yong''tou''bao''zuo''lin''na tou''bao''zuo''lin''na', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1112, '注射用头孢曲松钠', '头孢曲松钠', '1', 0, 0, '注 射 用 头 孢 曲 松 钠 头 孢 曲 松 钠', 'zhu''she''yong''tou''bao''qu''song''na tou''bao''qu''song''na', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1113, '注射用头孢噻肟钠', '头孢噻肟钠', '1', 0, 0, '注 射 用 头 孢 噻 肟 钠 头 孢 噻 肟 钠', 'zhu''she''yong''tou''bao''sai''wo''na tou''bao''sai''wo''na', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1114, '注射用头孢他啶', '头孢他啶', '1', 0, 0, '注 射 用 头 孢 他 啶 头 孢 他 啶', 'zhu''she''yong''tou''bao''ta''ding tou''bao''ta''ding', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1115, '注射用头孢哌酮钠', '头孢哌酮钠', '1', 0, 0, '注 射 用 头 孢 哌 酮 钠 头 孢 哌 酮 钠', 'zhu''she''yong''tou''bao''pai''tong''na tou''bao''pai''tong''na', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1116, '注射用头孢吡肟', '头孢吡肟', '1', 0, 0, '注 射 用 头 孢 吡 肟 头 孢 吡 肟', 'zhu''she''yong''tou''bao''bi''wo tou''bao''bi''wo', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1117, '注射用头孢美唑钠', '头孢美唑钠', '1', 0, 0, '注 射 用 头 孢 美 唑 钠 头 孢 美 唑 钠', 'zhu''she''yong''tou''bao''mei''zuo''na tou''bao''mei''zuo''na', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1118, '注射用头孢西丁钠', '头孢西丁钠', '1', 0, 0, '注 射 用 头 孢 西 丁 钠 头 孢 西 丁 钠', 'zhu''she''yong''tou''bao''xi''ding''na tou''bao''xi''ding''na', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1119, '注射用头孢替安', '头孢替安', '1', 0, 0, '注 射 用 头 孢 替 安 头 孢 替 安', 'zhu''she''yong''tou''bao''ti''an tou''bao''ti''an', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search VALUES (1120, '注射用头孢硫脒', '头孢硫脒', '1', 0, 0, '注 射 用 头 孢 硫 脒 头 孢 硫 脒', 'zhu''she''yong''tou''bao''liu''mi tou''bao''liu''mi', '抗 感 染 头 孢 菌 素');
INSERT INTO t_search_old SELECT drug_id, title, subtitle, drug_type, read_num, original, content1, content2, content3 FROM t_search;
