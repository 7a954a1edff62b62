/*
 * Loads the template list on a Task thread, then filters and sorts it in queryData each time the
 * search text changes, refilling the GridView's data list through hand. It also compares the
 * highest locally stored template Version for the display language with the server's counts, and
 * shows the download bar when nothing is stored or newer templates exist. Request code 1 covers
 * the next picking screen and request code 2 the download screen; after the download screen,
 * initData runs again to redo the load and the version check. isClicked blocks further picks until
 * a launched screen returns.
 */
package com.mh.jgdk.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mh.jgdk.R;
import com.mh.jgdk.adapters.StringAdapter;
import com.mh.jgdk.bean.TempGroup;
import com.mh.jgdk.utils.DataBackManager;
import com.mh.jgdk.utils.TempInfoHelper;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.callbck.JsonCallback;
import com.mh.utils.http.OkUtil;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.OrderByFun;
import com.mh.utils.utils.LQ.SelectFun;
import com.mh.utils.utils.LQ.ThenByFun;
import com.mh.utils.utils.LQ.WhereFun;
import com.mh.utils.utils.LanguageUtil;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.SoundPoolUtil;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.Task;
import com.mh.utils.widget.Hand;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * Top-level template picker. With an empty search box it lists distinct categories (mode 1). With
 * text it lists matching model names (mode 2). A pick opens the next screen, and that screen's
 * result is handed back to this activity's caller.
 */
public class ModelGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.tvInfos)
    EditText tvInfos;
    @BindView(R.id.tvFactory1)
    TextView tvFactory1;
    @BindView(R.id.tvFactory)
    TextView tvFactory;
    @BindView(R.id.listmodel)
    GridView listmodel;
    @BindView(R.id.txtDataMsg)
    TextView txtDataMsg;
    @BindView(R.id.layDownData)
    LinearLayout layDownData;

    StringAdapter adapter = null;
    /**
     * Set by queryData to 1 for the category list or 2 for the model list; onItemClick reads it to
     * choose the next screen and the extra key.
     */
    int mode = 1;
    Hand hand = new Hand();
    /**
     * The list given to the adapter in initView; queryData clears and refills it in place rather
     * than replacing it, so this same object is the one that changes.
     */
    List<String> data = null;
    TempGroup curTemp = null;
    /**
     * Opened in initView; getMaxVersion queries through it, so it needs that open helper.
     */
    TempInfoHelper helper;

    @Override
    public void initView() {
        helper = new TempInfoHelper();
        helper.open();
        if (!PublicInfo.isFactory()) {
            tvFactory.setVisibility(View.GONE);
            tvFactory1.setVisibility(View.GONE);
        }
        data = new ArrayList<>();
        adapter = new StringAdapter(this, data, R.layout.item_modelgroup);
        listmodel.setOnItemClickListener(this);
        listmodel.setAdapter(adapter);
        tvInfos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reruns the query with the full current text, so clearing the box
                // returns to the category list.
                queryData(editable.toString());
            }
        });
    }

    /**
     * Returns the Version in the first column of the first row for tempinfo rows in the current
     * display language, or 0 when the cursor has no row; initData treats 0 as nothing downloaded
     * yet.
     */
    private int getMaxVersion() {
        String sql = "select max(Version) from tempinfo where Lang='" + LanguageUtil.getDisplayLangName() + "'";
        Cursor cursor = helper.query(sql);
        if (cursor.moveToNext()) {
            return cursor.getInt(0);
        }
        return 0;
    }

    @Override
    public void initData() {
        // The template load and the first query run off the UI thread. queryData posts the
        // refill of the adapter's list through hand.
        Task.run(new Runnable() {
            @Override
            public void run() {
                DataBackManager.initTempData();
                queryData("");
            }
        });

        int maxVersion = getMaxVersion();
        // Hidden first so that a rerun of initData after a download hides the bar again when the
        // server reports nothing new.
        layDownData.setVisibility(View.GONE);
        if (maxVersion == 0) {//如果未下载过数据 直接显示
            layDownData.setVisibility(View.VISIBLE);
        } else {
            // Sends the local version as curversion; a reply with count 120 and newcount 8 shows
            // the bar with both numbers in the message, while a newcount of 0 leaves the bar
            // hidden.
            OkUtil.request("/api/UpdateTemplate/GetVersionNum?curversion=" + maxVersion, false, "", new JsonCallback<DownLoadModelActivity.CountInfo>("获取模板信息") {
                @Override
                public DownLoadModelActivity.CountInfo convertResponse(Response response) throws Throwable {
                    return super.convertResponse(response);
                }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<DownLoadModelActivity.CountInfo> response) {
                    if (response.body() != null) {
                        if (response.body().newcount > 0) {
                            layDownData.setVisibility(View.VISIBLE);
                            txtDataMsg.setText(StringUtils.getLangRes(R.string.txtTotalAndRequiredDownloadFormat,
                                    new String[]{response.body().count + "", response.body().newcount + ""}));
                        }
                    } else {
                        // A reply without a body shows the failure text, but the bar itself stays
                        // hidden.
                        txtDataMsg.setText(StringUtils.getLangRes(R.string.txtFail));
                    }
                }
            });
        }
    }

    /**
     * Regex metacharacters, plus the slash, that queryData escapes with a backslash before putting
     * a typed character in a pattern; ModelGroupModelActivity uses the same set.
     */
    public static String patternReplaceChar = "$()*+.[]?\\/^{}|";

    private void queryData(String txt) {
        if (StringUtils.isNullOrEmpty(txt)) {
            // Larger text for the short category entries, smaller text for model names.
            adapter.setFontSize(25);
        } else {
            adapter.setFontSize(19);
        }
        final Pattern pattern;
        if (!StringUtils.isNullOrEmpty(txt)) {
            // Builds a subsequence pattern: each typed character is preceded by .* and the regex
            // ends with .*, so the characters must appear in order with anything between them. For
            // "a.1" the regex is .*a.*\..*1.*, which matches "A2.15" because of CASE_INSENSITIVE.
            char[] chars = txt.toCharArray();
            String regex = "";
            for (char c : chars) {
                regex += ".*";
                if (patternReplaceChar.contains(c + "")) {
                    regex += "\\" + c;
                } else {
                    regex += "" + c;
                }
            }
            regex += ".*";
            pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE); //忽略大小写的写法
        } else {
            pattern = null;
        }
        // An empty or missing shared template list triggers another load through
        // initTempData(true) before the query reads it.
        if (DataBackManager.listTemp == null || DataBackManager.listTemp.size() == 0)
            DataBackManager.initTempData(true);
        List<String> list;
        Linq<TempGroup> linq = Linq.load(DataBackManager.listTemp);
        if (StringUtils.isNullOrEmpty(txt)) {
            mode = 1;
            // Mode 1: one entry per distinct Category, ordered by TempGroup.orderByKey.
            list = linq.select(new SelectFun<TempGroup, String>() {
                @Override
                protected String select(TempGroup element) {
                    return element.Category;
                }
            }).distinct().orderby(new OrderByFun<String>() {
                @Override
                protected Object key(String t) {
                    return TempGroup.orderByKey(t);
                }
            }).toList();
        } else {
            mode = 2;
            // Mode 2: templates whose Model matches the pattern, ordered by the category key and
            // then by model name, reduced to the model names.
            list = linq.where(new WhereFun<TempGroup>() {
                @Override
                protected boolean isMatch(TempGroup element) {
                    return (pattern == null ? null : pattern.matcher(element.Model)).find();
                }
            }).orderby(new OrderByFun<TempGroup>() {
                @Override
                protected Object key(TempGroup t) {
                    return TempGroup.orderByKey(t.Category);
                }
            }).thenby(new ThenByFun<TempGroup>() {
                @Override
                protected Object key(TempGroup t) {
                    return t.Model;
                }
            }).select(new SelectFun<TempGroup, String>() {
                @Override
                protected String select(TempGroup element) {
                    return element.Model;
                }
            }).toList();
        }
        hand.run(new Hand.Runnable() {
            @Override
            public void run(Hand hand, Object msg) {
                // The adapter's list is refilled here, on the UI thread, with its notify.
                data.clear();
                data.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    boolean isClicked = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps while a launched screen is open; onActivityResult clears the flag.
        if (isClicked)
            return;
        isClicked = true;
        SoundPoolUtil.getInstance().playOnClick();
        String item = (String) parent.getItemAtPosition(position);
        Intent intent = null;
        String keyname = "";
        // The tapped item is a category in mode 1 and a model name in mode 2, so the target screen
        // and the extra key follow the mode.
        if (mode == 1) {
            intent = new Intent(this, ModelGroupSeriesActivity.class);
            keyname = "category";
        } else if (mode == 2) {
            intent = new Intent(this, ModelGroupModelTypeActivity.class);
            keyname = "name";
        } else return;
        intent.putExtra(keyname, item);
        startActivityForResult(intent, 1);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_modelgroup;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first so the grid accepts taps again whichever request returned.
        isClicked = false;
        if (requestCode == 1) {
            // Any result of the picking chain, a cancel included, is passed on unchanged and this
            // screen closes as well.
            setResult(resultCode, data);
            finish();
        } else if (requestCode == 2) {
            // After the download screen returns, the templates are reloaded and the version check
            // runs again.
            initData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btnOk)
    public void onViewClicked() {
        // Request code 2 marks the download screen, so onActivityResult reruns initData instead of
        // finishing.
        startActivityForResult(new Intent(this, DownLoadModelActivity.class), 2);
    }
}
