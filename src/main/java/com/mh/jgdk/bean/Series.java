/*
 * Holds one stored series name with a count; the store assigns its _ID.
 */
package com.mh.jgdk.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class Series {
    @Id
    public long _ID;

    public String Name;

    public int Count;
}
