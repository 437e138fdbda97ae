/*
 * Holds the latest power, voltage and signal readings for one baby's device as int fields keyed by
 * babyId.
 */
package com.alderel.watch.international.dolphin.db.bean;

/**
 * 保存设备最新状态
 */
public class TcpDeviceStateBen {
    /**
     * Public fields plus matching getters and setters expose the same four values; no range or
     * unit is enforced here.
     */
    public  long babyId;
    public  int  power;
    public  int  voltage;
    public  int  signal;

    public TcpDeviceStateBen()
    {

    }
    public  long getBabyId()
    {
        return  babyId;
    }
    public int getPower() {
        return power;
    }
    public int getSignal() {
        return signal;
    }
    public int getVoltage() {
        return voltage;
    }
    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setPower(int power){
        this.power=power;
    }
    public void setSignal(int signal) {
        this.signal = signal;
    }
    public void setVoltage(int voltage){
       this.voltage=voltage;
    }
    @Override
    public String toString() {
        // Prints all four readings, unquoted, in field order.
        return "TcpDeviceStateBen{" +
                "babyId=" + babyId +
                ", power=" + power +
                ", voltage=" + voltage +
                ", signal=" + signal +
                '}';
    }
    /**
     * Parameters run babyId, power, voltage, signal. All three readings are ints, so passing them
     * out of order still compiles.
     */
    public TcpDeviceStateBen(  long   babyId ,int power,int voltage,int signal)
    {
        this.babyId =babyId;
        this.power=power;
        this.voltage=voltage;
        this.signal=signal;
    }

}
