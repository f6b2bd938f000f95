/*
 * Supplies a list view with rows that show each GridAdapterModel's name and image. A row is
 * inflated once, and its two child views are cached in a ViewHolder stored as the row's tag, so
 * recycled rows skip the lookups. The adapter keeps a reference to the caller's list rather than a
 * copy, so edits to that list appear only after the caller refreshes the adapter.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.until.GridAdapterModel;

import java.util.List;

public class SmartHomeListAd extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<GridAdapterModel> modelLists;

    public SmartHomeListAd(Context context ,List<GridAdapterModel> lists){
        this.mContext=context;
        mInflater = LayoutInflater.from(mContext);
        this.modelLists=lists;
    }
    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view never asks getView or getItem to index
        // into it.
        return modelLists!=null?modelLists.size():0;
    }

    @Override
    public Object getItem(int position) {
        return modelLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a fresh inflate creates a ViewHolder, so a recycled view must have come from this
        // method for the tag cast to succeed.
        if(convertView==null){
            // With a null parent, the layout params declared on the item's root element are not
            // applied.
            convertView = mInflater.inflate(R.layout.fragment_smlistiew_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        GridAdapterModel gridAdapterModel = modelLists.get(position);
        holder.txtSmartHome.setText(gridAdapterModel.getName());
        holder.imgSmartHome.setImageResource(gridAdapterModel.getPic_id());
        return convertView;
    }




    /**
     * 优化listView里面的View
     *
     */
    class ViewHolder {
        private ImageView imgSmartHome;
        private TextView txtSmartHome;

        public ViewHolder(View convertView) {
            this.imgSmartHome =(ImageView)convertView.findViewById(R.id.imgSmartHome);
            this.txtSmartHome = (TextView)convertView.findViewById(R.id.txtSmartHome);

        }
    }


}
