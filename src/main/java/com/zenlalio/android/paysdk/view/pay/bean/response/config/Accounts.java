/*
 * A deduction account with its type, its balance and the most it can use on this order. It is
 * Parcelable so that OrderResponseConfig can write it and read it back as a typed list.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 抵扣账户：类型、余额及本单最多可用
 */
public class Accounts implements Parcelable {
    private String accountType;
    private int leftValue;
    private int maxUseValue;

    public Accounts() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, int, int. If one side changes
     * without the other, every later value is read from the wrong place.
     */
    protected Accounts(Parcel in) {
        accountType = in.readString();
        leftValue = in.readInt();
        maxUseValue = in.readInt();
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public int getLeftValue() {
        return leftValue;
    }

    public void setLeftValue(int leftValue) {
        this.leftValue = leftValue;
    }

    public int getMaxUseValue() {
        return maxUseValue;
    }

    public void setMaxUseValue(int maxUseValue) {
        this.maxUseValue = maxUseValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountType);
        dest.writeInt(leftValue);
        dest.writeInt(maxUseValue);
    }

    /**
     * Parcel.createTypedArrayList in OrderResponseConfig calls this to rebuild each account in the
     * list.
     */
    public static final Creator<Accounts> CREATOR = new Creator<Accounts>() {
        @Override
        public Accounts createFromParcel(Parcel in) {
            return new Accounts(in);
        }

        @Override
        public Accounts[] newArray(int size) {
            return new Accounts[size];
        }
    };
}
