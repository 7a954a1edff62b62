// Stand-in replacement for FlycoDialog's ActionSheetDialog: a sheet at the bottom of the screen
// with an optional title, the items' names and a cancel row; a tap on an item goes to the
// OnOperItemClickL (the dialog stays until the listener dismisses it).
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;

public class ActionSheetDialog extends BaseDialog<ActionSheetDialog> {
    private final ArrayList<DialogMenuItem> items;
    private String title;
    private float titleTextSize = 14;
    private String cancelText = "Cancel";
    private OnOperItemClickL onOperItemClickL;

    /** animateView: the view the sheet would animate from; this stand-in does not animate. */
    public ActionSheetDialog(Context context, ArrayList<DialogMenuItem> items, View animateView) {
        super(context);
        this.items = items;
    }

    public ActionSheetDialog title(String title) {
        this.title = title;
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    public ActionSheetDialog cancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.onOperItemClickL = onOperItemClickL;
    }

    @Override
    public View onCreateView() {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5)));
        // Without a call to title(), this stub shows no title row, unlike FlycoDialog, whose sheet
        // shows a default title unless isTitleShow(false) is set.
        if (title != null) {
            TextView tvTitle = row(title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            tvTitle.setTextColor(Color.GRAY);
            sheet.addView(tvTitle);
        }
        // Only the names show: the second DialogMenuItem argument is an icon id, and the app
        // passes the row index there.
        ArrayList<String> names = new ArrayList<>();
        for (DialogMenuItem item : items) names.add(item.operName);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) onOperItemClickL.onOperItemClick(parent, view, position, id);
            }
        });
        sheet.addView(list);
        layout.addView(sheet);
        TextView cancel = row(cancelText);
        cancel.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5)));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp2px(8);
        layout.addView(cancel, params);
        return layout;
    }

    private TextView row(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp2px(12), 0, dp2px(12));
        return view;
    }

    @Override
    public void setUiBeforShow() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
