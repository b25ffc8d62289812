package com.solronix.open.sales.entity;

/**
 * One step or tab of a screen that swaps fragments: the fragment tag, the fragment class to
 * instantiate, and the title string resource (0 where the screen shows none).
 */
public class Tab {
    public String tag;
    public Class<?> clazz;
    public int titleRes;

    public Tab(String tag, Class<?> clazz, int titleRes) {
        this.tag = tag;
        this.clazz = clazz;
        this.titleRes = titleRes;
    }
}
