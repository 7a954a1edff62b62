/*
 * Base for protocol packs, holding command, payload, index, pack count and request number;
 * subclasses serialize them.
 */
package com.mh.utils.bluetooth;

public abstract class IPack{
public abstract byte[] ToArray();
public abstract String ToString();
public IRePack ReInfo;

public int Index=1;
public int Command=11;
public byte[] Data;
public int PackCount=1;
public int RequestNo;

}
