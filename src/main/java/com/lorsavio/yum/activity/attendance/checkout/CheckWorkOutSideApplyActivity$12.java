package com.lorsavio.yum.activity.attendance.checkout;

import android.view.View;

import com.lorsavio.yum.adapter.ScrollPickerAdapter2;

/**
 * Bound to the activity, but clicking the selected picker item does nothing at all.
 */
class CheckWorkOutSideApplyActivity$12 implements ScrollPickerAdapter2.OnClickListener {
	final CheckWorkOutSideApplyActivity activity;

	CheckWorkOutSideApplyActivity$12(CheckWorkOutSideApplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectedItemClicked(View view) {
	}
}
