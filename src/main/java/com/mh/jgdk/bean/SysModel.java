/*
 * Carries a list of transfer configurations and an array of device parameter strings.
 */
package com.mh.jgdk.bean;

import java.util.List;

public class SysModel {
    private List<TranConfigModel> Trans;
    private String[] DeviceParams;

    public List<TranConfigModel> getTrans() {
        return Trans;
    }

    public void setTrans(List<TranConfigModel> trans) {
        Trans = trans;
    }

    /**
     * Never returns null: an unset array comes back as a new empty array.
     */
    public String[] getDeviceParams() {
        return DeviceParams == null ? new String[0] : DeviceParams;
    }

    public void setDeviceParams(String[] deviceParams) {
        DeviceParams = deviceParams;
    }
}
