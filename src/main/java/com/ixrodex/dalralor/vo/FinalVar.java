package com.ixrodex.dalralor.vo;

/**
 * 参数常量类 <br>
 * 静态参数常量类，一些写死的常量、静态资源常量等...
 */
public class FinalVar {
    /**
     * 消息类型为文字消息
     */
    public static final int MSG_TEXT = 0;
    /**
     * 消息类型为图片消息
     */
    public static final int MSG_IMAGE = 1;
}
