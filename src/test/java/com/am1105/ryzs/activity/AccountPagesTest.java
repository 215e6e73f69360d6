package com.am1105.ryzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.ColumnBean;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import app.util.PrefStore;
import zuo.biao.library.ui.SelectPictureActivity;
import zuo.biao.library.ui.WebViewActivity;

/** The profile tab's pages: feedback, about and updates, service QR, history, coupons, messages, orders, family, business, tabs, market, guides. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class AccountPagesTest {
    /**
     * The phone whose profile tab the pages are opened from; the family test signs in 13800000062
     * as the second, joining member.
     */
    private static final String PHONE = "13800000061";
    /**
     * Built anew before each test, which resets the app's statics and starts a new server, and
     * stopped after it.
     */
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void stop() {
        runner.stop();
    }

    /**
     * Goes through AccountSteps: the profile tab with PHONE logged in, then the page started by
     * tapping the view with id entry; the started activity is returned.
     */
    private Activity page(int entry) throws Exception {
        return AccountSteps.open(runner, AccountSteps.profileTab(runner, PHONE), entry);
    }

    /**
     * Reads the latest toast at once, with no waiting; toasts that only follow a server reply are
     * read through AccountSteps.toast with the expected text instead.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A pause before a tap: taps within 800 ms of the last count as one double tap. */
    private static void pause() {
        // Zero lies far more than 800 ms in the past, so the next tap counts as a single one
        // whatever the clock reads.
        app.font.Utils.lastClickTime = 0;
    }

    /**
     * Waits through AccountSteps until done holds, for the page's asynchronous replies.
     */
    private void await(java.util.function.BooleanSupplier done) {
        AccountSteps.await(runner, done);
    }

    /**
     * Lets runner.call be used inside a BooleanSupplier, which cannot throw checked exceptions, by
     * rethrowing them as IllegalStateException.
     */
    private String server(String pathAndQuery) {
        try {
            return runner.call(pathAndQuery);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void feedbackNeedsTypeAndTextAndGoesWithAPhoto() throws Exception {
        // Both storage permissions are granted before the page opens, since the photo below is
        // picked from a file.
        shadowOf(runner.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FeedBackActivity feedback = (FeedBackActivity) page(R.id.fankui);
        // Submitting with empty text gives the empty-text toast, so text is checked before the
        // type.
        feedback.findViewById(R.id.confirm_button).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), toast());
        feedback.contentEdit.setText("书架里的书排序能自定义吗？");
        feedback.findViewById(R.id.confirm_button).performClick();
        assertEquals(feedback.getString(R.string.feedback_type), toast());

        feedback.findViewById(R.id.btn2).performClick();
        // The picture the gallery will hand back: a 40 by 40 PNG written to the app's cache
        // folder.
        File photo = new File(runner.app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        feedback.findViewById(R.id.addImgbtn).performClick();
        // The add-image tap opens SelectPictureActivity, which asks another activity for a result;
        // that request is answered with RESULT_OK and the file's Uri, as a gallery would answer
        // it.
        SelectPictureActivity select = (SelectPictureActivity) runner.follow(Duration.ofSeconds(1));
        Intent gallery = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker's result goes back to the feedback page, whose imageUrl then fills with the
        // server's address of the uploaded picture.
        runner.back(feedback);
        await(() -> !feedback.imageUrl.isEmpty());
        assertTrue(feedback.imageUrl, feedback.imageUrl.startsWith(runner.server.baseUrl() + "knowledgebook/headImg/picture"));
        assertNotNull(((android.widget.ImageView) feedback.findViewById(R.id.showImg)).getDrawable());

        // The third submit has text, type and photo; its success toast comes after the server's
        // reply, so it is waited for.
        feedback.findViewById(R.id.confirm_button).performClick();
        assertEquals(feedback.getString(R.string.feedback_success), AccountSteps.toast(runner, feedback.getString(R.string.feedback_success)));
    }

    @Test
    public void aboutUsFindsTheServersNewerVersionAndOffersTheUpdate() throws Exception {
        // The installed version is set to 0.9.0, below the 1.0.0 the server reports, so the page
        // shows the new-version tip and that version.
        shadowOf(runner.app.getPackageManager()).getInternalMutablePackageInfo(runner.app.getPackageName()).versionName = "0.9.0";
        AboutUsActivity about = (AboutUsActivity) page(R.id.aboutus);
        await(() -> about.versionBean != null);
        assertEquals(View.VISIBLE, about.newVersionTip.getVisibility());
        assertEquals("1.0.0", about.versionUpdateText.getText().toString());

        // Layout2 opens an update prompt whose title names the version; its positive button starts
        // an activity whose data is the APK's address on the server.
        about.findViewById(R.id.Layout2).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(prompt).getTitle().toString().contains("1.0.0"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.idle(Duration.ofMillis(100));
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(runner.server.baseUrl() + "files/app-update.apk", download.getDataString());
    }

    @Test
    public void aboutUsSaysTheVersionIsTheLatestWhenItIs() throws Exception {
        // Without the version change made above, the page is expected to report the latest version
        // and hide the tip.
        AboutUsActivity about = (AboutUsActivity) page(R.id.aboutus);
        await(() -> about.versionUpdateText.length() > 0);
        assertEquals(about.getString(R.string.version_is_new), about.versionUpdateText.getText().toString());
        assertEquals(View.GONE, about.newVersionTip.getVisibility());
    }

    @Test
    public void theServiceQrImageIsSaved() throws Exception {
        // Granted before the tap, as saving the image writes to storage.
        shadowOf(runner.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        runner.login(PHONE);
        KefuActivity kefu = runner.launch(new Intent(runner.app, KefuActivity.class));
        kefu.findViewById(R.id.save).performClick();
        assertEquals("已保存到相册", AccountSteps.toast(runner, "已保存到相册"));
        // Exactly one file is expected in the 书城 folder under the app's own Pictures directory;
        // the runner empties shared storage for each run.
        File dir = new File(kefu.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "书城");
        assertEquals(1, dir.listFiles().length);
    }

    @Test
    public void theLearningHistoryHasFourTabsAndOpensABook() throws Exception {
        runner.login(PHONE);
        // Each of the four ids is recorded as recently learned, so every one of the page's four
        // lists, one per tab, gets an item to wait for.
        for (int id : new int[]{101, 201, 301, 401}) runner.call("app/knowledge/addRecentLearn.do?id=" + id + "&dataType=1");
        LeanHistoryActivity history = (LeanHistoryActivity) page(R.id.xuexijilu);
        await(() -> !history.epubItems.isEmpty() && !history.audioItems.isEmpty() && !history.videoItems.isEmpty() && !history.arItems.isEmpty());
        assertEquals("星河札记", history.adapter.getData().get(0).getDataName());
        int[] tabs = {R.id.audioBtn, R.id.videoBtn, R.id.arBtn};
        String[] names = {"夜读时光", "趣味天文课", "立体恐龙乐园"};
        // Each tab tap swaps the adapter's data to that tab's list, so position 0 shows that tab's
        // item.
        for (int k = 0; k < tabs.length; k++) {
            history.findViewById(tabs[k]).performClick();
            assertEquals(names[k], history.adapter.getData().get(0).getDataName());
        }

        pause();
        // The short idle lets the list lay out, so position 0 has a view holder to tap; the AR tab
        // is still selected, so its item opens ARBookActivity.
        runner.idle(Duration.ofMillis(100));
        history.resultList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ARBookActivity.class, runner.follow(Duration.ofSeconds(5)).getClass());
    }

    @Test
    public void validCouponsThenTheUsedAndExpiredOnes() throws Exception {
        CouponActivity coupons = (CouponActivity) page(R.id.youhuiquan);
        // Only the one valid coupon is listed here; the used and expired ones are on the history
        // page.
        await(() -> !coupons.adapter.getData().isEmpty());
        assertEquals(1, coupons.adapter.getData().size());
        assertEquals("新人满30减5", coupons.adapter.getData().get(0).getName());

        pause();
        coupons.findViewById(R.id.historyBtn).performClick();
        CouponHisActivity history = (CouponHisActivity) runner.follow(Duration.ofSeconds(1));
        // The history page is waited on until expiredCoupons has arrived; its first tab comes up
        // empty and the second tab shows the expired coupon.
        await(() -> history.expiredCoupons != null);
        assertEquals(0, history.adapter.getData().size());
        TabLayout tabs = history.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        assertEquals("阅读券满20减3", history.adapter.getData().get(0).getName());
    }

    @Test
    public void messagesAreListedAndAnOpenedOneIsMarkedRead() throws Exception {
        MessageActivity messages = (MessageActivity) page(R.id.messageBtn);
        await(() -> !messages.messageAdapter.getData().isEmpty());
        // The short idle lets the list lay out before its size is checked and the screen saved.
        runner.idle(Duration.ofMillis(100));
        assertEquals(3, messages.messageAdapter.getData().size());
        runner.shown();

        // Opening the first message shows it in a WebViewActivity; the server's list is then
        // polled until a "status":1 field follows the 欢迎加入 text.
        messages.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(WebViewActivity.class, runner.follow(Duration.ofSeconds(1)).getClass());
        await(() -> server("app/message/list.do").matches("^.*欢迎加入.*?\"status\":1,.*$"));
        String list = runner.call("app/message/list.do");
        assertTrue(list, list.matches("^.*欢迎加入.*?\"status\":1,.*$"));
    }

    @Test
    public void ordersShowAsTheServerHoldsThem() throws Exception {
        runner.login(PHONE);
        // The order for commodity 21 is created on the server before the page opens, and the page
        // lists it under the title 会员月卡.
        runner.call("app/my/orderCreate.do?commodityId=21");
        OrderActivity orders = (OrderActivity) page(R.id.dingdan);
        await(() -> !orders.orderAdapter.getData().isEmpty());
        runner.idle(Duration.ofMillis(100));
        runner.shown();
        TextView title = orders.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals("会员月卡", title.getText().toString());
    }

    @Test
    public void theFamilyListsItsMembersAndInvitesByQrCode() throws Exception {
        String member = "13800000062";
        // The member's session is made first; then PHONE logs in and redeems a family code, making
        // it the holder.
        String memberSession = AccountSteps.otherSession(runner, member);
        runner.login(PHONE);
        runner.call("app/my/exchangeMember.json?exchangeCode=FAMILY2024C1");
        // The token kept by PHONE's login is the id the member joins with, and it is also the id
        // the invite QR code carries.
        String holderId = app.api.ApiClient.token;
        AccountSteps.callAs(runner, memberSession, "app/my/joinvvif.json?vvifUserId=" + holderId + "&vvifPhone=" + PHONE);

        FamilyMemberActivity family = (FamilyMemberActivity) page(R.id.family_btn);
        // Two rows are expected: the holder, then at index 1 the member who joined.
        await(() -> family.adapter.getData().size() == 2);
        assertEquals(2, family.adapter.getData().size());
        assertEquals("用户0062", family.adapter.getData().get(1).getVvipUserName());
        assertEquals("1", family.countText.getText().toString());

        family.findViewById(R.id.add_mem).performClick();
        FamilyShareWindow share = (FamilyShareWindow) runner.follow(Duration.ofSeconds(1));
        // The QR bitmap is taken from the image view's background and decoded with ZXing, so the
        // check is on the encoded text rather than the pixels.
        Bitmap qr = ((BitmapDrawable) share.qrImage.getBackground()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("https://share.example/mob/share/#/download?code=" + holderId + "#" + PHONE, content);
        pause();
        // No sharing app is installed on this device, so the tap only shows a toast.
        share.findViewById(R.id.WXLogin).performClick();
        assertEquals("您没有安装微信，无法分享", toast());
    }

    @Test
    public void aBusinessPurchaseNeedsItsRequiredFieldsAndIsSaved() throws Exception {
        BussinessBuyActivity buy = (BussinessBuyActivity) page(R.id.bussinessBuy);
        // The page may never create its progress dialog, hence the null case; tapping waits until
        // no dialog is showing.
        await(() -> buy.progressDialog == null || !buy.progressDialog.isShowing());
        pause();
        // A save with nothing filled in is refused with the required-fields toast.
        buy.findViewById(R.id.save).performClick();
        assertEquals("请将必填信息补充完整", toast());

        buy.findViewById(R.id.btn2).performClick();
        buy.cardCountEdit.setText("20");
        buy.nameEdit.setText("王经理");
        buy.phoneEdit.setText("13900000000");
        buy.companyEdit.setText("书香文化有限公司");
        pause();
        buy.findViewById(R.id.save).performClick();
        assertEquals("提交成功", AccountSteps.toast(runner, "提交成功"));
        String saved = runner.call("app/my/getAgentIntention.json");
        // The server's stored intention is expected to carry memberType 2, the count of 20 and the
        // name typed here.
        assertTrue(saved, saved.contains("\"memberType\":2,\"buyNumber\":20,\"name\":\"王经理\""));
        assertTrue(saved.contains("\"companyName\":\"书香文化有限公司\""));
    }

    @Test
    public void columnTabsAreRemovedAndAddedBack() throws Exception {
        // The column list comes straight from the server and is passed to the page as the intent's
        // extra, with no MainActivity involved.
        ColumnBean columns = JSON.parseObject(runner.call("app/modularList.do"), ColumnBean.class);
        TabSortActivity sort = runner.launch(new Intent(runner.app, TabSortActivity.class).putExtra(Intent.EXTRA_INTENT, columns));
        // Deleting the first column, 精选, leaves only 发现 in the stored save_current list and moves
        // 精选 to the removed list.
        sort.myRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delBtn).performClick();
        assertEquals(List.of("发现"), PrefStore.getInstance(sort).get("save_current"));
        assertEquals(List.of("精选"), sort.delAdapter.getData());

        runner.idle(Duration.ofMillis(100));
        // Tapping the removed 精选 puts it back at the end of save_current, after 发现, not at its old
        // place.
        sort.delRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(List.of("发现", "精选"), PrefStore.getInstance(sort).get("save_current"));
        sort.findViewById(R.id.closeBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
    }

    @Test
    public void theAppMarketIsNotInstalledSoTheAskingPageCloses() {
        // With activity checking on, starting an activity that nothing on the device handles
        // fails, as it would with no market app installed.
        shadowOf(runner.app).checkActivities(true);   // no market app on this device
        ConnectAppMarketActivity ask = runner.launch(new Intent(runner.app, ConnectAppMarketActivity.class));
        // The dialog is up right after launch; pressing its positive button leaves the page
        // finishing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ask.getString(R.string.arengine_install_app), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.idle(Duration.ofMillis(100));
        assertTrue(ask.isFinishing());
    }

    @Test
    public void theInviteGuideShowsOnceForAFamilyHolder() throws Exception {
        runner.login(PHONE);
        // Redeeming the family code makes PHONE a family holder, which the invite guide needs.
        runner.call("app/my/exchangeMember.json?exchangeCode=FAMILY2024C1");
        MainActivity main = AccountSteps.profileTab(runner, PHONE);
        // Leaving the profile tab and coming back to it brings up the invite guide.
        runner.tab("精选");
        runner.tab("我的");
        YaoqingTipShowActivity guide = (YaoqingTipShowActivity) runner.follow(Duration.ofSeconds(1));
        guide.findViewById(R.id.closeTip).performClick();
        assertTrue(guide.isFinishing());

        // Back on MainActivity after the guide has closed, the same switch is repeated; every
        // activity started during the next second is checked not to be the guide.
        runner.current = main;
        runner.tab("精选");
        runner.tab("我的");
        runner.idle(Duration.ofSeconds(1));
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertTrue(next.toString(), !next.getComponent().getClassName().equals(YaoqingTipShowActivity.class.getName()));
        }
    }
    @Test
    public void theColumnTabsGuidesShowInTurn() throws Exception {
        runner.login(PHONE);
        runner.call("app/my/exchangeMember.json?exchangeCode=FAMILY2024C1");
        // MainActivity is launched directly, with no splash, and the wait covers both the member
        // list and the tab map.
        MainActivity main = runner.launch(MainActivity.createIntent(runner.app));
        await(() -> MainActivity.memberList != null && !main.map.isEmpty());
        ScanTipShowActivity scanTip = (ScanTipShowActivity) runner.follow(Duration.ofSeconds(1));
        scanTip.findViewById(R.id.closeTip).performClick();
        // Closing the scan guide stores 1 under yindao in the yindao preferences.
        assertEquals(1, runner.app.getSharedPreferences("yindao", 0).getInt("yindao", 0));

        runner.current = main;
        runner.tab("发现");
        runner.tab("精选");   // a holder with no family members yet is asked to invite them
        YaoQingTip2ShowActivity invite = (YaoQingTip2ShowActivity) runner.follow(Duration.ofSeconds(3));
        invite.findViewById(R.id.closeTip).performClick();
        // Closing the invite guide likewise stores 1 under yaoqing1.
        assertEquals(1, runner.app.getSharedPreferences("yaoqing1", 0).getInt("yaoqing1", 0));
    }
}
