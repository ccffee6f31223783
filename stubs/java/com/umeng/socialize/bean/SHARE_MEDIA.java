// Stand-in for UMeng's SHARE_MEDIA (com.umeng.socialize): the share platforms the app lists.
package com.umeng.socialize.bean;

/**
 * Only four platforms are listed here, while UMeng's SHARE_MEDIA also has others, such as SINA.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
