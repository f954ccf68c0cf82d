/*
 * Holds options for a photo-taking row: a maximum picture count and flags for taking a picture
 * automatically, selecting, modifying and adding time information. Only canModify starts true. The
 * other flags start false and maxPicCount starts at 0. No setter checks its argument, so a
 * negative count is stored as given.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;

public class PhotoTakeRowInfo extends AbstractRowInfo{
	private static final long serialVersionUID = -99128836277460720L;
	private int maxPicCount;
	private boolean autoTakeImg;
	private boolean canSelect;
	private boolean canModify = true;
	private boolean needTimeInfo;

	public int getMaxPicCount() {
		return maxPicCount;
	}

	public void setMaxPicCount(int maxPicCount) {
		this.maxPicCount = maxPicCount;
	}

	public boolean isAutoTakeImg() {
		return autoTakeImg;
	}

	public void setAutoTakeImg(boolean autoTakeImg) {
		this.autoTakeImg = autoTakeImg;
	}

	@Override
	public RowType getRowType() {
		return RowType.PhotoTaker;
	}

	public boolean isCanSelect() {
		return canSelect;
	}

	public void setCanSelect(boolean canSelect) {
		this.canSelect = canSelect;
	}

	public boolean isCanModify() {
		return canModify;
	}

	public void setCanModify(boolean canModify) {
		this.canModify = canModify;
	}

	public boolean isNeedTimeInfo() {
		return needTimeInfo;
	}

	public void setNeedTimeInfo(boolean needTimeInfo) {
		this.needTimeInfo = needTimeInfo;
	}
}
