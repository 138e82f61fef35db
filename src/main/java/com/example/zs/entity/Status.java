/*
 * The reply to an order status change: the new button text and status text, as
 * CateSpaceServer.button sends them.
 */
package com.example.zs.entity;

// 确认订单/出餐后服务器返回的按钮和状态文字
public class Status {
    private String orderBtn;
    private String orderStatus;

    public String getOrderBtn() {
        return orderBtn;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
