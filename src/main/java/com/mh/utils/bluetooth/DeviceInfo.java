/*
 * Holds a found device's id, address and signal strength; getName builds a label from the last
 * five address characters, with colons removed.
 */
package com.mh.utils.bluetooth;

import com.mh.utils.R;
import com.mh.utils.utils.StringUtils;

public class DeviceInfo{
    public String id;
    /**mac地址**/
    public String mac;
    /**信号强度**/
    public int rssi;
    public String getName()
    {
        return StringUtils.getLangRes(R.string.txtMachineNameFormat,mac.substring(mac.length()-5).replace(":",""));
    }
}
