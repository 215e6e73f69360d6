/*
 * Base for screens that activate from a scanned QR code. checkCameraPermissionAndScan either asks
 * for the camera permission through a PermissionDialog or starts the HMS scanner with request code
 * 1028. onActivityResult turns the scan into an activeCode and a memberType for the subclass's
 * onActiveCodeResult. A value that starts with http and has no query string is treated as a short
 * link and first resolved through the long-URL endpoint under request 1030; a value containing
 * both parameter names is parsed directly. Any other value, a missing result, another request code
 * or a failed resolution finishes the activity.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;

import app.api.ApiClient;
import app.api.UserApi;
import app.common.MapUtils;
import app.util.ActivityBannerParser;
import app.util.ApiEndpoints;
import app.util.AppUtils;
import app.util.PermissionUtils;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

import app.callback.ResultCallback;

import app.dialog.PermissionDialog;

import androidx.core.app.ActivityCompat;

/**
 * 公共的扫码激活
 *      抽象  onActiveCodeResult(String activeCode, String memberType)
 * 其子Activity 只用定义激活的方法
 */
public abstract class ScanBaseActivity extends CommonBackTitleActivity  {

    public static final int DEFAULT_FLAG = 0;


    // 检查相机权限并启动扫码
    public void checkCameraPermissionAndScan() {
        // When the dialog reports consent, this method only issues permission request 10001; it
        // does not start the scan afterwards.
        if (!PermissionUtils.hasCameraPermission(r)) {
            PermissionDialog dialog = new PermissionDialog(r, "",
                    "扫码需要相机权限,如果您已禁止，可在设置中打开相机权限", "好的", "不申请",
                    0,
                    new PermissionDialog.DialogListener() {
                @Override
                public void onDialogResult(int permissionType, boolean granted) {
                    if (granted) {
                        // 用户同意后申请相机权限
                        ActivityCompat.requestPermissions(r,
                                new String[]{"android.permission.CAMERA"},10001);
                    }
                }
            });
            dialog.show();
        } else {
            startQrScan();
        }
    }

    // 启动条码扫描
    public void startQrScan() {
        // The options restrict decoding to QR codes and pass view type 1 to the scanner.
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().
                setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE).  // 仅扫描二维码
                setViewType(1)
                .create();
        // 1028 is the request code that onActivityResult checks to recognise the scan result.
        ScanUtil.startScan(r, 1028, options);
    }

    @Override
    public void  onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a null result intent, finishes the activity without further
        // work.
        if (requestCode == 1028 && data != null) {
            HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
            if (obj != null) {
                obj .getOriginalValue();
                String s = obj.getOriginalValue();
                // A value beginning with http and lacking '?' is sent as shortUrl for resolution.
                // A value with a query containing activeCode and memberType is parsed in place by
                // the next branch.
                if(s.startsWith("http")&&!s.contains("?")){
                    //短链接，需先获取真实链接
                    ResultCallback resultCallback = (code, json, success) -> {
                        // The callback ignores replies carrying any code other than 1030.
                        if(code==1030){
                            if(success){
                                // The long URL is extracted from the reply json, and both
                                // parameters are then read from it exactly as in the direct
                                // branch.
                                String url = ActivityBannerParser.parseLongUrl(json);
                                String activeCode = AppUtils.getUrlParam(url,"activeCode");
                                String memberType = AppUtils.getUrlParam(url,"memberType");
                                onActiveCodeResult(activeCode, memberType);
                            }else {
                                K("二维码无效");
                                finish();
                            }
                        }
                    };
                    String shortUrl = s;
                    //请求获取真实链接
                    int code = UserApi.DEFAULT_CODE;
                    ApiClient.request(MapUtils.singletonMap("shortUrl", shortUrl), ApiEndpoints.longUrlPath, 1030, resultCallback);
                }else if(s.contains("activeCode")&&s.contains("memberType")){
                    //直接使用扫码结果
                    String activeCode = AppUtils.getUrlParam(s,"activeCode");
                    String memberType = AppUtils.getUrlParam(s,"memberType");
                    onActiveCodeResult(activeCode, memberType);
                }else {
                    K("二维码无效");
                    finish();
                }
            }else {
                K("扫码出现了点问题，请重试");
                finish();
            }
        } else{
            finish();
        }
    }

    /**返回扫码激活需要的结果
     * @param activeCode
     * @param memberType
     */
    public abstract void onActiveCodeResult(String activeCode, String memberType);
}
