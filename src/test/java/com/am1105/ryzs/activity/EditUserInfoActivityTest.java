/*
 * Exercises the profile edit page against the server through AppRunner. start signs PHONE in,
 * opens the profile tab and the edit page. Each test then checks both what the page shows and the
 * user record that user() reads back. The head image test builds a 300x400 PNG, passes its Uri to
 * the picture chooser, lets the cropper run and checks that the server stores a 200x200 image. The
 * nickname and sex tests go through EditNameActivity and SelectSexWindow, and await the page's
 * text, which changes after the server answers.
 */
package com.am1105.ryzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import app.util3.StoragePaths;
import zuo.biao.library.ui.CutPictureActivity;
import zuo.biao.library.ui.SelectPictureActivity;

/** Profile edits: head image (picked, cropped, stored by the cloud-storage stand-in, saved), nickname, sex. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class EditUserInfoActivityTest {
    /**
     * All four tests sign in this one phone, each on the fresh runner that start builds.
     */
    private static final String PHONE = "13800000041";
    private AppRunner runner;
    /**
     * The edit page opened in start, from which every test begins.
     */
    private EditUserInfoActivity edit;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        MainActivity main = AccountSteps.profileTab(runner, PHONE);
        edit = (EditUserInfoActivity) AccountSteps.open(runner, main, R.id.editInfo);
    }

    @After
    public void stop() {
        runner.stop();
    }

    /**
     * Returns the raw JSON text of the user record; tests match substrings in it rather than parse
     * it.
     */
    private String user() throws Exception {
        return runner.call("app/userInfo.do");
    }

    @Test
    public void aHeadImageIsPickedCroppedUploadedAndSaved() throws Exception {
        // A device with its shared storage mounted, as the app's start (StoragePaths) finds it; Robolectric
        // starts the Application before a test can mount it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Run again after mounting, so the storage paths are found on a mounted device.
        StoragePaths.init(runner.app);
        shadowOf(runner.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(runner.app.getCacheDir(), "me.png");
        // The size of 300x400 differs from the 200x200 asserted below, so the check proves the
        // crop took effect.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        edit.findViewById(R.id.TakePhoto).performClick();
        // The action sheet's content; the second child of its first child is the gallery entry.
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(1).performClick();   // 从相册选择
        SelectPictureActivity select = (SelectPictureActivity) runner.follow(Duration.ofSeconds(1));
        // SelectPictureActivity asks for a picture with ACTION_PICK, and the test answers that
        // request itself with the file's Uri.
        Intent gallery = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Returning to the edit page lets the chooser's result start the cropper, which the next
        // follow picks up.
        runner.back(edit);
        assertEquals(CutPictureActivity.class, runner.follow(Duration.ofSeconds(1)).getClass());
        runner.back(edit);

        assertEquals("修改成功", AccountSteps.toast(runner, "修改成功"));
        // Cuts the headImage value out of the whole response; if there is no match, replaceAll
        // leaves the whole text, and the assertion message shows it.
        String head = user().replaceAll("^.*\"headImage\":\"([^\"]*)\".*$", "$1");
        assertTrue(head, head.startsWith(runner.server.baseUrl() + "knowledgebook/headImg/photo"));
        // Fetches the stored image over HTTP from the URL the record holds.
        try (InputStream in = new URL(head).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertEquals(200, stored.getWidth());
            assertEquals(200, stored.getHeight());
        }
    }

    @Test
    public void theNicknameIsSavedAndAnUnchangedOneRefused() throws Exception {
        edit.findViewById(R.id.nameLayout).performClick();
        EditNameActivity name = (EditNameActivity) runner.follow(Duration.ofSeconds(1));
        // Saving with the name unchanged is refused with the nick_rule text.
        name.findViewById(R.id.save).performClick();
        assertEquals(name.getString(R.string.nick_rule), ShadowToast.getTextOfLatestToast());

        name.nameEdit.setText("小书虫");
        name.findViewById(R.id.save).performClick();
        assertEquals("修改成功", AccountSteps.toast(runner, "修改成功"));
        assertTrue(user().contains("\"nickName\":\"小书虫\""));
        TextView shown = edit.findViewById(R.id.nickName);
        // The name page finishes and the nickname updates only after the server answers, so both
        // are awaited before the asserts.
        AccountSteps.await(runner, () -> name.isFinishing() && shown.getText().toString().equals("小书虫"));
        assertTrue(name.isFinishing());
        assertEquals("小书虫", shown.getText().toString());
    }

    @Test
    public void theSexIsPickedOnTheWheelAndSaved() throws Exception {
        edit.findViewById(R.id.sexLayout).performClick();
        SelectSexWindow window = (SelectSexWindow) runner.follow(Duration.ofSeconds(1));
        WheelPicker wheel = window.sexPicker;
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f - 2 * 17;   // one item above 保密: 女
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, not a drag, so the wheel
        // moves to the item tapped.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second lets the wheel settle on the new item before it is confirmed.
        runner.idle(Duration.ofMillis(500));
        window.findViewById(R.id.confirm_button).performClick();
        runner.back(edit);
        TextView shown = edit.findViewById(R.id.sex);
        AccountSteps.await(runner, () -> shown.getText().toString().equals("女"));

        // Sex 2 is what the server keeps for 女, as the page's text confirms.
        assertTrue(user().contains("\"sex\":2"));
        assertEquals("女", shown.getText().toString());
    }

    @Test
    public void aFemaleUserWhoConfirmsTheSexPickerUntouchedStaysFemale() throws Exception {
        // Sets the sex on the server directly; the broadcast then makes the page reload the user,
        // so it shows 女 before the picker opens.
        runner.call("app/my/userInfo.do?sex=2");   // 女, set before
        runner.app.sendBroadcast(new Intent("ACTION_REFRESH_USER"));
        TextView shown = edit.findViewById(R.id.sex);
        AccountSteps.await(runner, () -> shown.getText().toString().equals("女"));
        edit.findViewById(R.id.sexLayout).performClick();
        SelectSexWindow window = (SelectSexWindow) runner.follow(Duration.ofSeconds(1));
        // Confirmed without touching the wheel; the asserts show the picker starts on the saved
        // value, so sex stays 2.
        window.findViewById(R.id.confirm_button).performClick();
        runner.back(edit);
        assertEquals("修改成功", AccountSteps.toast(runner, "修改成功"));
        // One more second lets any later update land before the record and the text are read.
        runner.idle(Duration.ofSeconds(1));

        assertTrue(user(), user().contains("\"sex\":2"));
        assertEquals("女", shown.getText().toString());
    }
}
