package com.evtanix.mobile.main.home.model;

/**
 * One entry of getHomePage's "themeList". HomeFragment parses the list and reads nothing from it.
 */
public class ThemeListItemVo {
}
