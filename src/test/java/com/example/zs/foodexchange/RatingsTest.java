/*
 * Checks the two rating screens against the local CateSpaceServer. ItemAssessActivity lists one
 * order's ratings, and AssessActivity lists the restaurant's ratings, asks again for them sorted
 * by dish, theatre or level, and widens them with the more control. The last test feeds the same
 * JSON to AssessAdapter and ItemAssessAdapter to check the rating icons without the server.
 * storeUser runs first because the screens read restaurant 1's id from the User preferences.
 */
package com.example.zs.foodexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zs.StandInTest;
import com.example.zs.adapter.AssessAdapter;
import com.example.zs.adapter.ItemAssessAdapter;
import com.example.zs.entity.Assess;
import com.example.zs.entity.ItemAssess;
import com.example.zs.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class RatingsTest extends StandInTest {

    @Before
    public void logIn() {
        storeUser();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> foods(ListView list) {
        List<String> foods = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A missing adapter counts as an empty list, so waitFor can poll before any reply arrives.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            foods.add(text(adapter.getView(i, null, list), R.id.foodTv));
        }
        return foods;
    }

    @Test
    public void orderRatingsListOnlyThatOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemAssessActivity.class)
                .putExtra("orderId", "20261214006");
        ItemAssessActivity activity = Robolectric.buildActivity(ItemAssessActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.dgpjListView);
        waitFor(() -> list.getAdapter() != null);

        // Only this order's two rated dishes appear, because the server filters by OrderId when
        // one is sent.
        assertEquals(List.of("宫保鸡丁", "可乐"), foods(list));
        assertEquals("2号厅", text(list.getAdapter().getView(0, null, list), R.id.threatTv));
        activity.findViewById(R.id.returnD).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restaurantRatingsSortByEachControlAndShowMore() throws Exception {
        AssessActivity activity = Robolectric.buildActivity(AssessActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.pjListView);
        View screen = activity.getWindow().getDecorView();
        View dish = activity.findViewById(R.id.cIv), theatre = activity.findViewById(R.id.yIv),
                level = activity.findViewById(R.id.lIv);
        waitFor(() -> foods(list).equals(List.of("可乐", "爆米花", "牛肉面", "宫保鸡丁")));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2号厅", text(row, R.id.threatTv));
        assertEquals("20261214006", text(row, R.id.numberId));

        dish.performClick();
        // The first dish click gives ascending food_name order as the server's String comparator
        // sees it, by UTF-16 code units: 可 (U+53EF) comes before 宫 (U+5BAB), and 爆 (U+7206) before
        // 牛 (U+725B). The second click reverses that order.
        waitFor(() -> foods(list).equals(List.of("可乐", "宫保鸡丁", "爆米花", "牛肉面")));
        assertEquals(R.drawable.caic, icon(screen, R.id.cIv));
        dish.performClick();
        waitFor(() -> foods(list).equals(List.of("牛肉面", "爆米花", "宫保鸡丁", "可乐")));
        assertEquals(R.drawable.caid, icon(screen, R.id.cIv));

        theatre.performClick();
        waitFor(() -> foods(list).equals(List.of("爆米花", "宫保鸡丁", "可乐", "牛肉面")));
        assertEquals(R.drawable.yinc, icon(screen, R.id.yIv));
        // Choosing theatre resets the dish icon to caio.
        assertEquals(R.drawable.caio, icon(screen, R.id.cIv));
        theatre.performClick();
        waitFor(() -> foods(list).equals(List.of("牛肉面", "宫保鸡丁", "可乐", "爆米花")));
        assertEquals(R.drawable.yind, icon(screen, R.id.yIv));

        level.performClick();
        // The icons are asserted before the reply arrives, so they change on the click itself; the
        // first level click gives the opening order, and the second reverses it.
        assertEquals(R.drawable.dinb, icon(screen, R.id.lIv));
        assertEquals(R.drawable.yinb, icon(screen, R.id.yIv));
        assertEquals(R.drawable.caio, icon(screen, R.id.cIv));
        waitFor(() -> foods(list).equals(List.of("可乐", "爆米花", "牛肉面", "宫保鸡丁")));
        level.performClick();
        waitFor(() -> foods(list).equals(List.of("宫保鸡丁", "牛肉面", "爆米花", "可乐")));
        assertEquals(R.drawable.dind, icon(screen, R.id.lIv));

        activity.findViewById(R.id.more).performClick();
        // The toast is asserted right after the click, yet each click still adds rows: 热狗 after
        // the first, 薯条 after the second, while the earlier four keep the opening order.
        assertEquals("无更多评价", ShadowToast.getTextOfLatestToast());
        waitFor(() -> foods(list).equals(List.of("可乐", "热狗", "爆米花", "牛肉面", "宫保鸡丁")));
        activity.findViewById(R.id.more).performClick();
        waitFor(() -> foods(list).equals(List.of("可乐", "热狗", "爆米花", "牛肉面", "薯条", "宫保鸡丁")));

        activity.findViewById(R.id.returnL).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noRatingsShowEmptyLists() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemAssessActivity.class)
                .putExtra("orderId", "20261215001");
        ListView orderList = (ListView) Robolectric.buildActivity(ItemAssessActivity.class, intent).setup().get()
                .findViewById(R.id.dgpjListView);
        // The order screen was built while restaurant 1 was stored; only the restaurant screen is
        // opened as restaurant 3.
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "User", "th_re_id", "3");
        ListView restaurantList = (ListView) Robolectric.buildActivity(AssessActivity.class).setup().get()
                .findViewById(R.id.pjListView);
        waitFor(() -> orderList.getAdapter() != null && restaurantList.getAdapter() != null);
        // Both screens must still get an adapter from empty-array replies, and the sum asserts
        // that both are empty in one check.
        assertEquals(0, orderList.getAdapter().getCount() + restaurantList.getAdapter().getCount());
    }

    @Test
    public void ratingPicksLevelIconInBothAdapters() {
        // Ratings 0 to 4, each with an empty theatre object, so getTheatre is not null while its
        // name is.
        String json = "{\"foodRatingPage\":[" + "{\"orderDetailFood\":{\"rating\":0},\"theatre\":{}},"
                + "{\"orderDetailFood\":{\"rating\":1},\"theatre\":{}},{\"orderDetailFood\":{\"rating\":2},\"theatre\":{}},"
                + "{\"orderDetailFood\":{\"rating\":3},\"theatre\":{}},{\"orderDetailFood\":{\"rating\":4},\"theatre\":{}}]}";
        BaseAdapter[] adapters = {
                new AssessAdapter(new Gson().fromJson(json, Assess.class).getFoodRatingPage(), RuntimeEnvironment.getApplication()),
                new ItemAssessAdapter(RuntimeEnvironment.getApplication(), new Gson().fromJson(json, ItemAssess.class).getFoodRatingPage())};
        int[] icons = {R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d, R.drawable.e};
        for (BaseAdapter adapter : adapters) {
            for (int rating = 0; rating < icons.length; rating++) {
                // Rating n must give icons[n], from a for 0 up to e for 4, in both adapters.
                assertEquals(icons[rating], icon(adapter.getView(rating, null, null), R.id.levelIv));
            }
        }
    }
}
