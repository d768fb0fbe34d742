/*
 * Decodes standard Base64 text (A–Z, a–z, 0–9, + and /, with = padding) into bytes and returns
 * null instead of throwing on malformed input. decode first compacts out spaces, tabs, CR and LF.
 * It then turns each full four-character quantum into three bytes and treats only the last quantum
 * as possibly padded, trimming the output array to size. The static block fills both lookup tables
 * when the class loads, before any call.
 */
package com.elveza.third.pay.codec;

public final class Base64Decoder {
    /**
     * Maps an ASCII code to its 6-bit value, or to -1 for characters outside the alphabet,
     * including '='.
     */
    private static final byte DECODE_TABLE[] = new byte[128];
    private static final char ENCODE_TABLE[] = new char[64];

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPadding(char c) {
        return c == '=';
    }

    private static boolean isValidBase64Char(char c) {
        // The range check comes first, so characters at or above 128 are rejected before they
        // could index past the 128-entry table.
        return c < '\200' && DECODE_TABLE[c] != -1;
    }

    public static byte[] decode(String paramString) {
        if (paramString == null) {
            return null;
        }
        char[] arrayOfChar = paramString.toCharArray();
        // After this call only the first numPefectChunks entries are meaningful, and the rest of
        // the array holds leftover characters.
        int numPefectChunks = removeWhitespace(arrayOfChar);
        // The non-whitespace length must be a multiple of 4. For example, "TWFu" (4) decodes and
        // "TWF" (3) gives null, while empty or all-whitespace input gives an empty array.
        if (numPefectChunks % 4 != 0) {
            return null;
        }
        int numOfChunks = numPefectChunks / 4;
        if (numOfChunks == 0) {
            return new byte[0];
        }
        // Sized for three bytes per quantum. A padded last quantum replaces it with a shorter copy
        // below.
        byte[] result = new byte[numOfChunks * 3];
        int readPos = 0;
        int writePos = 0;
        int i = 0;
        do {
            // Covers every quantum but the last, which is handled after the loop because only it
            // may hold padding.
            if (i >= numOfChunks - 1) {
                break;
            }
            char char0 = arrayOfChar[readPos++];
            if (!isValidBase64Char(char0)) {
                return null;
            }
            char char1 = arrayOfChar[readPos++];
            if (!isValidBase64Char(char1)) {
                return null;
            }
            char char2 = arrayOfChar[readPos++];
            if (!isValidBase64Char(char2)) {
                return null;
            }
            char char3 = arrayOfChar[readPos++];
            if (!isValidBase64Char(char3)) {
                return null;
            }
            byte byte0 = DECODE_TABLE[char0];
            byte byte1 = DECODE_TABLE[char1];
            byte byte2 = DECODE_TABLE[char2];
            byte byte3 = DECODE_TABLE[char3];
            // Packs four 6-bit values into 24 bits. "TWFu" gives 19, 22, 5 and 46, which yield the
            // bytes 77, 97 and 110 ("Man").
            result[writePos++] = (byte) (byte0 << 2 | byte1 >> 4);
            result[writePos++] = (byte) ((byte1 & 0xf) << 4 | byte2 >> 2 & 0xf);
            result[writePos++] = (byte) (byte2 << 6 | byte3);
            i++;
        } while (true);
        // last quantum, which may carry padding
        char char0 = arrayOfChar[readPos++];
        if (!isValidBase64Char(char0)) {
            return null;
        }
        char char1 = arrayOfChar[readPos++];
        if (!isValidBase64Char(char1)) {
            return null;
        }
        byte byte0 = DECODE_TABLE[char0];
        byte byte1 = DECODE_TABLE[char1];
        char char2 = arrayOfChar[readPos++];
        char char3 = arrayOfChar[readPos++];
        // With no padding the last quantum yields three bytes, as in the loop.
        if (isValidBase64Char(char2) && isValidBase64Char(char3)) {
            byte byte2 = DECODE_TABLE[char2];
            byte byte3 = DECODE_TABLE[char3];
            result[writePos++] = (byte) (byte0 << 2 | byte1 >> 4);
            result[writePos++] = (byte) ((byte1 & 0xf) << 4 | (byte2 >> 2) & 0xf);
            result[writePos++] = (byte) (byte2 << 6 | byte3);
        } else if (isPadding(char2) && isPadding(char3)) {
            // Two '=' leave one byte, so the low 4 bits of the second character must be zero.
            // "TQ==" gives 19 and 16, 16 & 0xf is 0, and the single byte is 76 | 1 = 77.
            if ((byte1 & 0xf) != 0) {
                return null;
            }
            byte abyte1[] = new byte[i * 3 + 1];
            System.arraycopy(result, 0, abyte1, 0, i * 3);
            abyte1[writePos++] = (byte) (byte0 << 2 | byte1 >> 4);
            result = abyte1;
        } else if (!isPadding(char2) && isPadding(char3)) {
            byte byte2 = DECODE_TABLE[char2];
            // One '=' leaves two bytes, so the low 2 bits of the third character must be zero.
            // "TWE=" gives 19, 22 and 4, 4 & 3 is 0, and the bytes are 77 and 97.
            if ((byte2 & 3) != 0) {
                return null;
            }
            byte abyte2[] = new byte[i * 3 + 2];
            System.arraycopy(result, 0, abyte2, 0, i * 3);
            abyte2[writePos++] = (byte) (byte0 << 2 | byte1 >> 4);
            abyte2[writePos++] = (byte) ((byte1 & 0xf) << 4 | (byte2 >> 2) & 0xf);
            result = abyte2;
        } else {
            // Any other mix, such as '=' followed by an alphabet character, is rejected.
            return null;
        }
        return result;
    }

    /**
     * Compacts in place and returns the number of kept characters, overwriting the caller's array.
     */
    private static int removeWhitespace(char paramArrayOfChar[]) {
        if (paramArrayOfChar == null) {
            return 0;
        }
        int i = 0;
        int j = paramArrayOfChar.length;
        for (int k = 0; k < j; k++) {
            if (!isWhitespace(paramArrayOfChar[k])) {
                paramArrayOfChar[i++] = paramArrayOfChar[k];
            }
        }

        return i;
    }

    static {
        // Fills DECODE_TABLE with -1, then assigns 0–25 to A–Z, 26–51 to a–z, 52–61 to 0–9, 62 to
        // + and 63 to /. ENCODE_TABLE receives the inverse mapping.
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }

        for (int j = 90; j >= 65; j--) {
            DECODE_TABLE[j] = (byte) (j - 65);
        }

        for (int k = 122; k >= 97; k--) {
            DECODE_TABLE[k] = (byte) ((k - 97) + 26);
        }

        for (int l = 57; l >= 48; l--) {
            DECODE_TABLE[l] = (byte) ((l - 48) + 52);
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;
        for (int i1 = 0; i1 <= 25; i1++) {
            ENCODE_TABLE[i1] = (char) (65 + i1);
        }

        int j1 = 26;
        int k1 = 0;
        for (int l1 = 26; l1 <= 51; l1++) {
            ENCODE_TABLE[l1] = (char) (97 + k1 + (j1 - 26));
            k1++;
        }

        int i2 = 52;
        int j2 = 0;
        for (int k2 = 52; k2 <= 61; k2++) {
            ENCODE_TABLE[k2] = (char) (48 + j2 + (i2 - 52));
            j2++;
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }
}
