/*
 * Signs a user in against the server and saves the returned account details for the other screens.
 * On a normal launch, onCreate copies remembered credentials into the fields and then, if
 * auto-login is on, logs in with whatever the fields now hold; a launch with Tag true skips both
 * steps. The two toggle buttons save their selected state under "IsCheck". The private LoginAPP
 * sends the request, stores the account fields under "User" on success and moves on to
 * ContainerActivity.
 */
package com.example.zs.foodexchange;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.zs.entity.User;
import com.example.zs.utils.HttpUtil;
import com.example.zs.utils.MshUrl;
import com.example.zs.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginActivity extends BaseActivity {

    private EditText numberEt,pwdEt;
    private ImageButton loginBt,rememberPwdIv,speedLoginIv;
    private LayoutInflater mLayoutInflater;
    private String number,pwd;
    private AlertDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        /*
        * 根据Tag判断是否填充帐号密码并自动登录
         */
        boolean isExit = getIntent().getBooleanExtra("Tag",false);
            if (!isExit) {
                //获取记住密码帐号密码
                rememberPwd();
                speedLogin();
        }

    }

    private void init(){
        loginBt = (ImageButton)findViewById(R.id.loginBT);
        rememberPwdIv = (ImageButton)findViewById(R.id.remember);
        speedLoginIv = (ImageButton)findViewById(R.id.speed);
        numberEt = (EditText)findViewById(R.id.number);
        pwdEt = (EditText)findViewById(R.id.pwd);

    }


    //记住密码
    public void rememberPwd(){
        if (SharedPreferencesUtils.getBoolean(this,"IsCheck", "remember")) {
            rememberPwdIv.setSelected(true);
            String reNumber = SharedPreferencesUtils.getString(this, "User", "login_id");
            String rePwd = SharedPreferencesUtils.getString(this, "User", "password");

            numberEt.setText(reNumber);
            pwdEt.setText(rePwd);
        }
    }

    //自动登录
    public void speedLogin(){
        if (SharedPreferencesUtils.getBoolean(this, "IsCheck", "speedLogin")) {
            speedLoginIv.setSelected(true);
            number = numberEt.getText().toString();
            pwd = pwdEt.getText().toString();
            // No progress dialog is shown on this path, so loginDialog is still null when the
            // request finishes.
            LoginAPP();

        }
    }

    /**
     *显示登录提示并登录
     *
     */
    public void LoginAPP(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("正在登录...");
        builder.setIcon(R.drawable.icon180);
        // show() displays the dialog and also returns it, and the field is kept so onFinish can
        // dismiss it.
        loginDialog = builder.show();
        number = numberEt.getText().toString();
        pwd = pwdEt.getText().toString();
        LoginAPP();
    }

    /**
     * 记住密码
     */
    public void rememberPwd(View view){
      // The state saved here is read by rememberPwd on the next launch, and it also decides
      // whether the next successful login stores the password.
      if (!rememberPwdIv.isSelected()){
          rememberPwdIv.setSelected(true);
      }else{
          rememberPwdIv.setSelected(false);
      }
        Log.d("selectTag",rememberPwdIv.isSelected()+"");
        SharedPreferencesUtils.putBoolean(this,"IsCheck", "remember", rememberPwdIv.isSelected());

    }

    /**
     * 自动登录
     */
    public void speedLogin(View view) {
        if (!speedLoginIv.isSelected()){
            speedLoginIv.setSelected(true);
        }else{
            speedLoginIv.setSelected(false);
        }
       SharedPreferencesUtils.putBoolean(this,"IsCheck", "speedLogin", speedLoginIv.isSelected());

    }

    /**
     * 请求网络判断密码和账号是否匹配
     */
    private void LoginAPP(){
        // Both values are URL-encoded, so characters such as & or spaces cannot break the query
        // string.
        HttpUtil.get(MshUrl.loginUrl + "LoginId=" + encodeParam(number) + "&Password=" + encodeParam(pwd), null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(LoginActivity.this,"帐号或密码不正确",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure; the null check covers auto-login, which
                // never creates a dialog.
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                Gson gson = new Gson();
                User user = gson.fromJson(jsonObject.toString(), User.class);

                // A response object with exactly two keys counts as a rejected login and nothing
                // is saved; any other key count, including zero, takes the success path.
                if (jsonObject.length() == 2) {
                    Toast.makeText(LoginActivity.this, "用户名或密码错误，请重新登录", Toast.LENGTH_SHORT).show();
                } else {   //保存用户信息, 密码只在记住密码时保存
                    SharedPreferencesUtils.putString(LoginActivity.this, "User", "login_id", user.getLogin_id());
                    // With remember off, an empty string overwrites any stored password, so
                    // rememberPwd later fills in an empty field.
                    SharedPreferencesUtils.putString(LoginActivity.this, "User", "password", rememberPwdIv.isSelected() ? user.getPassword() : "");
                    SharedPreferencesUtils.putString(LoginActivity.this, "User", "th_re_name", user.getTh_re_name());
                    // Appending "" turns the id into a string, which AssessActivity and
                    // ItemAssessActivity read back with getString.
                    SharedPreferencesUtils.putString(LoginActivity.this, "User", "th_re_id"  , user.getTh_re_id() + "");

                    Intent loginIntent = new Intent();
                    loginIntent.setClass(LoginActivity.this, ContainerActivity.class);
                    startActivity(loginIntent);
                    // 只记录帐号，不记录含密码的完整响应
                    Log.d("登录信息", "" + user.getLogin_id());
                    finish();
                }
            }
        });
    }

    /**
     * Falls back to sending the raw value if the UTF-8 charset is reported as unsupported.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
