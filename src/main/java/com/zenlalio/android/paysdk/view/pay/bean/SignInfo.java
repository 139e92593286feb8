/*
 * Holds thirteen order and user fields, eleven strings and two ints, and moves them between
 * components through a Parcel. The Parcel constructor and writeToParcel must keep the same field
 * order, because a Parcel reads by position. toString masks accessToken, but the parcel carries it
 * unchanged.
 */
package com.zenlalio.android.paysdk.view.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付签名信息：商品、价格（元）、订单及用户信息，随 Intent 传给 CoolPaySDKActivity
 */
public class SignInfo implements Parcelable {
    private String appId;
    private String point;
    private String waresName;
    /**
     * price stays a String; nothing here parses or checks it, so any format passes through as
     * given.
     */
    private String price;
    /**
     * quantity and isKFJarExist are primitives, so an unset SignInfo parcels them as 0.
     */
    private int quantity;
    private String cpOrder;
    private String cpPrivate;
    private int isKFJarExist;
    private String channel;
    private String openId;
    /**
     * Shown as *** by toString, yet written in full by writeToParcel.
     */
    private String accessToken;
    private String areaServer;
    private String gameNickname;

    /**
     * All strings start null; a Parcel writes and restores null strings as null.
     */
    public SignInfo() {
    }

    /**
     * The read order is appId, point, waresName, price, quantity, cpOrder, cpPrivate,
     * isKFJarExist, then the five user strings. It must match writeToParcel exactly; otherwise an
     * int read where a string was written throws off every later field.
     */
    protected SignInfo(Parcel in) {
        appId = in.readString();
        point = in.readString();
        waresName = in.readString();
        price = in.readString();
        // This readInt in the fifth slot must pair with writeInt(quantity) in writeToParcel.
        quantity = in.readInt();
        cpOrder = in.readString();
        cpPrivate = in.readString();
        isKFJarExist = in.readInt();
        channel = in.readString();
        openId = in.readString();
        accessToken = in.readString();
        areaServer = in.readString();
        gameNickname = in.readString();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getWaresName() {
        return waresName;
    }

    public void setWaresName(String waresName) {
        this.waresName = waresName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getCpPrivate() {
        return cpPrivate;
    }

    public void setCpPrivate(String cpPrivate) {
        this.cpPrivate = cpPrivate;
    }

    public int getIsKFJarExist() {
        return isKFJarExist;
    }

    public void setIsKFJarExist(int isKFJarExist) {
        this.isKFJarExist = isKFJarExist;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAreaServer() {
        return areaServer;
    }

    public void setAreaServer(String areaServer) {
        this.areaServer = areaServer;
    }

    public String getGameNickname() {
        return gameNickname;
    }

    public void setGameNickname(String gameNickname) {
        this.gameNickname = gameNickname;
    }

    @Override
    public String toString() {
        // accessToken is replaced by a fixed mask, so logging this object leaves the token out;
        // openId and the other fields print as stored.
        return "SignInfo{appId='" + appId + "', point='" + point + "', waresName='" + waresName + "', price='" + price + "', quantity=" + quantity + ", cpOrder='" + cpOrder + "', cpPrivate='" + cpPrivate + "', isKFJarExist=" + isKFJarExist + ", channel='" + channel + "', openId='" + openId + "', accessToken='***', areaServer='" + areaServer + "', gameNickname='" + gameNickname + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(point);
        dest.writeString(waresName);
        dest.writeString(price);
        // String and int writes are mixed, so inserting a field requires the same insertion at the
        // same position in the Parcel constructor.
        dest.writeInt(quantity);
        dest.writeString(cpOrder);
        dest.writeString(cpPrivate);
        dest.writeInt(isKFJarExist);
        dest.writeString(channel);
        dest.writeString(openId);
        dest.writeString(accessToken);
        dest.writeString(areaServer);
        dest.writeString(gameNickname);
    }

    /**
     * Parcelable requires this field under the name CREATOR; the framework calls it to rebuild a
     * SignInfo from a Parcel.
     */
    public static final Creator<SignInfo> CREATOR = new Creator<SignInfo>() {
        @Override
        public SignInfo createFromParcel(Parcel in) {
            return new SignInfo(in);
        }

        @Override
        public SignInfo[] newArray(int size) {
            return new SignInfo[size];
        }
    };
}
