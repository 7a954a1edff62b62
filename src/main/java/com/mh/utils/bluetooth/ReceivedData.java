/*
 * Holds one chunk of received data: the raw bytes, plus either a decoded reply pack when isPack is
 * true or the bytes decoded as text in msg. Error and cutting flags travel with it to the data
 * listeners.
 */
package com.mh.utils.bluetooth;

public class ReceivedData {
    public byte[] bytes;
    public boolean isPack;
    public IRePack RePack;
    public String msg;
    public String errorMessage;
    public boolean isError;
    public boolean isCuting;


    public  ReceivedData(){

    }
    public ReceivedData(byte[] bytes,boolean isPack,IRePack rePack){
        this.bytes = bytes;
        this.isPack = isPack;
        this.RePack = rePack;
        if(!isPack)
            msg = new String(bytes);

    }

    public ReceivedData(byte[] bytes){
        this.bytes = bytes;
        // isPack still holds its default false here, so msg is always set from the bytes.
        if(!isPack)
            msg = new String(bytes);
    }
    public String getData(){

        // Turns the bytes into text with every CR and LF removed, so "ok\r\n" becomes "ok"; null
        // or empty bytes give "".
        if(bytes!=null&&bytes.length>0){
            return new String(bytes).replace("\r","").replace("\n","");
        }else
            return "";
    }
}
