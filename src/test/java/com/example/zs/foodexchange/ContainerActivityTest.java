/*
 * Drives ContainerActivity, whose FoodListFragment lists restaurant 1's orders from the local
 * CateSpaceServer in a pull-to-refresh list. The tests check row contents, the status icons and
 * button styles, refresh by pull, by timer and by a direct call, the confirm and serve buttons,
 * the ratings screens, and log out. setServerStatus changes the server's data without going
 * through the app, so only a refresh can bring that change onto the screen.
 */
package com.example.zs.foodexchange;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zs.StandInTest;
import com.example.zs.entity.Food;
import com.example.zs.fragment.FoodListFragment;
import com.example.zs.utils.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import catespace.CateSpaceServer;

public class ContainerActivityTest extends StandInTest {
    /**
     * Kept so that close can pause, stop and destroy the same activity that setup created.
     */
    private ActivityController<ContainerActivity> controller;
    private ContainerActivity activity;
    private FoodListFragment fragment;

    @Before
    public void openOrders() throws Exception {
        storeUser();
        controller = Robolectric.buildActivity(ContainerActivity.class).setup();
        activity = controller.get();
        // Tests use the fragment's foodListView, its handler h and getFoodMessage directly.
        fragment = (FoodListFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> adapter() != null);
        settle(); // the fragment asks twice at the start: both replies are in before a test changes anything
    }

    @After
    public void close() {
        // Skips teardown when a test has already destroyed the activity, as
        // timerRefreshesEveryTenSecondsUntilDestroyed does.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private ListAdapter adapter() {
        // A ListView wraps its adapter in HeaderViewListAdapter when it has headers or footers,
        // which the pull-to-refresh list may add. Unwrapping gives the fragment's own adapter,
        // whose items cast to RestaurantOrderBean.
        ListAdapter adapter = fragment.foodListView.getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The row that the list's adapter makes for the order. */
    private View row(String orderId) {
        ListAdapter adapter = adapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((Food.RestaurantOrderBean) adapter.getItem(i)).getOrder_id().equals(orderId)) {
                // convertView is null, so every call builds a new row from the adapter's current
                // data; a row fetched earlier keeps its old text, which is why tests call row()
                // again after a refresh.
                return adapter.getView(i, null, fragment.foodListView.getRefreshableView());
            }
        }
        throw new AssertionError("no row for " + orderId);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int resourceOf(Drawable drawable) {
        // 0 means no drawable, the same value that the icons map in statusPicksIconAndButtonStyle
        // falls back to.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private static void setServerStatus(String orderId, String status) {
        // Calls the server's handler directly; MOVES lets status 4 follow only 1 or 2.
        CateSpaceServer.button(Map.of("RestauranId", "1", "OrderId", orderId, "status", status));
    }

    @Test
    public void listShowsEachOrderWithItsDishes() throws Exception {
        assertEquals("星光影城餐厅", text(activity.getWindow().getDecorView(), R.id.location));
        assertEquals(8, adapter().getCount());
        View row = row("20261215001");
        assertEquals("20261215001", text(row, R.id.ddhTv));
        assertEquals("1号厅(12:30)", text(row, R.id.dzTv));
        assertEquals("待确认", text(row, R.id.queren_tv));
        // The server sums the dishes: 28×2 + 12.5×1 = 68.5.
        assertEquals("￥68.5", text(row, R.id.jeTv));
        assertEquals("尽快送达", text(row, R.id.bzTv));
        assertEquals("确认订单", text(row, R.id.qrBt));

        // Dishes are child views added to a LinearLayout inside the row rather than a nested list.
        LinearLayout dishes = row.findViewById(R.id.price_lv);
        assertEquals(2, dishes.getChildCount());
        View dish = dishes.getChildAt(0);
        assertEquals("宫保鸡丁", text(dish, R.id.foodTv));
        assertEquals("微辣", text(dish, R.id.bzTv));
        assertEquals("￥28/例×2", text(dish, R.id.perTv));
        assertEquals("￥56元", text(dish, R.id.totalTv));
        assertEquals("￥12.5/例×1", text(dishes.getChildAt(1), R.id.perTv));
        ImageView image = dish.findViewById(R.id.foodiv);
        // The picture is set after the row is built, so the test only waits for it to appear.
        waitFor(() -> image.getDrawable() != null);

        // Passing the old row as convertView checks reuse: the row is refilled with order
        // 20261215002, and the same dish layout drops to one child, so dish views are rebuilt
        // rather than appended.
        View reused = adapter().getView(1, row, fragment.foodListView.getRefreshableView());
        assertEquals("20261215002", text(reused, R.id.ddhTv));
        assertEquals(1, dishes.getChildCount());
        assertEquals("可乐", text(dishes.getChildAt(0), R.id.foodTv));
    }

    @Test
    public void statusPicksIconAndButtonStyle() {
        // Statuses not in this map, such as 待确认 or 制作中, expect no icon (0).
        Map<String, Integer> icons = Map.of("确认超时", R.drawable.chaoshi, "送餐超时", R.drawable.chaoshi,
                "制作超时", R.drawable.chaoshi, "菜品送达", R.drawable.songda, "影院已确认", R.drawable.songda,
                "菜品取消", R.drawable.cuo);
        for (int i = 0; i < adapter().getCount(); i++) {
            Food.RestaurantOrderBean order = (Food.RestaurantOrderBean) adapter().getItem(i);
            View row = row(order.getOrder_id());
            assertEquals(order.getOrderstatus(), (int) icons.getOrDefault(order.getOrderstatus(), 0),
                    resourceOf(((ImageView) row.findViewById(R.id.qrIv)).getDrawable()));
            Button button = row.findViewById(R.id.qrBt);
            // Only statuses 8 and 10 get red text and the button background; all others are gray.
            boolean active = order.getStatus() == 8 || order.getStatus() == 10;
            assertEquals(active ? Color.RED : Color.GRAY, button.getCurrentTextColor());
            assertEquals(active ? R.drawable.button : R.drawable.buttongray, resourceOf(button.getBackground()));
        }
    }

    @Test
    public void pullDownShowsWhatChangedOnServer() throws Exception {
        setServerStatus("20261215001", "4");
        // Reads the private listener by reflection and calls it, running the fragment's pull-down
        // code without a touch gesture.
        PullToRefreshBase.OnRefreshListener2 listener =
                ReflectionHelpers.getField(fragment.foodListView, "mOnRefreshListener2");
        listener.onPullDownToRefresh(fragment.foodListView);
        waitFor(() -> "制作中".equals(text(row("20261215001"), R.id.queren_tv)));
    }

    @Test
    public void timerRefreshesEveryTenSecondsUntilDestroyed() throws Exception {
        setServerStatus("20261215001", "4");
        // Nothing else triggers a refresh, so only the timer can bring in 制作中; 12 s covers one 10
        // s period plus the reply.
        waitFor(12000, () -> "制作中".equals(text(row("20261215001"), R.id.queren_tv)));

        controller.pause().stop().destroy();
        // A tick posted after destroy. The test passes only if handling it, and whatever it
        // schedules within the next 10.5 s, throws nothing.
        fragment.h.sendEmptyMessage(0); // a tick that the timer sent as the fragment went
        Thread.sleep(10500);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void restaurantWithoutOrdersShowsAnEmptyList() throws Exception {
        // The fragment reads th_re_id when it fetches. Restaurant 3 has no orders, so the server
        // replies with a bare empty array, and the list must show zero rows rather than the
        // earlier 8.
        SharedPreferencesUtils.putString(activity, "User", "th_re_id", "3");
        fragment.getFoodMessage();
        waitFor(() -> adapter().getCount() == 0);
    }

    @Test
    public void confirmSendsStatus4AndShowsTheReply() throws Exception {
        View row = row("20261215001");
        Button button = row.findViewById(R.id.qrBt);
        // The click sends status 4, and the reply's texts update this row in place, so the held
        // button changes without a refresh; the reload below shows that the server kept the
        // change.
        button.performClick();
        waitFor(() -> "出餐".equals(button.getText().toString()));
        assertEquals("制作中", text(row, R.id.queren_tv));

        fragment.getFoodMessage();
        waitFor(() -> "出餐".equals(text(row("20261215001"), R.id.qrBt)));
    }

    @Test
    public void serveSendsStatus6AndShowsTheReply() throws Exception {
        View row = row("20261215003");
        Button button = row.findViewById(R.id.qrBt);
        // Both status 4 and status 5 show 出餐, and MOVES allows the status 6 sent by this click
        // after either of them.
        assertEquals("出餐", button.getText().toString());
        button.performClick();
        waitFor(() -> "查看评价".equals(button.getText().toString()));
        assertEquals("配送中", text(row, R.id.queren_tv));
    }

    @Test
    public void reviewAndRatingsButtonsOpenTheirScreens() {
        row("20261214006").findViewById(R.id.qrBt).performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemAssessActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("20261214006", review.getStringExtra("orderId"));

        activity.findViewById(R.id.ratings).performClick();
        assertEquals(AssessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutOpensAnEmptyLogin() {
        // Seeds both IsCheck flags so the test can show that log out clears them.
        activity.getSharedPreferences("IsCheck", 0).edit().putBoolean("remember", true).putBoolean("speedLogin", true).commit();
        activity.findViewById(R.id.logout).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(activity.getSharedPreferences("IsCheck", 0).getAll().isEmpty());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("Tag", false));
        // The login started with Tag true shows an empty account field and neither finishes nor
        // starts another screen, although the User preferences are still stored.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("", ((EditText) next.findViewById(R.id.number)).getText().toString());
        assertFalse(next.isFinishing());
        assertNull(shadowOf(next).getNextStartedActivity());
    }
}
