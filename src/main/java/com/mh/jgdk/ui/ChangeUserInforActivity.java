/*
 * Lets a logged-in user edit the store name, a four-level region (country, province, city, county)
 * and a street address, then submit them to the server. The account, phone and name fields are
 * filled from the login info in PublicInfo. The region lists cascade: tapping a row stores that
 * level's Address and name, then rebuilds the next level. Rebuilding clears every level below and
 * asks the server for the children of the chosen code. A locally stored UserInfo, refreshed from
 * GetUserInfo, supplies the rows to preselect, and the has* flags record which levels returned
 * rows so changData only demands a choice where one exists.
 */
package com.mh.jgdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.mh.jgdk.R;
import com.mh.jgdk.adapters.ShengAdapter;
import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.bean.Address;
import com.mh.jgdk.bean.UserInfo;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.callbck.DialogCallback;
import com.mh.utils.callbck.JsonCallback;
import com.mh.utils.http.OkUtil;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.SelectFun;
import com.mh.utils.utils.LanguageUtil;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.widget.Hand;
import com.mh.utils.widget.ListView;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each region level keeps a selected Address and a display name in parallel fields. The Address
 * code is the parent for the next level's request, and the name is what changData submits.
 */
public class ChangeUserInforActivity extends BaseActivity {
    @BindView(R.id.listviewsheng) ListView listviewsheng;
    @BindView(R.id.listviewshi) ListView listviewshi;
    @BindView(R.id.listviewxian) ListView listviewxian;
    @BindView(R.id.tvpwd) TextView tvpwd;
    @BindView(R.id.tvaccount) TextView tvaccount;
    @BindView(R.id.tvtel) TextView tvtel;
    @BindView(R.id.edmendian) EditText edmendian;
    @BindView(R.id.edaddress) EditText edaddress;
    @BindView(R.id.layInfos) LinearLayout layInfos;
    @BindView(R.id.listviewguo) ListView listviewguo;
    @BindView(R.id.layCountry) LinearLayout layCountry;
    @BindView(R.id.layCounty) LinearLayout layCounty;
    @BindView(R.id.layAddress) RelativeLayout layAddress;

    /**
     * Selected region per level. Null means nothing is chosen yet, and a null parent stops the
     * child level from being requested at all.
     */
    private Address AddressCountry;
    private Address AddressProvince;
    private Address AddressCity;
    private Address AddressCounty;

    /**
     * Names sent to the server. Each is reset to an empty string whenever its level is rebuilt,
     * and changData treats empty as not chosen.
     */
    private String Country;
    private String Province;
    private String City;
    private String County = "没有第三级";

    /**
     * Whether a level is expected to have rows, set from the size of the last server reply for it.
     * A non-empty country reply sets all four to true, and hasCountry becomes false when the
     * language fixes the region.
     */
    private boolean hasCountry = true;
    private boolean hasProvince = true;
    private boolean hasCity = true;
    private boolean hasCounty = true;
    /**
     * Latest user record, from local storage or the server. While it is set, each list reload
     * preselects the user's saved value.
     */
    UserInfo user = null;
    Hand hand = new Hand();

    @Override
    public void initView() {
        // On non-pad devices the info row stacks vertically unless the display language is
        // Chinese. Pads keep the layout's own orientation.
        if (!PublicInfo.isPad()) {
            if (LanguageUtil.isDisplayZh() == false) layInfos.setOrientation(LinearLayout.VERTICAL);
            else layInfos.setOrientation(LinearLayout.HORIZONTAL);
        }
        // When the language already fixes the region, the country picker is hidden and addDataGuo
        // supplies the country itself.
        if (LanguageUtil.isHasLang()) layCountry.setVisibility(View.GONE);
        tvaccount.setText(PublicInfo.getInstance().loginInfo.Account);

        tvtel.setText(PublicInfo.getInstance().loginInfo.Tel);
        edmendian.setText(PublicInfo.getInstance().loginInfo.Name);

        hand.run(new Hand.Runnable() {
            @Override
            public void run(Hand hand, Object data) {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        // Each builder installs a fresh adapter over new empty lists, so running them top-down
        // clears every level. The server requests they start fill the lists later as replies
        // arrive.
        addDataGuo();
        addDatasSheng();
        addDataShi();
        addDataXian();

        // The first stored UserInfo fills the form before the network answers. With an empty store
        // nothing is preselected and user stays null.
        final Box<UserInfo> boxUser = MyApplication.getBoxStore().boxFor(UserInfo.class);
        final List<UserInfo> users = boxUser.getAll();
        if (users.size() > 0) {
            user = users.get(0);
            listviewguo.setSelectObject(user.getCountry());
            listviewsheng.setSelectObject(user.getProvince());
            listviewshi.setSelectObject(user.getCity());
            listviewxian.setSelectObject(user.getCounty());
            edaddress.setText(user.getExactAddres());
        }

        // On a non-null reply every user read above is removed and the fresh one is stored, so the
        // box holds the server's copy. The lists are then reselected from that copy.
        OkUtil.request("/Api/Account/GetUserInfo", false, null
                , new JsonCallback<UserInfo>() {
                    @Override
                    public void onSuccess(Response<UserInfo> response) {
                        if (response.body() != null) {
                            (new Linq<UserInfo>(users)).foreach(new ForeachFun<UserInfo>() {
                                protected void Run(UserInfo info) {
                                    boxUser.remove(info);
                                }
                            });
                            boxUser.put(response.body());
                            user = response.body();
                            listviewguo.setSelectObject(user.getCountry());
                            listviewsheng.setSelectObject(user.getProvince());
                            listviewshi.setSelectObject(user.getCity());
                            listviewxian.setSelectObject(user.getCounty());
                        }
                    }
                });
    }

    // type: 0 country, 1 province, 2 city, 3 county
    private void getServerAddressByParentId(String parentId, int type, JsonCallback<List<Address>> callback) {
        // The parent code and level go straight into the query. For example, parentId "12" with
        // type 2 requests /api/Region/GetList?parentid=12&type=2.
        OkUtil.request("/api/Region/GetList?parentid=" + parentId + "&type=" + type, false, null, callback);
    }

    /**
     * Builds the country level. oblist and oblistName are parallel lists shared by the click
     * listener and the reply callback, so adapter position i maps to oblist.get(i) and
     * oblistName.get(i).
     */
    private void addDataGuo() {
        final List<Address> oblist = new ArrayList();
        final List<String> oblistName = new ArrayList<>();
        final ShengAdapter adapter = new ShengAdapter(this, oblistName, R.layout.item_sheng);
        listviewguo.setAdapter(adapter);
        listviewguo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AddressCountry = oblist.get(position);
                Country = oblistName.get(position);
                listviewguo.setItemChecked(position, true);
                addDatasSheng();
            }
        });

        // Without a language-fixed region, the countries are fetched with type 0 as children of
        // the regionId resource string.
        if (LanguageUtil.isHasLang() == false)
            getServerAddressByParentId(StringUtils.getLangRes(R.string.regionId), 0, new JsonCallback<List<Address>>() {
                @Override
                public void onSuccess(Response<List<Address>> response) {
                    // A reply clears the current country choice and replaces both lists.
                    AddressCountry = null;
                    Country = "";
                    oblistName.clear();
                    oblist.clear();
                    oblist.addAll(response.body());
                    oblistName.addAll(Linq.load(oblist).<String>select(new SelectFun<Address, String>() {
                        protected String select(Address address) {
                            return address.getName();
                        }
                    }).toList());
                    // A non-empty country list marks every lower level as present again, until
                    // their own replies report their sizes.
                    if (oblist.size() > 0) {
                        hasCountry = true;
                        hasProvince = true;
                        hasCity = true;
                        hasCounty = true;
                    }
                    adapter.notifyDataSetChanged();
                    // Preselection waits until the adapter has been told about the new rows.
                    if (user != null) listviewguo.setSelectObject(user.getCountry());
                }
            });
        else {
            // the region is fixed by the language, so there is no country to choose
            AddressCountry = new Address();
            // This Address carries only the region code and serves as the parent for the province
            // request in addDatasSheng.
            AddressCountry.setCode(StringUtils.getLangRes(R.string.regionId));
            Country = StringUtils.getLangRes(R.string.regionName);
            // Clearing hasCountry stops changData from asking for a country, while Country still
            // holds the region name that gets submitted.
            hasCountry = false;
            addDatasSheng();
        }
    }

    /**
     * Rebuilds the province level. It installs an empty adapter, clears the province choice and
     * cascades to addDataShi, which also empties city and county. It then requests provinces (type
     * 1) under AddressCountry if one is set.
     */
    private void addDatasSheng() {
        final List<Address> oblist = new ArrayList();
        final List<String> oblistName = new ArrayList<>();
        final ShengAdapter adapter = new ShengAdapter(this, oblistName, R.layout.item_sheng);
        listviewsheng.setAdapter(adapter);
        listviewsheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AddressProvince = oblist.get(position);
                Province = oblistName.get(position);
                listviewsheng.setItemChecked(position, true);
                addDataShi();
            }
        });
        // Resetting before the request means an old province list never stays visible while the
        // new one loads.
        AddressProvince = null;
        Province = "";
        oblist.clear();
        oblistName.clear();
        adapter.notifyDataSetChanged();
        addDataShi();

        // With no country chosen the list stays empty and no request is made.
        if (AddressCountry != null)
            getServerAddressByParentId(AddressCountry.getCode(), 1, new JsonCallback<List<Address>>() {
                @Override
                public void onSuccess(Response<List<Address>> response) {
                    AddressProvince = null;
                    Province = "";
                    oblistName.clear();
                    oblist.clear();
                    oblist.addAll(response.body());
                    oblistName.addAll(Linq.load(oblist).<String>select(new SelectFun<Address, String>() {
                        protected String select(Address address) {
                            return address.getName();
                        }
                    }).toList());
                    // An empty province reply means the branch has no lower levels, so all three
                    // flags fall together. For example, zero provinces leaves hasProvince, hasCity
                    // and hasCounty false, and changData then accepts empty names for them.
                    hasProvince = oblist.size() > 0;
                    hasCity = hasProvince;
                    hasCounty = hasCity;
                    adapter.notifyDataSetChanged();
                    if (user != null) listviewsheng.setSelectObject(user.getProvince());
                }
            });
    }

    /**
     * Same pattern one level down. It clears the city, cascades to addDataXian, and requests
     * cities (type 2) under the chosen province.
     */
    private void addDataShi() {
        final List<Address> oblist = new ArrayList();
        final List<String> oblistName = new ArrayList<>();
        final ShengAdapter adapter = new ShengAdapter(this, oblistName, R.layout.item_sheng);
        listviewshi.setAdapter(adapter);
        listviewshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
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

        // Without a chosen province the city list stays empty.
        if (AddressProvince != null)
            getServerAddressByParentId(AddressProvince.getCode(), 2, new JsonCallback<List<Address>>() {
                @Override
                public void onSuccess(Response<List<Address>> response) {
                    AddressCity = null;
                    City = "";
                    oblistName.clear();
                    oblist.clear();
                    oblist.addAll(response.body());
                    oblistName.addAll(Linq.load(oblist).<String>select(new SelectFun<Address, String>() {
                        protected String select(Address address) {
                            return address.getName();
                        }
                    }).toList());
                    // An empty city list also rules out counties. hasProvince keeps the value the
                    // province reply gave it.
                    hasCity = oblist.size() > 0;
                    hasCounty = hasCity;
                    adapter.notifyDataSetChanged();
                    if (user != null) listviewshi.setSelectObject(user.getCity());
                }
            });
    }

    /**
     * Last level, with no further cascade. A click only records the county. Counties are requested
     * with type 3 under the chosen city.
     */
    private void addDataXian() {
        final List<Address> oblist = new ArrayList();
        final List<String> oblistName = new ArrayList<>();
        final ShengAdapter adapter = new ShengAdapter(this, oblistName, R.layout.item_sheng);
        listviewxian.setAdapter(adapter);
        listviewxian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AddressCounty = oblist.get(position);
                County = oblistName.get(position);
                listviewxian.setItemChecked(position, true);
            }
        });
        AddressCounty = null;
        // Every run of this method replaces County with an empty string, including the field's
        // initial value.
        County = "";
        oblist.clear();
        oblistName.clear();
        adapter.notifyDataSetChanged();

        if (AddressCity != null)
            getServerAddressByParentId(AddressCity.getCode(), 3, new JsonCallback<List<Address>>() {
                @Override
                public void onSuccess(Response<List<Address>> response) {
                    oblistName.clear();
                    oblist.clear();
                    oblist.addAll(response.body());
                    oblistName.addAll(Linq.load(oblist).<String>select(new SelectFun<Address, String>() {
                        protected String select(Address address) {
                            return address.getName();
                        }
                    }).toList());
                    // Only hasCounty depends on this reply. The county choice was already cleared
                    // above, before the request.
                    hasCounty = oblist.size() > 0;
                    adapter.notifyDataSetChanged();
                    if (user != null) listviewxian.setSelectObject(user.getCounty());
                }
            });
    }

    /**
     * Only positive result codes get past the first check. Both RESULT_CANCELED (0) and RESULT_OK
     * (-1) return early. Request code 100 comes from the phone-change screen started in
     * onViewClick, and its "tel" extra replaces the shown number.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode <= 0) return;
        switch (requestCode) {
            case 100: {
                tvtel.setText(data.getStringExtra("tel"));
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate wires the @BindView fields and the @OnClick method through
        // ChangeUserInforActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tvpwd, R.id.tvtel, R.id.btnchange, R.id.ivPwd, R.id.ivTel})
    public void onViewClick(View view) {
        switch (view.getId()) {
            // A text label and its icon share a case, so both open the same screen.
            case R.id.tvpwd:
            case R.id.ivPwd: {
                startActivity(new Intent(context, ChangePWDactivity.class));
                break;
            }
            case R.id.tvtel:
            case R.id.ivTel: {
                // Started for a result with request code 100, which onActivityResult matches.
                startActivityForResult(new Intent(context, ChangeTelActivity.class), 100);
                break;
            }
            case R.id.btnchange: {
                changData();
                break;
            }
        }
    }

    /**
     * Validates store name, then country, province, city and county, stopping at the first missing
     * value with its own message. A level is skipped when its has flag is false. It then posts the
     * form and, on success, updates the cached name and refreshes the stored user.
     */
    private void changData() {
        String account = tvaccount.getText().toString();
        String Name = edmendian.getText().toString();
        if (TextUtils.isEmpty(Name)) {
            MyApplication.showMessage(this.getString(R.string.txtEnterStoreName1));
            return;
        }
        if (hasCountry && TextUtils.isEmpty(Country)) {
            MyApplication.showMessage(this.getString(R.string.txtEnterCountry1));
            return;
        }

        if (hasProvince && TextUtils.isEmpty(Province)) {
            MyApplication.showMessage(this.getString(R.string.txtEnterProvince1));
            return;
        }
        if (hasCity && TextUtils.isEmpty(City)) {
            MyApplication.showMessage(this.getString(R.string.txtEnterCity1));
            return;
        }
        if (hasCounty && TextUtils.isEmpty(County)) {
            MyApplication.showMessage(this.getString(R.string.txtEnterCounty1));
            return;
        }
        String address = edaddress.getText().toString();

        // A JSONException is only logged, so the request still goes out with the fields put before
        // the failure. The street address is sent under both ExactAddres and Address.
        JSONObject object = new JSONObject();
        try {
            object.put("Account", account);
            object.put("Name", Name);
            object.put("Province", Province);
            object.put("City", City);
            object.put("County", County);
            object.put("Country", Country);
            object.put("ExactAddres", address);
            object.put("Address", address);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted through OkUtil.postRequestC with code 10088 under the ChangeUserInfor module. The
        // reply body is read as a Boolean success flag.
        OkUtil.postRequestC(context, 10088, object
                , new DialogCallback<Boolean>(this, StringUtils.getLangRes(R.string.txtChangeUserInformation)) {
                    @Override
                    public void onSuccess(Response<Boolean> response) {
                        // On true, the login info name is updated and saved, and the stored
                        // UserInfo is replaced from GetUserInfo the same way initData does it. The
                        // success message appears at once, without waiting for that refresh.
                        if (response.body().booleanValue()) {
                            PublicInfo.getInstance().loginInfo.Name = Name;
                            PublicInfo.save();
                            final Box<UserInfo> boxUser = MyApplication.getBoxStore().boxFor(UserInfo.class);
                            final List<UserInfo> users = boxUser.getAll();
                            OkUtil.request("/Api/Account/GetUserInfo", false, null
                                    , new JsonCallback<UserInfo>() {
                                        @Override
                                        public void onSuccess(Response<UserInfo> response) {
                                            if (response.body() != null) {
                                                (new Linq<UserInfo>(users)).foreach(new ForeachFun<UserInfo>() {
                                                    protected void Run(UserInfo info) {
                                                        boxUser.remove(info);
                                                    }
                                                });
                                                boxUser.put(response.body());
                                            }
                                        }
                                    });
                            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtChangeSuccess));
                        } else
                            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtChangeFail));
                    }
                }, OkUtil.Modular.ChangeUserInfor);
    }
    /**
     * Layout resource for this screen, handed to the base activity.
     */
    @Override
    public int intiLayout() {
        return R.layout.activity_changeuser_infor;
    }
}
