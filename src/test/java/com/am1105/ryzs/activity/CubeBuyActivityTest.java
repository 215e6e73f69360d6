/*
 * Goes from the buy button on the cube-binding page to the cube order, then fills in the package,
 * receiver, phone and street. The first confirm uses the payment choice the page starts with and
 * only shows a WeChat-not-installed toast. With Alipay chosen but no region, confirm asks for a
 * region, and the area picker then fills it in. The last confirm reaches the payment, which fails
 * here, leaving an unpaid order on the server that holds the package name, region and street.
 */
package com.am1105.ryzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Binding a cube: its page leads to the cube order (package, delivery address, payment), created unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class CubeBuyActivityTest {
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    @Test
    public void cubeOrderWithDeliveryAddressIsCreatedUnpaid() throws Exception {
        runner = new AppRunner();
        runner.login("13800000093");
        BindCubeActivity bind = runner.launch(new Intent(runner.app, BindCubeActivity.class));
        PaySteps.click(runner, bind.findViewById(R.id.buyBtn));
        CubeBuyActivity order = (CubeBuyActivity) runner.follow(Duration.ofSeconds(2));
        runner.idle(Duration.ofSeconds(1));
        assertEquals(2, order.coinAdapter.getItemCount());

        // Package 1 of the two is picked; it is the three-pack named in the order check below.
        PaySteps.click(runner, order.recyclerView.findViewHolderForAdapterPosition(1).itemView);
        ((EditText) order.findViewById(R.id.shouhuoEdit)).setText("李明");
        ((EditText) order.findViewById(R.id.phoneEdit)).setText("13800000093");
        ((EditText) order.findViewById(R.id.area2)).setText("文一路1号");
        PaySteps.click(runner, order.findViewById(R.id.confirm_button));
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        PaySteps.click(runner, order.findViewById(R.id.alipay));
        PaySteps.click(runner, order.findViewById(R.id.confirm_button));
        // The region field is still empty, so confirm stops at it.
        assertEquals("选择地区", ShadowToast.getTextOfLatestToast());

        PaySteps.click(runner, order.findViewById(R.id.area1));
        AreaPickerWindow area = (AreaPickerWindow) runner.follow(Duration.ofSeconds(2));
        // The picker is accepted without changing any choice, which fills area1 with the value
        // checked below.
        area.findViewById(R.id.title).performClick();
        runner.back(order);
        assertEquals("北京市 北京市 东城区", ((TextView) order.findViewById(R.id.area1)).getText().toString());

        PaySteps.click(runner, order.findViewById(R.id.confirm_button));
        runner.idle(Duration.ofSeconds(2));
        runner.shown();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        String orders = runner.call("app/my/orderAllList.do");
        assertTrue(orders.contains("\"commodityName\":\"魔方家庭装（3只）\""));
        // Region and street are stored as separate fields of the order.
        assertTrue(orders.contains("\"orderHarvestAddress\":\"北京市 北京市 东城区\",\"detailAddress\":\"文一路1号\""));
        assertTrue(orders.contains("\"payStatus\":0"));
    }
}
