-- Epocket.db: calculators and the inspection manual (assets/Epocket.zip holds it as Epocket.db).
CREATE TABLE t_category (ID INTEGER PRIMARY KEY, ParentID INTEGER, Name TEXT, PubDate TEXT, order_no INTEGER);
CREATE TABLE CalculatorNew (ID INTEGER PRIMARY KEY, CategoryID INTEGER, Title TEXT, SubTitle TEXT, Tag TEXT, CharTag TEXT, EntryWord TEXT, Audit INTEGER, AuditDate TEXT, AuditStatus INTEGER, PubDate TEXT, ReadNum INTEGER);
CREATE TABLE t_calculate_category_relation (id INTEGER PRIMARY KEY, calculate_id INTEGER, category_id INTEGER);
CREATE TABLE TestCategory (ID INTEGER PRIMARY KEY, Name TEXT, OrderNo INTEGER, ParentID INTEGER, PubDate TEXT);
CREATE TABLE Test (ID INTEGER PRIMARY KEY, TestName TEXT, SampleType TEXT, NormalValueDescription TEXT, TestDescription TEXT, DiseaseRelated TEXT, RelationTest TEXT, RelationQuestion TEXT, Summary TEXT, TestWhys TEXT, TestWhen TEXT, SuffererPrepare TEXT, SwatchGather TEXT, TestPrinciple TEXT, ResultEffectReason TEXT, ReferenceDocumentTitle TEXT, SpecimenCollection TEXT, PubDate TEXT);
CREATE TABLE Test_Local_Items (ID INTEGER PRIMARY KEY, ItemID INTEGER, Title TEXT, SubTitle TEXT, Tag TEXT, CharTag TEXT, CategoryID INTEGER, PubDate TEXT);
CREATE TABLE DrugCategory (ID INTEGER PRIMARY KEY, Name TEXT, OrderNo INTEGER, ParentID INTEGER, PubDate TEXT);
CREATE TABLE Drug (ID INTEGER PRIMARY KEY, TradeName TEXT, CommonName TEXT, IsBasic INTEGER, IsSportsManForbidden INTEGER, InsuranceType INTEGER, OTCType INTEGER, ClassTags TEXT, MainIngredients TEXT, Description TEXT, PharmacologicalEffects TEXT, Indication TEXT, Dosage TEXT, SideEffects TEXT, ContraIndication TEXT, DrugSafetyForPregnancyAndLactation TEXT, DrugSafetyForPediatricUse TEXT, DrugSafetyForGeriatricUse TEXT, Interaction TEXT, TreatmentForOverDosage TEXT, FDA TEXT, Specification TEXT, Storage TEXT, Packages TEXT, ManufacturerName TEXT, Others TEXT, PubDate TEXT);
CREATE TABLE Drug_Local_Items (ID INTEGER PRIMARY KEY, ItemID INTEGER, Title TEXT, SubTitle TEXT, Tag TEXT, CharTag TEXT, CategoryID INTEGER, Type INTEGER, PubDate TEXT);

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

-- The old drug catalogue (product 5): roots have ParentID -1; a drug's Drug_Local_Items ID is its drug ID, as the update sends it.
INSERT INTO DrugCategory VALUES (101, '抗感染药', 1, -1, '2024-05-01');
INSERT INTO DrugCategory VALUES (102, '心血管系统用药', 2, -1, '2024-05-02');
INSERT INTO DrugCategory VALUES (10101, '青霉素类', 1, 101, '2024-05-01');
INSERT INTO DrugCategory VALUES (10102, '头孢菌素类', 2, 101, '2024-05-01');
INSERT INTO DrugCategory VALUES (10201, '降压药', 1, 102, '2024-05-02');
INSERT INTO Drug VALUES (1001, '阿莫仙', '阿莫西林胶囊', 1, 0, 11, 11, '抗感染药', '阿莫西林', '胶囊剂。', '青霉素类抗生素，抑制细菌细胞壁合成。', '敏感菌所致的呼吸道、泌尿道感染。', '口服，成人一次0.5g，每6～8小时1次。', '恶心、腹泻、皮疹。', '青霉素过敏者禁用。', '孕妇慎用。', '遵医嘱。', '老年人酌减。', '与丙磺舒合用血药浓度升高。', '可致神经毒性。', 'B', '0.25g', '密封，干燥处保存。', '铝塑板，24粒/盒', '示例制药有限公司', '', '2024-05-01');
INSERT INTO Drug VALUES (1002, '络活喜', '苯磺酸氨氯地平片', 1, 0, 11, 0, '降压药', '苯磺酸氨氯地平', '片剂。', '钙通道阻滞剂，扩张外周小动脉。', '高血压；冠心病。', '口服，一次5mg，一日1次。', '水肿、头痛。', '对本品过敏者禁用。', '妊娠期慎用。', '儿童用药安全性尚未确立。', '老年患者从小剂量开始。', '与CYP3A4抑制剂合用血药浓度升高。', '可致低血压。', 'C', '5mg', '密封保存。', '7片/盒', '示例药业股份公司', '', '2024-05-02');
INSERT INTO Drug VALUES (1003, '头孢克洛片', '头孢克洛', 0, 0, 10, 0, '抗感染药', '头孢克洛', '片剂。', '第二代头孢菌素。', '敏感菌引起的轻中度感染。', '口服，成人一次0.25g，一日3次。', '胃肠道反应。', '对头孢菌素过敏者禁用。', '孕妇慎用。', '遵医嘱。', '老年人酌减。', '', '', 'B', '0.25g', '遮光，密封保存。', '12片/盒', '示例制药二厂', '', '2024-05-01');
INSERT INTO Drug_Local_Items VALUES (1001, 1001, '阿莫仙', '阿莫西林胶囊', '阿莫仙 amoxian 阿莫西林胶囊', 'A', 10101, 1, '2024-05-01');
INSERT INTO Drug_Local_Items VALUES (1003, 1003, '头孢克洛片', '头孢克洛', '头孢克洛片 toubaokeluopian', 'T', 10102, 1, '2024-05-01');
INSERT INTO Drug_Local_Items VALUES (1002, 1002, '络活喜', '苯磺酸氨氯地平片', '络活喜 luohuoxi 苯磺酸氨氯地平片', 'L', 10201, 1, '2024-05-02');

-- Product: the old product home's entries (Status 1 shown, ordered by OID).
CREATE TABLE Product (ID INTEGER PRIMARY KEY, ProductName TEXT, ProductDescription TEXT, ProductLogo TEXT, OID INTEGER, Status INTEGER);
INSERT INTO Product VALUES (5, '药品', '药品说明书', 'icon', 1, 1);
INSERT INTO Product VALUES (3, '检验', '检验手册', 'icon', 2, 1);
INSERT INTO Product VALUES (6, '指南', '临床指南', 'icon', 3, 1);
INSERT INTO Product VALUES (9, '图书', '医学图书', 'icon', 4, 1);
INSERT INTO Product VALUES (8, '收藏', '我的收藏', 'icon', 5, 1);
INSERT INTO Product VALUES (7, '计算', '医学计算器', 'icon', 6, 0);

-- Prescription: Ingredients through Verse are stored AES-encrypted and Base64-encoded
-- (key: MD5 of R.string.welveza_user_aeskey); make-db.py encrypts the plain text written here.
CREATE TABLE Prescription (ID INTEGER PRIMARY KEY, PID INTEGER, Name TEXT, AliasName TEXT, Source TEXT, PinYin TEXT, PinYinForAliasName TEXT, EnglishName TEXT, EnglishAliasName TEXT, PinYinHeadWordForName TEXT, PinYinHeadWordForAliasName TEXT, Ingredients TEXT, Administration TEXT, Functions TEXT, Indications TEXT, OriginalRecord TEXT, SelectedRecords TEXT, Elucldation TEXT, SyndromeDifferentiation TEXT, Modification TEXT, ModernApplication TEXT, Cautions TEXT, ModernResearch TEXT, Verse TEXT, AuditStatus INTEGER, PubDate TEXT, UpdateDate TEXT);
INSERT INTO Prescription VALUES (1, 0, '麻黄汤', '', '《伤寒论》', 'mahuangtang', '', 'Mahuang Decoction', '', 'MHT', '', '麻黄9g，桂枝6g，杏仁6g，炙甘草3g。', '水煎服，温覆取微汗。', '发汗解表，宣肺平喘。', '外感风寒表实证。恶寒发热，头身疼痛，无汗而喘。', '太阳病，头痛发热，身疼腰痛，骨节疼痛，恶风，无汗而喘者，麻黄汤主之。', '', '方中麻黄发汗解表为君，桂枝助麻黄解表为臣，杏仁降肺气为佐，甘草调和诸药为使。', '以恶寒发热、无汗而喘、脉浮紧为辨证要点。', '喘急胸闷者，加苏子、半夏。', '常用于感冒、流行性感冒属风寒表实证者。', '表虚自汗、体虚外感者忌用。', '有发汗、解热、平喘作用。', '麻黄汤中用桂枝，杏仁甘草四般施。', 1, '2024-01-01', '2024-01-01');
INSERT INTO Prescription VALUES (2, 0, '桂枝汤', '阳旦汤', '《伤寒论》', 'guizhitang', 'yangdantang', 'Guizhi Decoction', '', 'GZT', 'YDT', '桂枝9g，芍药9g，炙甘草6g，生姜9g，大枣3枚。', '水煎服，服后啜热稀粥，温覆取微汗。', '解肌发表，调和营卫。', '外感风寒表虚证。头痛发热，汗出恶风，鼻鸣干呕。', '太阳中风，阳浮而阴弱，啬啬恶寒，淅淅恶风，翕翕发热，鼻鸣干呕者，桂枝汤主之。', '', '桂枝解肌发表为君，芍药益阴敛营为臣，姜枣调和营卫为佐，甘草调和诸药为使。', '以恶风、发热、汗出、脉浮缓为辨证要点。', '恶风寒较甚者，加防风、荆芥。', '常用于感冒、流行性感冒属营卫不和者。', '表实无汗者禁用。', '有解热、镇痛、抗炎作用。', '桂枝汤治太阳风，芍药甘草姜枣同。', 1, '2024-01-01', '2024-01-02');
-- The old guide tab (clinicalguide.*): guides, their categories (it opens on 心内科, 3) and the guide-category relation.
-- The server's guides (301-304) under its categories, which its update sends at the top level (-1); it serves 101-103 too (old.json).
CREATE TABLE GuideCategory (ID INTEGER PRIMARY KEY, Name TEXT, ParentID INTEGER, PubDate TEXT, OrderNo INTEGER);
CREATE TABLE GuideNew (ID INTEGER PRIMARY KEY, UID TEXT, GuideName TEXT, PublishYear TEXT, Summary TEXT, Organization TEXT, Journal TEXT, Author TEXT, Year TEXT, Volume TEXT, Issue TEXT, GuideType TEXT, Creator INTEGER, Audit INTEGER, PubDate TEXT NOT NULL DEFAULT '', EntryWord TEXT);
CREATE TABLE GuideID_CategoryID_R (GuideID INTEGER, CategoryID INTEGER);
INSERT INTO GuideCategory VALUES (1, '内科', -1, '2024-01-01', 1);
INSERT INTO GuideCategory VALUES (2, '外科', -1, '2024-01-01', 2);
INSERT INTO GuideCategory VALUES (3, '心内科', 1, '2024-01-01', 1);
INSERT INTO GuideCategory VALUES (21, '普通外科', 2, '2024-01-01', 1);
INSERT INTO GuideCategory VALUES (101, '心血管内科', -1, '2024-01-01', 101);
INSERT INTO GuideCategory VALUES (102, '呼吸内科', -1, '2024-01-01', 102);
INSERT INTO GuideCategory VALUES (104, '内分泌科', -1, '2024-01-01', 104);
INSERT INTO GuideNew VALUES (101, 'g101', '中国高血压防治指南', '2018', '成人高血压的诊断、评估与治疗', '中国高血压联盟', '中国心血管杂志', '', '2018', '24', '1', '1', 0, 1, '2024-03-01', '高血压,降压药');
INSERT INTO GuideNew VALUES (102, 'g102', '中国2型糖尿病防治指南', '2020', '2型糖尿病的筛查、诊断与综合管理', '中华医学会糖尿病学分会', '中华糖尿病杂志', '', '2020', '13', '4', '1', 0, 1, '2024-02-01', '糖尿病,高血压');
INSERT INTO GuideNew VALUES (103, 'g103', '急性阑尾炎诊疗指南', '2019', '急性阑尾炎的诊断与手术指征', '中华医学会外科学分会', '中华外科杂志', '', '2019', '57', '2', '1', 0, 1, '2024-01-15', '阑尾炎');
INSERT INTO GuideNew VALUES (301, 'g301', '高血压基层诊疗指南', '2025', '高血压的诊断、评估与基层治疗路径。', '示例医学会心血管分会', '', '指南编写组', '2025', '', '', '1', 0, 1, '2025-10-01', '高血压,降压药');
INSERT INTO GuideNew VALUES (302, 'g302', '社区获得性肺炎诊治指南', '2024', '成人社区获得性肺炎的诊断与抗感染治疗。', '示例医学会呼吸分会', '', '指南编写组', '2024', '', '', '1', 0, 1, '2024-06-01', '肺炎');
INSERT INTO GuideNew VALUES (303, 'g303', '2型糖尿病防治专家共识', '2025', '2型糖尿病的筛查、血糖控制目标与药物选择。', '示例医学会内分泌分会', '', '共识专家组', '2025', '', '', '1', 0, 1, '2025-03-01', '糖尿病');
INSERT INTO GuideNew VALUES (304, 'g304', '心房颤动抗凝治疗共识', '2023', '房颤卒中风险评估与抗凝药物使用。', '示例医学会心血管分会', '', '共识专家组', '2023', '', '', '1', 0, 1, '2023-09-01', '高血压');
INSERT INTO GuideID_CategoryID_R VALUES (101, 3);
INSERT INTO GuideID_CategoryID_R VALUES (102, 104);
INSERT INTO GuideID_CategoryID_R VALUES (103, 21);
INSERT INTO GuideID_CategoryID_R VALUES (301, 101);
INSERT INTO GuideID_CategoryID_R VALUES (302, 102);
INSERT INTO GuideID_CategoryID_R VALUES (303, 104);
INSERT INTO GuideID_CategoryID_R VALUES (304, 101);
