/*
 * Holds a restaurant's order list as the orders reply carries it. Each order has its id, time,
 * theatre name, numeric status with matching status and button texts, a total, a remark and its
 * dishes, and each dish has a price, count, subtotal and picture path. Prices and totals are
 * strings, so they are shown as sent. The class has only getters, so reflection fills the fields
 * from JSON keys equal to the field names.
 */
package com.example.zs.entity;

import java.util.List;

// 餐厅订单列表
public class Food {
    private List<RestaurantOrderBean> restaurantOrder;

    public List<RestaurantOrderBean> getRestaurantOrder() {
        return restaurantOrder;
    }

    public static class RestaurantOrderBean {
        private String order_id;
        private String order_time;
        private String theatre_name;
        /**
         * A numeric code from which CateSpaceServer.orders derives orderstatus and orderBtn.
         * ContainerActivityTest expects a red button only for 8 and 10.
         */
        private int status;
        private String orderstatus;
        private String orderBtn;
        private String total_sell_price;
        private String total_remark;
        private List<OrderDetailFoodBean> orderDetailFood;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_time() {
            return order_time;
        }

        public String getTheatre_name() {
            return theatre_name;
        }

        public int getStatus() {
            return status;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public String getOrderBtn() {
            return orderBtn;
        }

        public String getTotal_sell_price() {
            // The sum of the dish subtotals, each being sell_price times number; for example 28×2
            // + 12.5×1 = 68.5, shown as ￥68.5.
            return total_sell_price;
        }

        public String getTotal_remark() {
            return total_remark;
        }

        public List<OrderDetailFoodBean> getOrderDetailFood() {
            return orderDetailFood;
        }

        // 订单中的一道菜
        public static class OrderDetailFoodBean {
            private String food_name;
            private String remark;
            private String sell_price;
            private int number;
            private String subtotal_sell_price;
            private String pic_path;

            public String getFood_name() {
                return food_name;
            }

            public String getRemark() {
                return remark;
            }

            public String getSell_price() {
                return sell_price;
            }

            public int getNumber() {
                return number;
            }

            public String getSubtotal_sell_price() {
                return subtotal_sell_price;
            }

            public String getPic_path() {
                return pic_path;
            }
        }
    }
}
