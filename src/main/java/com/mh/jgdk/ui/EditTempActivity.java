/*
 * Lets the user widen or narrow a template's G-code outline edge by edge and preview the result
 * before keeping it. initData reads a TempModel from the "tempinfo" extra, draws its G-code on
 * both layers of dragView, and fills transform from the saved transform or a fresh one. Each edge
 * button changes transform and calls showTransFormInfo, which transforms the unchanged source
 * G-code again and redraws the second layer and the four labels. Ok saves transform through
 * TempTransformDao, attaches it to the model and returns the model with result code 1; Cancel
 * returns 0 with no data.
 */
package com.mh.jgdk.ui;

import android.content.Intent;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mh.jgdk.R;
import com.mh.jgdk.bean.TempModel;
import com.mh.jgdk.dao.TempTransformDao;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bean.TempTransform;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.TempTransformManager;
import com.mh.utils.widget.GCodeView;
import com.mh.utils.widget.TextImageButton;

public class EditTempActivity extends BaseActivity {

    @BindView(R.id.dragView)
    GCodeView dragView;
    @BindView(R.id.btnleft_min)
    TextImageButton btnleftMin;
    @BindView(R.id.btnleft_max)
    TextImageButton btnleftMax;
    @BindView(R.id.btnright_min)
    TextImageButton btnrightMin;
    @BindView(R.id.btnright_max)
    TextImageButton btnrightMax;
    @BindView(R.id.btnup_min)
    TextImageButton btnupMin;
    @BindView(R.id.btnup_max)
    TextImageButton btnupMax;
    @BindView(R.id.btnbottom_min)
    TextImageButton btnbottomMin;
    @BindView(R.id.btnbottom_max)
    TextImageButton btnbottomMax;
    @BindView(R.id.tvMsgLeft)
    TextView tvMsgLeft;
    @BindView(R.id.tvMsgRight)
    TextView tvMsgRight;
    @BindView(R.id.tvMsgTop)
    TextView tvMsgTop;
    @BindView(R.id.tvMsgBottom)
    TextView tvMsgBottom;
    @BindView(R.id.btnReset)
    TextImageButton btnReset;
    @BindView(R.id.btnOk)
    TextImageButton btnOk;
    @BindView(R.id.btnCancel)
    TextImageButton btnCancel;

    /**
     * Template received through the intent; its GCode is never rewritten here, so it stays the
     * source for every preview.
     */
    TempModel temp;
    /**
     * Edge offsets being edited; stays a default instance without an id if initData returns early.
     */
    TempTransform transform = new TempTransform();

    @Override
    public int intiLayout() {
        return R.layout.activity_edittemp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        // Pad devices get their own background drawable behind the drawing.
        if (PublicInfo.isPad()){
            dragView.setForeBackground(BaseApplication.getInstance().getResources().getDrawable(R.drawable.pad_img_draw_bg));
        }
        // The G-code drawing's paint becomes a 2 px dashed outline: 2 on, 5 off, phase 2.
        DashPathEffect effects = new DashPathEffect(new float[]{2, 5,}, 2);
        dragView.getDrawObjectGcode().getPaint().setStrokeWidth(2);
        dragView.getDrawObjectGcode().getPaint().setPathEffect(effects);
        dragView.getDrawObjectGcode().getPaint().setStyle(Paint.Style.STROKE);
        dragView.getDeltaScale().x = 0.5f;
        dragView.getDeltaScale().y = 0.5f;
    }

    @Override
    public void initData() {
        temp = (TempModel) getIntent().getSerializableExtra("tempinfo");
        // With no template or an empty GCode nothing is drawn and no labels are set.
        if ((temp == null) || (StringUtils.isNullOrEmpty(temp.GCode))) return;

        // Both layers start from the same code; only the second layer is later replaced by
        // transformed code.
        dragView.setGcode(temp.GCode);
        dragView.setGcode1(temp.GCode);
        dragView.reDraw();
        if (temp.Transform != null){
            // Serializing and parsing yields a separate object, so edits made here reach
            // temp.Transform only when Ok assigns it.
            transform = StringUtils.fromJson(StringUtils.toJson(temp.Transform), TempTransform.class);
        }else {
            // A new transform gets the template's id so the DAO update on Ok can match it.
            transform.setId(temp.getID());
        }
        showTransFormInfo();
    }

    @OnClick({R.id.btnReset, R.id.btnOk, R.id.btnCancel, R.id.btnleft_min, R.id.btnleft_max, R.id.btnright_min, R.id.btnright_max, R.id.btnup_min, R.id.btnup_max, R.id.btnbottom_min, R.id.btnbottom_max})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btnCancel) {
            // Result code 0 means cancelled; code 1 below carries the edited model.
            setResult(0);
            finish();
        } else if (view.getId() == R.id.btnOk) {
            // Persisted before returning, so the caller receives a model that matches what was
            // stored.
            TempTransformDao.update(transform);
            temp.Transform = transform;
            Intent intent = new Intent();
            intent.putExtra("tempinfo", temp);
            setResult(1, intent);
            finish();
        } else if (view.getId() == R.id.btnReset) {
            // Reset drops all four offsets but keeps the template id; nothing is stored until Ok.
            transform = new TempTransform();
            transform.setId(temp.getID());
            showTransFormInfo();
        } else {
            // The button is identified by its resource entry name: "_min" steps by -0.1 and "_max"
            // by +0.1, then "left", "up", "right" or "bottom" picks the edge, with "up" mapped to
            // top.
            String resName = getResources().getResourceName(view.getId());
            float step = 0;
            if (resName.contains("_min")) {
                step = -0.1f;
            } else if (resName.contains("_max")) {
                step = 0.1f;
            }
            if (resName.contains("left")) {
                // Rounding to two decimals removes float drift: 0.3 + 0.1 gives 0.4000001, times
                // 100 rounds to 40, divided by 100 gives 0.4.
                transform.setLeft(Math.round((transform.getLeft() + step) * 100) / 100f);
            } else if (resName.contains("up")) {
                transform.setTop(Math.round((transform.getTop() + step) * 100) / 100f);
            } else if (resName.contains("right")) {
                transform.setRight(Math.round((transform.getRight() + step) * 100) / 100f);
            } else if (resName.contains("bottom")) {
                transform.setBottom(Math.round((transform.getBottom() + step) * 100) / 100f);
            }
            showTransFormInfo();
        }

    }


    private void showTransFormInfo() {
        // The original GCode is always the input, so repeated clicks do not compound earlier
        // previews.
        String codeNew = TempTransformManager.transform(temp.GCode, this.transform);
        dragView.setGcode1(codeNew, false);
        dragView.reDraw();
        // Left and top are passed with isReverse true, so their sign is flipped: left -0.2 shows
        // as expansion by 0.2, while right -0.2 shows as contraction by 0.2.
        tvMsgLeft.setText(transFormInfoFormat(this.transform.getLeft(), true));
        tvMsgTop.setText(transFormInfoFormat(this.transform.getTop(), true));
        tvMsgRight.setText(transFormInfoFormat(this.transform.getRight(), false));
        tvMsgBottom.setText(transFormInfoFormat(this.transform.getBottom(), false));
    }


    /**
     * Empty text for zero, the contraction string with the absolute value for negatives, and the
     * expansion string for positives; NaN fails all three tests and also returns empty text.
     */
    private String transFormInfoFormat(float v, boolean isReverse) {
        if (isReverse) v *= -1;
        if (v == 0) {
            return "";
        } else if (v < 0) {
            return StringUtils.getLangRes(R.string.txtContractionFormat, new String[]{"" + Math.abs(v)});
        } else if (v > 0) {
            return StringUtils.getLangRes(R.string.txtExpansionFormat, new String[]{"" + v});
        }

        return "";
    }
}
