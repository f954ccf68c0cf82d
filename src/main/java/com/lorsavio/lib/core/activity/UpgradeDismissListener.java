/*
 * Handles the tap that closes the upgrade popup. If the upgrade is forced, it finishes every
 * activity through the activity manager; otherwise it finishes only the about activity.
 */
package com.lorsavio.lib.core.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.lorsavio.lib.net.bean.UpgradeInfo;

class UpgradeDismissListener implements View.OnClickListener
{
  final SystemAboutActivity activity;
  final PopupWindow popupWindow;
  final UpgradeInfo upgradeInfo;

  UpgradeDismissListener(SystemAboutActivity activity, PopupWindow popupWindow,
      UpgradeInfo upgradeInfo)
  {
    this.activity = activity;
    this.popupWindow = popupWindow;
    this.upgradeInfo = upgradeInfo;
  }

  @Override
  public void onClick(View v)
  {
    popupWindow.dismiss();
    if (upgradeInfo.isNeedForcedUpdate())
    {
      activity.activityManager.finishAllActivity();
    }
    else
    {
      activity.finish();
    }
  }
}
