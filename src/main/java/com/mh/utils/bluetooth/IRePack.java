/*
 * Base for decoded device replies: a subclass's SetData parses raw bytes into these public fields,
 * and getIsCommandAckOK then judges the Ack field.
 */
package com.mh.utils.bluetooth;

import com.mh.utils.bluetooth.pack.CodeException;

public abstract class IRePack {
    public int PackLength;
    public int Command;
    public int Index;
    public int Ack;

    public abstract void SetData(byte[] data) throws CodeException;

    public abstract boolean getIsCommandAckOK();
    public int PackCount;
    public int RequestNo ;
    public byte[] Data;
}
