/*
 * Shows a draggable floating assistant icon over an Activity, with a popup menu beside it and a
 * close target with a hint strip, each added as its own window through the Activity's
 * WindowManager. The host supplies the layout params through addAssistantView, addCloseView and
 * the update methods, and receives touches, clicks and icon-state changes through
 * FloatAssistantListener. After a touch ends, a view is added or the configuration changes, a
 * delayed handler callback turns the icon into a translucent half icon if the menu is hidden.
 * mAssistantState (0 whole, 1 half) and mHalfIconPosition (0 when the icon's x is negative, else
 * 1) tie the touch, menu and red-dot logic together. The remove methods detach the views and null
 * them, so the next add inflates fresh views.
 */
package com.zenlalio.account.view.assistant.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.account.utils.ViewClipUtils;
import com.zenlalio.sdk.common.utils.DimenIds;
import com.zenlalio.sdk.common.utils.DrawableIds;
import com.zenlalio.sdk.common.utils.LayoutResIds;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.AssistantViewIds;
import com.zenlalio.sdk.statistics.StatisticsStrategy;

import java.util.HashMap;

/**
 * One instance serves one Activity. Views are inflated lazily on the first add call, and
 * everything must run on the thread that built the controller, because the Handler is bound to
 * that thread's Looper.
 */
public class FloatViewController {
    private static final String TAG = "FloatViewController";
    // delay time to hide float icon
    private static final long DELAY_MILLIS = 3000;
    private final Activity mActivity;
    private final WindowManager mWindowManager;
    private View mFloatAssistantView;
    private View mFloatAssistantMenuView;
    private View mFloatCloseView;
    private View mFloatCloseHintView;
    /**
     * Built from the icon's params on every position update, so the menu follows the icon; it
     * stays null until addAssistantView gets non-null params.
     */
    private WindowManager.LayoutParams mAssistantMenuWl;
    /**
     * Copy of the close view's params with full width and a y shifted down by mCloseSize; it is
     * rebuilt in addCloseView and updateCloseView.
     */
    private WindowManager.LayoutParams mCloseHintWl;
    /**
     * Only one of the two icon red dots is shown at a time; updateAssistantRedDotVisibility
     * chooses the side from mHalfIconPosition.
     */
    private View mVAssistantRedDotLeft;
    private View mVAssistantRedDotRight;
    private View mVCouponRedDot;
    private View mVGiftBagRedDot;
    private View mVActivityRedDot;
    private TextView mTvAccountNickname;
    private ImageView mIvAccountAvatar;
    private ImageView mIvGameActivityCover;
    private TextView mTvGameActivityExpireRemark;

    /**
     * menu show start time
     */
    private long mMenuStartShowTime;

    private FloatAssistantListener mAssistantListener;
    /**
     * 1 means the half icon is showing. In that state ACTION_MOVE is not forwarded, and a tap
     * through updateAssistantMenuViewVisibility restores the whole icon instead of toggling the
     * menu.
     */
    private int mAssistantState = 0;
    // 0(left state) 1(right state)
    private int mHalfIconPosition = 0;
    /**
     * The no-arg Handler uses the Looper of the constructing thread, so mHideHalfRunnable runs
     * there.
     */
    private final Handler mMainHandler;
    /**
     * The sizes below are pixel values read once from dimension resources; they are final and are
     * not re-read in onConfigurationChanged.
     */
    private final int mCloseSize;
    private final int mAssistantSize;
    private final int mAssistantMenuWidth;
    private final int mAssistantMenuHeight;
    private final int mAssistantMargin;

    /**
     * Posted by addHideHalfRunnable and cancelled by removeHideHalfRunnable. Running it switches
     * the icon to its half state.
     */
    private final Runnable mHideHalfRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, "mHideHalfRunnable: run");
            updateAssistantIcon(true);
        }
    };

    /**
     * Last raw screen coordinates of the touch, set on ACTION_DOWN and advanced by checkActionMove
     * only when the position really changes.
     */
    private int mX = 0;
    private int mY = 0;

    public FloatViewController(Activity activity) {
        mActivity = activity;
        mWindowManager = activity.getWindowManager();
        mCloseSize = UIUtils.getResources().getDimensionPixelSize(DimenIds.floatCloseSize);
        mAssistantSize = UIUtils.getResources().getDimensionPixelSize(DimenIds.floatAssistantSize);
        mAssistantMenuWidth = UIUtils.getResources().getDimensionPixelSize(DimenIds.floatAssistantMenuWidth);
        mAssistantMenuHeight = UIUtils.getResources().getDimensionPixelSize(DimenIds.floatAssistantMenuHeight);
        mAssistantMargin = UIUtils.getResources().getDimensionPixelSize(DimenIds.floatAssistantMargin);
        mMainHandler = new Handler();
    }

    /**
     * Schedules the half-icon switch only while the menu is hidden, so an open menu keeps the
     * whole icon. Posting does not cancel an earlier pending post of the same runnable; callers
     * that need a single pending run call removeHideHalfRunnable first.
     */
    private void addHideHalfRunnable() {
        Logger.debug(TAG, "addHideHalfRunnable: ");
        // The null check covers calls that come before inflation or after removeAssistantView.
        if (mFloatAssistantMenuView != null && mFloatAssistantMenuView.getVisibility() == View.GONE) {
            Logger.debug(TAG, "addHideHalfRunnable: menu hide start delay hide");
            mMainHandler.postDelayed(mHideHalfRunnable, DELAY_MILLIS);
        }
    }

    /**
     * A non-null window token means the view is already attached. Updating its layout in that case
     * avoids the IllegalStateException that WindowManager.addView throws for a view that was
     * already added.
     */
    private void addViewToWindowManager(View view, WindowManager.LayoutParams lp) {
        Logger.debug(TAG, "addViewToWindowManager: view=" + view.getClass().getSimpleName());
        if (view.getWindowToken() != null) {
            Logger.debug(TAG, "addViewToWindowManager: has add view, update view");
            mWindowManager.updateViewLayout(view, lp);
            return;
        }
        Logger.debug(TAG, "addViewToWindowManager: add view");
        mWindowManager.addView(view, lp);
    }

    /**
     * Moves are compared in whole pixels. Example: after a down at (100,200), a move at
     * (100.4,200.7) truncates to (100,200) and returns false, and a move at (103,200) returns true
     * and stores 103 as the new mX.
     */
    private boolean checkActionMove(MotionEvent event) {
        boolean isMove = false;
        int newX = (int) event.getRawX();
        int newY = (int) event.getRawY();
        int deltaX = newX - mX;
        int deltaY = newY - mY;
        if (deltaX != 0 || deltaY != 0) {
            isMove = true;
        }
        if (isMove) {
            mX = newX;
            mY = newY;
        }
        return isMove;
    }

    private void inflateAssistantView(FloatAssistantListener listener) {
        mFloatAssistantView = LayoutInflater.from(mActivity).inflate(LayoutResIds.viewFloatAssistant, null);
        // Returns false in every case, so the view's own touch handling still runs after this
        // listener.
        mFloatAssistantView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing hides the icon's red dots and cancels any pending half switch,
                        // so the icon stays whole while it is held.
                        setAssistantRedDotGone();
                        // remove hide half callback
                        removeHideHalfRunnable();
                        listener.onActionDown(event);
                        // store current x y
                        mX = (int) event.getRawX();
                        mY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // when touch move, hide menu view
                        if (checkActionMove(event)) {
                            setAssistantMenuViewGone();
                            // when is whole icon, icon is moving
                            if (mAssistantState != 1) {
                                listener.onActionMove(event);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The listener runs first, then the half switch is scheduled and the
                        // icon's red dots are recomputed; the menu is still hidden at that point,
                        // so both steps act on it.
                        listener.onActionUp(event);
                        // when touch up, add delay hide half runnable
                        addHideHalfRunnable();
                        updateAssistantRedDotVisibility();
                        break;
                    // WindowManager sends ACTION_OUTSIDE only when the icon's params carry
                    // FLAG_WATCH_OUTSIDE_TOUCH; the menu is closed before the dots are recomputed
                    // so they can reappear.
                    case MotionEvent.ACTION_OUTSIDE:
                        setAssistantMenuViewGone();
                        updateAssistantRedDotVisibility();
                        // when touch outside, add delay hide half runnable
                        addHideHalfRunnable();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // The menu starts GONE. That visibility is what addHideHalfRunnable, the red-dot logic and
        // the toggle in updateAssistantMenuViewVisibility test.
        mFloatAssistantMenuView = LayoutInflater.from(mActivity).inflate(LayoutResIds.viewFloatAssistantMenu, null);
        mFloatAssistantMenuView.setVisibility(View.GONE);

        // Kept for the icon-state callbacks in updateAssistantIcon. The touch and click listeners
        // capture the parameter directly instead.
        mAssistantListener = listener;

        mVAssistantRedDotLeft = mFloatAssistantView.findViewById(AssistantViewIds.assistantRedDotLeft);
        mVAssistantRedDotRight = mFloatAssistantView.findViewById(AssistantViewIds.assistantRedDotRight);
        mVCouponRedDot = mFloatAssistantMenuView.findViewById(AssistantViewIds.couponRedDot);
        mVGiftBagRedDot = mFloatAssistantMenuView.findViewById(AssistantViewIds.giftBagRedDot);
        mVActivityRedDot = mFloatAssistantMenuView.findViewById(AssistantViewIds.activityRedDot);

        // If addCloseView has not run yet, mFloatCloseView is null and this call only logs,
        // leaving the dots as the layout set them.
        updateAssistantRedDotVisibility();

        TextView tvCoupon = mFloatAssistantMenuView.findViewById(AssistantViewIds.menuCoupon);
        tvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read before the listener runs, so is_read reports the state at click
                // time: "0" while the dot is showing, "1" when it is not.
                boolean showRedDot = CacheDataRepo.getInstance().isShowCouponRedDot();
                HashMap<String, String> params = new HashMap<>();
                params.put("is_read", showRedDot ? "0" : "1");
                FullStatisticsManager.getInstance()
                        .reportClickWidgetEvent("flap_ball_page", "coupon", params);
                listener.onClickMenuCoupon();
                // Refreshed after the listener because the listener may change the cached red-dot
                // flags.
                updateMenuRedDotVisibility();
            }
        });
        TextView tvGiftBag = mFloatAssistantMenuView.findViewById(AssistantViewIds.menuGiftBag);
        tvGiftBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showRedDot = CacheDataRepo.getInstance().isShowGiftBagRedDot();
                HashMap<String, String> params = new HashMap<>();
                params.put("is_read", showRedDot ? "0" : "1");
                FullStatisticsManager.getInstance()
                        .reportClickWidgetEvent("flap_ball_page", "gift_bag", params);
                listener.onClickMenuGiftBag();
                updateMenuRedDotVisibility();
            }
        });
        TextView tvActivity = mFloatAssistantMenuView.findViewById(AssistantViewIds.menuActivity);
        tvActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showRedDot = CacheDataRepo.getInstance().isShowActivityRedDot();
                HashMap<String, String> params = new HashMap<>();
                params.put("is_read", showRedDot ? "0" : "1");
                FullStatisticsManager.getInstance()
                        .reportClickWidgetEvent("flap_ball_page", "activity", params);
                listener.onClickMenuActivity();
                updateMenuRedDotVisibility();
            }
        });
        LinearLayout llAccountInfo = mFloatAssistantMenuView.findViewById(AssistantViewIds.accountInfoContainer);
        llAccountInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullStatisticsManager.getInstance()
                        .reportClickWidgetEvent("flap_ball_page", "my_info");
                listener.onClickAccount();
            }
        });
        RelativeLayout rlActivityInfo = mFloatAssistantMenuView.findViewById(AssistantViewIds.gameFirstActivityContainer);
        rlActivityInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullStatisticsManager.getInstance()
                        .reportClickWidgetEvent("flap_ball_page", "first_activity");
                listener.onClickFirstActivity();
            }
        });

        ViewClickHookUtils.hookViewClick(tvCoupon);
        ViewClickHookUtils.hookViewClick(tvGiftBag);
        ViewClickHookUtils.hookViewClick(tvActivity);
        ViewClickHookUtils.hookViewClick(llAccountInfo);
        ViewClickHookUtils.hookViewClick(rlActivityInfo);

        mTvAccountNickname = mFloatAssistantMenuView.findViewById(AssistantViewIds.accountNickname);
        mIvAccountAvatar = mFloatAssistantMenuView.findViewById(AssistantViewIds.accountAvatar);
        // The avatar is clipped to a circle once here; setAccountAvatar only swaps the bitmap.
        ViewClipUtils.clipToCircleStyle(mIvAccountAvatar);
        mTvGameActivityExpireRemark = mFloatAssistantMenuView.findViewById(AssistantViewIds.gameActivityExpireRemark);
        mIvGameActivityCover = mFloatAssistantMenuView.findViewById(AssistantViewIds.gameActivityCover);
        // The corner radius comes from a dimension resource, so the cover's rounding scales with
        // density.
        int radius = UIUtils.getResources().getDimensionPixelSize(DimenIds.floatActivityRadius);
        ViewClipUtils.clipToRoundStyle(mIvGameActivityCover, radius);
    }

    /**
     * Both close views start GONE and are shown together by setCloseViewVisible. Until then,
     * updateAssistantRedDotVisibility treats the close view as hidden.
     */
    private void inflateCloseView() {
        mFloatCloseView = LayoutInflater.from(mActivity).inflate(LayoutResIds.viewFloatClose, null);
        mFloatCloseView.setVisibility(View.GONE);

        mFloatCloseHintView = LayoutInflater.from(mActivity).inflate(LayoutResIds.viewFloatCloseHint, null);
        mFloatCloseHintView.setVisibility(View.GONE);
    }

    private void removeHideHalfRunnable() {
        Logger.debug(TAG, "removeHideHalfRunnable: ");
        mMainHandler.removeCallbacks(mHideHalfRunnable);
    }

    /**
     * removeViewImmediate detaches synchronously. A view with no window token is skipped, because
     * WindowManager throws IllegalArgumentException for a view it does not hold.
     */
    private void removeViewFromWindowManager(View view) {
        Logger.debug(TAG, "removeViewFromWindowManager: view=" + view.getClass().getSimpleName());
        if (view.getWindowToken() == null) {
            Logger.debug(TAG, "removeViewFromWindowManager: token empty, do nothing");
        } else {
            Logger.debug(TAG, "removeViewFromWindowManager: remove view");
            mWindowManager.removeViewImmediate(view);
        }
    }

    /**
     * The exposure event fires only when StatisticsStrategy accepts the time span since the menu
     * was shown. The start time is reset to 0 either way, so a later call with no new show passes
     * 0 as the start.
     */
    private void reportAssistantMenuExposure() {
        long currentTime = System.currentTimeMillis();
        if(StatisticsStrategy.isNeedExposure(mMenuStartShowTime, currentTime)) {
            FullStatisticsManager.getInstance()
                    .reportExposureWidgetEvent("flap_ball_page", "flap_menus");
        }
        mMenuStartShowTime = 0;
    }

    /**
     * Acts only when the menu is visible, so each showing of the menu is reported at most once.
     */
    private void setAssistantMenuViewGone() {
        if (isAssistantMenuViewVisible()) {
            mFloatAssistantMenuView.setVisibility(View.GONE);
            reportAssistantMenuExposure();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the dots' space in the icon layout, so the icon does not
     * shift.
     */
    private void setAssistantRedDotGone() {
        mVAssistantRedDotLeft.setVisibility(View.INVISIBLE);
        mVAssistantRedDotRight.setVisibility(View.INVISIBLE);
    }

    /**
     * update assistant menu view layout params
     * !!! must call after update assistantWl
     *
     * @param assistantWl assistant layout params
     */
    private void updateAssistantMenuViewLayoutParams(WindowManager.LayoutParams assistantWl) {
        // copyFrom brings over the icon's window type, flags and gravity, and the width and height
        // are then overridden with the menu's own size.
        mAssistantMenuWl.copyFrom(assistantWl);
        mAssistantMenuWl.width = mAssistantMenuWidth;
        mAssistantMenuWl.height = mAssistantMenuHeight;
        Logger.debug(TAG, "updateAssistantMenuViewLayoutParams: assistantWl.x=" + assistantWl.x);

        // The offsets are half the icon, the margin and half the menu. Example: with icon 48,
        // margin 8 and menu width 200, an icon at x=-300 puts the menu at -300+24+8+100=-168, and
        // an icon at x=300 puts it at 300-24-8-100=168.
        final int iconHalfSize = mAssistantSize / 2;
        final int menuHalfWidth = mAssistantMenuWidth / 2;
        final int menuHalfHeight = mAssistantMenuHeight / 2;
        if (assistantWl.x < 0) {
            mAssistantMenuWl.x = assistantWl.x + iconHalfSize + mAssistantMargin + menuHalfWidth;
            //store half left
            mHalfIconPosition = 0;
        } else {
            mAssistantMenuWl.x = assistantWl.x - iconHalfSize - mAssistantMargin - menuHalfWidth;
            //store half right
            mHalfIconPosition = 1;
        }
        // Example with menu height 120 and icon 48: an icon at y=-400 gives -400+60-24=-364, and
        // an icon at y=400 gives 400-60+24=364, moving the menu toward the screen edge the icon is
        // near.
        if (assistantWl.y < 0) {
            mAssistantMenuWl.y = assistantWl.y + menuHalfHeight - iconHalfSize;
        } else {
            mAssistantMenuWl.y = assistantWl.y - menuHalfHeight + iconHalfSize;
        }
    }

    /**
     * Both the menu and the close view must be inflated, or this only logs. A dot is shown only
     * while the menu and the close view are both gone and at least one cached flag is true.
     * Position 0 shows the right dot and position 1 the left dot.
     */
    private void updateAssistantRedDotVisibility() {
        if (mFloatAssistantMenuView != null && mFloatCloseView != null) {
            boolean isShowCouponRedDot = CacheDataRepo.getInstance().isShowCouponRedDot();
            boolean isShowGiftBagRedDot = CacheDataRepo.getInstance().isShowGiftBagRedDot();
            boolean isShowActivityRedDot = CacheDataRepo.getInstance().isShowActivityRedDot();
            boolean isMenuViewGone = mFloatAssistantMenuView.getVisibility() == View.GONE;
            boolean isCloseViewGone = mFloatCloseView.getVisibility() == View.GONE;
            Logger.debug(TAG, "updateAssistantRedDotVisibility: isShowCouponRedDot=" + isShowCouponRedDot
                    + " isShowGiftBagRedDot=" + isShowGiftBagRedDot
                    + " isShowActivityRedDot=" + isShowActivityRedDot
                    + " isMenuGone=" + isMenuViewGone
                    + " isCloseGone=" + isCloseViewGone);
            // menu and close view gone
            // red dot visible, mean have new message
            View vHide;
            if (isMenuViewGone && isCloseViewGone &&
                    (isShowCouponRedDot || isShowGiftBagRedDot || isShowActivityRedDot)
            ) {
                //right iv
                if (mHalfIconPosition != 1) {
                    mVAssistantRedDotRight.setVisibility(View.VISIBLE);
                    vHide = mVAssistantRedDotLeft;
                } else {
                    mVAssistantRedDotLeft.setVisibility(View.VISIBLE);
                    vHide = mVAssistantRedDotRight;
                }
            } else {
                mVAssistantRedDotLeft.setVisibility(View.INVISIBLE);
                vHide = mVAssistantRedDotRight;
            }

            // vHide is the dot not chosen in each branch, so at most one icon dot is visible
            // afterwards; in the else branch both end up INVISIBLE.
            vHide.setVisibility(View.INVISIBLE);
        } else {
            Logger.debug(TAG, "updateAssistantRedDotVisibility: mFloatAssistantMenuView="
                    + mFloatAssistantMenuView + " or mFloatCloseView=" + mFloatCloseView + " return");
        }

    }

    /**
     * There are no null checks here, so the menu must already be inflated. Each menu dot mirrors
     * its cached flag directly.
     */
    private void updateMenuRedDotVisibility() {
        final boolean isShowCouponRedDot = CacheDataRepo.getInstance().isShowCouponRedDot();
        final boolean isShowGiftBagRedDot = CacheDataRepo.getInstance().isShowGiftBagRedDot();
        final boolean isShowActivityRedDot = CacheDataRepo.getInstance().isShowActivityRedDot();

        Logger.debug(TAG, "setMenuRedDotVisible: isShowCouponRedDot=" + isShowCouponRedDot
                + " isShowGiftBagRedDot=" + isShowGiftBagRedDot
                + " isShowActivityRedDot=" + isShowActivityRedDot);

        mVCouponRedDot.setVisibility(isShowCouponRedDot ? View.VISIBLE : View.INVISIBLE);
        mVGiftBagRedDot.setVisibility(isShowGiftBagRedDot ? View.VISIBLE : View.INVISIBLE);
        mVActivityRedDot.setVisibility(isShowActivityRedDot ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The listener is used only when the views are first inflated; a different listener passed
     * later is ignored until removeAssistantView nulls the views. With null params, the views are
     * inflated but nothing is added.
     */
    public void addAssistantView(WindowManager.LayoutParams assistantWl, DisplayMetrics dm,
                                 FloatAssistantListener listener) {
        // if not inflate view, inflate assistant view
        if (mFloatAssistantView == null) {
            inflateAssistantView(listener);
        }
        if (assistantWl != null) {
            addViewToWindowManager(mFloatAssistantView, assistantWl);

            // The params object is reused across calls and reset to null only by
            // removeAssistantView.
            if (mAssistantMenuWl == null) {
                mAssistantMenuWl = new WindowManager.LayoutParams();
            }
            // must call after layout position init
            updateAssistantMenuViewLayoutParams(assistantWl);
            // The menu window is added while still GONE, so it exists in the window stack and only
            // its visibility changes afterwards.
            addViewToWindowManager(mFloatAssistantMenuView, mAssistantMenuWl);

            // if last time assistant menu is visible
            if (CacheDataRepo.getInstance().isAssistantMenuViewVisible()) {
                Logger.debug(TAG, "addAssistantView: assistant menu view last time visible update this time");
                updateAssistantMenuViewVisibility();
            }
            // when add view, add delay hide half runnable
            addHideHalfRunnable();
        }
    }

    /**
     * The hint window is placed mCloseSize below the close view and spans the full width. The same
     * derivation is repeated in updateCloseView.
     */
    public void addCloseView(WindowManager.LayoutParams closeWl) {
        // if not inflate view, inflate close view
        if (mFloatCloseView == null) {
            inflateCloseView();
        }
        if (closeWl != null) {
            addViewToWindowManager(mFloatCloseView, closeWl);
            if (mCloseHintWl == null) {
                mCloseHintWl = new WindowManager.LayoutParams();
            }
            mCloseHintWl.copyFrom(closeWl);
            mCloseHintWl.width = WindowManager.LayoutParams.MATCH_PARENT;
            mCloseHintWl.y = closeWl.y + mCloseSize;
            addViewToWindowManager(mFloatCloseHintView, mCloseHintWl);
        }
    }

    /**
     * Returns false before inflation and after removeAssistantView, because the menu reference is
     * null then.
     */
    public boolean isAssistantMenuViewVisible() {
        return mFloatAssistantMenuView != null && mFloatAssistantMenuView.getVisibility() == View.VISIBLE;
    }

    /**
     * The menu is hidden first so the red-dot check sees it gone. The icon is reset to whole, and
     * any pending switch is cancelled before exactly one new one is posted.
     */
    public void onConfigurationChanged() {
        // because float window size changed, hide menu view, update red dot
        setAssistantMenuViewGone();
        updateAssistantRedDotVisibility();
        // update size or half rotation
        updateAssistantIcon(false);
        // remove hide half callback
        removeHideHalfRunnable();
        // when screen rotation, add delay hide half runnable
        addHideHalfRunnable();
    }

    /**
     * The views are nulled so the next addAssistantView inflates again. The pending half switch is
     * cancelled only if the icon was attached. mAssistantState and mHalfIconPosition keep their
     * values.
     */
    public void removeAssistantView() {
        Logger.debug(TAG, "removeAssistantView:");
        if (mFloatAssistantView != null && mFloatAssistantView.getWindowToken() != null && mWindowManager != null) {
            Logger.debug(TAG, "removeAssistantView: remove view");
            removeViewFromWindowManager(mFloatAssistantView);
            // remove delay hide half icon
            removeHideHalfRunnable();
        }
        mFloatAssistantView = null;
        // remove menu view
        if (mFloatAssistantMenuView != null && mFloatAssistantMenuView.getWindowToken() != null && mWindowManager != null) {
            Logger.debug(TAG, "removeAssistantView: remove menu view");
            removeViewFromWindowManager(mFloatAssistantMenuView);
        }
        mFloatAssistantMenuView = null;
        mAssistantMenuWl = null;
    }

    /**
     * The views and params are nulled, so addCloseView must run again before setCloseViewAlpha,
     * setCloseViewGone, setCloseViewVisible or updateCloseView is used.
     */
    public void removeCloseView() {
        Logger.debug(TAG, "removeCloseView:");
        if (mFloatCloseView != null && mFloatCloseView.getWindowToken() != null && mWindowManager != null) {
            Logger.debug(TAG, "removeCloseView: remove view");
            removeViewFromWindowManager(mFloatCloseView);
        }
        mFloatCloseView = null;
        // remove close hint view
        if (mFloatCloseHintView != null && mFloatCloseHintView.getWindowToken() != null && mWindowManager != null) {
            Logger.debug(TAG, "removeCloseView: remove hint view");
            removeViewFromWindowManager(mFloatCloseHintView);
        }
        mFloatCloseHintView = null;
        mCloseHintWl = null;
    }

    /**
     * Before inflation the call does nothing; a null bitmap clears the image.
     */
    public void setAccountAvatar(Bitmap bitmap) {
        if (mIvAccountAvatar != null) {
            mIvAccountAvatar.setImageBitmap(bitmap);
        }
    }

    /**
     * A null or empty nickname leaves the current text unchanged.
     */
    public void setAccountNickname(String nickname) {
        if (!TextUtils.isEmpty(nickname) && mTvAccountNickname != null) {
            mTvAccountNickname.setText(nickname);
        }
    }

    /**
     * Requires addCloseView to have run; there is no null check.
     */
    public void setCloseViewAlpha(float alpha) {
        mFloatCloseView.setAlpha(alpha);
    }

    /**
     * Only the close view's visibility is tested, and the hint follows it because the two always
     * change together here.
     */
    public void setCloseViewGone() {
        if (mFloatCloseView.getVisibility() == View.VISIBLE) {
            mFloatCloseView.setVisibility(View.GONE);
            mFloatCloseHintView.setVisibility(View.GONE);
        }
    }

    public void setCloseViewVisible() {
        if (mFloatCloseView.getVisibility() == View.GONE) {
            mFloatCloseView.setVisibility(View.VISIBLE);
            mFloatCloseHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored until the menu has been inflated.
     */
    public void setFirstActivityCover(Bitmap bitmap) {
        if (mIvGameActivityCover == null) {
            return;
        }
        mIvGameActivityCover.setImageBitmap(bitmap);
    }

    /**
     * An empty or null remark hides the line instead of showing blank text.
     */
    public void setFirstActivityExpireRemark(String expireRemark) {
        if (mTvGameActivityExpireRemark == null) {
            return;
        }
        if (!TextUtils.isEmpty(expireRemark)) {
            mTvGameActivityExpireRemark.setVisibility(View.VISIBLE);
            mTvGameActivityExpireRemark.setText(expireRemark);
        } else {
            mTvGameActivityExpireRemark.setVisibility(View.GONE);
        }
    }

    /**
     * The icon view is looked up on every call. The listener is notified even when the state does
     * not change. mHalfIconPosition 1 selects the half-left drawable and 0 selects the half-right
     * drawable.
     */
    public void updateAssistantIcon(boolean isEdge) {
        String logMessage = "";
        if (mFloatAssistantView != null) {
            final ImageView ivAssistantIcon = mFloatAssistantView.findViewById(AssistantViewIds.assistantIcon);
            // set half icon
            if (isEdge) {
                mAssistantState = 1;
                ivAssistantIcon.setAlpha(0.5f);
                ivAssistantIcon.setImageResource(mHalfIconPosition == 1 ?
                        DrawableIds.floatAssistantHalfLeft : DrawableIds.floatAssistantHalfRight);
                // notify listener
                if (mAssistantListener != null) {
                    mAssistantListener.onShowHalfIcon();
                }
            }
            // set whole icon
            else {
                mAssistantState = 0;
                ivAssistantIcon.setAlpha(1.0f);
                ivAssistantIcon.setImageResource(DrawableIds.floatAssistantIcon);
                // notify listener
                if (mAssistantListener != null) {
                    mAssistantListener.onShowWholeIcon();
                }
            }
            logMessage = "updateAssistantIconSize: after ivAssistantIcon=" + ivAssistantIcon.getWidth();
        } else {
            logMessage = "updateAssistantIconSize: mFloatAssistantView is empty return";
        }
        Logger.debug(TAG, logMessage);
    }

    /**
     * In the half state, one tap restores the whole icon and reports sleep_ball without opening
     * the menu. In the whole state, each call reports awake_ball and toggles the menu.
     */
    public void updateAssistantMenuViewVisibility() {
        //half icon status, switch to whole icon status
        if (mAssistantState == 1) {
            updateAssistantIcon(false);
            FullStatisticsManager.getInstance()
                    .reportClickWidgetEvent("float_ball_page",
                            "sleep_ball");
        } else {
            FullStatisticsManager.getInstance()
                    .reportClickWidgetEvent("float_ball_page",
                            "awake_ball");
            if (mFloatAssistantMenuView.getVisibility() == View.GONE) {
                mFloatAssistantMenuView.setVisibility(View.VISIBLE);
                // Marks the start of the exposure span that reportAssistantMenuExposure measures
                // when the menu closes.
                mMenuStartShowTime = System.currentTimeMillis();
                updateMenuRedDotVisibility();
            } else {
                mFloatAssistantMenuView.setVisibility(View.GONE);
                reportAssistantMenuExposure();
            }
        }
    }

    /**
     * addAssistantView must have created mAssistantMenuWl first. Each move also recomputes
     * mHalfIconPosition, so the side can flip while the icon is dragged.
     */
    public void updateAssistantView(WindowManager.LayoutParams assistantWl) {
        if (mFloatAssistantView != null && assistantWl != null) {
            mWindowManager.updateViewLayout(mFloatAssistantView, assistantWl);
            // update assistant menu status
            updateAssistantMenuViewLayoutParams(assistantWl);
            mWindowManager.updateViewLayout(mFloatAssistantMenuView, mAssistantMenuWl);
        }
    }

    /**
     * Needs mCloseHintWl from addCloseView. The hint keeps full width and stays mCloseSize below
     * the close view.
     */
    public void updateCloseView(WindowManager.LayoutParams closeWl) {
        if (mFloatCloseView != null && closeWl != null) {
            mWindowManager.updateViewLayout(mFloatCloseView, closeWl);
            mCloseHintWl.copyFrom(closeWl);
            mCloseHintWl.width = WindowManager.LayoutParams.MATCH_PARENT;
            mCloseHintWl.y = closeWl.y + mCloseSize;
            mWindowManager.updateViewLayout(mFloatCloseHintView, mCloseHintWl);
        }
    }


    /**
     * Touch callbacks come from the icon's touch listener, the icon-state callbacks from
     * updateAssistantIcon, and the click callbacks from the menu items after their statistics
     * event is sent.
     */
    public interface FloatAssistantListener {
        /**
         * when press assistant view down
         *
         * @param event motion event
         */
        void onActionDown(MotionEvent event);

        /**
         * when drag assistant view move
         *
         * @param event motion event
         */
        void onActionMove(MotionEvent event);

        /**
         * when leave assistant view up
         *
         * @param event motion event
         */
        void onActionUp(MotionEvent event);

        /**
         * when assistant view show half
         */
        void onShowHalfIcon();

        /**
         * when assistant view show whole icon
         */
        void onShowWholeIcon();

        /**
         * Called after the "my_info" click is reported.
         */
        void onClickAccount();

        void onClickFirstActivity();

        /**
         * The menu item callbacks below are followed by a refresh of the menu red dots from the
         * cache.
         */
        void onClickMenuCoupon();

        void onClickMenuGiftBag();

        void onClickMenuActivity();
    }
}
