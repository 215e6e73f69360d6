/*
 * Before anything can be listed, the screen needs storage access: all-files access on API 30 and
 * up, read and write permissions below, with request code 1024 for both paths. Once access is
 * there, setupBookList plants a Timber debug tree, registers with RxBus, and posts the load tag so
 * loadBookList reads the transfer folder on an IO thread and hands the names to an EventRunnable
 * on the UI thread. A fab tap slides the button down and, as the slide begins, starts the web
 * service and shows a bottom-left dialog driven by the Wi-Fi state. A dismiss event with index 0
 * stops the service and slides the fab back, and onDestroy stops the service and undoes the
 * logging and bus registration.
 */
package com.am1105.ryzs.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import app.ui.EventRunnable;
import app.util.CacheDirs;
import app.lorvizo.DismissListener;
import app.lorvizo.LorviZoDialog;

import com.am1105.ryzs.R;
import com.am1105.ryzs.wifitransfer.WebService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import zuo.biao.library.observer.UserInfoBean;

/**
 * Lists files in CacheDirs.transferDir as a three-column grid. The fab starts WebService and shows
 * the share dialog.
 */
public class WIFITransferActivity extends CommonBackTitleActivity implements View.OnClickListener, Animator.AnimatorListener {
    public WIFITransferActivity.BookAdapter bookAdapter;
    public FloatingActionButton fab;
    /**
     * The adapter reads this list directly for both item count and names, so the grid shows
     * whatever the field holds when the adapter is notified.
     */
    public List<String> bookNames = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Set only in setupBookList, so a non-null value also means this activity is registered with
     * RxBus.
     */
    private Timber.Tree debugTree;

    @Override
    public String getTitleText() {
        return "WIFI传书";
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        fab = (FloatingActionButton) B(R.id.fab, this);
        recyclerView = findViewById(R.id.recycleView);
        // Three columns per row in the book grid.
        recyclerView.setLayoutManager(new GridLayoutManager(r, 3));
    }

    /**
     * Runs only after storage access is confirmed, from onCreate or from one of the two permission
     * callbacks.
     */
    public final void setupBookList() {
        // 使用插件来日志输出
        debugTree = new Timber.DebugTree();
        Timber.plant(debugTree);
        // Registration must come before the post below, or the IO subscriber would not receive the
        // load event.
        RxBus.get().register(this); // 注册事件总线
        // The adapter is attached before any names arrive and starts out showing the current
        // bookNames.
        bookAdapter = new BookAdapter();
        recyclerView.setAdapter(bookAdapter);
        // 触发 loadBookList 方法
        RxBus.get().post("LOAD BOOK LIST", 0);
    }

    @Subscribe(thread = EventThread.IO, tags = {@Tag("LOAD BOOK LIST")})
    public void loadBookList(Integer pagerIndex) {
        // Logs the thread name, which should be an IO thread given the subscriber's EventThread.IO
        // setting.
        Timber.d("loadBookList:" + Thread.currentThread().getName());
        List<String> newss = new ArrayList<>();
        // A missing folder, a non-directory, or a null listing all give an empty name list, which
        // is still delivered.
        File cacheDir = CacheDirs.transferDir;
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            String[] lists = cacheDir.list();
            if (lists != null) {
                for (String one : lists) {
                    newss.add(one);
                }
            }
        }
        // The file listing runs on an IO thread, but the result goes back to the UI thread through
        // runOnUiThread, since views may only be changed there.
        EventRunnable runnable = new EventRunnable(this, newss);
        runOnUiThread(runnable);
    }

    // 应用打开后，去设置里授权了第三方应用存档权限后，回到这里，需要重新设置
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen for all-files access returns here with code 1024; below API 30 this
        // callback does nothing, and onRequestPermissionsResult handles that path.
        if (requestCode == 1024) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Access is checked again instead of trusting resultCode, because the settings
                // screen does not report the user's choice.
                if (Environment.isExternalStorageManager()) {
                    setupBookList();
                } else {
                    K("存储权限获取失败");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fab) {
            // Slides the fab down by twice its height over 200ms; the dismiss handler plays the
            // reverse motion.
            ObjectAnimator animator = ObjectAnimator.ofFloat(fab, "translationY", 0, fab.getHeight() * 2);
            animator.setDuration(200);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(this);
            animator.start();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // 启动WebService
        Intent intent = new Intent(this, WebService.class);
        intent.setAction("com.baidusoso.wifitransfer.action.START_WEB_SERVICE");
        startService(intent);
        LorviZoDialog shareDialog = new LorviZoDialog(this);
        View view = LayoutInflater.from(shareDialog.context).inflate(R.layout.layout_popup_menu_dialog, null);
        shareDialog.titleText = view.findViewById(R.id.popup_menu_title);
        shareDialog.hintText = view.findViewById(R.id.popup_menu_subtitle);
        shareDialog.statusIcon = view.findViewById(R.id.shared_wifi_state);
        shareDialog.messageText = view.findViewById(R.id.shared_wifi_state_hint);
        shareDialog.addressText = view.findViewById(R.id.shared_wifi_address);
        shareDialog.settingsButton = view.findViewById(R.id.shared_wifi_settings);
        // The dialog object handles clicks for settings, cancel and copy alike, so its own
        // listener decides by view which action to take.
        shareDialog.settingsButton.setOnClickListener(shareDialog);
        shareDialog.buttonRow = view.findViewById(R.id.shared_wifi_button_split_line);
        view.findViewById(R.id.shared_wifi_cancel).setOnClickListener(shareDialog);
        view.findViewById(R.id.copy).setOnClickListener(shareDialog);
        // Sets the content to at least the display width, so the bottom-anchored dialog spans the
        // screen.
        view.setMinimumWidth(shareDialog.display.getWidth());
        shareDialog.dialog = new Dialog(shareDialog.context, R.style.PopupMenuDialogStyle);
        shareDialog.dialog.setContentView(view);
        // Closing the dialog goes through DismissListener, which is handed the dialog object.
        shareDialog.dialog.setOnDismissListener(new DismissListener(shareDialog));
        // 弹窗贴在左下角
        Window window = shareDialog.dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = 0;
        window.setAttributes(attributes);
        // The back key and outside touches do not close the dialog, so closing goes through the
        // buttons handled by the dialog's click listener.
        shareDialog.dialog.setCancelable(false);
        shareDialog.dialog.setCanceledOnTouchOutside(false);
        // 按当前WIFI连接状态刷新弹窗，并监听之后的变化
        NetworkInfo networkInfo = ((ConnectivityManager) shareDialog.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing Wi-Fi NetworkInfo counts as DISCONNECTED, so the dialog always gets a state
        // before it is shown.
        shareDialog.updateState(networkInfo != null ? networkInfo.getState() : NetworkInfo.State.DISCONNECTED);
        shareDialog.dialog.show();
        IntentFilter filter = new IntentFilter("android.net.wifi.STATE_CHANGE");
        // Receives later Wi-Fi state broadcasts so the shown dialog can follow connection changes.
        shareDialog.context.registerReceiver(shareDialog.wifiReceiver, filter);
    }

    @Override
    public void onAnimationEnd(Animator animator) {

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_wifitransfer);
        initTitleBar();
        // 检查 API 级别
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11 (API level 30)
            // 检查 MANAGE_EXTERNAL_STORAGE 权限
            if (Environment.isExternalStorageManager()) {
                // 权限已经授予，执行文件操作
                setupBookList();
            } else {
                // 权限未授予，请求权限
                K("本功能需要您同意允许访问所有文件权限才能使用");
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package URI opens the all-files access page for this app itself instead of
                // the general list.
                intent.setData(Uri.parse("package:" + r.getPackageName()));
                startActivityForResult(intent, 1024);
            }
        } else {
            // 对于Android 11以下版本，检查 READ_EXTERNAL_STORAGE 和 WRITE_EXTERNAL_STORAGE 权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // 权限已经授予，执行文件操作
                setupBookList();
            } else {
                // 权限未授予，请求权限
                K("本功能需要您同意允许访问所有文件权限才能使用");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1024);
            }
        }
    }

    @Override
    public void d() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the stop action whether or not the service was started here.
        Intent intent = new Intent(this, WebService.class);
        intent.setAction("com.baidusoso.wifitransfer.action.STOP_WEB_SERVICE");
        startService(intent);
        // The guard covers both steps: if access was never granted, setupBookList never ran, so
        // there is no tree to remove and no bus registration to undo.
        if (debugTree != null) {
            Timber.uproot(debugTree);
            RxBus.get().unregister(this);
        }
    }

    @Subscribe(tags = {@Tag("POPUP MENU DIALOG SHOW DISMISS")})
    public void onPopupMenuDialogDismiss(Integer index) {
        // 停止WebService
        if (index == 0) {
            Intent intent = new Intent(this, WebService.class);
            intent.setAction("com.baidusoso.wifitransfer.action.STOP_WEB_SERVICE");
            startService(intent);
            // Moves the fab from twice its height back to 0, undoing the slide started in onClick.
            ObjectAnimator animator = ObjectAnimator.ofFloat(fab, "translationY", fab.getHeight() * 2, 0);
            animator.setDuration(200);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.start();
        }
    }

    // 应用打开后，弹窗授权 Android 11以下版本存档权限后，回到这里，需要重新设置
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Access is checked again rather than read from grantResults; both read and write must be
        // granted for the list to load.
        if (requestCode == 1024) {
            // 对于Android 11以下版本，检查 READ_EXTERNAL_STORAGE 和 WRITE_EXTERNAL_STORAGE 权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // 权限已经授予，执行文件操作
                setupBookList();
            } else {
                K("存储权限获取失败");
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void z(UserInfoBean userinfo) {

    }

    public class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookViewHolder> {
        public final WIFITransferActivity activity = WIFITransferActivity.this;

        @Override
        public void onBindViewHolder(@NonNull BookViewHolder holder, int position) {
            // The position indexes straight into bookNames, the same list getItemCount measures.
            String name = bookNames.get(position);
            holder.bookNameText.setText(name);
            // Only the cover image opens the book, and the listener is given the adapter and that
            // row's file name.
            holder.coverImage.setOnClickListener(new BookOpenClickListener(this, name));
        }

        @NonNull
        @Override
        public BookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(r).inflate(R.layout.view_wifi_book_item, parent, false);
            return new BookViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return bookNames.size();
        }

        public class BookViewHolder extends RecyclerView.ViewHolder {
            public TextView bookNameText;
            public ImageView coverImage;

            public BookViewHolder(@NonNull View itemView) {
                super(itemView);
                bookNameText = itemView.findViewById(R.id.book_name);
                coverImage = itemView.findViewById(R.id.bookCover);
            }
        }
    }

}
