/*
 * Shows the branded launch screen: it sets the language, shows the name, image and version, and
 * opens a USB device in the background. It then forwards to the main or login screen through
 * downData. downData is reached from initView when AppSerialPort reports permissions, or else from
 * onRequestPermissionsResult. downData starts myThread, which holds the screen until one second
 * after startdate and then calls startLoginMainActivity. The static isAppInit flag makes a later
 * launch by a USB attach intent close at once.
 */
package com.mh.jgdk.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mh.jgdk.MainActivity;
import com.mh.jgdk.R;
import com.mh.jgdk.utils.BrandManager;
import com.mh.jgdk.utils.DataBackManager;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.utils.LanguageUtil;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.Task;
import com.mh.utils.widget.Hand;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.util.Date;

public class SplashActivity extends BaseActivity {

    /**
     * Set in initView; myThread measures the minimum display time from it, so it must be set
     * before downData runs.
     */
    Date startdate;
    Hand hand = new Hand();

    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.lyMsg)
    LinearLayout lyMsg;
    @BindView(R.id.pgbInfo)
    ProgressBar pgbInfo;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivimg)
    AppCompatImageView ivimg;

    @Override
    public int intiLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        LanguageUtil.changeAppLanguage(BaseApplication.getInstance());
        String action = getIntent().getAction();
        // Once an earlier launch has set isAppInit, a relaunch caused by attaching a USB device
        // finishes straight away and skips all the work below.
        if (isAppInit && "android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
            finish();
            return;
        }
        isAppInit = true;

        lyMsg.setVisibility(View.VISIBLE);
        pgbInfo.setVisibility(View.VISIBLE);
        tvTitle.setText(BrandManager.getBrandAppName());
        ivimg.setImageResource(BrandManager.getBrandImagResId());
        startdate = new Date(System.currentTimeMillis());
        //获取应用版本号
        String versionName = StringUtils.getLangRes(R.string.txtApkVersionFormat, new String[]{UpdateUtils.getVersionName(this)});
        if (PublicInfo.isTest()) {
            versionName += StringUtils.getLangRes(R.string.txtTest1);
        }
        if (PublicInfo.isFactory()) {
            versionName += StringUtils.getLangRes(R.string.txtFactoryMode11);
        }
        tvVersion.setText(versionName);

        // Waits 1800 ms off the calling thread before auto-opening the USB device; an interrupt
        // only cuts the wait short.
        Task.run(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1800);
                } catch (InterruptedException e) {
                }
                AppSerialPort.instence().autoOpenUsbDevice();
            }
        });

        // When this returns false, initView stops here. init and downData are then reached only
        // through onRequestPermissionsResult.
        if (AppSerialPort.instence().requestPermissions(this)) {
            AppSerialPort.instence().init();
            // Factory mode goes straight to MainActivity, with no minimum display time and no data
            // load.
            if (PublicInfo.isFactory()) {
                Intent msgIntent = new Intent(getApplicationContext(), MainActivity.class);
                msgIntent.putExtra("FirstStart", true);
                startActivity(msgIntent);
                finish();
            } else {
                downData();
            }
        }
    }

    /**
     * Must run at most once per instance: myThread is a single Thread object, and a Thread can be
     * started only once.
     */
    private void downData() {
        hand.run(new Hand.Runnable() {
            @Override
            public void run(Hand hand, Object obj) {
                lyMsg.setVisibility(View.INVISIBLE);
                pgbInfo.setVisibility(View.INVISIBLE);
            }
        });

        // keeps the splash visible for at least one second, then moves on
        myThread.start();

        DataBackManager.autoLoadData();
    }

    Thread myThread = new Thread() {
        @Override
        public void run() {
            try {
                Date date = new Date(System.currentTimeMillis());
                // The remaining wait is 1000 minus the time since startdate. With 300 ms elapsed
                // it waits 700 ms. With 1500 ms elapsed the value is -500, which is clamped to 0.
                long waitMillis = 1000 - date.getTime() + startdate.getTime();
                sleep(waitMillis < 0 ? 0 : waitMillis);
                // Runs on myThread, not on the thread that called downData.
                startLoginMainActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a grant for request code 1 initializes the port. downData runs in every case, so
        // the app moves on even when permission is refused.
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //可以在此继续其他操作。
            AppSerialPort.instence().init();
        }
        downData();
    }

    public void startLoginMainActivity() {
        //启动登陆界面
        Intent msgIntent;
        // Factory mode is treated like a logged-in user; anyone else without a login goes to
        // LoginActivity.
        if (PublicInfo.getInstance().isLogin() || PublicInfo.isFactory()) {
            msgIntent = new Intent(getApplicationContext(), MainActivity.class);
        } else {
            msgIntent = new Intent(getApplicationContext(), LoginActivity.class);
        }
        msgIntent.putExtra("FirstStart", true);

        startActivity(msgIntent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Static, so it outlives each instance and is shared by every SplashActivity in the process.
     */
    static boolean isAppInit = false;

    @Override
    public void initData() {

    }
}
