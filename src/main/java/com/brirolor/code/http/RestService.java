/*
 * Retrofit endpoint declarations, one for each request style, each returning a Call whose body is
 * read as a String, apart from download. Every method takes its address through @Url, so one
 * interface serves any endpoint. Retrofit turns the WeakHashMap parameters into query strings,
 * form fields or multipart parts, depending on each method's annotations.
 */
package com.brirolor.code.http;

import java.util.WeakHashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 底层请求接口
 *
 */
public interface RestService {

    @GET
    Call<String> get(@Url String url, @QueryMap WeakHashMap<String, Object> params);

    @FormUrlEncoded
    @POST
    Call<String> post(@Url String url, @FieldMap WeakHashMap<String, Object> params);

    /**
     * Each map entry becomes one multipart part named by its key, with the RequestBody supplying
     * the content and media type.
     */
    @Multipart//文件上传
    @POST
    //@PartMap 用于表单数据
    //或者多部分请求主体部件进行映射到一个映射
    Call<String> postMultipart(@Url String url, @PartMap WeakHashMap<String, RequestBody> params);

    @POST
    Call<String> postRaw(@Url String url, @Body RequestBody body);

    @FormUrlEncoded
    @PUT
    Call<String> put(@Url String url, @FieldMap WeakHashMap<String, Object> params);

    @PUT
    Call<String> putRaw(@Url String url, @Body RequestBody body);

    @DELETE
    Call<String> delete(@Url String url, @QueryMap WeakHashMap<String, Object> params);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url, @QueryMap WeakHashMap<String, Object> params);

    //单文件上传
    @Multipart
    @POST
    Call<String> upload(@Url String url, @Part MultipartBody.Part file);

}
