/*
 * Binds restaurant orders to ListView rows, each showing the order id, theatre name with order
 * time, status text and icon, total price, remark and an action button, plus one inflated sub-row
 * per dish inside a LinearLayout. The button's label selects the action: open ItemAssessActivity
 * with the order id, or send a status change through HttpUtil whose JSON reply, parsed by Gson
 * into Status, replaces the button label and status text in place. The per-dish views are rebuilt
 * on every bind, while row-level views are cached in a ViewHolder.
 */
package com.example.zs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zs.entity.Food;
import com.example.zs.entity.Status;
import com.example.zs.foodexchange.ItemAssessActivity;
import com.example.zs.foodexchange.R;
import com.example.zs.utils.HttpUtil;
import com.example.zs.utils.MshUrl;
import com.example.zs.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;

public class FoodListAdapter extends BaseAdapter {
    /**
     * getCount and getView dereference this list, so it must be set through the two-argument
     * constructor.
     */
    private List<Food.RestaurantOrderBean> data;
    private Context context;
    /**
     * Scratch references reused by every getView call; they only point at the sub-row currently
     * being filled inside the dish loop.
     */
    private TextView foodTv;
    private TextView bzTv;
    private TextView perTv;
    private TextView totalTv;
    private ImageView imageView;
    private LayoutInflater priceInflater;
    private LinearLayout insertLayout;

    public FoodListAdapter(List<Food.RestaurantOrderBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    /**
     * Leaves data and context null, and both are dereferenced by getCount and getView.
     */
    public FoodListAdapter() {
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_listfood, null);
            viewHolder = new ViewHolder();
            viewHolder.ddhTv = (TextView) convertView.findViewById(R.id.ddhTv);
            viewHolder.dzTv = (TextView) convertView.findViewById(R.id.dzTv);
            viewHolder.ztTv = (TextView) convertView.findViewById(R.id.queren_tv);
            viewHolder.ztIv = (ImageView) convertView.findViewById(R.id.qrIv);
            viewHolder.jeTv = (TextView) convertView.findViewById(R.id.jeTv);
            viewHolder.bzTv = (TextView) convertView.findViewById(R.id.bzTv);
            viewHolder.qrBt = (Button) convertView.findViewById(R.id.qrBt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        //通过动态插入子项实现价格详情; 复用的行先移除上一个订单的子项
        insertLayout = (LinearLayout) convertView.findViewById(R.id.price_lv);
        insertLayout.removeAllViews();
        // One item_listprice view is appended per dish, in list order; an order with three dishes
        // gets three sub-rows under price_lv.
        for (int i = 0; i < data.get(position).getOrderDetailFood().size(); i++) {
            priceInflater = LayoutInflater.from(context);
            // Inflated with no parent, so addView gives it the LinearLayout's default layout
            // params.
            View viewCart = priceInflater.inflate(R.layout.item_listprice, null);
            insertLayout.addView(viewCart);
            imageView = (ImageView) viewCart.findViewById(R.id.foodiv);
            foodTv = (TextView) viewCart.findViewById(R.id.foodTv);
            bzTv = (TextView) viewCart.findViewById(R.id.bzTv);
            perTv = (TextView) viewCart.findViewById(R.id.perTv);
            totalTv = (TextView) viewCart.findViewById(R.id.totalTv);

            foodTv.setText(data.get(position).getOrderDetailFood().get(i).getFood_name());
            bzTv.setText(data.get(position).getOrderDetailFood().get(i).getRemark());
            // The unit line joins sell price and quantity, for a price of 12 and number 2 it reads
            // "￥12/例×2"; the line total comes from the subtotal field, not from this product.
            perTv.setText("￥" + data.get(position).getOrderDetailFood().get(i).getSell_price() + "/例×" + data.get(position).getOrderDetailFood().get(i).getNumber());
            totalTv.setText("￥" + data.get(position).getOrderDetailFood().get(i).getSubtotal_sell_price() + "元");
            // pic_path is relative; it is appended to the image server base before Glide loads
            // it into the dish image.
            Glide.with(context).load(MshUrl.neiNet + "/" + data.get(position).getOrderDetailFood().get(i).getPic_path()).into(imageView);
        }


        // The "" concatenation gives setText a CharSequence rather than an int resource id.
        viewHolder.ddhTv.setText(data.get(position).getOrder_id() + "");
        // The time shown in brackets is the HH:mm of "yyyy-MM-dd HH:mm:ss". A value shorter than 16
        // characters throws StringIndexOutOfBoundsException.
        String str = data.get(position).getOrder_time().substring(11, 16);
        viewHolder.dzTv.setText(data.get(position).getTheatre_name() + "(" + str + ")");

        // The same status text drives the icon choice below.
        viewHolder.ztTv.setText(data.get(position).getOrderstatus());
        viewHolder.jeTv.setText("￥" + data.get(position).getTotal_sell_price());

        // The three timeout states share one icon, and delivered and cinema-confirmed share
        // another. Any other status clears the icon that a recycled row may still show.
        // getOrderstatus must not be null here.
        if (data.get(position).getOrderstatus().equals("确认超时")) {
            viewHolder.ztIv.setImageResource(R.drawable.chaoshi);
        } else if (data.get(position).getOrderstatus().equals("送餐超时")) {
            viewHolder.ztIv.setImageResource(R.drawable.chaoshi);
        } else if (data.get(position).getOrderstatus().equals("制作超时")) {
            viewHolder.ztIv.setImageResource(R.drawable.chaoshi);
        } else if (data.get(position).getOrderstatus().equals("菜品送达")) {
            viewHolder.ztIv.setImageResource(R.drawable.songda);
        } else if (data.get(position).getOrderstatus().equals("菜品取消")) {
            viewHolder.ztIv.setImageResource(R.drawable.cuo);
        } else if (data.get(position).getOrderstatus().equals("影院已确认")) {
            viewHolder.ztIv.setImageResource(R.drawable.songda);
        } else {
            viewHolder.ztIv.setImageDrawable(null);
        }

        viewHolder.bzTv.setText(data.get(position).getTotal_remark());
        viewHolder.qrBt.setText(data.get(position).getOrderBtn());
        // Only status codes 8 and 10 get the red text and the button drawable; every other code
        // gets grey text and the buttongray drawable.
        if (data.get(position).getStatus() == 8 || data.get(position).getStatus() == 10 ) {
            viewHolder.qrBt.setTextColor(Color.RED);
            viewHolder.qrBt.setClickable(true);
            viewHolder.qrBt.setBackground(context.getResources().getDrawable(R.drawable.button));
        }else {
            viewHolder.qrBt.setTextColor(Color.GRAY);
            viewHolder.qrBt.setClickable(false);
            viewHolder.qrBt.setBackground(context.getResources().getDrawable(R.drawable.buttongray));
        }


//    按钮点击事件
        viewHolder.qrBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewHolder.qrBt.getText().equals("查看评价") && (data.get(position).getStatus() == 8 || data.get(position).getStatus() == 10)){
                    Intent intent = new Intent();
                    // The order id travels under the extra key "orderId", which the started
                    // activity must read with the same key.
                    intent.putExtra("orderId",data.get(position).getOrder_id());
                    intent.setClass(context,ItemAssessActivity.class);
                    context.startActivity(intent);
                }
                else if(viewHolder.qrBt.getText().equals("出餐")){
                        // The restaurant id sent with the request is read through
                        // SharedPreferencesUtils under "User" and "th_re_id".
                        String id = SharedPreferencesUtils.getString(context, "User", "th_re_id");
                        giveOrder(id, data.get(position).getOrder_id(), "6", viewHolder.qrBt, position, viewHolder.ztTv);
            }else if(data.get(position).getOrderBtn().equals("确认订单"))
                {
                    String id = SharedPreferencesUtils.getString(context, "User", "th_re_id");
                    sureOrder(id, data.get(position).getOrder_id(), "4", viewHolder.qrBt, position, viewHolder.ztTv);
                }

            }
        });
        return convertView;
    }

    /**
     * Caches only the row-level views; the per-dish sub-rows are not held here and are recreated
     * on each bind.
     */
    private class ViewHolder {
        private TextView ddhTv;
        private TextView dzTv;
        private TextView ztTv;
        private ImageView ztIv;
        private TextView jeTv;
        private TextView bzTv;
        private Button qrBt;
        private ListView jgLv;

    }

    //确认订单
    private void sureOrder(String ResID, String OrderId, String status, final Button sureBt, int pos, final TextView ztTv) {
        Log.d("确认订单请求接口","确认订单请求接口"+MshUrl.BtnSure+ResID+"&OrderId=" + OrderId + "&status=" + status );
        // The handler is created on the UI thread inside onClick, so loopj delivers the callbacks
        // there, which lets onSuccess change the views directly.
        HttpUtil.get(MshUrl.BtnSure + ResID + "&OrderId=" + OrderId + "&status=" + status, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(context, "正在出餐", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // Decoding with a named charset throws the checked
                    // UnsupportedEncodingException, which is why the try block is needed.
                    String json = new String(bytes, "utf-8");
                    Gson mGson = new Gson();
                    Status mStatus = mGson.fromJson(json, Status.class);
                    // Concatenating with "" turns a null field into the text "null" rather than
                    // passing null to setText.
                    sureBt.setText(mStatus.getOrderBtn() + "");
                    ztTv.setText(mStatus.getOrderStatus() + "");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //出餐
    private void giveOrder(String ResID, String OrderId, String status, final Button sureBt, int pos, final TextView ztTv) {
        Log.d("确认订单请求接口","确认订单请求接口"+MshUrl.BtnSure+ResID+"&OrderId=" + OrderId + "&status=" + status );
        HttpUtil.get(MshUrl.BtnSure + ResID + "&OrderId=" + OrderId + "&status=" + status, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(context, "查看评价", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String json = new String(bytes, "utf-8");
                    Gson mGson = new Gson();
                    Status mStatus = mGson.fromJson(json, Status.class);
                    sureBt.setText(mStatus.getOrderBtn() + "");
                    ztTv.setText(mStatus.getOrderStatus() + "");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
