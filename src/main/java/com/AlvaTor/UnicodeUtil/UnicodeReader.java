/*
 * Wraps a byte stream in a character reader whose charset comes from a leading byte-order mark,
 * strips the mark, and falls back to the caller's encoding when there is none. All reading and
 * closing are delegated to the inner InputStreamReader.
 */
package com.AlvaTor.UnicodeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * 按文件头的 BOM 选编码读文本(跳过 BOM)；没有 BOM 时用给定编码
 */
public class UnicodeReader extends Reader {

    private final InputStreamReader reader;

    public UnicodeReader(InputStream in, String defaultEncoding) throws IOException {
        // Pushback room of 3 lets the bytes read while sniffing go back when they are not a mark.
        PushbackInputStream pin = new PushbackInputStream(in, 3);
        byte[] bom = new byte[3];
        int n = pin.read(bom, 0, 3);
        String encoding = defaultEncoding;
        int unread = n;
        if (n >= 3 && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF) {
            encoding = "UTF-8";
            unread = 0;
        } else if (n >= 2 && (bom[0] & 0xFF) == 0xFE && (bom[1] & 0xFF) == 0xFF) {
            encoding = "UTF-16BE";
            // A 2-byte mark keeps the third byte: for FE FF 41, byte 41 is pushed back.
            unread = n - 2;
        } else if (n >= 2 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE) {
            encoding = "UTF-16LE";
            unread = n - 2;
        }
        if (unread > 0) {
            pin.unread(bom, n - unread, unread);
        }
        reader = new InputStreamReader(pin, encoding);
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        return reader.read(cbuf, off, len);
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
