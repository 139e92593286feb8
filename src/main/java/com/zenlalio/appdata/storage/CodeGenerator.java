/*
 * Produces a short code from a counter kept in table_map under AutoIncrementkCode, formats it as
 * four base-32 characters and stores the next counter value. The class lock makes the read, format
 * and write one step, so concurrent callers in this process never get the same counter.
 */
package com.zenlalio.appdata.storage;

import android.content.Context;

public class CodeGenerator
{
    private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'T', 'U', 'V', 'W', 'X', 'Y' };


    public static String generateCode(Context context)
    {
        synchronized (CodeGenerator.class) {
            long counter = EventDatabase.getInstance(context).getMapValue("AutoIncrementkCode");

            // encode the stored counter in base 32, five bits per digit
            char[] buf = new char[32];
            int i = buf.length;
            long remaining = counter;
            do {
                i--;

                buf[i] = DIGITS[((int)(remaining & 0x1F))];
                remaining >>>= 5;
            }while (remaining != 0L);
            String code = new String(buf, i, buf.length - i);
            // Pads the result to four characters. Counter 33 gives 33 & 31 = 1 and 33 >>> 5 = 1,
            // so "11" becomes "0011". Counter 0 still writes one digit through the do-while.
            switch (code.length()) {
                case 1:
                    code = "000" + code;
                    break;
                case 2:
                    code = "00" + code;
                    break;
                case 3:
                    code = "0" + code;
                    break;
                default:
                    if (code.length() > 4) {
                        code.substring(code.length() - 4);
                    }
                    break;
            }

            // 1048575 is the largest value that four 5-bit digits hold, so wrapping to 0 after it
            // keeps every code at four characters.
            long next = counter >= 1048575L ? 0L : counter + 1L;
            EventDatabase.getInstance(context).putMapValue("AutoIncrementkCode", next);
            return code;
        }
    }
}
