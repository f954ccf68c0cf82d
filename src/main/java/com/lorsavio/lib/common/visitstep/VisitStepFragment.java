/*
 * Step content page that takes its step data from the hosting activity's Intent instead of
 * setVisitItem; subclasses implement submit.
 */
package com.lorsavio.lib.common.visitstep;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * 拜访步骤的内容页，步骤数据来自所在界面的"EXTRA_DATA"
 */
public abstract class VisitStepFragment extends BaseVisitItemFragment {
    protected CommonVisitItemSubmitable visitItem;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read in onActivityCreated, when the activity is attached. The field stays null if the
        // extra is missing or of another type.
        Serializable data = getActivity().getIntent().getSerializableExtra("EXTRA_DATA");
        if (data instanceof CommonVisitItemSubmitable) {
            visitItem = (CommonVisitItemSubmitable) data;
        }
    }

    public abstract void submit();
}
