/*
 * Shows nearby WLAN networks in a list, lets the user join one by tap or long-press, and keeps the
 * list in step with system WLAN broadcasts. initView checks location permission and WLAN state,
 * then asks for permission, builds the list through initRecycler, or switches WLAN on. The
 * permission callback and the receiver's WLAN-enabled case both lead back to initRecycler.
 * realWifiList is passed to the adapter, rebuilt from scan results by sortScaResult, and reordered
 * by wifiListSet, which moves the joined or joining network to the top with its state. The
 * receiver is registered in onResume and unregistered in onPause, and connectType keeps the last
 * connect state so a fresh scan can reapply it.
 */
package com.mh.utils.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.mh.utils.R;
import com.mh.utils.adapters.WifiListAdapter;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bean.WifiBean;
import com.mh.utils.utils.LogHelper;
import com.mh.utils.utils.WifiSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiManagerActivity extends BaseActivity {

    /**
     * Stays null until initRecycler runs, so the receiver and the list methods check it before
     * notifying.
     */
    private WifiListAdapter adapter;
    private RecyclerView recyWifiList;
    /**
     * Rows behind the list; the click handlers read it by position, so a position always refers to
     * its current order.
     */
    List<WifiBean> realWifiList = new ArrayList<>();
    private WifiBroadcastReceiver wifiReceiver;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Cached result of checkPermission, updated by the permission callback; the WLAN-enabled case
     * of the receiver reads it to choose between building the list and asking again.
     */
    private boolean mHasPermission;
    /**
     * Both location permissions; checkPermission needs every entry granted.
     */
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * Spinner for a connection in progress; a CONNECTING broadcast shows it and CONNECTED or
     * DISCONNECTED hides it.
     */
    ProgressBar pbWifiLoading;
    // 0等待连接，1已连接，2正在连接
    private int connectType = 0;

    @Override
    public int intiLayout() {
        return R.layout.activity_wifi;
    }

    @Override
    public void initView() {
        /**每次切换界面转圈圈*/
        pbWifiLoading = findViewById(R.id.pb_wifi_loading);
        hidingProgressBar();

        // There are three outcomes. With WLAN on and no permission, permission is requested. With
        // WLAN on and permission granted, the list is built. Otherwise WLAN is switched on if it
        // is fully disabled, and the receiver does the same once it reports WLAN on.
        mHasPermission = checkPermission();
        // 先判断是否开启，true？再判断权限？当开启时，进行权限判断
        if (!mHasPermission && WifiSupport.isOpenWifi(this)) {
            requestPermission();
        } else if (mHasPermission && WifiSupport.isOpenWifi(this)) {
            initRecycler();
        }else {
            WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                // Turning WLAN on later delivers WIFI_STATE_ENABLED to the receiver registered in
                // onResume, which builds the list or asks for the permission.
                mWifiManager.setWifiEnabled(true);
            }
        }
    }

    /**
     * Attaches an adapter to realWifiList, fills it from the current scan, and installs the tap
     * and long-press handlers. Each call creates a new adapter and new listeners.
     */
    private void initRecycler() {
        recyWifiList = findViewById(R.id.recy_list_wifi);
        adapter = new WifiListAdapter(this, realWifiList);
        recyWifiList.setLayoutManager(new LinearLayoutManager(this));
        recyWifiList.setAdapter(adapter);
        // 展示
        if (WifiSupport.isOpenWifi(this) && mHasPermission) {
            // The adapter is already attached above, so the notify calls inside sortScaResult
            // reach the view.
            sortScaResult();
        } else {
            BaseApplication.showMessage("WIFI处于关闭状态或权限获取失败22222");
        }
        // 点击 item 展示
        adapter.setOnItemClickListener(new WifiListAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // position indexes realWifiList in its present order, which wifiListSet may have
                // changed since the row was drawn.
                WifiBean wifiBean = realWifiList.get(position);
                WifiInfo wifiInfo = WifiSupport.getConnectedWifiInfo(WifiManagerActivity.this);
                // Rows in the connecting state fall through and the tap does nothing; only
                // not-connected and connected rows go on.
                if (wifiBean.getState().equals("未连接") || wifiBean.getState().equals("已连接")) {
                    String wifiCapabilities = realWifiList.get(position).getCapabilities();
                    // The code treats a null result as no saved configuration for this name.
                    WifiConfiguration savedConfig = WifiSupport.isExsits(wifiBean.getWifiName(), WifiManagerActivity.this);
                    // 如果需要密码且无现有配置
                    if (WifiSupport.getWifiCipher(wifiCapabilities) != WifiSupport.WifiCipherType.WIFICIPHER_NOPASS
                            && savedConfig == null) {
                        // 需要配置信息wifi
                        noConfigurationWifi(position);
                    } else {
                        // 若已连接，则返回;否则连接
                        if (wifiInfo != null && wifiInfo.getSSID().replace("\"", "").equals(wifiBean.getWifiName())) {
                            // getSSID returns the name in double quotes, so quotes are stripped
                            // before comparing; for example "\"Home\"" becomes Home. Tapping the
                            // network already joined does nothing.
                            return;
                        }else {
                            // 如果在已配置 列表里则直接连接，否则创建新wifi配置进行连接；
                            if (savedConfig == null) {
                                // Reached with no saved configuration only when the cipher check
                                // above found no password, so a passwordless configuration is
                                // built.
                                WifiConfiguration wifiConfig = WifiSupport.createWifiConfig(wifiBean.getWifiName(),
                                        null, WifiSupport.WifiCipherType.WIFICIPHER_NOPASS);
                                WifiSupport.addNetWork(wifiConfig, WifiManagerActivity.this);
                            } else {
                                WifiSupport.addNetWork(savedConfig, WifiManagerActivity.this);
                            }
                        }
                    }
                }
            }
        });
        // 长点击
        adapter.setOnLongClickListener(new WifiListAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // A long-press opens the dialog whatever the security or connection state of the
                // row, so a saved network can be re-entered.
                noConfigurationWifi(position);
            }
        });
    }

    /**
     * Builds a WifiLinkDialog from the row's name and capabilities, plus whether a saved
     * configuration exists for that name.
     */
    private void noConfigurationWifi(int position) {
        WifiConfiguration savedConfig = WifiSupport.isExsits(realWifiList.get(position).getWifiName(),
                WifiManagerActivity.this);
        boolean isSaved = false;
        if (savedConfig != null) {
            isSaved = true;
        }
        WifiLinkDialog linkDialog = new WifiLinkDialog(WifiManagerActivity.this,
                realWifiList.get(position).getWifiName(),
                realWifiList.get(position).getCapabilities(), isSaved);
        if (!linkDialog.isShowing()) {
            linkDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册广播接收者监听WLAN状态的变化
        wifiReceiver = new WifiBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);// 网络状态变化的广播
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);// 扫描状态变化的广播
        registerReceiver(wifiReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps broadcasts from reaching the activity while paused; onResume registers again.
        unregisterReceiver(wifiReceiver);
    }

    public class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // wifi开启关闭状态监听
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra gives 0, which is the value of WIFI_STATE_DISABLING, so it only
                // logs.
                int wifiStates = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiStates) {
                    case WifiManager.WIFI_STATE_ENABLING:
                        LogHelper.d("WifiManager", "正在打开");
                        break;
                    // Same three-way choice as initView: refresh if the list exists, build it if
                    // permission is held, otherwise ask for permission.
                    case WifiManager.WIFI_STATE_ENABLED:
                        LogHelper.d("WifiManager", "已经打开");
                        // 刷新扫描结果列表
                        if (adapter != null) sortScaResult();
                        else if (mHasPermission) initRecycler();
                        else requestPermission();
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        LogHelper.d("WifiManager", "正在关闭");
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        LogHelper.d("WifiManager", "已经关闭");
                        BaseApplication.showMessage("WIFI处于关闭状态");
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        LogHelper.d("WifiManager", "未知状态");
                        break;
                    default:
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // 网络状态监听
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                LogHelper.d("WifiManager", "--NetworkInfo--" + info.toString());
                if (NetworkInfo.State.DISCONNECTED == info.getState()) {
                    LogHelper.d("WifiManager", "wifi没连接上");
                    // 结束，隐藏圈圈
                    hidingProgressBar();
                    // On disconnect every row goes back to the not-connected state.
                    for (int i = 0; i < realWifiList.size(); i++) {
                        realWifiList.get(i).setState("未连接");
                    }
                    // 列表尚未初始化时没有适配器
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (NetworkInfo.State.CONNECTED == info.getState()) {
                    LogHelper.d("WifiManager", "wifi连接上了");
                    // 结束，隐藏圈圈
                    hidingProgressBar();
                    WifiInfo wifiInfo = WifiSupport.getConnectedWifiInfo(WifiManagerActivity.this);
                    BaseApplication.showMessage("wifi连接上了");
                    // Recorded so a later scan in wifiListChange marks the joined network again
                    // with the same state.
                    connectType = 1;
                    // 连接成功设置
                    wifiListSet(wifiInfo.getSSID(), connectType);
                } else if (NetworkInfo.State.CONNECTING == info.getState()) {
                    LogHelper.d("WifiManager", "wifi正在连接");
                    // 开始，展示圈圈
                    showProgressBar();
                    WifiInfo wifiInfo = WifiSupport.getConnectedWifiInfo(WifiManagerActivity.this);
                    // Recorded for the same reason, so rescans during the attempt keep showing the
                    // connecting state.
                    connectType = 2;
                    // 连接中设置
                    wifiListSet(wifiInfo.getSSID(), connectType);
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                // 扫描状态监听
                LogHelper.d("WifiManager", "网络列表变化了");
                // New scan results rebuild the list, then the current connection is marked again.
                wifiListChange();
            }
        }
    }

    /**
     * 网络列表变化
     */
    public void wifiListChange() {
        // sortScaResult resets every row to not connected, so wifiListSet has to run after it to
        // restore the marker.
        sortScaResult();
        // 获取当前连接的wifi ssid
        WifiInfo wifiInfo = WifiSupport.getConnectedWifiInfo(this);
        if (wifiInfo != null) {
            wifiListSet(wifiInfo.getSSID(), connectType);
        }
    }

    /**
     * Resets every row, sorts, then replaces the first row whose quoted name equals connectedSSID
     * with a copy at the top carrying the state for type (1 connected, anything else connecting).
     * Example: connectedSSID "\"Lab\"" with sorted rows A, Lab, C gives Lab, A, C with Lab marked.
     * With no match the list stays sorted and the adapter is not notified.
     */
    public void wifiListSet(String connectedSSID, int type) {
        // Built fresh; only level, name and capabilities are copied from the matched row before
        // the state is set.
        WifiBean wifiBean = new WifiBean();
        if (realWifiList == null || realWifiList.size() == 0) {
            return;
        }
        for (int i = 0; i < realWifiList.size(); i++) {
            realWifiList.get(i).setState("未连接");
        }
        // 排序
        Collections.sort(realWifiList);
        // 当前连接wifi位置
        int index = -1;
        for (int i = 0; i < realWifiList.size(); i++) {
            WifiBean newWifiBean = realWifiList.get(i);
            // Names are wrapped in quotes to match the form getSSID returns; the index check keeps
            // the first match if two rows share a name.
            if (index == -1 && ("\"" + newWifiBean.getWifiName() + "\"").equals(connectedSSID)) {
                wifiBean.setLevel(newWifiBean.getLevel());
                wifiBean.setWifiName(newWifiBean.getWifiName());
                wifiBean.setCapabilities(newWifiBean.getCapabilities());
                // 1已连接，2正在连接
                if (type == 1)
                    wifiBean.setState("已连接");
                else
                    wifiBean.setState("正在连接");
                index = i;
            }
        }
        if (index != -1) {
            // Removing first and then inserting at 0 puts the row on top; the rows above it move
            // down by one.
            realWifiList.remove(index);
            realWifiList.add(0, wifiBean);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * @return 返回true则已获取所有权限, 返回false则缺少权限
     */
    private boolean checkPermission() {
        // Stops at the first permission not granted, so true means both are granted.
        for (String perm : NEEDED_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        // The answer arrives in onRequestPermissionsResult under this request code.
        ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    /**
     * 扫描结果列表
     */
    public void sortScaResult() {
        // 获取附近wifi列表和过滤相同名称wifi
        List<ScanResult> scanResults = WifiSupport.noSameName(WifiSupport.getWifiScanResult(this));
        // 清空之前信息
        realWifiList.clear();
        // The list was cleared just before, so a null or empty scan leaves it empty.
        if (scanResults == null || scanResults.size() == 0) {
            return;
        }
        for (int i = 0; i < scanResults.size(); i++) {
            WifiBean wifiBean = new WifiBean();
            wifiBean.setWifiName(scanResults.get(i).SSID);
            wifiBean.setState("未连接");
            wifiBean.setCapabilities(scanResults.get(i).capabilities);
            // The raw scan level is converted by WifiSupport.getLevel and stored as text.
            wifiBean.setLevel(WifiSupport.getLevel(scanResults.get(i).level) + "");
            realWifiList.add(wifiBean);
            // Sorting and notifying after each added row leaves the list sorted once the loop
            // ends.
            Collections.sort(realWifiList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean granted = true;
            // Every requested permission must be granted; the first denial stops the loop.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                mHasPermission = true;
                // mHasPermission was just set, so only the WLAN state decides whether the list is
                // built.
                if (WifiSupport.isOpenWifi(this) && mHasPermission) {
                    initRecycler();
                } else {
                    BaseApplication.showMessage("WIFI处于关闭状态或权限获取失败1111");
                }
            } else {
                mHasPermission = false;
                BaseApplication.showMessage("获取权限失败");
            }
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 展示圈圈
     */
    public void showProgressBar() {
        pbWifiLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏圈圈
     */
    public void hidingProgressBar() {
        pbWifiLoading.setVisibility(View.GONE);
    }
}
