/*
 * Acts as the application-wide hub for the activities. It holds the singleton, an ordered list of
 * live activities whose latest entry is current, and the theme and animation ids that BaseActivity
 * applies, plus helpers that swap resources for "_pad" variants on pads. Toasts and confirm
 * dialogs are posted to a Handler built with the application: message 0 shows a toast and message
 * 1 builds a dialog on the current activity. Progress dialogs are kept per activity in a static
 * map. onCreate sets up crash reporting with an app id from subclass properties, the logging
 * adapters, the Bluetooth library context, OkGo and the app language.
 */
package com.mh.utils.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.inuker.bluetooth.library.BluetoothContext;
import com.lzy.okgo.OkGo;
import com.mh.utils.R;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LanguageUtil;
import com.mh.utils.utils.MyFormatStrategy;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.ToastUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import io.objectbox.BoxStore;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;

public abstract class BaseApplication extends Application {
    /**
     * Assigned in onCreate after initCrash, so it is null before onCreate and while crash setup
     * runs.
     */
    protected static BaseApplication instance;
    protected static BoxStore boxStore;
    /**
     * Set by addActivity. removeActivity leaves it unchanged.
     */
    protected static Activity currentActivity;
    /**
     * Ordered by last activation, newest last, and addActivity keeps each activity in it once.
     */
    protected List<Activity> activitys = new LinkedList<>();

    /**
     * 0 means no theme was set. BaseActivity applies the id only when it is positive.
     */
    private int themeId = 0;

    /**
     * Animation resource ids read by BaseActivity. Values of 0 or less leave the system
     * transitions in place.
     */
    public int ActivityOpenAnim;
    public int ActivityExitAnim;

    public static Context getCurContext() {
        // Falls back to the application when no activity has registered yet.
        return currentActivity == null ? instance : currentActivity;
    }

    @Override
    public void setTheme(int resid) {
        // Recorded so each BaseActivity can apply the same theme before inflating its layout.
        themeId = resid;
        super.setTheme(resid);
    }

    public int getThemeId() {
        return themeId;
    }

    public static BoxStore getBoxStore() {
        return boxStore;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * On a pad, "pkg:color/bg" becomes a lookup of "pkg:color/bg_pad". getIdentifier returns 0
     * when that is absent, so the id passed in is returned, and off pads it is always returned
     * unchanged.
     */
    public int getPadResId(int resId) {
        if (PublicInfo.isPad()) {
            String name = getResources().getResourceName(resId);
            int padResId = getResources().getIdentifier(name + "_pad", null, null);
            if (padResId != 0) resId = padResId;
        }
        return resId;
    }

    public int getResColor(int resId) {
        return getResources().getColor(getPadResId(resId));
    }

    public int getResInteger(int resId) {
        return getResources().getInteger(getPadResId(resId));
    }

    public void startActivity(Class<?> cls) {
        // NEW_TASK is needed to launch from the application context. The current activity is then
        // finished, so at least one activity must have registered, or currentActivity is null.
        startActivity(new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        currentActivity.finish();
    }

    /**
     * Created on the thread that builds the application, so toasts and dialogs posted from any
     * thread are shown on that thread's looper.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast(getInstance().getApplicationContext(), "" + msg.obj);
                    break;
                case 1:
                    // The payload is {title, message, listener}. Appending "" turns a null title
                    // or message into the text "null".
                    Object[] o = (Object[]) msg.obj;
                    String title = o[0] + "";
                    String message = o[1] + "";
                    final OnConfirmDialogInitListener listener = (OnConfirmDialogInitListener) o[2];
                    // Uses the activity current when the message is handled, not when it was
                    // posted. Back or outside-touch cancel reports onCancelClick with which 0,
                    // while the negative button passes its own which value.
                    AlertDialog confirmDialog = new AlertDialog.Builder(currentActivity)
                            .setTitle(title)
                            .setMessage(message)
                            .setNegativeButton(StringUtils.getLangRes(R.string.txtCancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (listener != null)
                                        listener.onCancelClick(dialog, which);
                                }
                            })
                            .setPositiveButton(StringUtils.getLangRes(R.string.txtOK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (listener != null)
                                        listener.onOkClick(dialog, which);
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (listener != null)
                                        listener.onCancelClick(dialog, 0);
                                }
                            }).create();
                    // onInit runs before show, so the caller can adjust the dialog first.
                    if (listener != null)
                        listener.onInit(confirmDialog);
                    confirmDialog.show();
                    break;
            }
            new Notification();
            return false;
        }
    });

    //#############################公共对话框显示###################################
    public static abstract class AbsConfirmDialogInitListener implements OnConfirmDialogInitListener {

        /**
         * Empty defaults for onInit and onCancelClick, so a subclass need only implement
         * onOkClick.
         */
        @Override
        public void onInit(DialogInterface dialog) {

        }

        @Override
        public void onCancelClick(DialogInterface dialog, int which) {

        }
    }

    /**
     * onInit is called with the built dialog before it is shown, then exactly one of onOkClick or
     * onCancelClick follows from the user's choice.
     */
    public interface OnConfirmDialogInitListener {
        void onInit(DialogInterface dialog);

        void onOkClick(DialogInterface dialog, int which);

        void onCancelClick(DialogInterface dialog, int which);
    }

    public void showToastMessage(String text) {
        // Only posts a message, so it can be called from any thread; the toast appears when the
        // handler processes it.
        Message message = Message.obtain(handler, 0, text);
        handler.sendMessage(message);
    }

    public void confirmDialog(String title, String message, OnConfirmDialogInitListener listener) {
        Message msg = Message.obtain(handler, 1, new Object[]{title, message, listener});
        handler.sendMessage(msg);
    }

    /**
     * Static and keyed by activity. Entries stay until closeProgressDialog removes them, holding
     * the activity until then.
     */
    static Map<Activity, ArrayList<ProgressDialog>> progressDialogActivity = new HashMap<>();

    /**
     * Every call adds a new dialog, so calls pile up per activity and all of them stay until
     * closeProgressDialog. Outside touches do not dismiss them.
     */
    public static void showProgressDialog(final Activity activity, String message) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        if (!progressDialogActivity.containsKey(activity)) {
            progressDialogActivity.put(activity, new ArrayList<ProgressDialog>());
        }
        progressDialogActivity.get(activity).add(progressDialog);
        progressDialog.show();
    }


    /**
     * Dismisses every dialog recorded for the activity, unless the activity is already finishing,
     * and forgets the activity.
     */
    public static void closeProgressDialog(final Activity activity) {
        if (progressDialogActivity.containsKey(activity)) {
            Linq.load(progressDialogActivity.remove(activity)).foreach(new ForeachFun<ProgressDialog>() {
                @Override
                protected void Run(ProgressDialog item) {
                    if (!activity.isFinishing()) {
                        item.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Both static shortcuts require onCreate to have set the instance.
     */
    public static void showMessage(String text) {
        getInstance().showToastMessage(text);
    }

    public static void confirm(String title, String message, OnConfirmDialogInitListener listener) {
        getInstance().confirmDialog(title, message, listener);
    }

    public abstract void reLogin();

    public abstract void reStartMain();
    //#############################公共对话框显示###################################


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        if (currentActivity != null)
            currentActivity.startActivityForResult(intent, 10086);
    }

    @Override
    public void onCreate() {
        // initCrash runs first, before the singleton is set. It only relies on this object through
        // getCrashSettingsInfo.
        super.onCreate();
        initCrash();
        BaseApplication.instance = this;
        //边框显示运行时间、线程、类名
        final MyFormatStrategy myFormatStrategy = MyFormatStrategy.newBuilder()
                .tag("mhkj")
                .showThreadInfo(false)//显示线程
                .showTraceInfo(false)//显示运行时间
                .showBorder(false)//显示边框
                .build();
        // The Logcat adapter tags output "mhkj" without thread info, trace info or borders.
        Logger.addLogAdapter(new AndroidLogAdapter(myFormatStrategy));
        // VERBOSE is the lowest priority, so the disk adapter writes every log.
        Logger.addLogAdapter(new DiskLogAdapter() {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                //只显示LOG_VERBOSE以上日志
                return priority >= Log.VERBOSE;
            }
        });

        BluetoothContext.set(this);//蓝牙服务上下配置

        OkGo.REFRESH_TIME = 10;
        LanguageUtil.changeAppLanguage(this);
    }

    /**
     * 初始化crash
     */
    private void initCrash() {

        Context context = getApplicationContext();
// 获取当前包名
        String packageName = context.getPackageName();
// 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
// 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
// 初始化Bugly
        CrashReport.initCrashReport(context, getCrashSettingsInfo().getProperty("appid"), false, strategy);
    }

    protected abstract Properties getCrashSettingsInfo();

    /***
     * 设置自定义标签
     *
     * @param key   键
     * @param value 值
     */
    public static void putCrashParams(String key, String value) {
        if ("userid".equals(key.toLowerCase())) {
            CrashReport.setUserId(value + "");
        } else {
            CrashReport.putUserData(getInstance(), key, value + "");
        }
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Moves an already listed activity to the end rather than adding it twice, so the list stays
     * ordered by last activation.
     */
    public void addActivity(Activity activity) {
        BaseApplication.currentActivity = activity;
        if (activitys.contains(activity)) {
            activitys.remove(activity);
        }
        activitys.add(activity);
    }

    public void removeActivity(Activity activity) {
        activitys.remove(activity);
    }

    /**
     * 关闭activitys
     */
    public void closeApplication() {
        closeActivitys();
    }

    /**
     * 关闭所有的activity
     */
    public void closeActivitys() {
        ListIterator<Activity> iter = activitys.listIterator();
        while (iter.hasNext()) {
            Activity activity = iter.next();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
