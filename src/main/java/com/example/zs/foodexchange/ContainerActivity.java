/*
 * Hosts the food list fragment under a header that shows the restaurant name saved at login, and
 * leads to the reviews screen or back to login. init adds the fragment once, in a transaction
 * placed on the back stack. Logging out through rOnCkick clears the stored "IsCheck" flags and
 * opens LoginActivity again with Tag set to true.
 */
package com.example.zs.foodexchange;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.zs.fragment.FoodListFragment;
import com.example.zs.utils.SharedPreferencesUtils;

public class ContainerActivity extends BaseActivity {
    private FoodListFragment foodListFragment;
    private FragmentTransaction ft;
    private FragmentManager fm;
    private TextView resturantTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        init();
    }

    private void init() {
        resturantTv = (TextView)findViewById(R.id.location);

        String resturant = SharedPreferencesUtils.getString(this,"User","th_re_name");
        resturantTv.setText(resturant);
        //fragment
        foodListFragment = new FoodListFragment();
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        ft.add(R.id.fragment_container,foodListFragment);
        ft.addToBackStack(null);
        ft.commit();

    }


    public void rOnCkick(View v){
        finish();
        SharedPreferences settings= getSharedPreferences("IsCheck", MODE_PRIVATE);
        SharedPreferences.Editor editor=settings.edit();
        // Clearing this file removes the remember and auto-login flags that LoginActivity reads,
        // so the next normal launch neither fills the fields nor logs in.
        editor.clear();
        editor.commit();
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // Tag true makes LoginActivity skip both the prefill and the auto-login on this launch.
        intent.putExtra("Tag",true);
        startActivity(intent);
    }

    // 返回键离开订单页, 而不是只弹出订单fragment留下空白页
    @Override
    public void onBackPressed() {
        finish();
    }

    public void handOnclick(View view){
        Intent intent  = new Intent();
        intent.setClass(this,AssessActivity.class);
        startActivity(intent);
    }

}
