/*
 * Hosts an AddressBookFragment in panel_frame with the top bar hidden. The fragment is configured
 * with the pick type from the Intent, plus conversation and filter values held in fields not
 * declared in this class. Back navigation closes the screen only when the fragment reports that
 * selection is not allowed. Group-member messages are passed to the fragment only when a
 * conversation is open.
 */
package com.lorsavio.yum.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.im.entity.IMUserGroup;
import com.lorsavio.lib.im.ui.activity.SharedBaseActivity;
import com.lorsavio.lib.im.ui.fragment.AddressBookFragment;
import com.lorsavio.yum.R;

/**
 * 通讯录选人
 */
public class YumContactsPickMainActivity extends SharedBaseActivity {

    private AddressBookFragment addressBookFragment;
    /**
     * From the "EXTRA_TYPE" extra, defaulting to 1.
     */
    private int pickType;

    private void setupFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // 通讯录
        addressBookFragment = new AddressBookFragment();
        addressBookFragment.setType(pickType);
        addressBookFragment.setConversationInfo(groupId,conversationId,userId);
        addressBookFragment.setFilterOptions(filterGroup,containSelf);
        // replace removes whatever fragment is already in panel_frame, including one restored
        // after recreation, so only this new instance stays attached.
        ft.replace(R.id.panel_frame, addressBookFragment);
        ft.commitAllowingStateLoss();
    }

    private void hideTopBar(){
        TopBar topBar = findViewById(R.id.panel_top);
        topBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simpleframe_withtop);

        pickType = getIntent().getIntExtra("EXTRA_TYPE", 1);

        hideTopBar();
        setupFragment();
    }

    @Override
    public void onBackPressed() {
        // When the fragment allows selection, back is consumed and the screen stays open. super is
        // never called, so the system default does not finish the activity.
        if(addressBookFragment!=null){
            if(!addressBookFragment.allowsSelection()){
                finishSelf();
            }
        }else {
            finishSelf();
        }
    }


    @Override
    public void onReceiveAddGroupMembersMessage(IMUserGroup group) {
        logDebug("onReceiveAddGroupMembersMessage");
        // Without a conversation the message is ignored even if the fragment exists.
        if(conversationId == null){
            return;
        }
        if(addressBookFragment != null){
            addressBookFragment.onReceiveAddGroupMembersMessage(group);
        }
    }


}
