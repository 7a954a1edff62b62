/*
 * Dialog for entering a custom work-area width and height. The fields are prefilled from
 * LimitManager's machine params, or from PublicInfo's work-area rectangle when there are none. On
 * OK, the values are clamped and sent to the DeviceLimit endpoint with model=custom. A non-null
 * reply is stored through LimitManager.setUploadServer, MachineParams.applyMachineParams is
 * called, and the dialog closes. Both buttons stay disabled while the request is pending.
 */
package com.mh.jgdk.fragments;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.Response;
import com.mh.jgdk.R;
import com.mh.jgdk.bean.DeviceLimitModel;
import com.mh.jgdk.bean.MachineParams;
import com.mh.jgdk.utils.LimitManager;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.callbck.JsonCallback;
import com.mh.utils.http.OkUtil;
import com.mh.utils.utils.Extends;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.widget.Hand;
import com.mh.utils.widget.TextImageButton;

public class CustomParamsDialog extends BaseDialog<CustomParamsDialog> {
    @BindView(R.id.tvCustomWidth)
    EditText tvCustomWidth;
    @BindView(R.id.tvCustomHeight)
    EditText tvCustomHeight;
    @BindView(R.id.btnOk)
    TextImageButton btnOk;
    @BindView(R.id.btnCancel)
    TextImageButton btnCancel;

    Hand hand = new Hand();

    public CustomParamsDialog(Context context) {
        super(context);
    }

    public CustomParamsDialog(Context context, boolean isAlert) {
        super(context, isAlert);
    }

    @Override
    public View onCreateView() {
        // The layout id is passed through BaseApplication.getPadResId before inflating. The
        // background gets 5dp rounded corners in colorActivity.
        View view = View.inflate(getContext(), BaseApplication.getInstance().getPadResId(R.layout.fragment_custom), null);
        view.setBackgroundDrawable(CornerUtils.cornerDrawable(getContext().getResources().getColor(R.color.colorActivity), dp2px(5)));
        // Binding fills the @BindView fields and wires the button clicks; showInfo and save depend
        // on those fields, so this must run first.
        ButterKnife.bind(this, view);
        mLlControlHeight.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        getWindow();
        // Runs before every show, so the fields are refilled from current params and any earlier
        // unsaved edits are replaced.
        showInfo();
    }

    private void showInfo() {
        MachineParams machineParams = LimitManager.getInstance().getMachineParams();
        if (machineParams == null) {
            // Fallback when no params are stored yet: a temporary object sized to the current
            // work-area rectangle, used only for display.
            machineParams = new MachineParams();
            machineParams.setWorkAreaWidth(PublicInfo.getInstance().getWorkAreaRect().width());
            machineParams.setWorkAreaHeight(PublicInfo.getInstance().getWorkAreaRect().height());
        }
        // Values are cast to int, so fractions are truncated: 300.7 shows as 300.
        tvCustomWidth.setText("" + (int) machineParams.getWorkAreaWidth());
        tvCustomHeight.setText("" + (int) machineParams.getWorkAreaHeight());
    }

    private void save() {
        // Disabled to block repeat submissions; the success, empty-body and error paths below each
        // enable them again.
        btnOk.setEnabled(false);
        btnCancel.setEnabled(false);
        // Held as a final local so the callback stores the reply under the same cpuid that was
        // sent in the request.
        final String cpuid = AppSerialPort.cpuid;
        // Text is parsed as a float and then truncated, so "12.9" becomes 12.
        int width = (int) StringUtils.toFloat("" + tvCustomWidth.getText());
        int height = (int) StringUtils.toFloat("" + tvCustomHeight.getText());
        // Each side is clamped to the range 10 to 10000: 5 becomes 10, and 25000 becomes 10000.
        if (width < 10) width = 10;
        if (width > 10000) width = 10000;
        if (height < 10) height = 10;
        if (height > 10000) height = 10000;
        // The clamped size travels as JSON in the CustomParams query parameter, e.g.
        // {"workAreaWidth":600,"workAreaHeight":400}.
        JsonObject object = new JsonObject();
        object.addProperty("workAreaWidth", width);
        object.addProperty("workAreaHeight", height);

        // Besides the size, the query carries the pending no-upload count, a request number from
        // Extends.requestNo, and changemodel=true with model=custom.
        OkUtil.request("/api/DeviceLimit/GetLimitWithNoUploadCount" +
                        "?cpuid=" + cpuid +
                        "&noUploadCount=" + LimitManager.getInstance().getNoUploadCount() +
                        "&id=" + Extends.requestNo() +
                        "&changemodel=true&model=custom" +
                        "&CustomParams=" + object.toString()
                , false, null, new JsonCallback<DeviceLimitModel>() {
                    @Override
                    public void onSuccess(final Response<DeviceLimitModel> response) {
                        hand.run(new Hand.Runnable() {
                            @Override
                            public void run(Hand hand, Object dat) {
                                if (response.body() != null) {
                                    // The server's Params are parsed, given name and model
                                    // "custom", and serialized back, so the stored params carry
                                    // "custom" whatever the server sent.
                                    MachineParams params = StringUtils.fromJson(response.body().Params, MachineParams.class);
                                    params.setName("custom");
                                    params.setModel("custom");
                                    response.body().Params = StringUtils.toJson(params);
                                    // Stores every reply field under this cpuid; the argument-less
                                    // applyMachineParams call comes only after this store.
                                    LimitManager.setUploadServer(cpuid,
                                            response.body().LimitCount,
                                            response.body().Model,
                                            response.body().Params,
                                            response.body().DealerID,
                                            response.body().DealerName,
                                            response.body().DealerTel,
                                            response.body().DeviceDate,
                                            response.body().TotCount);
                                    MachineParams.applyMachineParams();
                                    btnOk.setEnabled(true);
                                    btnCancel.setEnabled(true);
                                    CustomParamsDialog.this.dismiss();
                                } else {
                                    btnOk.setEnabled(true);
                                    btnCancel.setEnabled(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Response<DeviceLimitModel> response) {
                        btnOk.setEnabled(true);
                        btnCancel.setEnabled(true);
                        // Buttons are restored first, then JsonCallback's own error handling runs.
                        super.onError(response);
                    }
                });
    }

    @OnClick({R.id.btnCancel, R.id.btnOk})
    public void onViewClicked(View view) {
        // OK sends the request; Cancel closes through cancel() without sending anything.
        switch (view.getId()) {
            case R.id.btnOk:
                save();
                break;
            case R.id.btnCancel:
                cancel();
                break;
        }
    }
}
