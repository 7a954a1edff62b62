/*
 * Toggles the connected device in and out of a focus mode with a single button. Each press checks
 * that the serial port is open, disables the button and builds a Focusing pack with no payload.
 * Depending on isFocusing, the pack is sent as Focusing or Focused from a background task after a
 * 500 ms pause, and the reply check and view updates run inside a hand.run callback. isFocusing
 * flips only when pack.ReInfo carries the command that was sent, and the button is re-enabled
 * after each reply check or after a CodeException.
 */
package com.mh.jgdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.IPack;
import com.mh.utils.bluetooth.PackCommand;
import com.mh.utils.bluetooth.pack.CodeException;
import com.mh.utils.bluetooth.pack.PackBase;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.Task;
import com.mh.utils.widget.Hand;
import com.mh.utils.widget.TextImageButton;

public class FocusActivity extends BaseActivity {

    @BindView(R.id.btnOk)
    TextImageButton btnOk;
    @BindView(R.id.tvFocusingMsg)
    TextView tvFocusingMsg;

    @Override
    public int intiLayout() {
        return R.layout.activity_focus;
    }


    /**
     * View changes after a send are made only through callbacks passed to hand.run, never directly
     * in the background task.
     */
    Hand hand = new Hand();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btnOk)
    public void onViewClick(View view) {
        if (view.getId() == R.id.btnOk) {
            // Checked before the button is disabled, so the no-connection case leaves the button
            // usable.
            if (!AppSerialPort.instence().isOpen()) {
                MyApplication.showMessage(StringUtils.getLangRes(R.string.txtMustConnected));
                return;
            }
            btnOk.setEnabled(false);
            tvFocusingMsg.setText("");
            try {
                // A CodeException from creating the pack is caught at the end of this block, which
                // clears the label and re-enables the button.
                final IPack pack = PackBase.CreateInstance(PackCommand.Focusing);
                // A single-part message: index 1 of a count of 1 with an empty payload; only
                // Command differs between entering and leaving.
                pack.Data = new byte[0];
                pack.Command = PackCommand.Focusing;
                pack.Index = 1;
                pack.PackCount = 1;
                // isFocusing starts false, so the first press always tries to enter focus mode.
                if (!isFocusing) {
                    // enter focus mode
                    pack.Command = PackCommand.Focusing;
                    // If the port is closed at this point, the failure message is shown without
                    // sending anything.
                    if (AppSerialPort.instence().isOpen()) {
                        Task.run(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Half-second pause before writing; an interruption is ignored
                                    // and the write still happens.
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                }
                                // ReInfo is inspected only after this write has returned.
                                AppSerialPort.instence().serial.write(pack);
                                hand.run(new Hand.Runnable() {
                                    @Override
                                    public void run(Hand hand, Object oMsg) {
                                        // Success requires a reply carrying the same command; a
                                        // null ReInfo or any other command counts as failure and
                                        // leaves the mode unchanged.
                                        if (pack.ReInfo != null && pack.ReInfo.Command == pack.Command) {
                                            isFocusing = true;
                                            btnOk.setText(StringUtils.getLangRes(R.string.txtExitFocusMode));
                                            tvFocusingMsg.setText(StringUtils.getLangRes(R.string.txtEnterFocusModelSuccess));
                                        } else {
                                            tvFocusingMsg.setText(StringUtils.getLangRes(R.string.txtEnterFocusModeFail));
                                        }
                                        btnOk.setEnabled(true);
                                    }
                                });
                            }
                        });

                    } else {
                        hand.run(new Hand.Runnable() {
                            @Override
                            public void run(Hand hand, Object oMsg) {
                                tvFocusingMsg.setText(StringUtils.getLangRes(R.string.txtEnterFocusModeFail));
                                btnOk.setEnabled(true);
                            }
                        });
                    }
                } else {
                    // exit focus mode
                    pack.Command = PackCommand.Focused;
                    // The exit path sends without a second open check and uses Focused as the
                    // command.
                    Task.run(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            AppSerialPort.instence().serial.write(pack);
                            hand.run(new Hand.Runnable() {
                                @Override
                                public void run(Hand hand, Object oMsg) {
                                    if (pack.ReInfo != null && pack.ReInfo.Command == pack.Command) {
                                        isFocusing = false;
                                        btnOk.setText(StringUtils.getLangRes(R.string.txtEnterFocusMode));
                                        tvFocusingMsg.setText(StringUtils.getLangRes(R.string.txtExitFocusModeSuccess));
                                    } else {
                                        tvFocusingMsg.setText(StringUtils.getLangRes(R.string.txtExitFocusModeFail));
                                    }
                                    btnOk.setEnabled(true);
                                }
                            });
                        }
                    });


                }


            } catch (CodeException e) {
                // No pack was sent, so only the prior message is cleared and the button restored.
                tvFocusingMsg.setText("");
                btnOk.setEnabled(true);
            }

        }

    }


    @Override
    public void initView() {
        isShowBluetoothView = true;
    }

    /**
     * Last mode the device confirmed; it changes only after a matching reply.
     */
    private boolean isFocusing = false;

    @Override
    public void initData() {

    }
}
