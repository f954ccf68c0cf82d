/*
 * Lists IM users in a searchable, pinyin-ordered contact list with section headers and a sidebar,
 * acting as a browser or a picker depending on type. After onActivityCreated builds the views,
 * rows come either from a preselected set passed in through existingUsers, which is sorted and
 * filtered in memory, or from the local im_user table, which is queried directly and searched with
 * LIKE. Both paths write into displayedUsers, the one list the adapter reads. Type 0 opens a
 * user's profile on tap, types 1 and 3 toggle users into selectedUsers and finish through
 * completeSelection or confirmSelection, and any other type returns the tapped user as JSON in the
 * activity result. The fragment registers with ImMessageHandler in onActivityCreated and removes
 * itself in onDestroy.
 */
package com.lorsavio.lib.im.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.view.Sidebar;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.CheckableImageView;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.entity.IMUserGroup;
import com.lorsavio.lib.im.handler.ImMessageHandler;
import com.lorsavio.lib.im.handler.IMMessageListener;
import com.lorsavio.lib.im.ui.activity.SharedBaseActivity;
import com.lorsavio.lib.im.ui.activity.UserInfoActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.lib.tool.database.DatabaseUtil;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Relies on inherited state: includeSelf, existingUsers, showExistingOnly, and the selectedUsers
 * map, which this code keys by mobile number.
 */
public class AddressBookFragment extends AbstractIMContactsSelectFragment implements IMMessageListener {

    /**
     * Set in onActivityCreated from getActivity(); used for toasts, setting results and finishing.
     */
    private BaseActivity activity;
    /**
     * The same list instance is handed to the adapter in initUI, so it is only ever changed in
     * place (clear, add) and never reassigned.
     */
    private List<IMUser> displayedUsers = new ArrayList();
    /**
     * Filled only in preselected mode; it is the full, sorted source that filterUsers narrows into
     * displayedUsers.
     */
    private List<IMUser> allUsers = new ArrayList();
    /**
     * The logged-in user's mobile, used to drop that user from lists and to open their profile as
     * their own.
     */
    private String userMobile;
    private SearchLayoutView searchView;
    private ImMessageHandler messageHandler;
    private View emptyView;
    /**
     * 0 browses, 1 and 3 select several users, and any other value picks a single user.
     */
    private int type;
    private AddressBookFragment.YumContactlistAdapter adapter;
    /**
     * When set, a single-pick tap notifies it instead of finishing the activity.
     */
    private AddressBookFragment.OnItemSelectedListener itemSelectedListener;

    /**
     * Reloads every im_user row in full_pinyin order, drops the current user unless includeSelf is
     * set, then shows the empty view when nothing is left. Each user is added and then removed
     * straight away if it is the current user, which gives the same result as skipping it.
     */
    private void loadAllUsers() {
        this.displayedUsers.clear();
        List<IMUser> result = DatabaseUtil.queryList(IMUser.class, "select * from im_user order by full_pinyin", null);
        Iterator iterator = result.iterator();

        while(iterator.hasNext()) {
            IMUser user = (IMUser)iterator.next();
            this.displayedUsers.add(user);
            if (!this.includeSelf && this.userMobile.equals(user.getMobile())) {
                this.displayedUsers.remove(user);
            }
        }

        if (this.displayedUsers.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }

        this.adapter.notifyDataSetChanged();
    }

    /**
     * Same flow as loadAllUsers, but matches the keyword anywhere in name, mobile or
     * emp_prop_guid. The keyword is bound as a parameter, yet % and _ typed into it still act as
     * LIKE wildcards; keyword 138 becomes the pattern %138%.
     */
    private void searchUsers(String keyword) {
        this.displayedUsers.clear();
        List<IMUser> result = DatabaseUtil.queryList(IMUser.class, "select * from im_user where name like ? or mobile like ? or emp_prop_guid like ? order by full_pinyin", new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"});
        Iterator iterator = result.iterator();

        while(iterator.hasNext()) {
            IMUser user = (IMUser)iterator.next();
            this.displayedUsers.add(user);
            if (!this.includeSelf && this.userMobile.equals(user.getMobile())) {
                this.displayedUsers.remove(user);
            }
        }

        if (this.displayedUsers.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }

        this.adapter.notifyDataSetChanged();
    }

    /**
     * Builds allUsers from existingUsers, minus the current user when includeSelf is off, and
     * shows it. It appends without clearing allUsers and is called once, from onActivityCreated.
     */
    private void loadPreselectedUsers() {
        Iterator iterator = this.existingUsers.iterator();

        while(iterator.hasNext()) {
            IMUser user = (IMUser)iterator.next();
            this.allUsers.add(user);
            if (!this.includeSelf && this.userMobile.equals(user.getMobile())) {
                this.allUsers.remove(user);
            }
        }

        // A null pinyin is treated as empty, so it sorts first; pinyins null, zhang and li end up
        // ordered null, li, zhang.
        Collections.sort(this.allUsers, new Comparator<IMUser>() {
            @Override
            public int compare(IMUser lhs, IMUser rhs) {
                String py1 = lhs.getFull_pinyin();
                if (py1 == null) {
                    py1 = "";
                }

                String py2 = rhs.getFull_pinyin();
                if (py2 == null) {
                    py2 = "";
                }

                return py1.compareTo(py2);
            }
        });
        this.displayedUsers.addAll(this.allUsers);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * True only when showExistingOnly is set and existingUsers holds at least one user. This
     * choice sends onActivityCreated and onSearch to the in-memory path instead of the database.
     */
    private boolean hasPreselectedUsers() {
        return this.showExistingOnly && this.existingUsers != null && this.existingUsers.size() > 0;
    }

    /**
     * Runs from type 3's right button. With nothing selected it only shows a toast; otherwise it
     * puts existingUsers first, then the selected users, into a JSON array under the userinfo
     * extra, sets RESULT_OK and finishes.
     */
    private void confirmSelection() {
        if (this.selectedUsers.isEmpty()) {
            CommonTools.showToast(this.activity, "请选择用户！");
        } else {
            List results;
            if (this.existingUsers == null) {
                results = new ArrayList();
            } else {
                results = new ArrayList(this.existingUsers);
            }

            results.addAll(this.selectedUsers.values());
            Intent intent = new Intent();
            intent.putExtra("userinfo", JSON.toJSONString(results));
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finishSelf();
        }
    }

    /**
     * In-memory search used in preselected mode; contains is case-sensitive, and an empty or null
     * keyword restores the whole list. The else-if chain adds each user at most once, even when
     * several fields match.
     */
    private void filterUsers(String keyword) {
        this.displayedUsers.clear();
        if (TextUtils.isEmpty(keyword)) {
            this.displayedUsers.addAll(this.allUsers);
        } else {
            for (IMUser user : this.allUsers) {
                String name = user.getName();
                String mobile = user.getMobile();
                String emp_prop_guid = user.getEmp_prop_guid();
                // a user matches on name, mobile or job number
                if (!TextUtils.isEmpty(name) && name.contains(keyword)) {
                    this.displayedUsers.add(user);
                } else if (!TextUtils.isEmpty(mobile) && mobile.contains(keyword)) {
                    this.displayedUsers.add(user);
                } else if (!TextUtils.isEmpty(emp_prop_guid) && emp_prop_guid.contains(keyword)) {
                    this.displayedUsers.add(user);
                }
            }
        }

        this.adapter.notifyDataSetChanged();
    }

    /**
     * With an empty search box this loads every user; otherwise it only clears the box and runs no
     * query itself.
     */
    private void initData() {
        if (this.searchView.isContentEmpty()) {
            this.loadAllUsers();
        } else {
            this.searchView.setContent("");
        }

    }

    /**
     * Must run before any load method, because it creates the adapter over displayedUsers and
     * looks up emptyView.
     */
    private void initUI() {
        View view = getView();
        TopBar topBar = view.findViewById(R.id.topBar);
        this.searchView = view.findViewById(R.id.searchView);
        ListView listView = view.findViewById(R.id.listview);
        Sidebar sidebar = view.findViewById(R.id.sidebar);
        this.emptyView = view.findViewById(R.id.emptyView);
        this.adapter = new AddressBookFragment.YumContactlistAdapter(this.activity, R.layout.user_select_fragment_item, this.displayedUsers);
        listView.setAdapter(this.adapter);
        sidebar.setListView(listView);
        // Type 0 hides the left button and sets no bar listener; types 1 and 3 also get a confirm
        // label on the right.
        if (this.type == 0) {
            topBar.setLeftVisible(false);
        } else {
            if (this.type == 1 || this.type == 3) {
                topBar.setRightText("确认");
            }

            topBar.setTopBarClickListener(new ButtonClickListener() {
                @Override
                public void leftBtnClick() {
                    AddressBookFragment.this.activity.finishSelf();
                }

                @Override
                public void rightBtnClick() {
                    // Type 1 passes the share payload to completeSelection only when the host is a
                    // SharedBaseActivity; under any other host the right button does nothing.
                    if (AddressBookFragment.this.type == 1 && AddressBookFragment.this.activity instanceof SharedBaseActivity) {
                        AddressBookFragment.this.completeSelection(((SharedBaseActivity)AddressBookFragment.this.activity).getShareData());
                    } else if (AddressBookFragment.this.type == 3) {
                        AddressBookFragment.this.confirmSelection();
                    }

                }
            });
        }

        this.searchView.setHint("请输入人员名称或手机号或工号");
        this.searchView.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // Preselected mode filters in memory. Otherwise an empty box reloads the whole
                // table, and any other text queries it using the box's current content.
                if (AddressBookFragment.this.hasPreselectedUsers()) {
                    AddressBookFragment.this.filterUsers(keyword);
                } else if (AddressBookFragment.this.searchView.isContentEmpty()) {
                    AddressBookFragment.this.loadAllUsers();
                } else {
                    AddressBookFragment.this.searchUsers(AddressBookFragment.this.searchView.getContent());
                }

            }
        });
    }

    public void setOnItemSelectedListener(AddressBookFragment.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Sets the icon of the first displayed user whose guid matches, then redraws; a null userId or
     * no match changes nothing. The copy only guards the loop, since its elements are the same
     * objects the adapter shows.
     */
    @Override
    public void setUserIcon(String userId, String icon) {
        if (userId != null) {
            List<IMUser> userList = new ArrayList(this.displayedUsers);
            Iterator iterator = userList.iterator();

            while(iterator.hasNext()) {
                IMUser user = (IMUser)iterator.next();
                if (userId.equals(user.getGuid())) {
                    user.setIcon(icon);
                    this.adapter.notifyDataSetChanged();
                    break;
                }
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so initUI finds a view. The order below
        // matters: loading needs the adapter from initUI and the mobile read just before.
        this.activity = (BaseActivity)this.getActivity();
        this.messageHandler = ImMessageHandler.getInstance();
        this.messageHandler.addListener(this);
        // Falls back to an empty string, so userMobile.equals in the loaders and the click handler
        // always has a receiver.
        this.userMobile = DbEditor.INSTANCE.getString("mobile", "");
        this.initUI();
        if (this.hasPreselectedUsers()) {
            this.loadPreselectedUsers();
        } else {
            this.initData();
        }

    }

    public boolean allowsSelection() {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_address_book, (ViewGroup)null);
    }

    /**
     * These message callbacks are left empty, so no incoming event changes the list.
     */
    @Override
    public void onMessage(IMMessage message) {
    }

    @Override
    public void onGroupAdded(IMUserGroup group) {
    }

    @Override
    public void onConnectionChanged(boolean connected) {
    }

    @Override
    public void onMemberSetChanged(String userId, String msgId, HashSet<String> ids) {
    }

    @Override
    public void onUserStateChanged(String userId, boolean state) {
    }

    @Override
    public void onGroupRemoved(IMUserGroup group) {
    }

    @Override
    public void onGroupMemberChanged(IMUserGroup group) {
    }

    @Override
    public void onGroupInfoChanged(IMUserGroup group) {
    }

    @Override
    public void onConversationUpdated(IMConversation conversation) {
    }

    @Override
    public void onGroupDismissed(IMUserGroup group) {
    }

    @Override
    public void onNotificationReceived(NotificationsInfo notificationsInfo) {
    }

    @Override
    public void onDestroy() {
        // The null check covers destruction before onActivityCreated registered the listener.
        if (this.messageHandler != null) {
            this.messageHandler.removeListener(this);
        }

        super.onDestroy();
    }

    /**
     * Binds one row; position indexes displayedUsers, which is also used to read the previous
     * row's header.
     */
    private void bindItemView(ViewHolder holder, final IMUser data, final int position) {
        TextView headerTv = (TextView)holder.getView(R.id.header);
        final CommonImageView imageView = (CommonImageView)holder.getView(R.id.image);
        TextView nameTv = (TextView)holder.getView(R.id.name);
        TextView idTv = (TextView)holder.getView(R.id.codeView);
        TextView phoneTv = (TextView)holder.getView(R.id.phone);
        TextView rolenameTv = (TextView)holder.getView(R.id.roleName);
        final CheckableImageView choiceBox = (CheckableImageView)holder.getView(R.id.checkbox);
        final String userId = data.getGuid();
        String name = data.getName();
        final String mobile = data.getMobile();
        String rolename = data.getRole_name();
        String deptName = data.getDeptName();
        String jobNum = data.getEmp_prop_guid();
        String header = data.getHeader();
        // A header shows on the first row and wherever it differs from the row above. Headers A,
        // A, B show at rows 0 and 2 only; an empty header is hidden, and a null one shows only on
        // row 0.
        if (position == 0 || header != null && !header.equals(this.displayedUsers.get(position - 1).getHeader())) {
            if ("".equals(header)) {
                headerTv.setVisibility(View.GONE);
            } else {
                headerTv.setVisibility(View.VISIBLE);
                headerTv.setText(header);
            }
        } else {
            headerTv.setVisibility(View.GONE);
        }

        // Contents follow the code, not the view ids: codeView gets the job number and roleName
        // gets the mobile. The phone view gets department and role, so Sales and Manager give
        // Sales-Manager, and with no department it is just Manager.
        nameTv.setText(name);
        idTv.setText(jobNum);
        idTv.setVisibility(View.VISIBLE);
        rolenameTv.setText(mobile);
        rolenameTv.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(deptName)) {
            phoneTv.setText(rolename);
        } else {
            phoneTv.setText(deptName + "-" + rolename);
        }

        imageView.setPhone(mobile);
        imageView.setCircularImage(true);
        // The avatar text is the last two characters of the name, so Smith gives th; an empty name
        // gives #.
        if (TextUtils.isEmpty(name)) {
            imageView.setText("#");
        } else {
            int len = name.length();
            if (len > 2) {
                imageView.setText(name.substring(len - 2, len));
            } else {
                imageView.setText(name);
            }
        }

        imageView.loadUserIcon(data);
        // Only type 1 draws a checkbox; type 3 binds its state without drawing it. Users already in
        // existingUsers get a separate always-checked drawable and stay checked.
        if (this.type == 1 || this.type == 3) {
            choiceBox.setVisibility(this.type == 1 ? View.VISIBLE : View.INVISIBLE);
            choiceBox.setUnCheckedBgDrawableResId(R.drawable.checkbox_normal_1);
            if (this.existingUsers != null && this.existingUsers.contains(data)) {
                choiceBox.setCheckedBgDrawableResId(R.drawable.checkbox_alwayschecked_1);
                choiceBox.setChecked(true);
            } else {
                choiceBox.setCheckedBgDrawableResId(R.drawable.checkbox_checked_1);
                if (this.selectedUsers.get(mobile) == null) {
                    choiceBox.setChecked(false);
                } else {
                    choiceBox.setChecked(true);
                }
            }
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1 and 3 toggle selection in the else branch. Type 0 opens the profile,
                // passing true when the tapped user is the logged-in one; any other type returns
                // this single user.
                if (AddressBookFragment.this.type != 1 && AddressBookFragment.this.type != 3) {
                    if (AddressBookFragment.this.type == 0) {
                        String userMobile = data.getMobile();
                        if (AddressBookFragment.this.userMobile.equals(userMobile)) {
                            UserInfoActivity.launch(AddressBookFragment.this.activity, data.getGuid(), userMobile, true, data.getName());
                        } else {
                            UserInfoActivity.launch(AddressBookFragment.this.activity, data.getGuid(), userMobile, false, data.getName());
                        }
                    } else {
                        Intent intent = new Intent();
                        // The icon is blanked on the shared list object before serializing, so the
                        // JSON carries an empty icon and this row's user loses its icon too.
                        data.setIcon("");
                        intent.putExtra("userinfo", JSON.toJSONString(data));
                        AddressBookFragment.this.activity.setResult(Activity.RESULT_OK, intent);
                        // With a listener the result is set but the activity stays open; without
                        // one it finishes.
                        if (AddressBookFragment.this.itemSelectedListener != null) {
                            AddressBookFragment.this.itemSelectedListener.onItemSelected(data);
                        } else {
                            AddressBookFragment.this.activity.finishSelf();
                        }
                    }
                } else {
                    // check is the state the box would move to.
                    boolean check = !choiceBox.isChecked();
                    // Users from existingUsers stay checked and are never put into selectedUsers
                    // here.
                    if (AddressBookFragment.this.existingUsers != null && AddressBookFragment.this.existingUsers.contains(data)) {
                        choiceBox.setChecked(true);
                    } else if (userId != null && userId.equals(BaseApplication.getLoginUserId())) {
                        if (check && AddressBookFragment.this.type == 1) {
                            choiceBox.setChecked(false);
                            CommonTools.showToast(AddressBookFragment.this.activity, "您不能同自己聊天！");
                        }
                    } else {
                        // Keyed by mobile, so two users sharing a mobile share one entry. Blanking
                        // the icon keeps it empty in the JSON that confirmSelection builds.
                        if (check) {
                            data.setIcon("");
                            AddressBookFragment.this.selectedUsers.put(mobile, data);
                        } else {
                            AddressBookFragment.this.selectedUsers.remove(mobile);
                        }

                        choiceBox.setChecked(check);
                    }
                }

            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(IMUser user);
    }

    /**
     * Supplies the section index over displayedUsers from each user's header.
     */
    private class YumContactlistAdapter extends CommonAdapter<IMUser> implements SectionIndexer {
        private List<String> headers;
        private SparseIntArray positionOfSection;
        private SparseIntArray sectionOfPosition;

        public YumContactlistAdapter(Context context, int layoutId, List<IMUser> datas) {
            super(context, layoutId, datas);
        }

        /**
         * Both lookups read maps that getSections fills, so getSections must run first.
         * SparseIntArray.get returns 0 for a missing key, so unknown values map to position or
         * section 0.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            return this.positionOfSection.get(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            return this.sectionOfPosition.get(position);
        }

        /**
         * Rebuilds the index on every call. Section 0 is the arrow entry at position 0. Headers A,
         * A, B give sections arrow, A, B, with positionOfSection 0→0, 1→0, 2→2 and
         * sectionOfPosition 0→1, 1→1, 2→2.
         */
        @Override
        public Object[] getSections() {
            this.positionOfSection = new SparseIntArray();
            this.sectionOfPosition = new SparseIntArray();
            this.headers = new ArrayList();
            this.headers.add("↑");
            this.positionOfSection.put(0, 0);
            this.sectionOfPosition.put(0, 0);
            int sectionIndex = 0;

            for(int i = 0; i < this.getCount(); ++i) {
                IMUser unit = this.getItem(i);
                String header = unit.getHeader();
                // Compares with the last header added, so a section only opens when the header
                // changes; headers are assumed already grouped by the pinyin order.
                int firstHeaderIndex = this.headers.size() - 1;
                String firstHeader = this.headers.get(firstHeaderIndex);
                if (firstHeader != null && !firstHeader.equals(header)) {
                    this.headers.add(header);
                    ++sectionIndex;
                    this.positionOfSection.put(sectionIndex, i);
                }

                this.sectionOfPosition.put(i, sectionIndex);
            }

            return this.headers.toArray(new String[this.headers.size()]);
        }

        @Override
        protected void convert(ViewHolder holder, IMUser user, int position) {
            AddressBookFragment.this.bindItemView(holder, user, position);
        }
    }
}
