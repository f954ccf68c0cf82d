/*
 * Single-method callback that receives the chosen person or group as an IMUserGroup.
 */
package com.lorsavio.lib.im.handler;

import com.lorsavio.lib.im.entity.IMUserGroup;

/**
 * 选择会话对象（人员或群）后的回调
 */
public interface UserGroupCallback {
    void onCallback(IMUserGroup selectedGroup);
}
