/*
 * Payment-method picker whose row of child views behaves like radio buttons. Clicking a child
 * selects it and disables further clicks on it, resets the others, and reports a code for its
 * index to the listener. Setting the listener, or hiding the first option, clicks the second
 * child, so a default choice is reported at once.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmelor.app.R;

public class PayType extends FrameLayout implements View.OnClickListener {

    private LinearLayout ll_type;
    private TextView tv_umoney;
    private OnPayTypeClickListener mListener;
    private Context context;

    public PayType(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pay_type, null);
        ll_type = (LinearLayout) view.findViewById(R.id.ll_pay_type);
        tv_umoney = (TextView) view.findViewById(R.id.tv_count_umoney);
        // Every direct child of the row gets this view as its click handler, so a child's position
        // in the row decides the code it reports.
        for (int i = 0; i < ll_type.getChildCount(); i++)
            ll_type.getChildAt(i).setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onClick(View view) {
        view.setSelected(true);
        // A selected option cannot be tapped again, so a touch never reports the same choice twice
        // in a row. performClick still fires it.
        view.setClickable(false);
        for (int i = 0; i < ll_type.getChildCount(); i++) {
            if (ll_type.getChildAt(i) != view) {
                ll_type.getChildAt(i).setSelected(false);
                ll_type.getChildAt(i).setClickable(true);
            } else {
                if (mListener != null)
                    mListener.onPayTypeClick(getPayType(i));
            }
        }
    }

    /**
     * Index 0 gives "5", 1 gives "2" and 2 gives "3"; any further child gives null.
     */
    private String getPayType(int i) {
        return i == 0 ? "5" : i == 1 ? "2" : i == 2 ? "3" : null;
    }

    public void setUMoney(String count_umoney) {
        // The string resource is used as a format pattern; a null or empty count is shown as "0".
        tv_umoney.setText(String.format(context.getString(R.string.string_umoney), TextUtils.isEmpty(count_umoney)?"0":count_umoney));
    }

    public void hideUMoney() {
        // The first option is hidden and the second clicked, so the visible selection moves off
        // the hidden one. If a listener is set, it hears "2".
        ll_type.getChildAt(0).setVisibility(GONE);
        ll_type.getChildAt(1).performClick();
    }

    public void setPayTypeClickListener(OnPayTypeClickListener listener) {
        this.mListener = listener;
        // The listener is stored before the click, so it immediately receives "2" for the default
        // second option.
        ll_type.getChildAt(1).performClick();
    }

    public interface OnPayTypeClickListener {
        void onPayTypeClick(String payType);
    }

}
