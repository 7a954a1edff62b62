package com.mh.jgdk.bean;

/**
 * Not annotated as an entity, so it is never stored through ObjectBox. The boxed Boolean and
 * Integer fields can be null, keeping an absent value apart from false or 0.
 */
public class DeviceLimitModel {

    /*CPU ID*/
    public String CpuId;

    /*设备型号*/
    public String BinMachineModel;

    /*1级版本号*/
    public String BinVersion;

    /*机器型号*/
    public String Model;

    /*是否限制*/
    public Boolean Islimit;

    /*使用次数*/
    public Integer TotCount;

    /*限制使用次数*/
    public Integer LimitCount;

    /*经销商ID*/
    public Integer DealerID;

    /*经销商名字*/
    public String DealerName;

    /*经销商电话*/
    public String DealerTel;

    /*操作人ID*/
    public String OperatorID;

    /*操作人名字*/
    public String OperatorName;

    /*操作时间*/
    public String OperatorDate;

    /*限制内容*/
    public String Params;

    /*限制日期*/
    public String LimitDate;

    /*发生时间*/
    public String DeviceDate;

    /*ID*/
    public int ID;
}
