/*
 * Base activity that builds its view model lazily through createViewModel. In onCreate it observes
 * the view model's statusLiveData and passes each status through showStatus, which by default
 * hands it to ActivityStatus.parseStatus with this activity.
 */
package com.lorsavio.lib.tool.mvvm.view

import android.os.Bundle
import com.lorsavio.lib.tool.BaseActivity
import com.lorsavio.lib.tool.mvvm.support.ActivityStatus
import com.lorsavio.lib.tool.mvvm.viewmodel.NoModelViewModel

/**
 * BaseStatusActivity deals with type of [ActivityStatus]
 */
abstract class BaseStatusActivity<VIEWMODEL: NoModelViewModel> : BaseActivity() {

    /**
     * Create view model view model.
     *
     * @return the view model
     */
    abstract fun createViewModel(): VIEWMODEL
    /**
     * createViewModel runs once, on first access, which is at the latest inside onCreate; anything
     * it needs must be ready by then.
     */
    private val viewModelHolder: VIEWMODEL by lazy { createViewModel() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this activity as lifecycle owner, statuses arrive only while it is started, and the
        // observer is removed on destroy.
        viewModel.statusLiveData.observe(this) { activityStatus -> showStatus(activityStatus) }
    }

    protected val viewModel: VIEWMODEL
        get() = viewModelHolder

    /**
     * Show status.Internal calls.
     */
    protected open fun showStatus(activityStatus: ActivityStatus?) {
        ActivityStatus.parseStatus(this, activityStatus)
    }


}
