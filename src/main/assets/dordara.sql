-- dordara: the older generation's ORMLite database (the net database and each user's copy of it).
-- EPocketsDatabaseHelper.onCreate runs these statements when it creates the file. Function_Sql
-- holds the stored queries that the DAOs read by product id and function name.
CREATE TABLE Function_Sql (id INTEGER PRIMARY KEY, ProductID INTEGER, FunctionName TEXT, SqlText TEXT, IsCache INTEGER, SqlParam INTEGER);
CREATE TABLE Product (id INTEGER PRIMARY KEY AUTOINCREMENT, productclass TEXT, productname TEXT, productdescription TEXT, productlogo TEXT, downloadtimes INTEGER, mastertable TEXT, slavetables TEXT, downloadclasstemplate TEXT, downloadlisttemplate TEXT, classtemplate TEXT, contenttemplate TEXT, listtemplate TEXT, specialtype TEXT, oid INTEGER, status INTEGER);
CREATE TABLE User_Fav (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, productID INTEGER, catalogID INTEGER, favLable TEXT);
CREATE TABLE template_type (id INTEGER PRIMARY KEY AUTOINCREMENT, buttonCode TEXT, interactiveClassName TEXT, cellClassName TEXT, templateClassName TEXT, functionName TEXT, clientSource TEXT);
CREATE TABLE SearchHistoryTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, searchKey TEXT);
CREATE TABLE DictionarySearchHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, searchKey TEXT);
CREATE TABLE medicaldictionary (id INTEGER PRIMARY KEY, ShowCatalogId INTEGER, ItemName TEXT, ItemContent TEXT);
CREATE TABLE medicaldictionary_sort_t (id INTEGER PRIMARY KEY AUTOINCREMENT, maxid INTEGER, minid INTEGER, leftItem3 TEXT, ItemName TEXT);
CREATE TABLE System_Version (id INTEGER PRIMARY KEY, versionName TEXT, description TEXT, scriptText TEXT, packPath TEXT, pubDate TEXT, status INTEGER);
CREATE TABLE Product_Download_Catalog (id INTEGER, parentId INTEGER, productId INTEGER, dirName TEXT, dirType TEXT);
CREATE TABLE Product_Download_Item (id INTEGER, productId INTEGER, dirId INTEGER, dirId2 INTEGER, dirId3 INTEGER, downloadStatus INTEGER, PubDataIntVer INTEGER);
CREATE TABLE Guide (id INTEGER PRIMARY KEY, uid TEXT, guideName TEXT, publishYear TEXT, summary TEXT, organization TEXT, year TEXT, showCatalogId INTEGER, showCatalogId2 INTEGER, showCatalogId3 INTEGER);
CREATE TABLE Guide_Dir (id INTEGER PRIMARY KEY, dirName TEXT, parentId INTEGER, dirLevel INTEGER, dirOrder INTEGER, contentUrl TEXT, status INTEGER, dirType TEXT, isLink INTEGER, isFavorite INTEGER, articleId INTEGER, guideId INTEGER);
CREATE TABLE Test (id INTEGER PRIMARY KEY, uid TEXT, testName TEXT, description TEXT, pinyin TEXT, catalogId INTEGER);
CREATE TABLE Table_Description (id INTEGER PRIMARY KEY, productid INTEGER, tablename TEXT, fieldaliasname TEXT, fieldname TEXT, iscollect INTEGER, fieldshowtype INTEGER, isshow INTEGER, oid INTEGER);

INSERT INTO Function_Sql VALUES (1, 0, 'MainPage', 'select * from Product where status = 1 order by oid', 0, 0);
INSERT INTO Function_Sql VALUES (2, 0, 'Product', 'select * from Product where status = 1 order by oid', 0, 0);
INSERT INTO Function_Sql VALUES (3, 0, 'NewFavoriteTreeProduct', 'select * from Product where id in (select productID from User_Fav) order by oid', 0, 0);
INSERT INTO Function_Sql VALUES (4, 3, 'FavoriteTreeDetail', 'select t.uid, t.testName, t.description, t.catalogId, null, null, f.id from User_Fav f join Test t on t.uid = f.uid where f.productID = 3', 0, 0);
INSERT INTO Function_Sql VALUES (5, 3, 'Search', 'select uid, testName, description, null, pinyin, catalogId, null, id from Test where testName like ? or pinyin like ? order by id limit 20 offset ?', 0, 0);
INSERT INTO Function_Sql VALUES (6, 3, 'SearchCount', 'select count(*) from Test where testName like ? or pinyin like ?', 0, 0);
INSERT INTO Function_Sql VALUES (7, 6, 'GuideView', 'select id, uid, guideName, publishYear, summary, organization, null, null, year from Guide where showCatalogId = ? or showCatalogId2 = ? or showCatalogId3 = ? order by id', 0, 0);
INSERT INTO Function_Sql VALUES (8, 6, 'GuideLevelTree', 'select id, dirName, parentId, dirLevel, dirOrder, contentUrl, status, dirType, isLink, isFavorite, articleId from Guide_Dir where guideId = ? and parentId = ? order by dirOrder', 0, 0);
INSERT INTO Function_Sql VALUES (9, 8, 'DictionarySearchList', 'select ItemName, id as _id, ItemContent from medicaldictionary where id >= ? and id <= ? order by ItemName', 0, 0);
INSERT INTO Function_Sql VALUES (10, 0, 'constructure', 'select id, productid, tablename, fieldaliasname, fieldname, iscollect, fieldshowtype, isshow, oid from Table_Description where productid = ? order by oid', 0, 0);
INSERT INTO Function_Sql VALUES (11, 3, 'data', 'select testName, pinyin, null, null, null, null, null, null, testName, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, description, null, null, null, null from Test where uid = ?', 0, 0);
INSERT INTO Table_Description VALUES (1, 3, 'Test', 'testName', '项目名称', 0, 0, 1, 1);
INSERT INTO Table_Description VALUES (2, 3, 'Test', 'testDescription', '临床意义', 0, 0, 1, 2);

INSERT INTO Product (id, productname, productdescription, oid, status) VALUES (3, '检验手册', '常用检验项目与参考值', 1, 1);
INSERT INTO Product (id, productname, productdescription, oid, status) VALUES (5, '药典', '常用药品说明书', 2, 1);
INSERT INTO Product (id, productname, productdescription, oid, status) VALUES (6, '临床指南', '各科临床诊疗指南', 3, 1);
INSERT INTO Product (id, productname, productdescription, oid, status) VALUES (8, '医学辞典', '英汉医学词汇', 4, 1);

INSERT INTO Test VALUES (1, 't1', '血常规', '红细胞、白细胞与血小板计数', 'xcg', 11);
INSERT INTO Test VALUES (2, 't2', '尿常规', '尿液理化与镜检', 'ncg', 11);
INSERT INTO Test VALUES (3, 't3', '肝功能', '转氨酶与胆红素', 'ggn', 12);
INSERT INTO User_Fav (uid, productID, catalogID, favLable) VALUES ('t2', 3, 11, '0');

INSERT INTO Guide VALUES (1, 'g1', '高血压防治指南', '2018', '成人高血压的诊断与治疗', '中国高血压联盟', '2018', 21, 0, 0);
INSERT INTO Guide VALUES (2, 'g2', '糖尿病防治指南', '2017', '2型糖尿病的综合管理', '中华医学会糖尿病学分会', '2017', 22, 21, 0);
INSERT INTO Guide_Dir VALUES (1, '诊断', -1, 1, 1, '', 1, 'dir', 0, 0, 0, 1);
INSERT INTO Guide_Dir VALUES (2, '治疗', -1, 1, 2, '', 1, 'dir', 0, 0, 0, 1);
INSERT INTO Guide_Dir VALUES (3, '血压测量', 1, 2, 1, 'g1/3.html', 1, 'article', 1, 0, 3, 1);

INSERT INTO medicaldictionary VALUES (1, 8, 'abdomen', '腹部');
INSERT INTO medicaldictionary VALUES (2, 8, 'abdominal pain', '腹痛');
INSERT INTO medicaldictionary VALUES (3, 8, 'abscess', '脓肿');
INSERT INTO medicaldictionary VALUES (4, 8, 'acute', '急性的');
INSERT INTO medicaldictionary_sort_t (maxid, minid, leftItem3, ItemName) VALUES (2, 1, 'abd', 'abdomen');
INSERT INTO medicaldictionary_sort_t (maxid, minid, leftItem3, ItemName) VALUES (3, 3, 'abs', 'abscess');
INSERT INTO medicaldictionary_sort_t (maxid, minid, leftItem3, ItemName) VALUES (4, 4, 'acu', 'acute');
