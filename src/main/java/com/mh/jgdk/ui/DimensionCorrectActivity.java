/*
 * Rescales the X and Y step values in three stages. btnCut needs an open serial port and starts
 * CarvingActivity with a small G-code program; when that activity returns with request code 1, the
 * other buttons are re-enabled and the user is asked for the measured width and height. btnOk
 * scales the stored stepX and stepY by the ratio of the intended size to the measured size, while
 * btnDefault keeps fixed values. Both then send two setting commands over AppSerialPort, and the
 * values are stored in PublicInfo and saved only after all commands finish.
 */
package com.mh.jgdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.ReceivedData;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.widget.Hand;
import com.mh.utils.widget.TextImageButton;

import java.util.Arrays;
import java.util.List;

public class DimensionCorrectActivity extends BaseActivity {
    @BindView(R.id.btnCut)
    TextImageButton btnCut;      //下刀
    @BindView(R.id.evwidth)
    EditText        evwidth;     //实际范围宽度
    @BindView(R.id.evheight)
    EditText        evheight;    //实际范围高度
    @BindView(R.id.btnOk)
    TextImageButton btnOk;       //确定
    @BindView(R.id.btnDefault)
    TextImageButton btnDefault;  //恢复原厂尺寸
    double stepx = 0;
    double stepy = 0;

    @Override
    public void initView() {
        isShowBluetoothView = true;
    }

    @Override
    public void initData() {
        // OK and Default stay off until CarvingActivity has returned or a send has finished, so a
        // correction can only follow a return from the cut.
        btnOk.setEnabled(false);
        btnDefault.setEnabled(false);
    }

    Hand hand = new Hand();

    @OnClick({R.id.btnCut, R.id.btnOk, R.id.btnDefault})
    public void onViewClick(View v) {
        // These are reset on every click, so btnDefault sends these fixed values and btnOk
        // overwrites them with computed ones.
        stepx = 631.282;
        stepy = 635.573;
        switch (v.getId()) {
            case R.id.btnDefault://恢复原厂尺寸
                break;
            case R.id.btnOk:   //确定
                // An entry that is empty, no number (such as ".") or not above zero is asked for
                // again.
                if (!(StringUtils.toDouble(evwidth.getText()) > 0)) {
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterActualMeasuredWidth));
                    return;
                }
                if (!(StringUtils.toDouble(evheight.getText()) > 0)) {
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterActualMeasuredHeight));
                    return;
                }
                double evwidth_real =  Double.parseDouble(evwidth.getText().toString());
                double evheight_real = Double.parseDouble(evheight.getText().toString());
                // the test rectangle cut below is 140 x 70
                stepx = PublicInfo.getInstance().params.stepX * 140 / evwidth_real;
                stepy = PublicInfo.getInstance().params.stepY * 70 / evheight_real;
                break;
            case R.id.btnCut:  //下刀
                if (!AppSerialPort.instence().isOpen()) {
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtMustConnected));
                    return;
                }
                btnCut.setEnabled(false);
                Intent it = new Intent(this, CarvingActivity.class);
                // G00 moves to the start corner, M3 S1000 starts the tool, four G01 moves at F2000
                // trace the rectangle back to its start, M05 stops the tool and M30 ends the
                // program.
                it.putExtra("gcode", "G00 X22.432 Y16.268\n" +
                        "M3 S1000\n" +
                        "G01 X22.432 Y86.268 F2000\n" +
                        "G01 X162.432 Y86.268\n" +
                        "G01 X162.432 Y16.268\n" +
                        "G01 X22.432 Y16.268\n" +
                        "M05\n" +
                        "M30");
                // btnCut stays disabled until onActivityResult sees request code 1.
                startActivityForResult(it, 1);
                return;
            default:
                return;
        }

        if (!AppSerialPort.instence().isOpen()) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtMustConnected));
            return;
        }

        // Every input is locked while the commands run, and allFinishCallBack unlocks them again.
        btnOk.setEnabled(false);
        btnDefault.setEnabled(false);
        evheight.setEnabled(false);
        evwidth.setEnabled(false);
        btnCut.setEnabled(false);
        btnDefault.setEnabled(false);

        // Java's double-to-string conversion is used, so 631.282 goes out as "$0=631.282\n" and a
        // computed value carries all its digits.
        List<String> commands = Arrays.asList("$0=" + stepx + "\n",
                "$1=" + stepy + "\n");
        AppSerialPort.instence().requestSendWaitOne(commands, new AppSerialPort.OnRequestSendWaitOneListener() {
            @Override
            public boolean oneFinishOnCallBack(ReceivedData data) {
                // A reply counts as finished only if its text is exactly "ok".
                return "ok".equals(data.getData());
            }

            @Override
            public void allFinishCallBack() {
                hand.run(new Hand.Runnable() {
                    @Override
                    public void run(Hand hand, Object obj) {
                        // The params are written and saved only here, after every command of the
                        // list has finished, so an unfinished send leaves the stored values
                        // unchanged.
                        PublicInfo.getInstance().params.stepX = stepx;
                        PublicInfo.getInstance().params.stepY = stepy;
                        PublicInfo.save();
                        btnOk.setEnabled(true);
                        btnDefault.setEnabled(true);
                        evheight.setEnabled(true);
                        evwidth.setEnabled(true);
                        btnCut.setEnabled(true);
                        btnDefault.setEnabled(true);
                        MyApplication.showMessage(StringUtils.getLangRes(R.string.txtDimensionCorrectionSuccess));
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            btnCut.setEnabled(true);
            btnOk.setEnabled(true);
            btnDefault.setEnabled(true);
            // Any result code counts here, including a cancelled carve.
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtEnterEnterActualMeasuredWidthHeight));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_dimens_correct;
    }

}
