/*
 * Hosts YumAddressBookFragment2 to pick the employees a notice goes to. It is scoped by region and
 * post id strings that setSelection parks in static fields before start() is called. In onCreate
 * it registers in YumNoticeSendActivity's shared stack so that finishAll can close it together
 * with the send form. It unregisters when it exits or is destroyed.
 */
package com.lorsavio.yum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorsavio.lib.component.activity.CommonFragmentActivity;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.yum.fragment.YumAddressBookFragment2;

/**
 * 发送公司的人员选择
 */
public class YumNoticeEmpSelectActivity extends CommonFragmentActivity {

    /**
     * These two fields are static, so they are shared by every instance and outlive this activity
     * until clearSelection or setSelection replaces them.
     */
    private static String regionIds;
    private static String postIds;
    private YumAddressBookFragment2 addressBookFragment;
    private String extraData;

    public static void clearSelection() {
        regionIds = null;
        postIds = null;
    }

    public static void start(Context context, String extra) {
        Intent intent = new Intent(context, YumNoticeEmpSelectActivity.class);
        intent.putExtra("EXTRA_DATA", extra);
        context.startActivity(intent);
    }

    public static void setSelection(String newRegionIds, String newPostIds) {
        regionIds = newRegionIds;
        postIds = newPostIds;
    }

    @Override
    protected String getTopBarTitle() {
        return null;
    }

    @Override
    protected Fragment performAction() {
        // The fragment reads the static ids when it is created, so setSelection must run before
        // start() for the scope to apply.
        addressBookFragment = new YumAddressBookFragment2();
        addressBookFragment.setExtraData(this.extraData);
        addressBookFragment.setRegionIds(regionIds);
        addressBookFragment.setPostIds(postIds);
        return addressBookFragment;
    }


    @Override
    protected void initTopBar(TopBar tpbBar) {
        tpbBar.setVisibility(View.GONE);
    }

    /**
     * Exits only when the fragment does not consume the back press itself. Before finishing it
     * clears the fragment's state, the static ids and this activity's entry in the stack. Nothing
     * happens while addressBookFragment is null.
     */
    public void exitSelection() {
        if (addressBookFragment != null && !addressBookFragment.handleBackPressed()) {
            addressBookFragment.clear();
            clearSelection();
            YumNoticeSendActivity.unregister(this);
            this.finishSelf();
        }
    }

    @Override
    public void onBackPressed() {
        exitSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers and reads extraData before super.onCreate, so both are in place before
        // anything the base class runs during creation.
        YumNoticeSendActivity.register(this);
        this.extraData = getIntent().getStringExtra("EXTRA_DATA");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering again after exitSelection is harmless, because removing an absent entry
        // changes nothing.
        YumNoticeSendActivity.unregister(this);
        super.onDestroy();
    }
}
