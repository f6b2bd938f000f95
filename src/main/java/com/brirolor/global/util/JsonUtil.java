/*
 * Turns JSON reply strings into ResultData, ResultData2 and ResultList objects. org.json reads the
 * envelope fields, then one shared Gson instance converts the payload into the requested class.
 * When the class is String, the payload's raw JSON text is stored without Gson. Each parser
 * catches every exception, logs the input and returns what it has built so far, so callers get
 * null only when the text is not a JSON object.
 */
package com.brirolor.global.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;
import com.brirolor.global.bean.result.ResultData;
import com.brirolor.global.bean.result.ResultData2;
import com.brirolor.global.bean.result.ResultList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("LogNotTimber")
public class JsonUtil {

    private static final String TAG = "JsonUtil";

    /**
     * The holder class defers building the Gson until getGson is first called.
     */
    private static class GsonHolder {
        private static final Gson INSTANCE = new Gson();
    }

    public static Gson getGson() {
        return GsonHolder.INSTANCE;
    }

    /**
     * 返回类型使用ResultData<T>类型
     *
     * @param result
     * @param clazz  泛型的真实类型
     * @param <T>    泛型
     * @return 泛型
     */
    public static <T> ResultData<T> toResultData(String result, Class<T> clazz) {
        ResultData<T> resultData = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            resultData = new ResultData<T>();
            // getString throws when a key is missing, so resultCode and msg are required; the
            // catch below then returns the object with the fields set up to that point.
            resultData.setResultCode(jsonObject.getString("resultCode"));
            resultData.setMsg(jsonObject.getString("msg"));

            // token and idnName are optional and are read only when present.
            if (jsonObject.has("token")) {
                String token = jsonObject.getString("token");
                resultData.setToken(token);
            }
            if (jsonObject.has("idnName")) {
                String idnName = jsonObject.getString("idnName");
                resultData.setIdnName(idnName);
            }

            // org.json get throws for a missing key instead of returning null, so without data the
            // parse ends here and data stays unset.
            if (jsonObject.get("data") != null) {
                String json = jsonObject.getString("data");
                if (clazz == String.class) {
                    // This unchecked cast is valid only because clazz is String, so T is String.
                    resultData.setData((T) json);
                } else {
                    resultData.setData(getGson().fromJson(json, clazz));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, String.valueOf(result));
        }
        return resultData;
    }

    /**
     * 返回数据使用ResultData2<T> ,泛型是需要返回的类型
     */
    public static <T> ResultData2<T> toResultData2(String result, Class<T> clazz) {
        ResultData2<T> resultData = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            resultData = new ResultData2<T>();
            // State must be a JSON boolean or a string that converts to one, for example "true".
            resultData.setState(jsonObject.getBoolean("State"));
            resultData.setMsg(jsonObject.getString("Msg"));

            if (jsonObject.get("Data") != null) {
                String json = jsonObject.getString("Data");
                if (clazz == String.class) {
                    resultData.setData((T) json);
                } else {
                    resultData.setData(getGson().fromJson(json, clazz));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, String.valueOf(result));
        }
        return resultData;
    }


    /**
     * 将字符串转换为ResultList<T>
     *
     * @param result
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> ResultList<T> toResultList(String result, Class<T> clazz) {
        ResultList<T> resultList = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            resultList = new ResultList<T>();
            resultList.setCode(jsonObject.getString("resultCode"));
            resultList.setMsg(jsonObject.getString("msg"));

            if (jsonObject.has("token")) {
                String token = jsonObject.getString("token");
                resultList.setToken(token);
            }
            if (jsonObject.has("idnName")) {
                String idnName = jsonObject.getString("idnName");
                resultList.setIdnName(idnName);
            }

            if (jsonObject.get("data") != null) {
                String json = jsonObject.getString("data");
                // An element that is not an object throws here, which leaves data unset on the
                // returned list.
                resultList.setData(jsonToArray(json, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, String.valueOf(result));
        }
        return resultList;
    }

    /**
     * 字符串转为列表
     */
    public static <T> List<T> jsonToArray(String json, Class<T> clazz) throws JSONException {
        // Throws JSONException when json is not an array or any element is not an object; the
        // caller must handle it.
        JSONArray jsonArray = new JSONArray(json);
        int length = jsonArray.length();
        List<T> tList = new ArrayList<T>();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (clazz == String.class) {
                // For String, each element is kept as its JSON object text and is not parsed.
                tList.add((T) jsonObject.toString());
            } else {
                T t = getGson().fromJson(jsonObject.toString(), clazz);
                tList.add(t);
            }
        }
        return tList;
    }

}
