-- EpocketUser: the user's own tables; DBTools.initDBFile copies assets/EpocketUser into
-- epocket_database/EpocketUser when it is missing.
CREATE TABLE search_history (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, productId INTEGER, searchKey TEXT, createTime TEXT, isDelete INTEGER DEFAULT 0, isUpload INTEGER DEFAULT 0);
CREATE TABLE User_Fav (id INTEGER PRIMARY KEY AUTOINCREMENT, productID INTEGER, uid TEXT, itemId INTEGER, userId INTEGER, catalogID INTEGER, createTime TEXT, favLable TEXT, isUpload INTEGER DEFAULT 0, isDelete INTEGER DEFAULT 0, type INTEGER, serviceDate TEXT);
CREATE TABLE User_FavCata (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, userID INTEGER, catalogName TEXT, productID INTEGER, isUpload INTEGER DEFAULT 0, isDelete INTEGER DEFAULT 0, clientDate TEXT, serviceDate TEXT);
CREATE TABLE MyBook (ID INTEGER PRIMARY KEY AUTOINCREMENT, bookID INTEGER, userID INTEGER, BookName TEXT, BookImage TEXT, BookVersion TEXT, downloadDate TEXT);
CREATE TABLE local_download_status (id INTEGER PRIMARY KEY AUTOINCREMENT, userID INTEGER, productID INTEGER, downloadItemID INTEGER, downloadStatus INTEGER, downloadDate TEXT, dataVersion TEXT, guideName TEXT, year TEXT, organization TEXT, categoryID INTEGER);
