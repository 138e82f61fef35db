/*
 * Shows the restaurant's orders in a pull-to-refresh list and reloads them when the fragment is
 * created, when the user pulls down, and every ten seconds. A background thread sleeps ten
 * seconds, then posts an empty message to h, which runs on the main thread and calls
 * getFoodMessage only while the fragment is attached. getFoodMessage reads the restaurant id from
 * shared preferences and fetches the orders asynchronously. It parses the first element of the
 * returned JSON array into Food and installs a fresh adapter. onDestroy interrupts the thread and
 * clears queued messages, so no reload follows destruction.
 */
package com.example.zs.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zs.adapter.FoodListAdapter;
import com.example.zs.entity.Food;
import com.example.zs.foodexchange.R;
import com.example.zs.utils.HttpUtil;
import com.example.zs.utils.MshUrl;
import com.example.zs.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 菜品信息Fragment,每10秒自动刷新一次
public class FoodListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {

    public PullToRefreshListView foodListView;
    /**
     * Replaced with a new list at the start of every getFoodMessage call; the response callback
     * fills the list and hands it to the adapter.
     */
    private List<Food.RestaurantOrderBean> datas;
    /**
     * Kept so onDestroy can interrupt the timer loop.
     */
    private Thread thread;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_foodlist, container, false);
        foodListView = (PullToRefreshListView) view.findViewById(R.id.foodList);
        // Loads again now that foodListView exists, because the response callback writes into it.
        getFoodMessage();
        foodListView.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFoodMessage();
        // The timer starts after the first request, so the first automatic reload comes ten
        // seconds later.
        initTimer();
    }

    private void initTimer() {

        thread = new Thread(new MyThread());
        thread.start();
    }

    /**
     * Created with no explicit Looper, so it binds to the thread that constructs the fragment, and
     * handleMessage runs there; the message content is ignored.
     */
    public Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() != null) { // 计时器在fragment离开activity后送达的消息不再刷新
                getFoodMessage();
            }
        }
    };

    // 获取点单信息
    public void getFoodMessage() {
        datas = new ArrayList<>();
        // The id is appended directly to ListUrl, whose text ends with the restaurant-id query
        // parameter.
        String id = SharedPreferencesUtils.getString(getActivity(), "User", "th_re_id");
        HttpUtil.get(MshUrl.ListUrl + id, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                try {
                    String json = new String(binaryData, "utf-8");
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        // optJSONObject returns null for an empty array instead of throwing; the
                        // empty object then gives a Food whose order list is checked for null
                        // below.
                        JSONObject jsonObject = jsonArray.optJSONObject(0);
                        if (jsonObject == null) { // 没有数据时服务器返回空数组
                            jsonObject = new JSONObject();
                        }
                        Gson gson = new Gson();
                        Food userFood = gson.fromJson(jsonObject.toString(), Food.class);
                        datas.clear();
                        if (userFood.getRestaurantOrder() != null) {
                            datas.addAll(userFood.getRestaurantOrder());
                        }
                        if (datas != null) {
                            // A new adapter is built on each reload rather than updating the
                            // existing one.
                            FoodListAdapter adapter = new FoodListAdapter(datas, getActivity());
                            foodListView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        // The pull indicator is finished on success, on a JSON parse error and on
                        // HTTP failure.
                        foodListView.onRefreshComplete();
                        Log.d("菜品信息", "解析后" + jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        foodListView.onRefreshComplete();
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable throwable) {
                foodListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getFoodMessage();
    }

    /**
     * Pull-up is accepted but does nothing.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Wakes the timer thread from its sleep, which makes run return.
        thread.interrupt();
        // Drops reload messages already queued before destruction.
        h.removeCallbacksAndMessages(null);
    }

    class MyThread implements Runnable {
        public void run() {
            while (true) {
                try {
                    // 10000 ms is one reload every ten seconds.
                    Thread.sleep(10000);
                    Message msg = h.obtainMessage();
                    h.sendMessage(msg);
                } catch (InterruptedException e) {
                    // Interruption is the only way out of the loop.
                    return;
                }
            }
        }
    }

}
