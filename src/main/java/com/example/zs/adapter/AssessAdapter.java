/*
 * Binds a list of food rating records to ListView rows, one row per record, showing the dish name,
 * the theatre name, the order id and an icon for the rating. getView reuses recycled rows through
 * a ViewHolder kept in the row's tag, so child views are looked up once per inflated row and only
 * their contents change on each bind. The adapter keeps the list it is handed rather than a copy.
 */
package com.example.zs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zs.entity.Assess;
import com.example.zs.foodexchange.R;

import java.util.List;

public class AssessAdapter extends BaseAdapter {
    /**
     * Rows are indexed straight into this list by position, and getCount calls size on it, so it
     * must be non-null before the ListView asks for rows.
     */
    private List<Assess.FoodRatingPageBean> datas;
    private Context context;

    public AssessAdapter(List<Assess.FoodRatingPageBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the record, if the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null root means the layout's own root layout_ attributes are not
            // applied until the ListView lays the row out.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pingjia, null);
            viewHolder = new ViewHolder();
            viewHolder.foodTv = (TextView) convertView.findViewById(R.id.foodTv);
            viewHolder.theatreTv = (TextView) convertView.findViewById(R.id.threatTv);
            viewHolder.levelIv = (ImageView) convertView.findViewById(R.id.levelIv);
            viewHolder.numberTv = (TextView) convertView.findViewById(R.id.numberId);
            // Storing the holder in the tag lets the else branch below recover the cached views
            // from a recycled row.
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.foodTv.setText(datas.get(position).getOrderDetailFood().getFood_name());
        viewHolder.theatreTv.setText(datas.get(position).getTheatre().getName());
        // Concatenating with "" hands setText a CharSequence; a bare int passed to setText would
        // be taken as a string resource id.
        viewHolder.numberTv.setText(datas.get(position).getOrderDetailFood().getOrder_id() + "");

        switch (datas.get(position).getOrderDetailFood().getRating()) {//评分0~4对应五个等级图标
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
     * Caches the four child views of one row so rebinding skips findViewById.
     */
    private class ViewHolder {
        private TextView foodTv;
        private TextView theatreTv;
        private ImageView levelIv;
        private TextView numberTv;
    }
}
