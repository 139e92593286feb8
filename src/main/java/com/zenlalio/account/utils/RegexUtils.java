package com.zenlalio.account.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

    /**
     * 11 digits starting with 13-19, e.g. "13800138000".
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 18-character ID card: area code, birth date 18xx-20xx, sequence, check character.
     */
    private static final Pattern ID_CARD_18 = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$");

    public static boolean isMobileNumber(String input) {
        return input != null && MOBILE.matcher(input).matches();
    }

    public static boolean isIDCard18(String input) {
        return input != null && ID_CARD_18.matcher(input).matches();
    }
}
