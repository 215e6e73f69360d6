/*
 * Receives WeChat SDK callbacks: requests launched from WeChat messages, and responses to payment
 * and share calls. onCreate and onNewIntent hand the current intent to the API, which calls back
 * onReq or onResp on this object. A message request opens the book detail screen for the "id" in
 * its extension URI. A payment response shows a toast and returns to
 * PayBaseActivity.callbackClass, also notifying Unity on success when that class is UnityActivity.
 * A share response is relayed to the ShareSDK handler. Every response, and any message request
 * that is handled, finishes this activity.
 */
package com.am1105.ryzs.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import app.util.CacheDirs;

import com.am1105.ryzs.activity.GetBookDetailByIDActivity;
import com.am1105.ryzs.activity.PayBaseActivity;
import com.am1105.ryzs.activity.UnityActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class WXEntryActivity extends SSDKWXEntryActivity implements IWXAPIEventHandler {


    /**
     * Created in onCreate; onNewIntent uses it, so it must be set before a new intent arrives.
     */
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty TextView serves as the content view, since the activity closes once a callback
        // is handled.
        TextView tv = new TextView(this);
        setContentView(tv);


        File cacheDir = CacheDirs.transferDir;
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls, such as the share relay in
        // onResp, see this intent rather than the launching one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                if(baseReq instanceof ShowMessageFromWX.Req){
                    ShowMessageFromWX.Req msg = (ShowMessageFromWX.Req)baseReq;
                    WXMediaMessage wxMsg = msg.message;
                    Uri uri = Uri.parse(wxMsg.messageExt);
                    String code = uri.getQueryParameter("id");
                    startActivity(GetBookDetailByIDActivity.createIntent(WXEntryActivity.this, code));
                    finish();
                }
                break;
        }

    }

    @Override
    public void onResp(BaseResp baseResp) {

        int result = baseResp.errCode;

        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // An errCode of 0 means success; any other value, cancellation included, takes the
            // failure branch.
            if (baseResp.errCode == 0) {
                Toast.makeText(WXEntryActivity.this, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
                if (PayBaseActivity.callbackClass == UnityActivity.class) {
                    UnityPlayer.UnitySendMessage("ScanSceneManager", "zhifusuccess", "");
                }
            } else {
                Toast.makeText(WXEntryActivity.this, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }


            // Other callers get the errCode as the "code" extra; the Unity screen gets none,
            // because it only learns of a success through the message above.
            if (PayBaseActivity.callbackClass != UnityActivity.class){
                Intent intent = new Intent(WXEntryActivity.this, PayBaseActivity.callbackClass);
                intent.putExtra("code", baseResp.errCode);
                startActivity(intent);
            } else {
                Intent intent = new Intent(WXEntryActivity.this, PayBaseActivity.callbackClass);
                startActivity(intent);
            }


        } else if (baseResp instanceof SendMessageToWX.Resp) {
            // Starts the ShareSDK handler with the current intent's extras copied over, so that it
            // can process the same share callback.
            Intent sharemIntent=new Intent(WXEntryActivity.this, SSDKWXEntryActivity.class);
            sharemIntent.putExtras(getIntent());
            WXEntryActivity.this.startActivity(sharemIntent);
        }

        // Runs for every response type, whether or not a branch above matched.
        finish();
    }
}
