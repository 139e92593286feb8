/*
 * Computes a 16-bit checksum over a string's bytes and returns it as four lowercase hex digits.
 */
package com.zenlalio.appdata.storage;

public final class Crc16
{

    /**
     * Bytes come from the platform default charset. Any exception, such as one from a null
     * argument, yields an empty string.
     */
    public static String crc16Hex(String str)
    {
        try
        {
            String hex;
            byte[] bytes = str.getBytes();
            int length = bytes.length;
            int crc = 65535;
            for (int i = 0; i < length; i++) {
                // The register starts at 65535, and each byte is XORed into it after an 8-bit
                // right shift.
                crc = (crc >>> 8) ^ (bytes[i] & 0xFF);
                for (int k = 0; k < 8; k++) {
                    // The low bit is saved before the shift. When it was 1, the shifted register
                    // is XORed with the constant.
                    byte b = (byte)(crc & 0x1);
                    crc >>>= 1;
                    if (b != 0) {
                        crc ^= 40961;
                    }

                }
            }

            // left-pad the hex string to four digits
            hex = Integer.toHexString(crc);
            if (hex.length() == 1) {
                return "000" + hex;
            }

            if (hex.length() == 2) {
            return "00" + hex;
            }

            if (hex.length() == 3) {
                return "0" + hex;
            }

            return hex;
        } catch (Exception e) {
            return "";
        }
    }
}
