package com.quavifen.people.bean;

//修改密码结果
public class ChangePwdBean {

    private String returnCode;
    private String returnMsg;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }
}
