package com.quavifen.people.bean;

//获取短信验证码结果
public class GetSmsCodeBean extends ResultBean<Object> {
}
