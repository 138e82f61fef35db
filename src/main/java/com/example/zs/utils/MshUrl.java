/*
 * Holds the server base addresses and the endpoint URLs built from them; each base can be
 * overridden by a system property of the same name, read once at class load.
 */
package com.example.zs.utils;

// 联网地址类
public class MshUrl {
    /**
     * Every endpoint below is built from waiNet at class load, so later changes to waiNet do not
     * reach them.
     */
    public static String waiNet = System.getProperty("waiNet", "http://203.0.113.10:61527/CateSpace");
    public static String neiNet = System.getProperty("neiNet", "http://192.168.30.43/CateSpace");
    // 登陆地址
    public static String loginUrl = waiNet + "/servlet/Login?";
    // 菜单信息
    public static String ListUrl = waiNet + "/servlet/getRestaurantOrder?RestauranId=";
    // 菜品评论
    public static String ItemAssess = waiNet + "/servlet/GetRestaurantRating?RestauranId=";
    // 整体评论
    public static String AllAssess = waiNet + "/servlet/GetRestaurantRating?RestauranId=";
    // 确认按钮
    public static String BtnSure = waiNet + "/servlet/RestaurantButton?RestauranId=";

}
