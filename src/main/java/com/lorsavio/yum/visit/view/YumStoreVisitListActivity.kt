/*
 * Screen that shows three store-visit list fragments in a ViewPager, with a matching row of
 * radio-button tabs. onCreate inflates the binding and then, in order, wires the listeners, builds
 * the fragments and observes the view model's tab LiveData. Tab checks and page swipes keep each
 * other in sync. The view model's refreshData runs when the refresh button is tapped and on every
 * resume, with true passed only on the first resume.
 */
package com.lorsavio.yum.visit.view

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.lorsavio.lib.component.adapter.FragmentListPagerAdapter
import com.lorsavio.lib.component.view.ButtonClickListener
import com.lorsavio.lib.component.view.FlowRadioGroup
import com.lorsavio.lib.tool.mvvm.view.BaseStatusActivity
import com.lorsavio.yum.R
import com.lorsavio.yum.binding.ActivityVisitplanBinding
import com.lorsavio.yum.visit.viewmodel.StoreVisitListViewModel
import com.lorsavio.yum.visit.viewmodel.YumStoreVisitListMainViewModel

class YumStoreVisitListActivity : BaseStatusActivity<YumStoreVisitListMainViewModel>() {

    /**
     * Assigned in onCreate before any setup method reads it.
     */
    private lateinit var binding: ActivityVisitplanBinding
    private lateinit var insidePlanFragment: YumStoreVisitListFragment
    private lateinit var outsidePlanFragment: YumStoreVisitListFragment
    private lateinit var visitedPlanFragment: YumStoreVisitListFragment

    override fun createViewModel(): YumStoreVisitListMainViewModel {
        return ViewModelProvider(this).get(YumStoreVisitListMainViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVisitplanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupListeners()
        setupFragments()
        observeTabSelection()
    }

    /**
     * The tab listener and the page listener mirror each other with one mapping: position 0 is
     * radiobtn_content, 1 is radiobtn_content2 and 2 is radiobtn_content3. Changing one side
     * without the other breaks the sync.
     */
    private fun setupListeners() {
        binding.visitPlanTopbar.title = pageTitle
        binding.visitPlanTopbar.setRightText("刷新")
        binding.visitPlanTopbar.setTopBarClickListener(object : ButtonClickListener {
            override fun leftBtnClick() = finishSelf()
            override fun rightBtnClick() {
                // The loading dialog is shown before the refresh starts; nothing in this class
                // hides it.
                showLoadingDialog("加载界面中...")
                viewModel.refreshData()
            }
        })
        binding.radiogroup.setOnCheckedChangeListener(object : FlowRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: FlowRadioGroup, checkedId: Int) {
                // Any checked id outside the three tabs leaves the pager where it is.
                when (checkedId) {
                    R.id.radiobtn_content -> binding.visitPlanPager.setCurrentItem(0, true)
                    R.id.radiobtn_content2 -> binding.visitPlanPager.setCurrentItem(1, true)
                    R.id.radiobtn_content3 -> binding.visitPlanPager.setCurrentItem(2, true)
                }
            }
        })
        binding.visitPlanPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                when(position) {
                    0 -> binding.radiogroup.check(R.id.radiobtn_content)
                    1 -> binding.radiogroup.check(R.id.radiobtn_content2)
                    2 -> binding.radiogroup.check(R.id.radiobtn_content3)
                }
            }

        })
    }

    /**
     * True only until the first onResume runs.
     */
    private var firstResume = true
    override fun onResume() {
        super.onResume()
        // This runs on every resume, including returns from other screens, so the list is reloaded
        // each time the screen comes back.
        showLoadingDialog("加载界面中...")
        if (firstResume) {
            firstResume = false
            viewModel.refreshData(true)
        } else {
            viewModel.refreshData()
        }
    }
    /**
     * The order in which fragments are added sets their pager positions: type 1 is position 0,
     * type 2 is 1 and type 3 is 2. The tab mappings depend on this order.
     */
    private fun setupFragments() {
        val fragments = ArrayList<YumStoreVisitListFragment>()
        insidePlanFragment = YumStoreVisitListFragment().apply {
            setType(1)
        }
        fragments.add(insidePlanFragment)
        // get with the key "1" is scoped to this activity's ViewModelStore, so any lookup with the
        // same key and owner returns this instance. Each key matches the type of the fragment
        // created just before it.
        viewModel.visitedStoreCallback = ViewModelProvider(this).get(1.toString(), StoreVisitListViewModel::class.java)

        outsidePlanFragment = YumStoreVisitListFragment().apply {
            setType(2)
        }
        fragments.add(outsidePlanFragment)
        viewModel.allStoreCallback = ViewModelProvider(this).get(2.toString(), StoreVisitListViewModel::class.java)

        visitedPlanFragment = YumStoreVisitListFragment().apply {
            setType(3)
        }
        fragments.add(visitedPlanFragment)
        viewModel.unvisitedStoreCallback = ViewModelProvider(this).get(3.toString(), StoreVisitListViewModel::class.java)

        val adapter = FragmentListPagerAdapter(supportFragmentManager, fragments)
        binding.visitPlanPager.adapter = adapter
    }



    /**
     * A value of 0 checks the first tab and 1 checks the second. Any other value, including null,
     * checks the third tab. Checking a tab moves the pager through the radio group listener.
     */
    private fun observeTabSelection() {
        viewModel.emptyStateLiveData.observe(this, object: Observer<Int?> {
            override fun onChanged(t: Int?) {
                if(t == 0) {
                    binding.radiogroup.check(R.id.radiobtn_content)
                } else if(t == 1){
                    binding.radiogroup.check(R.id.radiobtn_content2)
                } else {
                    binding.radiogroup.check(R.id.radiobtn_content3)
                }
            }
        })
    }
}
