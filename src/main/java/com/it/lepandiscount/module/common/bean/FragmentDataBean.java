/*
 * Describes one bottom tab. The index orders the tabs, the title labels the tab and the icon is a
 * drawable resource id.
 */
package com.it.lepandiscount.module.common.bean;

/**
 * 底部选项卡数据：位置、标题、图标（selector）
 */
public class FragmentDataBean {
    /**
     * MainActivity sorts fragments by this value, so it becomes both the tab position and the list
     * position.
     */
    private int index;
    private String title;
    private int icon;

    public FragmentDataBean(int index, String title, int icon) {
        this.index = index;
        this.title = title;
        this.icon = icon;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
