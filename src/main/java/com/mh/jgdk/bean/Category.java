/*
 * A stored category with a public key _ID, a name and an int count.
 */
package com.mh.jgdk.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class Category {
    @Id
    public long _ID;

    public String Name;
    public int Count;
}
