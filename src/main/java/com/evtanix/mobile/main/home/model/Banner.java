package com.evtanix.mobile.main.home.model;

/**
 * One banner of getHomePage's "bannerListItemVoList"; the home pager shows its image.
 */
public class Banner {
    // 图片路径，相对于 HttpService.adminUrl
    private String bannerImg;

    public String getBannerImg() {
        return bannerImg;
    }
}
