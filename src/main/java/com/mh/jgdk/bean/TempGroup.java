/*
 * Holds a template's model, category and series, plus two string helpers. One cuts a name back to
 * its model part. The other ranks a key by its position in the modelgroup string resource and
 * pushes "other" keys to the end.
 */
package com.mh.jgdk.bean;

import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;

public class TempGroup {
    public String Model;
    public String Category;
    public String Series;

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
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

    /**
     * Drops everything after the last space, so "AB 12 X" gives "AB 12". A name with no space is
     * only trimmed.
     */
    public static String getModelName(String name) {
        int index = name.lastIndexOf(" ");
        if (index >= 0)
            return name.substring(0, index).trim();
        else
            return name.trim();
    }

    /**
     * 根据key值排序
     */
    public static Integer orderByKey(String key) {
        // The space is found before lowercasing and only the first word is kept, so "Other 5"
        // becomes "other".
        int index = key.indexOf(" ");
        key = key.toLowerCase();
        if (index >= 0)
            key = key.substring(0, index).trim();

        // Keys meaning "other", in Chinese or English, rank last, just behind keys that are not
        // found.
        if (key.contains("其它") || key.contains("其他") || key.contains("else") || key.contains("other")) {
            return 999999999;
        }
        String modelgroup = MyApplication.getInstance().getResources().getString(R.string.modelgroup);
        index = modelgroup.indexOf(key);
        // A found key ranks by its character position in the resource text.
        return index < 0 ? 999999998 : index;
    }
}
