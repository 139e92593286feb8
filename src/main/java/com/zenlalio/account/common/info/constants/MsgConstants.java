/*
 * Holds user-facing message texts as constants, each resolved once through UIUtils.getString from
 * a StringResIds entry. Because they are static final fields, every lookup runs when the class is
 * first initialized, so the string source must already be usable at first access.
 */
package com.zenlalio.account.common.info.constants;

import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.sdk.common.utils.StringResIds;

public class MsgConstants {

    public static final String NETWORK_UNAVAILABLE = UIUtils.getString(StringResIds.networkUnavailable);
    public static final String SERVICE_RESPONSE_BODY_EMPTY = UIUtils.getString(StringResIds.serviceResponseBodyEmpty);
    public static final String SERVICE_RESPONSE_DATA_ERROR = UIUtils.getString(StringResIds.serviceDataParseAbnormal);
    public static final String CALL_API_FREQUENT = UIUtils.getString(StringResIds.networkUnavailable);

    public static final String CALL_API_TOO_FREQUENT = UIUtils.getString(StringResIds.callApiFrequent);

    public static final String PWD_TO_MD5_ERROR = UIUtils.getString(StringResIds.loginMd5Error);

    public static final String USER_CANCEL = UIUtils.getString(StringResIds.msgUserCancel);
    public static final String SUCCESS = UIUtils.getString(StringResIds.msgSuccess);
}
