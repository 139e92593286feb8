package com.zenlalio.appdata.storage;

/**
 * CRC-16 over the string's bytes, returned as four hex digits.
 */
public final class Crc16
{

    public static String crc16Hex(String str)
    {
        try
        {
            String str1;
            byte[] arrayOfByte = str.getBytes();
            int Len = arrayOfByte.length;
            // Starts from 0xFFFF. 40961 is 0xA001, applied bit by bit low bit first.
            int j = 65535;
            for (int i = 0; i < Len; i++) {
                j = (j >>> 8) ^ (arrayOfByte[i] & 0xFF);
                for (int k = 0; k < 8; k++) {
                    byte b = (byte)(j & 0x1);
                    j >>>= 1;
                    if (b != 0) {
                        j ^= 40961;
                    }

                }
            }

            // left-pad the hex string to four digits
            str1 = Integer.toHexString(j);
            // Pads to four digits, e.g. 0xA3 becomes "00a3". Lower-case hex comes from
            // Integer.toHexString.
            if (str1.length() == 1) {
                str1 = "000" + String.valueOf(str1);
                return str1;
            }

            if (str1.length() == 2) {
            str1 = "00" + String.valueOf(str1);
            return str1;
            }

            if (str1.length() == 3) {
                String str2 = "0" + String.valueOf(str1);
                return str2;
            }

            return str1;
        } catch (Exception localException) {
            // Any failure, including a null string, yields "" instead of a checksum.
            return "";
        }
    }
}
