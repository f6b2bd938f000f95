/*
 * Keeps a shared-preferences cache of gateways as a JSON list of Equipment under one global key,
 * and resolves a gateway on the local network by device number. cacheGateway and cacheGateways
 * merge into the stored list on a new thread, holding the class lock so each read-modify-write
 * runs to completion before the next. getAreaGatewayByNum looks up a cached entry that has a
 * password, checks whether its IP answers, and otherwise runs a timed LAN search. The results of
 * each search are fed back into the cache. A per-account list of added gateways and the last
 * selected machine number are stored under their own keys.
 */
package com.brirolor.smarthome.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.callback.SearchMachineCallBack;
import com.brirolor.code.utils.AreaNetWorkUtil;
import com.brirolor.code.utils.LogUtil;
import com.welmelor.app.smarthome.udp.until.NetUtil;
import com.brirolor.global.util.SPUtils;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.util.JsonUtil;
import com.brirolor.util.ControllingMachineHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressLint("LogNotTimber")
public class MachineCacheUtil {
    private static final String TAG = "MachineCacheUtil";
    /**
     * Single preference key with no account suffix, holding the merged gateway list as Gson JSON.
     */
    private static final String GATEWAY_KEY = "smartHome_gateway";
    private static final String LAST_SELECT_MACHINE = "lastSelectMachine";
    /***
     * 按账号存储已添加网关时key的前缀
     */
    private static final String GATEWAY_ADDED_KEY = "gateway_added";



    /***
     * 获取本地存储的网关
     * @return
     */
    private static List<Equipment> getCacheGatewayList() {
        // Returns null, not an empty list, when nothing is stored or the JSON fails to parse;
        // callers replace null with a new list.
        String machineListJson = SPUtils.get().getString(GATEWAY_KEY);
        List<Equipment> cacheEquipments = null;
        if (!TextUtils.isEmpty(machineListJson)) {
            try {
                cacheEquipments = JsonUtil.jsonToArray(machineListJson, Equipment.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cacheEquipments;
    }

    /***
     * 修改网关某些字段的值(主要是密码和ip 以及判断IP为空时变更内网别名)
     * @param newData 新的值
     * @param oldData 需要更新的值
     */

    private static void changeData(Equipment newData, Equipment oldData){
        // Merges field by field into oldData, which stays in the cached list, so a blank password
        // never erases the stored one. With a non-blank IP the name is filled only if oldData has
        // none; with a blank IP the name is overwritten outright. Example: new {pwd "", ip set,
        // name "A"} over old {pwd "p", name "B"} leaves pwd "p", takes the IP and keeps "B".
        String password = newData.getDevice_pwd();
        String ip = newData.getAreaIP();
        String devicename = newData.getDevice_name();
        if (!TextUtils.isEmpty(password)) {
            oldData.setDevice_pwd(password);
        }
        if (!TextUtils.isEmpty(ip)) {
            oldData.setAreaIP(ip);
            if (TextUtils.isEmpty(oldData.getDevice_name())){
                oldData.setDevice_name(devicename);
            }
        }else{
            oldData.setDevice_name(devicename);
        }
    }


    /***
     * 缓存单个网关
     * @param newmachine
     */
    public static void cacheGateway(Equipment newmachine) {
        // Null is dropped before any thread starts.
        if (newmachine == null) {
            return;
        }
        //开启线程缓存到文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The class lock makes this thread and cacheGateways' threads run one at a time,
                // so two writers cannot each read the old list and overwrite the other's result.
                synchronized (MachineCacheUtil.class) {
                List<Equipment> cacheEquipments = getCacheGatewayList();
                if (cacheEquipments == null){
                    cacheEquipments = new ArrayList<>();
                }
                boolean isHaveSameMachine = false;
                for (Equipment item : cacheEquipments) {
                    // Matching is by device number; the first match is updated in place and keeps
                    // its position, otherwise the machine is appended.
                    if (newmachine.getDevice_num().equals(item.getDevice_num())) {
                        isHaveSameMachine = true;
                        changeData(newmachine, item);
                        break;
                    }
                }
                if (!isHaveSameMachine) {
                    cacheEquipments.add(newmachine);
                }
                Gson gson = new Gson();
                // The whole merged list is written back, replacing the previous JSON.
                SPUtils.get().putString(GATEWAY_KEY, gson.toJson(cacheEquipments));
                }
            }
        }).start();
    }

    /***
     * 存储多个网关
     *
     * @param newMachines  搜索网关的列表
     */

    public static void cacheGateways(final List<Equipment> newMachines) {
        // Null or empty input writes nothing and starts no thread.
        if (newMachines == null || newMachines.size() == 0) {
            return;
        }
        //开启线程缓存到文件
        new Thread(new Runnable() {


            @Override
            public void run() {

                synchronized (MachineCacheUtil.class) {
                List<Equipment> cacheEquipments = getCacheGatewayList();

                if (cacheEquipments == null){
                    cacheEquipments = new ArrayList<>();
                }

                // Each incoming item is merged against the list as it grows, so two incoming items
                // with the same device number end up as one entry, with the second merged into the
                // first.
                for (Equipment newItem : newMachines){
                    boolean isHaveSameMachine = false;
                    for (Equipment oldItem : cacheEquipments) {
                        if (oldItem.getDevice_num().equals(newItem.getDevice_num())) {
                            isHaveSameMachine = true;
                            changeData(newItem, oldItem);
                            break;
                        }
                    }
                    if (!isHaveSameMachine){
                        cacheEquipments.add(newItem);
                    }
                }
                 
                Gson gson = new Gson();
                SPUtils.get().putString(GATEWAY_KEY, gson.toJson(cacheEquipments));
                }
            }
        }).start();

    }

    /***
     * 将局域网只有机身码信息的设备转成Equipment并进行缓存
     * @param machines
     */
    private static void cacheMachines(List<Machine> machines){
        // Entries built here carry only name, number and IP, so changeData keeps any cached
        // password, and when the IP is non-blank it also keeps an existing cached name.
        if (machines != null && machines.size() > 0){
            List<Equipment> equipments = new ArrayList<>();
            for (Machine item : machines){
                Equipment equipment = new Equipment();
                equipment.setDevice_name(item.getName());
                equipment.setDevice_num(item.getNum());
                equipment.setAreaIP(item.getIp());
                equipments.add(equipment);
            }
            // Persistence happens later on cacheGateways' thread, so the cache may not yet reflect
            // these machines when this returns.
            cacheGateways(equipments);
        }
    }


    /***
     * 缓存密码
     * @param num
     * @param psw
     */

    public static void cachePassWord(String num, String psw) {
        // The edited list is handed to cacheGateways, which re-reads the stored list and merges,
        // so the new password lands through changeData. A blank psw therefore leaves the stored
        // password unchanged, and an unknown num writes nothing.
        List<Equipment> cacheEquipments = getCacheGatewayList();
        if (cacheEquipments != null){
            for (Equipment item : cacheEquipments){
                if (item.getDevice_num().equals(num)){
                    item.setDevice_pwd(psw);
                    //回写到缓存区
                    cacheGateways(cacheEquipments);
                    break;
                }
            }
        }

    }

    /***
     * 通过机身码获取对应 有密码的 网关
     * @param num
     * @return
     */
    private static Equipment getCacheGatewayWithPswByNum(String num){

        // Only entries with a non-blank password qualify; an entry with the right number but no
        // password yields null, the same as no entry or unparsable JSON.
        String machineListJson = SPUtils.get().getString(GATEWAY_KEY);
        List<Equipment> cacheEquipments = null;
        Equipment result = null;
        if (!TextUtils.isEmpty(machineListJson)) {
            try {
                 cacheEquipments = JsonUtil.jsonToArray(machineListJson, Equipment.class);
                if (cacheEquipments != null && cacheEquipments.size() != 0){
                    for (Equipment item : cacheEquipments){
                        if (!TextUtils.isEmpty(item.getDevice_pwd())){
                            if (num.equals(item.getDevice_num())){
                                result = item;
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Result of a LAN lookup: onFail gets a short reason string, onSuccess the resolved Equipment.
     */
    public interface GetAreaMachineCallBack{
        void onFail(String errorMsg);

        void onSuccess(Equipment machine);
    }
    /***
     * 通过机身码获取局域网的网关；if (isMustHavePsw)，在缓存中没有该设备密码，返回失败
     * @param machineNum
     * @param isMustHavePsw  指定是否必须含密码
     */
    public static void getAreaGatewayByNum(Context context, final String machineNum, final boolean isMustHavePsw, final GetAreaMachineCallBack getAreaMachineCallBack){
        // A blank number fails at once, before the Wi-Fi check.
        if (TextUtils.isEmpty(machineNum)){
            getAreaMachineCallBack.onFail("num is empty");
            return;
        }
            // Without Wi-Fi no LAN lookup is tried.
            if (!NetUtil.isConnectWifi(context)) { //wifi已断开
                getAreaMachineCallBack.onFail("无连接wifi");
            } else {//有wifi
                // Only a cached entry holding a password is used here; one without a password
                // counts as not cached.
                final Equipment machine = getCacheGatewayWithPswByNum(machineNum);
                if (machine != null) {
                    if (!TextUtils.isEmpty(machine.getAreaIP())) {
                        // Asynchronous reachability check of the cached IP; the caller's callback
                        // fires from its result, not from this call.
                        AreaNetWorkUtil.isAreaNetwork(context, machine.getAreaIP(), new AreaNetWorkUtil.IsAreaNetworkCallback() {
                            @Override
                            public void isAreaNetwork(boolean isAreaNetwork) {
                                if (isAreaNetwork) {  // ping的通
                                    Log.i(TAG, "根据机身码获取局域网的网关: ping通");
                                    //直接返回，再在后台搜索以更新缓存
                                    getAreaMachineCallBack.onSuccess(machine);
                                    // Reachable: the cached entry is returned at once, then a 5 s
                                    // search with no callback runs only to refresh cached IPs and
                                    // the controlling machine's IP.
                                    searchAreaNetMachineByNum(machineNum, 5*1000, false, null);//5s后此服务自动关闭
                                } else {//ping不通
                                    Log.i(TAG, "根据机身码获取局域网的网关: ping不通");
                                    // Unreachable: a 500 ms search finds the machine's current IP
                                    // and returns the cached entry carrying it, or fails.
                                    searchAreaNetMachineByNum(machineNum, 500L, true, getAreaMachineCallBack);
                                }
                            }
                        });
                    }else{

                        // Cached with a password but no IP: search for 1 s and match against the
                        // cache for the password.
                        searchAreaNetMachineByNum(machineNum, 1*1000L, true, getAreaMachineCallBack);
                    }
                } else {
                    // No password-bearing cache entry: fail when a password is required, else
                    // search for 1 s and return the bare found machine without a password.
                    if (isMustHavePsw) {
                        if (getAreaMachineCallBack != null){
                            getAreaMachineCallBack.onFail("matching fail");
                        }
                    } else {//不需要
                        Log.w(TAG, "根据机身码获取局域网的网关,  无缓存拥有IP的该主机，直接搜索局域网主机");
                        //开启一段时间的内网搜索
                        searchAreaNetMachineByNum(machineNum, 1*1000L, false, getAreaMachineCallBack);
                    }
                }
            }
    }

    /***
     * 搜索局域网的设备
     * @param isMatchPsw 是否需去缓存匹配密码
     * @param searchTime 开启搜索的时长
     * @param getAreaMachineCallBack 获取局域网的回调
     */
    public static void searchAreaNetMachineByNum(final String num, long searchTime, final boolean isMatchPsw, final GetAreaMachineCallBack getAreaMachineCallBack){
        // searchTime is passed through as the search duration in milliseconds; 5*1000 gives 5 s.
        AreaNetClient.searchMachine(searchTime, new SearchMachineCallBack() {
            @Override
            public void onSuccess(final List<Machine> machines) {
                // Every found machine is cached first, whatever the requested number.
                cacheMachines(machines);//缓存数据
                if (machines != null && machines.size() > 0){
                    for (Machine item : machines){
                        //更新所有的
                        ControllingMachineHolder controllingMachineHolder = ControllingMachineHolder.getInstance();
                        // The app-wide controlling equipment gets its IP refreshed when its number
                        // matches a found machine. The loop returns at the requested machine, so
                        // machines listed after it are not examined.
                        if (controllingMachineHolder.getEquipment() != null &&
                                controllingMachineHolder.getEquipment().getDevice_num().equals(item.getNum())){
                            LogUtil.d(TAG, "searchAreaNetMachineByNum 更新controllingMachine的局域网IP" + item.getIp());
                            ControllingMachineHolder.getInstance().getEquipment().setAreaIP(item.getIp());
                        }
                        if (item.getNum().equals(num)){
                            // Without password matching, a fresh Equipment with only name, number
                            // and IP is returned.
                            if (!isMatchPsw){
                                if (getAreaMachineCallBack != null){
                                    Equipment newEquipment = new Equipment();
                                    newEquipment.setDevice_name(item.getName());
                                    newEquipment.setDevice_num(item.getNum());
                                    newEquipment.setAreaIP(item.getIp());
                                    getAreaMachineCallBack.onSuccess(newEquipment);
                                }
                            }else{
                                // With password matching, the cached entry is re-read and the
                                // returned object gets the just-found IP; no password entry means
                                // failure.
                                Equipment machine = getCacheGatewayWithPswByNum(num);
                                if (machine != null){
                                    machine.setAreaIP(item.getIp());
                                    if (getAreaMachineCallBack != null){
                                        getAreaMachineCallBack.onSuccess(machine);
                                    }
                                }else{
                                    if (getAreaMachineCallBack != null){
                                        getAreaMachineCallBack.onFail("matching local fail");
                                    }
                                }
                            }
                            return;
                        }
                    }
                }
                // Reached when the list is empty or no machine has the requested number.
                if (getAreaMachineCallBack != null){
                    getAreaMachineCallBack.onFail("MachineList.size = 0");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (getAreaMachineCallBack != null){
                    // Every SDK error code is reported with the same timeout message.
                    getAreaMachineCallBack.onFail("time out");
                }
            }
        });
    }


    /*****
     * 存储最新选择过的门口机
     * @param machineNum
     */
    public static void cacheLastSelectMachine(String machineNum){
        // Stored under a global key, not per account; a later call overwrites it.
        SPUtils.get().putString(LAST_SELECT_MACHINE, machineNum);
    }

    /****
     * 获取最新的门口机
     * @return
     */
    public static String getLastSelectMachine(){
        return SPUtils.get().getString(LAST_SELECT_MACHINE);
    }

    /*****
     * 保存网关
     */
    public static void saveAddedMachine(Equipment equipment){
        // No account means nothing is saved.
        String accout = SessionCache.get().getAccount();
        if (TextUtils.isEmpty(accout)) return;
        List<Equipment> equipmentList = getAddedMachine();
        if (equipmentList == null){
            equipmentList = new ArrayList<>();
        }
        // An existing entry with the same number is removed and the new one appended, so re-saving
        // replaces it and moves it to the end of the list.
        for (Equipment temp : equipmentList){
            if (temp.getDevice_num().equals(equipment.getDevice_num())){
                equipmentList.remove(temp);
                break;
            }
        }
        equipmentList.add(equipment);
        // The key is the prefix, an underscore and the account, e.g. account "abc" gives
        // "gateway_added_abc".
        SPUtils.get().putString(GATEWAY_ADDED_KEY + "_" + accout, new Gson().toJson(equipmentList));
    }

    /***
     * 获取添加的网关
     * @return
     */
    public static List<Equipment> getAddedMachine(){
        String accout = SessionCache.get().getAccount();
        // Returns null with no account, nothing stored, or unparsable JSON.
        if (TextUtils.isEmpty(accout)) return null;

        String gatewayJson = SPUtils.get().getString(GATEWAY_ADDED_KEY + "_" + accout);
        List<Equipment> equipments = null;
        if (!TextUtils.isEmpty(gatewayJson)){
            try {
                equipments = JsonUtil.jsonToArray(gatewayJson, Equipment.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return equipments;
    }

    /***
     * 删除添加的网关
     * @param machineNum
     */
    public static void deleteAddedMachine(String machineNum){
        String accout = SessionCache.get().getAccount();
        if (TextUtils.isEmpty(machineNum) || TextUtils.isEmpty(accout)){
            return;
        }
        List<Equipment> equipmentList = getAddedMachine();
        // Only the first entry with the number is removed; the list is written back even when none
        // matched.
        if (equipmentList != null){
            for (Equipment item : equipmentList){
                if (item.getDevice_num().equals(machineNum)){
                    equipmentList.remove(item);
                    break;
                }
            }
            SPUtils.get().putString(GATEWAY_ADDED_KEY + "_" + accout, new Gson().toJson(equipmentList));

        }
    }
}
