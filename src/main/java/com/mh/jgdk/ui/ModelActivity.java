/*
 * Lets the user pick a model from a searchable list. initView loads the template groups; in
 * factory mode it keeps only the first 31 plus any whose model contains "校正", then shows their
 * model names. Each edit of the search box reruns queryData, which refills the data list that
 * backs the adapter. Tapping a row stores the matching TempGroup as curTemp, titles the screen
 * with it, and loads that model into the drawing object shown by the DragView. The OK button
 * returns curTemp's name to the caller.
 */
package com.mh.jgdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mh.jgdk.R;
import com.mh.jgdk.adapters.StringAdapter;
import com.mh.jgdk.bean.TempGroup;
import com.mh.jgdk.utils.DataBackManager;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.SelectFun;
import com.mh.utils.utils.LQ.WhereFun;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.widget.DragView;
import com.mh.utils.widget.TextImageButton;
import com.mh.utils.widget.drawObject.DrawObjectGcode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    StringAdapter adapter = null;
    List<String> data = null;
    @BindView(R.id.listmodel)
    ListView listmodel;
    @BindView(R.id.tvInfos)
    EditText tvInfos;
    List<TempGroup> listTemp = null;
    /**
     * The only item added to dragView in initView, reloaded on each row tap.
     */
    DrawObjectGcode drawObjectGcode = new DrawObjectGcode();
    @BindView(R.id.dragView)
    DragView dragView;
    @BindView(R.id.btnOk)
    TextImageButton btnOk;
    /**
     * Stays null until a tapped row's name matches a loaded group, and OK returns a result only
     * once it is set.
     */
    TempGroup curTemp = null;
    @BindView(R.id.tvFactory1)
    TextView tvFactory1;
    @BindView(R.id.tvFactory)
    TextView tvFactory;

    @Override
    public void initView() {
        // Both factory labels are hidden outside factory mode.
        if(!PublicInfo.isFactory()){
            tvFactory.setVisibility(View.GONE);
            tvFactory1.setVisibility(View.GONE);
        }

        data = new ArrayList<>();
        adapter = new StringAdapter(this, data, R.layout.item_model);
        listmodel.setOnItemClickListener(this);
        listmodel.setAdapter(adapter);
        dragView.getItems().add(drawObjectGcode);
        dragView.getBackcolor().setColor(dragView.getForecolor().getColor());
        dragView.setShowModel(DragView.ShowModel.center);
        tvInfos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including clearing the box, filters the full listTemp again rather
                // than the previous result.
                queryData(s.toString());
            }
        });
        // Template data must be initialized before listTemp is read, because the field is taken
        // from DataBackManager on the next line.
        DataBackManager.initTempData();
        listTemp = DataBackManager.listTemp;
        if(PublicInfo.isFactory()){
            listTemp = Linq.load(listTemp).where(new WhereFun<TempGroup>() {
                @Override
                protected boolean isMatch(TempGroup item, int index) {
                    // The index-taking check keeps indexes 0 to 30 (31 entries) plus later ones
                    // whose model contains "校正"; for example, index 40 "A校正" is kept and index 40
                    // "A1" is dropped.
                    return index <= 30 || item.getModel().contains("校正");
                }

                @Override
                protected boolean isMatch(TempGroup item) {
                    return false;
                }
            }).toList();
        }
        // An empty query lists every model in listTemp in its stored order.
        queryData("");
    }

    /**
     * Fuzzy subsequence search: typed characters must appear in order, with anything between,
     * ignoring case. E.g. "ab1" builds ".*a.*b.*1.*" (each character quoted, so it matches as
     * itself), which matches "A-B01".
     */
    private void queryData(String text) {
        // data is the adapter's own list, so it is cleared and refilled in place rather than
        // replaced.
        data.clear();
        Pattern pattern = null;
        if(!StringUtils.isNullOrEmpty(text)) {
            char[] chars = text.toCharArray();
            String regex = "";
            for (char item : chars) {
                regex += ".*" + Pattern.quote("" + item);
            }
            pattern = Pattern.compile(regex + ".*", Pattern.CASE_INSENSITIVE);
        }
        Linq<TempGroup> linq = Linq.load(listTemp);
        // Empty text skips filtering so every model passes, and pattern is non-null whenever this
        // branch runs.
        if(!StringUtils.isNullOrEmpty(text)){
            Pattern finalPattern = pattern;
            linq = linq.where(new WhereFun<TempGroup>() {
                @Override
                protected boolean isMatch(TempGroup item) {
                    Matcher matcher = finalPattern != null ? finalPattern.matcher(item.Model) : null;
                    // find succeeds anywhere in the model name, because the pattern starts and
                    // ends with .*.
                    return matcher.find();
                }
            });
        }
        // Only model names reach the adapter, so onItemClick has to map a name back to its group.
        List<String> result = linq.select(new SelectFun<TempGroup, String>() {
            @Override
            protected String select(TempGroup item) {
                return item.getModel();
            }
        }).toList();
        data.addAll(result);
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.btnOk})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                Intent intent = new Intent();
                // Result code 1, with the picked model's name as "name", is set only after a model
                // has been picked. Otherwise the caller gets the default cancelled result.
                if(curTemp != null) {
                    intent.putExtra("name", curTemp.getModel());
                    setResult(1, intent);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_model;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows hold model names, so the group is found by comparing names, and with duplicate
        // names the first match in listTemp wins.
        String model = (String)parent.getItemAtPosition(position);
        for (TempGroup item : listTemp) {
            // Prefixing "" turns a null on either side into "null", so nulls compare without
            // throwing.
            if(("" + model).equals("" + item.getModel())){
                this.setTitle("型号 " + item.getModel());
                curTemp = item;
                break;
            }
        }
        // Drawing runs even if no group matched, and curTemp then keeps its previous value.
        drawObjectGcode.load("", model);
        dragView.refresh();
    }
}
