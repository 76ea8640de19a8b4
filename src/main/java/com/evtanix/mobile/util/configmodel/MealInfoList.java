package com.evtanix.mobile.util.configmodel;

import java.util.ArrayList;

/**
 * One meal of the config (all day, breakfast, lunch, dinner, in meal-id order) with its time
 * slots.
 */
public class MealInfoList {
    private String name;
    private ArrayList<MealTimeItemList> mealTimeItemList;

    /**
     * One list shared by every caller, replaced outright by the setter.
     */
    private static ArrayList<MealInfoList> mealInfoList = new ArrayList<MealInfoList>();

    public static ArrayList<MealInfoList> getMealInfoList() {
        return mealInfoList;
    }

    public static void setMealInfoList(ArrayList<MealInfoList> mealInfoList) {
        MealInfoList.mealInfoList = mealInfoList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<MealTimeItemList> getMealTimeItemList() {
        return mealTimeItemList;
    }

    public void setMealTimeItemList(ArrayList<MealTimeItemList> mealTimeItemList) {
        this.mealTimeItemList = mealTimeItemList;
    }

    /**
     * A time slot of the meal: key is the slot's code (sent as distributionTime), value its
     * label such as "7:30-9:00".
     */
    public static class MealTimeItemList {
        /**
         * key is matched as an int.
         */
        public int key;
        public String value;
    }
}
