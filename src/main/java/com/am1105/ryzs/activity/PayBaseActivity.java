/*
 * Starts Alipay and WeChat Pay payments and routes their outcomes back to subclasses. payByAlipay
 * builds and RSA2-signs an Alipay order string locally, then hands it with a PayCallback to a
 * PayRunnable on a new thread. resultHandler unpacks a PayResult message into that callback plus a
 * success or failure text. payByWeChat signs a unified order, posts it as XML inside a Runnable
 * passed to D, parses the reply, and on the UI thread sends a signed PayReq to the WeChat app. A
 * later onNewIntent carrying code 0 calls the subclass's onPayReturned.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import app.common.CommonUtils;
import app.util.ApiEndpoints;
import app.util.CryptoUtils;
import app.util.SignUtils;

import com.am1105.ryzs.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;
import org.xmlpull.v1.XmlPullParser;

public abstract class PayBaseActivity extends CommonBackTitleActivity {
    /**
     * The field is static, so it is shared by every instance and overwritten by each payByWeChat
     * call. In this class it is only written, never read.
     */
    public static Class<?> callbackClass;
    /**
     * The string sent is str1 plus a sign parameter. totalmoney, commodityName and outTradeNo are
     * pasted into biz_content as is, so they must already be valid JSON string contents.
     */
    public void payByAlipay(String appid, String totalmoney,String commodityName, String outTradeNo, final String notifyurl, final PayCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appid);
        String bizcontent =
                "{"+
                        "\"product_code\":\"QUICK_MSECURITY_PAY\"," +
                        "\"total_amount\":\""+totalmoney+"\"," +
                        "\"subject\":\""+commodityName+"\"," +
                        "\"out_trade_no\":\""+outTradeNo+"\""+
                        "}";
        params.put("biz_content", bizcontent);
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        params.put("timestamp", df.format(new Date()));
        params.put("version","1.0");
        params.put("notify_url",notifyurl);

        // Keys come out in HashMap iteration order, which is why the sent string and the signed
        // string are built separately. The loop appends & after every key but the last, so with
        // the eight keys above there is no trailing separator.
        List<String> keys = new ArrayList<>(params.keySet());
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            // The true flag here, against false in the signing loop, is the only difference in how
            // each pair is rendered.
            data.append(CommonUtils.buildQueryParam(key, params.get(key),true)).append("&");
        }
        String key = keys.get(keys.size() - 1);
        data.append(CommonUtils.buildQueryParam(key, params.get(key),true));
        String str1 = data.toString();

        // the string to sign uses sorted keys and unencoded values
        List<String> keys2 = new ArrayList<>(params.keySet());
        Collections.sort(keys2);
        StringBuilder data2 = new StringBuilder();
        for (int i = 0; i < keys2.size() - 1; i++) {
            String keyb = keys2.get(i);
            data2.append(CommonUtils.buildQueryParam(keyb, params.get(keyb),false)).append("&");
        }
        String key2 = keys2.get(keys2.size() - 1);
        data2.append(CommonUtils.buildQueryParam(key2, params.get(key2),false));
        String str2 = data2.toString();

        String signbase64 = null;

        try {
            String private_key="YOUR_ALIPAY_PRIVATE_KEY";
            // The key text is Base64-decoded into PKCS#8 bytes. SHA256WithRSA over the UTF-8 bytes
            // of str2 matches the RSA2 sign_type declared above.
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(CryptoUtils.decodeBase64(private_key));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(pkcs8EncodedKeySpec);
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(priKey);
            signature.update(str2.getBytes("UTF-8"));
            byte[] signed = signature.sign();
            signbase64 = CryptoUtils.encodeBase64(signed);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // urlen starts empty, so a missing signature still yields a complete string ending in
        // sign= with no value.
        String urlen = "";
        try {
            urlen = URLEncoder.encode(signbase64, "UTF-8");
        } catch (UnsupportedEncodingException | NullPointerException e) { // no sign when the key above can't sign
            e.printStackTrace();
        }

        // The Base64 signature is URL-encoded because Base64 output can contain +, / and =.
        final String orderInfo = str1 + "&" + "sign=" + urlen;

        // PayRunnable gets the order string and callback on its own thread, and Thread.start
        // returns at once, so this method does not wait for the payment.
        final PayRunnable payTask = new PayRunnable(PayBaseActivity.this,orderInfo,callback);
        Thread payThread = new Thread(payTask);
        payThread.start();
    }

    /**
     * backActivityClass is only stored in the static callbackClass. totalmoney becomes total_fee
     * and is sent exactly as given.
     */
    public void payByWeChat(String outTradeNo, String commodityName, final String totalmoney, Class<?> backActivityClass){
        callbackClass = backActivityClass;
        /*
         * 【获取IP地址】
         */
        String ip = null;
        // The client IP for spbill_create_ip comes from mobile data first and from Wi-Fi only when
        // mobile is not connected. With neither connection, or with no IPv4 address found, it ends
        // up as an empty string.
        ConnectivityManager connectivityManager = (ConnectivityManager) r.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo != null && networkInfo.isConnected()) {   // 优先使用流量
            try {
                // The labelled break leaves both loops at the first non-loopback IPv4 address, so
                // interface enumeration order decides which address wins. IPv6 addresses are
                // passed over.
                search:
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface nif = en.nextElement();
                    for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements();) {
                        InetAddress ip1 = inet.nextElement();
                        if (!ip1.isLoopbackAddress()) {
                            String hostAddress = ip1.getHostAddress();
                            if (InetAddressUtils.isIPv4Address(hostAddress)) {
                                ip = hostAddress;
                                break search;
                            }
                        }
                    }
                }
            } catch (SocketException e) {
                // A SocketException leaves ip null, and the null is later replaced by the empty
                // string.
                e.toString();
            }
        } else if (wifiNetInfo != null && wifiNetInfo.isConnected()){
            WifiManager wifiManager = (WifiManager) r.getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            // WifiInfo packs the address low byte first, so the bytes are read from the bottom up,
            // and the & 0xFF after each shift drops sign-extended bits. For example, 0x0100A8C0
            // gives 192.168.0.1. A high byte of 0xC0 makes the int negative, yet the masked shift
            // still yields 192.
            ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
        }
        if(ip == null) ip = "";


        final String body = commodityName;
        String nonce_str = SignUtils.generateNonce();
        // A missing nonce falls back to a fixed string, so nonce_str is never empty.
        if(TextUtils.isEmpty(nonce_str)){
            nonce_str = "5K8264ILTKCH16CQ2502SI8ZNMTM67VS";
        }
        final String nonceStr = nonce_str;
        final String notify = ApiEndpoints.wxpayNotifyUrl;
        final String spbill_create_ip = ip;
        // These nine entries are what sign covers, so each must carry the same value as its XML
        // tag below.
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("appid","YOUR_WX_APP_ID");
        paramsMap.put("body",body);
        paramsMap.put("mch_id","YOUR_WX_MCH_ID");
        paramsMap.put("nonce_str",nonceStr);
        paramsMap.put("notify_url",notify);
        paramsMap.put("out_trade_no",outTradeNo);
        paramsMap.put("total_fee",totalmoney);
        paramsMap.put("spbill_create_ip",spbill_create_ip);
        paramsMap.put("trade_type","APP");

        String sign = SignUtils.sign(paramsMap,"YOUR_WX_API_KEY");
        // A null sign becomes an empty sign element rather than the text null in the XML.
        String sign2 = sign == null ? "" : sign;
        final String finalIp = ip;
        final String finalOutTradeNo = outTradeNo;
        final String finalTotalmoney = totalmoney;
        final String finalSign = sign2;
        D("wx", new Runnable() {
            @Override
            public void run() {
                // Tags use the paramsMap names plus sign. notify_url reads
                // ApiEndpoints.wxpayNotifyUrl again, which is the same value held in notify.
                String xml = "<xml>" +
                        "<appid>"+"YOUR_WX_APP_ID"+"</appid>" +
                        "<body>"+body+"</body>" +
                        "<mch_id>"+"YOUR_WX_MCH_ID"+"</mch_id>" +
                        "<nonce_str>"+nonceStr+"</nonce_str>" +
                        "<notify_url>"+ApiEndpoints.wxpayNotifyUrl+"</notify_url>" +
                        "<out_trade_no>"+ finalOutTradeNo +"</out_trade_no>" +
                        "<spbill_create_ip>"+ finalIp +"</spbill_create_ip>" +
                        "<total_fee>"+ finalTotalmoney +"</total_fee>" +
                        "<trade_type>APP</trade_type>" +
                        "<sign>"+ finalSign +"</sign>" +
                        "</xml>";

                URL url = null;
                HttpURLConnection con = null;
                Map<String,String> map = null;
                try {
                    url = new URL("https://api.mch.weixin.qq.com/pay/unifiedorder");
                    con = (HttpURLConnection) url.openConnection();
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "UTF-8");

                    // Content-Length is taken from the same byte array that is written, so both
                    // use the platform default charset.
                    byte[] xmlbytes = xml.getBytes();
                    con.setRequestProperty("Content-Length", String.valueOf(xmlbytes.length));
                    con.setRequestProperty("contentType", "text/xml");
                    con.connect();
                    OutputStream os = con.getOutputStream();
                    os.write(xmlbytes);
                    os.flush();
                    os.close();
                    con.getResponseCode();
                    // Only a 200 reply is read. Any other status leaves map null, and the UI step
                    // takes its null branch.
                    if (con.getResponseCode() == 200) {
                        String response = null;
                        try{
                            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            StringBuilder sb = new StringBuilder();
                            String s;
                            // Lines are joined without newline characters, and the parser below
                            // needs only the tags.
                            while ((s = br.readLine()) != null) {
                                sb.append(s);
                            }
                            br.close();
                            con.disconnect();
                            response = sb.toString();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (response != null) {
                            try { //用xml解析
                                Map<String,String> parsed = new HashMap<>();
                                XmlPullParser xmlPullParser = Xml.newPullParser();
                                StringReader reader = new StringReader(response);
                                xmlPullParser.setInput(reader);
                                int eventCode = xmlPullParser.getEventType();

                                // Each start tag other than the root xml element is stored with
                                // its text, and a repeated tag keeps the last value. Any parse
                                // error, including nextText on an element with children, skips the
                                // assignment below, so map stays null rather than half filled.
                                while (eventCode != XmlPullParser.END_DOCUMENT) {
                                    String nodeName = xmlPullParser.getName();
                                    switch (eventCode) {
                                        case XmlPullParser.START_TAG:  //开始标签
                                            if (!"xml".equals(nodeName)) {
                                                parsed.put(nodeName, xmlPullParser.nextText());
                                            }
                                            break;
                                    }
                                    eventCode = xmlPullParser.next();
                                }
                                map = parsed;
                            } catch (Exception e) {
                                e.toString();
                            }
                        }
                    }
                } catch (Exception e1) {
                    // a failed request leaves the result map null
                }

                // The map is copied into an effectively final local so the UI Runnable can capture
                // it.
                Map<String,String> finalMap = map;
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // A null finalMap covers every failure above: a network error, a non-200
                        // status, an unreadable body or bad XML.
                        PayBaseActivity.this.A();
                        if(finalMap == null){
                            PayBaseActivity.this.K("error");
                        } else {
                            // prepay_id is the only value taken from the server reply, and the
                            // rest of the request is built locally.
                            String prepay_id = finalMap.get("prepay_id");
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(PayBaseActivity.this, "YOUR_WX_APP_ID");
                            if(!wxapi.isWXAppInstalled()){
                                PayBaseActivity.this.J(R.string.not_install_wechat);
                            } else {
                                PayReq request = new PayReq();
                                request.appId = "YOUR_WX_APP_ID";
                                request.partnerId = "YOUR_WX_MCH_ID";
                                //微信返回的prepayid,自己在微信返回的result返回体里面获取
                                request.prepayId = prepay_id;
                                request.packageValue = "sign=WXPay";
                                //生成签名
                                request.nonceStr = request.nonceStr= SignUtils.generateNonce();
                                request.timeStamp = request.timeStamp= Long.toString(System.currentTimeMillis() / 1000);

                                // This map uses the lower-case keys partnerid, prepayid, noncestr
                                // and package, not the PayReq field names. Its values must match
                                // those just assigned to request, since request.sign covers
                                // exactly them.
                                Map<String, String> signMap = new HashMap<>();
                                signMap.put("appid", request.appId);
                                signMap.put("partnerid", request.partnerId);
                                signMap.put("prepayid", request.prepayId);
                                signMap.put("package", request.packageValue);
                                signMap.put("noncestr", request.nonceStr);
                                signMap.put("timestamp", request.timeStamp);

                                request.sign= SignUtils.sign(signMap,"YOUR_WX_API_KEY");
                                wxapi.sendReq(request);
                            }
                        }
                    }
                };

                // run reaches the UI thread only when C() returns true, and otherwise the parsed
                // result is dropped.
                if(PayBaseActivity.this.C()){
                    PayBaseActivity.this.runOnUiThread(run);
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        A();
        // A missing code extra defaults to -1, so only an intent that explicitly carries 0
        // triggers onPayReturned. A() is called for every new intent regardless of code.
        int code = intent.getIntExtra("code",-1);
        if(code == 0) onPayReturned();
    }

    /**
     * Subclasses put their post-payment work here, and this class calls it only from onNewIntent
     * with code 0.
     */
    public abstract void onPayReturned();


    public interface PayCallback {
        /**
         * results and statusStr are the result and resultStatus entries of the reply map, and
         * either is null when absent.
         */
        void onPayResult(String results,String statusStr);
    }

    /**
     * The field uses the no-argument Handler constructor, so the handler binds to the looper of
     * the thread that constructs the activity, and handleMessage runs there.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, and payResult.result must be a Map of strings or the cast
            // fails. A null map still reaches the callback, with both values null.
            if (msg.what == 1) {
                PayResult payResult = (PayResult) msg.obj;
                String resultInfo = null;
                String resultStatus = null;
                Map<String, String> resultInfo2 = (Map) payResult.result;
                if(resultInfo2 != null){
                    for(String key : resultInfo2.keySet()){
                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = resultInfo2.get(key);
                        } else if (TextUtils.equals(key, "result")) {
                            resultInfo = resultInfo2.get(key);
                        } else if (TextUtils.equals(key, "memo")) {
                            String memo = resultInfo2.get(key);
                        }
                    }
                }
                // The callback runs before the status text is passed to K, and it receives the raw
                // strings even on failure.
                payResult.callback.onPayResult(resultInfo,resultStatus);


                // Status 9000 picks the success text, and every other status, including null,
                // picks the failure text.
                if (TextUtils.equals(resultStatus, "9000")) {
                    K("支付成功");
                } else {
                    K("支付失败");
                }
            }
        }
    };
    /**
     * This is a non-static inner class, so creating one needs a PayBaseActivity instance.
     * resultHandler reads both callback and result.
     */
    public class PayResult {
        public PayCallback callback;
        public Object result;
    }
}
