/*
 * Read-only result of a price calculation. The amount to pay and the points reduction are kept as
 * strings, and the most deductible points as an int. No shown code sets these fields, and toString
 * prints all three.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.calculate;

/**
 * 算价结果：实付金额、积分抵扣金额及最多可抵扣积分
 */
public class CalculateResponse {
    private String payAmount;
    private String pointReducePrice;
    private int maxDeductiblePoints;

    public String getPayAmount() {
        return payAmount;
    }

    public String getPointReducePrice() {
        return pointReducePrice;
    }

    public int getMaxDeductiblePoints() {
        return maxDeductiblePoints;
    }

    @Override
    public String toString() {
        return "CalculateResponse{payAmount='" + payAmount + "', pointReducePrice='" + pointReducePrice + "', maxDeductiblePoints=" + maxDeductiblePoints + "}";
    }
}
