package com.lorsavio.yum.activity.attendance.checkout;

import android.view.View;

/**
 * Bound to the activity, but a click does nothing at all.
 */
class CheckWorkOutSideApplyActivity$11 implements View.OnClickListener {
	final CheckWorkOutSideApplyActivity activity;

	CheckWorkOutSideApplyActivity$11(CheckWorkOutSideApplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

	}
}
