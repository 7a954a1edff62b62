/*
 * Plain data holder for one entry of a transfer listing, filled by parsing a JSON array.
 */
package com.mh.utils.utils.transmission;

public class TranDataInfo {
    public String FileName;
    public long Max = 0;
    public long Min = 0;
    public long Size = 0;
}
