package com.quavifen.people.bean;

//获取短信验证码结果
public class GetSmsCodeBean {

    private String returnCode;
    private String returnMsg;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }
}
