/*
 * Checks the profile tab of MainActivity under Robolectric. It covers what the header shows for a
 * signed-in member, which screen each entry starts, and what a signed-out tap does. Each test gets
 * a fresh AppRunner from start() and stops it in stop(). The signed-in tests reach the tab through
 * AccountSteps.profileTab, and started screens are read as queued intents from the activity's
 * shadow rather than launched.
 */
package app.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.AboutUsActivity;
import com.am1105.ryzs.activity.AccountSteps;
import com.am1105.ryzs.activity.BookMemberActivity;
import com.am1105.ryzs.activity.BookNoteActivity;
import com.am1105.ryzs.activity.BussinessBuyActivity;
import com.am1105.ryzs.activity.ChargeActivity;
import com.am1105.ryzs.activity.CouponActivity;
import com.am1105.ryzs.activity.EditUserInfoActivity;
import com.am1105.ryzs.activity.FamilyMemberActivity;
import com.am1105.ryzs.activity.FeedBackActivity;
import com.am1105.ryzs.activity.LeanHistoryActivity;
import com.am1105.ryzs.activity.LoginActivity;
import com.am1105.ryzs.activity.MainActivity;
import com.am1105.ryzs.activity.MessageActivity;
import com.am1105.ryzs.activity.OrderActivity;
import com.am1105.ryzs.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import app.font.Utils;

/** The profile tab: the signed-in user's header and memberships from the server, and its entries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ProfileFragmentTest {
    /**
     * The expected nickname below ends with the same four digits as this number.
     */
    private static final String PHONE = "13800000031";
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void stop() {
        runner.stop();
    }

    @Test
    public void theHeaderShowsTheUserAndTheMemberships() throws Exception {
        runner.login(PHONE);
        // Exchanging a member code before the tab opens gives the header memberships to show.
        runner.call("app/my/exchangeMember.json?exchangeCode=FAMILY2024C1");
        MainActivity main = AccountSteps.profileTab(runner, PHONE);
        runner.shown();

        assertEquals("用户0031", ((TextView) main.findViewById(R.id.nickName)).getText().toString());
        // The membership runs 365 days from today, so the expected text is today's ISO date plus
        // 365 days followed by the suffix; this holds only if midnight does not pass between the
        // exchange and this line.
        String end = LocalDate.now().plusDays(365) + "到期";
        assertEquals(end, ((TextView) main.findViewById(R.id.book_end_time_vvif)).getText().toString());
        // With that membership, the open-membership button is hidden, the other membership row
        // reports it covered, and the family button appears.
        assertEquals(View.GONE, main.findViewById(R.id.bookKaitongBtn_vvif).getVisibility());
        assertEquals("权益已覆盖", ((TextView) main.findViewById(R.id.book_end_time_vip)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.family_btn).getVisibility());
    }

    @Test
    public void eachEntryOpensItsPage() throws Exception {
        MainActivity main = AccountSteps.profileTab(runner, PHONE);
        // Each pair is a clickable view id and the activity class its click must start; several
        // ids lead to the same member page.
        Object[][] entries = {
                {R.id.toMemberPage1, BookMemberActivity.class}, {R.id.bookKaitongBtn_vvip, BookMemberActivity.class},
                {R.id.toMemberPage3, BookMemberActivity.class}, {R.id.biji, BookNoteActivity.class},
                {R.id.bussinessBuy, BussinessBuyActivity.class}, {R.id.zhanghao, SettingActivity.class},
                {R.id.youhuiquan, CouponActivity.class}, {R.id.dingdan, OrderActivity.class},
                {R.id.qianbao, ChargeActivity.class}, {R.id.messageBtn, MessageActivity.class},
                {R.id.fankui, FeedBackActivity.class}, {R.id.aboutus, AboutUsActivity.class},
                {R.id.xuexijilu, LeanHistoryActivity.class}, {R.id.editInfo, EditUserInfoActivity.class},
                {R.id.join_family_btn, FamilyMemberActivity.class}};
        for (Object[] entry : entries) {
            Utils.lastClickTime = 0;   // a pause between taps
            main.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity pops the intent the click queued, so each loop turn sees only
            // its own entry's start.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void signedOutTheEntriesAskForSignIn() {
        // Launched without a login, so the profile shows its signed-out state.
        MainActivity main = runner.launch(MainActivity.createIntent(runner.app));
        // Waits until the tabs exist before switching to the profile tab by name.
        AccountSteps.await(runner, () -> !main.map.isEmpty());
        runner.tab("我的");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the column tab's guide, and the login page the tab itself opens: the user comes back
        }
        // Signed out, the nickname view shows a fixed label instead of a user name.
        assertEquals("书城", ((TextView) main.findViewById(R.id.nickName)).getText().toString());

        Utils.lastClickTime = 0;
        // A guarded entry shows the sign-in toast and starts the login page instead of its own
        // screen.
        main.findViewById(R.id.youhuiquan).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().equals(LoginActivity.class.getName()));
    }
}
