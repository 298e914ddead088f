#!/usr/bin/env python3
"""Builds the shipped databases from the SQL kept beside them in src/main/assets:
drug.sql -> drug.zip (drug.db), Epocket.sql -> Epocket.zip (Epocket.db), EpocketUser.sql -> EpocketUser."""
import os, sqlite3, zipfile
assets = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')
def build(sql, db):
    path = os.path.join(assets, db)
    if os.path.exists(path):
        os.remove(path)
    con = sqlite3.connect(path)
    con.executescript(open(os.path.join(assets, sql), encoding='utf-8').read())
    con.commit()
    con.close()
    return path
for sql, db, zname in (('drug.sql', 'drug.db', 'drug.zip'), ('Epocket.sql', 'Epocket.db', 'Epocket.zip')):
    path = build(sql, db)
    with zipfile.ZipFile(os.path.join(assets, zname), 'w', zipfile.ZIP_DEFLATED) as z:
        z.write(path, db)
    os.remove(path)
build('EpocketUser.sql', 'EpocketUser')
