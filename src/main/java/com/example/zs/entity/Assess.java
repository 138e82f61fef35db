/*
 * Holds a ratings reply: a result string and rating rows, each pairing one rated dish (name, order
 * id, integer rating) with the theatre it was served in. The class has only getters, so the fields
 * are filled by reflection. RatingsTest builds it with Gson from JSON whose keys match these field
 * names.
 */
package com.example.zs.entity;

import java.util.List;

// 餐厅的菜品评价
public class Assess {
    private String result;
    private List<FoodRatingPageBean> foodRatingPage;

    public String getResult() {
        return result;
    }

    public List<FoodRatingPageBean> getFoodRatingPage() {
        return foodRatingPage;
    }

    public static class FoodRatingPageBean {
        private OrderDetailFoodBean orderDetailFood;
        private TheatreBean theatre;

        public OrderDetailFoodBean getOrderDetailFood() {
            return orderDetailFood;
        }

        public TheatreBean getTheatre() {
            return theatre;
        }

        public static class OrderDetailFoodBean {
            private String food_name;
            private String order_id;
            /**
             * RatingsTest expects ratings 0 to 4 to pick the level icons a to e.
             */
            private int rating;

            public String getFood_name() {
                return food_name;
            }

            public String getOrder_id() {
                return order_id;
            }

            public int getRating() {
                return rating;
            }
        }

        public static class TheatreBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
