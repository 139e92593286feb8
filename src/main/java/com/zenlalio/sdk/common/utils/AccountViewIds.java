/*
 * Resolves the view IDs of the loading, switch and account-info text views once, when the class is
 * first loaded, either from the compiled R class or by name through ResIdGetter.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.utils.ResIdGetter;

public class AccountViewIds {
    public static int loadingTextId = -1;
    public static int switchTextId = -1;
    public static final int accountInfoTextId;

    static {
        // The branch is fixed at class load; the -1 defaults never survive, because both branches
        // assign every field.
        if (CommonConfig.getInstance().isUserRFile()){
            loadingTextId = R.id.tv_loading;
            switchTextId = R.id.tv_switch;
            accountInfoTextId = R.id.tv_account_info;
        }else {
            loadingTextId = ResIdGetter.getInstance().getId("tv_loading");
            switchTextId = ResIdGetter.getInstance().getId("tv_switch");
            accountInfoTextId = ResIdGetter.getInstance().getId("tv_account_info");
        }
    }
}
