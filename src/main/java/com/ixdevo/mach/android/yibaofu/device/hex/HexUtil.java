/*
 * Converts hex text to bytes, two characters per byte, accepting either letter case.
 */
package com.ixdevo.mach.android.yibaofu.device.hex;

public class HexUtil {

    public static byte[] hexStringToBytes(String str) {
        byte[] b = null;
        // Returns null for null input, an odd length or any non-hex character; for example "1aF0"
        // gives {0x1A, (byte) 0xF0}, and "" gives an empty array.
        if (str == null || (str.length() % 2) != 0) {
            return null;
        } else {
            b = new byte[str.length() / 2];
            for (int i = 0; i < str.length() / 2; i++) {
                char low4 = 0;
                char high4 = 0;
                high4 = str.charAt(i * 2);
                low4 = str.charAt(i * 2 + 1);
                byte h = hexCharToByte(high4);
                byte l = hexCharToByte(low4);
                if (h < 0 || l < 0) {
                    return null;
                }
                b[i] = (byte) ((h << 4) + l);
            }
        }
        return b;
    }

    /**
     * Returns 0 to 15 for a hex digit and -1 otherwise, which hexStringToBytes treats as failure.
     */
    public static byte hexCharToByte(char hexChar) {
        byte result = -1;
        if (hexChar >= '0' && hexChar <= '9') {
            result = (byte) (hexChar - '0');
        } else if ((hexChar >= 'a') && (hexChar <= 'f')) {
            result = (byte) (hexChar - 'a' + 10);
        } else if ((hexChar >= 'A') && (hexChar <= 'F')) {
            result = (byte) (hexChar - 'A' + 10);
        }
        return result;

    }

}
