/*
 * Resolves the confirmation screen's view ids for pay amount, order number, pay type, pay date and
 * confirm by name through ResourceUtils.getIdId when the class loads.
 */
package com.zenlalio.android.paysdk.utils;

public class PayConfirmIds extends CommonViewIds {
    public static int payAmountId = ResourceUtils.getIdId("R.id.tv_pay_amount");
    public static int orderNumberId = ResourceUtils.getIdId("R.id.tv_order_number");
    public static int payTypeId = ResourceUtils.getIdId("R.id.tv_pay_type");
    public static int payDateId = ResourceUtils.getIdId("R.id.tv_pay_date");
    public static int confirmId = ResourceUtils.getIdId("R.id.tv_confirm");
}
