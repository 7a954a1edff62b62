/*
 * Keeps a per-device usage quota, keyed by cpuid, in several SQLite files on external storage that
 * all hold the same row, so a value can still be recovered when one copy is missing or differs.
 * The static initializer opens one LimitDbHelper per path. getInstance reads the row from every
 * file and, column by column, keeps the value most files agree on (via getInfoValue). cutUse
 * records one use and writes the row back to all files, upLoadServerUseCount reports pending uses
 * to the server and stores the limits it returns, and setUploadServer applies values supplied from
 * outside. The static instance caches the object for the current cpuid, and save and the upload
 * callback keep it in step with what was written.
 */
package com.mh.jgdk.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.lzy.okgo.model.Response;
import com.mh.jgdk.bean.MachineParams;
import com.mh.utils.bean.ErrorInfo;
import com.mh.utils.bean.KeyValue;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.CodeManager;
import com.mh.utils.callbck.JsonCallback;
import com.mh.utils.http.OkUtil;
import com.mh.utils.utils.DbHelper;
import com.mh.utils.utils.Extends;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.OrderByDescFun;
import com.mh.utils.utils.LQ.WhereFun;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 次数限制控制
 */
public class LimitManager {

    public static final int minLimitCountWithTempCount = 0;
    /**
     * Each entry is relative to the external storage root and holds one SQLite file; dbHelpers
     * uses the same index order, so both arrays must stay the same length and order.
     */
    private static String[] paths = new String[]{
            "Android/apps/com.android.calendar/calendar.lock",
            "tencent/weixin.data",
            "libs/android.db.1",
            "data/my/dcim.properties",
            "Acme/info.db"};
    /**
     * Scratch tally shared by every getInfoValue call and cleared at the start of each call, so it
     * only ever holds the latest call's counts.
     */
    private static HashMap<Object,Integer> valueCount;
    /**
     * Cached object for the cpuid from AppSerialPort; only getInstance(), save and the upload
     * callback assign or change it.
     */
    private static LimitManager instance = null;
    private static LimitDbHelper[] dbHelpers;
    private long limitCount;
    private long noUploadCount;
    private String cpuid;
    private Date lastUpDate;
    /**
     * Days allowed since lastUpDate before getInstance sets isNeedRequestServer.
     */
    private static int upLoadServerMaxDay = 1;
    /**
     * Set in getInstance(String) when a core column has no stored value in any file, or when the
     * last server update is older than upLoadServerMaxDay.
     */
    private boolean isNeedRequestServer;
    private int dealerID;
    private String dealerName="";
    private String dealerTel="";
    private String deviceDate;
    private Integer totCount;
    private String model;
    private String binMachineModel;
    private String binVersion;
    private String params;

    /**
     * Objects are created only through getInstance, so cpuid and the loaded fields are set in one
     * place.
     */
    private LimitManager() {
    }

    static {
        // Opens every file once per process; if opening fails, the file is deleted and opened
        // again, so a damaged file is replaced by an empty database with the current schema. A
        // second failure is ignored and leaves whatever helper was assigned last in that slot.
        if (dbHelpers == null) {
            try {
                dbHelpers = new LimitDbHelper[paths.length];
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < paths.length; i++)
                try {
                    dbHelpers[i] = new LimitDbHelper(Environment.getExternalStorageDirectory() + "/" + paths[i]);
                    dbHelpers[i].open();
                } catch (Exception e) {
                    try {
                        new File(Environment.getExternalStorageDirectory() + "/" + paths[i]).delete();
                        dbHelpers[i] = new LimitDbHelper(Environment.getExternalStorageDirectory() + "/" + paths[i]);
                        dbHelpers[i].open();
                    } catch (Exception ex) {
                    }
                }
        }
        // Created after the helpers; getInfoValue depends on it, so no lookup may run before this
        // static block finishes.
        valueCount=new HashMap<>();
    }

    /**
     * Reads from the files only when the cached object's cpuid differs from AppSerialPort.cpuid.
     * It also stores the result in the cache, which the one-argument overload does not do itself.
     */
    public static LimitManager getInstance() {
        instance = getInstance(AppSerialPort.cpuid);
        return instance;
    }

    /**
     * Parses the value's string form, so a Long 12 gives 12, while null (which becomes "null") or
     * "abc" gives 0 instead of throwing.
     */
    public static long parseLong(Object obj) {
        try {
            return Long.parseLong(obj + "");
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * An empty cpuid returns a blank object with no cpuid; it is not cached, and save ignores it.
     * A cached object with a matching cpuid is returned as is; otherwise a new one is loaded from
     * all files.
     */
    public static LimitManager getInstance(String cpuid) {
        if (StringUtils.isNullOrEmpty(cpuid))
            return new LimitManager();
        LimitManager instance = LimitManager.instance;
        // Appending "" turns a null cpuid into "null", so the comparison cannot throw.
        if (instance == null || !(instance.cpuid + "").equals(cpuid)) {
            instance = new LimitManager();
            instance.cpuid = cpuid;
            Cursor[] cursors = new Cursor[paths.length];
            for (int i = 0; i < paths.length; i++) {
                // Doubling single quotes keeps the cpuid inside the SQL string literal; for
                // example a'b becomes 'a''b'.
                cursors[i] = dbHelpers[i].query("select * from limitinfo where cpuid='" + instance.cpuid.replace("'", "''") + "'");
            }
            // Null here means no file had a row for this cpuid, which forces a server request and
            // leaves limitCount at 0.
            Object count = getInfoValue(cursors, new OnGetInfoValue() {
                @Override
                public Object getValue(Cursor cursor) {
                    return cursor.getLong(cursor.getColumnIndex("limitCount"));
                }
            });
            instance.isNeedRequestServer = false;
            if (count == null)
                instance.isNeedRequestServer = true;
            else instance.limitCount = parseLong(count + "");

            Object date = getInfoValue(cursors, new OnGetInfoValue() {
                @Override
                public Object getValue(Cursor cursor) {
                    return cursor.getLong(cursor.getColumnIndex("lastUpDate"));
                }
            });
            if (date == null)
                instance.isNeedRequestServer = true;
            else {
                // A stored timestamp of 0, or one that cannot be parsed, is treated as "updated
                // now".
                if (parseLong(date + "") > 0)
                    instance.lastUpDate = new Date(parseLong(date + ""));
                else instance.lastUpDate = new Date(System.currentTimeMillis());
            }
            // The threshold is 60*24*1*60000 = 86,400,000 ms, one day; a last update 25 hours ago
            // gives 90,000,000 − 86,400,000 > 0, so a request is needed.
            if (!instance.isNeedRequestServer)
                if (System.currentTimeMillis() - instance.lastUpDate.getTime() - (60L * 24 * upLoadServerMaxDay * 60000) > 0)
                    instance.isNeedRequestServer = true;

            Object dealerID = getInfoValue(cursors, new OnGetInfoValue() {
                @Override
                public Object getValue(Cursor cursor) {
                    return cursor.getLong(cursor.getColumnIndex("DealerID"));
                }
            });
            // Dealer name and phone are only read when a DealerID exists; otherwise they keep
            // their "" defaults.
            if (dealerID == null)
                instance.isNeedRequestServer = true;
            else {
                instance.dealerID = (int) parseLong(dealerID + "");
                Object dealerTel = getInfoValue(cursors, new OnGetInfoValue() {
                    @Override
                    public Object getValue(Cursor cursor) {
                        return cursor.getString(cursor.getColumnIndex("DealerTel"));
                    }
                });
                // getString yields null for an SQL NULL, and a stored text "null" is also mapped
                // to "", so callers never see either.
                instance.dealerTel = (dealerTel == null || dealerTel.equals("null") ? "" : dealerTel )+ "";
                Object dealerName = getInfoValue(cursors, new OnGetInfoValue() {
                    @Override
                    public Object getValue(Cursor cursor) {
                        return cursor.getString(cursor.getColumnIndex("DealerName"));
                    }
                });
                instance.dealerName = (dealerName == null || dealerName.equals("null") ? "" : dealerName )+ "";
            }
            Object noUploadCount = getInfoValue(cursors, new OnGetInfoValue() {
                @Override
                public Object getValue(Cursor cursor) {
                    return cursor.getLong(cursor.getColumnIndex("noUploadCount"));
                }
            });
            // With no stored value, the pending-upload count starts at 0.
            if(noUploadCount!=null)
                instance.noUploadCount =parseLong(noUploadCount+"");
            else instance.noUploadCount=0;

            Object totCount = getInfoValue(cursors, new OnGetInfoValue() {
                @Override
                public Object getValue(Cursor cursor) {
                    return cursor.getLong(cursor.getColumnIndex("TotCount"));
                }
            });
            if(totCount!=null)
                instance.totCount =(int)parseLong(totCount+"");
            else instance.totCount=0;

            Object deviceDate = getInfoValue(cursors, new OnGetInfoValue() {
                @Override
                public Object getValue(Cursor cursor) {
                    return cursor.getString(cursor.getColumnIndex("DeviceDate"));
                }
            });
            instance.deviceDate = (deviceDate == null || deviceDate.equals("null") ? "" : deviceDate )+ "";

            Object model = getInfoValue(cursors, new OnGetInfoValue() {
                @Override
                public Object getValue(Cursor cursor) {
                    return cursor.getString(cursor.getColumnIndex("Model"));
                }
            });
            instance.model = (model == null || model.equals("null") ? "" : model )+ "";
            Object binmacModel = getInfoValue(cursors, new OnGetInfoValue() {
                @Override
                public Object getValue(Cursor cursor) {
                    return cursor.getString(cursor.getColumnIndex("BinMachineModel"));
                }
            });
            instance.binMachineModel = (binmacModel == null || binmacModel.equals("null") ? "" : binmacModel )+ "";
            Object binVersion = getInfoValue(cursors, new OnGetInfoValue() {
                @Override
                public Object getValue(Cursor cursor) {
                    return cursor.getString(cursor.getColumnIndex("BinVersion"));
                }
            });
            instance.binVersion = (binVersion == null || binVersion.equals("null") ? "" : binVersion )+ "";
            Object params = getInfoValue(cursors, new OnGetInfoValue() {
                @Override
                public Object getValue(Cursor cursor) {
                    return cursor.getString(cursor.getColumnIndex("Params"));
                }
            });
            instance.params = (params == null || params.equals("null") ? "" : params )+ "";

            // The cursors stay open until every column has been read, because each getInfoValue
            // call rewinds them with moveToFirst.
            for (int i = 0; i < paths.length; i++)
                if (cursors[i] != null)
                    cursors[i].close();
        }
        return instance;
    }

    /**
     * 取各个库中出现次数最多的值
     */
    private static Object getInfoValue(Cursor[] cursors, OnGetInfoValue onGetInfoValue) {
        // Reads the first row of each non-null, non-empty cursor and counts each distinct value.
        // For example, files holding 5, 5, 3, (no row) and 5 give {5:3, 3:1}, so 5 is returned.
        // Values are HashMap keys, so a null column value can win and comes back as null, which
        // callers read as "no data". A tie has no defined winner.
        valueCount.clear();
        for (int i = 0; i < cursors.length; i++) {
            if (cursors[i] == null)
                continue;
            if (!cursors[i].moveToFirst())
                continue;
            Object obj = onGetInfoValue.getValue(cursors[i]);
            if (!valueCount.containsKey(obj)) {
                valueCount.put(obj, 1);
            } else {
                valueCount.put(obj, valueCount.get(obj) + 1);
            }
        }
        // Sorts the entries by tally, highest first, and takes the top one; the result is null
        // only when no cursor had a row.
        Map.Entry<Object, Integer> entry = Linq.load(valueCount.entrySet())
                .orderby(new OrderByDescFun<Map.Entry<Object,Integer>>(){//排序
                    @Override
                    protected Object key(Map.Entry<Object,Integer> o) {
                        return o.getValue();
                    }
                }).firstOrDefault();
        if (entry == null)
            return null;
        return entry.getKey();
    }


    /**
     * Refreshes the cached object for the current cpuid first, so the save below never writes a
     * stale or null cache.
     */
    public static void save() {
        getInstance();
        save(instance);
    }

    /**
     * Writes the full row to every file. cpuid is the primary key, so replace overwrites that
     * device's earlier row instead of adding a second one. A missing lastUpDate is set to now on
     * info itself before it is written.
     */
    public static void save(LimitManager info) {
        if (info == null)
            return;
        if (StringUtils.isNullOrEmpty(info.cpuid))
            return;
        ContentValues values = new ContentValues();
        values.put("limitCount", info.limitCount);
        if (info.lastUpDate == null)
            info.lastUpDate = new Date(System.currentTimeMillis());
        values.put("lastUpDate", info.lastUpDate.getTime());
        values.put("cpuid", info.cpuid);
        values.put("noUploadCount", info.noUploadCount);
        values.put("DealerID", info.dealerID);
        values.put("DealerTel", info.dealerTel==null?"":info.dealerTel);
        values.put("DealerName", info.dealerName==null?"":info.dealerName);
        values.put("Model", info.model==null?"":info.model);
        values.put("BinMachineModel", info.binMachineModel==null?"":info.binMachineModel);
        values.put("BinVersion", info.binVersion==null?"":info.binVersion);
        values.put("Params", info.params==null?"":info.params);
        values.put("TotCount", info.totCount);
        // Unlike the text columns above, deviceDate is written without an empty-string default.
        values.put("DeviceDate", info.deviceDate);

        for (int i = 0; i < paths.length; i++) {
            dbHelpers[i].replace("limitinfo", values);
        }
        // Swaps the cache to the object just saved, so the next getInstance for this cpuid returns
        // it.
        if (instance != null && info.cpuid.equals(instance.cpuid))
            instance = info;
    }

    /**
     * Records one use: for example, limit 10, pending 2 and total 40 become 9, 3 and 41. info is
     * the cached object, so the save that follows writes exactly these changes.
     */
    public static void cutUse() {
        LimitManager info = LimitManager.getInstance();
        info.noUploadCount += 1;
        info.limitCount -= 1;
        if(info.totCount==null)
            info.totCount=0;
        info.totCount++;
        save();
    }

    /**
     * Finds every cpuid with pending uses in any file, takes the majority pending count for each,
     * sends the positive ones to the server, and on success stores the returned limits with
     * pending reset to 0.
     */
    public static void upLoadServerUseCount() {
        Map<String, KeyValue> upCountMap = new HashMap<>();
        Cursor[] cursors = new Cursor[paths.length];
        for (int i = 0; i < paths.length; i++) {
            cursors[i] = dbHelpers[i].query("select cpuid from limitinfo where noUploadCount>0");
        }
        for (int i = 0; i < paths.length; i++) {
            // A cpuid found in several files is added to the map only once.
            while (cursors[i].moveToNext()) {
                String cpuid = cursors[i].getString(0);
                if (!upCountMap.containsKey(cpuid))
                    upCountMap.put(cpuid, new KeyValue(cpuid, ""));
            }
        }
        for (int i = 0; i < paths.length; i++)
            cursors[i].close();

        for (final String key : upCountMap.keySet()) {
            for (int i = 0; i < paths.length; i++) {
                cursors[i] = dbHelpers[i].query("select noUploadCount from limitinfo where cpuid='" + String.valueOf(key).replace("'", "''") + "'");
            }
            Object count = getInfoValue(cursors, new OnGetInfoValue() {
                @Override
                public Object getValue(Cursor cursor) {
                    return cursor.getLong(0);
                }
            });
            // The majority count is kept as text in KeyValue.Value, the form the request body
            // carries.
            upCountMap.get(key).Value = "" + count;
            for (int i = 0; i < paths.length; i++)
                cursors[i].close();
        }

        // Only devices whose pending count parses to more than 0 go into the request body.
        List<KeyValue> updatas = Linq.load(upCountMap.values())
                .where(new WhereFun<KeyValue>() {
                    @Override
                    protected boolean isMatch(KeyValue o) {
                        return !StringUtils.isNullOrEmpty(o.Value) && StringUtils.toInt(o.Value) > 0;
                    }
                }).toList();

        // Tests upCountMap, not updatas, so a request is still sent with an empty list when rows
        // were found but none passed the filter.
        if (upCountMap.size() == 0)
            return;
        // Taken before the request, so the stored lastUpDate is the send time, not the response
        // time.
        final long date = System.currentTimeMillis();
        OkUtil.request("api/DeviceLimit/LimitUses?id=" + Extends.requestNo(), true, updatas, new JsonCallback<List<KeyValue>>() {
            @Override
            public void onSuccess(Response<List<KeyValue>> response) {
                if (response.body() == null)
                    return;
                // Each returned pair is a cpuid and its new limit; the cached object, if it
                // matches, is updated in memory so it agrees with the files.
                for (KeyValue pair : response.body()) {
                    int count = StringUtils.toInt(pair.Value);
                    if (instance != null && pair.Key.equals(instance.cpuid)) {
                        instance.limitCount = count;
                        instance.lastUpDate = new Date(date);
                        instance.noUploadCount = 0;
                    }
                    // Only cpuid, limit, timestamp and pending count are given for the row written
                    // to each file.
                    ContentValues values = new ContentValues();
                    values.put("limitCount", count);
                    values.put("lastUpDate", date);
                    values.put("cpuid", pair.Key);
                    values.put("noUploadCount", 0);
                    for (int i = 0; i < paths.length; i++) {
                        dbHelpers[i].replace("limitinfo", values);
                    }
                }
            }

            // On failure nothing is changed, so the pending counts stay stored and are sent again
            // on the next call.
            @Override
            public void onError(String message, ErrorInfo error) {
            }
        });
    }

    /**
     * Applies only a new quota; the empty strings and zeros fail the guards below, so dealer,
     * model, params and device date keep their stored values.
     */
    public static void setUploadServer(String cpuid, int count) {
        setUploadServer(cpuid, count, "", "", 0, "", "", "",0);
    }

    /**
     * Each argument is applied only when present. A null count leaves the quota untouched, and a
     * non-null count also clears pending uses and stamps the update time. The bin version and
     * machine model come from the live PublicInfo and CodeManager values when those are set.
     */
    public static void setUploadServer(String cpuid, Integer count,
                                       String model,String params,Integer dealerID,String dealerName,String dealerTel,String deviceDate,Integer totCount) {
        LimitManager info = LimitManager.getInstance(cpuid);
        if (count != null) {
            info.noUploadCount = 0;
            info.limitCount = count;
            info.lastUpDate = new Date(System.currentTimeMillis());
        }
        if(!StringUtils.isNullOrEmpty(deviceDate)){
            info.deviceDate=deviceDate;
            // totCount is set only together with a non-empty deviceDate and may be null;
            // getTotCount maps null to 0.
            info.totCount=totCount;
        }
        if(dealerID!=null&&dealerID!=0){
            info.dealerID=dealerID;
            info.dealerName=dealerName;
            info.dealerTel=dealerTel;
        }
        if (!StringUtils.isNullOrEmpty(PublicInfo.getInstance().versionNameBin))
            info.binVersion = PublicInfo.getInstance().versionNameBin;
        if (CodeManager.MachineModel > 0)
            info.binMachineModel = CodeManager.MachineModel+"";
        if (!StringUtils.isNullOrEmpty(model))
            info.model = model;
        if (!StringUtils.isNullOrEmpty(params))
            info.params = params;
        save(info);
    }

    public long getLimitCount() {
        return limitCount;
    }

    public String getCpuid() {
        return cpuid;
    }

    public Date getLastUpDate() {
        return lastUpDate;
    }

    public boolean isNeedRequestServer() {
        return isNeedRequestServer;
    }

    public long getNoUploadCount() {
        return noUploadCount;
    }

    public int getDealerID() {
        return dealerID;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getDealerTel() {
        return dealerTel;
    }
    public String getDeviceDate() {
        return deviceDate;
    }

    public void setDeviceDate(String deviceDate) {
        this.deviceDate = deviceDate;
    }

    /**
     * A null total is reported as 0.
     */
    public Integer getTotCount() {
        return totCount==null?0:totCount;
    }

    public void setTotCount(Integer totCount) {
        this.totCount = totCount;
    }

    public String getModel() {
        return model==null?"":model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBinMachineModel() {
        // While the serial port is open, reports the live machine model instead of the stored one.
        return AppSerialPort.instence().isOpen()? CodeManager.MachineModel+"" :binMachineModel;
    }

    public void setBinMachineModel(String binMachineModel) {
        this.binMachineModel = binMachineModel;
    }

    public String getBinVersion() {
        String binStr=PublicInfo.getInstance().versionNameBin;
        // The live version is used only when the port is open and a version string is known;
        // otherwise the stored value is returned.
        return !AppSerialPort.instence().isOpen() || StringUtils.isNullOrEmpty(binStr)? binVersion :binStr;
    }

    public void setBinVersion(String binVersion) {
        this.binVersion = binVersion;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
    /**
     * Parses the stored params JSON; returns null when nothing is stored.
     */
    public MachineParams getMachineParams(){
        if(StringUtils.isNullOrEmpty(params))
            return null;
            return StringUtils.fromJson(params,MachineParams.class);
    }
    /**
     * Opens one limitinfo file at schema version 6 and brings older files up to that schema.
     */
    public static class LimitDbHelper extends DbHelper {

        /**
         * Used as both the INSERT and the SELECT column list in the version-6 rebuild, so it must
         * name only columns that the earlier upgrade steps make sure exist.
         */
        String columnsSeperated="cpuid,limitCount,noUploadCount,lastUpDate," +
                "DealerID,DealerTel,DealerName,DeviceDate," +
                "Model,BinMachineModel,BinVersion,Params,TotCount";
        String createsql="create table limitinfo(\n" +
                "cpuid varchar(50) primary key,\n" +
                "limitCount integer,\n" +
                "noUploadCount integer,\n" +
                "lastUpDate integer,\n" +
                "DealerID integer,\n" +
                "DealerTel TEXT,\n" +
                "DealerName TEXT,\n" +
                "DeviceDate TEXT,\n" +
                "Model TEXT,\n" +
                "BinMachineModel TEXT,\n" +
                "BinVersion TEXT,\n" +
                "Params TEXT,\n" +
                "TotCount integer\n" +
                ")\n";
        /**
         * Version 6 here is the target that onUpgrade migrates older files to.
         */
        LimitDbHelper(String path) {
            super(path, 6);
        }

        /**
         * A new file gets the full current table at once, so no upgrade step runs for it.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createsql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The steps are cumulative: a version-1 file runs every block in order. Each block
            // checks one marker column and skips its whole group of columns when that column is
            // already there.
            if(oldVersion<2) {
                if (this.checkColumnExist(db, "limitinfo", "DealerName")) {

                } else {
                    // 执行更新数据表的SQL语句
                    db.execSQL("alter table limitinfo add DealerID integer");
                    db.execSQL("alter table limitinfo add DealerTel TEXT");
                    db.execSQL("alter table limitinfo add DealerName TEXT");
                }
            }
            if(oldVersion<3) {
                if (this.checkColumnExist(db, "limitinfo", "TotCount")) {

                } else {
                    // 执行更新数据表的SQL语句
                    db.execSQL("alter table limitinfo add DeviceDate TEXT");
                    db.execSQL("alter table limitinfo add TotCount integer");
                }
            }
            if(oldVersion<5) {
                if (this.checkColumnExist(db, "limitinfo", "Model")) {

                } else {
                    // 执行更新数据表的SQL语句
                    db.execSQL("alter table limitinfo add Model TEXT");
                    db.execSQL("alter table limitinfo add BinMachineModel TEXT");
                    db.execSQL("alter table limitinfo add BinVersion TEXT");
                    db.execSQL("alter table limitinfo add Params TEXT");
                }
            }
            // Rebuilds the table by renaming it, creating the current schema and copying all 13
            // columns across. The blocks above must run first so that every column in the SELECT
            // exists in the old table.
            if(oldVersion<6){// 把原表重命名备份为old  进行二次迁移数据
                String sql="ALTER TABLE limitinfo RENAME TO limitinfo_old;";
                db.execSQL(sql);
                db.execSQL(createsql); // 创建新表
                String cols=columnsSeperated;
                sql = "INSERT INTO limitinfo("+cols+") SELECT "+cols+" FROM limitinfo_old;";
                db.execSQL(sql); // 导入旧版数据
                sql="DROP TABLE limitinfo_old;"; // 删除旧表
                db.execSQL(sql);
            }
        }

        /**
         * Opening a file whose stored version is higher than 6 makes no schema change here.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
    /**
     * Reads one column from a cursor already moved to its first row. The result is used as a
     * HashMap key, so equal values from different files must compare equal, as Long and String
     * values do.
     */
    private interface OnGetInfoValue {
        Object getValue(Cursor cursor);

    }


}
