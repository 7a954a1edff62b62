/*
 * Records one carve job for the store: template name, user account, carve time, whether and when
 * it was uploaded, and a CPU id. It also holds a long ID apart from the store key id_. All fields
 * except id_ are public, and CarveRecordsCursor reads them directly while going through getId_ and
 * setId_ for the key.
 */
package com.mh.jgdk.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class CarveRecords {

    public CarveRecords(){
    }

    /**
     * id_ comes first and ID second, and they are different fields. Pass 0 as id_ for a record not
     * yet stored.
     */
    public CarveRecords(long id_, long id, String templateName, String userAccount, String carveTime, boolean isUpload, String uploadTime,String cpuId) {
        this.id_ = id_;
        ID = id;
        TemplateName = templateName;
        UserAccount = userAccount;
        CarveTime = carveTime;
        IsUpload = isUpload;
        UploadTime = uploadTime;
        CpuId=cpuId;
    }

    /*自增ID*/
    @Id
    private long id_;

    /**
     * Stored as a long property of its own, unrelated to the key id_.
     */
    public long ID;

    public String TemplateName;

    public String UserAccount;

    public String CarveTime;

    /**
     * The cursor saves this as 1 for true and 0 for false.
     */
    public boolean IsUpload;

    public String UploadTime;

    public String CpuId;

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getTemplateName() {
        return TemplateName;
    }

    public void setTemplateName(String templateName) {
        TemplateName = templateName;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String userAccount) {
        UserAccount = userAccount;
    }

    public String getCarveTime() {
        return CarveTime;
    }

    public void setCarveTime(String carveTime) {
        CarveTime = carveTime;
    }

    /**
     * The accessor names drop the "Is" of the field but still read and write IsUpload.
     */
    public boolean isUpload() {
        return IsUpload;
    }

    public void setUpload(boolean upload) {
        IsUpload = upload;
    }

    public String getUploadTime() {
        return UploadTime;
    }

    public void setUploadTime(String uploadTime) {
        UploadTime = uploadTime;
    }

    public String getCpuId() {
        return CpuId;
    }

    public void setCpuId(String cpuId) {
        CpuId = cpuId;
    }
}
