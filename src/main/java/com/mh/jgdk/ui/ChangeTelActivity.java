/*
 * Lets the logged-in user change the phone number on their account. initView fills the account
 * field and a country dial-code spinner, and the send-code button requests a verification code
 * while a 60-second countdown blocks resending. The OK button checks the form and posts account,
 * password, new number and code. On success it saves the new number into the shared login info and
 * returns it to the caller. onDestroy stops any running countdown so it cannot touch the views
 * after the screen is gone.
 */
package com.mh.jgdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bean.KeyValue;
import com.mh.utils.callbck.DialogCallback;
import com.mh.utils.http.OkUtil;
import com.mh.utils.utils.LanguageUtil;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.widget.TextImageButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名称: ChangeTelActivity
 * @类描述: 修改手机号
 */
public class ChangeTelActivity extends BaseActivity {
    @BindView(R.id.tvshebeihao)
    EditText tvshebeihao;
    @BindView(R.id.edpwd)
    EditText edpwd;
    @BindView(R.id.edtel)
    EditText edtel;
    @BindView(R.id.edyanzheng)
    EditText edyanzheng;
    @BindView(R.id.tv_sendcode)
    TextImageButton tv_sendcode;
    @BindView(R.id.spTelHead)
    Spinner spTelHead;

    @Override
    public void initView() {
        // The account comes from the login info held by the PublicInfo singleton, so a login must
        // have filled it before this screen opens.
        tvshebeihao.setText(PublicInfo.getInstance().loginInfo.Account);

        // The dial-code list is a JSON array kept in a localized string resource and parsed into
        // KeyValue items. Key is the name shown in the dropdown, Value is the dial code and Value1
        // is the country code used for preselection.
        KeyValue[] telHeads = StringUtils.fromJson(StringUtils.getLangRes(R.string.telHead), new KeyValue[0].getClass());
        // The closed spinner shows only the dial code with a plus sign (Value "86" is shown as
        // "+86"), while the open dropdown shows each entry's Key.
        ArrayAdapter<KeyValue> arrayAdapter = new ArrayAdapter<KeyValue>(this, BaseApplication.getInstance().getPadResId(R.layout.item_telhead),telHeads) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
               view.setText("+" + getItem(position).Value);
                return view;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                view.setText(getItem(position).Key);
                return view;
            }
        };
        arrayAdapter.setDropDownViewResource(R.layout.item_telhead_dropdown);
        spTelHead.setAdapter(arrayAdapter);
        // Selects the first entry whose lowercased Value1 equals the device country code. If no
        // entry matches, the spinner keeps its default selection.
        String countryCode = LanguageUtil.getCountryCode(this);
        for (int i = 0; i < telHeads.length; i++) {
            if(telHeads[i].Value1.toLowerCase().equals(countryCode)){
                spTelHead.setSelection(i);
                break;
            }
        }
    }

    /**
     * Returns the selected entry's dial code, or "86" when the spinner has no selected item.
     */
    private String getTelHeader(){
        KeyValue keyValue = (KeyValue) spTelHead.getSelectedItem();
        return keyValue==null?"86":keyValue.Value;
    }

    /**
     * Holds the most recent countdown so onDestroy can cancel it.
     */
    MyCountDownTimer countDownTimer;

    @OnClick({R.id.btnOk, R.id.tv_sendcode})
    public void onViewClick(View view){
        switch (view.getId()) {
            case R.id.btnOk:
                changeTel();
                break;
            case R.id.tv_sendcode:
                // An empty number only shows a message. Otherwise the 60000 ms countdown with 1000
                // ms ticks starts before the request is sent.
                if(TextUtils.isEmpty(edtel.getText().toString())){
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterCorrectPhoneNumber));
                }else{
                    countDownTimer = new MyCountDownTimer(60000, 1000);
                    countDownTimer.start();
                    sendCode();
                }
                break;
        }
    }

    private void sendCode(){
        String tel = edtel.getText().toString();
        if(!TextUtils.isEmpty(tel)){
            // Uri.encode escapes the dial code and number so that characters such as '+' or spaces
            // cannot break the query string. The success message appears only when the body is
            // true, and a false body shows nothing.
            OkUtil.request("http://www.vendor-app.example/api/Account/SendCodeAbroad?telHead="+Uri.encode(getTelHeader())+"&tel="+Uri.encode(tel), 10086, new DialogCallback<Boolean>(this,StringUtils.getLangRes(R.string.txtSendVerificationCode)) {
                @Override
                public void onSuccess(Response<Boolean> response) {
                    if(response.body()){
                        MyApplication.showMessage(StringUtils.getLangRes(R.string.txtSendVerificationCodeSuccess));
                    }
                }
            });
        }else{
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterCorrectPhoneNumber));
        }
    }

    /**
     * Password, number and code are checked in that order. The first empty one shows its own
     * message and stops the submit before any request is made.
     */
    private void changeTel(){
        String Account = tvshebeihao.getText().toString();
        final String Password = edpwd.getText().toString();
        if(TextUtils.isEmpty(Password)){
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterPassword1));
            return;
        }
        final String Tel = edtel.getText().toString();
        if(TextUtils.isEmpty(Tel)){
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtPhoneNumberWrong));
            return;
        }
        String code = edyanzheng.getText().toString();
        if(TextUtils.isEmpty(code)){
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtVerificationCodeWrong));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("Account",Account);
            json.put("Password",Password);
            // 新号码格式: 区号 + 空格 + 电话号码
            json.put("NewTel",getTelHeader()+" "+Tel);
            json.put("code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the JSON to the ChangeTEL module. A true body means the change succeeded, and any
        // other result only shows the failure message.
        OkUtil.postRequestC(this.context,10086, json, new DialogCallback<Boolean>(this,StringUtils.getLangRes(R.string.txtChangePhoneNumber)) {
            @Override
            public void onSuccess(Response<Boolean> response) {
                if(response.body()){
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtChangeSuccess));
                    // Stores the number in the same "code number" form that was sent as NewTel,
                    // for example "86 123456", and persists it with PublicInfo.save.
                    PublicInfo.getInstance().loginInfo.Tel = getTelHeader()+" "+Tel;
                    PublicInfo.save();
                    Intent intent = new Intent();
                    intent.putExtra("tel", PublicInfo.getInstance().loginInfo.Tel);
                    // The caller receives result code 1 and the new number under the "tel" extra.
                    setResult(1, intent);
                    finish();
                }else{
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtChangeFail));
                }
            }
        }, OkUtil.Modular.ChangeTEL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires the click handler through
        // ChangeTelActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // The timer may still be running. Cancelling it stops onTick and onFinish from touching
        // tv_sendcode after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_changetel;
    }

    /**
     * Each tick disables the send button and shows the whole seconds left, so 59000 ms shows as
     * "59". onFinish restores the send label and enables the button again.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_sendcode.setEnabled(false);
            tv_sendcode.setText(StringUtils.getLangRes(R.string.txtResendVerificationCodeFormat, millisUntilFinished / 1000 + ""));
        }

        @Override
        public void onFinish() {
            tv_sendcode.setText(StringUtils.getLangRes(R.string.txtSend));
            tv_sendcode.setEnabled(true);
        }
    }
}
