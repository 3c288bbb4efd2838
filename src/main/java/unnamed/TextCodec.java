package unnamed;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Text decoding helpers: detects a BOM and decodes UTF-16LE, UTF-8 or GB2312 content.
 * GB2312 is decoded either by the platform or through a lookup table.
 */
public final class TextCodec
{

    /**
     * Extract the substring after the last occurrence of the separator character
     * @param text  source string
     * @param separator  separator, only its first character is used
     * @return the extracted substring
     */
    public static String afterLastChar(String text, String separator)
    {
        // The search starts at length-2, so a separator in the last position is ignored: "a/b/"
        // with "/" gives "b/". With no separator, j is -1 and the whole string is returned.
        int j = text.lastIndexOf(separator.charAt(0), text.length() - 2);
        return text.substring(j + 1);
    }

    /**
     * Load the GB2312 conversion table from an input stream
     * @param inputStream the input stream
     */
    public static void loadTable(InputStream inputStream)
    {
        try {
            // The bytes go into the fixed 15228-byte table, and any exception is ignored. That is
            // 7614 two-byte entries, which is 81 rows of 94: 9 symbol rows plus 72 hanzi rows.
            inputStream.read(table);
            inputStream.close();
        }
        catch (Exception exception) {
        }
    }

    /**
     * Decodes GB2312 bytes through the table into UTF-8 and returns the result. The static output
     * and outPos are reset on every call, so overlapping calls share one buffer.
     */
    public static String toUtf8(byte[] sourceData)
        throws UnsupportedEncodingException
    {
        // Worst case: each two-byte GB2312 character becomes three UTF-8 bytes
        output = new byte[sourceData.length + sourceData.length / 2 + 3];
        outPos = 0;
        int index = 0;

        for (; index < sourceData.length;) {
            // A clear high bit means a single ASCII byte
            if (sourceData[index] < 0) {
                // A set high bit starts a two-byte character
                int gbk1, gbk2 = 0;
                // A lead byte is negative, so adding 256 gives 128..255, and subtracting 161 makes
                // row and column zero-based. For example, bytes B0 A1 give row 15 and column 0. A
                // lead byte in the last position makes the second read run past the array and
                // throw.
                gbk1 = sourceData[index++] + 256;
                gbk2 = sourceData[index++] + 256;
                gbk1 -= 161;
                gbk2 -= 161;
                // Rows 1-9: symbols
                if (gbk1 < 9) {
                    // Each row holds 94 cells, and each entry is two big-endian bytes at offset
                    // index*2.
                    gbk1 = gbk1 * 94 + gbk2;
                    writeUtf8Char(toUnsigned(table[gbk1 << 1]) << 8 | toUnsigned(table[(gbk1 << 1) + 1]));
                    continue;
                }
                // Rows 10-15 are unassigned
                if (gbk1 <= 14) {
                    writeUtf8Char(0);
                    continue;
                }

                // Hanzi rows; the table leaves out the six unassigned rows
                gbk1 -= 6;
                gbk1 = gbk1 * 94 + gbk2;
                writeUtf8Char(toUnsigned(table[gbk1 << 1]) << 8 | toUnsigned(table[(gbk1 << 1) + 1]));
                continue;
            }
            else {
                writeUtf8Char(sourceData[index++]);
                continue;
            }
        }

        return new String(output, 0, outPos, "UTF-8");
    }

    /**
     * Helper: write a single UTF-8 encoded character to output array.
     * @param unicode the unicode value
     */
    private static void writeUtf8Char(int unicode)
    {
        // Values reaching this method are at most 65535 (table entries) or 0..127 (ASCII), so only
        // the first three branches are taken.
        if (unicode <= 127) {
            output[outPos++] = (byte) unicode;
        }
        else if (unicode >= 128 && unicode <= 2047) {
            // Example: 233 gives 192+3 = 0xC3 and 128+41 = 0xA9.
            byte b0 = (byte) (192 + (unicode >> 6));
            byte b1 = (byte) (128 + (unicode & 63));
            output[outPos++] = b0;
            output[outPos++] = b1;
        }
        else if (unicode >= 2048 && unicode <= 65535) {
            // Example: 20013 gives 0xE4 0xB8 0xAD.
            byte b0 = (byte) (224 + (unicode >> 12));
            byte b1 = (byte) (128 + (unicode >> 6 & 63));
            byte b2 = (byte) (128 + (unicode & 63));
            output[outPos++] = b0;
            output[outPos++] = b1;
            output[outPos++] = b2;
        }
        else if (unicode >= 65536 && unicode <= 2097151) {
            byte b0 = (byte) (30 | unicode >> 18);
            byte b1 = (byte) (128 + (unicode >> 12 & 63));
            byte b2 = (byte) (128 + (unicode >> 6 & 63));
            byte b3 = (byte) (128 + (unicode & 63));
            output[outPos++] = b0;
            output[outPos++] = b1;
            output[outPos++] = b2;
            output[outPos++] = b3;
        }
        else if (unicode >= 2097152 && unicode <= 67108863) {
            byte b0 = (byte) (62 | unicode >> 24);
            byte b1 = (byte) (128 + (unicode >> 18 & 63));
            byte b2 = (byte) (128 + (unicode >> 12 & 63));
            byte b3 = (byte) (128 + (unicode >> 6 & 63));
            byte b4 = (byte) (128 + (unicode & 63));
            output[outPos++] = b0;
            output[outPos++] = b1;
            output[outPos++] = b2;
            output[outPos++] = b3;
            output[outPos++] = b4;
        }
        else if (unicode >= 67108864 && unicode <= 2147483647) {
            byte b0 = (byte) (126 | unicode >> 30);
            byte b1 = (byte) (128 + (unicode >> 24 & 63));
            byte b2 = (byte) (128 + (unicode >> 18 & 63));
            byte b3 = (byte) (128 + (unicode >> 12 & 63));
            byte b4 = (byte) (128 + (unicode >> 6 & 63));
            byte b5 = (byte) (128 + (unicode & 63));
            output[outPos++] = b0;
            output[outPos++] = b1;
            output[outPos++] = b2;
            output[outPos++] = b3;
            output[outPos++] = b4;
            output[outPos++] = b5;
        }
    }

    public static int toUnsigned(byte b)
    {
        // Example: -1 becomes 255.
        return b < 0 ? b + 256 : b;
    }

    /**
     * Decode text data based on its BOM. Falls back to GB2312.
     * @param data the raw byte arrays
     * @return the String of UNICODE
     */
    private static String decodeWithBom(byte[] data)
    {
        // Data too short for a BOM, such as an empty stream from readText, goes to GB2312.
        if (data.length >= 2 && data[0] == -1 && data[1] == -2) {
            // UTF-16LE BOM: FF FE
            byte[] stripped = new byte[data.length - 2];
            System.arraycopy(data, 2, stripped, 0, stripped.length);
            return decodeUtf16Le(stripped);
        }
        if (data.length >= 3 && data[0] == -17 && data[1] == -69 && data[2] == -65) {
            // UTF-8 BOM: EF BB BF
            byte[] utf8 = new byte[data.length - 3];
            System.arraycopy(data, 3, utf8, 0, utf8.length);

            int index = 0;
            int outPos = 0;
            // Each input byte yields at most one two-byte UTF-16 unit, so twice the input length
            // is enough.
            byte[] output = new byte[utf8.length << 1];
            while (index < utf8.length) {
                int uint = 0;
                // The three-byte test must come first, because a three-byte lead byte also has the
                // 110 bits set.
                if ((utf8[index] & 224) == 224) {
                    uint = ((utf8[index] & 15) << 12) | ((utf8[index + 1] & 63) << 6) | (utf8[index + 2] & 63);
                    index += 3;
                } else if ((utf8[index] & 192) == 192) {
                    uint = ((utf8[index] & 31) << 6) | (utf8[index + 1] & 63);
                    index += 2;
                } else if (utf8[index] < 128) {
                    uint = utf8[index];
                    index++;
                }
                // Low byte first, matching what decodeUtf16Le expects.
                output[outPos++] = (byte) uint;
                output[outPos++] = (byte) (uint >> 8);
            }
            byte[] result = new byte[outPos];
            System.arraycopy(output, 0, result, 0, outPos);
            return decodeUtf16Le(result);
        }
        // Without a BOM, the platform GB2312 decoder is used. If it is unsupported, the table
        // decoder is tried, then the platform default charset.
        try {
            return new String(data, "GB2312");
        }
        catch (Exception e) {
            try {
                return toUtf8(data);
            }
            catch (Exception ee) {
                return new String(data);
            }
        }
    }

    /**
     * Read all text data from stream
     * @param in the input stream
     * @return the String of UNICODE
     */
    public static String readText(InputStream in)
    {
        byte[] buffer = new byte[0];
        try {
            // available() is taken as the whole remaining length. On failure, buffer stays empty.
            buffer = new byte[in.available()];
            in.read(buffer, 0, buffer.length);
            in.close();
        }
        catch (Exception e) {
            System.out.println("Read Data error");
            e.printStackTrace();
        }
        return decodeWithBom(buffer);
    }

    /**
     * Read a stream as UTF-16LE, skipping the first 2 bytes (BOM)
     * @param in the input stream
     */
    public static String readSkippingHeader(InputStream in)
    {
        String result = "";
        try {
            // The first two bytes are skipped without checking that they are a BOM.
            in.skip(2);
            byte[] buffer = new byte[in.available()];
            in.read(buffer, 0, buffer.length);
            in.close();
            result = decodeUtf16Le(buffer);
        }
        catch (Exception e) {
            System.out.println("Read Data error");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decode a byte array, to String
     * @param data data of UTF-16LE format
     */
    public static String decodeUtf16Le(byte[] data)
    {
        // Bytes are taken in pairs, so an odd length throws on the last read. Example: 2D 4E
        // becomes 0x4E2D.
        int count = data.length;
        StringBuffer buffer = new StringBuffer("");
        int index = 0;
        while (index < count) {
            int high, low = 0;
            if ((high = data[index++]) < 0) {
                high += 256;
            }
            if ((low = data[index++]) < 0) {
                low += 256;
            }
            buffer.append((char) (high + (low << 8)));
        }
        return buffer.toString();
    }

    /**
     * Encode String to byte data of UTF-16LE format
     * @param text the String
     * @return data of UTF-16LE format
     */
    public static byte[] encodeUtf16Le(String text)
    {
        int count = text.length();
        byte[] output = new byte[count << 1];
        int outIndex = 0;
        for (int i = 0; i < count; i++) {
            char c = text.charAt(i);
            // Low byte first; decodeUtf16Le reverses this.
            output[outIndex++] = (byte) c;
            output[outIndex++] = (byte) (c >> 8);
        }
        return output;
    }

    /** GB2312 -> Unicode table cache */
    private static byte[] table = new byte[15228];
    
    /** UTF-8 output buffer */
    private static byte[] output;
    
    /** Output buffer position */
    private static int outPos;
}
