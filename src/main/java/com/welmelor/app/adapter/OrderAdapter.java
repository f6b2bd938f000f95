/*
 * Shows one order row per Product: its name, its price after "¥ " and its quantity after "X". An
 * empty price becomes "0.00" and an empty quantity becomes "0". A null list gives zero rows.
 */
package com.welmelor.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.entity.Product;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private List<Product> list;

    public OrderAdapter(List<Product> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is reused, so all three text fields are set again for each row.
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_order_pay);
        Product product = list.get(position);
        TextView tv_name = holder.getTv(R.id.tv_order_name);
        TextView tv_price = holder.getTv(R.id.tv_order_price);
        TextView tv_num = holder.getTv(R.id.tv_order_num);

        String price = product.getSprice();
        String num = product.getDgsl();

        if (product != null) {
            tv_name.setText(product.getSpname());
            tv_price.setText("¥ " + (TextUtils.isEmpty(price) ? "0.00" : price));
            tv_num.setText("X" + (TextUtils.isEmpty(num) ? "0" : num));
        }

        return holder.convertView;
    }
}
