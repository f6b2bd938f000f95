/*
 * Lists linkage entries, each row showing a device name, a status word and a scene name. The
 * device and scene names are not held in the Linkage. getView looks them up on every bind by
 * scanning the shared lists SmartConfigs.mDevInfos and SmartConfigs.scenes, so those lists must be
 * filled before binding for the names to appear. Rows are recycled through a ViewHolder kept in
 * the view tag, which is why both name fields are cleared before each lookup.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.Linkage;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.until.SmartConfigs;

import java.util.List;

public class LinkageAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Linkage> mLists;

    public LinkageAdapter(Context context, List<Linkage> lists) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mLists = lists;
    }


    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Only a new row is inflated and given a holder; a recycled convertView already
            // carries its holder in its tag.
            convertView = inflater.inflate(R.layout.linkage_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        Linkage linkage = mLists.get(position);
        // Device IDs are compared with ==, and if several match, the last one wins. With no match,
        // the name is left empty.
        holder.txtLinkageName.setText("");
        // When no device infos are loaded the loop is skipped and the name stays empty.
        if (SmartConfigs.mDevInfos.size() > 0) {

            for (int i = 0; i < SmartConfigs.mDevInfos.size(); i++) {
                if (SmartConfigs.mDevInfos.get(i).getDevId() == linkage.getDevID()) {
                    holder.txtLinkageName.setText(SmartConfigs.mDevInfos.get(i).getDevName());
                }

            }
        }

        // Statuses 0, 1 and 2 map to the close, open and trigger strings; only these three values
        // set txtLinkageState.
        if (linkage.getDevStatus() == 0) {
            holder.txtLinkageState.setText(mContext.getResources().getString(R.string.linkage_close));
        } else if (linkage.getDevStatus() == 1) {
            holder.txtLinkageState.setText(mContext.getResources().getString(R.string.linkage_open));

        } else if (linkage.getDevStatus() == 2) {
            holder.txtLinkageState.setText(mContext.getResources().getString(R.string.linkage_trigger));
        }
        // Scene IDs are strings, so the numeric linkage scene ID is converted before comparing: 3
        // becomes "3". With no match, the scene text is left empty.
        holder.txtLinkageScene.setText("");
        // A null scene list is skipped, so the scene text stays empty until scenes are loaded.
        if (SmartConfigs.scenes != null) {
            if (SmartConfigs.scenes.size() > 0) {
                for (Scene scence : SmartConfigs.scenes) {
                    if (scence.getSceneID().equals(String.valueOf(linkage.getSceneID()))) {
                        holder.txtLinkageScene.setText(scence.getSceneName());
                    }
                }
            }
        }


        return convertView;
    }


    class ViewHolder {
        TextView txtLinkageName;
        TextView txtLinkageState;
        TextView txtLinkageScene;

        /**
         * Each child view is looked up once per inflated row.
         */
        public ViewHolder(View v) {
            txtLinkageName = (TextView) v.findViewById(R.id.txtLinkageName);
            txtLinkageState = (TextView) v.findViewById(R.id.txtLinkageState);
            txtLinkageScene = (TextView) v.findViewById(R.id.txtLinkageScene);
        }
    }
}
