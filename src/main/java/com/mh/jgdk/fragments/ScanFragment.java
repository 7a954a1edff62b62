/*
 * Lets the user scan a QR code and send the limit data it carries to the server for the connected
 * device. Serial-port events enable or disable the scan button, and a tap opens CaptureActivity.
 * Its result is parsed as JSON into a QRCode, confirmed in a dialog, then sent with the port's
 * cpuid and LimitManager's not-uploaded count. Server replies update tvMsg through hand and record
 * the returned value in LimitManager. The port listener registered in init is removed in
 * onDestroyView, which also clears the bound views.
 */
package com.mh.jgdk.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lzy.okgo.model.Response;
import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.bean.QRCode;
import com.mh.jgdk.utils.LimitManager;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.base.BaseFragment;
import com.mh.utils.bean.ErrorInfo;
import com.mh.utils.bluetooth.AbsDevice;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.OnSerialPortEventListener;
import com.mh.utils.bluetooth.SerialPortEventArgs;
import com.mh.utils.callbck.JsonCallback;
import com.mh.utils.http.OkUtil;
import com.mh.utils.scan.CaptureActivity;
import com.mh.utils.utils.Extends;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.widget.Hand;
import com.mh.utils.widget.TextImageButton;
import com.mh.utils.widget.TitleBar;

public class ScanFragment extends BaseFragment implements OnSerialPortEventListener {


    /**
     * Request code that ties the CaptureActivity result back to this fragment in onActivityResult.
     */
    private static int REQUEST_CODE_SCAN = 20;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.tbTitle)
    TitleBar tbTitle;
    @BindView(R.id.btnOk)
    TextImageButton btnOk;
    @BindView(R.id.tvMsg)
    TextView tvMsg;
    @BindView(R.id.tvDealerInfo)
    TextView tvDealerInfo;
    /**
     * Runs view updates on the UI thread for port events and network callbacks.
     */
    Hand hand = new Hand();

    @Override
    protected int setView() {
        return R.layout.fragment_scan;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding happens after the base class inflates the view, so the fields point into the
        // view that is returned.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    protected void init(View view) {
        isShowBluetoothView = true;
        // The button stays disabled until a status-17 event arrives, and the dealer text starts
        // empty.
        btnOk.setEnabled(false);
        tvDealerInfo.setText("");

        AppSerialPort.instence().registerEventListener(this);

        // When the port reports it has already been reset, a status-17 event is built here, so the
        // button is enabled without waiting for a new port event.
        if (AppSerialPort.isAlreadyReset) {
            onEvent(null, new SerialPortEventArgs(0, 0.0F, 17));
        }
    }

    @Override
    public void onEvent(AbsDevice dev, final SerialPortEventArgs e) {

        // Status 17 clears the message and enables scanning. Status 8 shows the must-connect text,
        // disables the button and clears the dealer info. Any other status leaves the screen
        // unchanged. Port events come from worker threads, so the views are set on the UI thread.
        hand.run(new Hand.Runnable() {
            @Override
            public void run(Hand hand, Object obj) {
                if (e.status == 17) {
                    tvMsg.setText("");
                    btnOk.setEnabled(true);

                } else if (e.status == 8) {
                    tvMsg.setText(StringUtils.getLangRes(R.string.txtScanMustConnected));
                    btnOk.setEnabled(false);
                    tvDealerInfo.setText("");
                }
            }
        });
    }

    private void scan() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled scan, falls to the else branch and reports a
        // plain failure. A RESULT_OK with null data does nothing.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("text");
                QRCode codeinfo = null;

                // Bad JSON leaves codeinfo null, and the check below turns that into a data-format
                // error that shows the raw scanned text.
                try {
                    codeinfo = StringUtils.fromJson(content, QRCode.class);
                } catch (Exception e) {
                }

                // The result can arrive after the bindings were cleared, so the field is read
                // again from rootView.
                if (tvMsg == null) {
                    tvMsg = rootView.findViewById(R.id.tvMsg);
                }

                if (codeinfo == null) {
                    tvMsg.setText(StringUtils.getLangRes(R.string.txtScanFailWithDataErrorFormat, new String[]{content}));
                    return;
                }

                final QRCode codeinfofinal = codeinfo;


                // Nothing is sent until the user confirms, and the dialog shows the code's Count.
                MyApplication.confirm(StringUtils.getLangRes(R.string.txtScanConfirmTitle), StringUtils.getLangRes(R.string.txtScanConfirmMsgFormat, new String[]{codeinfo.Count + ""}), new BaseApplication.AbsConfirmDialogInitListener() {
                    @Override
                    public void onOkClick(DialogInterface dialog, int which) {

                        // Read once, so the request and the later LimitManager.setUploadServer
                        // call use the same cpuid even if AppSerialPort.cpuid changes in between.
                        final String cpuid = AppSerialPort.cpuid;
                        // The query carries the device cpuid, LimitManager's not-uploaded count
                        // and a request number from Extends.requestNo, and the parsed QRCode is
                        // passed along with it.
                        OkUtil.request("Api/DeviceLimit/LimitPushWithNoUploadCount?cpuid=" + cpuid + "&noUploadCount=" + LimitManager.getInstance().getNoUploadCount() + "&id=" + Extends.requestNo(), true, codeinfofinal, new JsonCallback<Integer>() {
                            @Override
                            public void onSuccess(Response<Integer> response) {


                                // The view work is posted through hand so it runs on the UI
                                // thread.
                                ScanFragment.this.hand.run(new Hand.Runnable() {
                                    @Override
                                    public void run(Hand hand, Object obj) {

                                        if (tvMsg == null) {
                                            tvMsg = rootView.findViewById(R.id.tvMsg);
                                        }

                                        // If the view is gone, the success text is shown as an app
                                        // message instead, so the user still sees it.
                                        if (tvMsg != null) {
                                            tvMsg.setText(StringUtils.getLangRes(R.string.txtScanSuccessFormat, new String[]{codeinfofinal.Count + ""}));
                                        } else {
                                            BaseApplication.showMessage(StringUtils.getLangRes(R.string.txtScanSuccessFormat, new String[]{codeinfofinal.Count + ""}));
                                        }

                                        // The server's integer reply is stored under the cpuid
                                        // read at confirm time, whether or not the view was found.
                                        LimitManager.setUploadServer(cpuid, response.body().intValue());
                                    }
                                });
                            }

                            @Override
                            public void onError(String msg, ErrorInfo info) {
                                // Base handling runs first, then the failure text with the server
                                // message is shown the same way as the success text.
                                super.onError(msg, info);
                                ScanFragment.this.hand.run(new Hand.Runnable() {
                                    @Override
                                    public void run(Hand hand, Object obj) {

                                        if (tvMsg == null) {
                                            tvMsg = rootView.findViewById(R.id.tvMsg);
                                        }

                                        if (tvMsg != null) {
                                            tvMsg.setText(StringUtils.getLangRes(R.string.txtScanFailFormat, new String[]{msg}));
                                        } else {
                                            BaseApplication.showMessage(StringUtils.getLangRes(R.string.txtScanFailFormat, new String[]{msg}));
                                        }
                                    }
                                });
                            }
                        });
                    }
                });


            }
        } else {
            if (tvMsg == null) {
                tvMsg = rootView.findViewById(R.id.tvMsg);
            }
            tvMsg.setText(StringUtils.getLangRes(R.string.txtScanFail));
            // The failure is shown both in tvMsg and as an app-wide message.
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtScanFail));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering stops further port events from reaching this fragment once its views are
        // gone, and unbind then nulls the bound fields.
        AppSerialPort.instence().unRegisterEventListener(this);

        unbinder.unbind();
    }


    @OnClick(R.id.btnOk)
    public void onViewClicked() {
        scan();
    }
}
