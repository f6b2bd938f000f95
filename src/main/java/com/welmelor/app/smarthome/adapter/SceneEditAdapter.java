/*
 * Lists scenes for editing, each row showing the scene name with delete and modify buttons. Clicks
 * are handed to static methods on SceneEditActivity along with the Scene bound to that row, so the
 * activity handles the dialog and any change to the list. Rows are recycled through a ViewHolder
 * stored as the view tag.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.SceneEditActivity;
import com.welmelor.app.smarthome.entity.Scene;

import java.util.List;

public class SceneEditAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Scene> mLists;


    public SceneEditAdapter(Context context, List<Scene> lists) {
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
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scene_edit_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Scene scene = mLists.get(position);
        holder.txtSceneName.setText(scene.getSceneName());

        //前四个场景不显示删除按钮
        if (position < 4) {
            // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
            // delete is shown: position 3 hides it and position 4 shows it.
            holder.btnDelete.setVisibility(View.INVISIBLE);
        } else {
            holder.btnDelete.setVisibility(View.VISIBLE);
        }


        // Listeners are set on every bind and replace those of the row's earlier scene, so a
        // recycled row always acts on the scene it now shows. The scene is final so that the
        // anonymous listeners can capture it.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneEditActivity._showDeleteDialog(scene);

            }
        });
        holder.btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneEditActivity._showModifyDialog(scene);

            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView txtSceneName;
        Button btnDelete, btnModify;

        /**
         * Each child view is looked up once per inflated row.
         */
        public ViewHolder(View v) {
            txtSceneName = (TextView) v.findViewById(R.id.txtSceneName);
            btnDelete = (Button) v.findViewById(R.id.btnDelete);
            btnModify = (Button) v.findViewById(R.id.btnModify);
        }
    }
}
