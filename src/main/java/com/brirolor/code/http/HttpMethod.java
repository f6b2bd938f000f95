package com.brirolor.code.http;

/**
 * 请求枚举方法
 *
 */
public enum HttpMethod {
    GET,
    POST,
    POST_MULTIPART,//表单提交
    POST_RAW,//原始请求体提交
    DELETE,
    PUT,
    PUT_RAW,//原始请求体提交
    /**
     * DOWNLOAD is sent as a streamed GET and UPLOAD as a multipart POST in RestService.
     */
    DOWNLOAD,
    UPLOAD,
}
