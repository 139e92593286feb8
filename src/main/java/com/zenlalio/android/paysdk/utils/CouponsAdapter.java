/*
 * Binds a list of CouponsBean items to list rows, one row per coupon. Each row shows the reduced
 * price, the type name and coupon name joined by a hyphen, and the expiry time. Rows are reused
 * through a CouponViewHolder kept in the view's tag. A tap on a row's use view is passed to the
 * CouponClickListener together with the row position.
 */
package com.zenlalio.android.paysdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlalio.android.paysdk.view.pay.bean.response.config.CouponsBean;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {
    public final Context context;
    public final List<CouponsBean> coupons;
    /**
     * May stay null, in which case taps are ignored. It is read at tap time, so setting it after
     * rows are bound still takes effect.
     */
    public CouponClickListener itemClickListener;

    public CouponsAdapter(Context context, List<CouponsBean> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    public void setItemClickListener(CouponClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView index the list directly and need it
        // non-null.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        // A recycled view with no holder tag is treated like no view, and a fresh row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.couponItem, parent, false);
            holder = new CouponViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        CouponsBean coupon = coupons.get(position);
        holder.amountText.setText(String.valueOf(coupon.getReducePrice()));
        holder.typeText.setText(coupon.getCouponTypeName() + "-" + coupon.getCouponName());
        holder.expireText.setText(coupon.getExpireTime());

        // A new listener is set on every bind, so a recycled row reports its current position, not
        // the one it was first built for.
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItemClickListener(CouponsAdapter.this) != null) {
                    getItemClickListener(CouponsAdapter.this).onCouponClick(v, position);
                }
            }
        });
        return convertView;
    }

    public static CouponClickListener getItemClickListener(CouponsAdapter adapter) {
        return adapter.itemClickListener;
    }

    public interface CouponClickListener {
        void onCouponClick(View v, int position);
    }

    public static class CouponViewHolder {
        public TextView amountText;
        public TextView typeText;
        public TextView expireText;
        public TextView clickView;

        public CouponViewHolder(View convertView) {
            amountText = convertView.findViewById(CouponViewIds.tvMoney);
            typeText = convertView.findViewById(CouponViewIds.tvCouponsName);
            expireText = convertView.findViewById(CouponViewIds.tvCouponsDate);
            clickView = convertView.findViewById(CouponViewIds.tvCouponsUse);
        }
    }
}
