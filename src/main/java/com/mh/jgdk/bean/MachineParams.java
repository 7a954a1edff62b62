/*
 * Holds a machine's work area size, name and model, and pushes the size into the shared PublicInfo
 * settings. applyMachineParams takes the params from LimitManager, falls back to 240 by 140 when
 * there are none, then calls apply. apply uses only the width and height.
 */
package com.mh.jgdk.bean;

import com.mh.jgdk.utils.LimitManager;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.RectMM;

public class MachineParams {
    private float workAreaWidth,workAreaHeight;
    private String name,model;

    public void apply() {
        // The rectangle starts at 0,0 and spans the stored width and height. It is assigned before
        // save so that the saved settings include it.
        PublicInfo.getInstance().workAreaRect = new RectMM(0,0,workAreaWidth,workAreaHeight);
        PublicInfo.save();
    }

    public static void applyMachineParams() {
        MachineParams mp = LimitManager.getInstance().getMachineParams();
        // With no params from LimitManager, a default of width 240 and height 140 is applied
        // instead. name and model stay null in that case.
        if (mp == null) {
            mp = new MachineParams();
            mp.workAreaWidth = 240;
            mp.workAreaHeight = 140;
        }
        mp.apply();
    }

    public float getWorkAreaWidth() {
        return workAreaWidth;
    }

    public void setWorkAreaWidth(float workAreaWidth) {
        this.workAreaWidth = workAreaWidth;
    }

    public float getWorkAreaHeight() {
        return workAreaHeight;
    }

    public void setWorkAreaHeight(float workAreaHeight) {
        this.workAreaHeight = workAreaHeight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
