/*
 * Holds one order's ratings reply in the same shape as Assess; its row type adds nothing, so Gson
 * fills the inherited Assess.FoodRatingPageBean fields.
 */
package com.example.zs.entity;

import java.util.List;

// 单个订单的菜品评价, 每条评价与Assess的相同
public class ItemAssess {
    private String result;
    private List<FoodRatingPageBean> foodRatingPage;

    public String getResult() {
        return result;
    }

    public List<FoodRatingPageBean> getFoodRatingPage() {
        return foodRatingPage;
    }

    public static class FoodRatingPageBean extends Assess.FoodRatingPageBean {
    }
}
