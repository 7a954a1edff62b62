/*
 * Fills a grid with strings from DataBackManager.listTemp. When the search text is empty, the grid
 * shows the distinct series of the category passed in the launching intent; otherwise it shows the
 * models whose names fuzzy-match the text. The first query runs with empty text, and every later
 * edit of tvInfos reruns queryData. Results are copied into the shared data list through hand,
 * which the adapter reads. The mode set by the last query decides which screen a tap opens and
 * which extra it sends. onActivityResult then either passes result code 1 up to the caller or
 * closes this screen after the single-series shortcut.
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

/**
 * Lists the series of one category, or models matching the typed text. The mode field records
 * which list is shown so a tap opens the right screen.
 */
public class ModelGroupSeriesActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    @BindView(R.id.tvInfos)
    EditText tvInfos;
    @BindView(R.id.tvFactory1)
    TextView tvFactory1;
    @BindView(R.id.tvFactory)
    TextView tvFactory;
    @BindView(R.id.listmodel)
    GridView listmodel;
    /**
     * The adapter holds the data list itself, so results must be copied into that list in place,
     * not by assigning a new list.
     */
    StringAdapter adapter = null;
    /**
     * A value of 1 means series are listed and 2 means model matches are listed; any other value
     * makes taps do nothing.
     */
    int mode = 1;
    Hand hand = new Hand();
    List<String> data = null;
    /**
     * This is set when the only series was opened directly. In that case this screen's list was
     * never filled, so it closes when the child returns.
     */
    boolean isSkipNextActivity = false;
    @Override
    public void initView() {
        // Without factory mode, both factory labels are hidden.
        if(!PublicInfo.isFactory()){
            tvFactory.setVisibility(View.GONE);
            tvFactory1.setVisibility(View.GONE);
        }
        data = new ArrayList<String>();
        adapter =new StringAdapter(this,data,R.layout.item_modelgroup_series);
        listmodel.setOnItemClickListener(this);
        listmodel.setAdapter(adapter);


        tvInfos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs the whole query again. Clearing the text returns to series mode,
                // which can take the single-series shortcut again.
                queryData(s.toString());
            }
        });
    }
    private void queryData(String str){
        Pattern pattern = null;
        if(!StringUtils.isNullOrEmpty(str)){
            // fuzzy match: the typed characters in order, anything in between
            String regex = "";
            // Example: the text "ab" builds ".*a.*b", and the ".*" added below makes ".*a.*b.*",
            // which matches "XaYb". Characters found in ModelGroupActivity.patternReplaceChar get
            // a backslash so that they match literally.
            for (char c : str.toCharArray()){
                regex += ".*";
                if(ModelGroupActivity.patternReplaceChar.contains(""+c)){
                    regex += "\\"+c;
                }else{
                    regex += c;
                }
            }
            // Because the pattern ignores case, "ab" also matches "AB12".
            pattern = Pattern.compile(regex +".*",Pattern.CASE_INSENSITIVE);
        }
        String category = getIntent().getStringExtra("category");
        Linq linq = Linq.load(DataBackManager.listTemp);
        // The anonymous WhereFun below can only capture an effectively final variable, so the
        // pattern is copied here.
        Pattern finalPattern = pattern;
        List<String> items = null;
        if(StringUtils.isNullOrEmpty(str)){
            mode = 1;
            items = linq.where(new WhereFun<TempGroup>() {
                @Override
                protected boolean isMatch(TempGroup o) {
                    return o.Category.equals(category);
                }
            }).select(new SelectFun<TempGroup, String>() {
                @Override
                protected String select(TempGroup o) {
                    // Concatenating with an empty string turns the series into its string form,
                    // which distinct and the grid then use.
                    return ""+o.Series;
                }
            }).distinct().orderby(new OrderByFun<String>() {
                @Override
                protected Object key(String o) {
                    return TempGroup.orderByKey(o);
                }
            }).toList();
            // only one series: go straight to its models
            if(items.size() == 1){
                // This flag makes onActivityResult close this screen when the series screen
                // returns without result code 1.
                isSkipNextActivity = true;
                Intent intent = new Intent(this,ModelGroupModelActivity.class);
                intent.putExtra("category",getIntent().getStringExtra("category"));
                intent.putExtra("series",""+items.get(0));
                startActivityForResult(intent,1);
                // Returns before data is refilled, so the list stays as it was (empty at the first
                // query) while the single series is shown.
                return;
            }
        }else{
            mode =2;
            items = linq.where(new WhereFun<TempGroup>() {
                @Override
                protected boolean isMatch(TempGroup o) {
                    // finalPattern is set whenever this branch runs, because the text is
                    // non-empty. find with the leading ".*" matches a model name that contains the
                    // typed characters in order.
                    return(finalPattern != null?finalPattern.matcher(o.Model):null).find();
                }
            }).orderby(new OrderByFun<TempGroup>() {
                @Override
                protected Object key(TempGroup o) {
                    return TempGroup.orderByKey(o.Category);
                }
            }).thenby(new ThenByFun<TempGroup>() {
                @Override
                protected Object key(TempGroup o) {
                    return o.Model;
                }
            }).select(new SelectFun<TempGroup, String>() {
                @Override
                protected String select(TempGroup o) {
                    return o.Model;
                }
            }).toList();
        }
        // The copy is needed because the runnable below is an anonymous class.
        final List<String> finalItems = items;
        // data is refilled and the adapter notified through hand, on the UI thread.
        hand.run(new Hand.Runnable() {
            @Override
            public void run(Hand sender, Object tag) {
                data.clear();
                data.addAll(finalItems);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        Task.run(new Runnable() {
            @Override
            public void run() {
                // Empty text selects series mode, so the first display lists the category's series
                // or takes the single-series shortcut.
                queryData("");
            }
        });
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_modelgroupseries;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Further taps are ignored until onActivityResult clears the flag, so one tap starts only
        // one child screen.
        if(isClicked){
            return;
        }
        isClicked = true;
        SoundPoolUtil.getInstance().playOnClick();
        // The tapped string is a series in mode 1 and a model name in mode 2.
        String itemAtPosition = (String) parent.getItemAtPosition(position);
        Intent intent = null;
        String keyName = "";
        if(mode ==1){
            intent = new Intent(this, ModelGroupModelActivity.class);
            intent.putExtra("category",getIntent().getStringExtra("category"));
            keyName = "series";
        }else if(mode ==2){

            // Mode 2 passes only the model, under the key "name", with no category.
            intent = new Intent(this,ModelGroupModelTypeActivity.class);
            keyName = "name";
        }else{
            return;
        }
        intent.putExtra(keyName,itemAtPosition);
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(intent,1);
    }
    boolean isClicked = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isClicked = false;
        if(requestCode ==1){
            // When the child returns code 1, its result and data go up to this screen's caller and
            // this screen closes, so a selection travels back through the whole chain.
            if(resultCode ==1){
                setResult(resultCode,data);
                finish();
            }else if(isSkipNextActivity){
                finish();
            }
        }
    }

}
