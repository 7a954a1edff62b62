/*
 * Holds one data source's connection settings with getters only; nothing in the class sets them,
 * so they come from whatever fills the fields directly, and the capitalized field names match the
 * server's.
 */
package com.mh.utils.bean;

/**
 * A data source's settings; the field names are those of the server's transfer configuration.
 */
public class TranConfig {
    private String Type;
    private String No;
    private String Host;
    /**
     * An unset port stays 0.
     */
    private int Port;
    private String Account;
    private String Password;
    private boolean Ssl;
    private String Protocol;

    public String getType() {
        return Type;
    }

    public String getNo() {
        return No;
    }

    public String getHost() {
        return Host;
    }

    public int getPort() {
        return Port;
    }

    public String getAccount() {
        return Account;
    }

    public String getPassword() {
        return Password;
    }

    public boolean isSsl() {
        return Ssl;
    }

    public String getProtocol() {
        return Protocol;
    }
}
