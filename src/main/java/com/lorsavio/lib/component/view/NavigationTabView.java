/*
 * A two-tab bar that marks one tab as selected. Once it has an activity, a container id and a
 * fragment-creation listener, it also shows that tab's fragment in the container. Each tab's
 * fragment is created through the listener the first time that tab is chosen, then added to the
 * container. Later switches only hide the other fragment and show this one, so both fragments keep
 * their state. The tab texts and container id can come from XML attributes, and a listener is told
 * the chosen tab, 1 or 2, on each real change.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorsavio.lib.component.R;

public class NavigationTabView extends LinearLayout {

    public interface OnTabFragmentCreateListener {
        Fragment onFragment1Create();
        Fragment onFragment2Create();
    }
    public interface OnTabCheckChangedListener {
        void onTabCheckChanged(int selectedTab);
    }
    private TextView tabContent1;
    private TextView tabContent2;
    private TextView tabContent1Bg;
    private TextView tabContent2Bg;

    /**
     * 0 means no tab has been chosen yet, so the first selectTab call for either tab is never
     * skipped.
     */
    private int selectedTab = 0;
    /**
     * 0 means unset; fragments are swapped only when it is non-zero.
     */
    private int containerViewId = 0;
    private Fragment fragment1;
    private Fragment fragment2;
    private FragmentActivity fragmentActivity;
    private OnTabFragmentCreateListener fragmentCreateListener;
    private OnTabCheckChangedListener tabCheckChangedListener;
    public NavigationTabView(Context context) {
        this(context,null);
    }

    public NavigationTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initView(context,attrs);
    }

    private void initView(Context context,AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.common_navigationtab_view,this);
        this.tabContent1 = findViewById(R.id.tab_content1);
        this.tabContent1Bg = findViewById(R.id.tab_content1_bg);
        this.tabContent2 = findViewById(R.id.tab_content2);
        this.tabContent2Bg = findViewById(R.id.tab_content2_bg);

        // Runs after the views are found, because it writes the tab texts into them.
        applyAttributes(context,attrs);
        this.tabContent1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
            }
        });
        this.tabContent2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2);
            }
        });
    }

    private void applyAttributes(Context context,AttributeSet attrs) {
        if(attrs!=null){
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.NavigationTabView);
            String tabcontent1= arr.getString(R.styleable.NavigationTabView_tabcontent1);
            String tabcontent2= arr.getString(R.styleable.NavigationTabView_tabcontent2);
            // Is 0 when the attribute is missing, which keeps fragment switching off until
            // setContainerViewId is called.
            this.containerViewId = arr.getResourceId(R.styleable.NavigationTabView_containerViewId,0);
            this.tabContent1.setText(tabcontent1);
            this.tabContent2.setText(tabcontent2);
            // Returns the TypedArray to the system's pool; it must not be read after this.
            arr.recycle();
        }
    }

    public void selectTab(int tabIndex) {
        // Choosing the tab that is already selected skips everything, including the listener and
        // the fragment step. A tab picked before the activity, container and listener are set
        // therefore gets its fragment only after the other tab has been chosen first.
        if(this.selectedTab==tabIndex) return;
        this.selectedTab = tabIndex;
        // Any index other than 1 selects the second tab.
        if(tabIndex==1){
            this.tabContent1.setSelected(true);
            this.tabContent1Bg.setSelected(true);
            this.tabContent2.setSelected(false);
            this.tabContent2Bg.setSelected(false);
            if(this.tabCheckChangedListener!=null) {
                // The listener runs before the fragment transaction is built.
                this.tabCheckChangedListener.onTabCheckChanged(1);
            }
            // All three must be set; otherwise only the tab highlight changes.
            if(this.fragmentActivity!=null&&this.containerViewId!=0&&this.fragmentCreateListener!=null) {
                FragmentTransaction transaction = this.fragmentActivity.getSupportFragmentManager().beginTransaction();
                if(this.fragment2 != null) {
                    transaction.hide(this.fragment2);
                }
                if (this.fragment1 != null) {
                    transaction.show(this.fragment1);
                } else {
                    // Created once and kept, so the listener is asked for each fragment at most
                    // once per view.
                    fragment1 = this.fragmentCreateListener.onFragment1Create();
                    transaction.add(this.containerViewId, fragment1);
                }
                // commitAllowingStateLoss lets the switch go through even after the activity has
                // saved its state; the change is then lost if that saved state is restored.
                transaction.commitAllowingStateLoss();
            }
        }
        else {
            this.tabContent1.setSelected(false);
            this.tabContent1Bg.setSelected(false);
            this.tabContent2.setSelected(true);
            this.tabContent2Bg.setSelected(true);
            if(this.tabCheckChangedListener!=null) {
                this.tabCheckChangedListener.onTabCheckChanged(2);
            }
            if(this.fragmentActivity!=null&&this.containerViewId!=0&&this.fragmentCreateListener!=null) {
                FragmentTransaction transaction = this.fragmentActivity.getSupportFragmentManager().beginTransaction();
                if(this.fragment1 != null) {
                    transaction.hide(this.fragment1);
                }
                if (this.fragment2 != null) {
                    transaction.show(this.fragment2);
                } else {
                    fragment2 = this.fragmentCreateListener.onFragment2Create();
                    transaction.add(this.containerViewId, fragment2);
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public void setContainerFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    public void setContainerViewId(int containerViewId) {
        this.containerViewId = containerViewId;
    }

    public void setFragmentCreateListener(OnTabFragmentCreateListener fragmentCreateListener) {
        this.fragmentCreateListener = fragmentCreateListener;
    }

    public void setTabChangedListener(OnTabCheckChangedListener tabCheckChangedListener) {
        this.tabCheckChangedListener = tabCheckChangedListener;
    }
}
