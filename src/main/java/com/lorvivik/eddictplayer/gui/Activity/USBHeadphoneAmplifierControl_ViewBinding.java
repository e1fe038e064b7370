/*
 * Wires an activity's views into its fields and routes two kinds of click back to it, following
 * the pattern Butterknife uses for its bindings. The constructor looks up every view by id under a
 * root view, casts it to the field's type and stores it on the target. The back button and the
 * digital filter row get debouncing listeners that call target.onViewClicked. unbind reverses this
 * by nulling each field and removing both listeners, and it may run only once per binding.
 */
package com.lorvivik.eddictplayer.gui.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivik.eddictplayer.R;
import com.lorvivik.eddictplayer.gui.View.StartPointSeekBar;

public class USBHeadphoneAmplifierControl_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets this to null, which is how a second unbind is detected.
     */
    private USBHeadphoneAmplifierControl target;

    /**
     * The clicked views are kept here so that unbind can remove their listeners.
     */
    private View backView;
    private View digitalFilterLayoutView;

    public USBHeadphoneAmplifierControl_ViewBinding(USBHeadphoneAmplifierControl target) {
        // Uses the window's decor view as the root, so the activity's content must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public USBHeadphoneAmplifierControl_ViewBinding(final USBHeadphoneAmplifierControl target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if no view has this id; the text names the field and method for
        // that error.
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
        backView = view;
        // Butterknife's debouncing listener drops rapid repeat clicks and forwards the rest to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Each lookup both finds and casts, so a missing id or a view of the wrong type fails here
        // rather than at first use.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
        target.usbHaNoDevicesLayout = Utils.findRequiredViewAsType(source, R.id.usb_ha_no_devices_layout, "field 'usbHaNoDevicesLayout'", RelativeLayout.class);
        target.usbHaImage = Utils.findRequiredViewAsType(source, R.id.usb_ha_image, "field 'usbHaImage'", ImageView.class);
        target.usbHaName = Utils.findRequiredViewAsType(source, R.id.usb_ha_name, "field 'usbHaName'", TextView.class);
        target.usbHaVersion = Utils.findRequiredViewAsType(source, R.id.usb_ha_version, "field 'usbHaVersion'", TextView.class);
        target.usbHaVolumeValue = Utils.findRequiredViewAsType(source, R.id.usb_ha_volume_value, "field 'usbHaVolumeValue'", TextView.class);
        target.usbHaVolumeDown = Utils.findRequiredViewAsType(source, R.id.usb_ha_volume_down, "field 'usbHaVolumeDown'", ImageView.class);
        target.usbHaVolumeSeekBar = Utils.findRequiredViewAsType(source, R.id.usb_ha_volume_seek_bar, "field 'usbHaVolumeSeekBar'", SeekBar.class);
        target.usbHaVolumeUp = Utils.findRequiredViewAsType(source, R.id.usb_ha_volume_up, "field 'usbHaVolumeUp'", ImageView.class);
        target.usbHaDigitalFilter = Utils.findRequiredViewAsType(source, R.id.usb_ha_digital_filter, "field 'usbHaDigitalFilter'", TextView.class);
        target.usbHaSwitchGain = Utils.findRequiredViewAsType(source, R.id.usb_ha_switch_gain, "field 'usbHaSwitchGain'", ToggleButton.class);
        target.usbHaChannelBalanceValue = Utils.findRequiredViewAsType(source, R.id.usb_ha_channel_balance_value, "field 'usbHaChannelBalanceValue'", TextView.class);
        target.usbHaBalanceScaleDown = Utils.findRequiredViewAsType(source, R.id.usb_ha_balance_scale_down, "field 'usbHaBalanceScaleDown'", ImageView.class);
        // The balance bar is the custom StartPointSeekBar, so the layout must declare that class
        // for the cast to succeed.
        target.usbHaChannelBalanceSeekBar = Utils.findRequiredViewAsType(source, R.id.usb_ha_channel_balance_seek_bar, "field 'usbHaChannelBalanceSeekBar'", StartPointSeekBar.class);
        target.usbHaBalanceScaleUp = Utils.findRequiredViewAsType(source, R.id.usb_ha_balance_scale_up, "field 'usbHaBalanceScaleUp'", ImageView.class);
        target.usbHaDeviceLayout = Utils.findRequiredViewAsType(source, R.id.usb_ha_device_layout, "field 'usbHaDeviceLayout'", LinearLayout.class);
        target.usbHaSwitchBootVolume = Utils.findRequiredViewAsType(source, R.id.usb_ha_switch_boot_volume, "field 'usbHaSwitchBootVolume'", ToggleButton.class);
        // This row has no field on the target; it is looked up only to attach its click listener.
        view = Utils.findRequiredView(source, R.id.usb_ha_digital_filter_layout, "method 'onViewClicked'");
        digitalFilterLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the field be cleared first; a second call then finds null and
        // throws.
        USBHeadphoneAmplifierControl target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.title = null;
        target.add = null;
        target.usbHaNoDevicesLayout = null;
        target.usbHaImage = null;
        target.usbHaName = null;
        target.usbHaVersion = null;
        target.usbHaVolumeValue = null;
        target.usbHaVolumeDown = null;
        target.usbHaVolumeSeekBar = null;
        target.usbHaVolumeUp = null;
        target.usbHaDigitalFilter = null;
        target.usbHaSwitchGain = null;
        target.usbHaChannelBalanceValue = null;
        target.usbHaBalanceScaleDown = null;
        target.usbHaChannelBalanceSeekBar = null;
        target.usbHaBalanceScaleUp = null;
        target.usbHaDeviceLayout = null;
        target.usbHaSwitchBootVolume = null;

        // Removing the listeners drops the references to the target that the anonymous listener
        // classes hold.
        backView.setOnClickListener(null);
        backView = null;
        digitalFilterLayoutView.setOnClickListener(null);
        digitalFilterLayoutView = null;
    }
}
