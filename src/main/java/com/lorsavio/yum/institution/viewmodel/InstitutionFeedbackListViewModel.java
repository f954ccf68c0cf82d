/*
 * Supplies an InstitutionFeedbackListModel as this view model's query model and holds the chosen
 * InstitutionInfo. Setting the institution also copies its guid into the model's docmng guid.
 */
package com.lorsavio.yum.institution.viewmodel;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.tool.mvvm.viewmodel.BaseQueryViewModel;
import com.lorsavio.yum.institution.model.InstitutionFeedbackListModel;
import com.lorsavio.yum.institution.model.InstitutionInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InstitutionFeedbackListViewModel extends BaseQueryViewModel<JSONObject, InstitutionFeedbackListModel> {

    private InstitutionInfo institutionInfo;


    @Override
    public @NotNull
    InstitutionFeedbackListModel newModel() {
        return new InstitutionFeedbackListModel();
    }

    @Nullable
    public final InstitutionInfo getInstitutionInfo() {
        return institutionInfo;
    }

    public final void setInstitutionInfo(@Nullable InstitutionInfo value) {
        institutionInfo = value;
        // A null institution also clears the model's guid, so the model never keeps the guid of an
        // earlier institution.
        getModel().setDocmngGuid(value != null ? value.getGuid() : null);
    }
}
