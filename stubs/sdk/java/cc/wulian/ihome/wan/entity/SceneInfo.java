/*
 * Stand-in for the Wulian gateway SDK's SceneInfo (not served by any registry): a scene of the
 * gateway, as GetSceneInfo / SetSceneInfo report it.
 */
package cc.wulian.ihome.wan.entity;

public class SceneInfo {

    private String gwID;
    private String sceneID;
    private String name;
    private String icon;
    private String groupID;
    private String groupName;
    private int status;

    public String getGwID() {
        return gwID;
    }

    public String getSceneID() {
        return sceneID;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getStatus() {
        return status;
    }
}
