/*
 * Downloads a binary file from a server and sends it to the device connected on the serial port,
 * showing progress in a circle bar. When the port reports the machine has started, the activity
 * asks the server which bin version is offered and shows it next to the current one. Pressing OK
 * downloads the file, checks its MD5 when one is given, and passes the path to the serial port to
 * send. Serial events then drive the progress and message views. After a reset or finish event, a
 * fixed countdown runs before the Complete button appears. The int state field ties these steps
 * together and decides which events may change the views.
 */
package com.mh.jgdk.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.utils.BrandManager;
import com.mh.jgdk.utils.LimitManager;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bean.ErrorInfo;
import com.mh.utils.bluetooth.AbsDevice;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.CodeManager;
import com.mh.utils.bluetooth.OnSerialPortEventListener;
import com.mh.utils.bluetooth.SerialPortEventArgs;
import com.mh.utils.bluetooth.SerialPortStauts;
import com.mh.utils.callbck.DialogCallback;
import com.mh.utils.http.OkUtil;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.Task;
import com.mh.utils.widget.CircleBarView;
import com.mh.utils.widget.Hand;
import com.mh.utils.widget.TextImageButton;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateBinActivity extends BaseActivity implements OnSerialPortEventListener {
    /**
     * Every callback in this class routes its view updates through this Hand instance's run
     * method.
     */
    Hand hand = new Hand();
    @BindView(R.id.cbvProcess)
    CircleBarView cbvProcess;
    @BindView(R.id.tvprocess)
    TextView tvprocess;
    @BindView(R.id.btnOk)
    TextImageButton btnOk;
    @BindView(R.id.tvMsg)
    TextView tvMsg;
    @BindView(R.id.btnComplete)
    TextImageButton btnComplete;
    @BindView(R.id.tvCurVersion)
    TextView tvCurVersion;
    @BindView(R.id.tvNewVersion)
    TextView tvNewVersion;
    /**
     * Holds the server's last version answer. It stays null until a query succeeds, and the OK
     * click checks this before it starts a download.
     */
    VersionInfoModel versionInfo = null;
    @BindView(R.id.tvTit2)
    TextView tvTit2;
    @BindView(R.id.llcc)
    RelativeLayout llcc;


    @Override
    public void initView() {
        this.isShowBluetoothView = true;

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_updatebin;
    }

    /**
     * Shape of the version query's response body. Only VersionName, DownloadUrl and ApkMd5 are
     * read here.
     */
    public class VersionInfoModel {
        public int Id;
        public String VersionName;
        public int VersionCode;
        public String ModifyContent;
        public String DownloadUrl;
        public long ApkSize;
        public String ApkMd5;
        public int UpdateStatus;
        public Boolean IsShowNotification;
        public String Code;
        public String Msg;
    }

    @Override
    public void initData() {
        // Puts the shared serial port into write-app mode for this screen. onDestroy clears the
        // flag and unregisters the listener, so the two calls must stay paired.
        AppSerialPort.instence().serial.IsWriteAppModel = true;
        AppSerialPort.instence().registerEventListener(this);
        // If the port is already open, a MachineStartComplete event is fed in directly, so the
        // version query and the current-version text run at once.
        if (AppSerialPort.instence().isOpen()) {
            onEvent(null, new SerialPortEventArgs(0, 0, SerialPortStauts.MachineStartComplete));
        }
    }

    /**
     * Builds a GET query from the machine model, test flag, app and bin versions, package name and
     * brand. Success stores the answer and enables OK with the new version name. Failure disables
     * OK and writes the failed text into the same line, which the OK click later shows.
     */
    private void queryNewVersion() {
        String url = "http://www.vendor.example/api/Version/GetInfo?from=android&isBin=true&machineModel=" + CodeManager.MachineModel + "&isTest=" + ("" + PublicInfo.isTest()).toLowerCase() + "&AppVersionName=" + UpdateUtils.getVersionName(this) + "&VersionName=" + PublicInfo.getInstance().getVersionNameBin() + "&AppKey=" + getPackageName() + "&brand=" + BrandManager.getBrand();
        OkUtil.request(url, false, new DialogCallback<VersionInfoModel>(this, StringUtils.getLangRes(R.string.txtGetVersionInfo)) {
            @Override
            public void onSuccess(final Response<VersionInfoModel> response) {
                // A null body leaves versionInfo, the text and OK untouched.
                if (response.body() != null) {
                    versionInfo = response.body();
                    hand.run(new Hand.Runnable() {
                        @Override
                        public void run(Hand hand, Object data) {
                            tvNewVersion.setText(StringUtils.getLangRes(R.string.txtNewVersionFormat, versionInfo.VersionName));
                            btnOk.setEnabled(true);
                        }
                    });

                }
            }

            @Override
            public void onError(String error, ErrorInfo errInfo) {
                hand.run(new Hand.Runnable() {
                    @Override
                    public void run(Hand hand, Object data) {
                        tvNewVersion.setText(StringUtils.getLangRes(R.string.txtNewVersionFormat, StringUtils.getLangRes(R.string.txtGetFailed)));
                        btnOk.setEnabled(false);
                    }
                });

            }
        });
    }

    /**
     * The value goes to 1 when a download starts, 2 in DownOver, and 3 on reset or finish while
     * sending. It returns to 0 on a download or MD5 failure, or when the countdown ends.
     */
    int state = 0;//0.无操作，1.下载，2.发送，3.等待

    @OnClick({R.id.btnOk, R.id.btnComplete})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                // Without an open port there is nothing to send to, so no download is started.
                if (!AppSerialPort.instence().isOpen()) {
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtMustConnected));
                    return;
                }
                // No offered version yet (not answered or failed): its line tells which.
                if (versionInfo == null) {
                    MyApplication.showMessage(tvNewVersion.getText().toString());
                    return;
                }
                // OK stays disabled while downloading so a second click cannot start another
                // download. Both download callbacks re-enable it.
                btnOk.setEnabled(false);
                BaseApplication.showProgressDialog(this, StringUtils.getLangRes(R.string.txtDownUpdateFile));
                state = 1;
                // The file is saved as dkj.bin in an AppVendor folder under external storage.
                OkUtil.downFile(versionInfo.DownloadUrl, false, null, new FileCallback(Environment.getExternalStorageDirectory() + File.separator + "AppVendor" + File.separator, "dkj.bin") {
                    @Override
                    public void onSuccess(final Response<File> response) {
                        hand.run(new Hand.Runnable() {
                            @Override
                            public void run(Hand hand, Object data) {
                                BaseApplication.closeProgressDialog(UpdateBinActivity.this);
                                btnOk.setEnabled(true);
                                File file = response.body();
                                // Verification runs only when the server sent a non-blank MD5;
                                // otherwise the file goes straight to sending. On a mismatch the
                                // file is deleted and state returns to 0 before the failure
                                // message is shown.
                                if (versionInfo.ApkMd5 != null && versionInfo.ApkMd5.trim().length() > 0
                                        && !matchesMd5(file, versionInfo.ApkMd5.trim())) {
                                    state = 0;
                                    file.delete();
                                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtUpdateBinFailed));
                                    return;
                                }
                                DownOver(file.getAbsolutePath());
                            }
                        });

                    }

                    @Override
                    public void onError(Response<File> response) {
                        hand.run(new Hand.Runnable() {
                            @Override
                            public void run(Hand hand, Object data) {
                                BaseApplication.closeProgressDialog(UpdateBinActivity.this);
                                btnOk.setEnabled(true);
                                state = 0;
                                MyApplication.showMessage(StringUtils.getLangRes(R.string.txtUpdateBinFailed));
                            }
                        });
                    }
                });
                break;
            case R.id.btnComplete:
                finish();
                break;

        }
    }

    /**
     * Streams the file through MD5 in 8192-byte chunks and compares the hex digest with expected,
     * ignoring case, so an uppercase value still matches. b & 0xff turns a byte of -1 into 255,
     * giving "ff" rather than a sign-extended value. Any read or algorithm error returns false,
     * which the caller treats as a mismatch.
     */
    private static boolean matchesMd5(File file, String expected) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(expected);
        } catch (IOException | NoSuchAlgorithmException ex) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Sets state 2 and resets the bar before sendFile, so the progress events that follow start
     * from zero and are accepted. OK stays disabled until a port event re-enables it.
     */
    protected void DownOver(String path) {

        state = 2;
        cbvProcess.setCurrent(0);
        btnOk.setEnabled(false);
        tvMsg.setVisibility(View.VISIBLE);
        AppSerialPort.instence().sendFile(path);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    /**
     * Task.run hands the work on, and hand.run applies it to the views. Connection changes
     * re-enable OK, and closing the port resets both version lines.
     */
    @Override
    public void onEvent(AbsDevice device, final SerialPortEventArgs e) {
        Task.run(new Runnable() {
            @Override
            public void run() {
                // react to the device status code on the UI thread
                hand.run(new Hand.Runnable() {
                    @Override
                    public void run(Hand hand, Object data) {
                        if (e.status == SerialPortStauts.AutoFindCom) {
                            btnOk.setEnabled(true);
                        } else if (e.status == SerialPortStauts.ComChange) {
                            btnOk.setEnabled(true);
                        } else if (e.status == SerialPortStauts.ComClose) {
                            btnOk.setEnabled(true);
                            tvCurVersion.setText(StringUtils.getLangRes(R.string.txtCurVersion1));
                            tvNewVersion.setText(StringUtils.getLangRes(R.string.txtNewVersion1));
                        } else if (e.status == SerialPortStauts.MachineStartComplete) {
                            queryNewVersion();
                            tvCurVersion.setText(StringUtils.getLangRes(R.string.txtCurVersionFormat, LimitManager.getInstance().getBinVersion()));
                        } else if (e.status == SerialPortStauts.error) {
                            btnOk.setEnabled(true);
                            // Outside the sending step an error only re-enables OK. While sending,
                            // it also shows the failure message.
                            if (state == 2) {
                                tvMsg.setText(StringUtils.getLangRes(R.string.txtUpdateBinFailed));
                            }
                        } else {
                            if (state == 2) {
                                // The bar follows codeProgress only in state 2, so events before
                                // sending or during the countdown do not move it.
                                cbvProcess.setCurrent((int) e.codeProgress);
                            }
                            // A reset or finish while sending ends the transfer. State 3 stops
                            // further progress updates and the countdown starts.
                            if (state == 2 && (e.status == SerialPortStauts.reset || e.status == SerialPortStauts.finish)) {
                                state = 3;
                                tvMsg.setText(StringUtils.getLangRes(R.string.txtUpdateBinWait));
                                StepNext();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Length in seconds of the countdown after the device resets or finishes.
     */
    int waitTimer = 40;
    long waitstart;

    // count waitTimer seconds with progress, then show the completed state
    private void StepNext() {
        // The timer ticks every 1000 ms starting at once. Elapsed whole seconds are scaled to the
        // 0–100 bar; for example, after 20 s the bar shows 20*100/40 = 50. At 40 s the timer
        // cancels itself, OK is hidden, Complete is shown and state returns to 0.
        waitstart = System.currentTimeMillis();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                hand.run(new Hand.Runnable() {
                    @Override
                    public void run(Hand hand, Object data) {
                        int progress = (int) (System.currentTimeMillis() - waitstart) / 1000;
                        // Math.min keeps the bar at 100 at most even if a tick lands past the
                        // limit.
                        cbvProcess.setCurrent(Math.min(100, (int) (progress * 100.0 / waitTimer)));
                        if (progress >= waitTimer) {
                            timer.cancel();
                            tvMsg.setText(StringUtils.getLangRes(R.string.txtUpdateBinComplete));
                            btnOk.setVisibility(View.GONE);
                            btnComplete.setVisibility(View.VISIBLE);
                            state = 0;
                        }
                    }
                });
            }
        }, 0, 1000);

    }

    @Override
    protected void onDestroy() {
        // Reverses both changes made in initData before the base class tears down.
        AppSerialPort.instence().serial.IsWriteAppModel = false;
        AppSerialPort.instence().unRegisterEventListener(this);
        super.onDestroy();
    }
}
