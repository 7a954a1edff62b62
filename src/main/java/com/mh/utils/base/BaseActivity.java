/*
 * Provides the common behaviour for the app's screens. It applies the application-wide locale,
 * theme, orientation and open/exit animations, and inflates the subclass layout, swapping in a
 * "_pad" variant on pads. It then binds views with ButterKnife and calls initView in onCreate,
 * while initData runs once: on the first window focus change, or straight after initView when the
 * activity is rebuilt from saved state. Each lifecycle entry (create, resume, restart, activity
 * result) registers the activity with BaseApplication as the current one, and onDestroy removes
 * it. When isShowBluetoothView is set and the device is not a pad, it listens to the serial port
 * and overlays a connect banner while the port is closed.
 */
package com.mh.utils.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.mh.utils.R;
import com.mh.utils.bluetooth.AbsDevice;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.OnSerialPortEventListener;
import com.mh.utils.bluetooth.SerialPortEventArgs;
import com.mh.utils.bluetooth.SerialPortStauts;
import com.mh.utils.ui.SearchBlueToothActivity;
import com.mh.utils.utils.LanguageUtil;
import com.mh.utils.utils.Myutils;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.widget.Hand;
import com.mh.utils.widget.TitleBar;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Read in onCreate, so a subclass must set it before super.onCreate runs (for example in a
     * field initializer) for the listener and banner to be set up there. Later changes go through
     * setShowBluetoothView.
     */
    protected boolean isShowBluetoothView = false;

    /**
     * The open animation is used for both the entering and the leaving window, and only when the
     * application holds a positive resource id. A value of 0 keeps the system transition. It must
     * be called after the start call to affect that transition.
     */
    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        super.startActivity(intent, options);
        if(BaseApplication.instance.ActivityOpenAnim>0){
            overridePendingTransition(BaseApplication.instance.ActivityOpenAnim,BaseApplication.instance.ActivityOpenAnim);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if(BaseApplication.instance.ActivityOpenAnim>0){
            overridePendingTransition(BaseApplication.instance.ActivityOpenAnim,BaseApplication.instance.ActivityOpenAnim);
        }
    }

    /**
     * Applies ActivityExitAnim after super.finish so it replaces the closing transition, only when
     * the id is positive.
     */
    @Override
    public void finish() {
        super.finish();
        if(BaseApplication.instance.ActivityExitAnim>0){
            overridePendingTransition(BaseApplication.instance.ActivityExitAnim,BaseApplication.instance.ActivityExitAnim);
        }
    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
        if(BaseApplication.instance.ActivityExitAnim>0){
            overridePendingTransition(BaseApplication.instance.ActivityExitAnim,BaseApplication.instance.ActivityExitAnim);
        }
    }

    /**
     * The orientation is forced before super.onResume, but only when PublicInfo.isJgdk() holds:
     * pads are held in portrait and other devices in landscape. addActivity then moves this
     * activity to the end of the application's list and makes it current, which is where
     * BaseApplication builds its dialogs.
     */
    @Override
    protected void onResume() {
        if (PublicInfo.isJgdk()) {
            if (PublicInfo.isPad()) {
                if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        super.onResume();
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from a launched activity marks this one as current again, since the launched
        // one registered itself while in front.
        BaseApplication.getInstance().addActivity(this);
    }

    /**
     * Only read in onCreate, so setTitle(boolean) changes nothing once the activity is created.
     */
    private boolean isshowtitle = true;
    //用于判断是否显示状态栏(通知栏)
    private boolean isshowstate = true;
    /**
     * Uses the runtime class, so each subclass logs under its own simple name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected Context context;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters whether or not the listener was ever registered. Removing the activity from
        // the list keeps closeActivitys from finishing it again.
        AppSerialPort.instence().unRegisterEventListener(onSerialPortEventListener);
        BaseApplication.getInstance().removeActivity(this);
    }


    /**
     * On every call, builds a default Configuration carrying only LanguageUtil's locale and pushes
     * it into the Resources. Strings therefore resolve in the selected language even when the
     * system locale differs.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        configuration.setLocale(LanguageUtil.getLocale());
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BaseApplication.getInstance().addActivity(this);
    }

    /**
     * Returns the base layout resource. On a pad, onCreate may replace it with a resource of the
     * same name plus "_pad".
     */
    public abstract int intiLayout();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (PublicInfo.isJgdk()) {
            if (PublicInfo.isPad()) {
                if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        // The theme must be set before super.onCreate and setContentView so inflated views pick it
        // up. 0 means the application recorded no theme.
        if (BaseApplication.instance.getThemeId() > 0) {
            setTheme(BaseApplication.instance.getThemeId());
        }
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        BaseApplication.getInstance().addActivity(this);
        context = this;
        if (!isshowtitle) requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isshowstate)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Added unconditionally, so the window is fullscreen whatever isshowstate holds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();//隐藏标题栏
        int resid = intiLayout();
        if (PublicInfo.isPad()) {
            // getResourceName gives "package:type/entry". For example, "pkg:layout/main" leads to
            // a lookup of "pkg:layout/main_pad", and getIdentifier returns 0 when that resource
            // does not exist, which keeps the original layout.
            String name = getResources().getResourceName(resid);
            int padResId = getResources().getIdentifier(name + "_pad", null, null);
            if (padResId != 0) resid = padResId;
        }
        setContentView(resid);//加载布局文件
        ButterKnife.bind(this);
        initView();
        // The "iskillActivity" flag exists only when onSaveInstanceState ran before a rebuild. In
        // that case initData runs here rather than waiting for focus, and isloadInit keeps it from
        // running a second time.
        if (savedInstanceState != null) {
            boolean isKill = savedInstanceState.getBoolean("iskillActivity", false);
            if (isKill && !isloadInit) {
                isloadInit = true;
                initData();//加载资源
            }
        }

        // The current port state is drawn at once, so a closed port shows the banner without
        // waiting for an event.
        if (isShowBluetoothView && !PublicInfo.isPad()) {
            AppSerialPort.instence().registerEventListener(onSerialPortEventListener);
            bluetoothConnection(AppSerialPort.instence().isOpen());
        }
        // On pads, the title bar's right button restarts the main screen through the application.
        // Layouts without tbTitle skip this.
        if (PublicInfo.isPad()) {
            TitleBar titleBar = findViewById(R.id.tbTitle);
            if (titleBar != null) {
                titleBar.setOnRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseApplication.getInstance().reStartMain();
                    }
                });
                titleBar.setShowRight(true);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marker read back in onCreate to detect that the activity is being rebuilt from saved
        // state.
        outState.putBoolean("iskillActivity", true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus change, gained or lost, triggers initData. Later changes do nothing
        // because isloadInit stays true for this instance.
        if (!isloadInit) {
            isloadInit = true;
            initData();//加载资源
        }
    }

    public boolean isShowBluetoothView() {
        return isShowBluetoothView;
    }

    public void setShowBluetoothView(boolean showBluetoothView) {
        // Every call first unregisters and removes the banner (bluetoothConnection(true) only
        // removes it), so false leaves neither. True registers again and shows the banner if the
        // port is closed.
        isShowBluetoothView = showBluetoothView;
        AppSerialPort.instence().unRegisterEventListener(onSerialPortEventListener);
        bluetoothConnection(true);
        if (isShowBluetoothView) {
            AppSerialPort.instence().registerEventListener(onSerialPortEventListener);
            bluetoothConnection(AppSerialPort.instence().isOpen());
        }
    }

    OnSerialPortEventListener onSerialPortEventListener = new OnSerialPortEventListener() {
        @Override
        public void onEvent(AbsDevice device, SerialPortEventArgs args) {
            // ComInit shows the connected state and ComClose shows the disconnect banner. Any
            // other status leaves the banner as it is.
            hand.run(new Hand.Runnable() {
                @Override
                public void run(Hand hand, Object data) {
                    // ComInit: connected, ComClose: disconnected
                    if (args.status == SerialPortStauts.ComInit) {
                        bluetoothConnection(true);
                    } else if (args.status == SerialPortStauts.ComClose)
                        bluetoothConnection(false);
                }
            });
        }
    };

    /**
     * Guards initData so it runs at most once per activity instance, whichever of onCreate or
     * onWindowFocusChanged gets there first.
     */
    boolean isloadInit = false;
    Hand hand = new Hand();
    /**
     * Holds the banner most recently added. It stays set after removal, and removing a view that
     * is no longer a child leaves the FrameLayout unchanged.
     */
    View connView = null;

    /**
     * True removes the banner. False removes any old banner before adding a new one, so repeated
     * disconnect events leave a single banner on screen.
     */
    private void bluetoothConnection(boolean isConn) {
        // android.R.id.content is the frame holding the activity's own layout, so the banner is
        // drawn over it.
        FrameLayout frameLayout = getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
        if (isConn) {
            if (connView != null)
                frameLayout.removeView(connView);
        } else {
            if (connView != null)
                frameLayout.removeView(connView);
            connView = addBluetoothBanner(this, frameLayout);
        }
    }

    /**
     * Adds the banner that opens the Bluetooth search to frame, 60dp from the right and 40dp from
     * the bottom, and returns it.
     */
    static View addBluetoothBanner(final Context context, FrameLayout frame) {
        // Inflated against the frame without attaching, then added below with its own layout
        // params anchored bottom-right.
        View banner = LayoutInflater.from(context).inflate(R.layout.fragmentbtnbluetooth, frame, false);
        banner.findViewById(R.id.btnConnectBle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SearchBlueToothActivity.class));
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Myutils.dp2Px(context, 60.0F);
        params.bottomMargin = Myutils.dp2Px(context, 40.0F);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        frame.addView(banner, params);
        return banner;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LanguageUtil before it is attached, so lookups through
        // this activity's context go through the wrapped one.
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase));
    }

    public void setTitle(boolean isshowtitle) {
        this.isshowtitle = isshowtitle;
    }


    public void setTitle(String title) {
        // Does nothing when the layout has no tvtitle view.
        TextView tv = findViewById(R.id.tvtitle);
        if (tv != null)
            tv.setText(title);
    }

    public void setState(boolean isshowstate) {
        // Stored only, and read in onCreate, so it must be called before creation to matter.
        this.isshowstate = isshowstate;
    }


    /**
     * Shared by every activity and created with the application context. Later calls change the
     * text and show it again instead of queueing new toasts, and the duration chosen at creation
     * stays in force for calls to either method.
     */
    private static Toast toast;

    public void toastLong(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setText(msg);
            toast.show();
        } else {
            toast.setText(msg);
            toast.show();
        }
    }

    public void toastShort(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(msg);
            toast.show();
        } else {
            toast.setText(msg);
            toast.show();
        }
    }
}
