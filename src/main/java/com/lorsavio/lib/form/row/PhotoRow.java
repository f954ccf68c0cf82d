/*
 * Photo row around ImageOperateView, which takes pictures, picks images, and keeps both local
 * files and names. The view is the source of the value and of the files to upload; results from
 * activities are forwarded to it. Setting a value loads images from comma-separated keys, and
 * saving or restoring state is delegated to the view.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.view.ImageOperateView;
import com.lorsavio.lib.form.rowinfo.PhotoTakeRowInfo;
import com.lorsavio.lib.tool.bean.CommonSavedState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 拍照行：拍照或选图，提交文件名，文件随表单一起上传
 */
public class PhotoRow extends Row {

	private ImageOperateView imageView;

	@Override
	public View createView(Context context) {
		PhotoTakeRowInfo photoInfo = (PhotoTakeRowInfo) info;
		imageView = new ImageOperateView(context);
		// Updating needs both a writable row and permission to modify in the row info.
		imageView.setCanUpdate(!info.isReadOnly() && photoInfo.isCanModify());
		imageView.setCanSelectImg(photoInfo.isCanSelect());
		// A maximum of zero or less leaves the view's own limit in place.
		if (photoInfo.getMaxPicCount() > 0) {
			imageView.setMaxImgCount(photoInfo.getMaxPicCount());
		}
		imageView.setNeedTimeInfo(photoInfo.isNeedTimeInfo());
		// 请求码按行id区分，保持在16位以内
		imageView.setData(30000 + (info.getId() % 10000));
		imageView.setLabel(info.getLabel(), info.isRequired(), info.getLabelColor());
		// Automatic capture is suppressed for read-only rows.
		imageView.setAutoTakeimg(photoInfo.isAutoTakeImg() && !info.isReadOnly());
		return imageView;
	}

	@Override
	public View getView() {
		return imageView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (imageView != null) {
			// Every result is passed on; the view itself decides whether the request code is its
			// own.
			imageView.onPhotoResult(requestCode, resultCode, data);
		}
	}

	@Override
	public Object getValue() {
		// Once created, the view's file-name list is the value, regardless of what setValue
		// stored.
		return imageView == null ? value : imageView.getAllFileNameList();
	}

	/**
	 * 值为云端图片的key（逗号分隔），加载显示
	 */
	@Override
	public void setValue(Object value) {
		super.setValue(value);
		// Null or blank values are stored but load nothing.
		if (imageView != null && value != null && !TextUtils.isEmpty(value.toString())) {
			imageView.loadImagesFromKeys(value.toString());
		}
	}

	@Override
	public void fillData(Map<String, String> data) {
		if (data == null) {
			return;
		}
		String k = info.fetchReceiveKey();
		if (k != null && data.containsKey(k)) {
			setValue(data.get(k));
		}
	}

	@Override
	public boolean isEmpty() {
		// Without a view, the row is always empty.
		return imageView == null || imageView.isImageEmpty();
	}

	@Override
	public List<File> getFiles() {
		List<File> files = new ArrayList<>();
		if (imageView != null) {
			// Null entries from the view are dropped, so callers receive only real files.
			for (File f : imageView.getAllFileList1()) {
				if (f != null) {
					files.add(f);
				}
			}
		}
		return files;
	}

	@Override
	public void fillJsonObject(JSONObject jObject) {
		// Writes getValue as is; unlike Row, a null value is not replaced with an empty string.
		jObject.put(key, getValue());
	}

	@Override
	public void saveState(CommonSavedState state) {
		// Nothing is saved or restored before the view exists.
		if (imageView != null) {
			imageView.saveState(state);
		}
	}

	@Override
	public void restoreState(CommonSavedState state) {
		if (imageView != null) {
			imageView.restoreState(state);
		}
	}
}
