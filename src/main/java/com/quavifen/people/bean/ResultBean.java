/*
 * Generic base for the response beans: subclasses choose T as a list, a nested DataBean, or Object
 * when no payload is used; returnCode is a string, so compare it with equals.
 */
package com.quavifen.people.bean;

//接口返回的公共部分：returnCode、returnMsg与data
public class ResultBean<T> {

    private String returnCode;
    private String returnMsg;
    private T data;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public T getData() {
        return data;
    }
}
