/*
 * Abstract vertical LinearLayout for a home panel that depends on the role. Subclasses take the
 * role through setData, load and refresh their data, report alerts and release what they hold,
 * while this base only fixes the orientation and holds roleType.
 */
package com.lorsavio.yum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 工作台顶部的首页面板，按角色展示
 */
public abstract class YumAbstractMainUIView extends LinearLayout {

    /**角色名称*/
    protected String roleType;

    /**
     * This is the only constructor, so every subclass must call it with a style attribute.
     */
    public YumAbstractMainUIView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**按角色加载界面*/
    public abstract void setData(String roleType);

    public abstract void loadData();

    public abstract boolean isDataLoaded();

    public abstract void refresh();

    public abstract void refreshStoreCount();

    /**需要提醒的消息，没有时为null*/
    public abstract List<String> getAlertList();

    public abstract void release();
}
