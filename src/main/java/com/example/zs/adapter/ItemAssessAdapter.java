/*
 * Binds per-order dish ratings to ListView rows, each showing the dish name, the theatre name and
 * an icon for the rating. It works like AssessAdapter but inflates item_dgpingjia and leaves out
 * the order number, recycling rows through a ViewHolder stored in the view's tag.
 */
package com.example.zs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zs.entity.ItemAssess;
import com.example.zs.foodexchange.R;

import java.util.List;

public class ItemAssessAdapter extends BaseAdapter {
    private Context context;
    /**
     * getCount and getView index straight into this list, so it must be non-null.
     */
    private List<ItemAssess.FoodRatingPageBean> data;

    public ItemAssessAdapter(Context context, List<ItemAssess.FoodRatingPageBean> data) {
        this.context = context;
        this.data = data;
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
        // Using the position as id ties each id to a slot rather than to a rating record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // With a null root the layout's root layout_ attributes wait until the ListView lays
            // the row out.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dgpingjia, null);
            viewHolder = new ViewHolder();
            viewHolder.foodTv = (TextView) convertView.findViewById(R.id.foodTv);
            viewHolder.theatreTv = (TextView) convertView.findViewById(R.id.threatTv);
            viewHolder.levelIv = (ImageView) convertView.findViewById(R.id.levelIv);

            // The tag carries the holder so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.foodTv.setText(data.get(position).getOrderDetailFood().getFood_name());
        viewHolder.theatreTv.setText(data.get(position).getTheatre().getName());
        //评分0~4对应五个等级图标
        switch (data.get(position).getOrderDetailFood().getRating()) {
            case 0:
                viewHolder.levelIv.setImageResource(R.drawable.a);
                break;
            case 1:
                viewHolder.levelIv.setImageResource(R.drawable.b);
                break;
            case 2:
                viewHolder.levelIv.setImageResource(R.drawable.c);
                break;
            case 3:
                viewHolder.levelIv.setImageResource(R.drawable.d);
                break;
            case 4:
                viewHolder.levelIv.setImageResource(R.drawable.e);
                break;
        }
        return convertView;
    }

    /**
     * Caches the three child views of one row; unlike AssessAdapter's holder it has no
     * order-number field.
     */
    class ViewHolder {
        private TextView foodTv;
        private TextView theatreTv;
        private ImageView levelIv;
    }
}
