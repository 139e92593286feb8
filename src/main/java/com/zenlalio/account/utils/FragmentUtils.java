/*
 * Wraps fragment transactions and dialog display. Each call is skipped when the manager or
 * fragment is null, and add and replace are also skipped when the container id is not positive.
 * Every transaction commits with commitAllowingStateLoss, so it runs even after the host has saved
 * its state, and the change may then be lost if that state is restored.
 */
package com.zenlalio.account.utils;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.text.TextUtils;

/**
 * Fragment跳转
 */
public class FragmentUtils {

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        if (fragmentManager != null && fragment != null && containerId > 0) {
            fragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        }
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager != null && fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        if (fragmentManager != null && fragment != null && containerId > 0) {
            fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        }
    }

    public static void showDialogFragment(FragmentManager fragmentManager, DialogFragment dialogFragment, String tag) {
        if (fragmentManager != null && dialogFragment != null) {
            if (TextUtils.isEmpty(tag)) {
                tag = "";
            }
            // A dialog that is already added is not shown again, so repeated calls while it is up
            // do nothing.
            if (!dialogFragment.isAdded()) {
                dialogFragment.show(fragmentManager, tag);
            }
        }
    }

}
