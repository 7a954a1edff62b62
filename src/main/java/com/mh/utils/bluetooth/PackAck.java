/*
 * Reply acknowledgement codes 0 through 10, read from the ack byte of a device reply.
 * RePackBase.getIsCommandAckOK treats OK, WaitWithBufferOrApp and IdleSendBuffer as success and
 * every other code as failure.
 */
package com.mh.utils.bluetooth;

public class PackAck {
    public static final int OK = 0;
    public static final int Error = 1;
    /**
     * 等待缓冲区或APP
     */
    public static final int WaitWithBufferOrApp = 2;
    public static final int IdleSendBuffer = 3;
    public static final int ErrorHead1 = 4;
    public static final int ErrorHead2 = 5;
    public static final int ErrorPackMin = 6;
    public static final int ErrorPackMax = 7;
    public static final int ErrorChknum = 8;
    /**
     * 当前包序号错误
     */
    public static final int ErrorCurrentIndex = 9;
    public static final int ErrorOther = 10;

}
