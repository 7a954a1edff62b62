/*
 * Lists template model names from DataBackManager.listTemp for the series or category passed in
 * the starting intent, or, once the user types, for any model whose name contains the typed
 * characters in order. The list is built on a Task thread in initData and again on every text
 * change, and the GridView's data list is refilled through hand. Picking a name opens
 * ModelGroupModelTypeActivity with request code 1. Only a result code of 1 is forwarded to this
 * activity's caller, and this screen then closes too.
 */
package com.mh.jgdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mh.jgdk.R;
import com.mh.jgdk.adapters.StringAdapter;
import com.mh.jgdk.bean.TempGroup;
import com.mh.jgdk.utils.DataBackManager;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.OrderByFun;
import com.mh.utils.utils.LQ.SelectFun;
import com.mh.utils.utils.LQ.ThenByFun;
import com.mh.utils.utils.LQ.WhereFun;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.SoundPoolUtil;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.Task;
import com.mh.utils.widget.Hand;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ModelGroupModelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.tvInfos)
    EditText tvInfos;
    @BindView(R.id.tvFactory1)
    TextView tvFactory1;
    @BindView(R.id.tvFactory)
    TextView tvFactory;
    @BindView(R.id.listmodel)
    GridView listmodel;

    StringAdapter adapter = null;
    Hand hand=new Hand();
    /**
     * The adapter's list, cleared and refilled in place by queryData.
     */
    List<String> data = null;

    @Override
    public void initView() {
        if (!PublicInfo.isFactory()) {
            tvFactory.setVisibility(View.GONE);
            tvFactory1.setVisibility(View.GONE);
        }

        data = new ArrayList<String>();
        adapter = new StringAdapter(this, data, R.layout.item_modelgroup_model);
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
                // Each edit reruns queryData with the full text; an empty box goes back to the
                // series and category filters.
                queryData(editable.toString());
            }
        });
    }


    @Override
    public void initData() {
        Task.run(new Runnable() {
            @Override
            public void run() {
                // Templates are loaded only when the shared list has never been set; an existing
                // list, even an empty one, is reused.
                if(DataBackManager.listTemp==null) {
                    DataBackManager.initTempData();
                }
                queryData("");
            }
        });
    }

    private void queryData(String txt) {
        final Pattern pattern;
        if(!StringUtils.isNullOrEmpty(txt)){
            // Same subsequence regex as in ModelGroupActivity.queryData: for "b2" the pattern is
            // .*b.*2.*, which matches "AB-25".
            char[] chars = txt.toCharArray();
            String regex="";
            for(char c:chars) {
                regex+=".*";
                if(ModelGroupActivity.patternReplaceChar.contains(c+""))
                    regex+="\\"+c;
                else regex+=""+c;
            }
            regex+=".*";
            pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE); //忽略大小写的写法
        }else {
            pattern=null;
        }
        // The series and category extras are read on every query; either may be absent, and its
        // filter is then skipped.
        final String series = getIntent().getStringExtra("series");
        final String category= getIntent().getStringExtra("category");
        List<String> list;
        Linq<TempGroup> linq= Linq.load(DataBackManager.listTemp);
        // Typed text searches across all templates and ignores the series and category given in
        // the intent.
        if(!StringUtils.isNullOrEmpty(txt)) {
            linq=linq.where(new WhereFun<TempGroup>() {
                @Override
                protected boolean isMatch(TempGroup element) {
                    return(pattern==null?null:pattern.matcher(element.Model)).find();
                }
            });
        } else {
            if (!StringUtils.isNullOrEmpty(series)) {
                linq=linq.where(new WhereFun<TempGroup>() {
                    @Override
                    protected boolean isMatch(TempGroup element) {
                        // Series is compared as text, so it is turned into a string first; a null
                        // Series becomes "null" and matches only that text.
                        return (element.Series + "").equals(series);
                    }
                });
            }
            if (!StringUtils.isNullOrEmpty(category)) {
                linq=linq.where(new WhereFun<TempGroup>() {
                    @Override
                    protected boolean isMatch(TempGroup element) {
                        // Both filters can apply together, keeping only rows with the given series
                        // and the given category.
                        return element.Category.equals(category);
                    }
                });
            }
        }
        // Sorted by the category key from TempGroup.orderByKey, then by model name, and reduced to
        // the model names.
        list=linq.orderby(new OrderByFun<TempGroup>() {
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
        // Blocks repeat taps until onActivityResult clears the flag.
        if (isClicked) return;
        isClicked = true;
        SoundPoolUtil.getInstance().playOnClick();
        String item = (String) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, ModelGroupModelTypeActivity.class);
        intent.putExtra("name", item);
        startActivityForResult(intent, 1);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_modelgroupmodel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isClicked = false;
        // Only result code 1, which ModelGroupModelTypeActivity sets when a template is chosen, is
        // passed back; any other result leaves this list open for another pick.
        if (requestCode == 1 && resultCode == 1) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

}
