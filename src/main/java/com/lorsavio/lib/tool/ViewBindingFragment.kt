/*
 * Base fragment that inflates a subclass-supplied view binding in onCreateView and drops it in
 * onDestroyView.
 */
package com.lorsavio.lib.tool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.lorsavio.base.BaseFragment

abstract class ViewBindingFragment<BINDING : ViewBinding> : BaseFragment() {

    private var _binding: BINDING? = null

    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): BINDING

    /**
     * Throws if read before onCreateView or after onDestroyView, as _binding is then null.
     */
    val binding: BINDING
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = createViewBinding(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing lets the old view hierarchy be released.
        _binding = null
    }
}
