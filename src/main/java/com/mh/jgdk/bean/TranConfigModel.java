/*
 * Stores one transfer endpoint (host, port, account, password, protocol and an encryption switch)
 * as an ObjectBox entity, together with a Chinese and an English display name. The fields are
 * private, so TranConfigModelCursor reads them through the getters and writes the stored id back
 * with setID. getLangName chooses the name for a language code.
 */
package com.mh.jgdk.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 传输配置实体类
 */

@Entity
public class TranConfigModel {

    private String Type;//Transmission type
    private String No;//Transmission serial number
    private String Host; //Domain name or IP
    private int Port;//Access port
    private String Account;
    private String Password;
    private boolean Ssl;//Transfer encryption
    private String Protocol;//Connection protocol
    /**
     * Assignable, so the caller can supply the ID rather than leaving it to the store.
     */
    @Id(assignable = true)
    private long ID;
    private String Name;//Transmission name
    private String EnName;//English name

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getHost() {
        return Host;
    }

    public void setHost(String host) {
        Host = host;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        Port = port;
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

    public boolean isSsl() {
        return Ssl;
    }

    public void setSsl(boolean ssl) {
        Ssl = ssl;
    }

    public String getProtocol() {
        return Protocol;
    }

    public void setProtocol(String protocol) {
        Protocol = protocol;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEnName() {
        return EnName;
    }

    public void setEnName(String enName) {
        EnName = enName;
    }

    /**
     * 获取语言名
     *
     * @param language 语言
     */
    public String getLangName(String language) {
        // Only "zh" gives Name. "en" and every other code reach the shared default branch, so "fr"
        // returns EnName. A null language throws NullPointerException from the string switch.
        switch (language) {
            default:
            case "en":
                return EnName;
            case "zh":
                return Name;
        }
    }
}
