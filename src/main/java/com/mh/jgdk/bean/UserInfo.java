/*
 * Holds one user record as an ObjectBox entity: account and password strings, contact details,
 * address parts, serial number and brand strings, and a sex code, each with a plain getter and
 * setter. The store key is id_. UserInfoCursor.put reads it and then overwrites it with the id the
 * store assigns. ID is an ordinary int column.
 */
package com.mh.jgdk.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class UserInfo {
    /**
     * This is not the database key despite its name. It is stored as an ordinary int and always
     * written, as 0 if it was never set.
     */
    private int ID;
    private String Account;
    private String Password;
    private String Name;
    private String Tel;
    private String QQ;
    private String Email;
    /**
     * Boxed so it can be null. A null Sex is left out when the record is stored, rather than
     * written as 0.
     */
    private Integer Sex;
    private String Birthday;
    private String Country;
    private String Province;
    private String City;
    private String County;
    private String ExactAddres;
    private String SerialNumber;
    private String Brand;
    /**
     * The key managed by ObjectBox. It is 0 before the first put, and put then stores the assigned
     * id here. Keep this value when updating so the same record is overwritten.
     */
    @Id
    private long id_;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public Integer getSex() {
        return Sex;
    }

    public void setSex(Integer sex) {
        Sex = sex;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCounty() {
        return County;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setCounty(String county) {
        County = county;
    }

    public String getExactAddres() {
        return ExactAddres;
    }

    public void setExactAddres(String exactAddres) {
        ExactAddres = exactAddres;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public long getId_() {
        return id_;
    }

    /**
     * Called by UserInfoCursor.put with the assigned key. Setting it by hand chooses which stored
     * record a later put replaces.
     */
    public void setId_(long id_) {
        this.id_ = id_;
    }
}
