/*
 * Binds each Scene of a shared list to a row showing its name and an edit icon, and forwards taps
 * on that icon to the ISceneManage host with the scene and its position. The list is the caller's
 * own instance. The host therefore changes it in place and notifies the adapter, and rows pick up
 * the new data when they are rebound.
 */
package com.brirolor.smarthome.page.machinemanage.scenemode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;

import java.util.List;

public class SceneManageAdapter extends LoadMoreRecycleAdapter<SceneManageAdapter.MViewHolder> {
    private final Context CONTEXT;
    private final ISceneManage SCENE_MANAGE;
    /**
     * Same reference as the list given to the superclass; reads here see whatever the host last
     * put in it.
     */
    private final List<Scene> SCENE_LIST;

    public SceneManageAdapter(Context context, ISceneManage iSceneManage, List<Scene> dataList) {
        super(dataList, false);
        this.CONTEXT = context;
        this.SCENE_MANAGE = iSceneManage;
        this.SCENE_LIST = dataList;
    }

    @Override
    public MViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_scene_manage, parent, false);
        return new MViewHolder(rootView);
    }

    @Override
    public void onBindMViewHolder(MViewHolder holder, final int position) {
        // The scene and position are captured when the row is bound, so a tap reports the data
        // that row showed at bind time.
        final Scene scene = SCENE_LIST.get(position);
        holder.tv_sceneName.setText(scene.getName());

        holder.imv_editScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SCENE_MANAGE.editScene(scene, position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // Every row reports the same type, since the list holds only one kind of item.
        return 1;
    }

    class MViewHolder extends RecyclerView.ViewHolder{
        TextView tv_sceneName;
        ImageView imv_editScene;

        MViewHolder(View itemView) {
            super(itemView);
            tv_sceneName = (TextView) itemView.findViewById(R.id.tv_sceneName);
            imv_editScene = (ImageView) itemView.findViewById(R.id.imv_editScene);
        }
    }
}
