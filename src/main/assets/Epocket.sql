-- Epocket.db: calculators and the inspection manual (assets/Epocket.zip holds it as Epocket.db).
CREATE TABLE t_category (ID INTEGER PRIMARY KEY, ParentID INTEGER, Name TEXT, PubDate TEXT, order_no INTEGER);
CREATE TABLE CalculatorNew (ID INTEGER PRIMARY KEY, CategoryID INTEGER, Title TEXT, SubTitle TEXT, Tag TEXT, CharTag TEXT, EntryWord TEXT, Audit INTEGER, AuditDate TEXT, AuditStatus INTEGER, PubDate TEXT, ReadNum INTEGER);
CREATE TABLE t_calculate_category_relation (id INTEGER PRIMARY KEY, calculate_id INTEGER, category_id INTEGER);
CREATE TABLE TestCategory (ID INTEGER PRIMARY KEY, Name TEXT, OrderNo INTEGER, ParentID INTEGER, PubDate TEXT);
CREATE TABLE Test (ID INTEGER PRIMARY KEY, TestName TEXT, SampleType TEXT, NormalValueDescription TEXT, TestDescription TEXT, DiseaseRelated TEXT, RelationTest TEXT, RelationQuestion TEXT, Summary TEXT, TestWhys TEXT, TestWhen TEXT, SuffererPrepare TEXT, SwatchGather TEXT, TestPrinciple TEXT, ResultEffectReason TEXT, ReferenceDocumentTitle TEXT, SpecimenCollection TEXT, PubDate TEXT);
CREATE TABLE Test_Local_Items (ID INTEGER PRIMARY KEY, ItemID INTEGER, Title TEXT, SubTitle TEXT, Tag TEXT, CharTag TEXT, CategoryID INTEGER, PubDate TEXT);

INSERT INTO t_category VALUES (1, 0, '内科', '2024-01-01', 1);
INSERT INTO t_category VALUES (1535, 1, '心血管内科', '2024-01-01', 1);
INSERT INTO t_category VALUES (1536, 1, '呼吸内科', '2024-01-01', 2);
INSERT INTO t_category VALUES (2, 0, '外科', '2024-01-01', 2);
INSERT INTO t_category VALUES (1601, 2, '普通外科', '2024-01-01', 1);

INSERT INTO CalculatorNew VALUES (7001, 1535, '体重指数（BMI）', '按身高和体重计算BMI', 'BMI 体重指数 tizhongzhishu', 'T', '肥胖', 1, '2024-01-01', 1, '2024-01-01', 900);
INSERT INTO CalculatorNew VALUES (7002, 1535, 'CHA2DS2-VASc评分', '房颤卒中风险评分', 'CHA2DS2-VASc 房颤 fangchan', 'C', '房颤', 1, '2024-01-01', 1, '2024-01-02', 500);
INSERT INTO CalculatorNew VALUES (7003, 1536, 'CURB-65评分', '社区获得性肺炎严重度', 'CURB-65 肺炎 feiyan', 'C', '肺炎', 1, '2024-01-01', 1, '2024-01-03', 300);
INSERT INTO t_calculate_category_relation VALUES (1, 7001, 1535);
INSERT INTO t_calculate_category_relation VALUES (2, 7002, 1535);
INSERT INTO t_calculate_category_relation VALUES (3, 7003, 1536);
INSERT INTO t_calculate_category_relation VALUES (4, 7001, 1601);

INSERT INTO TestCategory VALUES (1, '化学检查', 1, -1, '2024-01-01');
INSERT INTO TestCategory VALUES (2, '物理检查', 2, -1, '2024-01-01');
INSERT INTO TestCategory VALUES (3, '体格检查', 3, -1, '2024-01-01');
INSERT INTO TestCategory VALUES (11, '血常规', 1, 1, '2024-01-01');
INSERT INTO TestCategory VALUES (21, '影像检查', 1, 2, '2024-01-01');
INSERT INTO Test VALUES (5001, '血红蛋白', '全血', '男 130～175 g/L；女 115～150 g/L', '降低见于各类贫血；升高见于真性红细胞增多症。', '贫血', '红细胞计数', NULL, '反映血液携氧能力的指标。', '诊断贫血。', '体检或怀疑贫血时。', '无需空腹。', 'EDTA抗凝管采集静脉血。', '比色法。', '脱水可致假性升高。', '全国临床检验操作规程', '静脉采血2ml。', '2024-01-01');
INSERT INTO Test VALUES (5002, '白细胞计数', '全血', '（3.5～9.5）×10^9/L', '升高见于感染；降低见于病毒感染、骨髓抑制。', '感染', '血红蛋白', NULL, '反映免疫状态的指标。', '判断感染。', '发热时。', '无需空腹。', 'EDTA抗凝管采集静脉血。', '电阻抗法。', '剧烈运动后可升高。', '全国临床检验操作规程', '静脉采血2ml。', '2024-01-02');
INSERT INTO Test_Local_Items VALUES (1, 5001, '血红蛋白', 'HGB', '血红蛋白 xuehongdanbai HGB', 'X', 11, '2024-01-01');
INSERT INTO Test_Local_Items VALUES (2, 5002, '白细胞计数', 'WBC', '白细胞计数 baixibaojishu WBC', 'B', 11, '2024-01-02');
