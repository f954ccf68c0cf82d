/*
 * Workflow fragment factory that returns a new AllocateApproveFragment on every createFragment
 * call, so no fragment instance is shared between uses.
 */
package com.lorsavio.yum.allocategoods.fragmentcreator;

import com.lorsavio.workflow.fragment.AbstractWFFragment;
import com.lorsavio.workflow.support.FragmentCreator;
import com.lorsavio.yum.allocategoods.view.AllocateApproveFragment;

public class AllocateApproveWFFragmentCreator implements FragmentCreator {
    @Override
    public AbstractWFFragment createFragment() {
        return new AllocateApproveFragment();
    }
}
