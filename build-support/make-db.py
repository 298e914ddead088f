#!/usr/bin/env python3
"""Builds the shipped databases from the SQL kept beside them in src/main/assets:
drug.sql -> drug.zip (drug.db), Epocket.sql -> Epocket.zip (Epocket.db), EpocketUser.sql -> EpocketUser."""
import base64, hashlib, os, re, sqlite3, subprocess, zipfile
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
assets = os.path.join(root, 'src', 'main', 'assets')
# Prescription's text columns are read through DrugPrescriptionDBController.decodeDes: Base64 of
# AES/ECB/PKCS5 with the 32 ASCII bytes of the upper-case MD5 hex of R.string.welveza_user_aeskey.
ENCRYPTED = ('Ingredients', 'Administration', 'Functions', 'Indications', 'OriginalRecord', 'SelectedRecords',
             'Elucldation', 'SyndromeDifferentiation', 'Modification', 'ModernApplication', 'Cautions',
             'ModernResearch', 'Verse')
def encrypt_prescriptions(con):
    strings = open(os.path.join(root, 'src', 'main', 'res', 'values', 'strings_old.xml'), encoding='utf-8').read()
    password = re.search(r'<string name="welveza_user_aeskey">([^<]*)</string>', strings).group(1)
    key = hashlib.md5(password.encode('utf-8')).hexdigest().upper().encode('ascii').hex()
    def enc(text):
        out = subprocess.run(['openssl', 'enc', '-aes-256-ecb', '-K', key], input=text.encode('utf-8'),
                             stdout=subprocess.PIPE, check=True).stdout
        return base64.b64encode(out).decode('ascii')
    for row in con.execute('SELECT ID, ' + ', '.join(ENCRYPTED) + ' FROM Prescription').fetchall():
        con.execute('UPDATE Prescription SET ' + ', '.join(c + ' = ?' for c in ENCRYPTED) + ' WHERE ID = ?',
                    [enc(v or '') for v in row[1:]] + [row[0]])
def build(sql, db):
    path = os.path.join(assets, db)
    if os.path.exists(path):
        os.remove(path)
    con = sqlite3.connect(path)
    con.executescript(open(os.path.join(assets, sql), encoding='utf-8').read())
    if sql == 'Epocket.sql':
        encrypt_prescriptions(con)
    con.commit()
    con.close()
    return path
for sql, db, zname in (('drug.sql', 'drug.db', 'drug.zip'), ('Epocket.sql', 'Epocket.db', 'Epocket.zip')):
    path = build(sql, db)
    with zipfile.ZipFile(os.path.join(assets, zname), 'w', zipfile.ZIP_DEFLATED) as z:
        z.write(path, db)
    os.remove(path)
build('EpocketUser.sql', 'EpocketUser')
