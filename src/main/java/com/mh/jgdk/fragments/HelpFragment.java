/*
 * Shows a help screen: init sets the title and fills the list with a fixed set of topic strings
 * through HelpApapter, using the item_help row layout. setView supplies fragment_help as the
 * screen's layout.
 */
package com.mh.jgdk.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.mh.jgdk.R;
import com.mh.jgdk.adapters.HelpApapter;
import com.mh.utils.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/*
    帮助界面
*/

public class HelpFragment extends BaseFragment {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.listviewhelp)
    ListView listviewhelp;

    @Override
    protected void init(View root) {
        title.setText("帮助");
        List<String> list=new ArrayList<>();
        list.add("日常维护");
        list.add("连接不到机器");
        list.add("膜刻不透");
        list.add("不出激光");
        list.add("日常维护");
        list.add("日常维护");
        // The adapter receives the activity, the topic list and the row layout; each string
        // becomes one list row.
        HelpApapter helpApapter=new HelpApapter(getActivity(),list,R.layout.item_help);
        listviewhelp.setAdapter(helpApapter);

    }

    @Override
    protected int setView() {
        return R.layout.fragment_help;
    }
}
