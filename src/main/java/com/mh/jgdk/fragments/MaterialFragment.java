/*
 * Shows a titled list screen: the base class fills the bound title and list fields from the layout
 * given by setView, then init sets a fixed title and hands a hard-coded list of item names to
 * SucaiAdapter.
 */
package com.mh.jgdk.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.mh.jgdk.R;
import com.mh.jgdk.adapters.SucaiAdapter;
import com.mh.utils.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MaterialFragment extends BaseFragment {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.list)
    ListView list;

    @Override
    protected int setView() {
        return R.layout.fragment_material;
    }

    @Override
    protected void init(View view) {

        title.setText("素材");
        // There are five fixed entries, three of them identical, and no deduplication is done, so
        // the adapter gets all five.
        List<String> name = new ArrayList<>();
        name.add("vivo x23 半包");
        name.add("荣耀畅玩7 半包");
        name.add("华为P20");
        name.add("华为P20");
        name.add("华为P20");
        SucaiAdapter adapter = new SucaiAdapter(getActivity(),name,R.layout.item_sucai);
        list.setAdapter(adapter);
    }
}
