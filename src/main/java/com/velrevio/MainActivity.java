/*
 * Builds a screen at runtime with two buttons and installs a share callback. The first button
 * stages the bundled f8.epub in the app's private files directory and hands that path to
 * AppLauncher.startShareSession. The second clears ReaderUtils.bookmarks, fills OpenActivity's
 * static book fields, opens OpenActivity and closes this screen. The callback stored in
 * AppLauncher.appState shows a popup over whatever Activity it is given, dimming that window while
 * the popup is open and restoring it on dismissal.
 */
package com.velrevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.a.e_2;

import com.velrevio.activity.OpenActivity;

import org.geometerplus.zlibrary.ui.android.R;

import app.bookmarks.AppLauncher;
import app.bookmarks.ShareCallback;
import app.reader2.ReaderUtils;

public class MainActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout=new LinearLayout(this);
        linearLayout.setOrientation(linearLayout.VERTICAL);
        Button bt1=new Button(this);
        bt1.setText("点我");
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Activity mActivity = MainActivity.this;
                // The target is in the private files directory, e.g. <files dir>/f8.epub, and the
                // asset it is copied from has the same name.
                String filePath = mActivity.getApplicationContext().getFilesDir().getPath() + "/" + "f8" + ".epub";
                if (!e_2.a(filePath)) {
                    AppLauncher.copyAsset(mActivity, "f8.epub", filePath);
                }
                AppLauncher.startShareSession(mActivity, filePath, "", "f8.epub");
            }
        });
        Button bt2=new Button(this);
        bt2.setText("点sd");
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Activity mActivity = MainActivity.this;
                String filePath = "";
                // The shared bookmark list is emptied before the next book's fields are set, so
                // entries from an earlier book are not carried over.
                ReaderUtils.bookmarks.clear();
                filePath = "/data/data/com.example.ebookapp/"+"chaye.epub";
                // These static fields are assigned before startActivity, so they already hold this
                // book's values when OpenActivity is created.
                OpenActivity.bookPath = filePath;
                OpenActivity.bookId = "chaye";
                OpenActivity.bookName = "chaye";
                OpenActivity.bookPassword = "YOUR_BOOK_PASSWORD";
                Intent intent = new Intent();
                intent.setClass(mActivity, OpenActivity.class);
                mActivity.startActivity(intent);
                // Finishing here drops this screen from the back stack, so Back from the reader
                // does not return to it.
                mActivity.finish();
            }
        });
        linearLayout.addView(bt1);
        linearLayout.addView(bt2);
        setContentView(linearLayout);
        // This is a static hook, so the anonymous callback holds this activity. The window dimmed
        // below is the window of the activity passed in.
        AppLauncher.appState = new ShareCallback(){
            @Override
            public void onShare(Context context,String filePath, String text) {

                // The context must be an Activity; any other Context makes this cast throw.
                final Activity activity=(Activity)context;

                LayoutInflater layoutInflater   =LayoutInflater.from(context);
                View popupWindowView=layoutInflater.inflate(R.layout.activity_share,null);
                PopupWindow popupWindow    =new PopupWindow(popupWindowView,300,500);
                WindowManager.LayoutParams params =activity.getWindow().getAttributes();
                // The previous alpha is captured before dimming so the dismiss listener can
                // restore it exactly, e.g. 1.0 goes to 0.4 and back to 1.0.
                final float oldAlpha = params.alpha;
                params.alpha=0.4f;
                activity.getWindow().setAttributes(params);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        lp.alpha = oldAlpha;
                        activity.getWindow().setAttributes(lp);
                    }
                });
                // Outside touches and Back both dismiss the popup, and dismissal is what runs the
                // listener that undims the window.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);

                // The same file at filePath is decoded twice: once as the popup background and
                // once as the bitmap shown in img.
                BitmapDrawable backgroundDrawable =new BitmapDrawable(filePath);
                TextView txtSelect=(TextView)popupWindowView.findViewById(R.id.txtSelect);
                txtSelect.setText(text);
                ImageView img=(ImageView)popupWindowView.findViewById(R.id.img);
                img.setImageBitmap(BitmapFactory.decodeFile(filePath));
                popupWindow.setBackgroundDrawable(backgroundDrawable);


                // The passed-in activity must contain a view with id menu_links; it only supplies
                // the window the popup attaches to, and the popup is centred with no offset.
                popupWindow.showAtLocation((View) activity.findViewById(R.id.menu_links),Gravity.CENTER,0,0);
            }
        };
    }
}
