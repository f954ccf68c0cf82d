/*
 * Handles the tap that starts an upgrade download from a popup. It closes the popup, hides the
 * activity's checking view and shows its downloading view. It removes any earlier download by its
 * stored id, then starts a new one and writes the new id back to the activity.
 */
package com.lorsavio.lib.core.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.lorsavio.lib.net.bean.UpgradeInfo;

class DownloadClickListener implements View.OnClickListener
{
  final SystemAboutActivity activity;
  final PopupWindow popupWindow;
  final UpgradeInfo upgradeInfo;

  DownloadClickListener(SystemAboutActivity activity, PopupWindow popupWindow,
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
    activity.checkingView.setVisibility(View.GONE);
    activity.downloadingView.setVisibility(View.VISIBLE);

    // 如果本地已经下载过了，就先删除掉
    if (activity.downloadId != 0)
    {
      activity.downloadManager.removeDownload(activity.downloadId);
    }
    // The returned id replaces the old one, so the next tap removes this download; an id of 0
    // means no download has been started yet.
    activity.downloadId = activity.downloadManager.download(upgradeInfo.getDownloadUrl(),
        activity.apkName, activity.installTip);
  }
}
