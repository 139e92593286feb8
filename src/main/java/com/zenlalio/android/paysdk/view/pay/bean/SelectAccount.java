/*
 * Mutable holder for one chosen deduction account: its type, an int amount to use, and a reduce
 * price kept as a String.
 */
package com.zenlalio.android.paysdk.view.pay.bean;

/**
 * 选中的抵扣账户（积分：accountType "POINT"），随下单请求提交
 */
public class SelectAccount {
    private String accountType;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int useValue;
    private String reducePrice;

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public int getUseValue() {
        return useValue;
    }

    public void setUseValue(int useValue) {
        this.useValue = useValue;
    }

    public void setReducePrice(String reducePrice) {
        this.reducePrice = reducePrice;
    }

    @Override
    public String toString() {
        // Wraps both strings in quotes, so a null shows as 'null' inside the quotes.
        return "SelectAccount{accountType='" + accountType + "', useValue=" + useValue + ", reducePrice='" + reducePrice + "'}";
    }
}
