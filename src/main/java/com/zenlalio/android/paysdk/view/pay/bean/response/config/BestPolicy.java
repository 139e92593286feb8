/*
 * Holds the coupon codes of the best policy as a list of strings. The list goes into a Parcel and
 * comes back out of it, so the policy can travel inside OrderResponseConfig.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 最优优惠策略：推荐使用的优惠券编码
 */
public class BestPolicy implements Parcelable {
    private List<String> coupons;

    public BestPolicy() {
    }

    protected BestPolicy(Parcel in) {
        // When writeStringList was given a null list, createStringArrayList returns null, so
        // getCoupons can return null after a round trip.
        coupons = in.createStringArrayList();
    }

    public List<String> getCoupons() {
        return coupons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(coupons);
    }

    public static final Creator<BestPolicy> CREATOR = new Creator<BestPolicy>() {
        @Override
        public BestPolicy createFromParcel(Parcel in) {
            return new BestPolicy(in);
        }

        @Override
        public BestPolicy[] newArray(int size) {
            return new BestPolicy[size];
        }
    };
}
