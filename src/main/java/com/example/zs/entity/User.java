/*
 * A restaurant account from the login reply; th_re_id names the restaurant whose orders and
 * ratings the other screens request.
 */
package com.example.zs.entity;

// 登录返回的餐厅用户
public class User {
    private String login_id;
    private String password;
    private String th_re_name;
    private int th_re_id;

    public String getLogin_id() {
        return login_id;
    }

    public String getPassword() {
        return password;
    }

    public String getTh_re_name() {
        return th_re_name;
    }

    public int getTh_re_id() {
        return th_re_id;
    }
}
