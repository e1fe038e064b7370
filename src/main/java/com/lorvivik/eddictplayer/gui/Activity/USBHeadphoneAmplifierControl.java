/*
 * Finds an attached USB amplifier by its manufacturer string, gets permission to use it, and turns
 * the controls on this screen into vendor control transfers to that device. A broadcast receiver
 * registered in initData handles the permission reply and attach/detach events, and calls
 * initDevice to restore the last saved settings from SpUtils into the controls. Input comes from
 * two toggle buttons, two seek bars, a bottom-sheet filter list and four hold-to-repeat buttons.
 * The repeat buttons start worker threads that post message codes to usb_ha_handler, which changes
 * and clamps currentVolume or currentChannelBalanceBaseValue on the main thread and pushes the new
 * value to the device. Each transfer opens its own connection, writes a checksum into the last
 * byte and closes again. The volume, balance, filter and gain setters also save their value so
 * that initDevice can restore it later.
 */
package com.lorvivik.eddictplayer.gui.Activity;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivik.eddictplayer.R;
import com.lorvivik.eddictplayer.gui.Adapter.DigitalFilterAdapter;
import com.lorvivik.eddictplayer.gui.View.StartPointSeekBar;
import com.lorvivik.eddictplayer.utils.NoBugLinearLayoutManager;
import com.lorvivik.eddictplayer.utils.SpUtils;
import com.lorvivik.eddictplayer.utils.StringUtils;
import com.lorvivik.eddictplayer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class USBHeadphoneAmplifierControl extends BaseActivity {
    /**
     * Top of the volume scale: the handler keeps currentVolume within 0..MAX_VOLUME, and
     * setUSBVolume sends MAX_VOLUME minus it, so 64 sends 0 and 0 sends 64.
     */
    private static final int MAX_VOLUME = 64;
    /**
     * ButterKnife fills these view fields in onCreate, so they stay null until ButterKnife.bind
     * has run.
     */
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.usb_ha_device_layout)
    LinearLayout usbHaDeviceLayout;
    @BindView(R.id.usb_ha_no_devices_layout)
    RelativeLayout usbHaNoDevicesLayout;
    @BindView(R.id.usb_ha_image)
    ImageView usbHaImage;
    @BindView(R.id.usb_ha_name)
    TextView usbHaName;
    @BindView(R.id.usb_ha_version)
    TextView usbHaVersion;
    @BindView(R.id.usb_ha_switch_boot_volume)
    ToggleButton usbHaSwitchBootVolume;
    @BindView(R.id.usb_ha_switch_gain)
    ToggleButton usbHaSwitchGain;
    @BindView(R.id.usb_ha_digital_filter)
    TextView usbHaDigitalFilter;
    @BindView(R.id.usb_ha_channel_balance_seek_bar)
    StartPointSeekBar usbHaChannelBalanceSeekBar;
    @BindView(R.id.usb_ha_channel_balance_value)
    TextView usbHaChannelBalanceValue;
    @BindView(R.id.usb_ha_balance_scale_up)
    ImageView usbHaBalanceScaleUp;
    @BindView(R.id.usb_ha_balance_scale_down)
    ImageView usbHaBalanceScaleDown;
    @BindView(R.id.usb_ha_volume_seek_bar)
    SeekBar usbHaVolumeSeekBar;
    @BindView(R.id.usb_ha_volume_value)
    TextView usbHaVolumeValue;
    @BindView(R.id.usb_ha_volume_up)
    ImageView usbHaVolumeUp;
    @BindView(R.id.usb_ha_volume_down)
    ImageView usbHaVolumeDown;
    private UsbManager mUsbManager;
    /**
     * The matched amplifier, or null when none is found; input handlers check it first and show a
     * toast instead of acting.
     */
    private UsbDevice targetDevice;
    private PendingIntent usbPermissionIntent;
    /**
     * Read and cleared only by closeConnection; the transfer methods open and close their own
     * local connections.
     */
    private UsbDeviceConnection connection;
    private Dialog digitalFilterDialog;
    /**
     * Index into getDigitalFilterList; restored from preferences with default 0 and passed to the
     * dialog adapter to mark the checked row.
     */
    private int digitalFilterCheckPosition;
    /**
     * 当前音量
     */
    private int currentVolume;
    /**
     * 当前左右声道基准值
     */
    private int currentChannelBalanceBaseValue;
    private boolean usbGain;
    /**
     * Each repeat thread runs only while its flag is set and this field still points to it, so a
     * new press replaces the field and stops an older thread at its next check.
     */
    private ChannelBalanceMinusThread channelBalanceMinusThread;
    private ChannelBalancePlusThread channelBalancePlusThread;
    /**
     * Shared by both balance repeat threads: ACTION_UP or ACTION_CANCEL on either balance button
     * clears it, and that stops whichever balance thread is running.
     */
    private boolean channelBalanceOnLongClick;
    private VolumePlusThread volumePlusThread;
    /**
     * Shared by both volume repeat threads in the same way as channelBalanceOnLongClick.
     */
    private boolean volumeOnLongClick;
    private VolumeMinusThread volumeMinusThread;
    /**
     * Action keys that USBChannelBalanceOnTouchListener passes to onTouchChange to pick which
     * repeat thread to start or stop.
     */
    public static final String CHANNEL_BALANCE_MINUS = "ChannelBalanceMinus";
    public static final String CHANNEL_BALANCE_PLUS = "ChannelBalancePlus";
    public static final String VOLUME_PLUS = "VolumePlus";
    public static final String VOLUME_MINUS = "VolumeMinus";
    /**
     * Built with no Looper argument during construction, so it runs on the main thread; the repeat
     * threads post codes here so that view updates and transfers happen on the main thread and not
     * on the worker.
     */
    Handler usb_ha_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 steps the balance down by one, floored at -20, so a value of -20 stays at
                // -20.
                case 0:
                    if (targetDevice == null) {
                        ToastUtil.showToast(USBHeadphoneAmplifierControl.this, getString(R.string.usb_ha_no_devices));
                        break;
                    } else {
                        currentChannelBalanceBaseValue--;
                        if (currentChannelBalanceBaseValue < -20) {
                            currentChannelBalanceBaseValue = -20;
                        }
                        setBalanceValue();
                    }
                    break;
                // Code 1 steps the balance up by one, capped at 20.
                case 1:
                    if (targetDevice == null) {
                        ToastUtil.showToast(USBHeadphoneAmplifierControl.this, getString(R.string.usb_ha_no_devices));
                        break;
                    } else {
                        currentChannelBalanceBaseValue++;
                        if (currentChannelBalanceBaseValue > 20) {
                            currentChannelBalanceBaseValue = 20;
                        }
                        setBalanceValue();
                    }
                    break;
                // Code 2 lowers the volume by one, floored at 0.
                case 2:
                    if (targetDevice == null) {
                        ToastUtil.showToast(USBHeadphoneAmplifierControl.this, getString(R.string.usb_ha_no_devices));
                        break;
                    } else {
                        currentVolume--;
                        if (currentVolume < 0) {
                            currentVolume = 0;
                        }
                        // A seek bar moved by code is not pressed, so its listener returns early
                        // and only setUSBVolume below sends the new value.
                        usbHaVolumeSeekBar.setProgress(currentVolume);
                        setUSBVolume();
                    }
                    break;
                // Code 3 raises the volume by one, capped at MAX_VOLUME, so 64 stays at 64.
                case 3:
                    if (targetDevice == null) {
                        ToastUtil.showToast(USBHeadphoneAmplifierControl.this, getString(R.string.usb_ha_no_devices));
                        break;
                    } else {
                        currentVolume++;
                        if (currentVolume > MAX_VOLUME) {
                            currentVolume = MAX_VOLUME;
                        }
                        usbHaVolumeSeekBar.setProgress(currentVolume);
                        setUSBVolume();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.usb_headphone_amplifier_control);
        // Views must be bound before initData, which sets text and listeners on them.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        title.setText(getString(R.string.usb_amp));
        // getDevice reads mUsbManager, so the manager must be fetched first.
        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        targetDevice = getDevice();
        // From API 31 a PendingIntent must state its mutability; it is mutable so the system can
        // add the device and the permission-granted extras to the reply. setPackage keeps the
        // broadcast inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            usbPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.lorvivik.USB_PERMISSION").setPackage(getPackageName()), PendingIntent.FLAG_MUTABLE);
        } else {
            usbPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.lorvivik.USB_PERMISSION").setPackage(getPackageName()), 0);
        }

        // The receiver is registered before requestPermission below, so the permission reply
        // cannot arrive before anything is listening.
        IntentFilter filter = new IntentFilter("com.lorvivik.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mUsbReceiver, filter);
        // With permission already held the device layout is shown at once; otherwise the layout
        // waits for the receiver. When no device is found, both layouts stay as the layout file
        // defines them.
        if (targetDevice != null) {
            if (mUsbManager.hasPermission(targetDevice)) {
                usbHaNoDevicesLayout.setVisibility(View.GONE);
                usbHaDeviceLayout.setVisibility(View.VISIBLE);
                initDevice();
            } else {
                mUsbManager.requestPermission(targetDevice, usbPermissionIntent);
            }
        }
        usbHaSwitchBootVolume.setOnCheckedChangeListener((b, isChecked) -> {
            if (targetDevice == null) {
                ToastUtil.showToast(this, getString(R.string.usb_ha_no_devices));
                return;
            }
            // Calls to setChecked made by code, such as the one in initDevice, leave the button
            // unpressed, so only a real tap sends a command.
            if (!b.isPressed()) {
                return;
            }
            setUsbBootVolume(isChecked);
        });
        usbHaSwitchGain.setOnCheckedChangeListener((b, isChecked) -> {
            if (targetDevice == null) {
                ToastUtil.showToast(this, getString(R.string.usb_ha_no_devices));
                return;
            }
            if (!b.isPressed()) {
                return;
            }
            usbGain = isChecked;
            setUsbGain(isChecked);
        });
        usbHaVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores progress changes made by code, such as setProgress from the handler or
                // initDevice, so each change is sent once.
                if (!seekBar.isPressed()) {
                    return;
                }
                // After the toast the value is still stored and saved; sendCommandToDevice then
                // returns before any transfer because targetDevice is null.
                if (targetDevice == null) {
                    ToastUtil.showToast(USBHeadphoneAmplifierControl.this, getString(R.string.usb_ha_no_devices));
                }
                currentVolume = usbHaVolumeSeekBar.getProgress();
                setUSBVolume();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        usbHaChannelBalanceSeekBar.setOnSeekBarChangeListener(new StartPointSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onOnSeekBarValueChange(StartPointSeekBar startPointCollectSeekBar, double currentValue) {
                if (targetDevice == null) {
                    ToastUtil.showToast(USBHeadphoneAmplifierControl.this, getString(R.string.usb_ha_no_devices));
                    return;
                }
                // The cast truncates toward zero, so -3.7 becomes -3 and 3.7 becomes 3.
                currentChannelBalanceBaseValue = (int) currentValue;
                setBalanceValue();
            }
        });
        // One listener class serves all four step buttons and picks the action from the view id.
        usbHaBalanceScaleDown.setOnTouchListener(new USBChannelBalanceOnTouchListener());
        usbHaBalanceScaleUp.setOnTouchListener(new USBChannelBalanceOnTouchListener());
        usbHaVolumeDown.setOnTouchListener(new USBChannelBalanceOnTouchListener());
        usbHaVolumeUp.setOnTouchListener(new USBChannelBalanceOnTouchListener());
    }

    private void initDevice() {
        if (targetDevice != null) {
            String productName = targetDevice.getProductName();
            // An empty product name returns early and leaves the layouts as the caller set them.
            if (StringUtils.isEmpty(productName)) {
                return;
            }
            if (productName.equals("Lorvivik UA1")) {
                // Defaults apply when nothing is saved yet: full volume, filter 0, centred balance
                // and gain on.
                currentVolume = (int) SpUtils.get(USBHeadphoneAmplifierControl.this, "usb_control_volume", MAX_VOLUME);
                digitalFilterCheckPosition = (int) SpUtils.get(USBHeadphoneAmplifierControl.this, "usb_control_digital_filter_position", 0);
                currentChannelBalanceBaseValue = (int) SpUtils.get(USBHeadphoneAmplifierControl.this, "usb_control_channel_balance", 0);
                usbGain = (boolean) SpUtils.get(USBHeadphoneAmplifierControl.this, "usb_control_gain", true);
                usbHaVolumeSeekBar.setProgress(currentVolume);
                usbHaVolumeValue.setText("" + currentVolume);
                usbHaChannelBalanceSeekBar.setProgress(currentChannelBalanceBaseValue);
                usbHaChannelBalanceValue.setText("" + Math.abs(currentChannelBalanceBaseValue));
                usbHaSwitchGain.setChecked(usbGain);
                // The saved position must lie within the list this product gets, 0..7; an index
                // outside that range throws here.
                usbHaDigitalFilter.setText(getDigitalFilterList(productName).get(digitalFilterCheckPosition));
            } else if (productName.equals("Lorvivik UA2")) {

            } else {
                // Any other product name switches the screen back to the no-device layout.
                usbHaNoDevicesLayout.setVisibility(View.VISIBLE);
                usbHaDeviceLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the first device whose manufacturer string contains a fixed substring, skips devices
     * with no manufacturer string, and returns null when none match. HashMap iteration order is
     * not defined, so with two matching devices the pick is not fixed.
     */
    private UsbDevice getDevice() {
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            String manufacturerName = device.getManufacturerName();
            if (StringUtils.isEmpty(manufacturerName)) {
                continue;
            }
            if (manufacturerName.contains("Lorvivik")) {
                return device;
            }
        }
        return null;
    }

    /**
     * ButterKnife routes clicks from both ids here.
     */
    @OnClick({R.id.back, R.id.usb_ha_digital_filter_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.usb_ha_digital_filter_layout:
                showDigitalFilterDialog(this);
                break;
        }
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lorvivik.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    // Reads the device that the permission reply is about.
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // The default false makes a reply without the extra count as a refusal.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (mUsbManager != null && device != null && mUsbManager.hasPermission(device)) {
                            targetDevice = device;
                            usbHaNoDevicesLayout.setVisibility(View.GONE);
                            usbHaDeviceLayout.setVisibility(View.VISIBLE);
                            initDevice();
                        }
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // The list is scanned again instead of taking the intent's device, so any matching
                // amplifier can become the target, and a non-matching attach sets it to null.
                targetDevice = getDevice();
                if (mUsbManager != null && targetDevice != null && mUsbManager.hasPermission(targetDevice)) {
                    usbHaNoDevicesLayout.setVisibility(View.GONE);
                    usbHaDeviceLayout.setVisibility(View.VISIBLE);
                    initDevice();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // Only the detach of the current target closes the screen; other devices coming
                // and going are ignored.
                if (targetDevice != null && targetDevice.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                    finish();
                }
            }
        }
    };

    private void showDigitalFilterDialog(Context context) {
        // Drops any dialog still open so only one exists at a time.
        if (digitalFilterDialog != null) {
            digitalFilterDialog.cancel();
            digitalFilterDialog = null;
        }
        digitalFilterDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.usb_digital_filter_dialog, null);
        digitalFilterDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Stretches the sheet to the full screen width; together with the bottom gravity below it
        // reads as a bottom sheet.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        digitalFilterDialog.getWindow().setGravity(Gravity.BOTTOM);
        digitalFilterDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        digitalFilterDialog.setCanceledOnTouchOutside(true);
        digitalFilterDialog.show();
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        Button cancelBtn = contentView.findViewById(R.id.cancel_btn);
        // The list is always built for one fixed product name, whatever device is attached.
        ArrayList<String> digitalFilterList = getDigitalFilterList("Lorvivik UA1");
        DigitalFilterAdapter digitalFilterAdapter = new DigitalFilterAdapter(context, digitalFilterList,
                digitalFilterCheckPosition);
        recyclerView.setLayoutManager(new NoBugLinearLayoutManager(context));
        recyclerView.setAdapter(digitalFilterAdapter);
        digitalFilterAdapter.setOnItemClickListener(new DigitalFilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                if (targetDevice == null) {
                    ToastUtil.showToast(USBHeadphoneAmplifierControl.this, getString(R.string.usb_ha_no_devices));
                    return;
                }
                // The position is stored before the delayed task, so the adapter refresh marks the
                // new row.
                digitalFilterCheckPosition = position;
                // 发送指令到设备进行设置
                setDigitalFilter(position);
                // The dialog closes and the list refreshes 200 ms after the tap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (digitalFilterDialog != null) {
                            digitalFilterDialog.dismiss();
                        }
                        digitalFilterAdapter.updateAdapter(context, digitalFilterList,
                                digitalFilterCheckPosition);
                    }
                }, 200);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (digitalFilterDialog != null) {
                    digitalFilterDialog.cancel();
                }
            }
        });

    }

    /**
     * Gives eight filter names, in a fixed order, for one recognised product name; any other name
     * gets an empty list, and indexing that list throws.
     */
    private ArrayList<String> getDigitalFilterList(String productName) {
        ArrayList<String> digitalFilterList = new ArrayList<>();
        // UA1
        if (productName.equals("Lorvivik UA1")) {
            digitalFilterList.add(getResources().getString(R.string.linear_phase_fast_roll_off_filter));
            digitalFilterList.add(getResources().getString(R.string.linear_phase_slow_roll_off_filter));
            digitalFilterList.add(getResources().getString(R.string.minimum_phase_fast_roll_off_filter));
            digitalFilterList.add(getResources().getString(R.string.minimum_phase_slow_roll_off_filter));
            digitalFilterList.add(getResources().getString(R.string.apodizing_phase_fast_roll_off_filter_type_1));
            digitalFilterList.add(getResources().getString(R.string.apodizing_phase_fast_roll_off_filter_type_2));
            digitalFilterList.add(getResources().getString(R.string.hybrid_fast_roll_off_filter));
            digitalFilterList.add(getResources().getString(R.string.brick_wall_filter));
        }
        return digitalFilterList;
    }

    /**
     * 获取硬件版本号
     */
    private void getDeviceVersion() {
        byte[] sendData = {};
        getVersionFromDevice(sendData);
    }

    private void setUsbBootVolume(boolean isChecked) {

    }

    /**
     * 增益开启/关闭
     */
    private void setUsbGain(boolean isChecked) {
        if (isChecked) {
            byte[] sendData = {};
            sendCommandToDevice(sendData);
        } else {
            byte[] sendData = {};
            sendCommandToDevice(sendData);
        }
        SpUtils.put(USBHeadphoneAmplifierControl.this, "usb_control_gain", isChecked);

    }

    /**
     * Shows and saves the current volume, then sends its inverse. For example, currentVolume 40
     * puts 64 - 40 = 24 into bytes 3 and 4.
     */
    private void setUSBVolume() {
        usbHaVolumeValue.setText("" + currentVolume);
        SpUtils.put(USBHeadphoneAmplifierControl.this, "usb_control_volume", currentVolume);
        int volume = MAX_VOLUME - currentVolume;
        // The frame is seven bytes; byte 6 is left 0 here and sendCommandToDevice overwrites it
        // with the checksum.
        byte[] sendData = new byte[7];
        sendData[0] = (byte) 0xC7;
        sendData[1] = (byte) 0xA5;
        sendData[2] = (byte) 0x06;
        sendData[3] = (byte) volume;
        sendData[4] = (byte) volume;
        sendData[5] = (byte) 0x00;
        sendData[6] = (byte) 0x00;
        sendCommandToDevice(sendData);
    }

    /**
     * 设置数字滤波器
     */
    private void setDigitalFilter(int position) {
        // The name comes from the same fixed list the dialog shows, so position indexes the same
        // entries.
        ArrayList<String> digitalFilterList = getDigitalFilterList("Lorvivik UA1");
        String digitalFilterName = digitalFilterList.get(position);
        usbHaDigitalFilter.setText(digitalFilterName);
        byte[] sendData = {};
        sendCommandToDevice(sendData);
        SpUtils.put(USBHeadphoneAmplifierControl.this, "usb_control_digital_filter_position", position);
    }


    /**
     * The sign of the balance picks the branch; the label shows only the magnitude, so -5 and 5
     * both read "5", and the seek bar position carries the side.
     */
    private void setBalanceValue() {
        if (currentChannelBalanceBaseValue < 0) {
            byte[] sendData = {};
            sendCommandToDevice(sendData);
            usbHaChannelBalanceValue.setText("" + Math.abs(Math.round(currentChannelBalanceBaseValue)));
        } else if (currentChannelBalanceBaseValue > 0) {
            byte[] sendData = {};
            sendCommandToDevice(sendData);
            usbHaChannelBalanceValue.setText("" + Math.abs(Math.round(currentChannelBalanceBaseValue)));
        } else {
            byte[] sendData = {};
            sendCommandToDevice(sendData);
            usbHaChannelBalanceValue.setText("0");
        }
        usbHaChannelBalanceSeekBar.setProgress(Math.round(currentChannelBalanceBaseValue));
        // Saved so that initDevice restores the same balance next time.
        SpUtils.put(USBHeadphoneAmplifierControl.this, "usb_control_channel_balance", currentChannelBalanceBaseValue);
    }


    /**
     * Returns without any transfer when there is no target or the array is empty, and when
     * openDevice gives null, as it does if the device cannot be opened.
     */
    private void sendCommandToDevice(byte[] sendData) {
        if (targetDevice == null || sendData.length == 0) {
            return;
        }
        UsbDeviceConnection connection = mUsbManager.openDevice(targetDevice);
        if (connection == null) {
            return;
        }
        // Bytes are signed, so values above 0x7F add negatively; masking with 0xFF keeps the low
        // eight bits. A sum of -94, for example, stores 0xA2. The last byte is included in the
        // sum, so callers leave it 0.
        int sum = 0;
        for (int i = 0; i < sendData.length; i++) {
            sum += sendData[i];
        }
        // 最后一个字节为校验和
        sendData[sendData.length - 1] = (byte) (sum & 0x000000FF);
        // Vendor-type, host-to-device request with recipient bits 3, request 0xA0, index 0x09A0
        // and a fixed length of seven bytes; it blocks for up to 3000 ms.
        connection.controlTransfer(UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT | 0x03, 0xA0, 0x0000, 0x0000 | 0x09A0, sendData, 7, 3000);
        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < sendData.length; j++) {
            buffer.append(String.format("", sendData[j]));
        }
        // The connection is closed after each command, so each call opens a new one.
        connection.close();
    }

    /**
     * Uses the same checksum and write as sendCommandToDevice, then reads seven bytes back with
     * request 0xA1. It runs on the calling thread and can block for up to two 3000 ms timeouts.
     */
    private void getVersionFromDevice(byte[] sendData) {
        if (mUsbManager == null) {
            return;
        }
        if (targetDevice == null || sendData.length == 0) {
            return;
        }
        UsbDeviceConnection connection = mUsbManager.openDevice(targetDevice);
        if (connection == null) {
            return;
        }
        int sum = 0;
        for (int i = 0; i < sendData.length; i++) {
            sum += sendData[i];
        }
        sendData[sendData.length - 1] = (byte) (sum & 0x000000FF);
        connection.controlTransfer(UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT | 0x03, 0xA0, 0x0000, 0x0000 | 0x09A0, sendData, 7, 3000);
        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < sendData.length; j++) {
            buffer.append(String.format("", sendData[j]));
        }
        byte[] data = new byte[7];
        try {
            // Waits 10 ms between the write and the read.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        connection.controlTransfer(UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_IN | 0x03, 0xA1, 0x0000, 0x0000 | 0x09A0, data, 7, 3000);
        buffer.setLength(0);
        for (int i1 = 0; i1 < data.length; i1++) {
            buffer.append(String.format("", data[i1]));
        }
        connection.close();
        // The masks turn signed bytes into 0..255, so -1 becomes 255, and the three formatted
        // parts from bytes 3, 4 and 5 are joined by dots.
        usbHaVersion.setText(String.format("", data[3] & 0xFF) + "."
                + String.format("", data[4] & 0xFF) + "."
                + String.format("", data[5] & 0xFF));
    }


    /**
     * Returning true consumes ACTION_DOWN, which makes the view receive the later ACTION_MOVE,
     * ACTION_UP and ACTION_CANCEL events that stop the repeat.
     */
    private class USBChannelBalanceOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.usb_ha_balance_scale_down:
                    onTouchChange(CHANNEL_BALANCE_MINUS, event.getAction());
                    break;
                case R.id.usb_ha_balance_scale_up:
                    onTouchChange(CHANNEL_BALANCE_PLUS, event.getAction());
                    break;
                case R.id.usb_ha_volume_down:
                    onTouchChange(VOLUME_MINUS, event.getAction());
                    break;
                case R.id.usb_ha_volume_up:
                    onTouchChange(VOLUME_PLUS, event.getAction());
                    break;
            }
            return true;
        }
    }

    /**
     * ACTION_DOWN starts a new thread and sets the shared flag; UP or CANCEL clears the flag; MOVE
     * sets it again only if a thread has been started before.
     */
    private void onTouchChange(String action, int motionEventAction) {
        if (CHANNEL_BALANCE_MINUS.equals(action)) {
            if (motionEventAction == MotionEvent.ACTION_DOWN) {
                channelBalanceMinusThread = new ChannelBalanceMinusThread();
                channelBalanceOnLongClick = true;
                channelBalanceMinusThread.start();
            } else if (motionEventAction == MotionEvent.ACTION_UP || motionEventAction == MotionEvent.ACTION_CANCEL) {
                if (channelBalanceMinusThread != null) {
                    channelBalanceOnLongClick = false;
                }
            } else if (motionEventAction == MotionEvent.ACTION_MOVE) {
                if (channelBalanceMinusThread != null) {
                    channelBalanceOnLongClick = true;
                }
            }
        } else if (CHANNEL_BALANCE_PLUS.equals(action)) {
            if (motionEventAction == MotionEvent.ACTION_DOWN) {
                channelBalancePlusThread = new ChannelBalancePlusThread();
                channelBalanceOnLongClick = true;
                channelBalancePlusThread.start();
            } else if (motionEventAction == MotionEvent.ACTION_UP || motionEventAction == MotionEvent.ACTION_CANCEL) {
                if (channelBalancePlusThread != null) {
                    channelBalanceOnLongClick = false;
                }
            } else if (motionEventAction == MotionEvent.ACTION_MOVE) {
                if (channelBalancePlusThread != null) {
                    channelBalanceOnLongClick = true;
                }
            }
        } else if (VOLUME_PLUS.equals(action)) {
            if (motionEventAction == MotionEvent.ACTION_DOWN) {
                volumePlusThread = new VolumePlusThread();
                volumeOnLongClick = true;
                volumePlusThread.start();
            } else if (motionEventAction == MotionEvent.ACTION_UP || motionEventAction == MotionEvent.ACTION_CANCEL) {
                if (volumePlusThread != null) {
                    volumeOnLongClick = false;
                }
            } else if (motionEventAction == MotionEvent.ACTION_MOVE) {
                if (volumePlusThread != null) {
                    volumeOnLongClick = true;
                }
            }
        } else if (VOLUME_MINUS.equals(action)) {
            if (motionEventAction == MotionEvent.ACTION_DOWN) {
                volumeMinusThread = new VolumeMinusThread();
                volumeOnLongClick = true;
                volumeMinusThread.start();
            } else if (motionEventAction == MotionEvent.ACTION_UP || motionEventAction == MotionEvent.ACTION_CANCEL) {
                if (volumeMinusThread != null) {
                    volumeOnLongClick = false;

                }
            } else if (motionEventAction == MotionEvent.ACTION_MOVE) {
                if (volumeMinusThread != null) {
                    volumeOnLongClick = true;
                }
            }
        }
    }

    /**
     * Each pass sleeps first and then posts, so a tap shorter than 200 ms still gives one step,
     * and holding for about one second gives about five. An interrupt is logged and the loop goes
     * on.
     */
    class ChannelBalanceMinusThread extends Thread {
        @Override
        public void run() {
            while (channelBalanceOnLongClick && channelBalanceMinusThread == this) {
                try {
                    Thread.sleep(200);
                    usb_ha_handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    /**
     * Same loop as ChannelBalanceMinusThread, posting code 1 for a balance step up.
     */
    class ChannelBalancePlusThread extends Thread {
        @Override
        public void run() {
            while (channelBalanceOnLongClick && channelBalancePlusThread == this) {
                try {
                    Thread.sleep(200);
                    usb_ha_handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    /**
     * Posts code 3 every 200 ms for a volume step up while volumeOnLongClick holds and this is the
     * current volumePlusThread.
     */
    class VolumePlusThread extends Thread {
        @Override
        public void run() {
            while (volumeOnLongClick && volumePlusThread == this) {
                try {
                    Thread.sleep(200);
                    usb_ha_handler.sendEmptyMessage(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    /**
     * Posts code 2 every 200 ms for a volume step down, under the same stop rule as
     * VolumePlusThread.
     */
    class VolumeMinusThread extends Thread {
        @Override
        public void run() {
            while (volumeOnLongClick && volumeMinusThread == this) {
                try {
                    Thread.sleep(200);
                    usb_ha_handler.sendEmptyMessage(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeConnection();
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(mUsbReceiver);
    }

    /**
     * Nulling the field after close makes a second call do nothing.
     */
    private void closeConnection() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }
}
