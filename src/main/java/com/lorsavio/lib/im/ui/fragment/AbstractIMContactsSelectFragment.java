package com.lorsavio.lib.im.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.im.ImClientCommandImpl;
import com.lorsavio.lib.im.entity.IMGroup;
import com.lorsavio.lib.im.entity.IMUserGroup;
import com.lorsavio.lib.im.ui.activity.SharedBaseActivity;
import com.lorsavio.lib.im.utils.ImGroupUtil;
import com.lorsavio.lib.im.utils.ResultParseUtil;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 通讯录选人的基类：所在会话（群/单聊）、过滤条件、已在会话中的人员和本次选择的人员。
 * 两个子类对同一状态用了不同的名称，所以 includeSelf/showSelf、showExistingOnly/limitToExistingUsers
 * 同时设置，selectedUsers 与 selectedUserMap 是同一个Map。
 */
public abstract class AbstractIMContactsSelectFragment extends Fragment {

    protected BaseActivity hostActivity;

    protected String groupId;
    protected String conversationId;
    protected String userId;

    protected boolean filterGroup = false;
    protected boolean includeSelf = true;
    protected boolean showSelf = true;

    /**
     * 已在会话中的人员，显示为选中且不可取消
     */
    protected List<IMUser> existingUsers = new ArrayList<>();
    protected boolean showExistingOnly = false;
    protected boolean limitToExistingUsers = false;

    /**
     * 本次选择的人员，以手机号或工号为键
     */
    protected LinkedHashMap<String, IMUser> selectedUsers = new LinkedHashMap<>();
    protected LinkedHashMap<String, IMUser> selectedUserMap = selectedUsers;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            hostActivity = (BaseActivity) context;
        }
        // 群聊中选人：群成员为已在会话中的人员；过滤群时只在群成员中选
        if (!TextUtils.isEmpty(groupId)) {
            existingUsers = ImGroupUtil.getMembers(groupId);
        }
        showExistingOnly = filterGroup;
        limitToExistingUsers = filterGroup;
    }

    public void setConversationInfo(String groupId, String conversationId, String userId) {
        this.groupId = groupId;
        this.conversationId = conversationId;
        this.userId = userId;
    }

    public void setFilterOptions(boolean filterGroup, boolean containSelf) {
        this.filterGroup = filterGroup;
        this.includeSelf = containSelf;
        this.showSelf = containSelf;
    }

    public boolean isMultiSelectEnabled() {
        return false;
    }

    /**
     * 选人期间有成员加入了群：他们成为已在会话中的人员
     */
    public void onReceiveAddGroupMembersMessage(IMUserGroup group) {
        if (group == null || group.getLinkMembers() == null) {
            return;
        }
        if (TextUtils.isEmpty(groupId) || (group.getLinkGroup() != null && !groupId.equals(group.getLinkGroup().getId()))) {
            return;
        }
        for (IMUser user : group.getLinkMembers()) {
            if (!existingUsers.contains(user)) {
                existingUsers.add(user);
            }
            selectedUsers.remove(user.getMobile());
        }
    }

    /**
     * 确认选择：在群聊中把所选人员加入该群；否则以所选人员（及单聊对方）新建群。
     * 完成后把所选人员以 userinfo 返回给选人界面的调用方。
     */
    protected void completeSelection(JSONObject shareData) {
        if (selectedUsers.isEmpty()) {
            CommonTools.showToast(hostActivity, "请选择用户！");
            return;
        }
        final List<IMUser> users = new ArrayList<>(selectedUsers.values());
        final Intent intent = new Intent();
        intent.putExtra("userinfo", JSON.toJSONString(users));
        String shareGroupId = shareData == null ? null : shareData.getString("groupId");
        if (!TextUtils.isEmpty(shareGroupId)) {
            for (IMUser user : users) {
                ImClientCommandImpl.getInstance().addGroupMember(hostActivity, shareGroupId, user.getGuid(), null, null);
            }
            intent.putExtra("groupId", shareGroupId);
            finishWithResult(intent);
            return;
        }
        List<IMUser> members = new ArrayList<>(users);
        String shareUserId = shareData == null ? null : shareData.getString("userId");
        IMUser other = UserUtils.getUser(shareUserId);
        if (other != null && !members.contains(other)) {
            members.add(0, other);
        }
        NetResultParser parser = new NetResultParser(hostActivity);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                IMGroup group = ResultParseUtil.parseGroup(result);
                if (group != null) {
                    ImGroupUtil.saveGroup(hostActivity, group.getId(), group.getMembers(), group.getCreator(), group.getCreator(),
                            group.getName(), false, group.getIcon(), false, group.getCreateTime());
                    intent.putExtra("groupId", group.getId());
                }
                finishWithResult(intent);
            }
        });
        ImClientCommandImpl.getInstance().createGroup(hostActivity, null, members, parser, null);
    }

    private void finishWithResult(Intent intent) {
        if (hostActivity instanceof SharedBaseActivity) {
            ((SharedBaseActivity) hostActivity).finishWithResult(intent);
        } else {
            hostActivity.setResult(Activity.RESULT_OK, intent);
            hostActivity.finishSelf();
        }
    }
}
