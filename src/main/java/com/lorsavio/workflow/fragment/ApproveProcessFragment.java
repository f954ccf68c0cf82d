package com.lorsavio.workflow.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.adapter.FragmentListAdapter;
import com.lorsavio.workflow.bean.ToDoCountBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 审批处理
 */

public class ApproveProcessFragment extends Fragment {

    private Button searchBtn;
    private EditText searchEdit;
    private ViewPager pager;
    private FlowRadioGroup radioGroup;
    private TextView countView;
    private ImageView cleanBtn;

    /**
     * The four pages are created once in setupPages. The click and page listeners below call them
     * without null checks, so they rely on setupPages having run at the end of onCreateView.
     */
    ApproveListNewFragment needDoFragment, doneFragment, startFragment, copyFragment;
    /**
     * Name of the starting tab, read from the "approve" argument; it becomes null when the
     * arguments lack that key.
     */
    private String listType = "";
    /**
     * The list order is the pager position order: 0 radiobtn_need_do, 1 radiobtn_done, 2
     * radiobtn_start, 3 radiobtn_copy, which is also how currentIndex is read.
     */
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Position of the selected page; it changes only in onPageSelected and starts at 0 to match
     * the pager's first page.
     */
    private int currentIndex = 0;
    /**
     * Trimmed search text, updated on every edit, so a page switch applies typed text even if the
     * search button was never pressed.
     */
    private String keyword = "";

    private void setupPages() {
        // The null check stops the pages and the list from being built again when onCreateView
        // runs a second time on the same instance; without it the list would hold eight pages.
        if (needDoFragment == null) {
            needDoFragment = new ApproveListNewFragment();
            needDoFragment.setType(0);
            doneFragment = new ApproveListNewFragment();
            doneFragment.setType(1);
            startFragment = new ApproveListNewFragment();
            startFragment.setType(2);
            copyFragment = new ApproveListNewFragment();
            copyFragment.setType(3);
            fragments.add(needDoFragment);
            fragments.add(doneFragment);
            fragments.add(startFragment);
            fragments.add(copyFragment);
        }

        // A new adapter is set each time the view is built, over the same kept list of pages.
        FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(adapter);

        // This check is needed because a switch on a null String throws a NullPointerException.
        if (listType != null){

            // Only three argument values pick a tab with a keyword. The copy tab has no case, and
            // any other value falls back to the need-do tab without setting a keyword. Example:
            // "havedoneList" checks radiobtn_done and hands the done page the current keyword.
            switch (listType){
                case "todoList" :
                    radioGroup.check(R.id.radiobtn_need_do);
                    needDoFragment.setKeyword(keyword);
                    break;
                case "havedoneList" :
                    radioGroup.check(R.id.radiobtn_done);
                    doneFragment.setKeyword(keyword);
                    break;
                case "myApplyList" :
                    radioGroup.check(R.id.radiobtn_start);
                    startFragment.setKeyword(keyword);
                    break;
                default:
                    radioGroup.check(R.id.radiobtn_need_do);
                    break;
            }
        }else {
            radioGroup.check(R.id.radiobtn_need_do);
        }
    }

    /**
     * Re-sends keyword to the page that currentIndex names. The null checks make this a no-op
     * before setupPages has created the pages, and an index outside 0 to 3 does nothing.
     */
    public void reloadCurrentFragment(){
        if (currentIndex == 0){
            if (needDoFragment != null){
                needDoFragment.setKeyword(keyword);
            }
        }else if (currentIndex == 1){
            if (doneFragment != null){
                doneFragment.setKeyword(keyword);
            }
        }else if (currentIndex == 2){
            if (startFragment != null){
                startFragment.setKeyword(keyword);
            }
        }else if (currentIndex == 3){
            if (copyFragment != null){
                copyFragment.setKeyword(keyword);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate and removal in onDestroy, so count events are received
        // for the fragment's whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approve_process, container, false);
        searchBtn = view.findViewById(R.id.search_btn);
        searchEdit = view.findViewById(R.id.search_edit);
        searchEdit.setHintTextColor(Color.parseColor("#B1B7CC"));
        pager = view.findViewById(R.id.approve_pager);
        radioGroup = view.findViewById(R.id.radiogroup);
        countView = view.findViewById(R.id.countTv);
        cleanBtn = view.findViewById(R.id.clean_btn);

        Bundle args = getArguments();
        if (args != null){
            // Bundle.getString returns null for a missing key, which replaces the empty default.
            listType = args.getString("approve");
        }

        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which empties keyword and hides this
                // button; no search is run.
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only keyword and the clear button change here; filtering waits for the search
                // button or a page change.
                keyword = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)){
                    cleanBtn.setVisibility(View.GONE);
                }else{
                    cleanBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword goes only to the current page, and then the popups of all four pages
                // are closed.
                keyword = searchEdit.getText().toString().trim();
                if (currentIndex == 0){
                    needDoFragment.setKeyword(keyword);
                }else if (currentIndex == 1){
                    doneFragment.setKeyword(keyword);
                }else if (currentIndex == 2){
                    startFragment.setKeyword(keyword);
                }else if (currentIndex == 3){
                    copyFragment.setKeyword(keyword);
                }
                needDoFragment.dismissPopups();
                doneFragment.dismissPopups();
                startFragment.dismissPopups();
                copyFragment.dismissPopups();
            }
        });

        radioGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                // Each tab maps to the pager position of its page. When the page actually changes,
                // the pager calls onPageSelected, which applies the keyword.
                if (checkedId == R.id.radiobtn_need_do) {
                    pager.setCurrentItem(0, true);
                }else if (checkedId == R.id.radiobtn_done){
                    pager.setCurrentItem(1, true);
                }else if (checkedId == R.id.radiobtn_start){
                    pager.setCurrentItem(2, true);
                }else if (checkedId == R.id.radiobtn_copy){
                    pager.setCurrentItem(3, true);
                }
                // Popups are closed on every page at each tab change, not just on the page being
                // left.
                needDoFragment.dismissPopups();
                doneFragment.dismissPopups();
                startFragment.dismissPopups();
                copyFragment.dismissPopups();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex also follows swipes, so the search button always targets the
                // visible page.
                currentIndex = position;

                if (position == 0){
                    // Checking the tab keeps the radio group in step when the page was changed by
                    // a swipe.
                    radioGroup.check(R.id.radiobtn_need_do);
                    needDoFragment.setKeyword(keyword);
                }else if (position == 1){
                    radioGroup.check(R.id.radiobtn_done);
                    doneFragment.setKeyword(keyword);
                }else if (position == 2){
                    radioGroup.check(R.id.radiobtn_start);
                    startFragment.setKeyword(keyword);
                }else if (position == 3){
                    radioGroup.check(R.id.radiobtn_copy);
                    copyFragment.setKeyword(keyword);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This runs last because it needs pager and radioGroup from the lookups above.
        setupPages();
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so countView can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ToDoCountBean bean){
        int count = bean.getCount();
        // A zero count hides the badge, and any other count shows it, capped from 100 upward. For
        // example, 42 shows "42", 150 shows "99+", and a negative count shows as its number.
        if (count == 0){
            countView.setVisibility(View.GONE);
        }else{
            countView.setVisibility(View.VISIBLE);
            if (count < 100){
                countView.setText(bean.getCount()+"");
            }else{
                countView.setText("99+");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
