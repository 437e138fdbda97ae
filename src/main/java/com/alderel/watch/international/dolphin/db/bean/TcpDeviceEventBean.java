/*
 * Carries one device event for a baby as a module name, an event name and a free-text detail.
 * Known module and charge-event strings are gathered as constants in two nested interfaces, with
 * the timezone event as a class constant. Fields are public and also have getters and setters, so
 * either route reads the same state.
 */
package com.alderel.watch.international.dolphin.db.bean;

public class TcpDeviceEventBean {
    /**
     * Values meant for the module field.
     */
    public interface Module{
        public static final String CHARGE="charge";
        public static final String SETTINGS="settings";
    }
    /**
     * These constants contain spaces, such as "charge full", so matching must use these exact
     * strings rather than single words.
     */
    public interface  ChargeModleEvent{
        public static final String CHARGE_FULL="charge full";
        public static final String CHARGE_ON="charge on";
        public static final String CHARGE_OFF="charge off";
    }
    /**
     * Declared on the class rather than in either nested interface, and compared against the event
     * field.
     */
    public static final String TIMEZONE_EVENT="timezone";
    public long  babyId;
    public String  module;
    public String event;
    public String  detail;

    public TcpDeviceEventBean( )
    {

    }
    public long getBabyId() {
        return babyId;
    }

    public String getDetail() {
        return detail;
    }

    public String getEvent() {
        return event;
    }

    public String getModule() {
        return module;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setModule(String module) {
        this.module = module;
    }

    @Override
    public String toString() {
        return "TcpDeviceEventBean{" +
                "babyId='" + babyId + '\'' +
                ", module=" + module +
                ", event=" + event +
                ", detail=" + detail +
                '}';
    }
    /**
     * Parameters run babyId, module, event, detail, matching the field order.
     */
    public TcpDeviceEventBean(long   babyId, String module, String   event,String    detail)
    {
        this.babyId =babyId;
        this.module=module;
        this.event=event;
        this.detail=detail;
    }

}
