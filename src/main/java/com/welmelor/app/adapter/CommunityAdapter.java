/*
 * One list adapter shows three kinds of rows, each as a single text in item_community: provinces
 * when flag is 0, cities when it is 1, communities when it is 2. Each setData overload stores a
 * list, sets the flag and notifies the list; getCount and getView then read whichever list the
 * flag selects.
 */
package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolor.global.entity.Community;
import com.welmelor.app.R;
import com.welmelor.app.entity.BaseCities;
import com.welmelor.app.entity.BaseProvinces;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

public class CommunityAdapter extends BaseAdapter {
    private List<Community> communityList;
    private List<BaseProvinces> provincesList;
    private List<BaseCities> citiesList;
    /**
     * Any value other than 0, 1 or 2 makes getCount return 0 and getView fill no text.
     */
    private int flag;

    /**
     * This form forces flag 2 and, unlike the other overloads, leaves the province and city lists
     * in place.
     */
    public void setData(List<Community> communityList) {
        this.communityList = communityList;
        this.flag = 2;
        notifyDataSetChanged();
    }

    /**
     * The flag is taken as given, so setData(0, communities) makes getCount read the now-null
     * province list and return 0.
     */
    public void setData(int flag, List<Community> list) {
        this.communityList = list;
        this.flag = flag;

        provincesList = null;
        citiesList = null;
        
        notifyDataSetChanged();
    }
    
    /**
     * Differs from the community overload only by argument order; the other two lists are nulled.
     */
    public void setData(List<BaseProvinces> list,int flag) {
        this.provincesList = list;
        this.flag = flag;
        
        communityList = null;
        citiesList = null;
        
        notifyDataSetChanged();
    }
    
    public void setData(List<BaseCities> citieslist, int flag, String provincesName) {
        this.citiesList = citieslist;
        this.flag = flag;
        
        communityList = null;
        provincesList = null;
        
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int id = 0;
        if(flag == 0){
            id = provincesList != null ? provincesList.size() : 0;
        }else if(flag == 1){
            id = citiesList != null ? citiesList.size() : 0;
        }else if(flag == 2){
            id = communityList != null ? communityList.size() : 0;
        }
        return id;
    }

    @Override
    public Object getItem(int position) {
        // Rows cannot be looked up through the adapter: getItem gives null and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommonViewHolder mCvh = CommonViewHolder.createCVH(convertView, parent, R.layout.item_community);
        TextView tv_community = mCvh.getTv(R.id.tv_community);
        // Provinces and communities show getName, cities show getText.
        if(flag == 0){
            tv_community.setText(provincesList.get(position).getName());
        }else if(flag == 1){
            tv_community.setText(citiesList.get(position).getText());
        }else if(flag == 2){
            tv_community.setText(communityList.get(position).getName());
        }
        
		return mCvh.convertView;
    }
   
}
