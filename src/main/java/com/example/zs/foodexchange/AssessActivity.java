/*
 * Shows a restaurant's reviews in a list fetched from the server, and fetches them again when a
 * sort icon or the more control is tapped. init reads the restaurant id saved at login and loads
 * sort mode 3, ascending, over three days. Each sort handler flips its own direction flag, asks
 * getMessage for that mode and direction, and resets the other two icons. getMessage sends an
 * asynchronous request, and its success callback refills the shared datas list and sets a new
 * adapter on the list view.
 */
package com.example.zs.foodexchange;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.zs.adapter.AssessAdapter;
import com.example.zs.entity.Assess;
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

public class AssessActivity extends AppCompatActivity{
    private ImageView returnIv,cimageView,yimageView,limageView;
    private ListView pingjiaLv;
    private List datas;
    /**
     * Each flag starts false and tracks only its own icon, so going back to an icon continues from
     * the direction that icon last used instead of starting again at ascending.
     */
    private boolean cSortAscending,ySortAscending,lSortAscending;
    private String resturantId;
    /**
     * Sent as the Time query parameter; it starts at 3 and grows by 3 on each tap of the more
     * control, so after two taps it is 9.
     */
    private  int day;//天数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess);
        init();
    }

    private void init() {
        returnIv = (ImageView)findViewById(R.id.returnL);
        pingjiaLv = (ListView)findViewById(R.id.pjListView);

        cimageView = (ImageView)findViewById(R.id.cIv);
        yimageView = (ImageView)findViewById(R.id.yIv);
        limageView = (ImageView)findViewById(R.id.lIv);
        datas = new ArrayList();
        resturantId = SharedPreferencesUtils.getString(this,"User","th_re_id");
        Log.d("haha", resturantId);
        day  = 3;
        // lSortAscending is still false after this call, so the first tap on the third icon sends
        // asc again.
        getMessage(resturantId,3,"asc",day);

    }
    /*
    *返回键
     */
    public void returnOnClick(View view){
        finish();
    }

    /*
    * 按排序方式1排序
     */
    public void cOnclick(View view){
         if (!cSortAscending){//升序排列
            getMessage(resturantId,1,"asc",day);
             cimageView.setImageResource(R.drawable.caic);
             cSortAscending =true;
        }else{//倒序排列
            getMessage(resturantId,1,"desc",day);
             cimageView.setImageResource(R.drawable.caid);
             cSortAscending =false;
        }
        yimageView.setImageResource(R.drawable.yinb);
        limageView.setImageResource(R.drawable.dina);

    }

    /*
    * 按排序方式2排序
     */
    public void yOnclick(View view){
        if (!ySortAscending){//升序排列
            getMessage(resturantId,2,"asc",day);
            yimageView.setImageResource(R.drawable.yinc);
            ySortAscending =true;
        }else{//倒序排列
            getMessage(resturantId,2,"desc",day);
            yimageView.setImageResource(R.drawable.yind);
            ySortAscending =false;
        }
        cimageView.setImageResource(R.drawable.caio);
        limageView.setImageResource(R.drawable.dina);
    }

    /*
    * 按排序方式3排序
     */
    public void dOnClick(View view){
        if (!lSortAscending){//升序排列
            getMessage(resturantId,3,"asc",day);
            limageView.setImageResource(R.drawable.dinb);
            lSortAscending =true;
        }else{//倒序排列
            getMessage(resturantId,3,"desc",day);
            limageView.setImageResource(R.drawable.dind);
            lSortAscending =false;
        }
        cimageView.setImageResource(R.drawable.caio);
        yimageView.setImageResource(R.drawable.yinb);
    }

    /*
    * 请求网络 获取数据
    * resturantId 餐厅ID
    * orderBy 排序方式  1、2、3
    * sortOrder 升序降序关键字    asc   desc
    * day 天数
     */
    private void getMessage(String resturantId, int orderBy,String sortOrder,int day) {

        // The restaurant id is appended directly after MshUrl.AllAssess, and the other values
        // follow as &-separated pairs without URL encoding.
        HttpUtil.get(MshUrl.AllAssess+resturantId+"&OrderBy="+orderBy+"&AscOrDesc="+sortOrder+"&Time="+day, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure only a log line is written, and the list keeps whatever it showed
                // before.
                Log.d("评价信息" , "请求失败");
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                try {
                    String str = new String(bytes, "utf-8");
                    Log.d("评价信息", "解析前" + str);
                    try {
                        JSONArray jsonArray = new JSONArray(str);
                        // optJSONObject returns null for an empty array and for a first element
                        // that is not an object; the empty object that replaces it makes Gson
                        // build an Assess with a null rating page, which leaves the list empty.
                        JSONObject json = jsonArray.optJSONObject(0);
                        if (json == null) { // 没有数据时服务器返回空数组
                            json = new JSONObject();
                        }
                        Gson gson = new Gson();
                        Assess assess = gson.fromJson(json.toString(), Assess.class);
                        // Clearing first means each response replaces the previous results instead
                        // of adding to them.
                        datas.clear();
                        if (assess.getFoodRatingPage() != null) {
                            datas.addAll(assess.getFoodRatingPage());
                        }

                        if (datas != null) {

                            // Every response sets a new adapter on the list, and each one wraps
                            // the same datas list.
                            AssessAdapter adapter = new AssessAdapter(datas,AssessActivity.this);
                            pingjiaLv.setAdapter(adapter);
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

    /*
    * 点击更多控件
     */
    public void moreOnclick(View view){
        // Only the review window grows; the request always uses mode 3 ascending, whatever icon or
        // direction was chosen last, and the toast appears at once, before any response arrives.
        day = day + 3;
        getMessage(resturantId,3,"asc",day);
        Toast.makeText(this,"无更多评价",Toast.LENGTH_SHORT).show();
    }


}
