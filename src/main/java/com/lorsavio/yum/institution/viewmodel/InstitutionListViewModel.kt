/*
 * Lists institutions through the base query view model with caching turned on, and narrows the
 * list by a text filter. Downloads an institution's attached file on an IO coroutine and publishes
 * the outcome through downloadResult. Selection state is kept in the model and read or flipped
 * through it.
 */
package com.lorsavio.yum.institution.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lorsavio.lib.net.utils.FileDownloader
import com.lorsavio.lib.tool.BaseApplication
import com.lorsavio.lib.tool.mvvm.viewmodel.BaseQueryViewModel
import com.lorsavio.yum.institution.model.InstitutionInfo
import com.lorsavio.yum.institution.model.InstitutionListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class InstitutionListViewModel : BaseQueryViewModel<InstitutionInfo, InstitutionListModel>() {

    override fun newModel(): InstitutionListModel {
        return InstitutionListModel()
    }

    protected override val isCacheEnabled: Boolean
        get() = true

    var isEditing = false

    fun search(key: String?) {
        applyFilter(key)
    }

    /**
     * A record matches when filter occurs as a case-sensitive substring of name, code or dept; a
     * null field never matches. For example, filter "01" matches a record whose code is "A01".
     */
    protected override fun matchesFilter(filter: String, data: InstitutionInfo): Boolean {
        if (data.name?.contains(filter) == true) {
            return true
        }
        if (data.code?.contains(filter) == true) {
            return true
        }
        if (data.dept?.contains(filter) == true) {
            return true
        }
        return false
    }

    @JvmField
    var downloadResult = MutableLiveData<File>()

    /**
     * The download path is built by appending tenant, user, guid and fileId to the query string as
     * they are, and the download runs off the main thread.
     */
    fun downloadAndScanFile(guid: String, fileId: String, file: File) {
        viewModelScope.launch(Dispatchers.IO) {
            val urlStr = "data-service/docmng-mobi/download?tenant_id=" + BaseApplication.getTenantId() +
                    "&user_guid=" + BaseApplication.getUserId_2() + "&guid=" + guid + "&file_key=" + fileId
            val succ = FileDownloader.download(urlStr, file, true, null)
            // Publish the result on the main thread
            withContext(Dispatchers.Main) {
                showLoading()
                // Observers get the file on success and null on failure, so they must check for
                // null.
                if (succ) {
                    downloadResult.setValue(file)
                } else {
                    downloadResult.setValue(null as File?)
                }
            }
        }
    }

    fun isSelected(data: InstitutionInfo): Boolean {
        return model.isDeptChecked(data)
    }

    /**
     * Selection is held by the model, so this flips the model's state for the item rather than any
     * flag on the item itself.
     */
    fun toggleSelected(data: InstitutionInfo) {
        if (model.isDeptChecked(data)) {
            model.unselectDept(data)
        } else {
            model.selectDept(data)
        }
    }

}
