/*
 * Holds one template's id, code, version and grouping fields as public fields with accessors.
 * Because it implements Serializable, a Transform value set on it must also be serializable for
 * the object to serialize.
 */
package com.mh.jgdk.bean;

import com.mh.utils.bean.TempTransform;

import java.io.Serializable;

/**
 * 模板信息
 */
public class TempModel implements Serializable {

    public long ID;//Template Id
    public String Category;//Template classification
    public String Name;//Template name
    public String GCode;//Template code
    /**
     * Version and IsDel are boxed and may be null, and unboxing a null from getVersion() or
     * getDel() into a primitive throws.
     */
    public Long Version;//Template version
    public Boolean IsDel;//Delete tag
    /**
     * Transform has no accessor pair, so it is read and set through the field.
     */
    public TempTransform Transform;
    public String Series;//Template series
    public String Lang;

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

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getSeries() {
        return Series;
    }

    public void setSeries(String series) {
        Series = series;
    }

    public Long getVersion() {
        return Version;
    }

    public void setVersion(Long version) {
        Version = version;
    }

    public Boolean getDel() {
        return IsDel;
    }

    public void setDel(Boolean del) {
        IsDel = del;
    }

    public String getGCode() {
        return GCode;
    }

    public void setGCode(String GCode) {
        this.GCode = GCode;
    }

    public String getLang() {
        return Lang;
    }

    public void setLang(String lang) {
        Lang = lang;
    }
}
