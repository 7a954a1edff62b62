/*
 * Login screen that checks a device number and password are typed, then posts them as a
 * password-grant form. On success it copies the returned token and account fields into the shared
 * PublicInfo login record and saves it. It then fetches the user's profile, replaces every locally
 * stored UserInfo with it, and opens MainActivity. initView sets up a wait dialog, the brand
 * image, an update check and an optional Wi-Fi button. The register and forgot-password links each
 * open their own screen.
 */
package com.mh.jgdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.mh.jgdk.MainActivity;
import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.bean.UserInfo;
import com.mh.jgdk.utils.BrandManager;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.callbck.DialogCallback;
import com.mh.utils.callbck.JsonCallback;
import com.mh.utils.http.OkUtil;
import com.mh.utils.ui.WifiManagerActivity;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.widget.MyDialog;
import com.mh.utils.widget.TextImageButton;
import com.yolanda.nohttp.rest.RequestQueue;

import io.objectbox.Box;

import java.util.List;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.edaccount)
    EditText edaccount;
    @BindView(R.id.edpwd)
    EditText edpwd;
    @BindView(R.id.ivimg)
    ImageView ivimg;
    MyDialog dialog = null;


    private RequestQueue requestQueue;
    private static final int NOHTTP_WHAT_TEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and attaches onViewClick to the three clickable views through
        // LoginActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        dialog = new MyDialog(this);
        dialog.setContentView(R.layout.wait_view);
        ivimg.setImageResource(BrandManager.getBrandImagResId());
        MyApplication.checkApkUpdateFirst();

        // The Wi-Fi button may be absent from the layout, and then no listener is set.
        TextImageButton wifiBtn = this.findViewById(R.id.tvwifi);
        if (wifiBtn != null)
            wifiBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this,
                            WifiManagerActivity.class);
                    // Opens the Wi-Fi manager and asks for a result with request code 1.
                    startActivityForResult(intent, 1);
                }
            });
    }

    @Override
    public void initData() {

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_login;
    }
    @OnClick({R.id.tvregist, R.id.tvforgetpwd, R.id.btnlogin})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tvregist:
              startActivity(new Intent(this, RegistActivity.class));
                break;
            case R.id.tvforgetpwd:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.btnlogin:
                login();
                break;
        }
    }

    /**
     * Checks the fields in order and stops at the first empty one with one localized message, so
     * the request is sent only when both are filled.
     */
    private void login() {
        String account = edaccount.getText().toString();
        if(TextUtils.isEmpty(account)){
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterDeviceNumber));
            return;
        }
         String pwd = edpwd.getText().toString();
        if(TextUtils.isEmpty(pwd)){
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterPassword1));
            return;
        }
        // Form body for a password grant, its values URL-encoded, e.g. account A1 and password x&y
        // give "username=A1&password=x%26y&grant_type=password".
        String param = "username=" + Uri.encode(account) + "&password=" + Uri.encode(pwd) + "&grant_type=password";
        // Posts the encoded form through OkUtil under the Login module, and the response body is
        // parsed into a LoginInfo.
        OkUtil.postRequestN(1000, param, new DialogCallback<PublicInfo.LoginInfo>(this, StringUtils.getLangRes(R.string.txtLogin)){
            @Override
            public void onSuccess(Response<PublicInfo.LoginInfo> response) {
                PublicInfo.LoginInfo info = response.body();
                // A null body ends the flow silently: nothing is saved and the screen stays open.
                if(info == null)
                    return;
                // Exceptions thrown while storing the login or starting the profile request are
                // printed and swallowed, leaving the user on this screen with no message.
                try {
                    // Fields are copied one by one into the existing singleton record rather than
                    // replacing it, so any other fields of that record keep their values.
                    PublicInfo.getInstance().loginInfo.access_token = info.access_token;
                    PublicInfo.getInstance().loginInfo.token_type = info.token_type;
                    PublicInfo.getInstance().loginInfo.expires_in = info.expires_in;
                    PublicInfo.getInstance().loginInfo.Account = info.Account;
                    PublicInfo.getInstance().loginInfo.Name = info.Name;
                    PublicInfo.getInstance().loginInfo.Tel = info.Tel;
                    PublicInfo.getInstance().loginInfo.SerialNumber = info.SerialNumber;
                    // The login flag is set and the record saved before the profile request, so
                    // the saved login stays in place even if that request fails.
                    PublicInfo.getInstance().setLogin(true);
                    PublicInfo.save();

                    MyApplication.setCrashParams();
                    // MainActivity is opened only from this request's success callback, so a
                    // failed profile request leaves the user on the login screen.
                    OkUtil.request("/Api/Account/GetUserInfo", false, null, new JsonCallback<UserInfo>(){
                        @Override
                        public void onSuccess(Response<UserInfo> response) {
                            Box<UserInfo> box = MyApplication.getBoxStore().boxFor(UserInfo.class);
                            List<UserInfo> infoList = box.getAll();
                            // Removes every stored UserInfo first, so the box holds at most the
                            // profile just received; a null body leaves the box empty but still
                            // opens MainActivity.
                            new Linq<>(infoList).foreach(new ForeachFun<UserInfo>() {
                                @Override
                                protected void Run(UserInfo item) {
                                    box.remove(item);
                                }
                            });
                            if(response.body() != null)
                                box.put(response.body());
                            Intent intent = new Intent(LoginActivity.this.context, MainActivity.class);
                            // The launched MainActivity gets the extra FirstStart set to true.
                            intent.putExtra("FirstStart", true);
                            LoginActivity.this.startActivity(intent);
                        }
                    });

                } catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        }, OkUtil.Modular.Login);

    }

}
