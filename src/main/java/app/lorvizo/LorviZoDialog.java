/*
 * Drives a Wi-Fi sharing dialog: it listens on RxBus for Wi-Fi state changes, rewrites its title,
 * icon, message, address and buttons for three cases, and handles clicks for cancel, opening Wi-Fi
 * settings and copying the shown address. The constructor registers the object with RxBus, and
 * DismissListener later unregisters it together with wifiReceiver. The view fields and dialog are
 * public and are not set here, so they must be assigned before updateState or onClick runs.
 */
package app.lorvizo;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util3.StringUtils;
import app.util3.UiUtils;

import com.am1105.ryzs.R;
import com.am1105.ryzs.wifitransfer.WifiConnectChangedReceiver;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

public class LorviZoDialog implements View.OnClickListener {
    public Context context;
    public Display display;
    public Dialog dialog;

    public TextView titleText;
    public TextView hintText;
    public ImageView statusIcon;
    public TextView messageText;
    public TextView addressText;
    public Button settingsButton;
    public View buttonRow;

    /**
     * Created along with the object; this class never registers it, while DismissListener
     * unregisters it from context on dismiss.
     */
    public WifiConnectChangedReceiver wifiReceiver = new WifiConnectChangedReceiver();

    public LorviZoDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        RxBus.get().register(this);
    }

    @Subscribe(tags = { @Tag("WIFI CONNECT CHANGE EVENT") })
    public void onWifiConnectStateChanged(NetworkInfo.State state) {
        updateState(state);
    }

    /**
     * Three outcomes: CONNECTED with a readable address shows the address; CONNECTED without one,
     * or CONNECTING, shows Wi-Fi enabled with no address; every other state shows the disabled
     * layout with the settings button.
     */
    public void updateState(NetworkInfo.State state) {
        if(state== NetworkInfo.State.CONNECTED||state== NetworkInfo.State.CONNECTING){
            if(state== NetworkInfo.State.CONNECTED ){
                WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                WifiInfo info = wifiManager.getConnectionInfo();
                String wifiIp = null;
                // the address is little-endian, so a valid one may be negative
                if (info != null && info.getIpAddress() != 0) {
                    int i = info.getIpAddress();
                    wifiIp = (i & 255) + "." + (i >> 8 & 255) + "." + (i >> 16 & 255) + "." + (i >> 24 & 255);
                }
                if(!TextUtils.isEmpty(wifiIp)){
                    titleText.setText(R.string.wlan_enabled);
                    titleText.setTextColor(context.getResources().getColor(R.color.colorWifiConnected));
                    hintText.setVisibility(View.GONE);
                    statusIcon.setImageResource(R.drawable.shared_wifi_enable);
                    messageText.setText(R.string.pls_input_the_following_address_in_pc_browser);
                    addressText.setVisibility(View.VISIBLE);
                    // The address and the fixed port 12345 fill the http_address format string.
                    addressText.setText(String.format(context.getString(R.string.http_address),wifiIp, 12345));
                    buttonRow.setVisibility(View.GONE);
                    settingsButton.setVisibility(View.GONE);
                    return;
                }
            }
            // Reached for CONNECTING, and for CONNECTED when getConnectionInfo is null or its
            // address is 0.
            titleText.setText(R.string.wlan_enabled);
            titleText.setTextColor(context.getResources().getColor(R.color.colorWifiConnected));
            hintText.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.shared_wifi_enable);
            messageText.setText(R.string.retrofit_wlan_address);
            addressText.setVisibility(View.GONE);
            buttonRow.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
            return;
        }
        // Covers DISCONNECTED, DISCONNECTING, SUSPENDED, UNKNOWN and a null state, since none of
        // them matches the comparisons above.
        titleText.setText(R.string.wlan_disabled);
        titleText.setTextColor(context.getResources().getColor(android.R.color.black));
        hintText.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.shared_wifi_shut_down);
        messageText.setText(R.string.fail_to_start_http_service);
        addressText.setVisibility(View.GONE);
        buttonRow.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shared_wifi_cancel:
                dialog.dismiss();
                break;
            case R.id.shared_wifi_settings:
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.copy: {
                Context context = this.context;
                // Copies the current text of addressText, which hiding the view does not clear, so
                // an earlier address can still be copied; nothing happens when context is null or
                // StringUtils.isNotBlank rejects the text.
                String copied = addressText.getText().toString();
                if(context!=null && StringUtils.isNotBlank(copied,true)){
                    ClipData clipData = ClipData.newPlainText("simple text", copied);
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(clipData);
                    UiUtils.showToast(context,"" + copied);
                }
                break;
            }
            default:
                break;
        }
    }
}
