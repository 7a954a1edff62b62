/*
 * Holds one stored QR code record whose ID the caller may set instead of the store.
 */
package com.mh.jgdk.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class QRCode {

    @Id(assignable = true)
    public long ID;

    public String Content;

    public int Count;

    public String CreateDate;
}
