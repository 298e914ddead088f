/*
 * Splits an SQL script into single statements: the input is read whole as UTF-8, comment lines are
 * dropped, and the rest is cut at each semicolon.
 */
package com.AlvaTor.Util.DBUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读出 SQL 脚本文件中以分号分隔的语句(去掉 -- 注释行)
 */
public class SqlFileExecutor {

    public List<String> loadSql(String path) {
        File file = new File(path);
        // A missing path or a directory gives an empty list, as does any open or read failure.
        if (!file.isFile()) {
            return new ArrayList<String>();
        }
        try {
            return loadSql(new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<String>();
        }
    }

    public List<String> loadSql(InputStream input) {
        List<String> sqls = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        try (InputStream in = input) {
            java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) > 0) {
                data.write(buf, 0, r);
            }
            for (String line : data.toString("UTF-8").split("\n")) {
                // Only whole lines whose trimmed text starts with -- are dropped; a trailing --
                // after code stays.
                if (!line.trim().startsWith("--")) {
                    sb.append(line).append('\n');
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "CREATE TABLE a(x);\n-- note\nINSERT INTO a VALUES(1);" yields two trimmed statements;
        // blank pieces are skipped.
        for (String sql : sb.toString().split(";")) {
            if (sql.trim().length() > 0) {
                sqls.add(sql.trim());
            }
        }
        return sqls;
    }
}
