/*
 * Fragment counterpart of the status activity. In onActivityCreated it stores the host as a
 * BaseActivity, clears the view model's status to null, and then observes it for the lifetime of
 * the fragment's view. It routes each status to parseStatus with the host activity, so toasts,
 * dialogs and results act on the activity.
 */
package com.lorsavio.lib.tool.mvvm.view

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.lorsavio.lib.tool.BaseActivity
import com.lorsavio.lib.tool.ViewBindingFragment
import com.lorsavio.lib.tool.mvvm.support.ActivityStatus
import com.lorsavio.lib.tool.mvvm.viewmodel.NoModelViewModel

/**
 * BaseStatusFragment引入BaseActivity概念,ViewModel通过[ActivityStatus]交互
 */
abstract class BaseStatusFragment<VIEWMODEL : NoModelViewModel,BINDING : ViewBinding> : ViewBindingFragment<BINDING>() {

    /**
     * Create view model object.
     *
     * @return the view model V
     */
    abstract fun createViewModel(): VIEWMODEL
    /**
     * createViewModel runs once, on the first access of viewModel.
     */
    private val viewModelHolder:VIEWMODEL by lazy { createViewModel() }
    /**
     * Null until onActivityCreated runs.
     */
    private var hostActivity: BaseActivity? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The `as` cast throws ClassCastException if the host activity is not a BaseActivity.
        hostActivity = activity as BaseActivity
        // 先将状态重置为null
        viewModel.statusLiveData.setValue(null)
        // Because the value was cleared just before observing, a recreated view does not replay an
        // earlier status; the observer receives null, which parseStatus ignores. Using
        // viewLifecycleOwner ends this observation when the view is destroyed.
        viewModel.statusLiveData.observe(viewLifecycleOwner) { activityStatus ->
            showStatus(
                activityStatus
            )
        }
    }

    protected val viewModel: VIEWMODEL
        get()=viewModelHolder

    /**
     * Gets host activity.
     *
     * @return the host activity
     */
    protected fun getHostActivity(): BaseActivity? {
        return hostActivity
    }

    /**
     * Show status.Internal call.
     */
    protected open fun showStatus(activityStatus: ActivityStatus?) {
        // Statuses act on the host activity; while hostActivity is null, parseStatus's member
        // calls do nothing.
        ActivityStatus.parseStatus(hostActivity, activityStatus)
    }

}
