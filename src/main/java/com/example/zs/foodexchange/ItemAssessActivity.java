/*
 * Lists the reviews for one order. onCreate builds the views and then calls getMessage. getMessage
 * reads the restaurant id saved at login and the orderId intent extra, then requests that order's
 * reviews asynchronously. The success callback decodes the body as UTF-8, maps the first element
 * of the returned JSON array to an ItemAssess and shows its rating page through a new
 * ItemAssessAdapter.
 */
package com.example.zs.foodexchange;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.zs.adapter.ItemAssessAdapter;
import com.example.zs.entity.ItemAssess;
import com.example.zs.utils.HttpUtil;
import com.example.zs.utils.MshUrl;
import com.example.zs.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemAssessActivity extends AppCompatActivity{
    private ImageView dIv;
    private ListView dgpjLv;
    private List datas;
    private String resturantId,orderID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_assess);
        init();
        // getMessage must run after init because its success callback sets the adapter on dgpjLv.
        getMessage();
    }

    private void init(){
        dgpjLv = (ListView)findViewById(R.id.dgpjListView);
        dIv = (ImageView)findViewById(R.id.returnD);
    }
    public void returnOnClick(View view){
        finish();
    }

    private void getMessage() {
        datas = new ArrayList();
        resturantId = SharedPreferencesUtils.getString(this,"User","th_re_id");
        // If the starting intent has no orderId extra, this is null, and string concatenation puts
        // the literal text null into the URL.
        orderID = getIntent().getStringExtra("orderId");
        HttpUtil.get(MshUrl.ItemAssess+resturantId+"&OrderId="+orderID, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                try {
                    String str = new String(bytes, "utf-8");
                    Log.d("评价信息", "解析前" + str);
                    try {
                        JSONArray jsonArray = new JSONArray(str);
                        // An empty array gives null here; the empty object that replaces it parses
                        // to an ItemAssess with no rating page, so nothing is added.
                        JSONObject json = jsonArray.optJSONObject(0);
                        if (json == null) { // 没有数据时服务器返回空数组
                            json = new JSONObject();
                        }
                        Gson gson = new Gson();
                        ItemAssess assess = gson.fromJson(json.toString(), ItemAssess.class);
                        datas.clear();
                        if (assess.getFoodRatingPage() != null) {
                            datas.addAll(assess.getFoodRatingPage());
                        }

                        if (datas != null) {

                            // Arguments go context first and list second, the reverse of
                            // AssessAdapter's constructor.
                            ItemAssessAdapter adapter = new ItemAssessAdapter(ItemAssessActivity.this,datas);
                            dgpjLv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        Log.d("评价信息", "解析后" + assess.getResult() + datas.size());


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
