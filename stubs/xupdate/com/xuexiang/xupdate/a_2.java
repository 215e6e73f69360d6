// Stands in for XUpdate's UpdateManager under its shrunk name a_2, set up through its Builder c_2: b is the version
// URL, e the app's parser, j how the prompt looks; a() asks the URL for the version (by GET, or POST when XUpdate
// says so, and only on Wi-Fi when it says so), parses the answer with the parser, and when it finds a newer version
// shows the update prompt. Updating hands the download URL to the system.
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class a_2 {
    private static final String TAG = "XUpdate";

    private a_2() {
    }

    public static class c_2 {
        final Context context;
        public String b;
        public IUpdateParser e;
        public final PromptEntity j = new PromptEntity();

        public c_2(Context context) {
            this.context = context;
        }

        public void a() {
            XUpdate settings = XUpdate.get();
            if (settings.c && !onWifi()) {
                return;
            }
            Request.Builder request = new Request.Builder().url(b);
            if (!settings.b) {
                request.post(RequestBody.create(null, new byte[0]));
            }
            final Handler main = new Handler(Looper.getMainLooper());
            new OkHttpClient().newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Here a failure is only logged; the library hands it to the failure listener
                    // kept in its global settings.
                    Log.e(TAG, "version check failed", new UpdateError(UpdateError.CHECK_NET_REQUEST, e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    final String json = response.body().string();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            prompt(json);
                        }
                    });
                }
            });
        }

        private boolean onWifi() {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
        }

        void prompt(String json) {
            final UpdateEntity update;
            try {
                update = e.parseJson(json);
            } catch (Exception ex) {
                Log.e(TAG, "version answer not understood", new UpdateError(UpdateError.CHECK_PARSE, ex.getMessage()));
                return;
            }
            if (update == null || !update.isHasUpdate()) {
                return;
            }
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            if (j.getTopResId() != 0) {
                ImageView top = new ImageView(context);
                top.setAdjustViewBounds(true);
                top.setImageResource(j.getTopResId());
                content.addView(top);
            }
            TextView text = new TextView(context);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, 0);
            text.setText(update.getUpdateContent());
            content.addView(text);
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.xupdate_lab_ready_update, update.getVersionName()))
                    .setView(content)
                    .setCancelable(!update.isForce())
                    .setPositiveButton(R.string.xupdate_lab_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!TextUtils.isEmpty(update.getDownloadUrl())) {
                                // The library downloads the package itself, showing its progress,
                                // and then installs it; this stub only passes the download URL to
                                // whichever app handles it.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getDownloadUrl())));
                            }
                        }
                    });
            if (!update.isForce()) {
                builder.setNegativeButton(android.R.string.cancel, null);
            }
            AlertDialog dialog = builder.show();
            if (j.getThemeColor() != 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(j.getThemeColor());
            }
        }
    }
}
