/*
 * Creates the model lazily on first access of model, gives it viewModelScope and this view model
 * as its status listener, and clears it together with the view model.
 */
package com.lorsavio.lib.tool.mvvm.viewmodel

import androidx.lifecycle.viewModelScope

import com.lorsavio.lib.tool.mvvm.model.BaseModel

abstract class BaseViewModel<MODEL : BaseModel> : NoModelViewModel() {
    protected val model: MODEL by lazy { createModelInstance() }

    abstract fun createModel(): MODEL

    protected fun createModelInstance(): MODEL {
        val result = createModel()
        result.setScope(viewModelScope)
        result.setStatusListener(this)
        return result
    }

    override fun onCleared() {
        super.onCleared()
        // Reading model here creates it if it was never used before.
        model.onCleared()
    }

}
