/*
 * Empty Fragment base that app fragments can extend for shared behaviour.
 */
package com.lorsavio.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment{
}
