package com.alderel.watch.international.dolphin.module.bean.tcp;


/**
 * 设备参数修改的实体类
 */
public class DataChangeNotificationBean {
    /**
     * "module":"contact"   //电话簿
     "module":"scene"     //工作模式
     "module":"locate"    //定位频率
     "module":"family"    //群信息
     "module":"alarm"     //闹钟信息
     "module":"phrase"    //常用语
     "module":"spof"      //超级键
     "module":"friend"    //好友
     "module":"system"    //亲情号及其他
     */
    public static final String MODULE_CONTACT = "contact";
    /**
     * Every value here is also in DataChangeBean.Modle; an added or renamed module has to be
     * changed in both places.
     */
    public static final String MODULE_SCENE = "scene";
    public static final String MODULE_LOCATE = "locate";
    public static final String MODULE_FAMILY = "family";
    public static final String MODULE_ALARM = "alarm";
    public static final String MODULE_PHRASE = "phrase";
    public static final String MODULE_SPOF = "spof";
    public static final String MODULE_FRIEND = "friend";
    public static final String MODULE_SYSTEM = "system";
    /**
     * Matched against the MODULE_* constants by string value, so case and spelling must agree.
     */
    public String module;
    public Object params;
}
