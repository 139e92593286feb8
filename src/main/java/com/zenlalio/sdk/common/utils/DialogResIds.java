/*
 * Resolves the dialog's title, message, OK, cancel and divider view IDs once at class load, from
 * the R class or by name through ResIdGetter.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.utils.ResIdGetter;

public class DialogResIds {
    public static int tvTitleId = -1;
    public static int tvMsgId = -1;
    public static int tvOkId = -1;
    public static int tvCancelId = -1;
    public static final int dividingLineId;

    static {
        // Decided once, when the class initializes. Both branches assign every field, so the -1
        // defaults are always replaced, and the final dividingLineId is set exactly once.
        if (CommonConfig.getInstance().isUserRFile()){
            tvTitleId = R.id.tv_title;
            tvMsgId = R.id.tv_msg;
            tvOkId = R.id.tv_ok;
            tvCancelId = R.id.tv_cancel;
            dividingLineId = R.id.dividing_line;
        }else {
            tvTitleId = ResIdGetter.getInstance().getId("tv_title");
            tvMsgId = ResIdGetter.getInstance().getId("tv_msg");
            tvOkId = ResIdGetter.getInstance().getId("tv_ok");
            tvCancelId = ResIdGetter.getInstance().getId("tv_cancel");
            dividingLineId = ResIdGetter.getInstance().getId("dividing_line");
        }
    }
}
