/*
 * Runs a three-tab home screen. Each of the three bound buttons puts one of three pre-built
 * fragments into the frame container through onViewClicked, and the carving button also starts
 * CarvingActivity with request code 0. The launch extras "FirstStart" and "Settings", read in
 * initView, either start CarvingActivity or select the settings tab. onActivityResult feeds
 * results back into the tab logic, so a return from request 0 lands on the settings tab. Leaving
 * the screen takes two back presses within two seconds, and the mBackKeyPressed flag is shared
 * between the key handler and a timer thread.
 */
package com.mh.jgdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.fragments.CarvingFragment;
import com.mh.jgdk.fragments.ScanFragment;
import com.mh.jgdk.fragments.SetUpFragment;
import com.mh.jgdk.ui.CarvingActivity;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.base.BaseFragment;
import com.mh.utils.scan.CaptureActivity;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.ToastUtils;
import com.mh.utils.widget.Hand;
import com.mh.utils.widget.TextImageButton;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    @BindView(R.id.btnCarve)
    TextImageButton btnCarve;
    @BindView(R.id.btnScan)
    TextImageButton btnScan;
    @BindView(R.id.btnSet)
    TextImageButton btnSet;
    @BindView(R.id.layFragment)
    FrameLayout layFragment;

    public Hand hand = new Hand();
    /**
     * Set by the first back press and cleared by a Timer thread 2000 ms later; a back press while
     * it is true exits the app.
     */
    boolean mBackKeyPressed = false;

    /**
     * Created once per activity instance and reused, so switching tabs shows the same fragment
     * objects again; index 0 is carve, 1 is scan and 2 is settings.
     */
    BaseFragment[] fragments = new BaseFragment[]{
            new CarvingFragment(),
            new ScanFragment(),
            new SetUpFragment(),
    };

    @Override
    public int intiLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Uses request code 0, so when CarvingActivity returns, onActivityResult switches to the
        // settings tab.
        if(getIntent().getBooleanExtra("FirstStart",false)){
            startActivityForResult(new Intent(this, CarvingActivity.class),0);
        }
        if(getIntent().getBooleanExtra("Settings",false)){
            // Reuses the click handler so the settings fragment is shown and the settings button
            // is marked selected, just as if it were tapped.
            onViewClicked(btnSet);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is a return from CarvingActivity and selects settings, 1 reopens
        // CarvingActivity, and 100 is the CaptureActivity result started in test, whose "text"
        // extra is shown in a progress dialog.
        if(requestCode==0){
            onViewClicked(btnSet);
        }else if(requestCode==1){
            startActivityForResult(new Intent(this, CarvingActivity.class),0);
        }else if(requestCode==100){
            MyApplication.showProgressDialog(this,data.getStringExtra("text"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 捕捉手机返回键
            // Example: a press at 0 s shows the toast and sets the flag, so a press at 1.5 s
            // exits; a press at 2.5 s finds the flag cleared by the timer and only shows the toast
            // again.
            if (!mBackKeyPressed) {
                ToastUtils.showToast(this, StringUtils.getLangRes(R.string.txtPressAgainExit));
                mBackKeyPressed = true;
                // 利用timer计时，超时后不再退出
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mBackKeyPressed = false;
                    }
                }, 2000);
            } else {
                finish();
                // finish closes this activity, and System.exit then ends the whole process right
                // away.
                System.exit(0);
            }
            // Consuming the key here stops the default back handling from closing the activity on
            // the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills the button and container fields and routes their clicks to onViewClicked
        // through MainActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btnCarve, R.id.btnScan, R.id.btnSet})
    public void onViewClicked(View view) {
        BaseFragment f = null;
        switch (view.getId()) {
            case R.id.btnCarve:
                f = fragments[0];
                startActivityForResult(new Intent(this, CarvingActivity.class),0);
                break;
            case R.id.btnScan:
                f = fragments[1];
                break;
            case R.id.btnSet:
                f = fragments[2];
                break;
        }
        // All three buttons are cleared before the clicked one is marked, so only one tab looks
        // selected at a time.
        btnCarve.setSelected(false);
        btnScan.setSelected(false);
        btnSet.setSelected(false);
        view.setSelected(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in layFragment and adds the chosen one; commit
        // schedules the change and does not apply it at once.
        fragmentTransaction.replace(R.id.layFragment, f);
        fragmentTransaction.commit();
    }

    private void test() {
        // Opens the scanner with request code 100, which onActivityResult handles by showing a
        // progress dialog.
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 100);
    }
}
