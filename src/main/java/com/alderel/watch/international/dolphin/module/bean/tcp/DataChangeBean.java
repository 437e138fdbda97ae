/*
 * Holds one change notice as two strings, module and params. Modle lists nine module names to
 * compare module against, while params stays a raw string that this class never parses.
 */
package com.alderel.watch.international.dolphin.module.bean.tcp;

public class DataChangeBean {

    private String module;
    private String params;
    /**
     * Interface fields are implicitly public static final, so Modle only holds constants; its
     * values equal the MODULE_ constants of DataChangeNotificationBean.
     */
    public interface Modle {
        String CONTACT = "contact";
        String SCENE = "scene";
        String LOCATE = "locate";
        String FAMILY = "family";
        String ALARM = "alarm";
        String PHRASE = "phrase";
        String SPOF = "spof";
        String FRIEND = "friend";
        String SYSTEM = "system";
    }

    public String getModule() {
        return module;
    }

    public String getParams() {
        return params;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "DataChangeBean{" +
                "module='" + module + '\'' +
                ", params='" + params + '\'' +
                '}';
    }
}
