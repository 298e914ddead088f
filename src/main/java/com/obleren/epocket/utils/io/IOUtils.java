/*
 * Stream helpers: copy moves bytes in 8 KB chunks and counts them, toByteArray gathers a whole
 * stream in memory through copy, and toString decodes that array as UTF-8. closeQuietly ignores
 * errors on close, so callers can close a stream in a finally block without a second try. None of
 * these methods closes the streams it reads or writes, so the caller keeps that duty.
 */
package com.obleren.epocket.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Copies input to output and returns the number of bytes copied. */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int total = 0;
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
            total += read;
        }
        // Flushes so that buffered bytes reach their target before the count is returned.
        output.flush();
        return total;
    }

    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    /** The UTF-8 text of input. */
    public static String toString(InputStream input) throws IOException {
        return new String(toByteArray(input), StandardCharsets.UTF_8);
    }
}
