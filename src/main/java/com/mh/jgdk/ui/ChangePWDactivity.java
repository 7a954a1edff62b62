/*
 * Lets the logged-in user change a password. The account field is prefilled from the stored login
 * info. Pressing OK checks that the old and new passwords are not empty, packs all three values
 * into JSON and posts them, and closes the screen only when the server answers true.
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
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.widget.TextImageButton;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePWDactivity extends BaseActivity {
    @BindView(R.id.edaccount)
    EditText edaccount;
    @BindView(R.id.edoldpwd)
    EditText edoldpwd;
    @BindView(R.id.ednewpwd)
    EditText ednewpwd;
    @BindView(R.id.btnOk)
    TextImageButton btnOk;

    @Override
    public void initView() {
        // loginInfo must be set before this screen opens, because its Account is read here without
        // a check.
        edaccount.setText(PublicInfo.getInstance().loginInfo.Account);
    }

    @Override
    public void initData() {

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_changepwd;
    }

    @OnClick({R.id.btnOk})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                changePWD();
                break;
        }
    }

    private void changePWD() {
        final String strAccound = edaccount.getText().toString();
        final String strOldPwd = edoldpwd.getText().toString();
        // Old password is checked first, then new; the first empty one shows its message and
        // returns, so no request is sent. The account text is sent as it is.
        if (TextUtils.isEmpty(strOldPwd)) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterOldPassword));
            return;
        }
        final String strNewPwd = ednewpwd.getText().toString();
        if (TextUtils.isEmpty(strNewPwd)) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterNewPassword));
            return;
        }
        JSONObject json = new JSONObject();
        // put throws only for a null key or a non-finite number, so with these fixed keys and
        // string values the catch is not reached.
        try {
            json.put("Account", strAccound);
            json.put("OldPassword", strOldPwd);
            json.put("NewPassword", strNewPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Boolean body decides the outcome: true shows success and finishes the Activity,
        // false shows the failure message and leaves the fields for another try.
        OkUtil.postRequestC(this.context, 213123, json, new DialogCallback<Boolean>(this, StringUtils.getLangRes(R.string.txtChangePassword)) {
            @Override
            public void onSuccess(Response<Boolean> response) {
                if (response.body().booleanValue()) {
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtPasswordChangedSuccessfully));
                    ChangePWDactivity.this.finish();
                } else {
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtPasswordChangedFailed));
                }
            }
        }, OkUtil.Modular.ChangePWD);
    }
}
