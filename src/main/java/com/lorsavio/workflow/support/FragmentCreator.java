/*
 * Single-method factory that supplies an AbstractWFFragment when asked.
 */
package com.lorsavio.workflow.support;

import com.lorsavio.workflow.fragment.AbstractWFFragment;

public interface FragmentCreator {

    AbstractWFFragment createFragment();
}
