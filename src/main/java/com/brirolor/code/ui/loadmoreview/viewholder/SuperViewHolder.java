/*
 * Looks up child views of one row by id through findViewById and keeps each result in a
 * SparseArray, so later lookups of the same id skip the search; setText casts the found view to
 * TextView and returns the holder for chaining.
 */
package com.brirolor.code.ui.loadmoreview.viewholder;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 缓存条目内按 id 找到的子视图
 */
public class SuperViewHolder {

    private final View ITEM_VIEW;
    private final SparseArray<View> VIEWS = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        ITEM_VIEW = itemView;
    }

    public View getView(int id) {
        View view = VIEWS.get(id);
        if (view == null) {
            view = ITEM_VIEW.findViewById(id);
            VIEWS.put(id, view);
        }
        return view;
    }

    public SuperViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }
}
