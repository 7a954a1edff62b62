/*
 * Runs a laser carving screen. It shows the loaded pattern, a movable left-top start point and a
 * head marker on a DragView, streams the pattern's G-code to the serial port, and turns the port's
 * events into button states and status text. Dragging the start point or using the arrow buttons
 * ends in moveLeftTopRunnable, which registers receivedprot to step the head with G00 commands
 * until the last sent point matches the chosen one. Controls are locked and unlocked only through
 * enableButtons, which also sets isAllControlLock for back navigation. Server limit checks in
 * getServerLimitState may rewrite a controller setting before the start point is sent again.
 */
package com.mh.jgdk.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.bean.DeviceLimitModel;
import com.mh.jgdk.bean.MachineParams;
import com.mh.jgdk.bean.TempModel;
import com.mh.jgdk.fragments.CutSetDialog;
import com.mh.jgdk.utils.DataBackManager;
import com.mh.jgdk.utils.LimitManager;
import com.mh.jgdk.utils.SerialPortManager;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bean.ErrorInfo;
import com.mh.utils.bluetooth.AbsDevice;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.OnSerialPortEventListener;
import com.mh.utils.bluetooth.ReceivedData;
import com.mh.utils.bluetooth.SerialPortEventArgs;
import com.mh.utils.bluetooth.SerialPortStauts;
import com.mh.utils.callbck.JsonCallback;
import com.mh.utils.http.OkUtil;
import com.mh.utils.utils.Extends;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.WhereFun;
import com.mh.utils.utils.LogHelper;
import com.mh.utils.utils.PointMM;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.RectMM;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.Task;
import com.mh.utils.widget.DragView;
import com.mh.utils.widget.Hand;
import com.mh.utils.widget.ImageButton;
import com.mh.utils.widget.TextImageButton;
import com.mh.utils.widget.TextImageView;
import com.mh.utils.widget.drawObject.DrawObjectGcode;
import com.mh.utils.widget.drawObject.DrawObjectLeftTopPoint;
import com.mh.utils.widget.drawObject.DrawObjectMarker;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Implements two listeners. View.OnTouchListener serves the four arrow buttons.
 * OnSerialPortEventListener is registered with spManager for both status events and position
 * updates.
 */
public class CarvingActivity extends BaseActivity implements View.OnTouchListener, OnSerialPortEventListener {

    /**
     * Views injected by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.btnBack)
    TextImageButton btnBack;
    @BindView(R.id.btnQiang)
    TextImageButton btnQiang;
    @BindView(R.id.btnRuo)
    TextImageButton btnRuo;
    @BindView(R.id.btnZhong)
    TextImageButton btnZhong;
    @BindView(R.id.btnZiDingYi)
    TextImageButton btnZiDingYi;
    @BindView(R.id.dragView)
    DragView dragView;
    @BindView(R.id.imgdown)
    ImageButton imgdown;
    @BindView(R.id.imgleft)
    ImageButton imgleft;
    @BindView(R.id.imgright)
    ImageButton imgright;
    @BindView(R.id.imgup)
    ImageButton imgup;
    @BindView(R.id.layFactory)
    View layFactory;
    @BindView(R.id.layLimit)
    FrameLayout layLimit;
    @BindView(R.id.layLimitMsg)
    View layLimitMsg;
    @BindView(R.id.pgbInfo)
    ProgressBar pgbInfo;
    @BindView(R.id.tvFactoryClear)
    TextImageButton tvFactoryClear;
    @BindView(R.id.tvFactoryCount)
    TextImageButton tvFactoryCount;
    @BindView(R.id.tvFactoryTest)
    TextImageButton tvFactoryTest;
    @BindView(R.id.tvInfo)
    TextImageView tvInfo;
    @BindView(R.id.tvJGValue)
    TextImageView tvJGValue;
    @BindView(R.id.tvLimitMsg)
    TextImageView tvLimitMsg;
    @BindView(R.id.tvLimitTitle)
    TextImageView tvLimitTitle;
    @BindView(R.id.tvTitle)
    TextImageView tvTitle;
    @BindView(R.id.tvcanshu)
    TextImageButton tvcanshu;
    @BindView(R.id.tvpreview)
    TextImageButton tvpreview;
    @BindView(R.id.tvstart)
    TextImageButton tvstart;
    @BindView(R.id.tvxiazai)
    TextImageButton tvxiazai;
    @BindView(R.id.tvxinghao)
    TextImageButton tvxinghao;

    /**
     * Delay in milliseconds between releasing an arrow and sending the new start point. A new
     * ACTION_DOWN removes the pending send, so quick repeated presses produce a single send at the
     * end.
     */
    private int movelefttopWaitTime = 500;
    /**
     * The three drawing layers are created and added to dragView in initData. Any use of them
     * before that would hit null.
     */
    DrawObjectGcode drawObjectGcode = null;
    DrawObjectLeftTopPoint drawObjectLeftTopPoint = null;
    DrawObjectMarker drawObjectMarker = null;
    /**
     * Millimetres moved per tick. The press makes one immediate step and then one step about every
     * 100 ms, so holding an arrow for one second moves roughly 11 steps × 2 = 22 mm.
     */
    float movelefttopMM = 2f;
    /**
     * Created in initData and closed in onDestroy. It carries curTempName, which decides whether a
     * run is counted.
     */
    SerialPortManager spManager = null;

    /**
     * Set when a factory test run is started and cleared on GcodeCompleted, ComClose or error. A
     * new factory listener is registered only while this is null.
     */
    Date lastFactoryTestDate = null;
    /**
     * Reset to false at the start of every click. tvpreview sets it to true and then falls through
     * into the tvstart branch.
     */
    boolean isPreview = false;
    /**
     * Future of the latest factory test Task. It is cancelled with interruption whenever the test
     * button is toggled.
     */
    Future factoryTestTask = null;

    /**
     * Factory continuous-test toggle. It is read from worker threads and serial listeners, and
     * onDestroy clears it so pending loops stop at their next check.
     */
    boolean isFactoryStart = false;


    float movex = 0, movey = 0;
    /**
     * Id of the arrow being held. It is set to 0 on release, so a tick message that arrives late
     * falls through the switch in run() and moves by 0, 0.
     */
    int moveviewid = 0;
    /**
     * Last point sent by receivedprot. When null, the next event always sends. It is cleared when
     * a move finishes and on ComClose, ComInit and ComOpen.
     */
    PointMM leftTopPosLastSend;

    /**
     * Background thread that produces the repeat ticks while an arrow is held. It is interrupted
     * on release or on the next press.
     */
    Thread thMoveLeftTop = null;
    /**
     * Built in a field initializer, so it binds to the thread that creates the activity. Tick
     * messages from thMoveLeftTop therefore call run() on that thread, which is the one that may
     * touch dragView. The message code is ignored.
     */
    Handler handlerRun = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            run();
            return true;
        }
    });

    /**
     * Template from the last successful model or edit result. btnTransform does nothing while this
     * is null.
     */
    TempModel curTemp = null;
    /**
     * True from a G00 send until the matching completion ends the move, or until ComChange
     * arrives.
     */
    boolean isleftTopPosLastSending = false;

    /**
     * Listener that steps the laser head to the left-top point. Each GcodeCompleted reply, or reset
     * outside test data, rounds the current point, sends it if it differs from the last send, and
     * unregisters itself once they match. It is held in a one-element final array so
     * moveLeftTopRunnable can unregister and re-register the same instance.
     */
    final OnSerialPortEventListener[] receivedprot = new OnSerialPortEventListener[]{new OnSerialPortEventListener() {
        @Override
        public void onEvent(AbsDevice absDevice, SerialPortEventArgs args) {

            // ComChange ends the loop without sending anything and hands every control back to the
            // user.
            if (args.status == SerialPortStauts.ComChange) {
                AppSerialPort.instence().unRegisterEventListener(this);
                isleftTopPosLastSending = false;
                enableButtons(true, true, true);
            } else if ((args.status == SerialPortStauts.reset && !AbsDevice.isTestData)
                    || args.status == SerialPortStauts.GcodeCompleted) {
                // Round the target position down to an even millimetre value
                PointMM curPoint = new PointMM((int) drawObjectLeftTopPoint.getPosTypePoint().x / 2 * 2,
                        (int) drawObjectLeftTopPoint.getPosTypePoint().y / 2 * 2);
                // Worked example of the rounding: x = 13.7 casts to 13, integer division by 2
                // gives 6, times 2 gives 12. A negative x of -3.5 gives -3, then -1, then -2,
                // because the cast truncates toward zero. The loop ends only when the rounded
                // current point equals the last one sent, so further dragging while a move runs
                // keeps extending the sequence.
                if (leftTopPosLastSend != null && leftTopPosLastSend.equals(curPoint)) {
                    LogHelper.d("mhjgdkdatar", "changepos" + "  " + "over");
                    enableButtons(true, true, true);
                    AppSerialPort.instence().unRegisterEventListener(this);
                    leftTopPosLastSend = null;
                    isleftTopPosLastSending = false;
                } else {
                    leftTopPosLastSend = curPoint.clone();
                    // The G00 and M300 lines go out together. The next GcodeCompleted calls this
                    // listener again, so the head follows the start point one send at a time.
                    AppSerialPort.instence().send(new String[]{"G00 X" + curPoint.x + " Y" + curPoint.y,
                            "M300"});
                    LogHelper.d("mhjgdkdatar", "changepos" + "  " + "send code:" + "G00 X" + curPoint.x + " Y" + curPoint.y);
                    isleftTopPosLastSending = true;
                }
            }
        }
    }};

    /**
     * Keeps the screen on during carving and loads a digit font for the count and intensity
     * displays. The ivConnect icon may be absent from the layout, hence the null check. Its
     * enabled state follows whether the port is open.
     */
    @Override
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (PublicInfo.isPad()) {
            dragView.setForeBackground(BaseApplication.getInstance().getResources().getDrawable(R.drawable.pad_img_draw_bg));
        }
        Typeface t = Typeface.createFromAsset(getAssets(), "font/quartz.ttf");
        tvLimitMsg.setTypeface(t);
        tvJGValue.setTypeface(t);

        isShowBluetoothView = true;
        // The arrow buttons feed onTouch, which starts the repeating steps.
        imgright.setOnTouchListener(this);
        imgleft.setOnTouchListener(this);
        imgup.setOnTouchListener(this);
        imgdown.setOnTouchListener(this);
        MyApplication.checkApkUpdateFirst();
        View view = findViewById(R.id.ivConnect);
        if (view != null) {
            view.setEnabled(AppSerialPort.instence().isOpen());
        }
    }


    @Override
    public void initData() {
        // Factory mode hides the limit counters and shows the test counter instead. In normal mode
        // the factory panel is hidden.
        if (PublicInfo.isFactory()) {
            title = StringUtils.getLangRes(R.string.txtFactoryMode);
            tvLimitMsg.setVisibility(View.GONE);
            tvLimitTitle.setVisibility(View.GONE);
            showFactoryInfo();
        } else {
            layFactory.setVisibility(View.GONE);
        }
        tvTitle.setText(title);
        drawObjectGcode = new DrawObjectGcode();
        drawObjectLeftTopPoint = new DrawObjectLeftTopPoint();
        drawObjectMarker = new DrawObjectMarker();
        dragView.getItems().add(drawObjectGcode);
        dragView.getItems().add(drawObjectLeftTopPoint);
        dragView.getItems().add(drawObjectMarker);
        dragView.reDraw();
        // One-element array, so the anonymous listener below can change the flag.
        final boolean[] isDrawViewMove = {false};
        dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // With the port closed, touches are not tracked, so no send is queued. Returning
                // false at each exit still lets dragView handle the touch itself.
                if (!AppSerialPort.instence().isOpen()) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    isDrawViewMove[0] = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a gesture that contained a MOVE sends the new point on UP; a plain tap
                    // sends nothing.
                    if (isDrawViewMove[0]) {
                        enableButtons(false, false, false);
                        // Removes any delayed send from the arrows first, so only one stepping
                        // sequence starts.
                        hand.remove(moveLeftTopRunnable);
                        hand.run(moveLeftTopRunnable, 0);
                    }
                    isDrawViewMove[0] = false;
                }
                return false;
            }
        });
        spManager = new SerialPortManager();
        // The same object receives both status events and position updates. onEvent tells them
        // apart by status.
        spManager.registerEventListener(this);
        spManager.registerPosListener(this);
        String gcode = getIntent().getStringExtra("gcode");
        // A gcode extra switches to a single-job mode. The download and model buttons are hidden,
        // and curTempName is emptied, so isCountCut is false and the run is not counted.
        if (!StringUtils.isNullOrEmpty(gcode)) {
            tvxiazai.setVisibility(View.GONE);
            tvxinghao.setVisibility(View.GONE);
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtCorrecting));
            spManager.curTempName = "";
            drawObjectGcode.load(gcode, getIntent().getStringExtra("name"));
            dragView.refresh();
            spManager.registerEventListener(new OnSerialPortEventListener() {
                @Override
                public void onEvent(AbsDevice absDevice, SerialPortEventArgs args) {
                    // When started with gcode, the first endCut closes the activity with result
                    // 1. The activity's own listener also handles that status.
                    if (args.status == SerialPortStauts.endCut) {
                        spManager.unRegisterEventListener(this);
                        CarvingActivity.this.setResult(1);
                        CarvingActivity.this.finish();
                    }
                }
            });
        }
        // The server check runs here only if the controller has already reset. Otherwise the
        // MachineStartComplete event in onEvent starts it later.
        if (AppSerialPort.isAlreadyReset) {
            getServerLimitState();
        }
        showLimitState();
        showLaserIntensity();
    }

    @OnClick({
            R.id.btnBack, R.id.btnQiang, R.id.btnRuo, R.id.btnZhong,
            R.id.tvxinghao, R.id.tvxiazai, R.id.btnZiDingYi,
            R.id.tvstart, R.id.tvpreview, R.id.tvcanshu,
            R.id.btnTransform, R.id.tvFactoryClear, R.id.tvFactoryTest
    })
    public void onViewClick(View v) {
        isPreview = false;
        switch (v.getId()) {
            case R.id.tvFactoryClear:
                // Locked on the PublicInfo instance because the factory Task also changes
                // factoryCount from a worker thread.
                synchronized (PublicInfo.getInstance()) {
                    PublicInfo.getInstance().factoryCount = 0;
                    PublicInfo.save();
                }
                showFactoryInfo();
                break;
            case R.id.tvFactoryTest:
                isFactoryStart = !isFactoryStart;
                showFactoryInfo();
                // cancel(true) interrupts a Task still running. The toggle flag is also rechecked
                // inside the Task.
                if (factoryTestTask != null) {
                    factoryTestTask.cancel(true);
                }
                if (isFactoryStart) {
                    // The Task body runs off the UI thread. It checks the toggle again, bumps and
                    // saves the counter, refreshes the labels, then posts a tap on tvstart.
                    final Task task = new Task() {
                        @Override
                        protected Object run(Object[] objects) throws Exception {
                            if (!isFactoryStart) {
                                return null;
                            }
                            synchronized (PublicInfo.getInstance()) {
                                PublicInfo.getInstance().factoryCount++;
                                PublicInfo.save();
                            }
                            showFactoryInfo();
                            // The run starts on the UI thread, as a tap on tvstart does.
                            hand.run(new Hand.Runnable() {
                                @Override
                                public void run(Hand hand, Object data) {
                                    onViewClick(tvstart);
                                }
                            });
                            return null;
                        }
                    };
                    // While a run is pending (date set), no second listener is registered. The
                    // listener from the earlier start keeps the loop going.
                    if (lastFactoryTestDate == null) {
                        AppSerialPort.instence().registerEventListener(new OnSerialPortEventListener() {
                            @Override
                            public void onEvent(AbsDevice absDevice, SerialPortEventArgs args) {
                                // After each GcodeCompleted the next run waits factoryIntervalSecond
                                // seconds. isFactoryStart is checked before and after the wait, so
                                // stopping also unregisters the listener.
                                if (args.status == SerialPortStauts.GcodeCompleted) {
                                    lastFactoryTestDate = null;
                                    if (!isFactoryStart) {
                                        AppSerialPort.instence().unRegisterEventListener(this);
                                        return;
                                    }
                                    final OnSerialPortEventListener listener = this;
                                    Task.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The pause between runs is factoryIntervalSecond ×
                                                // 1000 ms, for example 5 s gives 5000 ms. An
                                                // interrupt only ends the sleep early. The toggle
                                                // check after it decides whether to continue.
                                                Thread.sleep(PublicInfo.getInstance().factoryIntervalSecond * 1000);
                                            } catch (InterruptedException e) {
                                            }
                                            if (!isFactoryStart) {
                                                AppSerialPort.instence().unRegisterEventListener(listener);
                                                return;
                                            }
                                            lastFactoryTestDate = new Date(System.currentTimeMillis());
                                            factoryTestTask = Task.run(task);
                                        }
                                    });

                                } else if (args.status == SerialPortStauts.ComClose || args.status == SerialPortStauts.error) {
                                    // ComClose or error ends the continuous test and resets the
                                    // toggle.
                                    lastFactoryTestDate = null;
                                    AppSerialPort.instence().unRegisterEventListener(this);
                                    isFactoryStart = false;
                                    showFactoryInfo();

                                }
                            }
                        });
                        // The first run starts at once. Later runs are chained from GcodeCompleted
                        // by the listener above.
                        factoryTestTask = Task.run(task);
                        lastFactoryTestDate = new Date(System.currentTimeMillis());
                    }
                }
                break;
            case R.id.btnTransform: {
                if (curTemp == null) {
                    return;
                }
                Intent intent = new Intent(this, EditTempActivity.class);
                intent.putExtra("tempinfo", curTemp);

                // Request code 4. onActivityResult reloads the template only when the result is 1.
                startActivityForResult(intent, 4);
            }
            break;
            case R.id.btnQiang:
            case R.id.btnZhong:
            case R.id.btnRuo:
            case R.id.btnZiDingYi: {
                // The button text with spaces removed is used only to fill the progress and
                // success messages.
                final String name = ("" + ((TextImageButton) v).getText()).replace(" ", "");
                // Each intensity button maps to the char stored in params.laserIntensityType.
                // showLaserIntensity matches the same four chars to select a button.
                char t = '高';
                switch (v.getId()) {
                    case R.id.btnQiang:
                        t = '高';
                        break;
                    case R.id.btnRuo:
                        t = '低';
                        break;
                    case R.id.btnZhong:
                        t = '中';
                        break;
                    case R.id.btnZiDingYi:
                        t = '自';
                        break;
                }
                // Everything stays locked until the callback reports SendState.end. Both success
                // and failure unlock at that point, and intermediate states leave the lock in
                // place.
                enableButtons(false, false, false);
                MyApplication.showProgressDialog(this,
                        StringUtils.getLangRes(R.string.txtWaitSettingUpLaserFormat, new String[]{name}));
                CutSetDialog.setLaserIntensityType(t, new CutSetDialog.OnSendStateChangeListenter() {
                    @Override
                    public void onSendStateChange(final boolean isSuccess, final SendState sendState) {
                        // Callbacks are passed through hand before they touch views or the
                        // progress dialog.
                        hand.run(new Hand.Runnable() {
                            @Override
                            public void run(Hand hand, Object data) {
                                if (sendState == SendState.end) {
                                    if (isSuccess) {
                                        MyApplication.closeProgressDialog(CarvingActivity.this);
                                        enableButtons(true, true, true);
                                        MyApplication.showMessage(StringUtils.getLangRes(R.string.txtSettingUpLaserSuccessFormat, new String[]{name}));
                                        showLaserIntensity();
                                    } else {
                                        MyApplication.closeProgressDialog(CarvingActivity.this);
                                        enableButtons(true, true, true);
                                    }
                                }
                            }
                        });
                    }
                });
            }
            break;
            case R.id.tvcanshu:
                // The current position type goes to CutSetActivity. Request code 3 is handled in
                // onActivityResult.
                int curPosTypeValue = drawObjectLeftTopPoint.getCurPosTypeValue();
                Intent intent = new Intent(this, CutSetActivity.class);
                intent.putExtra("posType", curPosTypeValue);
                startActivityForResult(intent, 3);
                // The listener is installed through a static setter after the activity is started.
                // On each state, moves and runs are enabled only at SendState.end, and the other
                // controls always are.
                CutSetActivity.setOnSendStateChangeListenter(new CutSetActivity.OnSendStateChangeListenter() {
                    @Override
                    public void onSendStateChange(final boolean isSuccess, final SendState state) {
                        hand.run(new Hand.Runnable<SendState>() {
                            @Override
                            public void run(Hand hand, SendState data) {
                                if (isSuccess) {
                                    showLaserIntensity();
                                    dragView.reDraw();
                                }
                                enableButtons(data == SendState.end, data == SendState.end, true);
                            }
                        }, state);
                    }
                });
                break;
            case R.id.tvpreview:
                // No break here, so preview continues into the start branch with isPreview set.
                isPreview = true;
            case R.id.tvstart:
                // The tap is rejected before any lock when the port is closed.
                if (!AppSerialPort.instence().isOpen()) {
                    tvInfo.setText(StringUtils.getLangRes(R.string.txtMustConnected));
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtMustConnected));
                    return;
                }
                enableButtons(false, false, false);
                try {
                    // An invalid parameter set aborts the run. Its message is shown and the
                    // controls are unlocked again.
                    PublicInfo.getInstance().params.verifCurParams();
                } catch (Exception e) {
                    MyApplication.showMessage(e.getMessage());
                    enableButtons(true, true, true);
                    return;
                }
                List<String> gcodes = drawObjectGcode.toGcode();
                // A final copy is needed for the anonymous filter. Blank lines are dropped in both
                // modes.
                final boolean finalIsPreview = isPreview;
                // Preview runs without the laser on/off commands
                gcodes = Linq.load(gcodes).where(new WhereFun<String>() {
                    @Override
                    protected boolean isMatch(String s) {
                        if (finalIsPreview && (s.startsWith("M03") || s.startsWith("M05")))
                            return false;
                        return !StringUtils.isNullOrEmpty(s);
                    }
                }).toList();
                // An empty program sends nothing and unlocks at once.
                if (gcodes.size() > 0) {
                    // Only real runs of a named template outside factory mode are counted. The use
                    // is recorded before streaming starts, not when the run completes.
                    if (!finalIsPreview && isCountCut()) {
                        LimitManager.cutUse();
                        showLimitState();
                        showLimitMinMsg();
                    }
                    // Controls stay locked after this. onEvent unlocks them on endCut or error.
                    spManager.startStreaming(gcodes, null);
                    tvInfo.setText(StringUtils.getLangRes(R.string.txtCarving));
                    pgbInfo.setVisibility(View.VISIBLE);
                } else {
                    enableButtons(true, true, true);
                }

                break;
            case R.id.tvxiazai:
                // Request code 1 reaches the default case in onActivityResult and changes nothing
                // there.
                startActivityForResult(new Intent(this, DownLoadModelActivity.class), 1);
                break;
            case R.id.tvxinghao:
                startActivityForResult(new Intent(this, ModelGroupActivity.class), 0);
                break;
            case R.id.btnBack: {
                // Back is refused while the other controls are locked, which is the same rule
                // onBackPressed applies. Otherwise result 1 returns the setup fragment layout to
                // the caller.
                if (isAllControlLock) {
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtCarvingUnableBack));
                    return;
                }
                intent = new Intent();
                intent.putExtra("fragment", R.layout.fragment_setup);
                setResult(1, intent);
                finish();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Besides selecting a button, this writes params.laserIntensity from the preset that matches
     * the stored type char. An unknown char selects nothing and leaves laserIntensity as it was,
     * and the display then shows that value.
     */
    public void showLaserIntensity() {
        btnQiang.setSelected(false);
        btnZhong.setSelected(false);
        btnRuo.setSelected(false);
        btnZiDingYi.setSelected(false);
        char laserIntensityType = PublicInfo.getInstance().params.laserIntensityType;
        View selectView = null;
        if (laserIntensityType == '高') {
            selectView = btnQiang;
            PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityBig;
        } else if (laserIntensityType == '中') {
            selectView = btnZhong;
            PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityMedium;
        } else if (laserIntensityType == '低') {
            selectView = btnRuo;
            PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensitySmall;
        } else if (laserIntensityType == '自') {
            selectView = btnZiDingYi;
            PublicInfo.getInstance().params.laserIntensity = PublicInfo.getInstance().params.laserIntensityCustom;
        }
        tvJGValue.setText("" + PublicInfo.getInstance().params.laserIntensity);
        if (selectView != null) {
            selectView.setSelected(true);
        }
    }

    /**
     * True only for a real run (not a preview) outside factory mode with a named template loaded.
     * Single-job gcode mode clears the name, so it never counts.
     */
    private boolean isCountCut() {
        return !isPreview && !PublicInfo.isFactory() && !StringUtils.isNullOrEmpty(spManager.curTempName);
    }

    public void showLimitMinMsg() {
        long limitCount = LimitManager.getInstance().getLimitCount();
        int isZero = limitCount < 50 ? -1 : (limitCount == 50 ? 0 : 1);
    }

    /**
     * Passed through hand because the factory Task calls it from a worker thread.
     */
    @SuppressLint("SetTextI18n")
    private void showFactoryInfo() {
        hand.run(new Hand.Runnable() {
            @Override
            public void run(Hand hand, Object data) {
                tvFactoryCount.setText(StringUtils.getLangRes(R.string.txtCountFormat, new String[]{"" + PublicInfo.getInstance().factoryCount}));
                tvFactoryTest.setText(StringUtils.getLangRes(!isFactoryStart ? R.string.txtContinuityTest : R.string.txtStop));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isAllControlLock) {
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtCarvingUnableBack));
            return;
        }
        super.onBackPressed();
    }

    /**
     * movex and movey are reset on every tick, so each call moves by exactly one step rather than
     * an accumulated sum. For imgleft the call is moveLeftTop(-2, 0). imgup uses a negative y, and
     * imgdown a positive one.
     */
    private void run() {
        movex = 0;
        movey = 0;
        switch (moveviewid) {
            case R.id.imgdown:
                movey += movelefttopMM;
                break;
            case R.id.imgleft:
                movex -= movelefttopMM;
                break;
            case R.id.imgright:
                movex += movelefttopMM;
                break;
            case R.id.imgup:
                movey -= movelefttopMM;
                break;
        }
        dragView.moveLeftTop(movex, movey);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request 4 with result 1 deliberately falls into case 0, so an edited template reloads
        // exactly like a newly chosen one. Any other request 4 result breaks out without
        // reloading.
        switch (requestCode) {
            case 4:
                if (resultCode != 1) {
                    break;
                }
            case 0:
                if (resultCode == 1) {
                    // The old pattern and name are cleared first, so if no template comes back,
                    // nothing stays loaded.
                    drawObjectGcode.load("", "");
                    spManager.curTempName = "";
                    if (PublicInfo.isFactory()) {
                        title = StringUtils.getLangRes(R.string.txtFactoryMode1);
                    }
                    tvTitle.setText(title);
                    TempModel temp = (TempModel) data.getSerializableExtra("tempinfo");
                    if (temp != null) {
                        curTemp = temp;
                        if (temp != null) {
                            drawObjectGcode.load(temp.getGCode(), temp.getName(), temp.Transform);

                            // The start point is handled for the new pattern before the work-area
                            // check below may move it again.
                            changePosType(drawObjectLeftTopPoint.getCurPosTypeValue() == 2);
                            spManager.curTempName = temp.getName();
                            tvTitle.setText(title + temp.getName());
                            RectMM destRect = drawObjectGcode.getAbsoluteRect();
                            // Shift the start point back so the pattern fits inside the work area
                            if (destRect.right >= PublicInfo.getInstance().getWorkAreaRect().right ||
                                    destRect.bottom >= PublicInfo.getInstance().getWorkAreaRect().bottom) {
                                // point refers to the stored leftTopPoint object itself, so the
                                // subtractions and clamps change it directly.
                                PointMM point = PublicInfo.getInstance().leftTopPoint;
                                if (destRect.right >= PublicInfo.getInstance().getWorkAreaRect().right) {
                                    point.x -= (destRect.right - PublicInfo.getInstance().getWorkAreaRect().right);
                                }
                                if (destRect.bottom >= PublicInfo.getInstance().getWorkAreaRect().bottom) {
                                    point.y -= (destRect.bottom - PublicInfo.getInstance().getWorkAreaRect().bottom);
                                }
                                if (point.x < 0) {
                                    point.x = 0;
                                }
                                if (point.y < 0) {
                                    point.y = 0;
                                }
                                PublicInfo.getInstance().leftTopPoint.set(point);
                                drawObjectGcode.reDraw();

                                // Called with false so the shifted point is sent as it is, without
                                // re-centring.
                                changePosType(false);
                                MyApplication.showMessage(StringUtils.getLangRes(R.string.txtBeyondWorkArea));
                            }
                        }
                    }
                }
                drawObjectGcode.reDraw();
                break;
            case 3: {
                // Centring happens only when the returned posType is 1 and the start-point object
                // reports type value 2. Other results only redraw and possibly resend.
                if (resultCode == 1) {
                    if (data == null) {
                        return;
                    }
                    changePosType(data.getIntExtra("posType", 0) == 1
                            && drawObjectLeftTopPoint.getCurPosTypeValue() == 2);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * When isCenterToLeftTop is true, the start point becomes x = (work width − pattern width) / 2
     * − leftTopMargin.x, y = 0. For example, 400 mm width, 100 mm pattern and 10 mm margin give
     * (300 / 2) − 10 = 140. The point is sent only when grblState is 0 or -1; in other states it
     * is just redrawn.
     */
    private void changePosType(boolean isCenterToLeftTop) {
        drawObjectLeftTopPoint.reDraw();
        dragView.refresh();
        tvInfo.setText("");
        if (isCenterToLeftTop) {
            RectMM gRect = drawObjectGcode.getRect();
            PublicInfo.getInstance().leftTopPoint = new PointMM((PublicInfo.getInstance().workAreaRect.width() - gRect.width()) / 2
                    - PublicInfo.getInstance().leftTopMargin.x
                    , 0);
            MyApplication.showMessage(StringUtils.getLangRes(R.string.txtCenterPointAlignedLaserPoint));
            tvInfo.setText(StringUtils.getLangRes(R.string.txtCenterPointAlignedLaserPoint));
        }
        if (AppSerialPort.instence().grblState == 0 ||
                AppSerialPort.instence().grblState == -1) {
            hand.run(moveLeftTopRunnable, 0);
        }
    }

    /**
     * Arrow buttons: pressing makes one step at once and then one every 100 ms. Releasing (or a
     * cancelled touch) stops the steps and sends the final position after movelefttopWaitTime.
     * Returns false so the button still receives the event itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removes a pending delayed send, so a quick re-press doesn't send a point in the
                // middle of a move.
                hand.remove(moveLeftTopRunnable);
                // A second arrow pressed while one is held takes over from it.
                if (thMoveLeftTop != null) {
                    thMoveLeftTop.interrupt();
                }
                moveviewid = v.getId();
                // Keep moving while the arrow button is held down
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        while (!Thread.currentThread().isInterrupted()) {
                            try {
                                // The sleep comes first, so the first repeat arrives 100 ms after
                                // the immediate step. An interrupt during the sleep ends the loop.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                break;
                            }
                            handlerRun.sendEmptyMessage(1);
                        }
                    }
                };
                // This calls the activity's private run(), not the local Runnable. Java keeps
                // method names and variable names apart.
                run();
                thMoveLeftTop = new Thread(run);
                thMoveLeftTop.start();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release without an earlier press does nothing.
                if (thMoveLeftTop == null) {
                    break;
                }
                // A tick still queued in handlerRun now finds id 0 and moves by zero.
                moveviewid = 0;
                thMoveLeftTop.interrupt();
                // Only the arrows and dragging are re-enabled until the delayed send locks them
                // again.
                enableButtons(true, false, false);
                hand.run(moveLeftTopRunnable, movelefttopWaitTime);
                break;
        }
        return false;
    }

    @Override
    public int intiLayout() {
        // Layout resource supplied to BaseActivity.
        return R.layout.activity_carving;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding follows super.onCreate, so the @BindView fields are filled only after it.
        ButterKnife.bind(this);
    }

    Hand.Runnable moveLeftTopRunnable = new Hand.Runnable() {
        @Override
        public void run(Hand hand, Object data) {
            if (!AppSerialPort.instence().isOpen()) {
                return;
            }
            enableButtons(false, false, true);
            // Unregistering first keeps the listener from being registered twice when moves
            // overlap.
            AppSerialPort.instence().unRegisterEventListener(receivedprot[0]);
            AppSerialPort.instence().registerEventListener(receivedprot[0]);
            // A synthetic GcodeCompleted sends the first step right away, without waiting for the
            // device. The null device is never read by the listener.
            receivedprot[0].onEvent(null, new SerialPortEventArgs(0, SerialPortStauts.GcodeCompleted));
        }
    };

    /**
     * Three groups: isenable covers the arrows and dragView's left-top edit mode; isRunEnable
     * covers preview, start, parameters and intensity; isOtherEnable covers download, model and
     * back, and also sets isAllControlLock. The changes are applied inside a hand runnable.
     */
    private void enableButtons(final boolean isenable, final boolean isRunEnable, final boolean isOtherEnable) {
        hand.run(new Hand.Runnable() {
            @Override
            public void run(Hand hand, Object data) {

                dragView.setEditModel(isenable ? DragView.EditModel.leftTop : DragView.EditModel.none);

                imgdown.setEnabled(isenable);
                imgup.setEnabled(isenable);
                imgright.setEnabled(isenable);
                imgleft.setEnabled(isenable);
                tvpreview.setEnabled(isRunEnable);
                tvstart.setEnabled(isRunEnable);
                tvcanshu.setEnabled(isRunEnable);
                btnQiang.setEnabled(isRunEnable);
                btnZhong.setEnabled(isRunEnable);
                btnRuo.setEnabled(isRunEnable);
                btnZiDingYi.setEnabled(isRunEnable);

                tvxiazai.setEnabled(isOtherEnable);
                tvxinghao.setEnabled(isOtherEnable);
                btnBack.setEnabled(isOtherEnable);
                isAllControlLock = !isOtherEnable;
            }
        });
    }

    /**
     * Read by btnBack and onBackPressed to refuse leaving during a run or a move.
     */
    boolean isAllControlLock = false;
    Hand hand = new Hand();
    /**
     * Prefix for tvTitle. The template name is appended to it when one loads.
     */
    String title = "";

    /**
     * Sends $193= with "0" when the limit is off, or with pass when it is on. Each reply counts as
     * done only if it reads "ok" after CR and LF are stripped. After all replies,
     * AppSerialPort.isLimit is updated and the server is asked again, which ends the loop once the
     * server value matches.
     */
    private void changeLimitInfo(final boolean isLimit, final String pass) {
        MyApplication.showProgressDialog(CarvingActivity.this,
                StringUtils.getLangRes(R.string.txtMachineInitializing));
        enableButtons(false, false, false);
        AppSerialPort.instence().requestSendWaitOne(
                new String[]{"$193=" + (!isLimit ? "0" : pass) + "\n"},
                new AppSerialPort.OnRequestSendWaitOneListener() {
                    @Override
                    public boolean oneFinishOnCallBack(ReceivedData data) {
                        return (data.getData() + "")
                                .replace("\r", "").replace("\n", "").equals("ok");
                    }

                    @Override
                    public void allFinishCallBack() {
                        hand.run(new Hand.Runnable() {
                            @Override
                            public void run(Hand hand, Object data) {
                                AppSerialPort.isLimit = isLimit;
                                getServerLimitState();
                                MyApplication.closeProgressDialog(CarvingActivity.this);

                            }
                        });
                    }
                });
    }

    private void showLimitState() {
        // With the port closed, a centred welcome title replaces the count. layLimitMsg then
        // follows tvLimitMsg's visibility.
        if (!AppSerialPort.instence().isOpen()) {
            tvLimitTitle.setText(StringUtils.getLangRes(R.string.txtWelcome));
            tvLimitTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tvLimitMsg.setVisibility(View.GONE);
        } else {
            tvLimitTitle.setText(StringUtils.getLangRes(R.string.txtTotalTimes1));
            tvLimitTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvLimitMsg.setText(LimitManager.getInstance().getTotCount() + "");
            tvLimitMsg.setVisibility(View.VISIBLE);
        }
        layLimitMsg.setVisibility(tvLimitMsg.getVisibility());
    }

    private void getServerLimitState() {
        final String cpuid = AppSerialPort.cpuid;
        // Query string: cpuid, the count of uses not yet uploaded, and a request number from
        // Extends.requestNo.
        OkUtil.request("/api/DeviceLimit/GetLimitWithNoUploadCount?cpuid=" + cpuid + "&noUploadCount=" +
                LimitManager.getInstance().getNoUploadCount() + "&id=" + Extends.requestNo(), false, null, new JsonCallback<DeviceLimitModel>() {
            @Override
            public void onSuccess(Response<DeviceLimitModel> response) {
                hand.run(new Hand.Runnable() {
                    @Override
                    public void run(Hand data, Object object) {
                        showLimitState();
                        // A body is stored through LimitManager.setUploadServer and the machine
                        // parameters are applied. A null body takes the limitError path.
                        if (response.body() != null) {
                            LimitManager.setUploadServer(cpuid, response.body().LimitCount,
                                    response.body().Model, response.body().Params, response.body().DealerID,
                                    response.body().DealerName, response.body().DealerTel,
                                    response.body().DeviceDate, response.body().TotCount);
                            showLimitState();
                            MachineParams.applyMachineParams();
                            dragView.reDraw();
                        } else {
                            limitError();
                        }
                        // A missing Islimit is treated as false before it is compared with the
                        // controller's current state.
                        if (response.body() != null && response.body().Islimit == null) {
                            response.body().Islimit = false;
                        }
                        // On mismatch the controller is reconfigured and the method returns. The
                        // start point is resent only after the follow-up query agrees.
                        if (response.body() != null
                                && response.body().Islimit != AppSerialPort.isLimit) {
                            changeLimitInfo(response.body().Islimit, response.body().OperatorID);
                            return;
                        }
                        changePosType(drawObjectLeftTopPoint.getCurPosTypeValue() == 2);
                    }
                });
            }

            @Override
            public void onError(String json, ErrorInfo errorInfo) {
                // A network failure is fatal only when the device is limited. Otherwise the screen
                // carries on and resends the start point.
                if (AppSerialPort.isLimit) {
                    limitError();
                } else {
                    changePosType(drawObjectLeftTopPoint.getCurPosTypeValue() == 2);
                }

            }

            // When LimitManager reports a server check is needed outside factory mode, all
            // controls stay locked and a confirm dialog retries the request on OK. Otherwise the
            // screen carries on offline.
            public void limitError() {
                MachineParams.applyMachineParams();
                dragView.reDraw();
                if (LimitManager.getInstance().isNeedRequestServer() && !PublicInfo.isFactory()) {
                    enableButtons(false, false, false);
                    tvLimitTitle.setText(StringUtils.getLangRes(R.string.txtFail));
                    MyApplication.confirm(StringUtils.getLangRes(R.string.txtNetworkException),
                            StringUtils.getLangRes(R.string.txtCheckWiFiAndFlowOn),
                            new BaseApplication.AbsConfirmDialogInitListener() {
                                @Override
                                public void onOkClick(DialogInterface dialog, int which) {
                                    getServerLimitState();
                                }
                            });
                } else {
                    changePosType(drawObjectLeftTopPoint.getCurPosTypeValue() == 2);
                    showLimitState();
                }
            }
        });
    }

    @Override
    public void onEvent(AbsDevice absDevice, SerialPortEventArgs serialPortEventArgs) {
        // The whole handling runs inside a hand runnable. args is the same object as
        // serialPortEventArgs.
        hand.run(new Hand.Runnable<SerialPortEventArgs>() {
            @Override
            public void run(Hand hand, SerialPortEventArgs args) {
                // Position updates only move the head marker, then return before the status checks
                // below.
                if (args.status == SerialPortStauts.posPositionChange) {
                    AppSerialPort.PosEventArgs posArgs = (AppSerialPort.PosEventArgs) serialPortEventArgs.tag;
                    if (posArgs != null && posArgs.posWorld != null) {
                        drawObjectMarker.setPoint(posArgs.posWorld);
                        dragView.refresh();
                    }
                    return;
                } else if (args.status == SerialPortStauts.AutoFindCom) {
                    // AutoFindCom locks moves and runs but keeps the other controls usable.
                    enableButtons(false, false, true);
                    pgbInfo.setVisibility(View.GONE);
                    tvInfo.setText("");
                } else if (args.status == SerialPortStauts.ComClose || args.status == SerialPortStauts.ComInit ||
                        args.status == SerialPortStauts.ComOpen) {
                    pgbInfo.setVisibility(View.GONE);
                    tvInfo.setText("");
                    // Clearing the last sent point makes the next move send even if the target did
                    // not change.
                    leftTopPosLastSend = null;
                    // ComInit enables the connect icon and ComClose disables it. ComOpen only
                    // clears progress and the last sent point.
                    if (args.status == SerialPortStauts.ComInit) {
                        View view = findViewById(R.id.ivConnect);
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    } else if (args.status == SerialPortStauts.ComClose) {
                        View view = findViewById(R.id.ivConnect);
                        if (view != null) {
                            view.setEnabled(false);
                        }
                    }
                }
                if (args.status == SerialPortStauts.reset) {
                    pgbInfo.setVisibility(View.GONE);
                }

                // Startup locks everything and shows the current intensity value.
                if (args.status == SerialPortStauts.MachineStart) {
                    tvJGValue.setText(PublicInfo.getInstance().params.laserIntensity + "");
                    pgbInfo.setVisibility(View.GONE);
                    tvInfo.setText("");
                    enableButtons(false, false, false);
                }
                if (args.status == SerialPortStauts.MachineStartComplete) {
                    pgbInfo.setVisibility(View.GONE);
                    tvInfo.setText("");
                    enableButtons(false, false, false);
                    // A loaded template that DataBackManager does not list among the limit
                    // templates is unloaded. The server check then runs, and it ends in
                    // changePosType, which resends the start point.
                    if (!StringUtils.isNullOrEmpty(spManager.curTempName) && !DataBackManager.hasTempWithLimitTemp(spManager.curTempName)) {
                        if (PublicInfo.isFactory()) {
                            title = StringUtils.getLangRes(R.string.txtFactoryMode1);
                        }
                        tvTitle.setText(title);
                        spManager.curTempName = "";
                        drawObjectGcode.load("", "");
                        dragView.refresh();
                    }
                    LogHelper.d("mhjgdkdatar", "changepos");
                    getServerLimitState();
                }
                // An error unlocks everything and puts args.message into the status text.
                if (args.status == SerialPortStauts.error) {
                    enableButtons(true, true, true);
                    MyApplication.showMessage("Error");
                    tvInfo.setText(StringUtils.getLangRes(R.string.txtErrorFormat, new String[]{args.message}));
                    pgbInfo.setVisibility(View.GONE);
                }
                // A finished run unlocks everything. In single-job gcode mode, the extra listener
                // from initData also closes the screen.
                if (args.status == SerialPortStauts.endCut) {
                    enableButtons(true, true, true);
                    tvInfo.setText(StringUtils.getLangRes(R.string.txtCarvingFinish));
                    MyApplication.showMessage(StringUtils.getLangRes(R.string.txtCarvingFinish));
                    pgbInfo.setVisibility(View.GONE);
                    if (isCountCut()) {
                        showLimitMinMsg();
                    }
                }

            }
        }, serialPortEventArgs);
    }

    @Override
    protected void onDestroy() {
        // Both registrations are removed and the port manager is closed. The factory flag is
        // cleared, so a sleeping factory Task or listener stops at its next check.
        if (spManager != null) {
            spManager.unRegisterEventListener(this);
            spManager.unRegisterPosListener(this);
            spManager.close();
        }
        isFactoryStart = false;
        super.onDestroy();
    }
}
