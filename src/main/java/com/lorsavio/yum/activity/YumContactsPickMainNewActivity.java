/*
 * A contact picker with a bottom bar summarizing the chosen people and a pop-up list of them that
 * can be reordered by dragging. The selection arrives in the "users" extra, or starts empty, and
 * is shared with AddressBookFragment2 through configure and setSelectedUsers. The fragment reports
 * picks back over EventBus as a LinkedHashMap, which onGetMessage copies into selectedUsers in map
 * order. Committing returns the list under "users" with RESULT_OK. When maxCount is 1 the bottom
 * bar is hidden and the first pick returns at once. EventBus registration in onCreate is paired
 * with unregister in onDestroy.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.im.entity.IMUserGroup;
import com.lorsavio.lib.im.ui.activity.SharedBaseActivity;
import com.lorsavio.lib.im.ui.fragment.AddressBookFragment2;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.PeopleSeletDragItemAdapter;
import com.lorsavio.yum.adapter.PeopleSelectDragCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择人
 */
public class YumContactsPickMainNewActivity extends SharedBaseActivity {

    private AddressBookFragment2 addressBookFragment;
    private int pickType;
    /**
     * Reassigned only in onCreate and afterwards cleared and refilled in place. This keeps the
     * reference passed to the fragment, the drag adapter and the result Intent pointing at the
     * current contents.
     */
    private List<IMUser> selectedUsers;
    private TextView commitButton;
    private TextView peopleCountView;
    private TextView personNamesView;
    private View selectPeopleLayout;
    private RelativeLayout dragLayout;
    private PeopleSeletDragItemAdapter dragAdapter;
    private View bottomLayout;
    private ImageView arrowView;
    /**
     * Replaced by the "maxCount" extra; a value of 1 switches the screen to single-pick mode.
     */
    private int maxCount = 8;
    private TextView tagTitleView;
    private View emptyLayout;
    private View clearLayout;

    private void setupFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // 通讯录: after a configuration change the restored fragment is reused instead of adding another.
        boolean restored = fm.findFragmentById(R.id.panel_frame) instanceof AddressBookFragment2;
        addressBookFragment = restored ? (AddressBookFragment2) fm.findFragmentById(R.id.panel_frame) : new AddressBookFragment2();
        // Configuration is applied to a restored fragment as well, so it gets the current
        // selection and limit.
        addressBookFragment.configure(10, maxCount, selectedUsers);
        addressBookFragment.setConversationInfo(groupId,conversationId,userId);
        addressBookFragment.setFilterOptions(filterGroup,containSelf);
        // For a restored fragment nothing is added, and the transaction is committed empty.
        if (!restored) {
            ft.add(R.id.panel_frame, addressBookFragment);
        }
        ft.commitAllowingStateLoss();
    }

    private void initViews() {
        TopBar topBar = findViewById(R.id.panel_top);
        topBar.setVisibility(View.GONE);

        //底部对应视图
        bottomLayout = findViewById(R.id.bottom_layout);
        // Single-pick mode needs no summary bar, because onGetMessage finishes on the first pick.
        if(maxCount == 1){
            bottomLayout.setVisibility(View.GONE);
        }else{
            bottomLayout.setVisibility(View.VISIBLE);
        }
        commitButton = findViewById(R.id.btn_commit);
        peopleCountView = findViewById(R.id.people_count);
        personNamesView = findViewById(R.id.person_names);
        selectPeopleLayout = findViewById(R.id.show_select_people_layout);

        //拖拽弹出视图
        dragLayout = findViewById(R.id.drag_layout);
        RecyclerView peopleListView = findViewById(R.id.people_listview);
        clearLayout = findViewById(R.id.clear_layout);
        emptyLayout = findViewById(R.id.empty_layout);
        arrowView = findViewById(R.id.select_person_show_arrow);
        tagTitleView = findViewById(R.id.tag_title);
        // Type 1 labels the panel as approvers; any other value labels it as copy recipients.
        if(pickType == 1){
            tagTitleView.setText("已选择审批人");
        }else{
            tagTitleView.setText("已选择抄送人");
        }

        // Tapping the empty area collapses the panel. It then pushes selectedUsers, which drag
        // actions may have changed, back to the fragment.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dragLayout.setVisibility(View.GONE);
                arrowView.setImageResource(R.drawable.select_person_show_arrow);
                if(addressBookFragment!=null){
                    addressBookFragment.setSelectedUsers(selectedUsers);
                }
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is put on the Intent that launched this screen, so the caller gets
                // its own extras back plus "users".
                Intent data = getIntent();
                // The cast depends on the runtime list being serializable. The ArrayList created
                // in onCreate is.
                data.putExtra("users",(Serializable)selectedUsers);
                setResult(RESULT_OK,data);
                finish();
            }
        });

        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearConfirm();
            }
        });

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An open panel is closed and the selection is synced back to the fragment. A
                // closed panel opens only when at least one person is selected.
                if(dragLayout.getVisibility() == View.VISIBLE){
                    dragLayout.setVisibility(View.GONE);
                    arrowView.setImageResource(R.drawable.select_person_show_arrow);
                    if(addressBookFragment!=null){
                        addressBookFragment.setSelectedUsers(selectedUsers);
                    }
                }else{
                    if(selectedUsers.size()>0) {
                        dragLayout.setVisibility(View.VISIBLE);
                        arrowView.setImageResource(R.drawable.select_person_show_arrow_1);
                        // Refreshes the adapter because EventBus updates may have changed the list
                        // while the panel was hidden.
                        dragAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        dragAdapter = new PeopleSeletDragItemAdapter(this,selectedUsers);
        // Row clicks in the panel re-render the summary from selectedUsers. With users A, B and C
        // the names read "A,B,C" and the count "3". refreshSelection then also updates the count
        // color and the arrow.
        dragAdapter.setOnAdapterItemClickListener(new PeopleSeletDragItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int position, int sourceType) {
                StringBuilder names = new StringBuilder();
                for(int i=0;i<selectedUsers.size();i++){
                    names.append(selectedUsers.get(i).getName());
                    if(i!=selectedUsers.size()-1){
                        names.append(",");
                    }
                }
                personNamesView.setText(names.toString());
                peopleCountView.setText(""+selectedUsers.size());
                refreshSelection();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(YumContactsPickMainNewActivity.this,
                RecyclerView.VERTICAL, false);
        peopleListView.setLayoutManager(layoutManager);
        peopleListView.setAdapter(dragAdapter);

        PeopleSelectDragCallback callback = new PeopleSelectDragCallback(dragAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        // Attaching the touch helper turns on drag gestures in the panel list, handled by
        // PeopleSelectDragCallback on the shared adapter.
        itemTouchHelper.attachToRecyclerView(peopleListView);

    }

    /**
     * Shows a full-screen confirmation popup. Confirming empties the selection in place, resets
     * the summary, hides the arrow and panel, and syncs the empty list to the fragment.
     */
    private void showClearConfirm(){
        View popView = LayoutInflater.from(this).inflate(R.layout.logout_layout2,null);
        final PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        TextView updateCancel = popView.findViewById(R.id.update_cancel);
        TextView updateCommit = popView.findViewById(R.id.update_commit);
        TextView titleView = popView.findViewById(R.id.title);
        titleView.setText("是否确定清空");
        updateCommit.setText("确定");

        updateCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        updateCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                // Clearing in place, not creating a new list, keeps the fragment and adapter
                // references pointing at the same emptied list.
                selectedUsers.clear();
                personNamesView.setText("");
                peopleCountView.setText("0");
                peopleCountView.setTextColor(Color.parseColor("#ff242733"));
                dragAdapter.notifyDataSetChanged();
                arrowView.setVisibility(View.INVISIBLE);
                arrowView.setImageResource(R.drawable.select_person_show_arrow);
                dragLayout.setVisibility(View.GONE);
                if(addressBookFragment!=null){
                    addressBookFragment.setSelectedUsers(selectedUsers);
                }
            }
        });

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Turning clipping off lets the full-screen popup window extend past the screen bounds.
        pop.setClippingEnabled(false);
        pop.setBackgroundDrawable(null);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // Anchored to the decor view, so no particular child view has to be laid out first.
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
    }

    /**
     * Joins the names with commas and no trailing separator, and sets the count. The count gets a
     * highlight color and the arrow appears only while someone is selected. INVISIBLE, not GONE,
     * keeps the arrow's space in the layout.
     */
    private void refreshSelection(){
        StringBuilder names = new StringBuilder();
        for(int i=0;i<selectedUsers.size();i++){
            names.append(selectedUsers.get(i).getName());
            if(i!=selectedUsers.size()-1){
                names.append(",");
            }
        }
        personNamesView.setText(names.toString());
        peopleCountView.setText(""+selectedUsers.size());
        if(selectedUsers.size()>0){
            peopleCountView.setTextColor(Color.parseColor("#ff375FFF"));
            arrowView.setVisibility(View.VISIBLE);
        }else{
            peopleCountView.setTextColor(Color.parseColor("#ff242733"));
            arrowView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simpleframe_withtop2);
        pickType = getIntent().getIntExtra("EXTRA_TYPE", 1);
        maxCount = getIntent().getIntExtra("maxCount", 8);
        // An unchecked cast of the incoming extra; a missing extra leaves null, which is replaced
        // by an empty list.
        selectedUsers = (List<IMUser>) getIntent().getSerializableExtra("users");
        if(selectedUsers == null){
            selectedUsers = new ArrayList<>();
        }
        // Views are built first because refreshSelection writes into them. Registration comes last
        // so no event reaches onGetMessage before the views and list exist.
        initViews();
        setupFragment();
        refreshSelection();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so UI updates here are allowed. The map's values are copied in
     * insertion order, replacing the whole selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(LinkedHashMap<String,IMUser> selectedUsersMap){
        selectedUsers.clear();
        for(IMUser user:selectedUsersMap.values()){
            selectedUsers.add(user);
        }
        // In single-pick mode the first event returns the result and closes; otherwise only the
        // summary is refreshed.
        if(maxCount == 1){
            Intent data = getIntent();
            data.putExtra("users",(Serializable)selectedUsers);
            setResult(RESULT_OK,data);
            finish();
        }else{
            refreshSelection();
        }
    }

    /**
     * The first back press closes an open panel and syncs the selection. Otherwise the screen
     * closes only when the fragment is not in multi-select mode, and super is never called.
     */
    @Override
    public void onBackPressed() {
        if(addressBookFragment!=null){
            if(dragLayout.getVisibility() == View.VISIBLE){
                dragLayout.setVisibility(View.GONE);
                arrowView.setImageResource(R.drawable.select_person_show_arrow);
                addressBookFragment.setSelectedUsers(selectedUsers);
            }else{
                if(!addressBookFragment.isMultiSelectEnabled()){
                    finishSelf();
                }
            }
        }else {
            finishSelf();
        }
    }

    @Override
    public void onReceiveAddGroupMembersMessage(IMUserGroup group) {
        logDebug("onReceiveAddGroupMembersMessage");
        // Messages are ignored when no conversation is open.
        if(conversationId == null){
            return;
        }
        if(addressBookFragment != null){
            addressBookFragment.onReceiveAddGroupMembersMessage(group);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the default handling; no result is processed here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
