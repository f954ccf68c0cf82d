/*
 * Switches a child-fragment container between two tabs, each holding a BaseUserSelectFragment that
 * the subclass builds through the abstract factory methods. selectTab is the single entry point:
 * it hides the current fragment, then either shows the cached fragment for the chosen tab or
 * creates, wires and adds one on first use. Created fragments are cached in fragmentMap under
 * fixed keys, so each tab's fragment is built at most once per instance and keeps its state across
 * switches. contactsSelected records which tab is showing, so selecting the same tab again does
 * nothing.
 */
package com.lorsavio.lib.main.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorsavio.lib.common.fragment.BaseUserSelectFragment;
import com.lorsavio.lib.main.R;

import java.util.HashMap;
import java.util.Map;

public abstract class ContactsFragment extends Fragment implements BaseUserSelectFragment.OnDataReadyListener, BaseUserSelectFragment.OnDataSelectedListener {
    private Fragment currentFragment;
    /**
     * Keyed by the two fixed strings used in selectTab, so it holds at most two entries.
     */
    private Map<String, Fragment> fragmentMap = new HashMap<>();
    private FragmentManager fragmentManager;

    /**
     * True while the contacts tab is shown. It starts false, so selecting the second tab before
     * the first has ever been shown returns without doing anything.
     */
    private boolean contactsSelected;

    final void selectTab(final int checkedId) {
        // Fetched on the first selection and reused afterwards.
        if (this.fragmentManager == null) {
            this.fragmentManager = getChildFragmentManager();
        }
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        if (checkedId == R.id.radiobtn_content) {
            if (this.contactsSelected) {
                return;
            }

            this.contactsSelected = true;
            if (this.currentFragment != null) {
                transaction.hide(this.currentFragment);
            }

            Fragment fragment = this.fragmentMap.get("IMContactsFragments");
            if (fragment == null) {
                BaseUserSelectFragment defaultFragment = createContactsFragment();
                // The new fragment reports both data-ready and selection events back to this
                // fragment, whichever tab it belongs to.
                defaultFragment.setOnDataReadyListener(this);
                defaultFragment.setOnDataSelectedListener(this);
                this.fragmentMap.put("IMContactsFragments", defaultFragment);
                transaction.add(R.id.tabcontent, defaultFragment);
                this.currentFragment = defaultFragment;
            } else {
                transaction.show(fragment);
                this.currentFragment = fragment;
            }
        } else if (checkedId == R.id.radiobtn_content2) {
            if (!this.contactsSelected) {
                return;
            }

            this.contactsSelected = false;
            if (this.currentFragment != null) {
                transaction.hide(this.currentFragment);
            }

            Fragment fragment = this.fragmentMap.get("IMDepartmentFragment");
            if (fragment == null) {
                BaseUserSelectFragment defaultFragment = createDepartmentFragment();
                defaultFragment.setOnDataReadyListener(this);
                defaultFragment.setOnDataSelectedListener(this);
                this.fragmentMap.put("IMDepartmentFragment", defaultFragment);
                transaction.add(R.id.tabcontent, defaultFragment);
                this.currentFragment = defaultFragment;
            } else {
                transaction.show(fragment);
                this.currentFragment = fragment;
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the host's state has been
        // saved, but then the change is not restored with that state.
        transaction.commitAllowingStateLoss();
    }

    protected abstract BaseUserSelectFragment createDepartmentFragment();

    protected abstract BaseUserSelectFragment createContactsFragment();
}
