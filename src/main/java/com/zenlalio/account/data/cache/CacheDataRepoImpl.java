/*
 * Keeps the account SDK's cached state in memory and is installed as the shared CacheDataRepo by
 * register. Most saves just assign fields, list saves refill final lists in place, and the red-dot
 * checks combine those lists with shown flags. The anti-addiction and promoter switches are also
 * written to LocalDataHelper, but only isNoSaveAntiAddiction and isSaveSupportPromoter reload them
 * into memory. The plain readers therefore see stored values only after one of those methods or a
 * setter has run. Clearing resets memory through clearCache and leaves stored data to
 * LocalDataHelper.
 */
package com.zenlalio.account.data.cache;

import android.graphics.Point;
import android.text.TextUtils;

import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.data.dto.AppConfigDto;
import com.zenlalio.account.data.dto.ChannelConfigDto;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.assistant.AccountInfoDto;
import com.zenlalio.account.data.dto.assistant.ActivityDto;
import com.zenlalio.account.data.dto.assistant.AppDetailDto;
import com.zenlalio.account.data.dto.assistant.CouponDto;
import com.zenlalio.account.data.dto.assistant.GiftBagDto;
import com.zenlalio.account.data.dto.notice.NoticeDto;
import com.zenlalio.account.data.dto.verified.CopywritingDto;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;
import com.zenlalio.sdk.common.utils.CacheManager;
import com.zenlalio.sdk.common.utils.LocalDataHelper;
import com.zenlalio.sdk.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CacheDataRepoImpl extends CacheDataRepo {

    private static final String TAG = "CacheDataRepoImpl";
    /**
     * Accepted anti-addiction values from the app config; hasAntiAddiction is true only for the
     * first, and any other value counts as false.
     */
    private static final String VALUE_HAS_ANTI_ADDICTION = "1";
    private static final String VALUE_HAS_NO_ANTI_ADDICTION = "0";
    private static final String VALUE_DEFAULT_EMPTY = "";
    /**
     * Accepted values of the channel config's customer SDK field; setChannelConfig ignores any
     * others.
     */
    public static final String VALUE_PROMOTER_SUPPORT = "true";
    public static final String VALUE_PROMOTER_NOT_SUPPORT = "false";
    private boolean mIsAssistantMenuViewVisible = false;
    /**
     * These lists are final and only refilled in place, so references returned by the getters stay
     * valid and see later saves and clears.
     */
    private final List<CouponDto> mCouponList = new ArrayList<>();
    private final List<GiftBagDto> mGiftBagList = new ArrayList<>();
    private final List<ActivityDto> mActivityList = new ArrayList<>();
    private boolean mHasShowCoupon = false;
    private boolean mHasShowGiftBag = false;
    private boolean mHasShowActivity = false;
    /**
     * Null until saved and again after any clear; the Point is stored as given.
     */
    private Point mAssistantPosition;
    private String mAppId;
    private NoticeDto mNotice;
    private ServiceInfo mServiceInfo;
    private AccountInfoDto mAccountInfo;
    private VerifiedConfigDto mVerifiedConfigDto;
    private CopywritingDto mCopywritingDto;
    private AppDetailDto mAppDetail;
    /**
     * Reset to 0 by either clear.
     */
    private long mLastHeartbeatMillis;
    private String mTypeAntiAddiction;
    private String mTypeSupportPromoter;
    private boolean mIsShowingAssistant;
    private boolean mIsUserHideAssistant;

    /**
     * Only register creates instances.
     */
    private CacheDataRepoImpl() {
    }

    private void clearCache(boolean clearAdditional) {
        Logger.log(TAG, "clearCache: isAll=" + clearAdditional);
        // Also clears the shared CacheManager before resetting fields; account info, app id and
        // the promoter switch are not reset here.
        CacheManager.getInstance().clearCache();
        mVerifiedConfigDto = null;
        mCopywritingDto = null;
        mServiceInfo = null;
        mNotice = null;
        mIsUserHideAssistant = false;
        mIsShowingAssistant = false;
        mAssistantPosition = null;
        mIsAssistantMenuViewVisible = false;
        mLastHeartbeatMillis = 0L;
        mCouponList.clear();
        mGiftBagList.clear();
        mActivityList.clear();
        mHasShowCoupon = false;
        mHasShowGiftBag = false;
        mHasShowActivity = false;
        mAppDetail = null;

        // Only clearAllData passes true; after that, hasAntiAddiction returns false until the type
        // is reloaded or set again.
        if (clearAdditional) {
            mTypeAntiAddiction = VALUE_DEFAULT_EMPTY;
        }
    }

    public static void register() {
        Logger.log(TAG, "register: ");
        // Each call installs a new empty instance, dropping whatever the previous one held.
        CacheDataRepo.setInstance(new CacheDataRepoImpl());
    }

    @Override
    public void clearAllData() {
        clearCache(true);
        LocalDataHelper.getInstance().clearAllData();
    }

    @Override
    public void clearCommonData() {
        clearCache(false);
        LocalDataHelper.getInstance().clearCommonData();
    }

    @Override
    public AccountInfoDto getAccountInfo() {
        return mAccountInfo;
    }

    @Override
    public List<ActivityDto> getActivityList() {
        return mActivityList;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public Point getAssistantPosition() {
        Logger.log(TAG, "getAssistantPosition: mAssistantPosition=" + mAssistantPosition);
        return mAssistantPosition;
    }

    @Override
    public List<CouponDto> getCouponList() {
        return mCouponList;
    }

    @Override
    public AppDetailDto getDownloadAppDetail() {
        return mAppDetail;
    }

    @Override
    public CopywritingDto getForcedOutCopywriting() {
        return mCopywritingDto;
    }

    @Override
    public List<GiftBagDto> getGiftBagList() {
        return mGiftBagList;
    }

    @Override
    public long getLastHeartbeatMillis() {
        return mLastHeartbeatMillis;
    }

    @Override
    public NoticeDto getNotice() {
        return mNotice;
    }

    @Override
    public ServiceInfo getServiceInfo() {
        // The fallback is returned but not cached, so while mServiceInfo is null every call asks
        // LocalDataHelper again, picking the local or CP copy by the current local-login flag.
        ServiceInfo serviceInfo = mServiceInfo;
        if (serviceInfo == null) {
            if (CommonConfig.getInstance().isLocalLogin()) {
                serviceInfo = LocalDataHelper.getInstance().getLocalServiceInfo();
            } else {
                serviceInfo = LocalDataHelper.getInstance().getCpServiceInfo();
            }
        }
        return serviceInfo;
    }

    @Override
    public VerifiedConfigDto getVerifiedConfig() {
        return mVerifiedConfigDto;
    }

    @Override
    public boolean hasAntiAddiction() {
        Logger.log(TAG, "hasNoAntiAddiction: mTypeAntiAddiction=" + mTypeAntiAddiction);
        // Null, empty or "0" all give false; only exactly "1" gives true.
        return TextUtils.equals(VALUE_HAS_ANTI_ADDICTION, mTypeAntiAddiction);
    }

    @Override
    public boolean isAssistantMenuViewVisible() {
        return mIsAssistantMenuViewVisible;
    }

    @Override
    public boolean isNoSaveAntiAddiction() {
        boolean isEmpty;
        // Each call overwrites the in-memory type with the stored one, which is how
        // hasAntiAddiction comes to see a persisted value; it returns true when nothing is stored.
        mTypeAntiAddiction = LocalDataHelper.getInstance().getAntiAddictionType();
        Logger.log(TAG, "isNoSaveAntiAddiction: mTypeAntiAddiction=" + mTypeAntiAddiction);
        if (TextUtils.isEmpty(mTypeAntiAddiction)) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        return isEmpty;
    }

    @Override
    public boolean isSaveSupportPromoter() {
        // Likewise refreshes mTypeSupportPromoter from storage on each call; true means some value
        // has been stored.
        mTypeSupportPromoter = LocalDataHelper.getInstance().getSupportPromoterType();
        Logger.log(TAG, "isSaveSupportPromoter: mTypeSupportPromoter=" + mTypeSupportPromoter);
        return !TextUtils.isEmpty(mTypeSupportPromoter);
    }

    @Override
    public boolean isShowActivityRedDot() {
        // Example: with two activities saved and updateShowActivity(true) never called this gives
        // true; after updateShowActivity(true) it stays false until a clear resets the flag.
        return !mHasShowActivity && !mActivityList.isEmpty();
    }

    @Override
    public boolean isShowCouponRedDot() {
        return !mHasShowCoupon && !mCouponList.isEmpty();
    }

    @Override
    public boolean isShowGiftBagRedDot() {
        return !mHasShowGiftBag && !mGiftBagList.isEmpty();
    }

    @Override
    public boolean isShowingAssistant() {
        Logger.log(TAG, "isShowingAssistant: mIsShowingAssistant=" + mIsShowingAssistant);
        return mIsShowingAssistant;
    }

    @Override
    public boolean isSupportPromoter() {
        // An unknown remote setting counts as supported
        boolean isDefaultPromoter = TextUtils.isEmpty(mTypeSupportPromoter) || TextUtils.equals(mTypeSupportPromoter, VALUE_PROMOTER_SUPPORT);
        // Example: with the promoter class loaded, a type of null or "true" gives true and "false"
        // gives false; with no class loaded the result is always false.
        boolean isContainPromoter = CommonConfig.getInstance().isContainPromoter();
        Logger.log(TAG, "isSupportPromoter: isContainPromoter=" + isContainPromoter + " isRemoteSupport=" + isDefaultPromoter + " mTypeSupportPromoter=" + mTypeSupportPromoter);
        return isContainPromoter && isDefaultPromoter;
    }

    @Override
    public boolean isUserHideAssistant() {
        return mIsUserHideAssistant;
    }

    @Override
    public void saveAccountInfo(AccountInfoDto account) {
        mAccountInfo = account;
    }

    @Override
    public void saveActivityList(List<ActivityDto> list) {
        // Replaces the contents rather than the list object; a null or empty argument leaves the
        // list empty.
        mActivityList.clear();
        if (list != null && !list.isEmpty()) {
            mActivityList.addAll(list);
        }
    }

    @Override
    public void saveAssistantPosition(Point position) {
        Logger.log(TAG, "saveAssistantPosition: position=" + position);
        mAssistantPosition = position;
    }

    @Override
    public void saveCouponList(List<CouponDto> coupons) {
        mCouponList.clear();
        if (coupons != null && !coupons.isEmpty()) {
            mCouponList.addAll(coupons);
        }
    }

    @Override
    public void saveDownloadAppDetail(AppDetailDto appDetailDto) {
        mAppDetail = appDetailDto;
    }

    @Override
    public void saveForcedOutCopywriting(CopywritingDto copywriting) {
        mCopywritingDto = copywriting;
    }

    @Override
    public void saveGiftBagList(List<GiftBagDto> giftBagList) {
        mGiftBagList.clear();
        if (giftBagList != null && !giftBagList.isEmpty()) {
            mGiftBagList.addAll(giftBagList);
        }
    }

    @Override
    public void saveHeartbeatMillis(long millis) {
        mLastHeartbeatMillis = millis;
    }

    @Override
    public void saveIsAssistantMenuViewVisible(boolean isVisible) {
        mIsAssistantMenuViewVisible = isVisible;
    }

    @Override
    public void saveIsShowingAssistant(boolean isShowing) {
        Logger.log(TAG, "saveIsShowingAssistant: mIsShowingAssistant=" + mIsShowingAssistant + " isShowing=" + isShowing);
        mIsShowingAssistant = isShowing;
    }

    @Override
    public void saveIsUserHideAssistant(boolean isUserHide) {
        mIsUserHideAssistant = isUserHide;
    }

    @Override
    public void saveNotice(NoticeDto noticeDto) {
        mNotice = noticeDto;
    }

    @Override
    public void saveVerifiedConfig(VerifiedConfigDto verifiedConfig) {
        mVerifiedConfigDto = verifiedConfig;
        // verifiedConfig and its internal copywriting list must be non-null, or this throws; each
        // entry of type "forcedOut" is saved in turn, so the last one wins, and with none the
        // previous forced-out copywriting stays.
        List<CopywritingDto> copywritingDto = verifiedConfig.getInternalCopywriting();
        for (CopywritingDto dto : copywritingDto) {
            if ("forcedOut".equals(dto.getType())) {
                saveForcedOutCopywriting(dto);
            }
        }
    }

    @Override
    public void setAppConfig(AppConfigDto dto) {
        String type = dto.getAntiAddiction();
        Logger.log(TAG, "setAppConfig: type=" + type);

        // Only "0" or "1" is kept, both in memory and in LocalDataHelper; any other value, null
        // included, leaves both as they were.
        if (TextUtils.equals(VALUE_HAS_NO_ANTI_ADDICTION, type) || TextUtils.equals(VALUE_HAS_ANTI_ADDICTION, type)) {
            mTypeAntiAddiction = type;
            LocalDataHelper.getInstance().setAntiAddictionType(type);
        }
    }

    @Override
    public void setAppId(String appId) {
        mAppId = appId;
    }

    @Override
    public void setChannelConfig(ChannelConfigDto dto) {
        // dto and its account must be non-null, and the value is stored only when it is exactly
        // "true" or "false".
        String type = dto.getAccount().getCustomerSdk();
        Logger.log(TAG, "setChannelConfig: type=" + type);

        if (TextUtils.equals(VALUE_PROMOTER_SUPPORT, type) || TextUtils.equals(VALUE_PROMOTER_NOT_SUPPORT, type)) {
            mTypeSupportPromoter = type;
            LocalDataHelper.getInstance().setSupportPromoterType(type);
        }
    }

    @Override
    public void updateShowActivity(boolean hasShow) {
        mHasShowActivity = hasShow;
    }

    @Override
    public void updateShowCoupon(boolean hasShow) {
        mHasShowCoupon = hasShow;
    }

    @Override
    public void updateShowGiftBag(boolean hasShow) {
        mHasShowGiftBag = hasShow;
    }
}
