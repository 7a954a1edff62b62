/*
 * Sends a password reset for a device account. postData requires a device number and two password
 * entries that are both filled and equal; each failed check shows one message and stops. It then
 * posts Account and Password as JSON through OkUtil to the ForgetPWD module, with a dialog titled
 * by the forget-password string. A success message appears only when the response body is true.
 */
package com.mh.jgdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.callbck.DialogCallback;
import com.mh.utils.http.OkUtil;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.widget.TextImageButton;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.tvshebeihao)
    EditText tvshebeihao;
    @BindView(R.id.edpwd)
    EditText edpwd;
    @BindView(R.id.edpwd2)
    EditText edpwd2;
    @BindView(R.id.btnOk)
    TextImageButton btnOk;

    @Override
    public int intiLayout() {
        return R.layout.activity_forgrtpwd;
    }

    @Override
    public void initView() {

    }

    @OnClick({R.id.btnOk})
    public void onViewClick(View view) {
        if (view.getId() == R.id.btnOk) {
                postData();
        }
    }

    private void postData() {
        String account = tvshebeihao.getText().toString();
        // Checks run in order, so only the first problem is reported.
        if (TextUtils.isEmpty(account)) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterDeviceNumber));
            return;
        }

        String pwd = edpwd.getText().toString();
        String pwd2 = edpwd2.getText().toString();
        if (TextUtils.isEmpty(pwd)||TextUtils.isEmpty(pwd2)) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterPassword1));
            return;
        }

        // Comparison is exact and case-sensitive; any difference stops the request.
        if (!pwd.equals(pwd2)){

            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtConfirmPasswordFail));
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Account", account);
            jsonObject.put("Password", pwd);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still posted with whatever was
            // added.
            e.printStackTrace();
        }

        OkUtil.postRequest(10000, jsonObject, new DialogCallback<Boolean>(this, StringUtils.getLangRes(R.string.txtForgetPassword)) {
            @Override
            public void onSuccess(Response<Boolean> response) {
                // A false body shows nothing; the dialog callback is left to handle request
                // failures.
                if (response.body()) {
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtChangeSuccess));
                }
            }
        }, OkUtil.Modular.ForgetPWD);
    }

    @Override
    public void initData() {

    }
}
