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
        List<String> sqls = new ArrayList<String>();
        File file = new File(path);
        if (!file.isFile()) {
            return sqls;
        }
        StringBuilder sb = new StringBuilder();
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            for (String line : new String(data, 0, n, "UTF-8").split("\n")) {
                if (!line.trim().startsWith("--")) {
                    sb.append(line).append('\n');
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String sql : sb.toString().split(";")) {
            if (sql.trim().length() > 0) {
                sqls.add(sql.trim());
            }
        }
        return sqls;
    }
}
