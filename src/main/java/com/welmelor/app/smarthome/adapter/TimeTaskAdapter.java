/*
 * Lists timed tasks as rows showing a zero-padded HH:MM time, the name of the scene the task
 * triggers, and a start or stop label. The scene name is found by scanning the shared static
 * SmartConfigs.scenes list for an id string equal to the task's numeric scene id, so that list
 * must be filled before rows are drawn or the scene column stays blank. Each row is inflated once,
 * and its three text views are cached in a ViewHolder tag.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.TimeTaskInfo;
import com.welmelor.app.smarthome.until.SmartConfigs;

import java.util.List;

public class TimeTaskAdapter extends BaseAdapter {
    private List<TimeTaskInfo> mLists;
    private LayoutInflater inflater;
    private Context mContext;

    public TimeTaskAdapter(Context context, List<TimeTaskInfo> lists) {
        this.mContext = context;
        this.mLists = lists;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.timed_task_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TimeTaskInfo timeTaskInfo = mLists.get(position);
        // A null entry leaves all three texts as the recycled view last showed them.
        if (timeTaskInfo != null) {
            String hour;
            // Single digits get a leading zero, so hour 7 and minute 5 display as "07:05", while
            // 12 and 30 display as "12:30".
            if (timeTaskInfo.getTime_H() < 10) {
                hour = "0" + timeTaskInfo.getTime_H();

            } else {
                hour = "" + timeTaskInfo.getTime_H();
            }
            String minute;
            if (timeTaskInfo.getTime_M() < 10) {
                minute = "0" + timeTaskInfo.getTime_M();

            } else {
                minute = "" + timeTaskInfo.getTime_M();
            }
            viewHolder.txtTime.setText(hour + ":" + minute);

            // Cleared first so that a recycled row with no matching scene does not keep the
            // previous task's scene name.
            viewHolder.txtScene.setText("");
            if (SmartConfigs.scenes != null && SmartConfigs.scenes.size() > 0) {
                // The loop never breaks, so if several scenes share an id, the last one wins. The
                // comparison is on strings, so a task scene id of 3 matches "3" but not "03".
                for (int num = 0; num < SmartConfigs.scenes.size(); num++) {
                    if (SmartConfigs.scenes.get(num).getSceneID().equals(String.valueOf(timeTaskInfo.getSceneID()))) {
                        viewHolder.txtScene.setText(SmartConfigs.scenes.get(num).getSceneName());

                    }
                }
            }
            // A status other than 0 or 1 leaves txtState untouched, so a recycled row keeps its
            // previous label.
            if (timeTaskInfo.getTaskStatus() == 0) {
                viewHolder.txtState.setText(R.string.stop);
            } else if (timeTaskInfo.getTaskStatus() == 1) {
                viewHolder.txtState.setText(R.string.start);
            }


        }

        return convertView;
    }

    /**
     * 优化listView里面的View
     */
    class ViewHolder {
        TextView txtTime;
        TextView txtScene;
        TextView txtState;

        public ViewHolder(View convertView) {
            txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            txtScene = (TextView) convertView.findViewById(R.id.txtScene);
            txtState = (TextView) convertView.findViewById(R.id.txtState);
        }
    }

}
