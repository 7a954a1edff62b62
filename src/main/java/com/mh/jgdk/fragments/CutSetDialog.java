/*
 * Shows a dialog for cutting settings: it loads the stored "default" parameter set into sliders
 * and radio buttons, and on OK sends the changed arc, intensity, feed and seek values over the
 * serial port as "$n=value" lines, waiting for an "ok" reply to each. Only after all replies
 * arrive does it copy the widget values back into the shared PublicInfo params, persist them and
 * close; a timeout runnable reports failure otherwise. The static setLaserIntensityType applies
 * one intensity preset outside the dialog through the same send-and-wait path. Progress goes to an
 * optional OnSendStateChangeListenter as start and end events.
 */
package com.mh.jgdk.fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.widget.base.BaseDialog;
import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.ReceivedData;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.SelectFun;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.Task;
import com.mh.utils.widget.Hand;
import com.mh.utils.widget.SeekBarButton;
import com.mh.utils.widget.TextImageButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 切割设置
 */

public class CutSetDialog extends BaseDialog<CutSetDialog> {
    @BindView(R.id.sbFeedRate)
    SeekBarButton sbFeedRate;
    @BindView(R.id.sbSeekRate)
    SeekBarButton sbSeekRate;
    @BindView(R.id.sbRateArc)
    SeekBarButton sbRateArc;
    @BindView(R.id.rbtnLeftTop)
    RadioButton rbtnLeftTop;
    @BindView(R.id.btnOk)
    TextImageButton btnOk;
    @BindView(R.id.btnCancel)
    TextImageButton btnCancel;
    @BindView(R.id.rbtnLastPoint)
    RadioButton rbtnLastPoint;
    @BindView(R.id.etFactoryIntervalSecond)
    EditText etFactoryIntervalSecond;
    @BindView(R.id.layFactory)
    View layFactory;
    @BindView(R.id.rbtnPosLeftTop)
    RadioButton rbtnPosLeftTop;
    @BindView(R.id.rbtnPosCenter)
    RadioButton rbtnPosCenter;
    @BindView(R.id.rbtnPosAuto)
    RadioButton rbtnPosAuto;
    @BindView(R.id.rbJGBig)
    RadioButton rbJGBig;
    @BindView(R.id.rbJGMedium)
    RadioButton rbJGMedium;
    @BindView(R.id.rbJGSmall)
    RadioButton rbJGSmall;
    @BindView(R.id.rbJGCustom)
    RadioButton rbJGCustom;
    @BindView(R.id.sbJGBig)
    SeekBarButton sbJGBig;
    @BindView(R.id.sbJGMedium)
    SeekBarButton sbJGMedium;
    @BindView(R.id.sbJGSmall)
    SeekBarButton sbJGSmall;
    @BindView(R.id.sbJGCustom)
    SeekBarButton sbJGCustom;
    /**
     * Runs both the save timeout and the post-success step; finishCallBack removes the timeout
     * from it before queuing the success step.
     */
    Hand hand = new Hand();
    /**
     * Optional; every use is null-checked, so progress events are dropped when none is set.
     */
    private OnSendStateChangeListenter onSendStateChangeListenter;

    public CutSetDialog(Context context) {
        super(context);
    }

    public CutSetDialog(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    /**
     * Inflates the layout id that getPadResId returns for fragment_cutset and binds the widget
     * fields to it; showInfo reads those fields, so binding has to happen first.
     */
    public View onCreateView() {
        View view = View.inflate(this.getContext(), BaseApplication.getInstance().getPadResId(R.layout.fragment_cutset), null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Gives the window a transparent background and hides the factory section unless
     * PublicInfo.isFactory() is true. It then reloads the "default" set so that the widgets show
     * the stored values.
     */
    public void setUiBeforShow() {
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (!PublicInfo.isFactory()) {
            this.layFactory.setVisibility(View.GONE);
        }

        PublicInfo.getInstance().params.load("default");
        this.showInfo();
    }

    public void setOnSendStateChangeListenter(OnSendStateChangeListenter listenter) {
        this.onSendStateChangeListenter = listenter;
    }

    private void showInfo() {
        this.sbJGBig.setValue(PublicInfo.getInstance().params.laserIntensityBig);
        this.sbJGMedium.setValue(PublicInfo.getInstance().params.laserIntensityMedium);
        this.sbJGSmall.setValue(PublicInfo.getInstance().params.laserIntensitySmall);
        this.sbJGCustom.setValue(PublicInfo.getInstance().params.laserIntensityCustom);
        // Checks the radio button whose type character matches the stored one; any other character
        // changes no button.
        if (PublicInfo.getInstance().params.laserIntensityType == '高') {
            this.rbJGBig.setChecked(true);
        } else if (PublicInfo.getInstance().params.laserIntensityType == '中') {
            this.rbJGMedium.setChecked(true);
        } else if (PublicInfo.getInstance().params.laserIntensityType == '低') {
            this.rbJGSmall.setChecked(true);
        } else if (PublicInfo.getInstance().params.laserIntensityType == '自') {
            this.rbJGCustom.setChecked(true);
        }

        // Sliders hold scaled values: rateArc is shown times 100, and both rates are divided by
        // 1000 and truncated by the int cast; e.g. rateArc 0.5 shows 50 and rateFeed 12500 shows
        // 12.
        this.sbRateArc.setValue((int)(PublicInfo.getInstance().params.rateArc * 100.0D));
        this.sbFeedRate.setValue((int)(PublicInfo.getInstance().params.rateFeed / 1000.0D));
        this.sbSeekRate.setValue((int)(PublicInfo.getInstance().params.rateSeek / 1000.0D));
        this.sbSeekRate.setValue((int)(PublicInfo.getInstance().params.rateSeek / 1000.0D));
        // Value 1 checks rbtnLeftTop and 0 checks rbtnLastPoint; saveSettings writes back the same
        // mapping.
        this.rbtnLeftTop.setChecked(PublicInfo.getInstance().params.completeLaserHeadLocation == 1);
        this.rbtnLastPoint.setChecked(PublicInfo.getInstance().params.completeLaserHeadLocation == 0);
        // posType 0, 1 and 2 select auto, left-top and center positioning; other values check
        // nothing.
        switch(PublicInfo.getInstance().params.posType) {
            case 0:
                this.rbtnPosAuto.setChecked(true);
                break;
            case 1:
                this.rbtnPosLeftTop.setChecked(true);
                break;
            case 2:
                this.rbtnPosCenter.setChecked(true);
        }

        // Raises the interval to at least 5 in PublicInfo itself before showing it; saveSettings
        // applies the same floor.
        if (PublicInfo.getInstance().factoryIntervalSecond < 5) {
            PublicInfo.getInstance().factoryIntervalSecond = 5;
        }

        this.etFactoryIntervalSecond.setText(PublicInfo.getInstance().factoryIntervalSecond + "");
    }

    /**
     * Applies one intensity preset: it reloads the "default" set, stores the type, copies the
     * matching preset into laserIntensity, then sends a single "$188=" line and waits for "ok".
     * Only the in-memory params change here, because nothing in this method calls save. The
     * listener gets start first. It then gets end with false if the port is closed or the
     * 15-second wait runs out, and with true when the reply arrives.
     */
    public static void setLaserIntensityType(char laserIntensityType, final OnSendStateChangeListenter onSendStateChangeListenter) {
        if (onSendStateChangeListenter != null) {
            onSendStateChangeListenter.onSendStateChange(false, OnSendStateChangeListenter.SendState.start);
        }

        PublicInfo.getInstance().params.load("default");
        PublicInfo.getInstance().params.laserIntensityType = laserIntensityType;
        if (laserIntensityType == '高') {
            PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityBig;
        } else if (laserIntensityType == '中') {
            PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityMedium;
        } else if (laserIntensityType == '低') {
            PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensitySmall;
        } else if (laserIntensityType == '自') {
            PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityCustom;
        }

        List<String> cmds = new ArrayList<>();
        cmds.add("$188=" + PublicInfo.getInstance().params.laserIntensity);
        // With the port closed nothing is sent; the user sees the must-connect message and the
        // listener gets a failed end.
        if (cmds.size() > 0 && !AppSerialPort.instence().isOpen()) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtChangeParamsMustConnected));
            if (onSendStateChangeListenter != null) {
                onSendStateChangeListenter.onSendStateChange(false, OnSendStateChangeListenter.SendState.end);
            }

        } else {
            // Reports the end of sending if the machine does not answer in time
            final Future timeout = Task.run(new Task() {
                protected Object run(Object[] args) throws Exception {
                    Thread.sleep(15000L);
                    // allFinishCallBack cancels this future, so a reply that arrives within the
                    // wait suppresses the timeout's end event.
                    if (this.getFuture().isCancelled()) {
                        return null;
                    }
                    if (onSendStateChangeListenter != null) {
                        onSendStateChangeListenter.onSendStateChange(false, OnSendStateChangeListenter.SendState.end);
                    }
                    return null;
                }
            });
            // Each command gets a trailing newline before sending; e.g. "$188=60" goes out as
            // "$188=60\n".
            AppSerialPort.instence().requestSendWaitOne(Linq.load(cmds).select(new SelectFun<String, String>() {
                protected String select(String item) {
                    return item + "\n";
                }
            }).toList(), new AppSerialPort.OnRequestSendWaitOneListener() {
                public boolean oneFinishOnCallBack(ReceivedData receivedData) {
                    // Returns true only when the reply data is exactly "ok".
                    return "ok".equals(receivedData.getData());
                }

                public void allFinishCallBack() {
                    timeout.cancel(true);
                    if (onSendStateChangeListenter != null) {
                        onSendStateChangeListenter.onSendStateChange(true, OnSendStateChangeListenter.SendState.end);
                    }
                }
            });
        }
    }

    /**
     * Disables both buttons for the whole exchange and compares each widget value against a
     * freshly loaded "default" set, queuing a command only for values that differ. The buttons are
     * re-enabled on each exit path: port closed, timeout or success.
     */
    private void save() {
        this.btnOk.setEnabled(false);
        this.btnCancel.setEnabled(false);
        List<String> cmds = new ArrayList<>();
        PublicInfo.getInstance().params.load("default");
        // rateArc is compared in slider units; e.g. stored 0.5 against slider 60 queues "$10=0.6".
        if (PublicInfo.getInstance().params.rateArc * 100.0D != (double)this.sbRateArc.getValue()) {
            cmds.add("$10=" + (double)this.sbRateArc.getValue() / 100.0D);
        }

        // Takes the slider of whichever intensity radio button is checked; with none checked the
        // value stays 0.
        int value = 0;
        if (this.rbJGBig.isChecked()) {
            value = this.sbJGBig.getValue();
        } else if (this.rbJGMedium.isChecked()) {
            value = this.sbJGMedium.getValue();
        } else if (this.rbJGSmall.isChecked()) {
            value = this.sbJGSmall.getValue();
        } else if (this.rbJGCustom.isChecked()) {
            value = this.sbJGCustom.getValue();
        }

        if (PublicInfo.getInstance().params.laserIntensity != value) {
            cmds.add("$188=" + value);
        }

        // Rates are compared in machine units, so a stored rate that isn't a multiple of 1000
        // differs from the slider; e.g. 12500 shows 12 and queues "$189=12000".
        if (PublicInfo.getInstance().params.rateFeed != (double)this.sbFeedRate.getValue() * 1000.0D) {
            cmds.add("$189=" + this.sbFeedRate.getValue() * 1000);
        }

        if (PublicInfo.getInstance().params.rateSeek != (double)this.sbSeekRate.getValue() * 1000.0D) {
            cmds.add("$190=" + this.sbSeekRate.getValue() * 1000);
        }

        // If nothing changed, cmds is empty and the else branch runs even with the port closed,
        // passing an empty list to requestSendWaitOne.
        if (cmds.size() > 0 && !AppSerialPort.instence().isOpen()) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtChangeParamsMustConnected));
            if (this.onSendStateChangeListenter != null) {
                this.onSendStateChangeListenter.onSendStateChange(false, OnSendStateChangeListenter.SendState.end);
            }
            this.btnOk.setEnabled(true);
            this.btnCancel.setEnabled(true);

        } else {
            // Reports a failure if the machine does not answer in time
            final Hand.Runnable runnable = new Hand.Runnable() {
                // Restores the buttons and shows the failure message but leaves the dialog open,
                // so the user can press OK again.
                public void run(Hand hand, Object value) {
                    if (CutSetDialog.this.onSendStateChangeListenter != null) {
                        CutSetDialog.this.onSendStateChangeListenter.onSendStateChange(false, OnSendStateChangeListenter.SendState.end);
                    }

                    CutSetDialog.this.btnOk.setEnabled(true);
                    CutSetDialog.this.btnCancel.setEnabled(true);
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtSettingFail));
                }
            };
            // The timeout is queued before sending so that finishCallBack can cancel it by
            // removing this same runnable instance.
            this.hand.run(runnable, 20000);
            List<String> sendCmds = Linq.load(cmds).select(new SelectFun<String, String>() {
                protected String select(String item) {
                    return item + "\n";
                }
            }).toList();
            AppSerialPort.instence().requestSendWaitOne(sendCmds, new AppSerialPort.OnRequestSendWaitOneListener() {
                public boolean oneFinishOnCallBack(ReceivedData receivedData) {
                    return "ok".equals(receivedData.getData());
                }

                public void allFinishCallBack() {
                    CutSetDialog.this.finishCallBack(runnable);
                }
            });
        }
    }

    /**
     * Runs once every command has been answered. It drops the pending timeout and shows success,
     * then through hand stores the widget values, reports success, re-enables the buttons and
     * dismisses. Removing the timeout first keeps the failure message from appearing after a
     * success.
     */
    private void finishCallBack(Hand.Runnable runnable) {
        this.hand.remove(runnable);
        MyApplication.showMessage(StringUtils.getLangRes(R.string.txtSettingSuccess));
        this.hand.run(new Hand.Runnable() {
            public void run(Hand hand, Object value) {
                CutSetDialog.this.saveSettings();
                if (CutSetDialog.this.onSendStateChangeListenter != null) {
                    CutSetDialog.this.onSendStateChangeListenter.onSendStateChange(true, OnSendStateChangeListenter.SendState.end);
                }

                CutSetDialog.this.btnOk.setEnabled(true);
                CutSetDialog.this.btnCancel.setEnabled(true);
                CutSetDialog.this.dismiss();
            }
        });
    }

    /**
     * Copies every widget into the shared params. It maps the checked intensity radio button to
     * its type character and preset, and scales the rates back up, so slider 12 becomes 12000.
     */
    public void saveSettings() {
        try {
            PublicInfo.getInstance().params.rateArc = (double)this.sbRateArc.getValue() / 100.0D;
            PublicInfo.getInstance().params.laserIntensityBig = this.sbJGBig.getValue();
            PublicInfo.getInstance().params.laserIntensityMedium = this.sbJGMedium.getValue();
            PublicInfo.getInstance().params.laserIntensitySmall = this.sbJGSmall.getValue();
            PublicInfo.getInstance().params.laserIntensityCustom = this.sbJGCustom.getValue();
            if (this.rbJGBig.isChecked()) {
                PublicInfo.getInstance().params.laserIntensityType = '高';
                PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityBig;
            } else if (this.rbJGMedium.isChecked()) {
                PublicInfo.getInstance().params.laserIntensityType = '中';
                PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityMedium;
            } else if (this.rbJGSmall.isChecked()) {
                PublicInfo.getInstance().params.laserIntensityType = '低';
                PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensitySmall;
            } else if (this.rbJGCustom.isChecked()) {
                PublicInfo.getInstance().params.laserIntensityType = '自';
                PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityCustom;
            }

            PublicInfo.getInstance().params.rateFeed = this.sbFeedRate.getValue() * 1000;
            PublicInfo.getInstance().params.rateSeek = this.sbSeekRate.getValue() * 1000;
            // rbtnLeftTop stores 1 and anything else stores 0, the mapping that showInfo reads.
            PublicInfo.getInstance().params.completeLaserHeadLocation = this.rbtnLeftTop.isChecked() ? 1 : 0;
            PublicInfo.getInstance().params.curSettinsName = "default";
            PublicInfo.getInstance().params.save("default");
            if (this.rbtnPosAuto.isChecked()) {
                PublicInfo.getInstance().params.posType = 0;
            } else if (this.rbtnPosLeftTop.isChecked()) {
                PublicInfo.getInstance().params.posType = 1;
            } else if (this.rbtnPosCenter.isChecked()) {
                PublicInfo.getInstance().params.posType = 2;
            }

            // The text is parsed with StringUtils.toInt and floored at 5; e.g. "3" is stored as 5.
            PublicInfo.getInstance().factoryIntervalSecond = StringUtils.toInt(this.etFactoryIntervalSecond.getText());
            if (PublicInfo.getInstance().factoryIntervalSecond < 5) {
                PublicInfo.getInstance().factoryIntervalSecond = 5;
            }

            PublicInfo.save();
        } catch (Exception e) {
            // errors while saving are ignored
        }

    }

    /**
     * Cancel only dismisses, so nothing is sent or saved. OK reports start with success true
     * before save() runs, even if save() then finds the port closed.
     */
    @OnClick({R.id.btnOk, R.id.btnCancel})
    public void onViewClicked(View view) {
        switch(view.getId()) {
            case R.id.btnCancel:
                this.dismiss();
                break;
            case R.id.btnOk:
                if (this.onSendStateChangeListenter != null) {
                    this.onSendStateChangeListenter.onSendStateChange(true, OnSendStateChangeListenter.SendState.start);
                }

                this.save();
        }

    }

    /**
     * Receives start and end events. The success flag on start differs between callers: true from
     * OK, false from setLaserIntensityType. On end, true means every reply came back.
     */
    public interface OnSendStateChangeListenter {
        void onSendStateChange(boolean success, SendState state);

        enum SendState {
            start,
            end
        }
    }
}
