/*
 * Opens a form-based approval screen, using the row's biz param as a form code to decide how the
 * form is built. A code listed in pathMap is handed to a WfAction class loaded by reflection.
 * Otherwise WFFragmentRegistry is asked first for a form creator, then for a label.
 * ApproveDetailActivity is started with whichever one is found, or with only the form code.
 */
package com.lorsavio.workflow.support;

import android.app.Activity;

import com.lorsavio.form.util.ICreateForm;
import com.lorsavio.workflow.activity.ApproveDetailActivity;
import com.lorsavio.workflow.bean.ApproveToDoRow;
import com.lorsavio.workflow.fragment.WFFragmentRegistry;

import java.util.HashMap;

public class FormWfAction implements WfAction {

    /**
     * Maps form codes to fully qualified WfAction class names; the static block fills it once.
     */
    private static final HashMap<String, String> pathMap = new HashMap<>();
    static {
        pathMap.put("11d795244c37473cb679df5e5b66a914", "com.lorsavio.legwork.project.tpm2.wfaction.TpmActivityExecVerifyWfAction");
    }

    @Override
    public void onItemClick(Activity activity, int selectTabId, ApproveToDoRow bean, int position) {
        String bizId = bean.getBusinessId();
        String instId = bean.getGuid();
        String rootId = bean.getRootProcessInstanceId();
        String formCode = bean.getBizParam();
        // Tab 1 gives 1 and every other tab gives 0; for example, tab 2 yields 0.
        int readonly = selectTabId == 1 ? 1 : 0;
        String fragmentPath = pathMap.get(formCode);
        if (fragmentPath == null) {
            ICreateForm creator = WFFragmentRegistry.createFormCreator(formCode);
            if (creator != null) {
                ApproveDetailActivity.startWithFormCreator(activity, formCode, bizId, instId, rootId, readonly, 1, creator);
            } else {
                String key = WFFragmentRegistry.getLabel(formCode);
                if (key == null) {
                    ApproveDetailActivity.startWithFormCode(activity, formCode, bizId, instId, rootId, readonly, 1);
                } else {
                    ApproveDetailActivity.startWithDataPath(activity, formCode, bizId, instId, rootId, readonly, 1, key);
                }
            }
        } else {
            // The loaded class needs a public no-arg constructor. Any failure is only printed, and
            // the click then does nothing.
            try {
                Class<?> clz = Class.forName(fragmentPath);
                WfAction action = (WfAction) clz.newInstance();
                action.onItemClick(activity, selectTabId, bean, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
