package com.evtanix.mobile.main.home.model;

import java.io.Serializable;

/**
 * One product of a home section (ModelListItemVo.content): an image and a name.
 */
public class Content implements Serializable {
    // 商品名称
    private String commodityName;
    // 商品图片，相对于 HttpService.adminUrl
    private String commodityImg;

    public String getCommodityName() {
        return commodityName;
    }

    public String getCommodityImg() {
        return commodityImg;
    }
}
