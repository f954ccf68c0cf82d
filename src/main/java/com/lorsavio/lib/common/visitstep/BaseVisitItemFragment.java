/*
 * Base for the content page of a step's submit screen: the screen hands it the step data, then
 * calls submit when the user submits.
 */
package com.lorsavio.lib.common.visitstep;

import androidx.fragment.app.Fragment;

/**
 * 拜访步骤提交界面的内容页，界面的提交按钮调用submit
 */
public abstract class BaseVisitItemFragment extends Fragment {
    protected IVisitItemSubmitable visitItem;

    public void setVisitItem(IVisitItemSubmitable visitItem) {
        this.visitItem = visitItem;
    }

    public abstract void submit();
}
