/*
 * A stand-in for Walle's channel reader (com.meituan.android.walle, not served by a registry).
 * Like Walle, it reads the sales channel that the packaging step writes into the APK Signing
 * Block of the installed APK: the ID-value pair 0x71777777 holding a JSON object whose
 * "channel" entry is the channel. An APK without one (or no APK, as under Robolectric) has none.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    /** The channel written into the installed APK, or null. */
    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    public static String getChannel(Context context, String defaultChannel) {
        try {
            String json = readChannelBlock(new File(context.getApplicationInfo().sourceDir));
            if (json != null) {
                String channel = new JSONObject(json).optString("channel", null);
                if (channel != null) {
                    return channel;
                }
            }
        } catch (Exception ignored) {
            // Not an APK, or one without a channel.
        }
        return defaultChannel;
    }

    private static String readChannelBlock(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            // End of central directory: 22 bytes plus a comment of at most 65535 bytes.
            long eocd = -1;
            for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xffff); pos--) {
                file.seek(pos);
                if (Integer.reverseBytes(file.readInt()) == 0x06054b50) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            file.seek(eocd + 16);
            long centralDirectory = Integer.toUnsignedLong(Integer.reverseBytes(file.readInt()));
            // The signing block ends just before the central directory with its size and magic.
            file.seek(centralDirectory - 24);
            ByteBuffer footer = read(file, 24);
            long blockSize = footer.getLong();
            if (footer.getLong() != APK_SIG_BLOCK_MAGIC_LO || footer.getLong() != APK_SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long pairsStart = centralDirectory - blockSize;
            file.seek(pairsStart);
            ByteBuffer pairs = read(file, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                int id = pairs.getInt();
                int valueLength = (int) (pairLength - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
