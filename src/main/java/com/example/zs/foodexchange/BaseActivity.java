package com.example.zs.foodexchange;

import android.support.v7.app.AppCompatActivity;

// 登录页和主页面的共同父类
public class BaseActivity extends AppCompatActivity {
}
