package com.quavifen.people.bean;

//注册结果
public class RegisterBean extends ResultBean<Object> {
}
