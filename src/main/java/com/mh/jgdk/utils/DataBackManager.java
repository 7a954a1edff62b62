/*
 * Keeps local ObjectBox data in step with the server and builds the template list offered to the
 * user. autoLoadData starts the work once per process on a background task: it fetches system
 * config into the TranConfigModel box and PublicInfo, reloads template groups for the display
 * language from a SQLite helper, and starts a loop that uploads unsent carve records every ten
 * minutes. listTemp is derived from listAllTemp and is cut down in factory mode, or when the
 * serial port is limited and no count remains. Region data is replaced wholesale and the outcome
 * is reported through a Handler.Callback.
 */
package com.mh.jgdk.utils;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.model.Response;
import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.bean.Address;
import com.mh.jgdk.bean.CarveRecords;
import com.mh.jgdk.bean.CarveRecords_;
import com.mh.jgdk.bean.SysModel;
import com.mh.jgdk.bean.TempGroup;
import com.mh.jgdk.bean.TranConfigModel;
import com.mh.utils.bean.ErrorInfo;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.callbck.JsonCallback;
import com.mh.utils.http.OkUtil;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.OrderByDescFun;
import com.mh.utils.utils.LQ.WhereFun;
import com.mh.utils.utils.LanguageUtil;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.Task;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

public class DataBackManager {

    /**
     * Set by autoLoadData so later calls return at once; nothing here resets it.
     */
    static boolean isAutoLoadDataInit;

    /**
     * Set while a region download is running; every outcome of downAddress clears it.
     */
    private static boolean isDownAddressing;

    /**
     * Full template list for curLang. It is replaced as a whole, never edited, so views taken from
     * it stay valid.
     */
    private  static List<TempGroup> listAllTemp=new ArrayList<TempGroup>();
    /**
     * The list actually offered, built from listAllTemp by initTempDataWithParams; it may be a
     * subList view of listAllTemp.
     */
    public  static List<TempGroup> listTemp;
    /**
     * Language that listAllTemp was loaded for, compared with the current display language to
     * decide whether to reload.
     */
    private static String curLang="";

    public static void autoLoadData() {
        if (isAutoLoadDataInit) return;
        isAutoLoadDataInit = true;
        //下载系统数据
        Task.run(new Runnable() {
            @Override
            public void run() {
                downSysData();
                // Passing true forces a reload from the database whatever curLang holds.
                initTempData(true);
                autoUpCarveRecordData();
            }
        });
    }

    static boolean isAutoCarveRecordDataInit;

    /**
     * 自动上传刻字记录
     */
    public static void autoUpCarveRecordData() {
        // Its own flag, so the upload thread is started once even if this is called outside
        // autoLoadData.
        if (isAutoCarveRecordDataInit) return;
        isAutoCarveRecordDataInit = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Sleeps 600000 ms before each pass, so the first upload runs ten minutes
                        // after start; exceptions are swallowed so the loop keeps going.
                        Thread.sleep(60000 * 10);
                        upCarveRecordData();
                        LimitManager.upLoadServerUseCount();
                    } catch (Exception e) {

                    }
                }
            }
        }).start();
    }

    public static void upCarveRecordData() {

        final Box<CarveRecords> box = MyApplication.getBoxStore().boxFor(CarveRecords.class);
        final List<CarveRecords> oblist = box.query().equal(CarveRecords_.IsUpload, false).build().find();
        // Nothing unsent, so no request is made.
        if (oblist.size() == 0) return;

        // Taken before the request, so UploadTime records when the batch was sent, not when the
        // reply came.
        final String date = StringUtils.currentDateTimeFormat();
        OkUtil.request("/api/CarveRecord/AddRecords", true, oblist, new JsonCallback<Boolean>() {
            @Override
            public void onSuccess(Response<Boolean> response) {
                // Only a true reply marks the batch as sent and writes it back, so the next pass
                // skips it; otherwise the records stay unsent and go out again on a later pass.
                if (response.body()) {
                    Linq.load(oblist).foreach(new ForeachFun<CarveRecords>() {
                        @Override
                        protected void Run(CarveRecords carveRecords) {
                            carveRecords.setUpload(true);
                            carveRecords.UploadTime = date;
                        }
                    });

                    box.put(oblist);
                }

            }
        });
    }

    public static void downSysData() {
        final Box<TranConfigModel> box = MyApplication.getBoxStore().boxFor(TranConfigModel.class);
        OkUtil.request("/api/Sys/GetSys", false, null, new JsonCallback<SysModel>() {
            @Override
            public void onSuccess(Response<SysModel> response) {
                // Old config is removed only when new trans data arrived, so a failed or empty
                // reply keeps what is stored.
                if (response.isSuccessful() && response.body().getTrans() != null) {
                    box.removeAll();
                    box.put(response.body().getTrans());
                    // Device params are stored as JSON in PublicInfo and saved.
                    PublicInfo.getInstance().DeviceParams = StringUtils.toJson(response.body().getDeviceParams());
                    PublicInfo.save();
                }
            }
        });
    }

    private static void downAddress(final Handler.Callback onDownOver, final Activity activityProcessDialog) {
        // Stops overlapping downloads. Each outcome clears the flag, closes the dialog and reports
        // 1 on success, 0 on failure.
        if (isDownAddressing) return;
        isDownAddressing = true;

        if (activityProcessDialog != null) {
            MyApplication.showProgressDialog(activityProcessDialog, StringUtils.getLangRes(R.string.txtDownloadRegionData));
        }

        OkUtil.request("/api/Region/GetList?parentid=", false, null, new JsonCallback<ArrayList<Address>>(StringUtils.getLangRes(R.string.txtDownloadRegion)) {

            @Override
            public void onSuccess(final Response<ArrayList<Address>> response) {
                // A null body counts as failure and reports what=0, as onError does.
                if (response.body() == null) {
                    isDownAddressing = false;
                    if (activityProcessDialog != null) {
                        MyApplication.closeProgressDialog(activityProcessDialog);
                    }
                    if (onDownOver != null) {
                        onDownOver.handleMessage(Message.obtain(null, 0, StringUtils.getLangRes(R.string.txtDownloadRegionDataFail)));
                    }
                    return;
                }
                // Writes run on a background task; the flag is cleared only after every address is
                // stored, so no new download can start mid-write.
                Task.run(new Runnable() {
                    @Override
                    public void run() {
                        Box<Address> addressBox = MyApplication.getBoxStore().boxFor(Address.class);
                        // Replaces all stored addresses with the downloaded list.
                        addressBox.removeAll();
                        for (Address model : response.body()) {
                            addressBox.put(model);
                        }
                        isDownAddressing = false;
                        if (activityProcessDialog != null) {
                            MyApplication.closeProgressDialog(activityProcessDialog);
                        }
                        if (onDownOver != null) {
                            onDownOver.handleMessage(Message.obtain(null, 1, StringUtils.getLangRes(R.string.txtDownloadRegionDataSuccess)));
                        }
                    }
                });

            }

            @Override
            public void onError(String error, ErrorInfo errInfo) {
                isDownAddressing = false;
                if (activityProcessDialog != null) {
                    MyApplication.closeProgressDialog(activityProcessDialog);
                }
                if (onDownOver != null) {
                    onDownOver.handleMessage(Message.obtain(null, 0, StringUtils.getLangRes(R.string.txtDownloadRegionDataFail)));
                }
            }
        });
    }
    /**
     * Reloads from the database only when the display language differs from curLang; otherwise
     * only the limits are reapplied to the existing list.
     */
    public static void initTempData(){
        String lang= LanguageUtil.getDisplayLangName();
        initTempData(!curLang.equals(lang));
    }

    //初始化模具数据
    public static void initTempData(boolean loadMode){
        // false reuses listAllTemp as loaded and only recomputes listTemp.
        if(!loadMode){
            initTempDataWithParams();
            return;
        }
        // Filled as a new list and swapped in, so a list shown from the old one is never changed.
        List<TempGroup> all=new ArrayList<TempGroup>();
        TempInfoHelper helper=new TempInfoHelper();
        helper.open();
        // Columns are read by index in select order: 0 Category, 1 Series, 2 Model.
        Cursor c= helper.query("select Category,Series,Model from tempGroup where lang='"+LanguageUtil.getDisplayLangName()+"'");
        while (c.moveToNext()){
            TempGroup g=new TempGroup();
            g.Model = c.getString(2);
            g.Category = c.getString(0);
            g.Series = c.getString(1);
            all.add(g);
        }
        c.close();
        listAllTemp=all;

        // Recorded after loading, so the no-argument initTempData skips the reload until the
        // language changes.
        curLang= LanguageUtil.getDisplayLangName();
        helper.close();
        initTempDataWithParams();
    }
    public static int getLimitTempCount(){
        // Example: a limit count of 3 gives 3*5+1000 = 1015 templates; a count of -300 gives -500,
        // which initTempDataWithParams clamps to 0.
        return (int)(LimitManager.getInstance().getLimitCount())*5+1000;
    }
    private static void initTempDataWithParams(){
        // -1 means no cap; the branches below set a cap of 0 or more.
        int l=-1;

        if(PublicInfo.isFactory()){
            l=100;
        }else if(!PublicInfo.isFactory() && AppSerialPort.isLimit &&  LimitManager.getInstance().getLimitCount()<=0) {
            l = getLimitTempCount();
            if(l<0) l=0;
        }

        if(l<0) {
            // A copy of the whole list.
            listTemp = new ArrayList<>(listAllTemp);
        }
        else{
            //优先显示测试模具
            if(PublicInfo.isFactory()){
                // Sorted by descending key, so models whose name contains either marker (key 50)
                // come before the rest (key 0), then the first 100 are kept.
                listTemp= Linq.load(listAllTemp).orderby(new OrderByDescFun<TempGroup>(){

                    @Override
                    protected Object key(TempGroup t) {
                        return t.getModel().contains("测试") || t.getModel().contains("校正")?50:0;
                    }
                }).take(l).toList();
            }
            else {
                // Example: with a cap of 1015, a list of 1200 keeps its first 1015 entries and a
                // list of 800 keeps all 800.
                listTemp=listAllTemp.subList(0, Math.min(listAllTemp.size(), l));
            }
        }
    }

    public static boolean hasTempWithLimitTemp(final String temp){
        // Same test as the capped branch of initTempDataWithParams; listTemp is refreshed first so
        // the check uses the current language and cap.
        if( !PublicInfo.isFactory() && AppSerialPort.isLimit  &&  LimitManager.getInstance().getLimitCount()<=0) {
            initTempData();
            return  Linq.load(listTemp).any(new WhereFun<TempGroup>() {
                @Override
                protected boolean isMatch(TempGroup tempGroup) {
                    // Matches on Model alone, by exact string equality.
                    return tempGroup.Model.equals(temp);
                }
            });
        }
        // Without an active limit, any template is allowed.
        return true;
    }
}
