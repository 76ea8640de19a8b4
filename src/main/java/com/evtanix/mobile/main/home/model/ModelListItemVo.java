package com.evtanix.mobile.main.home.model;

import java.util.ArrayList;

/**
 * One home section of getHomePage's "modelListItemVoList": a title and its products.
 */
public class ModelListItemVo {
    private String modelName;
    private ArrayList<Content> content;

    public String getModelName() {
        return modelName;
    }

    public ArrayList<Content> getContent() {
        return content;
    }
}
