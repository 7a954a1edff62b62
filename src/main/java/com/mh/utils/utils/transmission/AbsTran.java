/*
 * Base for transfer sources that return a list of TranDataInfo entries for a filter, open a named
 * file as FileInfo and release resources in close. The config constructor takes name from the
 * config's number; the name-only constructor leaves config null.
 */
package com.mh.utils.utils.transmission;

import com.mh.utils.bean.TranConfig;

import java.util.List;

public abstract class AbsTran {
    protected String name = null;
    protected TranConfig config = null;

    AbsTran(String name) {
        this.name = name;
    }

    AbsTran(TranConfig config) {
        this.config = config;
        this.name = config.getNo();
    }


    public String getName() {
        return name;
    }

    public TranConfig getConfig() {
        return config;
    }

    public void setConfig(TranConfig config) {
        this.config = config;
    }

    public abstract List<TranDataInfo> getList(String filter);

    /**
     * 获取当前请求输入流
     */
    public abstract FileInfo getInputStream(String fileName);

    public abstract void close();
}
