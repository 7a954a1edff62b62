/*
 * Holds one administrative region stored by ObjectBox: its region code, its parent region's code,
 * a name and a type, plus an int ID that is kept apart from the store key id_. AddressCursor reads
 * these getters when it writes a row, then calls setId_ with the key the store returns.
 */
package com.mh.jgdk.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class Address {
    /**
     * ID
     */
    @Id
    private long id_;

    /**
     * ID
     */
    private int ID;


    /**
     * 区域代码
     */
    private String Code;

    /**
     * 上级区域代码
     */
    private String Parent;

    /**
     * 行政区域名称
     */
    private String Name;

    /**
     * 区域类型
     */
    private int Type;

    /**
     * id_ comes first and ID second, and the two are easy to swap. Pass 0 as id_ for a region that
     * is not yet stored, so that put assigns a key.
     */
    public Address(long id_,int id, String code, String parent, String name, int type) {
        this.id_ = id_;
        ID = id;
        Code = code;
        Parent = parent;
        Name = name;
        Type = type;
    }

    public Address() {
    }


    public long getId_() {
        return id_;
    }

    /**
     * AddressCursor.put calls this after each write, so a new object carries its assigned key from
     * then on.
     */
    public void setId_(long id_) {
        this.id_ = id_;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getParent() {
        return Parent;
    }

    public void setParent(String parent) {
        Parent = parent;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
