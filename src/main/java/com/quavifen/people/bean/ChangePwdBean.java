package com.quavifen.people.bean;

//修改密码结果
public class ChangePwdBean extends ResultBean<Object> {
}
