/*
 * Declares the account module's cache: getters, saves and flags for account info, assistant UI
 * state, the coupon, gift bag and activity lists, notices, verification config and remote
 * switches. A single shared instance lives in a static field and is replaced through setInstance.
 * CacheDataRepoImpl.register installs it during AccountConfig.init.
 */
package com.zenlalio.account.data.cache;

import android.graphics.Point;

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

import java.util.List;

public abstract class CacheDataRepo {

    private static volatile CacheDataRepo mInstance;

    /**
     * Returns null until setInstance has been called, so callers depend on AccountConfig.init
     * having run first.
     */
    public static CacheDataRepo getInstance() {
        return mInstance;
    }

    /**
     * Replaces the shared instance outright; the volatile field makes the new reference visible to
     * other threads.
     */
    public static void setInstance(CacheDataRepo dataRepo) {
        mInstance = dataRepo;
    }

    /**
     * The full clear; in the implementation it also resets the anti-addiction switch, which
     * clearCommonData keeps.
     */
    public abstract void clearAllData();

    public abstract void clearCommonData();

    public abstract AccountInfoDto getAccountInfo();

    public abstract List<ActivityDto> getActivityList();

    public abstract String getAppId();

    public abstract Point getAssistantPosition();

    public abstract List<CouponDto> getCouponList();

    public abstract AppDetailDto getDownloadAppDetail();

    public abstract CopywritingDto getForcedOutCopywriting();

    public abstract List<GiftBagDto> getGiftBagList();

    public abstract long getLastHeartbeatMillis();

    public abstract NoticeDto getNotice();

    public abstract ServiceInfo getServiceInfo();

    public abstract VerifiedConfigDto getVerifiedConfig();

    /**
     * Answers from memory only; in the implementation the value is loaded by isNoSaveAntiAddiction
     * or setAppConfig.
     */
    public abstract boolean hasAntiAddiction();

    public abstract boolean isAssistantMenuViewVisible();

    /**
     * Although it reads as a query, the implementation also reloads the stored anti-addiction type
     * into memory.
     */
    public abstract boolean isNoSaveAntiAddiction();

    public abstract boolean isSaveSupportPromoter();

    /**
     * The red-dot checks pair with the updateShow methods: a dot shows while its list is non-empty
     * and not yet marked as shown.
     */
    public abstract boolean isShowActivityRedDot();

    public abstract boolean isShowCouponRedDot();

    public abstract boolean isShowGiftBagRedDot();

    public abstract boolean isShowingAssistant();

    /**
     * Combines whether a promoter implementation is loaded with the remote switch set by
     * isSaveSupportPromoter or setChannelConfig.
     */
    public abstract boolean isSupportPromoter();

    public abstract boolean isUserHideAssistant();

    public abstract void saveAccountInfo(AccountInfoDto accountInfo);

    public abstract void saveActivityList(List<ActivityDto> activityList);

    public abstract void saveAssistantPosition(Point position);

    public abstract void saveCouponList(List<CouponDto> couponList);

    public abstract void saveDownloadAppDetail(AppDetailDto appDetail);

    public abstract void saveForcedOutCopywriting(CopywritingDto copywritingDto);

    public abstract void saveGiftBagList(List<GiftBagDto> giftBagList);

    public abstract void saveHeartbeatMillis(long millis);

    public abstract void saveIsAssistantMenuViewVisible(boolean visible);

    public abstract void saveIsShowingAssistant(boolean isShowing);

    public abstract void saveIsUserHideAssistant(boolean isUserHide);

    public abstract void saveNotice(NoticeDto noticeDto);

    public abstract void saveVerifiedConfig(VerifiedConfigDto verifiedConfigDto);

    public abstract void setAppConfig(AppConfigDto dto);

    public abstract void setAppId(String appId);

    public abstract void setChannelConfig(ChannelConfigDto dto);

    public abstract void updateShowActivity(boolean hasShow);

    public abstract void updateShowCoupon(boolean hasShow);

    public abstract void updateShowGiftBag(boolean hasShow);
}
