/*
 * Shows a draggable floating assistant icon and a close target as overlay windows above an
 * activity, and turns taps on the icon's menu into screen launches plus presenter data requests.
 * showAssistant and hideAssistant post runnables on a handler, gated by an auth flag set in
 * showAssistantAfterGetAuth, a cached verified config and flags in CacheDataRepo, which also holds
 * the saved icon position and the showing state. Both windows use center gravity, so every x and y
 * here is an offset from the screen center, with negative x on the left half. Touch callbacks
 * arrive as down, move, up: down fixes the close target and the drag bounds, move shifts the icon
 * and records overlap with the close target in the cache, and up hides the icon, toggles the menu
 * or snaps it to a side.
 */
package com.zenlalio.account.view.assistant;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.assistant.AccountInfoDto;
import com.zenlalio.account.data.dto.assistant.ActivityDto;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.FileUtils;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.view.assistant.view.FloatViewController;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.DimenIds;
import com.zenlalio.sdk.common.utils.GameServiceLauncher;
import com.zenlalio.sdk.common.utils.GameServiceProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class FloatAssistant implements FloatViewController.FloatAssistantListener, FloatAssistantContract.View {

    private static final String TAG = "Assistant";

    /**
     * Share of screen height used for the default icon y; it is negated where used, so the icon
     * sits above center, e.g. a 2000 px tall screen gives y = -600.
     */
    private static final double DEFAULT_Y_HEIGHT_PERCENT = 0.3;

    /**
     * Share of screen height for the close target's y, kept positive so it sits below center, e.g.
     * a 2000 px tall screen gives y = 500.
     */
    private static final double DEFAULT_CLOSED_Y_HEIGHT_PERCENT = 0.25;

    private final Activity mActivity;

    private final FloatAssistantContract.Presenter mPresenter;

    private final WindowManager mWindowManager;
    /**
     * Refreshed from the default display on each show run and on configuration change; every
     * position formula reads its pixel sizes, so values from an earlier screen shape give
     * positions for that shape.
     */
    private final DisplayMetrics mDisplayMetrics;

    private final int mCloseSize;
    private final int mAssistantSize;
    private final int mAssistantMargin;
    /**
     * Icon bounds in center-relative coordinates, rebuilt on each accepted move and tested against
     * mCloseRect in checkOverlap.
     */
    private final Rect mAssistantRect = new Rect();
    private final Rect mCloseRect = new Rect();
    /**
     * Allowed range for the icon's center during a drag, filled in onActionDown and read by
     * isLegalX and isLegalY.
     */
    private final Rect mLegalAreaRect = new Rect();
    private final FloatViewController mViewController;
    private final GameServiceLauncher mGameService;
    private final Handler mMainHandler;

    /**
     * Created on the first show and reused afterwards; null means the icon was never added or
     * onDestroy ran, and most entry points return early on null.
     */
    private WindowManager.LayoutParams mAssistantWl;

    private WindowManager.LayoutParams mCloseWl;
    /**
     * Set by showAssistantAfterGetAuth and cleared by hideAssistantAfterLogout; while false,
     * showAssistant and hideAssistant do nothing.
     */
    private boolean mHasGetAuth = false;

    private final Runnable mShowAssistantRunnable = new Runnable() {
        @Override
        public void run() {

            // When the app is no longer alive, the activity is finished instead of adding any
            // window.
            if (!AppUtils.isAppAlive(mActivity)) {
                Logger.d(TAG, "mShowAssistantRunnable: app not alive do nothing");
                mActivity.finish();
                return;
            }

            Logger.d(TAG, "mShowAssistantRunnable: run");
            // Metrics must be current before the add methods run, because both compute positions
            // and sizes from them.
            mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
            Logger.d(TAG, "showAssistant: widthPixels=" + mDisplayMetrics.widthPixels
                    + " heightPixels=" + mDisplayMetrics.heightPixels);
            // The close view is added before the icon view; setAccountInfo and setFirstActivity
            // then fill the icon's content and may start downloads.
            addCloseViewToWindow();
            addAssistantViewToWindow();
            setAccountInfo();
            setFirstActivity();
        }
    };

    private final Runnable mHideAssistantRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "mHideAssistantRunnable: run");
            // Removes both windows but keeps their layout params, so the next show reuses them.
            mViewController.removeCloseView();
            mViewController.removeAssistantView();
        }
    };

    /**
     * Raw screen coordinates of the last touch point that was applied to the icon; onActionMove
     * measures deltas from here, not from the previous event.
     */
    private int mX = 0;

    private int mY = 0;

    /**
     * Set by any move event and read on release to tell a tap from a drag.
     */
    private boolean mIsAssistantMoved = false;

    /**
     * Builds the presenter with this instance as its view and reads the three sizes in pixels
     * once; the no-argument Handler binds to the looper of the constructing thread.
     */
    public FloatAssistant(Activity activity) {
        Logger.d(TAG, "FloatAssistant: ");
        mActivity = activity;
        mPresenter = new FloatAssistantPresenter(this);
        mWindowManager = activity.getWindowManager();
        mDisplayMetrics = new DisplayMetrics();
        mCloseSize = UIUtils.getResources().getDimensionPixelSize(DimenIds.floatCloseSize);
        mAssistantSize = UIUtils.getResources().getDimensionPixelSize(DimenIds.floatAssistantSize);
        mAssistantMargin = UIUtils.getResources().getDimensionPixelSize(DimenIds.floatAssistantMargin);
        mViewController = new FloatViewController(activity);
        mGameService = new GameServiceProxy();
        mMainHandler = new Handler();
    }

    /**
     * Resets the cached menu-visible flag, which saveAssistantMenuViewStatus only ever sets to
     * true.
     */
    public void clearAssistantMenuViewStatus() {
        Logger.d(TAG, "clearAssistantMenuViewStatus: ");
        CacheDataRepo.getInstance().saveIsAssistantMenuViewVisible(false);
    }

    /**
     * Checks run in order: auth flag, cached verified config, user-hidden flag, then the cached
     * showing flag; any failing check returns without posting.
     */
    public void showAssistant() {
        boolean hasLogin = CacheDataRepo.getInstance().getVerifiedConfig() != null;
        boolean isUserHideAssistant = CacheDataRepo.getInstance().isUserHideAssistant();
        Logger.d(TAG, "showAssistant: hasLogin=" + hasLogin
                + " isUserHideAssistant=" + isUserHideAssistant
                + " mHasGetAuth=" + mHasGetAuth);
        if (!mHasGetAuth) {
            Logger.d(TAG, "showAssistant: app no get auth do nothing");
            return;
        }
        if (!hasLogin) {
            Logger.d(TAG, "showAssistant: no verify config not login");
            return;
        }
        if (isUserHideAssistant) {
            Logger.d(TAG, "showAssistant: is user hide assistant");
            return;
        }
        if (CacheDataRepo.getInstance().isShowingAssistant()) {
            Logger.d(TAG, "showAssistant: is showing do nothing");
            return;
        }

        // The show runs 200 ms later, but the showing flag is saved at once, so a second call
        // inside that delay stops at the showing check instead of posting again.
        mMainHandler.postDelayed(mShowAssistantRunnable, 200L);
        CacheDataRepo.getInstance().saveIsShowingAssistant(true);
    }

    public void showAssistantAfterGetAuth() {
        Logger.d(TAG, "showAssistantAfterGetAuth: ");
        mHasGetAuth = true;
        showAssistant();
    }

    /**
     * Needs the auth flag and a verified config like showAssistant; isSavePosition decides whether
     * the icon's current center offset is cached for the next show.
     */
    public void hideAssistant(boolean isSavePosition) {
        boolean hasLogin = CacheDataRepo.getInstance().getVerifiedConfig() != null;
        Logger.d(TAG, "hideAssistant: hasAuth=" + hasLogin
                + " mHasGetAuth=" + mHasGetAuth
                + " isSavePosition=" + isSavePosition);

        if (!mHasGetAuth) {
            Logger.d(TAG, "hideAssistant: app no get auth do nothing");
            return;
        }
        if (!hasLogin) {
            Logger.d(TAG, "hideAssistant: not has auth");
            return;
        }
        if (mAssistantWl == null) {
            Logger.d(TAG, "hideAssistant: mAssistantWl is empty");
            // A first show may still be waiting on the handler; it must not run after this hide.
            mMainHandler.removeCallbacks(mShowAssistantRunnable);
            CacheDataRepo.getInstance().saveIsShowingAssistant(false);
            return;
        }
        // The saved point is the raw center offset; addAssistantViewToWindow clamps its x into the
        // side range on the next show.
        if (isSavePosition) {
            Point point = new Point();
            point.x = mAssistantWl.x;
            point.y = mAssistantWl.y;
            CacheDataRepo.getInstance().saveAssistantPosition(point);
        }
        // Dropping a still-queued show first keeps it from re-adding the windows after this hide
        // is posted.
        mMainHandler.removeCallbacks(mShowAssistantRunnable);
        mMainHandler.post(mHideAssistantRunnable);
        CacheDataRepo.getInstance().saveIsShowingAssistant(false);
    }

    public void hideAssistantAfterLogout() {
        Logger.d(TAG, "hideAssistantAfterLogout: ");
        // The hide must run before the flag is cleared, since hideAssistant returns at once while
        // mHasGetAuth is false.
        hideAssistant(false);
        mHasGetAuth = false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Logger.d(TAG, "onConfigurationChanged: newConfig=" + newConfig);
        if (mAssistantWl == null) {
            Logger.d(TAG, "onConfigurationChanged: mAssistantWl is empty");
            return;
        }
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        Logger.d(TAG, "onConfigurationChanged: widthPixels=" + mDisplayMetrics.widthPixels
                + " heightPixels=" + mDisplayMetrics.heightPixels);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.d(TAG, "onConfigurationChanged: is landscape");
        } else {
            Logger.d(TAG, "onConfigurationChanged: is portrait");
        }

        // Clearing the cached position makes the next show use the default spot, and the icon is
        // moved there now, e.g. width 1080, icon 120, margin 20 gives leftSpace 480 and x = -460.
        CacheDataRepo.getInstance().saveAssistantPosition(null);
        int leftSpace = mDisplayMetrics.widthPixels / 2 - mAssistantSize / 2;
        int leftMaxX = mAssistantMargin - leftSpace;
        mAssistantWl.x = leftMaxX;
        mAssistantWl.y = -(int) (mDisplayMetrics.heightPixels * DEFAULT_Y_HEIGHT_PERCENT);
        // The controller is told of the change before the icon is moved to its new params.
        mViewController.onConfigurationChanged();
        mViewController.updateAssistantView(mAssistantWl);
    }

    public void onDestroy() {
        mMainHandler.removeCallbacks(mShowAssistantRunnable);
        mMainHandler.removeCallbacks(mHideAssistantRunnable);
        mPresenter.detachView();
        mCloseWl = null;
        mAssistantWl = null;
    }

    @Override
    public void onShowWholeIcon() {
        // Restores full width and snaps to the side matching the sign of x, with 0 counted as
        // left; e.g. width 1080, icon 120, margin 20 gives x = 460 on the right or -460 on the
        // left.
        if (mAssistantWl == null) {
            Logger.d(TAG, "onShowWholeIcon: mAssistantWl is empty");
            return;
        }
        Logger.d(TAG, "onShowWholeIcon: mAssistantWl.x=" + mAssistantWl.x);
        int assistantViewSize = mAssistantSize;
        int assistantViewHalfSize = assistantViewSize / 2;
        mAssistantWl.width = assistantViewSize;
        if (mAssistantWl.x > 0) {
            mAssistantWl.x = mDisplayMetrics.widthPixels / 2 - assistantViewHalfSize - mAssistantMargin;
        } else {
            mAssistantWl.x = mAssistantMargin - (mDisplayMetrics.widthPixels / 2 - assistantViewHalfSize);
        }
        mViewController.updateAssistantView(mAssistantWl);
    }

    @Override
    public void onShowHalfIcon() {
        if (mAssistantWl == null) {
            Logger.d(TAG, "onShowHalfIcon: mAssistantWl is empty");
            return;
        }
        Logger.d(TAG, "onShowHalfIcon: mAssistantWl.x=" + mAssistantWl.x);
        int assistantViewHalfSize = mAssistantSize / 2;
        // The window width becomes half the icon size and the center is moved past the screen
        // half-width by half the icon size, e.g. width 1080 and icon 120 give x = 600 or -600.
        mAssistantWl.width = assistantViewHalfSize;
        if (mAssistantWl.x > 0) {
            mAssistantWl.x = mDisplayMetrics.widthPixels / 2 + assistantViewHalfSize;
        } else {
            mAssistantWl.x = -(mDisplayMetrics.widthPixels / 2 + assistantViewHalfSize);
        }
        mViewController.updateAssistantView(mAssistantWl);
    }

    @Override
    public void onClickMenuActivity() {
        // Orientation comes from the last-read metrics; after launching the screen the presenter
        // is asked to fetch activity data for the cached service info.
        boolean isLandscape = isLandscape(mDisplayMetrics);
        Logger.d(TAG, "onClickMenuActivity: isLandscape=" + isLandscape);
        mGameService.launchMenuActivity(mActivity, isLandscape);
        ServiceInfo serviceInfo = CacheDataRepo.getInstance().getServiceInfo();
        mPresenter.getActivity(serviceInfo);
    }

    @Override
    public void onClickMenuGiftBag() {
        // Same pattern as onClickMenuActivity, fetching gift bag data.
        boolean isLandscape = isLandscape(mDisplayMetrics);
        Logger.d(TAG, "onClickMenuGiftBag: isLandscape=" + isLandscape);
        mGameService.launchMenuGiftBag(mActivity, isLandscape);
        ServiceInfo serviceInfo = CacheDataRepo.getInstance().getServiceInfo();
        mPresenter.getGiftBag(serviceInfo);
    }

    @Override
    public void onClickMenuCoupon() {
        // Same pattern as onClickMenuActivity, fetching coupon data.
        boolean isLandscape = isLandscape(mDisplayMetrics);
        Logger.d(TAG, "onClickMenuCoupon: isLandscape=" + isLandscape);
        mGameService.launchMenuCoupon(mActivity, isLandscape);
        ServiceInfo serviceInfo = CacheDataRepo.getInstance().getServiceInfo();
        mPresenter.getCoupon(serviceInfo);
    }

    @Override
    public void onClickFirstActivity() {
        // The only click handler that launches a screen without a presenter fetch.
        boolean isLandscape = isLandscape(mDisplayMetrics);
        Logger.d(TAG, "onClickFirstActivity: isLandscape=" + isLandscape);
        mGameService.launchFirstActivity(mActivity, isLandscape);
    }

    @Override
    public void onClickAccount() {
        // Same pattern as onClickMenuActivity, fetching account info.
        boolean isLandscape = isLandscape(mDisplayMetrics);
        Logger.d(TAG, "onClickAccount: isLandscape=" + isLandscape);
        mGameService.launchAccountInfo(mActivity, isLandscape);
        ServiceInfo serviceInfo = CacheDataRepo.getInstance().getServiceInfo();
        mPresenter.getAccountInfo(serviceInfo);
    }

    @Override
    public void onActionDown(MotionEvent event) {
        // Start of a gesture: this point becomes the base for the first move delta.
        mX = (int) event.getRawX();
        mY = (int) event.getRawY();

        Logger.d(TAG, "onActionDown: windowWidth=" + mDisplayMetrics.widthPixels
                + " windowHeight=" + mDisplayMetrics.heightPixels);
        Logger.d(TAG, "onActionDown: mX=" + mX + " mY=" + mY);
        Logger.d(TAG, "onActionDown: mCloseSize=" + mCloseSize);
        // The close target is parked at horizontal center and a quarter of the height below
        // center; its rect is built from that center and mCloseSize, not from the measured view.
        mCloseWl.x = 0;
        mCloseWl.y = (int) (mDisplayMetrics.heightPixels * DEFAULT_CLOSED_Y_HEIGHT_PERCENT);
        mViewController.updateCloseView(mCloseWl);
        int closeHalfSize = mCloseSize / 2;
        mCloseRect.left = mCloseWl.x - closeHalfSize;
        mCloseRect.top = mCloseWl.y - closeHalfSize;
        mCloseRect.right = mCloseWl.x + closeHalfSize;
        mCloseRect.bottom = mCloseWl.y + closeHalfSize;

        // Area, relative to the screen center, that the assistant's center may move within
        int axisHalfSize = mAssistantSize / 2;
        // E.g. a 1080 x 2000 screen and a 120 px icon give left -480, right 480, top -940 and
        // bottom 940, so the whole icon stays on screen.
        mLegalAreaRect.left = axisHalfSize - mDisplayMetrics.widthPixels / 2;
        mLegalAreaRect.right = mDisplayMetrics.widthPixels / 2 - axisHalfSize;
        mLegalAreaRect.top = axisHalfSize - mDisplayMetrics.heightPixels / 2;
        mLegalAreaRect.bottom = mDisplayMetrics.heightPixels / 2 - axisHalfSize;
        // Cleared so a tap with no move events reads as a tap in onActionUp.
        mIsAssistantMoved = false;
    }

    @Override
    public void onActionMove(MotionEvent event) {
        // Deltas are taken from the last accepted point: when a step would cross a bound, mX or mY
        // is not advanced, so the delta keeps growing and that axis moves again only once the
        // whole jump lands inside, e.g. x at 470 with right bound 480 and a +20 step is rejected.
        int deltaX = (int) event.getRawX() - mX;
        int deltaY = (int) event.getRawY() - mY;
        boolean isLegalX = isLegalX(deltaX);
        boolean isLegalY = isLegalY(deltaY);

        if (isLegalX) {
            mX += deltaX;
            mAssistantWl.x += deltaX;
        }
        if (isLegalY) {
            mY += deltaY;
            mAssistantWl.y += deltaY;
        }
        // The close view is shown and overlap checked only when at least one axis was applied.
        if (isLegalX || isLegalY) {
            mViewController.updateAssistantView(mAssistantWl);
            mViewController.setCloseViewVisible();
            int assistantViewHalfSize = mAssistantSize / 2;
            mAssistantRect.left = mAssistantWl.x - assistantViewHalfSize;
            mAssistantRect.top = mAssistantWl.y - assistantViewHalfSize;
            mAssistantRect.right = mAssistantWl.x + assistantViewHalfSize;
            mAssistantRect.bottom = mAssistantWl.y + assistantViewHalfSize;
            checkOverlap();
        }

        // Set even when both axes were rejected, so such a touch still counts as a drag on
        // release.
        mIsAssistantMoved = true;
    }

    @Override
    public void onActionUp(MotionEvent event) {
        // This flag was last written by checkOverlap during the drag, so releasing over the close
        // target hides the icon.
        boolean isUserHideAssistant = CacheDataRepo.getInstance().isUserHideAssistant();
        Logger.d(TAG, "onActionUp: isUserHideAssistant=" + isUserHideAssistant);
        Logger.d(TAG, "onActionUp: widthPixels=" + mDisplayMetrics.widthPixels
                + " heightPixels=" + mDisplayMetrics.heightPixels);
        if (isUserHideAssistant) {
            Logger.d(TAG, "onActionUp: is need remove assistant about view");
            FullStatisticsManager.getInstance().reportFadeEvent("float_ball_page", "hide_ball");
            hideAssistant(false);
        } else {
            // A release without any move event is a tap and toggles the menu.
            if (!mIsAssistantMoved) {
                Logger.d(TAG, "onActionUp: no move update assistant menu visibility");
                mViewController.updateAssistantMenuViewVisibility();
            } else {
                Logger.d(TAG, "onActionUp: has finish assistant move hide close");
                mViewController.setCloseViewGone();
                // Snaps to the nearer side by the sign of x with the same formulas as
                // onShowWholeIcon, but without resetting the width.
                if (mAssistantWl.x > 0) {
                    mAssistantWl.x = mDisplayMetrics.widthPixels / 2 - mAssistantSize / 2 - mAssistantMargin;
                } else {
                    mAssistantWl.x = mAssistantMargin - (mDisplayMetrics.widthPixels / 2 - mAssistantSize / 2);
                }
                Logger.d(TAG, "onActionUp: mAssistantWl.x=" + mAssistantWl.x);
                mViewController.updateAssistantView(mAssistantWl);
            }
        }
    }

    public void saveAssistantMenuViewStatus() {
        // Only a visible menu is recorded; a hidden menu leaves the cached flag as it was.
        Logger.d(TAG, "saveAssistantMenuViewStatus: isMenuVisible=" + mViewController.isAssistantMenuViewVisible());
        if (mViewController.isAssistantMenuViewVisible()) {
            CacheDataRepo.getInstance().saveIsAssistantMenuViewVisible(true);
        }
    }

    /**
     * Places the icon from the cached position, clamping only x into the side range and taking y
     * as stored; e.g. width 1080, icon 120, margin 20 gives the range -460 to 460, so a saved x of
     * -500 becomes -460 and 300 is kept.
     */
    private void addAssistantViewToWindow() {
        if (mAssistantWl == null) {
            mAssistantWl = new WindowManager.LayoutParams();
            mAssistantWl.gravity = Gravity.CENTER;
            // Touches outside the small window pass on to windows behind it, the window never
            // takes key focus, and it is told about outside touches.
            mAssistantWl.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mAssistantWl.format = PixelFormat.RGBA_8888;
        }
        mAssistantWl.height = mAssistantWl.width = mAssistantSize;
        Point savePosition = CacheDataRepo.getInstance().getAssistantPosition();
        Logger.d(TAG, "addAssistantViewToWindow: position=" + savePosition);
        int leftSpace = mDisplayMetrics.widthPixels / 2 - mAssistantSize / 2;
        int leftMaxX = mAssistantMargin - leftSpace;
        int rightMaxX = leftSpace - mAssistantMargin;
        if (savePosition != null) {
            if (savePosition.x < leftMaxX) {
                mAssistantWl.x = leftMaxX;
            } else {
                mAssistantWl.x = Math.min(savePosition.x, rightMaxX);
            }
            mAssistantWl.y = savePosition.y;
        } else {
            // With no saved position the icon starts at the left side, 30 % of the height above
            // center.
            mAssistantWl.x = leftMaxX;
            mAssistantWl.y = -(int) (mDisplayMetrics.heightPixels * DEFAULT_Y_HEIGHT_PERCENT);
        }
        Logger.d(TAG, "addAssistantViewToWindow: activity=" + mActivity.getClass().getName());
        mViewController.addAssistantView(mAssistantWl, mDisplayMetrics, this);
    }

    /**
     * The close view wraps its content and, unlike the icon, is not told about outside touches;
     * its params are created once and reused.
     */
    private void addCloseViewToWindow() {
        if (mCloseWl == null) {
            mCloseWl = new WindowManager.LayoutParams();
            mCloseWl.gravity = Gravity.CENTER;
            mCloseWl.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mCloseWl.format = PixelFormat.RGBA_8888;
        }
        mCloseWl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mCloseWl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Logger.d(TAG, "addCloseViewToWindow: activity=" + mActivity.getClass().getName());
        mViewController.addCloseView(mCloseWl);
    }

    /**
     * Rect.intersects counts only overlapping area, so rects that just share an edge do not
     * overlap; the flag is rewritten on every accepted move, so dragging away again clears it.
     */
    private void checkOverlap() {
        boolean isUserHideAssistant;
        if (Rect.intersects(mCloseRect, mAssistantRect)) {
            Logger.d(TAG, "checkOverlap: has overlap");
            // The close target is dimmed while the icon is over it.
            mViewController.setCloseViewAlpha(0.5F);
            isUserHideAssistant = true;
        } else {
            mViewController.setCloseViewAlpha(1.0F);
            isUserHideAssistant = false;
        }
        CacheDataRepo.getInstance().saveIsUserHideAssistant(isUserHideAssistant);
    }

    /**
     * Landscape means strictly wider than tall, so a square display counts as portrait; it uses
     * the metrics from the last refresh.
     */
    private boolean isLandscape(DisplayMetrics displayMetrics) {
        Logger.d(TAG, "onClickAccount: widthPixels=" + displayMetrics.widthPixels
                + " heightPixels=" + displayMetrics.heightPixels);
        return displayMetrics.widthPixels > displayMetrics.heightPixels;
    }

    /**
     * Tests the candidate center, current x plus delta, against inclusive bounds.
     */
    private boolean isLegalX(int deltaX) {
        int x = mAssistantWl.x + deltaX;
        return mLegalAreaRect.left <= x && x <= mLegalAreaRect.right;
    }

    /**
     * Same test as isLegalX on the vertical bounds.
     */
    private boolean isLegalY(int deltaY) {
        int y = mAssistantWl.y + deltaY;
        return mLegalAreaRect.top <= y && y <= mLegalAreaRect.bottom;
    }

    /**
     * No cached account info finishes the activity; otherwise the nickname is set, and an avatar
     * is loaded only when its string starts with "http".
     */
    private void setAccountInfo() {
        AccountInfoDto accountInfoDto = CacheDataRepo.getInstance().getAccountInfo();
        if (accountInfoDto == null) {
            Logger.d(TAG, "setAccountInfo: cache data repo abnormal finish");
            mActivity.finish();
            return;
        }
        Logger.d(TAG, "setAccountInfo:accountInfoDto=" + accountInfoDto);
        mViewController.setAccountNickname(accountInfoDto.getNickname());
        String avator = accountInfoDto.getAvator();
        if (TextUtils.isEmpty(avator) || !avator.startsWith("http")) {
            return;
        }
        String fileName = FileUtils.getFileName(avator);
        File file = FileUtils.getAvatarCacheFile(fileName);
        Logger.d(TAG, "setAccountInfo:fileName=" + fileName + " file=" + file);
        // A non-null cache file is decoded directly; otherwise the presenter downloads the avatar
        // and the result arrives in downloadAvatarSuccess.
        if (file != null) {
            setAvatar(file);
        } else {
            mPresenter.downloadAvatar(avator, fileName);
        }
    }

    /**
     * The stream is closed by try-with-resources; any exception while opening or decoding is only
     * logged.
     */
    private void setAvatar(File file) {
        try (InputStream inputStream = new FileInputStream(file)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            mViewController.setAccountAvatar(bitmap);
        } catch (Exception e) {
            Logger.e(TAG, "setAvatar: Exception->", e);
        }
    }

    @Override
    public void downloadAvatarError(ErrorInfo errorInfo) {
        Logger.d(TAG, "downloadAvatarError: errorInfo=" + errorInfo);
    }

    @Override
    public void downloadAvatarSuccess(File file) {
        Logger.d(TAG, "downloadAvatarSuccess: ");
        setAvatar(file);
    }

    /**
     * Only the first activity in the cached list is used; an empty list sets the cover to null,
     * while an empty cover string returns without touching the view.
     */
    private void setFirstActivity() {
        List<ActivityDto> activityList = CacheDataRepo.getInstance().getActivityList();
        if (activityList.isEmpty()) {
            Logger.d(TAG, "setFirstActivity: activityList is empty");
            mViewController.setFirstActivityCover(null);
            return;
        }
        final ActivityDto firstActivity = activityList.get(0);
        Logger.d(TAG, "setFirstActivity: firstActivity=" + firstActivity);
        String cover = firstActivity.getCover();
        if (TextUtils.isEmpty(cover)) {
            return;
        }
        String fileName = FileUtils.getFileName(cover);
        File file = FileUtils.getCoverCacheFile(fileName);
        Logger.d(TAG, "setFirstActivity: fileName=" + fileName + " file=" + file);
        // A non-null cache file is decoded now; otherwise the presenter downloads the cover and
        // the result arrives in downloadActivityCoverSuccess.
        if (file != null) {
            setCover(file);
        } else {
            mPresenter.downloadActivityCover(cover, fileName);
        }
    }

    /**
     * Same pattern as setAvatar, passing the decoded bitmap to the first-activity cover.
     */
    private void setCover(File file) {
        try (InputStream inputStream = new FileInputStream(file)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            mViewController.setFirstActivityCover(bitmap);
        } catch (Exception e) {
            Logger.e(TAG, "setCover: Exception->", e);
        }
    }

    @Override
    public void downloadActivityCoverError(ErrorInfo errorInfo) {
        Logger.d(TAG, "downloadActivityCoverError: errorInfo=" + errorInfo);
    }

    @Override
    public void downloadActivityCoverSuccess(File file) {
        Logger.d(TAG, "downloadActivityCoverSuccess: ");
        setCover(file);
    }
}
