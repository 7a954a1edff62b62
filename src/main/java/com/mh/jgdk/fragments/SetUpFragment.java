/*
 * Fills the settings screen from the login info, LimitManager and the shared AppSerialPort, and
 * routes each button to its screen or action. init registers the fragment as a port listener and
 * onDestroyView removes it, so events reach it only while its views exist. showInfo is the one
 * place that writes the views; onResume, the three connection events and the machine-model
 * dialog's dismissal all call it. Port events are handed to the Hand before showInfo runs, and
 * every deferred refresh first checks isAdded.
 */
package com.mh.jgdk.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mh.jgdk.MainActivity;
import com.mh.jgdk.R;
import com.mh.jgdk.base.Constants;
import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.bean.MachineParams;
import com.mh.jgdk.ui.ChangeUserInforActivity;
import com.mh.jgdk.ui.DimensionCorrectActivity;
import com.mh.jgdk.ui.FocusActivity;
import com.mh.jgdk.ui.LoginActivity;
import com.mh.jgdk.ui.UpdateBinActivity;
import com.mh.jgdk.utils.BrandManager;
import com.mh.jgdk.utils.LimitManager;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.base.BaseFragment;
import com.mh.utils.bluetooth.AbsDevice;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.OnSerialPortEventListener;
import com.mh.utils.bluetooth.SerialPortEventArgs;
import com.mh.utils.bluetooth.SerialPortStauts;
import com.mh.utils.ui.SearchBlueToothActivity;
import com.mh.utils.utils.LanguageUtil;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.widget.Hand;
import com.mh.utils.widget.TextImageButton;
import com.mh.utils.widget.TitleBar;
import com.xuexiang.xupdate.utils.UpdateUtils;

/**
 * Settings tab: shows the account, the app and firmware versions, the connected machine and its
 * use counts, and opens the screens that change them. The information is shown again whenever the
 * tab comes back to the front and when the machine connects or disconnects.
 */
public class SetUpFragment extends BaseFragment implements OnSerialPortEventListener {
    /**
     * These fields are filled by ButterKnife when BaseFragment binds the inflated layout, before
     * init runs, so init and everything after it can use them.
     */
    @BindView(R.id.ivImage)
    AppCompatImageView ivImage;
    @BindView(R.id.tvAccount)
    TextView tvAccount;
    @BindView(R.id.layAccount)
    LinearLayout layAccount;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.btn_account_manage)
    TextImageButton btnAccountManage;
    @BindView(R.id.layUserInfo)
    LinearLayout layUserInfo;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.btnVersion)
    TextImageButton btnVersion;
    @BindView(R.id.btnResetApp)
    TextImageButton btnResetApp;
    @BindView(R.id.btn_chicun)
    TextImageButton btnChicun;
    @BindView(R.id.btn_jiguang)
    TextImageButton btnJiguang;
    @BindView(R.id.tvVersionBin)
    TextView tvVersionBin;
    @BindView(R.id.btnVersionBin)
    TextImageButton btnVersionBin;
    @BindView(R.id.tvlanya)
    TextView tvlanya;
    @BindView(R.id.btn_lanya)
    TextImageButton btnLanya;
    @BindView(R.id.tvCpuId)
    TextView tvCpuId;
    @BindView(R.id.btnExitLogin)
    TextImageButton btnExitLogin;
    @BindView(R.id.layShare)
    TextImageButton layShare;
    @BindView(R.id.layInfos)
    LinearLayout layInfos;
    @BindView(R.id.btnLang)
    TextImageButton btnLang;
    @BindView(R.id.tvLimitCount)
    TextView tvLimitCount;
    @BindView(R.id.llLimitCount)
    LinearLayout llLimitCount;
    @BindView(R.id.tbTitle)
    TitleBar tbTitle;
    @BindView(R.id.tvLimitCountTitle)
    TextView tvLimitCountTitle;
    @BindView(R.id.tvTotCount)
    TextView tvTotCount;
    @BindView(R.id.llTotCount)
    LinearLayout llTotCount;
    @BindView(R.id.tvDeviceDate)
    TextView tvDeviceDate;
    @BindView(R.id.llDeviceDate)
    LinearLayout llDeviceDate;
    @BindView(R.id.tvTotCountTitle)
    TextView tvTotCountTitle;
    @BindView(R.id.tvDeviceDateTitle)
    TextView tvDeviceDateTitle;
    @BindView(R.id.tvMachineModel)
    TextView tvMachineModel;
    @BindView(R.id.btnMachineModel)
    TextImageButton btnMachineModel;
    @BindView(R.id.tvCustomWidth)
    TextView tvCustomWidth;
    @BindView(R.id.tvCustomHeight)
    TextView tvCustomHeight;
    @BindView(R.id.layCustomSize)
    LinearLayout layCustomSize;

    /**
     * Carries the port events over to the UI thread; onEvent queues each refresh through it.
     */
    Hand hand = new Hand();

    @Override
    protected int setView() {
        return R.layout.fragment_setup;
    }

    @Override
    protected void init(View view) {
        // Registered once per created view and removed in onDestroyView; without that removal a
        // fragment whose view is gone would keep receiving port events.
        AppSerialPort.instence().registerEventListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the front, so changes made on the screens opened from here
        // (account, firmware, Bluetooth) show at once.
        showInfo();
    }

    /**
     * Port events come on the port's threads, so the views are changed on the UI thread. ComInit
     * and MachineStartComplete follow a connection (MachineStartComplete once the banner gave the
     * cpuid), ComClose a disconnection.
     */
    @Override
    public void onEvent(AbsDevice device, final SerialPortEventArgs e) {
        // Other statuses are ignored, since they change nothing that this screen shows.
        if (e.status == SerialPortStauts.ComInit || e.status == SerialPortStauts.ComClose || e.status == SerialPortStauts.MachineStartComplete) {
            hand.run(new Hand.Runnable() {
                @Override
                public void run(Hand hand, Object data) {
                    // The queued refresh can run after the fragment has been detached, when its
                    // views no longer belong to a screen; isAdded skips that case.
                    if (isAdded()) {
                        showInfo();
                    }
                }
            });
        }
    }

    /**
     * The use counts belong to the connected machine, so they show only once its cpuid is known;
     * the uses left only on a machine with limited use.
     */
    private void showInfo() {
        tvAccount.setText(PublicInfo.getInstance().loginInfo.Account);
        name.setText(PublicInfo.getInstance().loginInfo.Name);
        // The version name from the package is inserted into the localized format string.
        tvVersion.setText(StringUtils.getLangRes(R.string.txtApkVersionFormat, new String[]{UpdateUtils.getVersionName(getActivity())}));
        LimitManager limit = LimitManager.getInstance();
        String bin = limit.getBinVersion();
        // An empty or null firmware version shows the fixed txtCurVersion1 text instead of a
        // formatted version.
        tvVersionBin.setText(StringUtils.isNullOrEmpty(bin) ? StringUtils.getLangRes(R.string.txtCurVersion1)
                : StringUtils.getLangRes(R.string.txtCurVersionFormat, new String[]{bin}));
        boolean isOpen = AppSerialPort.instence().isOpen();
        // The port's name and cpuid are shown only while it is open; a closed port blanks both.
        tvlanya.setText(isOpen ? AppSerialPort.instence().getName() : "");
        tvCpuId.setText(isOpen ? AppSerialPort.cpuid : "");

        // Example: right after ComInit the port is open but cpuid may still be empty, so the rows
        // stay hidden; MachineStartComplete triggers another call that finds the cpuid and shows
        // them.
        boolean isDevice = isOpen && !StringUtils.isNullOrEmpty(AppSerialPort.cpuid);
        llLimitCount.setVisibility(isDevice && AppSerialPort.isLimit ? View.VISIBLE : View.GONE);
        llTotCount.setVisibility(isDevice ? View.VISIBLE : View.GONE);
        llDeviceDate.setVisibility(isDevice ? View.VISIBLE : View.GONE);
        // The counts are written even while their rows are hidden, so they are current as soon as
        // the rows appear.
        tvLimitCount.setText("" + limit.getLimitCount());
        tvTotCount.setText("" + limit.getTotCount());
        tvDeviceDate.setText(limit.getDeviceDate());

        tvMachineModel.setText(limit.getModel());
        MachineParams params = limit.getMachineParams();
        // The size rows appear only for the model "custom" that also has stored parameters; a null
        // params hides them even for "custom".
        boolean isCustom = "custom".equals(limit.getModel()) && params != null;
        layCustomSize.setVisibility(isCustom ? View.VISIBLE : View.GONE);
        if (isCustom) {
            // The casts truncate toward zero, e.g. a width of 400.7 shows as "400".
            tvCustomWidth.setText("" + (int) params.getWorkAreaWidth());
            tvCustomHeight.setText("" + (int) params.getWorkAreaHeight());
        }
    }

    @OnClick({R.id.btn_account_manage, R.id.tvVersion, R.id.btnVersion, R.id.btnResetApp, R.id.btn_chicun,
            R.id.btn_jiguang, R.id.btnVersionBin, R.id.btn_lanya, R.id.btnExitLogin, R.id.layShare,
            R.id.btnLang, R.id.btnMachineModel})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_account_manage:
                startActivity(new Intent(getActivity(), ChangeUserInforActivity.class));
                break;
            case R.id.tvVersion:
            case R.id.btnVersion:
                // The version text and its button both start the same app update check.
                MyApplication.checkApkUpdate(false);
                break;
            case R.id.btnVersionBin:
                startActivity(new Intent(getActivity(), UpdateBinActivity.class));
                break;
            case R.id.btn_chicun:
                startActivity(new Intent(getActivity(), DimensionCorrectActivity.class));
                break;
            case R.id.btn_jiguang:
                startActivity(new Intent(getActivity(), FocusActivity.class));
                break;
            case R.id.btn_lanya:
                startActivity(new Intent(getActivity(), SearchBlueToothActivity.class));
                break;
            case R.id.btnResetApp:
                // Restarts the app through BaseApplication instead of opening a screen.
                BaseApplication.getInstance().reStartMain();
                break;
            case R.id.btnLang:
                // The app knows two display languages; the button switches to the other one.
                LanguageUtil.setLang(getActivity(), LanguageUtil.isDisplayZh() ? "en" : "zh", MainActivity.class);
                break;
            case R.id.btnExitLogin:
                // The flag is cleared and the account info replaced with an empty LoginInfo before
                // saving, so the next start finds no logged-in user.
                PublicInfo.getInstance().setLogin(false);
                PublicInfo.getInstance().loginInfo = new PublicInfo.LoginInfo();
                PublicInfo.save();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing the host activity keeps Back on the login screen from returning to the
                // main screen.
                getActivity().finish();
                break;
            case R.id.layShare: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is the brand's app name and the host address separated by one
                // space; the chooser is titled with the button's own label.
                intent.putExtra(Intent.EXTRA_TEXT, BrandManager.getBrandAppName() + " " + Constants.HOST);
                startActivity(Intent.createChooser(intent, layShare.getText()));
                break;
            }
            case R.id.btnMachineModel: {
                CustomParamsDialog dialog = new CustomParamsDialog(getActivity());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (isAdded()) {
                            showInfo();
                        }
                    }
                });
                dialog.show();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in init.
        AppSerialPort.instence().unRegisterEventListener(this);
    }
}
