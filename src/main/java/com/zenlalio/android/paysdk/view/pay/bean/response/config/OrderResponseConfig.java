/*
 * Order settings: the original amount and the amount to pay, a pay-now flag, the best policy, and
 * lists of accounts, coupons and pay channels. writeToParcel and the Parcel constructor nest the
 * other Parcelable beans, so the whole tree travels in one Parcel. payAmount is the only field
 * with a setter.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单配置：原价、实付价、支付方式开关、最优优惠、积分账户、优惠券和支付渠道
 */
public class OrderResponseConfig implements Parcelable {
    private String amount;
    private String payAmount;
    private int supportPayNow;
    private BestPolicy bestPolicy;
    private List<Accounts> accounts;
    private List<CouponsBean> coupons;
    private List<PayChannels> payChannels;

    public OrderResponseConfig() {
    }

    /**
     * The read order must mirror writeToParcel exactly: two strings, an int, a parcelable, then
     * three typed lists. Any mismatch corrupts every field after it.
     */
    protected OrderResponseConfig(Parcel in) {
        amount = in.readString();
        payAmount = in.readString();
        supportPayNow = in.readInt();
        // readParcelable needs a class loader that can find BestPolicy. Without one, the class
        // named in the Parcel may fail to load.
        bestPolicy = in.readParcelable(BestPolicy.class.getClassLoader());
        // Each list is rebuilt with the element type's CREATOR. A list written as null comes back
        // as null, not as an empty list.
        accounts = in.createTypedArrayList(Accounts.CREATOR);
        coupons = in.createTypedArrayList(CouponsBean.CREATOR);
        payChannels = in.createTypedArrayList(PayChannels.CREATOR);
    }

    public String getAmount() {
        return amount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    /**
     * This lets a caller put a recalculated amount to pay in place of the parsed one, while amount
     * keeps the original.
     */
    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public int getSupportPayNow() {
        return supportPayNow;
    }

    public BestPolicy getBestPolicy() {
        return bestPolicy;
    }

    public List<Accounts> getAccounts() {
        return accounts;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public List<PayChannels> getPayChannels() {
        return payChannels;
    }

    @Override
    public String toString() {
        return "OrderResponseConfig{amount='" + amount + "', payAmount='" + payAmount + "', supportPayNow=" + supportPayNow + ", bestPolicy=" + bestPolicy + ", accounts=" + accounts + ", coupons=" + coupons + ", payChannels=" + payChannels + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(payAmount);
        dest.writeInt(supportPayNow);
        // writeParcelable stores the class name before the content, and a null policy is written
        // as a null marker and read back as null.
        dest.writeParcelable(bestPolicy, flags);
        dest.writeTypedList(accounts);
        dest.writeTypedList(coupons);
        dest.writeTypedList(payChannels);
    }

    public static final Creator<OrderResponseConfig> CREATOR = new Creator<OrderResponseConfig>() {
        @Override
        public OrderResponseConfig createFromParcel(Parcel in) {
            return new OrderResponseConfig(in);
        }

        @Override
        public OrderResponseConfig[] newArray(int size) {
            return new OrderResponseConfig[size];
        }
    };
}
