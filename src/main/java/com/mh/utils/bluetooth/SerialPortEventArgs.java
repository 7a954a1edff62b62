/*
 * Event payload for OnSerialPortEventListener: a status code together with either code progress
 * (line, fraction, optional message) or an arbitrary tag object. Each constructor sets only its
 * own fields and leaves the rest at Java defaults: 0 for numbers, null for message and tag, and
 * false for isCuting.
 */
package com.mh.utils.bluetooth;

public class SerialPortEventArgs {
    public SerialPortEventArgs(int codeLine,float codeProgress,int status){
        this.codeLine = codeLine;
        this.codeProgress = codeProgress;
        this.status = status;
    }

    public SerialPortEventArgs(int codeLine, float codeProgress, int status, String message) {
        this.codeLine = codeLine;
        this.codeProgress = codeProgress;
        this.status = status;
        this.message = message;
    }

    public SerialPortEventArgs(Object tag,int status){
        this.status = status;
        this.tag = tag;
    }
    /**
     * 当前代码行
     */
    public int codeLine;
    /**
     * 当前代码进度
     */
    public float codeProgress;
    public int status;
    /**
     * 信息
     */
    public String message;

    public Object tag;
    public boolean isCuting = false;
}
