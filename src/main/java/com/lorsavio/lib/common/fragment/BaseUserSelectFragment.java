/*
 * Abstract fragment base that holds two optional listeners set by the host screen. The fields are
 * protected so subclasses can report data ready and a selected IMUser through them. Both stay null
 * until set, so any call through them needs a null check.
 */
package com.lorsavio.lib.common.fragment;

import androidx.fragment.app.Fragment;

import com.lorsavio.lib.tool.bean.IMUser;

/**
 * 员工选择页，数据加载完成和选中员工时通知所在界面
 */
public abstract class BaseUserSelectFragment extends Fragment {

    public interface OnDataReadyListener {
        void onDataReady(BaseUserSelectFragment fragment);
    }

    public interface OnDataSelectedListener {
        void onDataSelected(BaseUserSelectFragment fragment, IMUser user);
    }

    protected OnDataReadyListener onDataReadyListener;
    protected OnDataSelectedListener onDataSelectedListener;

    public void setOnDataReadyListener(OnDataReadyListener onDataReadyListener) {
        this.onDataReadyListener = onDataReadyListener;
    }

    public void setOnDataSelectedListener(OnDataSelectedListener onDataSelectedListener) {
        this.onDataSelectedListener = onDataSelectedListener;
    }
}
