/*
 * Drives a registration screen that collects a device number, a password typed twice, a phone
 * number with a dialling prefix, a verification code, a store name, a country/province/city/county
 * chain and a free-form address, then posts them to the server. When the device-number field loses
 * focus, the number is checked first for a device record and then for an existing account. The
 * four region lists form a cascade: picking an entry reloads the next level from the server with
 * that entry's code, and that reload clears every level below it. The hasCountry to hasCounty
 * flags follow how many entries each level returned and tell postDatas which levels must be
 * filled.
 */
package com.mh.jgdk.ui;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.mh.jgdk.R;
import com.mh.jgdk.adapters.ShengAdapter;
import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.bean.Address;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bean.ErrorInfo;
import com.mh.utils.bean.KeyValue;
import com.mh.utils.callbck.DialogCallback;
import com.mh.utils.callbck.JsonCallback;
import com.mh.utils.http.OkUtil;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.SelectFun;
import com.mh.utils.utils.LanguageUtil;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.widget.Hand;
import com.mh.utils.widget.ListView;
import com.mh.utils.widget.TextImageButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {

    @BindView(R.id.spTelHead)
    Spinner spTelHead;
    @BindView(R.id.layCountry)
    LinearLayout layCountry;
    @BindView(R.id.tvshebeihao)
    EditText tvshebeihao;
    @BindView(R.id.edpwd)
    EditText edpwd;
    @BindView(R.id.edrepwd)
    EditText edrepwd;
    @BindView(R.id.edyanzheng)
    EditText edyanzheng;
    @BindView(R.id.edtel)
    EditText edtel;
    @BindView(R.id.tv_sendcode)
    TextImageButton tv_sendcode;
    @BindView(R.id.edmendian)
    EditText edmendian;
    @BindView(R.id.layCounty)
    LinearLayout layCounty;
    @BindView(R.id.listviewguo)
    ListView listviewguo;
    @BindView(R.id.listviewsheng)
    ListView listviewsheng;
    @BindView(R.id.listviewshi)
    ListView listviewshi;
    @BindView(R.id.listviewxian)
    ListView listviewxian;
    @BindView(R.id.layInfos)
    LinearLayout layInfos;
    @BindView(R.id.layAddress)
    RelativeLayout layAddress;
    @BindView(R.id.edaddress)
    EditText edaddress;
    @BindView(R.id.btn_regist)
    TextImageButton btn_regist;

    //<editor-fold   desc="变量">
    private String Province;
    private String City;
    /**
     * This starting value does not last, because initData runs addDataXian, which resets County to
     * an empty string.
     */
    private String County = "没有第三级";
    private String Country;
    /**
     * Chosen region records; each one's code becomes the parentid when the next level down is
     * requested, and null means the level below has nothing to load.
     */
    private Address AddressProvince;
    private Address AddressCity;
    private Address AddressCounty;
    private Address AddressCountry;

    /**
     * Whether each level must be filled before submitting. A level's load callback sets its own
     * flag and those below it, so an empty level also excuses every deeper level.
     */
    private boolean hasCountry = true;
    private boolean hasProvince = true;
    private boolean hasCity = true;
    private boolean hasCounty = true;

    /**
     * Its run method is handed a callback that calls initData, so the region lists are first
     * requested from initView.
     */
    Hand hand = new Hand();
    //</editor-fold>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires the @OnClick handler for this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_regist;
    }

    @Override
    public void initView() {

        // Info fields sit side by side only for a Chinese display on a non-pad device; every other
        // case stacks them vertically.
        if (LanguageUtil.isDisplayZh() && !PublicInfo.isPad()) {
            layInfos.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            layInfos.setOrientation(LinearLayout.VERTICAL);
        }
        // With a fixed region the country picker is hidden, and addDataGuo supplies the country
        // from resources instead of the server.
        if (LanguageUtil.isHasLang()) {
            layCountry.setVisibility(View.GONE);
        }
        edtel.setInputType(InputType.TYPE_CLASS_PHONE);
        edyanzheng.setInputType(InputType.TYPE_CLASS_PHONE);
        // Gaining focus resets the text colour left by an earlier check; losing focus starts the
        // server check, which colours the number red or blue when its answer arrives.
        tvshebeihao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvshebeihao.setTextColor(getResources().getColor(R.color.black));
                } else {
                    isExist();
                }
            }
        });
        hand.run(new Hand.Runnable() {
            @Override
            public void run(Hand hand, Object arg) {
                initData();
            }
        });
        // Dialling prefixes come from a JSON string resource as KeyValue entries: Key is the label
        // shown in the drop-down, Value is the prefix digits, and Value1 is a country code matched
        // below.
        KeyValue[] keyValues = StringUtils.fromJson(StringUtils.getLangRes(R.string.telHead), new KeyValue[0].getClass());

        ArrayAdapter<KeyValue> arr = new ArrayAdapter<KeyValue>(this, BaseApplication.getInstance().getPadResId(R.layout.item_telhead), keyValues) {
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // The collapsed spinner shows only the prefix, e.g. a Value of 86 is shown as
                // "+86", while the open list shows the Key label.
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setText("+" + getItem(position).Value);
                return v;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                v.setText(getItem(position).Key);
                return v;
            }
        };
        arr.setDropDownViewResource(R.layout.item_telhead_dropdown);
        spTelHead.setAdapter(arr);
        // Preselects the first entry whose lowercased Value1 equals the device's country code; if
        // none matches, the spinner keeps its default first entry.
        String homeCountry = LanguageUtil.getCountryCode(this);
        for (int i = 0; i < keyValues.length; i++) {
            if (keyValues[i].Value1.toLowerCase().equals(homeCountry)) {
                spTelHead.setSelection(i);
                break;
            }
        }
    }

    /**
     * First step of the device-number check: asks whether the server holds a device with this
     * serial number, and only if it does goes on to isRegist for an account check.
     */
    private void isExist() {
        String account = tvshebeihao.getText().toString();
        OkUtil.request("http://www.app-server.example/api/Account/HasDevice?serialNumber=" + Uri.encode(account), 100000, new DialogCallback<Boolean>(this, StringUtils.getLangRes(R.string.txtRegister)) {
            @Override
            public void onSuccess(Response<Boolean> response) {
                //如果有账号了就查询是否注册过
                if (response.body()) {
                    isRegist(account);
                } else {
                    tvshebeihao.setTextColor(getResources().getColor(R.color.red));
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtDeviceNumberNoRecordReEnter));
                }
            }
        });
    }

    /**
     * Second step of the check: a false answer means no account uses this number yet, so the field
     * turns blue; a true answer marks it red as already registered.
     */
    private void isRegist(String account) {
        OkUtil.request("http://www.app-server.example/api/Account/HasAccount?account=" + Uri.encode(account), 12111, new DialogCallback<Boolean>(this) {
            @Override
            public void onSuccess(Response<Boolean> response) {
                if (!response.body()) {
                    tvshebeihao.setTextColor(getResources().getColor(R.color.mainblue));
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtDeviceNumberCanUsed));
                } else {
                    tvshebeihao.setTextColor(getResources().getColor(R.color.red));
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtDeviceNumberAlreadyRegistered));
                }
            }
        });
    }

    //<editor-fold  desc="注册业务">
    @Override
    public void initData() {
        // Rebuilds all four lists in top-down order; each call replaces that level's adapter and
        // clears its selection.
        addDataGuo();
        addDatasSheng();//省
        addDataShi();//市
        addDataXian();//县
    }

    /**
     * 根据ParentId获取地区信息
     *
     * @param code     父级ID
     * @param type     查询地区等级 国家/省/市/县 0/1/2/3
     * @param callback 回调
     */
    private void getServerAddressByParentId(String code, int type, JsonCallback<List<Address>> callback) {
        OkUtil.request("/api/Region/GetList?parentid=" + code + "&type=" + type, false, null, callback);
    }



    /**
     * Country level. The two lists are local and captured by both the click listener and the load
     * callback, so every call starts a fresh pair tied to a new adapter, and positions in
     * oblistName match those in oblist.
     */
    private void addDataGuo() {
        final List<Address> oblist = new ArrayList<>();
        final List<String> oblistName = new ArrayList<>();
        ShengAdapter adapter = new ShengAdapter(RegistActivity.this, oblistName, R.layout.item_sheng);
        listviewguo.setAdapter(adapter);
        listviewguo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a country stores it and reloads provinces, which in turn clears cities
                // and counties.
                AddressCountry = oblist.get(position);
                Country = oblistName.get(position);
                listviewguo.setItemChecked(position, true);
                addDatasSheng();
            }
        });
        if (LanguageUtil.isHasLang()) {//固定地区时不从服务器获取国家列表
            // Fixed-region case: the country comes from the regionId and regionName resources, is
            // not required to be picked, and provinces load straight away for it.
            AddressCountry = new Address();
            AddressCountry.setCode(StringUtils.getLangRes(R.string.regionId));
            Country = StringUtils.getLangRes(R.string.regionName);
            hasCountry = false;
            addDatasSheng();
        } else {
            getServerAddressByParentId(StringUtils.getLangRes(R.string.regionId), 0, new JsonCallback<List<Address>>() {
                @Override
                public void onSuccess(Response<List<Address>> response) {
                    // A new country list drops any earlier country choice so that postDatas asks
                    // for one again.
                    AddressCountry = null;
                    Country = "";
                    oblistName.clear();
                    oblist.clear();
                    oblist.addAll(response.body());
                    oblistName.addAll(Linq.load(oblist).select(new SelectFun<Address, String>() {
                        @Override
                        protected String select(Address address) {
                            return address.getName();
                        }
                    }).toList());
                    // A non-empty country list makes all four levels required again; lower levels
                    // can lift this when their own lists come back empty.
                    if (oblist.size() > 0) {
                        hasCountry = true;
                        hasProvince = true;
                        hasCity = true;
                        hasCounty = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Province level, same pattern as the country level: clear the choice and list, cascade the
     * clearing down through addDataShi, then load from the server only when a country is chosen.
     */
    private void addDatasSheng() {
        final List<Address> oblist = new ArrayList<>();
        final List<String> oblistName = new ArrayList<>();
        ShengAdapter adapter = new ShengAdapter(RegistActivity.this, oblistName, R.layout.item_sheng);
        listviewsheng.setAdapter(adapter);
        listviewsheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressProvince = oblist.get(position);
                Province = oblistName.get(position);
                listviewsheng.setItemChecked(position, true);
                addDataShi();
            }
        });
        AddressProvince = null;
        Province = "";
        oblist.clear();
        oblistName.clear();
        adapter.notifyDataSetChanged();
        // Clearing here matters: without it, cities and counties from an earlier province would
        // stay selectable after the country changes.
        addDataShi();
        if (AddressCountry != null) {
            getServerAddressByParentId(AddressCountry.getCode(), 1, new JsonCallback<List<Address>>() {
                @Override
                public void onSuccess(Response<List<Address>> response) {
                    AddressProvince = null;
                    Province = "";
                    oblistName.clear();
                    oblist.clear();
                    oblist.addAll(response.body());
                    oblistName.addAll(Linq.load(oblist).select(new SelectFun<Address, String>() {
                        @Override
                        protected String select(Address address) {
                            return address.getName();
                        }
                    }).toList());
                    // An empty province list excuses all deeper levels, e.g. 0 provinces gives
                    // hasProvince, hasCity and hasCounty all false, so postDatas then checks only
                    // the country.
                    hasProvince = oblist.size() > 0;
                    hasCity = hasProvince;
                    hasCounty = hasCity;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 市
     */
    private void addDataShi() {
        // City level; it clears and reloads the same way, keyed on the chosen province, and the
        // clearing cascades to counties.
        final List<Address> oblist = new ArrayList<>();
        final List<String> oblistName = new ArrayList<>();
        ShengAdapter adapter = new ShengAdapter(RegistActivity.this, oblistName, R.layout.item_sheng);
        listviewshi.setAdapter(adapter);
        listviewshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressCity = oblist.get(position);
                City = oblistName.get(position);
                listviewshi.setItemChecked(position, true);
                addDataXian();
            }
        });
        AddressCity = null;
        City = "";
        oblist.clear();
        oblistName.clear();
        adapter.notifyDataSetChanged();
        addDataXian();
        if (AddressProvince != null) {
            getServerAddressByParentId(AddressProvince.getCode(), 2, new JsonCallback<List<Address>>() {
                @Override
                public void onSuccess(Response<List<Address>> response) {
                    AddressCity = null;
                    City = "";
                    oblistName.clear();
                    oblist.clear();
                    oblist.addAll(response.body());
                    oblistName.addAll(Linq.load(oblist).select(new SelectFun<Address, String>() {
                        @Override
                        protected String select(Address address) {
                            return address.getName();
                        }
                    }).toList());
                    // A non-empty city list sets hasCity and hasCounty to true, and an empty one
                    // sets both to false; the province and country flags are left as they are.
                    hasCity = oblist.size() > 0;
                    hasCounty = hasCity;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 县
     */
    private void addDataXian() {
        // County level, the bottom of the cascade: picking a county changes no other list.
        final List<Address> oblist = new ArrayList<>();
        final List<String> oblistName = new ArrayList<>();
        ShengAdapter adapter = new ShengAdapter(RegistActivity.this, oblistName, R.layout.item_sheng);
        listviewxian.setAdapter(adapter);
        listviewxian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressCounty = oblist.get(position);
                County = oblistName.get(position);
                listviewxian.setItemChecked(position, true);
            }
        });
        AddressCounty = null;
        County = "";
        oblist.clear();
        oblistName.clear();
        adapter.notifyDataSetChanged();
        // Counties are requested only once a city is chosen; until then the list stays empty.
        if (AddressCity != null) {
            getServerAddressByParentId(AddressCity.getCode(), 3, new JsonCallback<List<Address>>() {
                @Override
                public void onSuccess(Response<List<Address>> response) {
                    oblistName.clear();
                    oblist.clear();
                    oblist.addAll(response.body());
                    oblistName.addAll(Linq.load(oblist).select(new SelectFun<Address, String>() {
                        @Override
                        protected String select(Address address) {
                            return address.getName();
                        }
                    }).toList());
                    // Only the county flag depends on this result, e.g. a city with no counties
                    // lets registration go ahead with County left empty.
                    hasCounty = oblist.size() > 0;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
    //</editor-fold>

    //<editor-fold  desc="注册与验证码">

    @OnClick({R.id.btn_regist, R.id.tv_sendcode})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist:
                postDatas();
                break;
            case R.id.tv_sendcode:
                // An empty phone field stops here with a message, so the countdown and the request
                // that follow run only for a non-empty number.
                if (TextUtils.isEmpty(edtel.getText().toString())) {
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterCorrectPhoneNumber));
                    return;
                }
                if (!TextUtils.isEmpty(edtel.getText().toString())) {

                    // The countdown starts before the server answers, so the button stays locked
                    // for 60 seconds even if sending fails.
                    new MyCountDownTimer(60000, 1000).start();
                    sendCode();
                }
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first one missing, with its own message,
     * so only one problem is reported per tap; the detailed address is never checked.
     */
    private void postDatas() {
        String account = tvshebeihao.getText().toString();
        if (TextUtils.isEmpty(account)) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterDeviceNumber));
            return;
        }
        String pwd = edpwd.getText().toString();
        String repwd = edrepwd.getText().toString();
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repwd)) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterPassword));
            return;
        }
        if (!pwd.equals(repwd)) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtConfirmPasswordFail));
            return;
        }
        String tel = edtel.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterPhoneNumber));
            return;
        }
        String code = edyanzheng.getText().toString();
        if (TextUtils.isEmpty(code)) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEntertxtVerificationCode));
            return;
        }
        String storeName = edmendian.getText().toString();
        if (TextUtils.isEmpty(storeName)) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterStoreName1));
            return;
        }
        // A region level is demanded only while its flag is true, i.e. while the server returned
        // entries for it or, for the country, while it was not fixed from resources.
        if (hasCountry && TextUtils.isEmpty(Country)) {
            MyApplication.showMessage(getString(R.string.txtEnterCountry1));
            return;
        }
        if (hasProvince && TextUtils.isEmpty(Province)) {
            MyApplication.showMessage(getString(R.string.txtEnterProvince1));
            return;
        }
        if (hasCity && TextUtils.isEmpty(City)) {
            MyApplication.showMessage(getString(R.string.txtEnterCity1));
            return;
        }
        if (hasCounty && TextUtils.isEmpty(County)) {
            MyApplication.showMessage(getString(R.string.txtEnterCounty1));
            return;
        }
        String exactAddress = edaddress.getText().toString();

        JSONObject obj = new JSONObject();
        try {
            obj.put("Account", account);
            obj.put("Password", pwd);
            obj.put("Name", storeName);
            // The phone is sent as prefix, space, number, e.g. prefix 86 and number 5551234 give
            // "86 5551234".
            obj.put("Tel", getTelHeader() + " " + tel);
            obj.put("Province", Province);
            obj.put("City", City);
            obj.put("County", County);
            obj.put("Country", Country);
            obj.put("ExactAddres", exactAddress);
            obj.put("code", code);
            // The device number is sent twice, as both Account and SerialNumber.
            obj.put("SerialNumber", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkUtil.postRequest(1231, obj, new DialogCallback<JSONObject>(this, StringUtils.getLangRes(R.string.txtRegister)) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                // A successful registration closes this screen.
                MyApplication.showMessage(StringUtils.getLangRes(R.string.txtRegisterSuccess));
                finish();
            }

            @Override
            public void onError(String msg, ErrorInfo info) {
                // A failure shows the error text inside the registration-failed message, and the
                // form stays filled so the user can retry.
                MyApplication.showMessage(StringUtils.getLangRes(R.string.txtRegisterFailFormat, msg));
            }
        }, OkUtil.Modular.Regist);
    }

    /**
     * Returns the selected prefix digits without "+", or "86" when the spinner has no selection.
     */
    private String getTelHeader() {
        KeyValue telheader = (KeyValue) spTelHead.getSelectedItem();
        if (telheader == null) {
            return "86";
        }
        return telheader.Value;
    }

    /**
     * Requests a verification code for the chosen prefix and number; the success message appears
     * only when the server's answer body is true, and other answers show nothing here.
     */
    private void sendCode() {
        String tel = edtel.getText().toString();
        if (!TextUtils.isEmpty(tel)) {
            OkUtil.request("http://www.app-server.example/api/Account/SendCodeAbroad?telHead=" + getTelHeader() + "&tel=" + Uri.encode(tel), 10086, new DialogCallback<Boolean>(this, StringUtils.getLangRes(R.string.txtSendVerificationCode)) {
                @Override
                public void onSuccess(Response<Boolean> response) {
                    if (response.body()) {
                        MyApplication.showMessage(StringUtils.getLangRes(R.string.txtSendVerificationCodeSuccess));
                    }
                }
            });
        } else {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterCorrectPhoneNumber));
        }
    }

    /**
     * 倒计时
     */
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * Created with 60000 ms and a 1000 ms step by onViewClick, so it ticks about once a second
         * for one minute.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the button locked for the whole countdown; the label
            // shows whole seconds left, e.g. 59999 ms gives 59.
            tv_sendcode.setEnabled(false);
            tv_sendcode.setText(StringUtils.getLangRes(R.string.txtResendVerificationCodeFormat, millisUntilFinished / 1000 + ""));
        }

        @Override
        public void onFinish() {
            // Restores the send label and re-enables the button so a new code can be requested.
            tv_sendcode.setText(StringUtils.getLangRes(R.string.txtSend));
            tv_sendcode.setEnabled(true);
        }

    }
    //</editor-fold>
}
