/*
 * Builds the clickable text of the agreement and privacy notices for a TextView. Each link segment
 * gets an AgreementClickSpan that carries a type code. Clicking it opens WebAgreementActivity with
 * that code when the network is available, and shows a toast otherwise. setAgreementText also
 * makes the leading text toggle a CheckBox. Both setters install LinkMovementMethod, without which
 * the spans would draw but never receive clicks.
 */
package com.zenlalio.sdk.common.utils;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlalio.account.utils.NetworkHelper;
import com.zenlalio.account.utils.ToastUtils;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.view.agreement.WebAgreementActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读协议政策服务条款
 *
 */
public class AgreementSpanHelper {

    /**
     * Kept so that AgreementClickSpan can launch WebAgreementActivity from it through getActivity.
     */
    public final Activity activity;

    public AgreementSpanHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends each bean as its beforeName followed by its name, and links only the name. Only the
     * first bean's beforeName toggles the checkbox; later beforeName texts stay plain. Example:
     * beforeName lengths 7 then 1 and name lengths 4 then 4 give toggle [0,7), link [7,11), plain
     * [11,12), link [12,16).
     */
    public final SpannableStringBuilder buildSpannableText(List<AgreementBean> list, CheckBox checkBox) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                checkBox.setChecked(!checkBox.isChecked());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(UIUtils.getColor(ColorIds.textBlack200Color));
                ds.setUnderlineText(false);
            }
        };
        for (AgreementBean agreementBean : list) {
            String beforeName = agreementBean.getBeforeName();
            String name = agreementBean.getName();
            int type = agreementBean.getType();
            builder.append(beforeName);
            if (list.indexOf(agreementBean) == 0) {
                // The builder held nothing before this append, so the range from 0 to
                // beforeName.length() covers exactly this first beforeName.
                builder.setSpan(clickSpan, 0, beforeName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Taken after beforeName is appended, so the span covers only the name.
            int startIndex = builder.length();
            builder.append(name);
            builder.setSpan(new AgreementClickSpan(type), startIndex, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public void setPrivacyText(TextView textView) {
        String noticeStart = UIUtils.getString(StringResIds.bindCardNoticeStart);
        String noticePolicy = UIUtils.getString(StringResIds.bindCardNoticePolicy);
        String noticeEnd = UIUtils.getString(StringResIds.bindCardNoticeEnd);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(noticeStart);
        int startIndex = builder.length();
        builder.append(noticePolicy);
        // Only the middle policy string is linked; the start and end strings stay plain text.
        builder.setSpan(new AgreementClickSpan(AgreementClickSpan.GAME_PRIVACY_TYPE), startIndex, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(noticeEnd);
        textView.setText(builder);
        // A transparent highlight keeps the tapped link from showing a colored background.
        textView.setHighlightColor(UIUtils.getColor(android.R.color.transparent));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setAgreementText(TextView textView, CheckBox checkBox) {
        String textBefore = UIUtils.getString(StringResIds.loginAgree);
        String textServicePolicy = UIUtils.getString(StringResIds.agreement);
        String textPrivacyPolicy = UIUtils.getString(StringResIds.policy);
        List<AgreementBean> list = new ArrayList<>();
        AgreementBean agreementBean = new AgreementBean(textServicePolicy, AgreementClickSpan.AGREEMENT_TYPE, textBefore);
        // The second bean's beforeName is a single separator mark placed between the two links.
        AgreementBean policyBean = new AgreementBean(textPrivacyPolicy, AgreementClickSpan.POLICY_TYPE, "、");
        list.add(agreementBean);
        list.add(policyBean);
        textView.setText(buildSpannableText(list, checkBox));
        textView.setHighlightColor(UIUtils.getColor(android.R.color.transparent));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static Activity getActivity(AgreementSpanHelper agreementSpanHelper) {
        return agreementSpanHelper.activity;
    }


    /**
     * An inner class rather than a static one, so onClick can reach the enclosing helper's
     * activity.
     */
    public class AgreementClickSpan extends ClickableSpan {
        static final int AGREEMENT_TYPE = 1000;
        static final int POLICY_TYPE = 2000;
        static final int GAME_PRIVACY_TYPE = 3000;

        public final int clickType;

        public AgreementClickSpan(int clickType) {
            this.clickType = clickType;
        }

        @Override
        public void onClick(View widget) {
            // Without a network the web page is not opened, and the user only sees the
            // unavailable-network toast.
            if (!NetworkHelper.getInstance().isNetworkAvailable()) {
                Logger.log("AgreementPolicyHelper", "onClick: 网络不可用");
                ToastUtils.showToast(StringResIds.networkUnavailable);
                return;
            }
            Logger.log("AgreementPolicyHelper", "onClick: mClickType=" + clickType);
            WebAgreementActivity.start(getActivity(AgreementSpanHelper.this), clickType);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(UIUtils.getColor(ColorIds.blueColor));
            ds.setUnderlineText(false);
        }
    }
}
