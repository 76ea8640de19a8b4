package com.evtanix.mobile.main.home.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One home section of getHomePage's "modelListItemVoList": a title and its products.
 */
public class ModelListItemVo implements Serializable {
    private String modelName;
    private ArrayList<Content> content;

    public String getModelName() {
        return modelName;
    }

    /**
     * May be null when a section has no products; HomeBelowAdapter shows no cells for null.
     */
    public ArrayList<Content> getContent() {
        return content;
    }
}
