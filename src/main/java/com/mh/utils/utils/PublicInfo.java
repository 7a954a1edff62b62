/*
 * Keeps the app-wide saved settings as one lazily created singleton: work-area geometry, login
 * state, version fields and machine parameters. The first getInstance call runs load, which reads
 * a JSON string from private SharedPreferences and turns it back into a PublicInfo with Gson. When
 * nothing is stored, load builds defaults and writes them back at once. Changes to fields last
 * across restarts only after save runs, which writes the whole singleton under the same key.
 * Params.save calls it itself. isTest and isFactory also read flags from the separate
 * PublicInfoShare singleton.
 */
package com.mh.utils.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.mh.utils.R;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.callbck.Convert;

import java.util.HashMap;

public class PublicInfo {

    public static boolean IsTest = true;

    /**
     * Null until the first getInstance or load call; each load replaces it, so references held
     * from before a load are not the new state.
     */
    private static PublicInfo instance;
    /**
     * Boxed so that null means "not yet computed"; once isPad has run, the answer is cached for
     * the life of the process.
     */
    private static Boolean isPadV;
    /**
     * Only the first call touches storage; later calls return the same object until load is called
     * again.
     */
    public static PublicInfo getInstance() {
        if(instance != null){
            String versionNameBin = instance.versionNameBin;
        }
        if (instance == null) {
            load();
        }
        return instance;
    }

    public static boolean isTest(){
        return PublicInfoShare.isTest();
    }

    public static boolean isFactory(){
        // True if either the shared flag or the local isAppFactory field is set, so calling it
        // loads both singletons.
        return PublicInfoShare.isFactory() || getInstance().isAppFactory;
    }

    public static boolean isPad(){
        if(isPadV == null){
            // The device model name is lower-cased and checked against two fixed substrings; a
            // match on either one counts.
            isPadV =  android.os.Build.MODEL.toLowerCase().contains("mohui")|| android.os.Build.MODEL.toLowerCase().contains("quad-core a33") ;
        }
        return isPadV;
    }

    /**
     * The empty string means "not yet read"; isJgdk fills it from the application package name on
     * its first call.
     */
    static String packName = "";
    public static boolean isJgdk(){
        if(StringUtils.isNullOrEmpty(packName))
            packName = BaseApplication.getInstance().getPackageName();
        // Compares the cached package name with one fixed package id.
        return packName.equals("com.mh.jgdk");
    }

    /**
     * A plain Gson with no custom settings, shared by load and save.
     */
    static Gson gson = new Gson();
    public static void load() {
        String data = "";
        // The preferences file name and key must match the ones in save, or saved settings will
        // not be found.
        SharedPreferences sharedPrefs = BaseApplication.getInstance().getSharedPreferences("pubicinfos", Context.MODE_PRIVATE);
        data = sharedPrefs.getString("infos", "");
        // Gson returns null for an empty string, so a first run falls into the defaults branch
        // below. Gson builds the object through the no-arg constructor, so fields missing from
        // older stored JSON keep their declared initial values.
        instance = gson.fromJson(data, PublicInfo.class);
        if (instance == null) {
            instance = new PublicInfo();
            // Defaults: a 1 mm margin, the origin at (0,0) and a 240 by 140 mm work area.
            instance.leftTopMargin = new PointMM(1f, 1f);
            instance.leftTopPoint = new PointMM(0f, 0f);
            instance.workAreaRect = new RectMM(0f, 0f, 240f, 140f);
            instance.isLogin = false;
            instance.loginInfo = new LoginInfo();
            instance.params = new Params();
            // The new Params has empty profile maps, so load("default") takes its fallback branch
            // and fills in the typical machine values.
            instance.params.load("default");         //更据默认的参数取出
            // Writes the defaults at once, so the next load finds stored data instead of
            // rebuilding them.
            save();
        }
    }

    public static void save() {
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("pubicinfos", Context.MODE_PRIVATE).edit();
        editor.putString("infos", gson.toJson(instance));
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public PointMM leftTopPoint;//左上角的图形坐标(0,0)

    public PointMM leftTopMargin;//左上角作边距离

    public RectMM workAreaRect; //工作区域  以左上角为0，0的位置

    public int factoryIntervalSecond = 60;//测试模式的间隔多少秒

    public int factoryCount = 0;  //重复测试的次数

    public boolean isAppFactory = false;//是否是程序内测试

    public int getFactoryCount() {
        return factoryCount;
    }

    public void setFactoryCount(int factoryCount) {
        this.factoryCount = factoryCount;
    }

    public int getFactoryIntervalSecond() {
        return factoryIntervalSecond;
    }

    public void setFactoryIntervalSecond(int factoryIntervalSecond) {
        this.factoryIntervalSecond = factoryIntervalSecond;
    }


    public PointMM getLeftTopPoint() {
        return leftTopPoint;
    }

    public void setLeftTopPoint(PointMM leftTopPoint) {
        this.leftTopPoint = leftTopPoint;
    }

    public PointMM getLeftTopMargin() {
        return leftTopMargin;
    }

    public void setLeftTopMargin(PointMM leftTopMargin) {
        this.leftTopMargin = leftTopMargin;
    }

    public RectMM getWorkAreaRect() {
        return workAreaRect;
    }

    public void setWorkAreaRect(RectMM workAreaRect) {
        this.workAreaRect = workAreaRect;
    }

    public LoginInfo loginInfo;

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * Gson serializes private fields as well, so the login flag is saved with the rest.
     */
    private boolean isLogin;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public void setNewVersionName(String newVersionName) {
        this.newVersionName = newVersionName;
    }

    public int getNewVersionCode() {
        return newVersionCode;
    }

    public void setNewVersionCode(int newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    public String newVersionName;
    public int newVersionCode;
    public String newVersionNameBin;
    public int newVersionCodeBin;


    public String getNewVersionNameBin() {
        return newVersionNameBin;
    }

    public void setNewVersionNameBin(String newVersionNameBin) {
        this.newVersionNameBin = newVersionNameBin;
    }

    public int getNewVersionCodeBin() {
        return newVersionCodeBin;
    }

    public void setNewVersionCodeBin(int newVersionCodeBin) {
        this.newVersionCodeBin = newVersionCodeBin;
    }

    public String versionAddress;

    @Expose(deserialize = false)
    public String versionNameBin;

    public String getVersionNameBin() {
        return versionNameBin;
    }
    public void setVersionNameBin(String versionNameBin) {
        this.versionNameBin = versionNameBin;
    }

    @Expose(deserialize = false)
    public String grblVers;

    public String getGrblVers() {
        return grblVers;
    }

    public void setGrblVers(String grblVers) {
        this.grblVers = grblVers;
    }

    public Params params;

    public String lang = "";

    private String curTranNo = null;

    /**
     * The first read with no value set stores "default" in the field. It is not written to storage
     * until save runs.
     */
    public String getCurTranNo() {
        if (StringUtils.isNullOrEmpty(curTranNo)) {
            curTranNo = "default";
        }
        return curTranNo;
    }

    public void setCurTranNo(String curTranNo) {
        this.curTranNo = curTranNo;
    }

    public String DeviceParams = "";

    public String getDeviceParams() {
        return DeviceParams;
    }

    public void setDeviceParams(String s) {
        DeviceParams = s;
    }

    /**
     * Gson matches JSON keys to field names exactly, so these names must stay as they are to keep
     * deserializing.
     */
    public static class LoginInfo {
        public String Account;
        public int DealerLevel;
        public int DealerTag;
        public String ID;
        public int MaxLevel;
        public String Name;
        public String SerialNumber;
        public String Tel;
        public String access_token;
        public String expires_in;
        public String token_type;

        public boolean isOtherDealer() {
            return DealerLevel == 9999;
        }

        /**
         * Returns 0 when ID is null or not an integer; for example "12a" gives 0.
         */
        public Integer getID() {
            return StringUtils.toInt(ID);
        }
    }

    /**
     * Current machine parameters, plus named profiles kept in parallel maps. save copies the
     * current values under a name and load copies them back. The maps are saved inside the
     * PublicInfo JSON.
     */
    public static class Params {
        /**
         * Pulses per millimetre on each axis. Profile save and load never touch these two fields.
         */
        public double stepX = 631.26954; //x轴　每mm　的脉冲数
        public double stepY = 630.04621; //y 轴每Mm的脉冲数

        public double rateArc = 0.04;    //弧度

        //=====激光强度======
        public int laserIntensity = 560;    //激光强度 光雕

        public int laserIntensityBig = 660;    //激光强度 光雕
        public int laserIntensityMedium = 560;    //激光强度 光雕
        public int laserIntensitySmall = 460;   //激光强度 光雕
        public int laserIntensityCustom = 760;   //激光强度 光雕

        /**
         * Chooses which of the four stored intensity levels load copies into laserIntensity. The
         * type itself is not stored in profiles.
         */
        public char laserIntensityType = '中';// '高','中','低','自'

        public double rateFeed = 960000;   //进给速度  直线动作所有轴以同一速度移动，单位是 mm/min。在英制坐标时，单位为in/min」
        public double rateSeek = 3840000;   //快速度移动速度

        public int posType = 0;  //圆点在哪里

        public int completeLaserHeadLocation = 0; //记录加工后激光头所在位置

        public double rateImg = 960000;//进给速度  直线动作所有轴以同一速度移动，单位是 mm/min。在英制坐标时，单位为in/min」

        /**
         * All of these maps must always hold the same keys, because load checks only the
         * big-intensity map and then unboxes every map's value.
         */
        private HashMap<String, Double> rateArcSettings = new HashMap<>();
        private HashMap<String, Integer> laserIntensitySettingsBig = new HashMap<>();
        private HashMap<String, Integer> laserIntensitySettingsMedium = new HashMap<>();
        private HashMap<String, Integer> laserIntensitySettingsSmall = new HashMap<>();
        private HashMap<String, Integer> laserIntensitySettingsCustom = new HashMap<>();
        private HashMap<String, Double> rateFeedSettings = new HashMap<>();
        private HashMap<String, Double> rateSeekSettings = new HashMap<>();
        private HashMap<String, Integer> completeLaserHeadLocationSettings = new HashMap<>();

        /**
         * verifCurParams reads this name; when it is empty, the machine is treated as not yet
         * configured.
         */
        public String curSettinsName = "";

        private String loadSettinsName = "";

        /**
         * Writes every profile field under the name and overwrites any earlier entry.
         * laserIntensity, laserIntensityType, posType and rateImg are not part of a profile. The
         * final call saves the singleton's state, so the new entry is stored only when this object
         * is that singleton's params.
         */
        public void save(String curSettinsName) {
            loadSettinsName = curSettinsName;
            rateArcSettings.put(curSettinsName, rateArc);
            laserIntensitySettingsBig.put(curSettinsName, laserIntensityBig);
            laserIntensitySettingsMedium.put(curSettinsName, laserIntensityMedium);
            laserIntensitySettingsSmall.put(curSettinsName, laserIntensitySmall);
            laserIntensitySettingsCustom.put(curSettinsName, laserIntensityCustom);
            rateFeedSettings.put(curSettinsName, rateFeed);
            rateSeekSettings.put(curSettinsName, rateSeek);
            completeLaserHeadLocationSettings.put(curSettinsName, completeLaserHeadLocation);
            PublicInfo.save();
        }

        /**
         * Copies this object twice through a JSON round trip, so the loads below do not change the
         * live parameters. It returns false if copying fails. It throws a localized message when
         * no profile name is set, or when the named profile differs from "default" in intensity,
         * arc rate, feed rate or seek rate.
         */
        public boolean verifCurParams() throws Exception {
            PublicInfo.Params current = null;
            PublicInfo.Params defaults = null;
            try {
                current = Convert.fromJson(Convert.toJson(this), PublicInfo.Params.class);
                defaults = Convert.fromJson(Convert.toJson(this), PublicInfo.Params.class);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // A name with no saved entry loads the typical values, which then match the defaults.
            current.load(curSettinsName);
            defaults.load("default");
            // Checks the singleton's params rather than this object, and only after both loads
            // have run.
            if (StringUtils.isNullOrEmpty(PublicInfo.getInstance().params.curSettinsName)) {
                throw new Exception(StringUtils.getLangRes(R.string.txtMachineFirstRunMustSetting));
            }
            // An exact comparison: a profile saved with rateFeed 960000 passes against the default
            // of 960000, but any other value throws. laserIntensity depends on the
            // laserIntensityType copied from this object.
            if (defaults.laserIntensity != current.laserIntensity || defaults.rateArc != current.rateArc || defaults.rateFeed != current.rateFeed || defaults.rateSeek != current.rateSeek) {
                throw new Exception(StringUtils.getLangRes(R.string.txtMachineChangeMustSetting));
            }
            return true;
        }

        public void load(String loadSettinsName) {
            this.loadSettinsName = loadSettinsName;
            // Only this map decides whether the profile exists; the other maps are assumed to hold
            // the same key.
            if (!laserIntensitySettingsBig.containsKey(loadSettinsName)) {//没有当前的保存记录,则赋值典型的设备参数
                rateArc = 0.04;
                laserIntensityBig = 660;    //激光强度 光雕
                laserIntensityMedium = 560;    //激光强度 光雕
                laserIntensitySmall = 460;   //激光强度 光雕
                laserIntensityCustom = 760;   //激光强度 光雕
                // The fallback always resets to medium intensity and type, whatever type was
                // selected before.
                laserIntensity = laserIntensityMedium ;
                laserIntensityType = '中' ;
                rateFeed = 960000;
                rateSeek = 3840000;
                completeLaserHeadLocation = 0; //初始加工后激光头所在未知
                posType = 0;
                rateImg = 960000;//进给速度  直线动作所有轴以同一速度移动，单位是 mm/min。在英制坐标时，单位为in/min」
                return;
            }

            rateArc = rateArcSettings.get(loadSettinsName);
            laserIntensityBig = laserIntensitySettingsBig.get(loadSettinsName);    //激光强度 光雕
            laserIntensityMedium = laserIntensitySettingsMedium.get(loadSettinsName);    //激光强度 光雕
            laserIntensitySmall = laserIntensitySettingsSmall.get(loadSettinsName);   //激光强度 光雕
            laserIntensityCustom = laserIntensitySettingsCustom.get(loadSettinsName);   //激光强度 光雕
            // laserIntensity follows the current type. For example, type '高' with a stored big
            // value of 700 gives 700. A type that is none of the four characters leaves
            // laserIntensity unchanged.
            if (laserIntensityType == '高') laserIntensity = laserIntensityBig;
            else if (laserIntensityType == '中') laserIntensity = laserIntensityMedium;
            else if (laserIntensityType == '低') laserIntensity = laserIntensitySmall;
            else if (laserIntensityType == '自') laserIntensity = laserIntensityCustom;

            rateFeed = rateFeedSettings.get(loadSettinsName);
            rateSeek = rateSeekSettings.get(loadSettinsName);
            completeLaserHeadLocation = completeLaserHeadLocationSettings.get(loadSettinsName);
        }
    }
}
