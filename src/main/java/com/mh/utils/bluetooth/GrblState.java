package com.mh.utils.bluetooth;

/**
 * Plain int codes from 0 to 10, with unknown as 10.
 */
public class GrblState {
    public static final int
            idle=0,//空闲
            run=1,//运行
            hold=2,//暂停
            jog=3,//微移
            alarm=4,//报警
            door=5,//安全门
            check=6,//检查模式
            home=7,//回零
            sleep=8,//休眠
            probe=9,//探测
            unknown=10/*未知*/;
}
