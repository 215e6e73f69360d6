/*
 * Hosts the Unity player inside this layout and covers it with a loading view whose dots cycle
 * until unityLibInitComplete reports the player is ready. Static state (the init flag, the last
 * created instance and a pending open action) lets other code call open and closeUnityModule
 * without a reference to the activity. open runs at once after init and is queued before it. The
 * remaining public methods return fixed values or app settings such as the base URL, user id and
 * version name.
 */
package com.am1105.ryzs.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.util.ApiEndpoints;
import app.util.AppUtils;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.OpenItemAction;
import com.am1105.unitylibrary.UnityPlayerActivity;

public class UnityActivity extends UnityPlayerActivity {

    /**
     * Static, so once it is set it stays true for later instances in the same process.
     */
    private static boolean mIsinit = false;

    public static RelativeLayout mParent;

    public TextView loadingPointText;
    public int number = 1;
    private static ProgressDialog progressDialog;
    public static View loadingView;

    /**
     * Holds only the latest queued open; each call made before init replaces it.
     */
    private static Runnable initOverListener;
    private static Activity mActivity;
    private static String mOpenUrl;

    // 循环显示加载中的省略号
    private Handler loadingTextPointHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int change = msg.what;
            if (number % 3 == 1) {
                loadingPointText.setText(".");
                number++;
            } else if (number % 3 == 2) {
                loadingPointText.setText("..");
                number++;
            } else {
                loadingPointText.setText("...");
                number = 1;
            }
            if (!mIsinit) {
                sendEmptyMessageDelayed(change, 400);
            }
        }
    };

    /**
     * 打开资源；Unity 未初始化完成时，延迟到初始化完成后打开
     */
    public static void open(String path) {
        mOpenUrl = path;
        if (mIsinit) {
            openbypath(path);
        } else {
            // Before init, the path is captured in a Runnable that unityLibInitComplete runs.
            initOverListener = new Runnable() {
                public void run() {
                    openbypath(path);
                }
            };
        }
    }

    /**
     * Finishes the most recently created instance, if there is one.
     */
    public static void closeUnityModule() {
        if (mActivity != null)
            mActivity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_unity);

        mParent = (RelativeLayout) findViewById(R.id.UnityView);
        setView(mParent);

        // 初始化页面
        loadingView = View.inflate(this, R.layout.view_unitylib_init_pre, null);
        TextView loadingText = (TextView) loadingView.findViewById(R.id.initText);
        loadingPointText = (TextView) loadingView.findViewById(R.id.initPoint);

        mParent.addView(loadingView,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Starts the dot loop. The what value 1 is reused for every repost.
        loadingTextPointHandler.sendEmptyMessage(1);

        // Static reference used by closeUnityModule and openResProgress.
        mActivity = this;
    }


    @Override
    public void finish() {
        super.finish();
        // Zero animations make the close instant.
        overridePendingTransition(0, 0);
    }

    public String getBaseUrl() {
        return ApiEndpoints.baseUrl;
    }

    public String getUserToken() {
        return ApiClient.userId;
    }

    // 分享
    public void androidShare(String imgUrl, String context, String webUrl) {
    }

    public void jump2MemPage() {
    }

    public void closeUnity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Sends the whole task to the back instead of finishing the activity.
        this.moveTaskToBack(true);
    }


    /***
     * 下载指定文件
     */
    public void downloadFile(String url, String androidPath, String iosPath) {
    }

    public void downloadComplete() {
    }



    public void unityLibInitComplete() {
        // The flag is set first so the dot handler stops reposting. The view work then runs
        // through runOnUiThread. With no queued open, it starts MainActivity without animation and
        // sends this task to the back.
        mIsinit = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);//隐藏加载页面
                if (initOverListener != null) {
                    initOverListener.run();
                } else {
                    startActivity(new Intent(UnityActivity.this, MainActivity.class));
                    overridePendingTransition(0, 0);

                    moveTaskToBack(true);
                }
            }
        });
    }


    public boolean dontShowAr() {
        return false;
    }

    public boolean isHuaWeiDevice() {
        String brand = Build.BRAND;
        // Case-insensitive match against the two brand strings.
        return brand.equalsIgnoreCase("HUAWEI") || brand.equalsIgnoreCase("HONOR");
    }


    public void ZFBPay(String orderString, String signString, String aliPayUrl) {
    }

    public void wxPay(String appId, String partnerId, String prepayId, String wxPayUrl) {
    }

    public void diaoqiWXpay(String orderString, String signString, String payUrl) {
    }

    public String getdeviceId() {
        return "1";
    }

    public void openResProgress(final int progress) {

        // Only a progress of exactly 100 sends the broadcast; other values do nothing.
        if (progress == 100) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.sendBroadcastAction(mActivity, "ACTION_CLOSE_RES_LOAD_PAGE");
                }
            });
        }

    }

    public String getAppVersion() {
        return AppUtils.getVersionName(this);
    }

    public String getCardbookJson() {
        return "";
    }

    /**
     * 设置传入的打开资源名字
     *
     * @return
     */
    public String setResName() {
        // Returns the name held in OpenItemAction.mOpenResNam.
        return OpenItemAction.mOpenResNam;
    }

    public void shareResource(String resbleId) {
    }

    /**
     * 打开二维码扫描界面
     */
    public void openQRcodeView() {
    }

    /*
     * 查询当前资源id
     * */
    public int getResourceId() {
        return -1;
    }

    public int getResourcePlanId() {
        return 0;
    }

    public void setResBlackBgShow() {
    }

    /**
     * 是否是电视端
     */
    public boolean isAndoridTv() {
        return false;
    }

    public boolean debugModel() {
        String baseUrl = ApiEndpoints.baseUrl;
        return false;
    }
}
