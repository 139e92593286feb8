/*
 * Looks up resource ids by name at run time in the application's own package. It covers drawables,
 * colors, dimens, strings, animations, styles, layouts and view ids, plus styleable arrays and
 * attribute indices read by reflection from the generated R$styleable class. One lazily created
 * instance holds the application and its package name. A blank name throws NullPointerException
 * and an unknown name throws IllegalArgumentException, so callers never receive the zero id.
 */
package com.zenlalio.account.utils;

import android.app.Application;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zenlalio.sdk.common.utils.Logger;

import java.lang.reflect.Field;

/**
 * 获取资源ID
 */
public class ResIdGetter {
    private static final String TAG = "ResIdGetter";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ResIdGetter mInstance;
    private final Application mApp;
    private final String mPkgName;

    private static final String HINT_RES_ERROR = " not found, Please check the resource file!!";

    private ResIdGetter() {
        mApp = AppUtils.getApp();
        mPkgName = mApp.getPackageName();
    }

    public static ResIdGetter getInstance() {
        if (mInstance == null) {
            synchronized (ResIdGetter.class) {
                // This second null check, inside the lock, stops two threads that both saw null
                // from each creating an instance.
                if (mInstance == null) {
                    mInstance = new ResIdGetter();
                }
            }
        }
        return mInstance;
    }

    //获取id信息
    public int getDrawableId(String drawableName) {
        // trim is called on the argument itself, so a null name also throws NullPointerException,
        // from trim, and a name of only spaces counts as empty.
        if (TextUtils.isEmpty(drawableName.trim())) {
            throw new NullPointerException("drawableName is empty");
        }

        // getIdentifier searches by name, type and package: for example, "ic_back" with type
        // "drawable" finds R.drawable.ic_back. It returns ID_NULL, which is 0, when nothing
        // matches.
        int drawableId = mApp.getResources().getIdentifier(drawableName, "drawable", mPkgName);
        if (drawableId == Resources.ID_NULL) {
            throw new IllegalArgumentException(drawableName + HINT_RES_ERROR);
        }

        return drawableId;
    }

    public int getColorId(String colorName) {
        if (TextUtils.isEmpty(colorName.trim())) {
            throw new NullPointerException("colorName is empty");
        }

        int colorId = mApp.getResources().getIdentifier(colorName, "color", mPkgName);
        if (colorId == Resources.ID_NULL) {
            throw new IllegalArgumentException(colorName + HINT_RES_ERROR);
        }

        return colorId;
    }


    public int getDimenId(String dimenName) {
        if (TextUtils.isEmpty(dimenName.trim())) {
            throw new NullPointerException("dimenName is empty");
        }

        int dimenId = mApp.getResources().getIdentifier(dimenName, "dimen", mPkgName);
        if (dimenId == Resources.ID_NULL) {
            throw new IllegalArgumentException(dimenName + HINT_RES_ERROR);
        }
        return dimenId;
    }

    public int getStringId(String stringName) {
        if (TextUtils.isEmpty(stringName.trim())) {
            throw new NullPointerException("stringName is empty");
        }

        int stringId = mApp.getResources().getIdentifier(stringName, "string", mPkgName);
        if (stringId == Resources.ID_NULL) {
            throw new IllegalArgumentException(stringName + HINT_RES_ERROR);
        }
        return stringId;
    }

    public int getAnimId(String animName) {
        if (TextUtils.isEmpty(animName.trim())) {
            throw new NullPointerException("animName is empty");
        }

        int animId = mApp.getResources().getIdentifier(animName, "anim", mPkgName);
        if (animId == Resources.ID_NULL) {
            throw new IllegalArgumentException(animName + HINT_RES_ERROR);
        }
        return animId;
    }

    public int getStyleId(String styleName) {
        if (TextUtils.isEmpty(styleName.trim())) {
            throw new NullPointerException("styleName is empty");
        }

        int styleId = mApp.getResources().getIdentifier(styleName, "style", mPkgName);
        if (styleId == Resources.ID_NULL) {
            throw new IllegalArgumentException(styleName + HINT_RES_ERROR);
        }
        return styleId;
    }

    public int getLayoutId(String layoutName) {
        if (TextUtils.isEmpty(layoutName.trim())) {
            throw new NullPointerException("layoutName is empty");
        }

        int layoutId = mApp.getResources().getIdentifier(layoutName, "layout", mPkgName);
        if (layoutId == Resources.ID_NULL) {
            throw new IllegalArgumentException(layoutName + HINT_RES_ERROR);
        }
        return layoutId;
    }

    public int getId(String idName) {
        if (TextUtils.isEmpty(idName.trim())) {
            throw new NullPointerException("idName is empty");
        }

        int id = mApp.getResources().getIdentifier(idName, "id", mPkgName);
        if (id == Resources.ID_NULL) {
            throw new IllegalArgumentException(idName + HINT_RES_ERROR);
        }
        return id;
    }

    //获取styleable集合
    public int[] getStyleableId(String styleableId) {
        if (TextUtils.isEmpty(styleableId.trim())) {
            throw new NullPointerException("styleableId is empty");
        }

        int[] ids = null;
        try {

            // Any failure in this block, such as a missing class or a name that refers to an
            // attribute index rather than an array (the cast then fails), is logged and leaves ids
            // null.
            Class<?> styleables = Class.forName(mPkgName + ".R$styleable");
            Field[] fields = styleables.getFields();
            for (Field field : fields) {
                if (field.getName().equals(styleableId)) {
                    ids = (int[]) field.get(null);
                    break;
                }
            }
        } catch (Throwable e) {
            Logger.i(TAG, "getStyleableId:Throwable->", e);
        }

        // An empty array is also treated as not found.
        if (ids == null || ids.length == 0) {
            throw new IllegalArgumentException(styleableId + HINT_RES_ERROR);
        }

        return ids;
    }

    //获取styleable中指定属性
    public int getStyleableItemId(String styleableItemId) {
        if (TextUtils.isEmpty(styleableItemId.trim())) {
            throw new NullPointerException("styleableItemId is empty");
        }

        // -1 marks "not found" because 0 is a valid index for the first attribute of a styleable.
        int id = -1;
        try {
            Class<?> styleableItems = Class.forName(mPkgName + ".R$styleable");
            Field[] fields = styleableItems.getFields();
            for (Field field : fields) {
                if (field.getName().equals(styleableItemId)) {
                    // Attribute indices are stored as int fields. Passing the name of a styleable
                    // array makes this cast throw, and the catch turns that into the not-found
                    // exception below.
                    id = (Integer) field.get(null);
                    break;
                }
            }
        } catch (Throwable e) {
            Logger.i(TAG, "getStyleableItemId:Throwable->", e);
        }

        if (id == -1) {
            throw new IllegalArgumentException(styleableItemId + HINT_RES_ERROR);
        }

        return id;
    }
}
