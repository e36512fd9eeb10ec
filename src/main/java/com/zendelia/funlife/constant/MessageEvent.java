package com.zendelia.funlife.constant;

/**
 * EventBus 消息：mCode 区分事件，mData / extraData 携带数据
 */
public class MessageEvent {
    public int mCode;
    public Object mData;
    public Object extraData;

    public MessageEvent() {
    }

    public MessageEvent(int code) {
        this.mCode = code;
    }

    /** 每次返回新的实例：事件以 sticky 方式发送，不能共用一个对象 */
    public static MessageEvent getInstance() {
        return new MessageEvent();
    }
}
