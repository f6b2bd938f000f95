/*
 * Adapter row helper: createCVH either inflates a new row and binds a fresh holder to it through
 * the view tag, or reads the holder back from a recycled row; getView then looks up each child
 * once and serves later lookups from a SparseArray.
 */
package com.welmelor.app.ui;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView / GridView 的通用 ViewHolder：行布局只 inflate 一次，holder 存在行的 tag 里，
 * 找过的子控件按 id 缓存
 */
public class CommonViewHolder {

    public final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private CommonViewHolder(View convertView) {
        this.convertView = convertView;
        // The tag is how createCVH recovers this holder, so a recycled row must have been created
        // here.
        convertView.setTag(this);
    }

    /**
     * convertView 为空时 inflate 行布局并创建 holder，否则取回复用行上的 holder
     */
    public static CommonViewHolder createCVH(View convertView, ViewGroup parent, @LayoutRes int layoutRes) {
        if (convertView == null) {
            // Not attached to parent; the list adds the row itself, while parent still supplies
            // the layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            return new CommonViewHolder(view);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    public View getView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public TextView getTv(@IdRes int id) {
        return (TextView) getView(id);
    }

    public ImageView getIv(@IdRes int id) {
        return (ImageView) getView(id);
    }
}
