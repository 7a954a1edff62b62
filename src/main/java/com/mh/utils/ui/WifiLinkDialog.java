/*
 * Shows a dialog titled with the network's SSID and joins that network when OK is tapped. onCreate
 * uses the saved flag and the scan capabilities to decide whether the password box and the
 * saved-network note are visible. onClick then either reuses the configuration WifiSupport finds
 * for the SSID or builds a new one from the cipher and the typed text. It hands the configuration
 * to WifiSupport.addNetWork. Both methods read the fields set in the constructor, and a click
 * needs the views that onCreate found.
 */
package com.mh.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mh.utils.R;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.WifiSupport;

/**
 * Joins one network. A saved network is joined with its saved configuration, an open one as it
 * is; a secured one that is not saved asks its password first and refuses an empty one.
 */
public class WifiLinkDialog extends Dialog implements View.OnClickListener {

    /**
     * Bare SSID as a scan reports it; WifiSupport adds the quotes when it matches or builds a
     * configuration.
     */
    private String ssid;
    /**
     * Scan capabilities string; only the cipher that getWifiCipher reads from it is used.
     */
    private String capabilities;
    private boolean isSaved;
    private EditText edWifiPassword;

    public WifiLinkDialog(Context context, String ssid, String capabilities, boolean isSaved) {
        super(context);
        this.ssid = ssid;
        this.capabilities = capabilities;
        this.isSaved = isSaved;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ssid);
        setContentView(R.layout.dialog_wifi_link);
        edWifiPassword = findViewById(R.id.edWifiPassword);
        // The box is needed only for a network that is not saved and is secured; a null
        // capabilities string counts as open, so the box is hidden.
        boolean needPassword = !isSaved
                && WifiSupport.getWifiCipher(capabilities) != WifiSupport.WifiCipherType.WIFICIPHER_NOPASS;
        edWifiPassword.setVisibility(needPassword ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvWifiSaved).setVisibility(isSaved ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            // isExsits returns null when no configuration matches, and the code then builds a new
            // one just as for an unsaved network.
            WifiConfiguration config = isSaved ? WifiSupport.isExsits(ssid, getContext()) : null;
            if (config == null) {
                WifiSupport.WifiCipherType type = WifiSupport.getWifiCipher(capabilities);
                String pwd = edWifiPassword.getText().toString();
                if (type != WifiSupport.WifiCipherType.WIFICIPHER_NOPASS && TextUtils.isEmpty(pwd)) {
                    // The dialog stays open for the password.
                    BaseApplication.showMessage(StringUtils.getLangRes(getContext(), R.string.txtWifiPasswordEmpty));
                    return;
                }
                config = WifiSupport.createWifiConfig(ssid, pwd, type);
            }
            // A found configuration already has a network id and is only enabled; a new one still
            // has -1 and is added first.
            WifiSupport.addNetWork(config, getContext());
        }
        // Cancel, and OK after a connection attempt, both close the dialog; only the
        // empty-password return keeps it open.
        dismiss();
    }
}
