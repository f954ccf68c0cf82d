/*
 * Abstract contract for a workflow fragment that binds directly to a WorkflowBaseActivity instead
 * of extending AbstractWFFragment. It declares the submit check, values, photos, flow and process
 * keys, view and form types, title, and a way to post a Runnable.
 */
package com.lorsavio.workflow.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.workflow.activity.WorkflowBaseActivity;

import java.io.File;
import java.util.List;

public abstract class WFActionFragment extends Fragment {
    public abstract boolean isSubmittable();
    public abstract void bindActivity(WorkflowBaseActivity activity);
    public abstract boolean isEmpty();
    public abstract JSONObject getValues();
    public abstract String getFlowCode();
    public abstract List<File> getPhotoFiles();
    public abstract void clear();
    public abstract String getBizCaption();
    public abstract String getProcessKey();
    public abstract int getViewType();
    public abstract void setType(int type);
    public abstract void onRightBtnClick();
    public abstract int getFormType();
    public abstract String getTitle();

    public abstract void postRunnable(@NonNull Runnable runnable);
}
