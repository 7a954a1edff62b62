/*
 * Sets up shared services at start: crash-report user fields from the stored login, the tablet
 * theme, the click sound, the ObjectBox store, the HTTP client with common query parameters, and
 * XUpdate with a custom reply parser and installer. checkApk and checkBin each start an update
 * check from the current activity against the version endpoint, with isBin false and true. Both
 * replace the shared xUpdateDialog and xUpdateApk_IsShowErrorMsg, which the failure and install
 * callbacks read later. The parser stores the newest versions in PublicInfo and sets
 * isFirstShowCheckApkUpdate, which stops checkApkUpdateFirst from checking again.
 */
package com.mh.jgdk.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.mh.jgdk.R;
import com.mh.jgdk.bean.MyObjectBox;
import com.mh.jgdk.ui.LoginActivity;
import com.mh.jgdk.ui.SplashPadActivity;
import com.mh.jgdk.utils.BrandManager;
import com.mh.jgdk.utils.LimitManager;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.base.OKHttpUpdateHttpService;
import com.mh.utils.http.OkUtil;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.SoundPoolUtil;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.ToastUtils;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.CheckVersionResult;
import com.xuexiang.xupdate.entity.DownloadEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.listener.impl.DefaultInstallListener;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateDownloader;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.io.File;
import java.util.Properties;

public class MyApplication extends BaseApplication {
    @Override
    public void reLogin() {
        startActivity(LoginActivity.class);
    }

    @Override
    public void reStartMain() {
        // Clears the task and opens the splash screen with a "restart" extra, then kills this
        // process so the app starts again in a new one.
        Intent intent = new Intent(getApplicationContext(), SplashPadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("restart", true);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static void setCrashParams(){
        // User fields are added only when a stored account exists, so crash reports sent before
        // login carry none of them.
        if(!StringUtils.isNullOrEmpty(PublicInfo.getInstance().loginInfo.Account)){
            putCrashParams("UserId",PublicInfo.getInstance().loginInfo.ID);
            putCrashParams("Account",PublicInfo.getInstance().loginInfo.Account);
            putCrashParams("SerialNumber",PublicInfo.getInstance().loginInfo.SerialNumber);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the rest of setup, so a crash later in startup already carries the user
        // fields.
        setCrashParams();//设置异常处理参数

        // On tablets, switches to the pad theme and sets the activity opening animation held in
        // the base class.
        if (PublicInfo.isPad()) {
            setTheme(R.style.AppThemePad);
            ActivityOpenAnim = R.anim.activityanim;
        }

        SoundPoolUtil.getInstance().loadClickSound(R.raw.sound_click);//初始化点击声音

        //ObjectBox
        boxStore = MyObjectBox.builder().androidContext(MyApplication.this).build();

        //初始化请求工具，参数：服务器地址
        OkUtil.init(Constants.HOST);
        // Given as a callback and not as a fixed string, so the values are built whenever OkUtil
        // asks for them; isTest becomes "true" or "false", for example
        // "...&isTest=false&AppVersionName=...".
        OkUtil.setUrlParams(new OkUtil.OnRequestWithParams() {
            @Override
            public String getUrlParams() {
                return "from=android&BinVersion="+ LimitManager.getInstance().getBinVersion()+"&model="+LimitManager.getInstance().getModel()+"&machineModel="+LimitManager.getInstance().getBinMachineModel()+"&isTest="+(PublicInfo.isTest() + "").toLowerCase()+"&AppVersionName="+ UpdateUtils.getVersionName(MyApplication.this)+"&AppKey=" + getPackageName()+"&brand="+ BrandManager.getBrand();
            }
        });

        //检测更新，变量XUpdatePrompter仅仅为了关闭更新界面
        XUpdate.get()
                .debug(true)
                .isWifiOnly(true)
                .isGet(true)
                .isAutoMode(false)
                .param("VersionCode", UpdateUtils.getVersionCode(this))
                .param("AppVersionCode", UpdateUtils.getVersionCode(this))
                .param("AppKey", getPackageName())
                .param("from","android")
                .setIUpdateDownLoader(new DefaultUpdateDownloader())
                .setIUpdateParser(new IUpdateParser() {
                    @Override
                    public UpdateEntity parseJson(String json) {
                        // An empty reply, a reply that cannot be parsed, or any code other than 0
                        // returns null, so no update entity is produced.
                        if (!TextUtils.isEmpty(json)) {
                            CheckVersionResult result = UpdateUtils.fromJson(json, CheckVersionResult.class);
                            if (result != null && result.getCode() == 0) {
                                UpdateEntity updateEntity = new UpdateEntity();
                                updateEntity
                                        .setHasUpdate(true)
                                        .setUpdateContent(result.getModifyContent())
                                        .setVersionCode(result.getVersionCode())
                                        .setVersionName(result.getVersionName())
                                        .setDownloadUrl(result.getDownloadUrl())
                                        .setSize(result.getApkSize())
                                        .setMd5(result.getApkMd5());
                                updateEntity.getDownLoadEntity().setShowNotification(true);

                                // A download URL ending in ".apk", in any letter case, counts as
                                // an app update and is saved in newVersionCode and newVersionName;
                                // any other URL is saved in the Bin fields. For example,
                                // ".../app.APK" is treated as an app update.
                                if(updateEntity.getDownloadUrl().toLowerCase().endsWith(".apk")){
                                    // hasUpdate was set to true just above, so every app result
                                    // sets the flag here.
                                    if (updateEntity.isHasUpdate()) {
                                        isFirstShowCheckApkUpdate = true;
                                    }
                                    // A failure to save is ignored, so the update prompt still
                                    // goes ahead.
                                    try {
                                        PublicInfo.getInstance().newVersionCode=updateEntity.getVersionCode();
                                        PublicInfo.getInstance().newVersionName=updateEntity.getVersionName();
                                        PublicInfo.save();
                                    } catch (Exception e) {

                                    }
                                } else{
                                    try {
                                        PublicInfo.getInstance().newVersionCodeBin=updateEntity.getVersionCode();
                                        PublicInfo.getInstance().newVersionNameBin=updateEntity.getVersionName();
                                        PublicInfo.save();
                                    } catch (Exception e) {

                                    }
                                }

                                // Status 0 turns the entity into "no update" after the versions
                                // were already stored, 2 makes it a forced update, and any other
                                // value leaves an optional update.
                                if (result.getUpdateStatus() == 0) {
                                    updateEntity.setHasUpdate(false);
                                } else if (result.getUpdateStatus() == 2) {
                                    updateEntity.setForce(true);
                                }
                                return updateEntity;
                            }
                        }
                        return null;
                    }
                })
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {
                        //检测失败回调
                        if(xUpdateApk_IsShowErrorMsg) {
                            ToastUtils.showToast(instance, error.toString());
                        }
                    }
                })
                .setOnInstallListener(new DefaultInstallListener() {
                    @Override
                    public boolean onInstallApk(@NonNull Context context, @NonNull File apkFile, @NonNull DownloadEntity downloadEntity) {
                        // Closes the prompt from the most recent check before handing the APK to
                        // the system installer.
                        if (xUpdateDialog != null) {
                            xUpdateDialog.dismiss();
                        }
                        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        // From Android N on, file URIs cannot be passed to other apps, so a
                        // FileProvider content URI with read permission is used, under the
                        // authority of the package name plus ".fileprovider".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        }
                        // NEW_TASK is needed because the given context may not be an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        //忽略系统的默认安装方式
                        return true;
                    }
                })
                .setIUpdateHttpService(new OKHttpUpdateHttpService()).init(this);
    }

    /**
     * Set to true by the update parser when an app update is parsed; nothing here sets it back to
     * false.
     */
    public static boolean isFirstShowCheckApkUpdate=false;

    /**
     * Replaced by each check, so the install listener closes only the prompt from the latest
     * check.
     */
    XUpdatePrompter xUpdateDialog = null;
    private boolean xUpdateApk_IsShowErrorMsg = false;

    public void checkApk(boolean alwayShowErrorMsg, boolean isMust) {
        // On Android O and later, if the app may not install packages, a confirm dialog offers the
        // settings page; the update check runs either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            if (!canInstall) {
                confirm(StringUtils.getLangRes(R.string.txtNoInstallPermissionTitle),
                        StringUtils.getLangRes(R.string.txtNoInstallPermissionMsg),
                        new OnConfirmDialogInitListener() {
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onOkClick(DialogInterface dialog, int which) {
                                startInstallPermissionSettingActivity();
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog, int which) {

                            }

                            @Override
                            public void onInit(DialogInterface dialog) {

                            }
                        });
            }
        }
        // Stored before the check starts because the failure callback reads it later, when the
        // request finishes.
        xUpdateApk_IsShowErrorMsg = alwayShowErrorMsg;
        // 实例化UpdatePrompter
        xUpdateDialog = new XUpdatePrompter();
        // The app check sends isBin=false, the app's own version name as VersionName, and isMust;
        // checkBin sends isBin=true and the stored bin version name and has no isMust.
        XUpdate.newBuild(currentActivity)
                .updatePrompter(xUpdateDialog)
                .updateUrl(Constants.HOST + "/api/Version/GetInfo?from=android&isBin=false&machineModel=2&isTest=" + (PublicInfo.isTest() + "").toLowerCase() + "&AppVersionName=" + UpdateUtils.getVersionName(this) + "&VersionName=" + UpdateUtils.getVersionName(this) + "&AppKey=" + getPackageName() + "&brand="+BrandManager.getBrand()+"&isMust=" + isMust)
                .build()
                .update();
    }

    public void checkBin(boolean alwayShowErrorMsg) {
        // 实例化UpdatePrompter
        xUpdateDialog = new XUpdatePrompter();
        xUpdateApk_IsShowErrorMsg = alwayShowErrorMsg;
        XUpdate.newBuild(currentActivity)
                .updatePrompter(xUpdateDialog)
                .updateUrl(Constants.HOST + "/api/Version/GetInfo?from=android&isBin=true&machineModel=2&isTest=" + (PublicInfo.isTest() + "").toLowerCase() + "&AppVersionName=" + UpdateUtils.getVersionName(this) + "&VersionName=" + PublicInfo.getInstance().getVersionNameBin() + "&AppKey=" + getPackageName()+"&brand="+BrandManager.getBrand())
                .build()
                .update();
    }

    /**
     * A silent check (errors not shown, isMust false) that is skipped once a parsed app update has
     * set isFirstShowCheckApkUpdate.
     */
    public static void checkApkUpdateFirst() {
        if(!isFirstShowCheckApkUpdate) {
            ((MyApplication) getInstance()).checkApk(false, false);
        }
    }

    /**
     * Always runs and shows failures as toasts; isMust is passed on in the check URL.
     */
    public static void checkApkUpdate(boolean isMust) {
        ((MyApplication) getInstance()).checkApk(true, isMust);
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // Opens this app's "install unknown apps" settings page with request code 10086 on the
        // current activity; without a current activity nothing opens.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        if (currentActivity != null) {
            currentActivity.startActivityForResult(intent, 10086);
        }
    }

    @Override
    protected Properties getCrashSettingsInfo() {
        // Supplies the crash-reporting settings that BaseApplication asks for, here only an appid
        // entry.
        Properties info = new Properties();
        info.put("appid", "YOUR_CRASH_APP_ID");
        return info;
    }
}
