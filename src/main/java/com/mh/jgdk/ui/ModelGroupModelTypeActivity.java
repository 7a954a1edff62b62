/*
 * Shows the templates that belong to the model name passed as the "name" extra and returns the
 * chosen one to the caller. initView reads the matching Tempinfo rows for the display language
 * into listTemp and gives that list to the adapter. initData then sorts the list on a Task thread
 * by marker words in the names and refills it through hand. A tap loads the template's transform
 * and finishes with result code 1, carrying the id as "tempid" and the TempModel as "tempinfo".
 * The helper opened in initView is closed in onDestroy.
 */
package com.mh.jgdk.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mh.jgdk.R;
import com.mh.jgdk.adapters.ModelGroupModelTypeAdapter;
import com.mh.jgdk.bean.TempModel;
import com.mh.jgdk.dao.TempTransformDao;
import com.mh.jgdk.utils.TempInfoHelper;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.OrderByFun;
import com.mh.utils.utils.LQ.SelectFun;
import com.mh.utils.utils.LQ.ThenByFun;
import com.mh.utils.utils.LanguageUtil;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.SoundPoolUtil;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.Task;
import com.mh.utils.widget.Hand;

import java.util.ArrayList;
import java.util.List;

public class ModelGroupModelTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.tvFactory1)
    TextView tvFactory1;
    @BindView(R.id.tvFactory)
    TextView tvFactory;
    @BindView(R.id.listmodel)
    GridView listmodel;

    ModelGroupModelTypeAdapter adapter = null;
    List<TempModel> listTemp = null;
    /**
     * Marker words for the sort in queryData: indices 0 to 3 give the first key, 4 to 7 the second
     * and 8 the third, and they are checked against lowercased names.
     */
    String[] orderByChar = new String[]{"前膜", "后膜", "front", "back", "半包", "全包", "half", "all", "logo"};
    Hand hand=new Hand();
    TempInfoHelper helper;

    @Override
    public void initView() {
        if (!PublicInfo.isFactory()) {
            tvFactory.setVisibility(View.GONE);
            tvFactory1.setVisibility(View.GONE);
        }
        helper=new TempInfoHelper();
        helper.open();
        String name = getIntent().getStringExtra("name");
        if (!StringUtils.isNullOrEmpty(name)) {
            // escape single quotes for the SQL literal
            String safeName = name.replace("'", "''");
            // Matches templates not deleted with the exact name or a name that starts with the name
            // plus a space. For example "A1" matches "A1 front" but not "A12".
            String sql = "select ID,Name,Gcode from Tempinfo where IsDel<>1 and (name like '" + safeName + " %' or name='" + safeName + "') and lang='" + LanguageUtil.getDisplayLangName() + "'";

            Cursor cursor = helper.query(sql);
            // Columns are read by position in the select order: ID, Name, Gcode.
            listTemp = new ArrayList<>();
            while (cursor.moveToNext()) {
                TempModel model = new TempModel();
                model.ID = cursor.getInt(0);
                model.Name = cursor.getString(1);
                model.GCode = cursor.getString(2);
                listTemp.add(model);
            }
            adapter = new ModelGroupModelTypeAdapter(this, listTemp);
            listmodel.setOnItemClickListener(this);
            listmodel.setAdapter(adapter);
        }
    }

    private void queryData() {
        List<TempModel> list = Linq.load(listTemp).select(new SelectFun<TempModel, TempModel>() {
            @Override
            protected TempModel select(TempModel element) {
                // Lowercases each Name in place on the TempModel objects themselves, so the
                // English markers match names written in any case.
                element.Name=element.Name.toLowerCase();
                return element;
            }
        }).orderby(new OrderByFun<TempModel>() {
            @Override
            protected Object key(TempModel t) {
                // First key: 1 to 4 for the first of markers 0 to 3 found in the name, else 0. A
                // name with several markers gets the lowest index, so "a1 front" gives 3 and "a1
                // back" gives 4.
                for (int i = 0; i < 4; i++) {
                    if (t.Name.contains(orderByChar[i]))
                        return i + 1;
                }
                return 0;
            }
        }).thenby(new ThenByFun<TempModel>() {
            @Override
            protected Object key(TempModel t) {
                // Second key from markers 4 to 7 in the same way; "a1 front half" gets 3 here,
                // since "half" is index 6.
                for (int i = 0; i < 4; i++) {
                    if (t.Name.contains(orderByChar[i + 4]))
                        return i + 1;
                }
                return 0;
            }
        }).thenby(new ThenByFun<TempModel>() {
            @Override
            protected Object key(TempModel t) {
                // Third key is 1 when the name contains marker 8, "logo", and 0 otherwise.
                for (int i = 0; i < 1; i++) {
                    if (t.Name.contains(orderByChar[i+8]))
                        return i + 1;
                }
                return 0;
            }
        }).toList();
        hand.run(new Hand.Runnable() {
            @Override
            public void run(Hand hand, Object msg) {
                // listTemp is cleared and refilled rather than replaced, so the list given to the
                // adapter in initView is the one that changes.
                listTemp.clear();
                listTemp.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        Task.run(new Runnable() {
            @Override
            public void run() {
                queryData();
            }
        });
    }

    boolean isClicked = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isClicked) return;
        isClicked = true;
        SoundPoolUtil.getInstance().playOnClick();

        TempModel temp = (TempModel) parent.getItemAtPosition(position);
        // The transform is attached before the TempModel goes into the intent, so the caller
        // receives it with the template.
        temp.Transform = TempTransformDao.get(temp.getID());
        Intent intent = new Intent();
        intent.putExtra("tempid", temp.getID());
        intent.putExtra("tempinfo", temp);
        // Result code 1 is what ModelGroupModelActivity checks before forwarding;
        // ModelGroupActivity forwards any code.
        setResult(1, intent);
        finish();
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_modelgroupmodeltype;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Closes the helper opened in initView.
        helper.close();
        super.onDestroy();
    }
}
