package com.am1105.ryzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bookshelf.ChildColumnFragment;

import com.am1105.ryzs.activity.FirstUserPermissionWindow;
import com.am1105.ryzs.activity.MainActivity;
import com.am1105.ryzs.activity.ScanTipShowActivity;
import com.am1105.ryzs.activity.SplashActivity;
import com.am1105.ryzs.activity.Taps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (README: mvn -q test -Pstart): the server stand-in, then the app from its
 * launcher as Android starts it; a first run through the consent window, then a second start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class StartAppTest {
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    @Test
    public void firstRunAgreesThenSecondRunGoesStraightToTheTabs() throws Exception {
        runner = new AppRunner();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(runner.app, SplashActivity.class.getName());
        runner.launch(launcher);
        FirstUserPermissionWindow consent = (FirstUserPermissionWindow) runner.follow(Duration.ofSeconds(3));
        assertNotNull(consent);
        consent.findViewById(R.id.ok).performClick();
        MainActivity main = columnsShown();
        ViewGroup nav = main.findViewById(R.id.navView);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < nav.getChildCount(); i++) {
            tabs.add(((TextView) nav.getChildAt(i).findViewById(R.id.nav_item_name)).getText().toString());
        }
        assertEquals(Arrays.asList("精选", "发现", "知识库", "我的"), tabs);
        // the first visit's guide comes over the column tab, once
        ScanTipShowActivity guide = (ScanTipShowActivity) runner.follow(Duration.ofSeconds(2));
        guide.findViewById(R.id.closeTip).performClick();
        main.finish();

        runner.launch(launcher);
        columnsShown();
    }

    /** Follows into MainActivity and saves its screen once the first tab's columns are on it. */
    private MainActivity columnsShown() {
        runner.shotOnLaunch = false;
        MainActivity main = (MainActivity) runner.follow(Duration.ofSeconds(3));
        runner.shotOnLaunch = true;
        assertNotNull(main);
        Taps.until(runner, () -> main.map != null && main.map.get("精选") instanceof ChildColumnFragment
                && ((ChildColumnFragment) main.map.get("精选")).container.getChildCount() > 0);
        runner.shown();
        return main;
    }
}
