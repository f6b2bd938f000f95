/*
 * Binds each Tab from the list shared with RcvScrollTabView to an item_tab row. Each row gets the
 * tab's name, a text colour and an underline colour chosen from its selected flag, and equal left
 * and right margins. The adapter only reads the flags. A tap on a row calls back into the owning
 * RcvScrollTabView, which changes the flags and asks this adapter to rebind the affected rows. It
 * passes false to the LoadMoreRecycleAdapter constructor and fills in that base's
 * createMViewHolder, onBindMViewHolder and getItemType hooks.
 */
package com.brirolor.smarthome.ui.scrolltabview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;

import java.util.List;

public class RcvTabAdapter extends LoadMoreRecycleAdapter<RcvTabAdapter.MViewHolder> {

    /**
     * This is the same list reference the tab view adds to, so tabs added there show up here after
     * a notify.
     */
    private final List<Tab> DATAS;
    private final Context CONTEXT;
    private final RcvScrollTabView TAB_VIEW;

    public RcvTabAdapter(List<Tab> datas, Context context, RcvScrollTabView rcvScrollTabView) {
        super(datas, false);
        this.DATAS = datas;
        this.CONTEXT = context;
        this.TAB_VIEW = rcvScrollTabView;

    }

    @Override
    public MViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_tab, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindMViewHolder(MViewHolder holder, final int position) {

        Tab tab = DATAS.get(position);
        holder.tv_tabName.setText(tab.getText());
        // A selected tab gets the theme colour for both its text and its underline. An unselected
        // tab gets grey text and a transparent underline, so only rows whose flag is set show an
        // underline.
        holder.tv_tabName.setTextColor(tab.isSelected() ? CONTEXT.getResources().getColor(R.color.themeColor) : Color.parseColor("#787a7a"));
        holder.tabBottomView.setBackgroundColor(tab.isSelected() ? CONTEXT.getResources().getColor(R.color.themeColor) : CONTEXT.getResources().getColor(android.R.color.transparent));


        // All three branches set the same margin on both sides, so the first, last and middle tabs
        // are spaced alike.
        RcvScrollTabView.LayoutParams layoutParams = (RcvScrollTabView.LayoutParams) holder.tab_content.getLayoutParams();
        if (position == 0) {
            layoutParams.leftMargin = (int) CONTEXT.getResources().getDimension(R.dimen.scrollTabMarginBetween);
            layoutParams.rightMargin = (int) CONTEXT.getResources().getDimension(R.dimen.scrollTabMarginBetween);
        } else if (position == DATAS.size() - 1) {
            layoutParams.leftMargin = (int) CONTEXT.getResources().getDimension(R.dimen.scrollTabMarginBetween);
            layoutParams.rightMargin = (int) CONTEXT.getResources().getDimension(R.dimen.scrollTabMarginBetween);

        } else {
            layoutParams.leftMargin = (int) CONTEXT.getResources().getDimension(R.dimen.scrollTabMarginBetween);
            layoutParams.rightMargin = (int) CONTEXT.getResources().getDimension(R.dimen.scrollTabMarginBetween);
        }
        // The click passes the position this row was bound with to setSelectedPosition, which
        // handles the redraw, the listener and the scrolling.
        holder.tab_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TAB_VIEW.setSelectedPosition(position);
            }
        });
    }


    @Override
    public int getItemType(int position) {
        // Every row uses the single view type 0.
        return 0;
    }


    /**
     * Holds the three views, looked up once per inflated row, so binding does not search the
     * layout again.
     */
    class MViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_tabName;
        private View tabBottomView;
        private RelativeLayout tab_content;

        MViewHolder(View itemView) {
            super(itemView);
            tv_tabName = (TextView)itemView.findViewById(R.id.tv_tabName);
            tabBottomView =  itemView.findViewById(R.id.tabBottomView);
            tab_content = (RelativeLayout)itemView.findViewById(R.id.tab_content);

        }
    }

}
