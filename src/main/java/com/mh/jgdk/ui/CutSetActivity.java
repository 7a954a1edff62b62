/*
 * Lets the user edit laser cutting parameters and push the changed ones to the machine over the
 * serial port: arc rate, feed and seek rates, four laser intensity presets with one selected,
 * where the head ends after a job, positioning mode and a factory interval. initView loads the
 * "default" parameter set and copies it into the widgets. Ok calls save, which reloads that set,
 * compares it with the widgets and sends one "$n=value" line per differing value, each answered by
 * the machine. Once all are answered, finishCallBack writes the widget values into the shared
 * PublicInfo parameters and closes the screen with result 1. A static listener, shared by every
 * instance and by the static setLaserIntensityType, is told when a send starts and ends.
 */
package com.mh.jgdk.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;
import com.mh.utils.base.BaseActivity;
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

public class CutSetActivity extends BaseActivity {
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

    @Override
    public int intiLayout() {
        return R.layout.fragment_cutset;
    }

    @Override
    public void initView() {
        // The factory-only interval field is hidden outside factory mode, but saveSettings still
        // reads and stores its value.
        if (!PublicInfo.isFactory()) {
            layFactory.setVisibility(View.GONE);
        }
        PublicInfo.getInstance().params.load("default");
        showInfo();
    }

    @Override
    public void initData() {
    }

    /**
     * Static, so one listener serves every instance of the screen and outlives it; set it before
     * Ok is pressed to receive start and end events.
     */
    private static OnSendStateChangeListenter onSendStateChangeListenter;

    public static void setOnSendStateChangeListenter(OnSendStateChangeListenter onSendStateChangeListenter) {
        CutSetActivity.onSendStateChangeListenter = onSendStateChangeListenter;
    }

    public interface OnSendStateChangeListenter {

        enum SendState {start, end}

        /**
         * sendSuccess is true for the start event from the Ok click, false for the start event
         * from setLaserIntensityType, false for an end caused by a closed port, and true for an
         * end after all commands are answered.
         */
        void onSendStateChange(boolean sendSuccess, SendState state);
    }

    /**
     * Stored units differ from slider units: rateArc is scaled by 100 and both rates are divided
     * by 1000, so rateArc 0.25 shows as 25 and rateFeed 3000 shows as 3. The int cast truncates,
     * so 3500 also shows as 3.
     */
    private void showInfo() {

        sbJGBig.setValue(PublicInfo.getInstance().params.laserIntensityBig);
        sbJGMedium.setValue(PublicInfo.getInstance().params.laserIntensityMedium);
        sbJGSmall.setValue(PublicInfo.getInstance().params.laserIntensitySmall);
        sbJGCustom.setValue(PublicInfo.getInstance().params.laserIntensityCustom);
        // Only these four type characters select an intensity button; any other value leaves the
        // group as it was.
        if (PublicInfo.getInstance().params.laserIntensityType == '高') {
            rbJGBig.setChecked(true);
        } else if (PublicInfo.getInstance().params.laserIntensityType == '中') {
            rbJGMedium.setChecked(true);
        } else if (PublicInfo.getInstance().params.laserIntensityType == '低') {
            rbJGSmall.setChecked(true);
        } else if (PublicInfo.getInstance().params.laserIntensityType == '自') {
            rbJGCustom.setChecked(true);
        }

        sbRateArc.setValue((int) (PublicInfo.getInstance().params.rateArc * 100));
        sbFeedRate.setValue((int) (PublicInfo.getInstance().params.rateFeed / 1000.0));
        sbSeekRate.setValue((int) (PublicInfo.getInstance().params.rateSeek / 1000.0));
        sbSeekRate.setValue((int) (PublicInfo.getInstance().params.rateSeek / 1000.0));
        // completeLaserHeadLocation 1 checks the left-top option and 0 the last-point option; any
        // other value checks neither.
        rbtnLeftTop.setChecked(PublicInfo.getInstance().params.completeLaserHeadLocation == 1);
        rbtnLastPoint.setChecked(PublicInfo.getInstance().params.completeLaserHeadLocation == 0);
        // posType 0, 1 and 2 map to auto, left-top and center; other values check no button.
        switch (PublicInfo.getInstance().params.posType) {
            case 0:
                rbtnPosAuto.setChecked(true);
                break;
            case 1:
                rbtnPosLeftTop.setChecked(true);
                break;
            case 2:
                rbtnPosCenter.setChecked(true);
                break;
        }
        // Intervals below 5 seconds are raised to 5 before display, so 3 shows as 5; saveSettings
        // applies the same floor.
        if (PublicInfo.getInstance().factoryIntervalSecond < 5) {
            PublicInfo.getInstance().factoryIntervalSecond = 5;
        }
        etFactoryIntervalSecond.setText(PublicInfo.getInstance().factoryIntervalSecond + "");
    }


    /**
     * Switches the active intensity preset without opening the screen. It reloads "default",
     * copies the chosen preset's stored intensity into laserIntensity and sends it as
     * "$188=value"; for example, type '中' with laserIntensityMedium 60 sends "$188=60". Events go
     * to the listener argument, not the static field: start with false, then end with false if the
     * port is closed, or end with true once the machine answers. This method does not call
     * params.save.
     */
    public static void setLaserIntensityType(char laserIntensityType,OnSendStateChangeListenter onSendStateChangeListenter) {


        if (onSendStateChangeListenter != null) {
            onSendStateChangeListenter.onSendStateChange(false, OnSendStateChangeListenter.SendState.start);
        }
        PublicInfo.getInstance().params.load("default");
        PublicInfo.getInstance().params.laserIntensityType = laserIntensityType;
        // An unknown type character leaves laserIntensity as loaded.
        if (laserIntensityType == '高') {
            PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityBig;
        } else if (laserIntensityType == '中') {
            PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityMedium;
        } else if (laserIntensityType == '低') {
            PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensitySmall;
        } else if (laserIntensityType == '自') {
            PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityCustom;
        }

        List<String> commands = new ArrayList<>();
        commands.add("$188=" + (PublicInfo.getInstance().params.laserIntensity));

        // The list always holds exactly one command here, so a closed port always ends the call
        // with a message and a failed end event.
        if (commands.size() > 0 && !AppSerialPort.instence().isOpen()) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtChangeParamsMustConnected));
            if (onSendStateChangeListenter != null) {
                onSendStateChangeListenter.onSendStateChange(false, OnSendStateChangeListenter.SendState.end);
            }
            return;
        }
        // Empty task, cancelled once every command has been answered
        final Future timeout = Task.run(new Task() {
            @Override
            protected Object run(Object[] obj) throws Exception {
                return null;
            }
        });

        // Each command gets a trailing newline before sending, and a reply is accepted only when
        // its data is exactly "ok".
        AppSerialPort.instence().requestSendWaitOne(Linq.load(commands).select(new SelectFun<String, String>() {
            @Override
            protected String select(String s) {
                return s + "\n";
            }
        }).toList(), new AppSerialPort.OnRequestSendWaitOneListener() {
            @Override
            public boolean oneFinishOnCallBack(ReceivedData receivedData) {
                return "ok".equals(receivedData.getData());
            }

            @Override
            public void allFinishCallBack() {
                timeout.cancel(true);
                if (onSendStateChangeListenter != null) {
                    onSendStateChangeListenter.onSendStateChange(true, OnSendStateChangeListenter.SendState.end);
                }
            }
        });
    }



    /**
     * Both buttons stay disabled for the whole exchange and are re-enabled only on the closed-port
     * path or in finishCallBack. Only values that differ from the reloaded "default" set become
     * commands: $10 for arc rate, $188 for the selected intensity, $189 for feed rate and $190 for
     * seek rate.
     */
    private void save() {
        btnOk.setEnabled(false);
        btnCancel.setEnabled(false);
        List<String> commands = new ArrayList<>();
        PublicInfo.getInstance().params.load("default");
        // A slider at 25 against a stored 0.25 compares 25.0 with 25 and sends nothing; a slider
        // at 30 sends "$10=0.3".
        if (PublicInfo.getInstance().params.rateArc * 100 != sbRateArc.getValue()) {
            commands.add("$10=" + (sbRateArc.getValue() / 100.0));
        }
        // If no intensity button is checked, 0 is compared and may be sent as "$188=0".
        int laserIntensity = 0;
        if (rbJGBig.isChecked()) {
            laserIntensity = sbJGBig.getValue();
        } else if (rbJGMedium.isChecked()) {
            laserIntensity = sbJGMedium.getValue();
        } else if (rbJGSmall.isChecked()) {
            laserIntensity = sbJGSmall.getValue();
        } else if (rbJGCustom.isChecked()) {
            laserIntensity = sbJGCustom.getValue();
        }
        if (PublicInfo.getInstance().params.laserIntensity != laserIntensity) {
            commands.add("$188=" + laserIntensity);
        }
        // Slider values are in thousands: slider 3 against a stored 3000.0 matches, while slider 4
        // sends "$189=4000".
        if (PublicInfo.getInstance().params.rateFeed != sbFeedRate.getValue() * 1000.0) {
            commands.add("$189=" + (sbFeedRate.getValue() * 1000));
        }
        if (PublicInfo.getInstance().params.rateSeek != sbSeekRate.getValue() * 1000.0) {
            commands.add("$190=" + (sbSeekRate.getValue() * 1000));
        }


        // The connection check applies only when something changed. With no changes, the empty
        // list still goes to requestSendWaitOne, and closing the screen depends on its
        // all-finished callback.
        if (commands.size() > 0 && !AppSerialPort.instence().isOpen()) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtChangeParamsMustConnected));
            if (onSendStateChangeListenter != null) {
                onSendStateChangeListenter.onSendStateChange(false, OnSendStateChangeListenter.SendState.end);
            }
            btnOk.setEnabled(true);
            btnCancel.setEnabled(true);
            return;
        }
        // Posted on hand with a 20-second delay and removed in finishCallBack once every command
        // is answered; its body is empty.
        final Hand.Runnable runnable = new Hand.Runnable() {
            @Override
            public void run(Hand hand, Object args) {
            }
        };
        hand.run(runnable, 20 * 1000);
        AppSerialPort.instence().requestSendWaitOne(Linq.load(commands).select(new SelectFun<String, String>() {
            @Override
            protected String select(String s) {
                return s + "\n";
            }
        }).toList(), new AppSerialPort.OnRequestSendWaitOneListener() {
            @Override
            public boolean oneFinishOnCallBack(ReceivedData receivedData) {
                return "ok".equals(receivedData.getData());
            }

            @Override
            public void allFinishCallBack() {
                // Routed through the activity so the delayed runnable can be removed and the rest
                // runs through hand.
                CutSetActivity.this.finishCallBack(runnable);
            }
        });
    }

    /**
     * Runs after every command is answered. It drops the delayed runnable and shows the success
     * message, then through hand copies the widgets into PublicInfo, reports a successful end,
     * re-enables the buttons and finishes with result 1 and the launching intent.
     */
    private void finishCallBack(Hand.Runnable runnable) {
        hand.remove(runnable);
        MyApplication.showMessage(StringUtils.getLangRes(R.string.txtSettingSuccess));
        hand.run(new Hand.Runnable() {
            @Override
            public void run(Hand hand, Object args) {
                CutSetActivity.this.saveSettings();
                if (CutSetActivity.onSendStateChangeListenter != null) {
                    CutSetActivity.onSendStateChangeListenter.onSendStateChange(true, OnSendStateChangeListenter.SendState.end);
                }
                btnOk.setEnabled(true);
                btnCancel.setEnabled(true);
                CutSetActivity.this.setResult(1, getIntent());
                CutSetActivity.this.finish();
            }
        });
    }

    Hand hand = new Hand();

    /**
     * Cancel closes with result 0 and writes nothing; Ok reports a successful start to the static
     * listener before calling save.
     */
    @OnClick({R.id.btnCancel, R.id.btnOk})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                setResult(0, getIntent());
                finish();
                break;
            case R.id.btnOk:
                if (onSendStateChangeListenter != null) {
                    onSendStateChangeListenter.onSendStateChange(true, OnSendStateChangeListenter.SendState.start);
                }
                save();
                break;
        }
    }

    /**
     * Converts slider units back to stored units, so arc slider 25 becomes rateArc 0.25 and feed
     * slider 3 becomes rateFeed 3000, and copies all four presets plus the selected type and its
     * intensity. The posType assignment, the interval and PublicInfo.save all follow the
     * params.save("default") call. Any exception stops the remaining steps.
     */
    public void saveSettings() {

        try {
            PublicInfo.getInstance().params.rateArc = sbRateArc.getValue() / 100.0;
            PublicInfo.getInstance().params.laserIntensityBig = sbJGBig.getValue();
            PublicInfo.getInstance().params.laserIntensityMedium = sbJGMedium.getValue();
            PublicInfo.getInstance().params.laserIntensitySmall = sbJGSmall.getValue();
            PublicInfo.getInstance().params.laserIntensityCustom = sbJGCustom.getValue();
            if (rbJGBig.isChecked()) {
                PublicInfo.getInstance().params.laserIntensityType = '高';
                PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityBig;
            } else if (rbJGMedium.isChecked()) {
                PublicInfo.getInstance().params.laserIntensityType = '中';
                PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityMedium;
            } else if (rbJGSmall.isChecked()) {
                PublicInfo.getInstance().params.laserIntensityType = '低';
                PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensitySmall;
            } else if (rbJGCustom.isChecked()) {
                PublicInfo.getInstance().params.laserIntensityType = '自';
                PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityCustom;
            }

            PublicInfo.getInstance().params.rateFeed = sbFeedRate.getValue() * 1000;
            PublicInfo.getInstance().params.rateSeek = sbSeekRate.getValue() * 1000;
            // Left-top stores 1; anything else, including last-point, stores 0.
            PublicInfo.getInstance().params.completeLaserHeadLocation = rbtnLeftTop.isChecked() ? 1 : 0;
            PublicInfo.getInstance().params.curSettinsName = "default";
            PublicInfo.getInstance().params.save("default");
            if (rbtnPosAuto.isChecked()) {
                PublicInfo.getInstance().params.posType = 0;
            } else if (rbtnPosLeftTop.isChecked()) {
                PublicInfo.getInstance().params.posType = 1;
            } else if (rbtnPosCenter.isChecked()) {
                PublicInfo.getInstance().params.posType = 2;
            }
            // A parsed value below 5 is stored as 5, so an entry of 2 is saved as 5.
            PublicInfo.getInstance().factoryIntervalSecond = StringUtils.toInt(etFactoryIntervalSecond.getText());
            if (PublicInfo.getInstance().factoryIntervalSecond < 5) {
                PublicInfo.getInstance().factoryIntervalSecond = 5;
            }

            PublicInfo.save();
        } catch (Exception ex) {
            // Errors while saving are ignored
        }
    }
}
