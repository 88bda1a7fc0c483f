/*
 * Lets the user pick how the app reaches a card reader: a card box, an ME11 reader, or a Bluetooth
 * reader found by discovery. The pick is saved under "selectconnecttype". For Bluetooth, a search
 * fills `devices`, and each row's view id is its array index. Tapping a row goes through
 * connectDevice, and pinpad ids kept in bluetoothStatusMap (keyed by that same index) are posted
 * by queryPinpadInfo. handleCommand reads the server reply, picks a dialog from the selected
 * device's status, and can lead to a bind whose result comes back through handleCommand again. The
 * static flowMode and bindSuccess are shared with other screens and also read by onDestroy and
 * onKeyDown.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.DensityUtil;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.bluetooth.BluetoothPrinter;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.BlutoothStatueBean;
import com.ixdevo.mach.android.yibaofu.bean.BlutoothStatueResultBean;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;
import com.ixdevo.mach.android.yibaofu.device.DeviceModel;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachBindLeposDeviceListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseConnectTypeActivity extends MyActivity {

    /**
     * Static, so it outlives this instance and must be set before the activity is created.
     * onCreate uses 1 to show all three connection choices and any other value to start searching
     * at once. handleCommand finishes with RESULT_OK when it is not 1, and onKeyDown sends value 2
     * back to the bound-device list.
     */
    public static int flowMode = 1;// 1：选择连接方式，其他：添加绑定
    /**
     * 1 after a search starts, and 2 when onCreate finds the reader already connected over
     * Bluetooth. Its only effect here is whether the status-0 dialog says "已连接" (connected) or
     * "已找到" (found).
     */
    public static int connectState = 1;
    /**
     * Static flag that is set true only by a successful bind reply. A clearing search and the
     * failure statuses in handleCommand reset it to false, and onDestroy reads it to decide
     * whether password readiness stays on.
     */
    public static boolean bindSuccess = false;
    Handler searchHandler;
    /**
     * While this is non-null, connectDevice and both search clicks return early, so a connect
     * attempt cannot overlap a new search.
     */
    ConnectThread connectThread;
    Handler connectHandler;
    /**
     * Positions in this array are the row view ids, the values of selectedIndex and the keys of
     * bluetoothStatusMap, so those must all change together. Null means no search result yet.
     */
    BluetoothDevice[] devices;
    private TopBar topBar;
    private LinearLayout deviceListLayout;
    private RelativeLayout boxConnectLayout;
    private RelativeLayout me11ConnectLayout;
    private RelativeLayout bluetoothConnectLayout;
    private LinearLayout bluetoothBoxLayout;
    private TextView scanStatusText;
    private boolean hasPendingSearch = false;
    ProgressBar progressBar;
    Button searchButton;
    private ImageView boxConnectIcon;
    private ImageView bluetoothConnectIcon;
    private ImageView me11SelectIcon;
    private LinearLayout tipsLayout;
    private LayoutInflater inflater;
    /**
     * Pinpad status per device index. It is cleared on every new search and on every connect, so
     * the server query only covers devices filled in after that point.
     */
    Map<Integer, BlutoothStatueBean> bluetoothStatusMap = new HashMap<Integer, BlutoothStatueBean>();
    boolean resultsReady = false;
    // 当前选择设备的index
    int selectedIndex = -1;
    // 当前显示的提示对话框
    MessageInputDialog dialog;
    /**
     * Text of the last result dialog built in handleCommand. The status cases rebuild it before
     * each dialog is shown.
     */
    private String dialogMessage;

    /**
     * Must run before startSearch or any request, because searchHandler is handed to
     * BluetoothPrinter.listDevices. onCreate calls it right after the top bar is set up.
     */
    private void initHandlers() {
        searchHandler = new DeviceSearchHandler(this);
        connectHandler = new ConnectFailHandler(this);
    }

    /**
     * On code 0 this marks the bind as done and saves the selected device's MAC under
     * "ME30BlutoothDeviceMac" when it is non-empty. It then closes the dialog and moves on to the
     * next screen. It relies on selectedIndex still being a valid index into devices. Any other
     * code only shows the server's message.
     */
    private void onMachBindResult(ApiResponse rsp) {

        if (rsp.getCode() == 0) {

            bindSuccess = true;
            String mac = devices[selectedIndex].getAddress();

            if (mac != null && !mac.equals("")) {
                settingsForNormal.edit().putString("ME30BlutoothDeviceMac", mac).commit();
            }
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            // callType 1 or 2 goes to card and password reading, and every other type goes to
            // amount input.
            if (device.callType == 1 || device.callType == 2) {
                startActivity(ReadCardAndPasswordActivity.class);
            } else {
                startActivity(IncomeInputActivity.class);
            }

        } else {
            PaymentUtils.showResultMessage(context, rsp);
        }
    }

    /**
     * true starts a fresh discovery: it clears statuses, results and bindSuccess, shows the
     * spinner and replaces devices with the filtered list. false only redraws the current list,
     * and does nothing when there are no devices.
     */
    private void startSearch(boolean bClearDeviceList) {

        if (bClearDeviceList) {
            bluetoothStatusMap.clear();
            resultsReady = false;
            bindSuccess = false;
            progressBar.setVisibility(View.VISIBLE);

            devices = BluetoothPrinter.listDevices(this, true, searchHandler);
            // Can leave devices null when listDevices returned null, and refreshDeviceList
            // tolerates that.
            devices = filterDevices(devices);

        } else {
            if (devices == null || devices.length == 0) {
                return;
            }
            refreshDeviceList();
        }
    }

    /**
     * Keeps devices with a null or empty name, or a name starting with DeviceModel.model, in their
     * original order. A null input gives null, and no matches give an empty array. Example: three
     * devices named null, "X" and DeviceModel.model + "01" give a two-element array holding the
     * first and third.
     */
    BluetoothDevice[] filterDevices(BluetoothDevice[] dev) {
        List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
        BluetoothDevice[] temp = null;

        if (dev != null) {
            for (BluetoothDevice item : dev) {
                if ((item.getName() == null || item.getName().equals("")) || item.getName().startsWith(DeviceModel.model)) {
                    list.add(item);
                }
            }

            if (list.size() > 0) {
                temp = new BluetoothDevice[list.size()];
                list.toArray(temp);
                return temp;
            } else {
                return new BluetoothDevice[0];
            }

        } else {
            return null;
        }

    }

    /**
     * Builds {"pinpadids":[{"pinpadid":...},...]} from every map entry whose pinpadid is
     * non-empty. It returns -1 without a request when the map is null, when no id qualifies, or
     * when JSON building throws. Otherwise it shows a progress dialog the user cannot cancel,
     * starts the call tagged "getPinPadInfoByPinpadIds" with the session id, and returns 0. The
     * reply is handled by handleCommand under that tag.
     */
    final int queryPinpadInfo() {
        if (bluetoothStatusMap == null) {
            return -1;
        }

        try {
            JSONObject post = new JSONObject();
            JSONArray deviceIds = new JSONArray();

            for (Map.Entry<Integer, BlutoothStatueBean> entry : bluetoothStatusMap.entrySet()) {
                String key = entry.getKey().toString();
                BlutoothStatueBean bean = entry.getValue();

                if (bean != null && bean.getPinpadid() != null && !bean.getPinpadid().equals("")) {
                    JSONObject obj = new JSONObject();
                    obj.put("pinpadid", bean.getPinpadid());
                    deviceIds.put(obj);
                }
            }

            post.put("pinpadids", deviceIds);

            // Checked after building the body so that a map of empty beans sends nothing and shows
            // no progress dialog.
            if (deviceIds.length() == 0) {
                return -1;
            }

            String pinpadids = post.toString();
            Log.d("LEPOS", pinpadids);
            PaymentUtils.showNonCancelableProgress(this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
            new DeviceCallThread(device, commHandler, "getPinPadInfoByPinpadIds", myApplication.getUserInfo().getSessionId(), pinpadids).start();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * index is the tapped row's view id, which is its position in devices. Discovery is cancelled
     * and old statuses dropped before the row is redrawn with a spinner. StartConnectThread then
     * runs with this activity.
     */
    void connectDevice(int index) {

        if (connectThread != null) {
            Log.d("LEE", "connectThread != null  return");
            return;
        }

        selectedIndex = index;

        BluetoothPrinter.cancelDiscovery();
        bluetoothStatusMap.clear();
        refreshDeviceListWithProgress(selectedIndex);
        new StartConnectThread(ChooseConnectTypeActivity.this).start();
    }

    /**
     * Rebuilds every row from devices. A null entry is skipped, but later rows still get their own
     * index as id, so ids keep matching array positions. A row shows as connected when
     * CardReaderThread reports connect type 2 with password ready and its MAC matches the row's
     * address, ignoring case.
     */
    final void refreshDeviceList() {

        if (devices == null || devices.length == 0) {
            return;
        }
        int size = devices.length;

        deviceListLayout.removeAllViews();

        for (int i = 0; i < size; i++) {
            View item = inflater.inflate(R.layout.blue_tooth_device_item, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dpToPx(context, 10.0F);
            params.rightMargin = DensityUtil.dpToPx(context, 10.0F);

            TextView tvName = (TextView) item.findViewById(R.id.textViewName);
            TextView tvMac = (TextView) item.findViewById(R.id.textViewMac);

            if (devices[i] != null) {
                ImageView iIco = (ImageView) item.findViewById(R.id.imageViewSelectIco);
                iIco.setBackgroundResource(R.drawable.common_grey_pt);
                item.findViewById(R.id.progressBar).setVisibility(View.GONE);
                TextView tvConnectStatue = (TextView) item.findViewById(R.id.textViewConnectStatue);
                tvConnectStatue.setText("连接");
                // 显示设备名称
                if (devices[i].getName() == null || devices[i].getName().equals("")) {
                    tvName.setText("机具名称: 未知 ");
                } else {
                    tvName.setText("机具名称: " + devices[i].getName());
                }

                // getMacAddress is compared first and called on every row once the first two
                // checks pass.
                if (CardReaderThread.getConnectType() == 2 && CardReaderThread.isPwdReady() && CardReaderThread.getMacAddress().equalsIgnoreCase(devices[i].getAddress())) {
                    item.findViewById(R.id.imageViewSelectIco).setVisibility(View.VISIBLE);
                    tvConnectStatue.setText("已连接");
                    tvConnectStatue.setTextColor(Color.BLACK);
                    iIco.setBackgroundResource(R.drawable.common_blue_pt);
                    item.findViewById(R.id.imageViewConfirmGoIco).setVisibility(View.INVISIBLE);
                }

                tvMac.setText("蓝牙编号: " + devices[i].getAddress());
                // The id is the array index; onClick's default branch passes it straight to
                // connectDevice.
                item.setId(i);
                item.setOnClickListener(this);
                deviceListLayout.addView(item, params);
            }
        }
    }

    /**
     * Same rows as refreshDeviceList, except the row at index gets a spinner in place of its
     * status text and arrow. Example: index 1 with three devices puts the spinner on the second
     * row. An index of -1 matches no row.
     */
    final void refreshDeviceListWithProgress(int index) {
        if (devices == null || devices.length == 0) {
            return;
        }

        int size = devices.length;

        deviceListLayout.removeAllViews();

        for (int i = 0; i < size; i++) {
            View item = inflater.inflate(R.layout.blue_tooth_device_item, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dpToPx(context, 10.0F);
            params.rightMargin = DensityUtil.dpToPx(context, 10.0F);

            TextView tvName = (TextView) item.findViewById(R.id.textViewName);
            TextView tvMac = (TextView) item.findViewById(R.id.textViewMac);

            if (devices[i] != null) {
                ImageView iIco = (ImageView) item.findViewById(R.id.imageViewSelectIco);
                iIco.setBackgroundResource(R.drawable.common_grey_pt);
                item.findViewById(R.id.progressBar).setVisibility(View.GONE);
                TextView tvConnectStatue = (TextView) item.findViewById(R.id.textViewConnectStatue);
                tvConnectStatue.setText("连接");
                // 显示设备名称
                if (devices[i].getName() == null || devices[i].getName().equals("")) {
                    tvName.setText("机具名称: 未知 ");
                } else {
                    tvName.setText("机具名称: " + devices[i].getName());
                }

                if (CardReaderThread.getConnectType() == 2 && CardReaderThread.isPwdReady() && CardReaderThread.getMacAddress().equalsIgnoreCase(devices[i].getAddress())) {
                    item.findViewById(R.id.imageViewSelectIco).setVisibility(View.VISIBLE);
                    tvConnectStatue.setText("已连接");
                    tvConnectStatue.setTextColor(Color.BLACK);
                    iIco.setBackgroundResource(R.drawable.common_blue_pt);
                    item.findViewById(R.id.imageViewConfirmGoIco).setVisibility(View.INVISIBLE);
                }

                // Applied after the connected check, so a row that is already connected but being
                // reconnected still shows the spinner.
                if (i == index) {
                    item.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    tvConnectStatue.setVisibility(View.GONE);
                    item.findViewById(R.id.imageViewConfirmGoIco).setVisibility(View.INVISIBLE);
                }

                tvMac.setText("蓝牙编号: " + devices[i].getAddress());
                item.setId(i);
                item.setOnClickListener(this);
                deviceListLayout.addView(item, params);
            }
        }
    }

    /**
     * Dispatches server replies by tag. Bind results go to onMachBindResult, and pinpad queries
     * are handled below.
     */
    @Override
    public void handleCommand(ApiResponse rsp) {
        if (rsp.equalsTag("machBindLeposDevice")) {
            onMachBindResult(rsp);
        } else if (rsp.equalsTag("getPinPadInfoByPinpadIds")) {

            // A failed query redraws the list to clear the spinner. Code -999 offers a retry
            // dialog driven by RefreshHandler, and every other code shows the server message.
            if (rsp.getCode() != 0) {
                refreshDeviceList();

                if (rsp.getCode() != -999) {
                    PaymentUtils.showResultMessage(context, rsp);
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    dialog = new MessageInputDialog(_this, R.layout.choose_dialog_with_title, new
                            RefreshHandler(ChooseConnectTypeActivity.this), "提示", "获取设备SN失败，您是否需要重新获取？", null, "确定", "取消");
                    dialog.show();
                }
            } else {
                refreshDeviceList();

                // A successful reply is expected to carry a BlutoothStatueResultBean. The list is
                // redrawn first so the spinner goes away before any dialog.
                ArrayList<BlutoothStatueBean> array = ((BlutoothStatueResultBean) rsp.getBean()).getQuery_result();

                // A null result list means the server has no entry for the SN. The bind flag is
                // cleared, an empty address is passed to connectBluetooth, and ConnectResetHandler
                // is offered.
                if (array == null) {
                    bindSuccess = false;
                    CardReaderThread.connectBluetooth("");
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    dialog = new MessageInputDialog(_this, R.layout.choose_dialog_with_title, new
                            ConnectResetHandler(ChooseConnectTypeActivity.this), "提示", null, "服务器上未配置该设备SN，请联系代理商或客服。", "确定", "取消");
                    dialog.show();
                } else {
                    // The status and SN of every reply entry whose pinpadid equals the selected
                    // device's are copied into its bean. If no bean sits at selectedIndex, the
                    // list is only redrawn and no dialog follows.
                    BlutoothStatueBean currentBean = bluetoothStatusMap.get(selectedIndex);

                    if (currentBean != null) {
                        for (int i = 0; i < array.size(); i++) {
                            if (array.get(i).getPinpadid().equals(currentBean.getPinpadid())) {
                                currentBean.setStatus(array.get(i).getStatus());
                                currentBean.setPinpadsn(array.get(i).getPinpadsn());
                            }
                        }
                    } else {
                        refreshDeviceList();
                        return;
                    }
                    // In flow 1 the copied status picks the dialog. "0" means already bound, "1"
                    // lets BindDeviceHandler bind on confirm, "2" means bound by another merchant,
                    // and any other value is treated as a broken device. Other flows only report
                    // success to the caller and close.
                    if (flowMode == 1) {
                        if (currentBean.getStatus().equals("0")) {

                            if (connectState == 2) {
                                dialogMessage = "1.已连接ME30，SN：" + currentBean.getPinpadsn() + "；\n2.您已绑定该刷卡器，请直接使用。";
                            } else {
                                dialogMessage = "1.已找到ME30，SN：" + currentBean.getPinpadsn() + "；\n2.您已绑定该刷卡器，请直接使用。";
                            }

                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            dialog = new MessageInputDialog(_this, R.layout.choose_dialog_with_title, new
                                    ConnectResultHandler(ChooseConnectTypeActivity.this), "提示", null, dialogMessage, "确定", "取消");
                            dialog.setLeftAligned(true);
                            dialog.show();
                        } else if (currentBean.getStatus().equals("1")) {
                            dialogMessage = "1.已找到ME30，SN：" + currentBean.getPinpadsn() + "；\n2.请点击“确定”后使用。";
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            dialog = new MessageInputDialog(_this, R.layout.choose_dialog_with_title, new
                                    BindDeviceHandler(ChooseConnectTypeActivity.this, currentBean), "提示", null, dialogMessage, "确定", "取消");
                            dialog.setLeftAligned(true);
                            dialog.show();
                        } else if (currentBean.getStatus().equals("2")) {
                            bindSuccess = false;
                            CardReaderThread.connectBluetooth("");
                            dialogMessage = "1.已找到ME30，SN：" + currentBean.getPinpadsn() + "；\n2.该刷卡器已被其他商户绑定，请解绑后再试。";

                            // An SN that is not all digits replaces the message with the
                            // broken-device text, which is shown centred. Example: "12345" keeps
                            // the bound-elsewhere text left-aligned, and "AB12" shows the
                            // broken-device text centred.
                            boolean isNumeric = currentBean.getPinpadsn().matches("[0-9]+");
                            if (!isNumeric) {
                                dialogMessage = "该机具已损坏，请更换机具或联系代理商。";
                            }

                            dialog = new MessageInputDialog(_this, R.layout.choose_dialog_with_title, new
                                    SelectionResetHandler(ChooseConnectTypeActivity.this), "提示", null, dialogMessage, "确定", "取消");
                            if (isNumeric) {
                                dialog.setLeftAligned(true);
                            } else {
                                dialog.setLeftAligned(false);
                            }
                            dialog.show();

                        } else {
                            bindSuccess = false;
                            CardReaderThread.connectBluetooth("");
                            dialogMessage = "该机具已损坏，请更换机具或联系代理商。";
                            dialog = new MessageInputDialog(_this, R.layout.choose_dialog_with_title, new
                                    StateResetHandler(ChooseConnectTypeActivity.this), "提示", null, dialogMessage, "确定", "取消");
                            dialog.show();
                        }
                    } else {
                        setResult(RESULT_OK);
                        _this.finish();
                    }
                }
            }
        }
    }

    /**
     * Any returning activity, whatever its request or result code, triggers a fresh clearing
     * search.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        startSearch(true);
    }

    /**
     * The box and ME11 choices save type 1 or 3, stop discovery, close the device on a background
     * thread, hide the Bluetooth area, clear password readiness and disconnect Bluetooth. The
     * Bluetooth choice and the search button both use the button's clickability as a "no search
     * running" guard and set it false when they start a search.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relativeLayoutBoxConnect:// 刷卡盒
                BluetoothPrinter.cancelDiscovery();
                new CloseDeviceThread(ChooseConnectTypeActivity.this).start();
                searchButton.setClickable(true);
                bluetoothBoxLayout.setVisibility(View.GONE);
                settingsForNormal.edit().putInt("selectconnecttype", 1).commit();
                CardReaderThread.setPwdReady(false);
                boxConnectIcon.setBackgroundResource(R.drawable.common_big_select_ico);
                bluetoothConnectIcon.setBackgroundResource(R.drawable.common_big_disselect_ico);
                me11SelectIcon.setBackgroundResource(R.drawable.common_big_disselect_ico);
                manageBlutoothConnection(BLUTOOTH_CONNECT_DISCONNECT, null);
                break;
            case R.id.relativeLayoutME11Connect:// ME11
                BluetoothPrinter.cancelDiscovery();
                new CloseDeviceThread(ChooseConnectTypeActivity.this).start();
                searchButton.setClickable(true);
                bluetoothBoxLayout.setVisibility(View.GONE);
                settingsForNormal.edit().putInt("selectconnecttype", 3).commit();
                CardReaderThread.setPwdReady(false);
                boxConnectIcon.setBackgroundResource(R.drawable.common_big_disselect_ico);
                bluetoothConnectIcon.setBackgroundResource(R.drawable.common_big_disselect_ico);
                me11SelectIcon.setBackgroundResource(R.drawable.common_big_select_ico);
                manageBlutoothConnection(BLUTOOTH_CONNECT_DISCONNECT, null);
                break;
            case R.id.relativeLayoutBlutoothConnect: // 蓝牙盒刷卡器
                if (searchButton.isClickable()) {

                    if (connectThread != null) {
                        Log.d("LEE", "connectThread != null  return");
                        return;
                    }

                    selectedIndex = -1;
                    // Resetting the connection runs on its own thread, so the UI below is switched
                    // to searching without waiting for it.
                    new ResetConnectionThread(ChooseConnectTypeActivity.this).start();
                    progressBar.setVisibility(View.VISIBLE);
                    deviceListLayout.removeAllViews();
                    devices = null;
                    searchButton.setText("正在搜索...");
                    searchButton.setBackgroundResource(R.drawable.common_grey_bt);
                    searchButton.setClickable(false);
                    bluetoothBoxLayout.setVisibility(View.VISIBLE);
                    boxConnectIcon.setBackgroundResource(R.drawable.common_big_disselect_ico);
                    bluetoothConnectIcon.setBackgroundResource(R.drawable.common_big_select_ico);
                    me11SelectIcon.setBackgroundResource(R.drawable.common_big_disselect_ico);
                    connectState = 1;
                }
                break;
            case R.id.buttonSearch:
                if (searchButton.isClickable()) {

                    if (connectThread != null) {
                        Log.d("LEE", "connectThread != null  return");
                        return;
                    }

                    selectedIndex = -1;
                    devices = null;
                    searchButton.setText("正在搜索...");
                    searchButton.setBackgroundResource(R.drawable.common_grey_bt);
                    searchButton.setClickable(false);
                    new ResetConnectionThread(ChooseConnectTypeActivity.this).start();
                    progressBar.setVisibility(View.VISIBLE);
                    deviceListLayout.removeAllViews();
                    bluetoothBoxLayout.setVisibility(View.VISIBLE);
                    boxConnectIcon.setBackgroundResource(R.drawable.common_big_disselect_ico);
                    bluetoothConnectIcon.setBackgroundResource(R.drawable.common_big_select_ico);
                    connectState = 1;
                }
                break;
            // Any other clicked view is a device row, whose id is its index in devices.
            default:
                connectDevice(view.getId());
                break;
        }
    }

    /**
     * Restores the saved connection type, defaulting to 1. Types 1 and 3 drop the Bluetooth
     * connection and hide the device area, while type 2 shows the device area without a spinner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_connect_type_activity);

        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setListener(new ConnectTypeBackListener(this));

        initHandlers();

        selectedIndex = -1;
        connectState = 1;
        deviceListLayout = (LinearLayout) findViewById(R.id.layoutShowDevices);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boxConnectLayout = (RelativeLayout) findViewById(R.id.relativeLayoutBoxConnect);
        me11ConnectLayout = (RelativeLayout) findViewById(R.id.relativeLayoutME11Connect);
        bluetoothConnectLayout = (RelativeLayout) findViewById(R.id.relativeLayoutBlutoothConnect);
        bluetoothBoxLayout = (LinearLayout) findViewById(R.id.linearLayoutBlutoothBox);
        scanStatusText = (TextView) findViewById(R.id.textViewScanStatue);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tipsLayout = (LinearLayout) findViewById(R.id.layoutTips);
        boxConnectIcon = (ImageView) findViewById(R.id.imageViewSelectBoxConnectTypeIco);
        me11SelectIcon = (ImageView) findViewById(R.id.imageViewSelectME11ConnectTypeIco);
        bluetoothConnectIcon = (ImageView) findViewById(R.id.imageViewSelectBlutoothConnectTypeIco);
        int connectType = settingsForNormal.getInt("selectconnecttype", 1);

        if (connectType == 1) {
            manageBlutoothConnection(BLUTOOTH_CONNECT_DISCONNECT, null);
            boxConnectIcon.setBackgroundResource(R.drawable.common_big_select_ico);
            bluetoothConnectIcon.setBackgroundResource(R.drawable.common_big_disselect_ico);
            me11SelectIcon.setBackgroundResource(R.drawable.common_big_disselect_ico);
            bluetoothBoxLayout.setVisibility(View.GONE);
        } else if (connectType == 2) {
            boxConnectIcon.setBackgroundResource(R.drawable.common_big_disselect_ico);
            bluetoothConnectIcon.setBackgroundResource(R.drawable.common_big_select_ico);
            me11SelectIcon.setBackgroundResource(R.drawable.common_big_disselect_ico);
            bluetoothBoxLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            manageBlutoothConnection(BLUTOOTH_CONNECT_DISCONNECT, null);
            me11SelectIcon.setBackgroundResource(R.drawable.common_big_select_ico);
            boxConnectIcon.setBackgroundResource(R.drawable.common_big_disselect_ico);
            bluetoothConnectIcon.setBackgroundResource(R.drawable.common_big_disselect_ico);
            bluetoothBoxLayout.setVisibility(View.GONE);
        }

        // The search button is looked up only after the type branch, which touches no button, and
        // before the flow branch, which changes its text and clickability.
        searchButton = (Button) findViewById(R.id.buttonSearch);
        searchButton.setOnClickListener(this);
        boxConnectLayout.setOnClickListener(this);
        bluetoothConnectLayout.setOnClickListener(this);
        me11ConnectLayout.setOnClickListener(this);

        if (flowMode == 1) {
            topBar.setTitle("连接方式");
            boxConnectLayout.setVisibility(View.VISIBLE);
            bluetoothConnectLayout.setVisibility(View.VISIBLE);
            me11ConnectLayout.setVisibility(View.VISIBLE);
            scanStatusText.setVisibility(View.VISIBLE);

            // When the reader is already connected over Bluetooth with password ready, a one-entry
            // list is rebuilt from its MAC. The reader's product SN is used as the pinpadid at
            // index 0, that entry is selected, and its status is queried. connectState 2 switches
            // the dialog wording to "connected".
            if (CardReaderThread.getConnectType() == 2 && CardReaderThread.isPwdReady()) {
                bluetoothStatusMap.clear();
                devices = new BluetoothDevice[1];
                String address = CardReaderThread.getMacAddress();
                devices[0] = BluetoothPrinter.getDeviceByAddress(address);
                if (address != null && address != null && !address.equals("")) {
                    BlutoothStatueBean bean = new BlutoothStatueBean();
                    bean.setPinpadid(CardReaderThread.getProductSn());
                    bean.setMacAddress(address);
                    bluetoothStatusMap.put(0, bean);
                    selectedIndex = 0;
                    queryPinpadInfo();
                    connectState = 2;
                    progressBar.setVisibility(View.GONE);
                    scanStatusText.setVisibility(View.VISIBLE);
                    bluetoothBoxLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            tipsLayout.setVisibility(View.GONE);
            bluetoothBoxLayout.setVisibility(View.VISIBLE);
            boxConnectLayout.setVisibility(View.GONE);
            bluetoothConnectLayout.setVisibility(View.GONE);
            me11ConnectLayout.setVisibility(View.GONE);
            scanStatusText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            topBar.setTitle("添加绑定");
            searchButton.setText("正在搜索...");
            searchButton.setBackgroundResource(R.drawable.common_grey_bt);
            searchButton.setClickable(false);
            new ResetConnectionThread(ChooseConnectTypeActivity.this).start();
        }
    }

    /**
     * Reopens the card reader whatever the flow. In flow 1, password readiness stays on only after
     * a successful bind on a Bluetooth connection (type 2). Both branches cancel any pending
     * password read before the activity is torn down.
     */
    @Override
    protected void onDestroy() {

        Log.d("LEPOS", "ChooseConnectTypeActivity onDestroy");

        if (flowMode != 1) {
            CardReaderThread.open(myApplication);
            CardReaderThread.cancelPwdRead();
        } else {
            CardReaderThread.open(myApplication);

            if (bindSuccess && (CardReaderThread.getConnectType() == 2)) {
                CardReaderThread.setPwdReady(true);
            } else {
                CardReaderThread.setPwdReady(false);
            }

            CardReaderThread.cancelPwdRead();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back always drops the Bluetooth connection and consumes the key; other keys are passed
        // on. Flow 2 returns to the bound-device list, and any other flow closes this screen.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (flowMode == 2) {
            manageBlutoothConnection(BLUTOOTH_CONNECT_DISCONNECT, null);
            startActivity(MachBindLeposDeviceListActivity.class);
        } else {
            manageBlutoothConnection(BLUTOOTH_CONNECT_DISCONNECT, null);
            _this.finish();
        }

        return true;
    }

    /**
     * The discovery receiver is registered in onResume and removed here, so discovery results only
     * arrive while this screen is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        BluetoothPrinter.unregisterDiscoveryReceiver();
    }

    /**
     * Pairs with onPause, registering against this activity each time it returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        BluetoothPrinter.registerDiscoveryReceiver(_this);
    }
}
