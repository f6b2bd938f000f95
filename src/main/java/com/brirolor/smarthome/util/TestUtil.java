/*
 * Supplies fixed sample data for the smart-home screens: rooms, devices, infrared remotes, a
 * gateway equipment record, scenes, a scene linkage and learned infrared keys. Rooms and devices
 * are built once into static lists, and later calls return those same list objects; every other
 * getter builds a new list on each call. deleteDevice and editDevice change the cached device list
 * in place. getTestDeviceList must therefore run before either of them, or mDeviceList is still
 * null.
 */
package com.brirolor.smarthome.util;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlRoom;

import java.util.ArrayList;
import java.util.List;

public class TestUtil {
    /**
     * Lazily filled caches. Each stays null until its getter first runs, and nothing in this class
     * sets it back to null.
     */
    private static List<ControlRoom>  mRoomList;
    private static List<ControlDevice> mDeviceList;
    /**
     * These counts set how many rooms and devices are generated. Any device numbered above
     * roomSize is placed in room 1.
     */
    private static int roomSize = 14;
    private static int deviceSize = 23;
    /**
     * Builds rooms with ids "1" to "14", each named with a fixed prefix plus its number. Later
     * calls return the cached list, so every caller shares the same list and can change it.
     */
    public static List<ControlRoom> getTestRoomList(){
        if(mRoomList == null){
            mRoomList = new ArrayList<>();
            for(int i = 1; i <= roomSize; i ++){
                ControlRoom controlRoom = new ControlRoom();
                controlRoom.setId(String.valueOf(i));
                controlRoom.setName("房间" + i);
                mRoomList.add(controlRoom);
            }
        }
        return mRoomList;
    }

    public static List<ControlDevice> getTestDeviceList(){
        if(mDeviceList == null){
            mDeviceList = new ArrayList<>();
            // Each device takes its loop number as its id and type. For example, device 9 goes to
            // room 9, while device 17 is above roomSize 14 and goes to room 1.
            for(int i = 1; i <= deviceSize; i ++){
                ControlDevice controlDevice = new ControlDevice();
                controlDevice.setId(String.valueOf(i));
                controlDevice.setName("设备" + i);
                controlDevice.setType(i <= deviceSize ? i: 6);
                if(i <= roomSize){
                    controlDevice.setRoomId(i);
                }else {
                    controlDevice.setRoomId(1);
                }
                mDeviceList.add(controlDevice);
            }

            // After the loop, one more entry is appended with id "6", type 5 and room 1. The list
            // then holds 24 entries, and two of them share id "6".
            ControlDevice controlDevice = new ControlDevice();
            controlDevice.setId(String.valueOf(6));
            controlDevice.setName("设备6");
            controlDevice.setType(5);
            controlDevice.setRoomId(1);
            mDeviceList.add(controlDevice);

        }
        return mDeviceList;
    }

    /**
     * Builds a new list on each call with six remotes, ids 1 to 6, all in room 1. Device types run
     * from 1 to 5, and remotes 5 and 6 are both type 5.
     */
    public static List<Remote> getTestRemoteList() {
        List<Remote> remoteList = new ArrayList<>();
        Remote remote = new Remote();
        remote.setRemoteID(1);
        remote.setName("红外空调");
        remote.setDevType(1);
        remote.setRoomID((short) 1);
        remoteList.add(remote);

        remote = new Remote();
        remote.setRemoteID(2);
        remote.setName("红外电视");
        remote.setDevType(2);
        remote.setRoomID((short) 1);
        remoteList.add(remote);

        remote = new Remote();
        remote.setRemoteID(3);
        remote.setName("红外背景音乐");
        remote.setDevType(3);
        remote.setRoomID((short) 1);
        remoteList.add(remote);

        remote = new Remote();
        remote.setRemoteID(4);
        remote.setName("红外机顶盒");
        remote.setDevType(4);
        remote.setRoomID((short) 1);
        remoteList.add(remote);

        remote = new Remote();
        remote.setRemoteID(5);
        remote.setName("红外自定义1");
        remote.setDevType(5);
        remote.setRoomID((short) 1);
        remoteList.add(remote);

        remote = new Remote();
        remote.setRemoteID(6);
        remote.setName("红外自定义2");
        remote.setDevType(5);
        remote.setRoomID((short) 1);
        remoteList.add(remote);
        return remoteList;
    }

    /**
     * Returns a new gateway record with a fixed name, number and password. It also passes the
     * record to MachineCacheUtil.cacheGateway, so every call has that caching side effect.
     */
    public static Equipment getTestEquipment() {
        Equipment eqp = new Equipment();
        eqp.setDevice_name("红外主机");
        eqp.setDevice_num("92017073180064");
        eqp.setDevice_pwd("1234");
        MachineCacheUtil.cacheGateway(eqp);
        return eqp;
    }

    /**
     * Creates six scenes. The loop index starts at zero, so i + 1 gives both the id and the number
     * in the name; for example, i = 0 gives scene 1.
     */
    public static List<Scene> getTestSceneList() {
        List<Scene> sceneList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Scene scene = new Scene();
            scene.setSceneID(i + 1);
            scene.setName("情景" + (i + 1));
            sceneList.add(scene);
        }
        return sceneList;
    }

    /**
     * A single linkage that ties scene 1 to device 1 and remote 1 with status 1.
     */
    public static List<SceneLinkage> getTestSceneLinkageList() {
        List<SceneLinkage> linkageList = new ArrayList<>();
        SceneLinkage sceneLinkage = new SceneLinkage();
        sceneLinkage.setSceneID(1);
        sceneLinkage.setStatus(1);
        sceneLinkage.setDeviceID(1);
        sceneLinkage.setRemoteID(1);
        linkageList.add(sceneLinkage);
        return linkageList;
    }

    /**
     * 遥控器已经学习到的自定义1红外按键
     */
    public static List<InfraredKey> getTestCustom1LearnedKey() {
        // Three keys. The first takes its id and name from an enum constant, and the other two use
        // the literal ids 115 and 126 with literal names.
        List<InfraredKey> keyList = new ArrayList<>();
        InfraredKey learnedInfraredKey = new InfraredKey();
        // The enum is written with its full name because the simple name InfraredKey already
        // refers to the imported bean class.
        learnedInfraredKey.setKeyID(com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_ADD.getKey());
        learnedInfraredKey.setKeyName(com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_ADD.getName());
        keyList.add(learnedInfraredKey);

        learnedInfraredKey = new InfraredKey();
        learnedInfraredKey.setKeyID(115);
        learnedInfraredKey.setKeyName("静音");
        keyList.add(learnedInfraredKey);

        learnedInfraredKey = new InfraredKey();
        learnedInfraredKey.setKeyID(126);
        learnedInfraredKey.setKeyName("自定义");
        keyList.add(learnedInfraredKey);

        return keyList;
    }

    /**
     * 遥控器已经学习到的自定义2红外按键
     */
    public static List<InfraredKey> getTestCustom2LearnedKey() {
        // Three keys, each copying the key and name of one enum constant.
        List<InfraredKey> keyList = new ArrayList<>();
        InfraredKey learnedInfraredKey = new InfraredKey();
        learnedInfraredKey.setKeyID(com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_UP.getKey());
        learnedInfraredKey.setKeyName(com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_UP.getName());
        keyList.add(learnedInfraredKey);

        learnedInfraredKey = new InfraredKey();
        learnedInfraredKey.setKeyID(com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_DOWM.getKey());
        learnedInfraredKey.setKeyName(com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_DOWM.getName());
        keyList.add(learnedInfraredKey);

        learnedInfraredKey = new InfraredKey();
        learnedInfraredKey.setKeyID(com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_3.getKey());
        learnedInfraredKey.setKeyName(com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_3.getName());
        keyList.add(learnedInfraredKey);
        return keyList;
    }

    /**
     * Removes the first device whose id string equals devID. Because id "6" appears twice, one
     * call removes only the earlier of those two entries. Nothing changes when no id matches.
     */
    public static void deleteDevice(int devID) {
        for(ControlDevice controlDevice:  mDeviceList){
            if(controlDevice.getId().equals(String.valueOf(devID))){
                mDeviceList.remove(controlDevice);
                // Leaving the loop right after the remove is required, because continuing a
                // for-each over an ArrayList after removing from it throws
                // ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Copies type, room, name and status from device onto the first cached entry whose numeric id
     * equals getDevID(). Integer.parseInt succeeds here because every id in the list was built
     * from an int.
     */
    public static void editDevice(Device device) {
        for(ControlDevice controlDevice:  mDeviceList){
            if(Integer.parseInt(controlDevice.getId()) == device.getDevID()){
                controlDevice.setType(device.getDevType());
                controlDevice.setRoomId(device.getRoomID());
                controlDevice.setName(device.getName());
                controlDevice.setSwitchState(device.getStatus());
                break;
            }
        }
    }
}
