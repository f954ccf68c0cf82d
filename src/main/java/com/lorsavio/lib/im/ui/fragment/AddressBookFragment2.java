/*
 * Shows the IM user directory as a list sorted by full_pinyin, with letter headers and a
 * section-indexed sidebar, and depending on mode opens a profile, picks one user, or builds a
 * multi-user selection. onActivityCreated registers with ImMessageHandler, reads the own mobile
 * and calls initUI; it then fills the list either from the inherited existingUsers in memory or
 * from the im_user table. Search text is matched against the in-memory allUsers in the first case
 * and runs a LIKE query in the second. bindItemView draws each row and handles its clicks,
 * collecting picks in the inherited selectedUserMap and returning them through setResult, EventBus
 * or OnItemSelectedListener. configure must run before onActivityCreated, because initUI reads
 * mode once to set up the top bar.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.view.Sidebar;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.CheckableImageView;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.SwSearchLayoutView;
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
import com.luck.picture.lib.tools.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Receives ImMessageHandler callbacks; only onUserIconChanged has a body, which updates a row's
 * avatar.
 */
public class AddressBookFragment2 extends AbstractIMContactsSelectFragment implements IMMessageListener
{

	private ImMessageHandler messageHandler;

	/**
	 * 显示模式：0.查看人员信息，1、3.选择后确认，10.多人员选择
	 */
	private int mode = 0;
	/**
	 * With the default -1, the mode 10 check size >= maxSelectCount is true even for an empty map,
	 * so configure must pass a positive limit for multi-select to accept any pick.
	 */
	private int maxSelectCount = -1;
	private BaseActivity activity;
	private YumContactlistAdapter adapter;
	// 显示的人员列表
	private List<IMUser> displayedUsers = new ArrayList<>();
	/**
	 * Filled only by loadSelectableContacts; filterUsers rebuilds displayedUsers from it.
	 */
	private List<IMUser> allUsers = new ArrayList<>();
	/**
	 * Read from DbEditor key "mobile" with default "", so it is never null; it is used to hide the
	 * own entry and to open one's own profile.
	 */
	private String ownMobile;
	private View emptyView;
	// 选择的用户,用于回调
	private OnItemSelectedListener itemSelectedListener;

	// 搜索布局
	private SwSearchLayoutView searchView;

	/**
	 * Binds displayedUsers and supplies section data to the Sidebar through SectionIndexer.
	 */
	private class YumContactlistAdapter extends CommonAdapter<IMUser> implements SectionIndexer
	{
		private SparseIntArray positionOfSection;
		private SparseIntArray sectionOfPosition;
		private List<String> list;

		public YumContactlistAdapter(Context context, int layoutId, List<IMUser> datas)
		{
			super(context, layoutId, datas);
		}

		@Override
		public int getPositionForSection(int sectionIndex)
		{
			// Reads the map built by getSections, so getSections must run first; SparseIntArray
			// returns 0 for an unknown key, which is the top section.
			return positionOfSection.get(sectionIndex);
		}

		@Override
		public int getSectionForPosition(int position)
		{
			// An unknown position likewise maps to section 0.
			return sectionOfPosition.get(position);
		}

		@Override
		public Object[] getSections()
		{
			// Rebuilds both maps on every call. A new section starts whenever a row's header
			// differs from the last section letter. Example with headers A, A, B: sections are ↑,
			// A, B; positionOfSection is {0:0, 1:0, 2:2}; sectionOfPosition is {0:1, 1:1, 2:2}. A
			// letter that comes back after another letter becomes a second section.
			positionOfSection = new SparseIntArray();
			sectionOfPosition = new SparseIntArray();
			int count = getCount();
			list = new ArrayList<>();
			list.add("↑");// 存放首字母
			positionOfSection.put(0, 0);
			sectionOfPosition.put(0, 0);
			for (int i = 0; i < count; i++)
			{
				String letter = getItem(i).getHeader();
				int section = list.size() - 1;
				String header = list.get(list.size() - 1);
				if (!TextUtils.equals(header, letter))
				{
					list.add(letter);
					section++;
					positionOfSection.put(section, i);
				}
				sectionOfPosition.put(i, section);
			}
			return list.toArray(new String[list.size()]);
		}

		@Override
		protected void convert(ViewHolder holder, IMUser user, int position)
		{
			bindItemView(holder, user, position);
		}

	}

	/**
	 * 适配item信息
	 */
	private void bindItemView(ViewHolder holder, IMUser user, int position)
	{
		// Row binding: the letter header appears only where a row's header differs from the row
		// above it. The avatar falls back to text, and the checkbox is drawn for mode 10. The
		// click behaviour depends on mode.
		WatermarkUtil.applyPlainWatermark(activity, holder.getView(R.id.main_layout), 0);
		TextView textTitle = (TextView) holder.getView(R.id.header);
		CommonImageView avatarImage = (CommonImageView) holder.getView(R.id.image);
		TextView textUserName = (TextView) holder.getView(R.id.name);
		TextView textNumber = (TextView) holder.getView(R.id.codeView);
		final TextView textPhone = (TextView) holder.getView(R.id.phone);
		TextView textRolename = (TextView) holder.getView(R.id.roleName);
		final CheckableImageView checkableImg = (CheckableImageView) holder.getView(R.id.checkbox);

		String name = user.getGuid();
		final String userName = user.getName();
		final String number = user.getMobile();
		final String roleName = user.getRole_name();
		final String deptname = user.getDeptName();
		final String code = user.getEmp_prop_guid();

		final String photo = user.getHeader();

		// A null or empty header hides the title; so does a header equal to the previous row's.
		// For headers A, A, B, the title shows on rows 0 and 2.
		if (position != 0)
		{
			String pre_letter = displayedUsers.get(position - 1).getHeader();
			if (photo == null || photo.equals(pre_letter))
			{
				textTitle.setVisibility(View.GONE);
			}
			else
			{
				if ("".equals(photo))
				{
					textTitle.setVisibility(View.GONE);
				}
				else
				{
					textTitle.setVisibility(View.VISIBLE);
					textTitle.setText(photo);
				}
			}
		}
		else
		{
			// On the first row a null header is not equal to "", so the title is shown with null
			// text.
			if ("".equals(photo))
			{
				textTitle.setVisibility(View.GONE);
			}
			else
			{
				textTitle.setVisibility(View.VISIBLE);
				textTitle.setText(photo);
			}
		}

		textUserName.setText(userName);
		textNumber.setText(code);
		textNumber.setVisibility(View.VISIBLE);
		// The roleName view shows the mobile, and the phone view shows the department and role.
		textRolename.setText(number);
		textRolename.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(deptname))
		{
			textPhone.setText(roleName);
		}
		else
		{
			textPhone.setText(deptname + " ｜ " + roleName);
		}

		avatarImage.setPhone(number);
		avatarImage.setCircularImage(true);// 设置显示的图片为圆形图片

		if (TextUtils.isEmpty(userName))
		{
			avatarImage.setText("#");
		}
		else
		{
			// Only the last two characters are kept, so "abcde" gives "de"; names of two
			// characters or fewer are shown whole.
			int lengh = userName.length();
			if (lengh > 2)
			{
				avatarImage.setText(userName.substring(lengh - 2, lengh));// 设置默认图片
			}
			else
			{
				avatarImage.setText(userName);
			}

		}

		avatarImage.loadUserIcon(user);// 加载用户头像

		// 多选处理
		if (mode == 10)
		{
			checkableImg.setVisibility(View.VISIBLE);

			// Users in existingUsers get contacts_item_select_0 for both states and show as
			// checked. Other users are checked when selectedUserMap holds their emp_prop_guid.
			checkableImg.setUnCheckedBgDrawableResId(R.drawable.contacts_item_select_0);

			if (existingUsers != null && existingUsers.contains(user))
			{
				checkableImg.setCheckedBgDrawableResId(R.drawable.contacts_item_select_0);
				checkableImg.setChecked(true);
			}
			else
			{
				checkableImg.setCheckedBgDrawableResId(R.drawable.contacts_item_select_1);
				Object object = selectedUserMap.get(code);
				if (object == null)
				{
					checkableImg.setChecked(false);
				}
				else
				{
					checkableImg.setChecked(true);
				}
			}

		}

		holder.getConvertView().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (mode == 1 || mode == 3)
				{
					// The new state is the inverse of the current checkbox.
					boolean ischecked = !checkableImg.isChecked();
					// 判断是否是已经选择了的人
					if (existingUsers.contains(user))
					{
						checkableImg.setChecked(true);
					}
					else
					{
						// 判断如果是自己
						if (name != null && name.equals(BaseApplication.getCurrentUserId()))
						{
							// Tapping oneself reverts the check and shows a toast in mode 1. In
							// mode 3 the tap on oneself does nothing.
							if (ischecked)
							{
								if(mode == 1)
								{
									checkableImg.setChecked(false);
									CommonTools.showToast(activity, "您不能同自己聊天！");
								}
								
							}

						}
						else
						{

							// Mode 1 keys the selection by mobile. Modes 3 and 10, configure and
							// setSelectedUsers key it by emp_prop_guid, which is also what the row
							// binding looks up.
							String key = mode == 3 ? code : number;
							if (ischecked)
							{
								// Clears the icon on the shared user object before storing it.
								user.setIcon("");
								selectedUserMap.put(key, user);
							}
							else
							{
								selectedUserMap.remove(key);
							}
							checkableImg.setChecked(ischecked);
						}
					}
				}
				else
				{

					if (mode == 0)
					{
						String mobile = user.getMobile();
						// The boolean tells UserInfoActivity whether the profile is one's own.
						if (ownMobile.equals(mobile))
						{
							UserInfoActivity.launch(activity, user.getGuid(), mobile, true,user.getName());
						}
						else
						{
							UserInfoActivity.launch(activity, user.getGuid(), mobile, false,user.getName());
						}

					}
					else if (mode == 10)
					{
						boolean ischecked = !checkableImg.isChecked();

						if (existingUsers.contains(user))
						{
							checkableImg.setChecked(true);
						}
						else
						{
							if (ischecked)
							{
								// The limit is checked before adding. With maxSelectCount 3 and
								// three users chosen, a fourth tap shows a toast and returns,
								// leaving the checkbox, keyboard and EventBus untouched.
								if (selectedUserMap.size() >= maxSelectCount)
								{
									ToastUtils.s(activity, "最多可选择" + maxSelectCount + "人");
									return;
								}
								selectedUserMap.put(code, user);
							}
							else
							{
								selectedUserMap.remove(code);
							}
							checkableImg.setChecked(ischecked);
						}

						hideSoftInput(activity, searchView);
						// Posts the selection map itself after every accepted toggle.
						EventBus.getDefault().post(selectedUserMap);
					}
					else
					{
						// Any other mode picks a single user. The user is serialised with its icon
						// cleared under "userinfo", and the result is set even when a listener
						// takes the pick instead of finishing the activity.
						Intent intent = new Intent();
						user.setIcon("");
						intent.putExtra("userinfo", JSON.toJSONString(user));
						activity.setResult(Activity.RESULT_OK, intent);

						if (itemSelectedListener != null)
						{
							itemSelectedListener.onItemSelected(user);
						}
						else
						{
							activity.finishSelf();
						}
					}

				}
			}
		});

	}

	public boolean isEditable()
	{
		return false;
	}

	/**
	 * 搜用户
	 * 
	 * @param keyword
	 */
	private void searchUsersInDatabase(String keyword)
	{
		// The keyword is wrapped in % for all three LIKE parameters, so it matches anywhere in the
		// name, mobile or emp_prop_guid, and the rows come back in full_pinyin order. When
		// showSelf is false, a row is appended and then removed again if its mobile is the own
		// one.
		displayedUsers.clear();
		List<IMUser> userList = DatabaseUtil.queryList(IMUser.class,
				"select * from im_user where name like ? or mobile like ? or emp_prop_guid like ? order by full_pinyin",new String[]
				{ "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%" });
		for (IMUser user : userList)
		{
			displayedUsers.add(user);

			if (!showSelf)
			{
				if (ownMobile.equals(user.getMobile()))
				{
					displayedUsers.remove(user);
				}
			}
		}
		// The empty view follows the result size.
		if (displayedUsers.isEmpty())
		{
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	public void setSelectedUsers(List<IMUser> userList)
	{
		// Replaces the whole selection, keyed by emp_prop_guid. It needs the adapter, so it can
		// only run after onActivityCreated.
		selectedUserMap.clear();
		for (IMUser user : userList)
		{
			selectedUserMap.put(user.getEmp_prop_guid(), user);
		}
		adapter.notifyDataSetChanged();
	}

	public void configure(int mode, int maxSelectCount, List<IMUser> userlist)
	{
		this.mode = mode;
		this.maxSelectCount = maxSelectCount;
		// Adds to the selection without clearing it, keyed by emp_prop_guid to match the row
		// binding.
		for (IMUser user : userlist)
		{
			selectedUserMap.put(user.getEmp_prop_guid(), user);
		}
	}

	/**
	 * 显示所有数据
	 */
	private void loadAllUsers()
	{
		displayedUsers.clear();
		// Loads the whole table with no arguments, applying the same own-entry rule as the search.
		String sql = "select * from im_user order by full_pinyin";
		List<IMUser> userList = DatabaseUtil.queryList(IMUser.class, sql, null);
		for (IMUser user : userList)
		{
			displayedUsers.add(user);
			if (!showSelf)
			{
				if (ownMobile.equals(user.getMobile()))
				{
					displayedUsers.remove(user);
				}
			}
		}
		if (displayedUsers.isEmpty())
		{
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 根据关键字过滤联系人
	 * 
	 * @param keyword
	 */
	private void filterUsers(String keyword)
	{
		// In-memory, case-sensitive search. Name, mobile and emp_prop_guid are tried in turn, and
		// continue keeps a user from being added twice. An empty keyword restores allUsers. Unlike
		// the database paths, it leaves the empty view as it is.
		displayedUsers.clear();

		if (TextUtils.isEmpty(keyword))
		{
			displayedUsers.addAll(allUsers);
		}
		else
		{
			for (IMUser user : allUsers)
			{
				String name = user.getName();
				String mobile = user.getMobile();
				String code = user.getEmp_prop_guid();

				if (!TextUtils.isEmpty(name) && name.contains(keyword))
				{
					displayedUsers.add(user);
					continue;
				}

				if (!TextUtils.isEmpty(mobile) && mobile.contains(keyword))
				{
					displayedUsers.add(user);
					continue;
				}

				if (!TextUtils.isEmpty(code) && code.contains(keyword))
				{
					displayedUsers.add(user);
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载可选择的数据
	 */
	private void loadSelectableContacts()
	{
		// Appends to allUsers without clearing it; it is called once, from onActivityCreated.
		for (IMUser user : existingUsers)
		{
			allUsers.add(user); // 保存所有用户列表

			if (!showSelf)
			{
				if (ownMobile.equals(user.getMobile()))
				{
					allUsers.remove(user);
				}
			}
		}
		// 按全拼排序
		Collections.sort(allUsers, new Comparator<IMUser>()
		{
			@Override
			public int compare(IMUser user1, IMUser user2)
			{
				// A null pinyin counts as "", so such users sort first.
				String pinyin1 = user1.getFull_pinyin();
				pinyin1 = pinyin1 == null ? "" : pinyin1;

				String pinyin2 = user2.getFull_pinyin();
				pinyin2 = pinyin2 == null ? "" : pinyin2;
				return pinyin1.compareTo(pinyin2);
			}
		});
		displayedUsers.addAll(allUsers); // 初始显示所有用户
		adapter.notifyDataSetChanged();
	}

	private boolean hasRestrictedUsers()
	{
		// True only when the limitToExistingUsers flag is set and existingUsers is non-empty. It
		// decides between in-memory and database loading and search.
		return limitToExistingUsers&&existingUsers!=null&&existingUsers.size()>0;
	}

	/**
	 * 确认选择处理
	 */
	private void confirmSelection()
	{
		// An empty selection shows a toast and stays on screen.
		if (selectedUserMap.isEmpty())
		{
			CommonTools.showToast(activity, "请选择用户！");
			return;
		}

		List<IMUser> users;

		if (existingUsers == null)
		{
			users = new ArrayList<IMUser>();
		}
		else
		{
			// The result lists existingUsers first, then the selected values, serialised as one
			// JSON array under "userinfo".
			users = new ArrayList<IMUser>(existingUsers);
		}

		Collection<IMUser> list = selectedUserMap.values();
		users.addAll(list);

		Intent intent = new Intent();
		intent.putExtra("userinfo", JSON.toJSONString(users));
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finishSelf();
	}

	private void initUI()
	{
		// Needs the inflated view, so it runs from onActivityCreated. It also creates the adapter
		// and emptyView that every loader uses.
		View view = getView();
		TopBar topbar = view.findViewById(R.id.topBar);
		searchView = view.findViewById(R.id.searchView);
		ListView listview = view.findViewById(R.id.listview);
		Sidebar sidebar = view.findViewById(R.id.sidebar);
		emptyView = view.findViewById(R.id.emptyView);
		adapter = new YumContactlistAdapter(activity, R.layout.user_select_fragment_item2, displayedUsers);
		listview.setAdapter(adapter);
		sidebar.setListView(listview);
		// 根据模式调整UI
		if (mode == 0)
		{
			// Mode 0 hides the left button, and modes 1 and 3 get a confirm label. No top-bar
			// listener is set in mode 0.
			topbar.setLeftVisible(false);
		}
		else if (mode == 1)
		{
			topbar.setRightText("确认");
		}
		else if (mode == 3)
		{
			topbar.setRightText("确认");
		}

		if (mode != 0)
		{
			// 设置顶部栏点击事件
			topbar.setTopBarClickListener(new ButtonClickListener()
			{
				@Override
				public void leftBtnClick()
				{
					activity.finishSelf();
				}

				@Override
				public void rightBtnClick()
				{
					// In mode 1 the selection is completed only when the host is a
					// SharedBaseActivity, passing its share data.
					if (mode == 1)
					{
						if (activity instanceof SharedBaseActivity)
						{
							completeSelection(((SharedBaseActivity) activity).getShareData());
						}
					}
					else if (mode == 3)
					{
						// 确认选择
						confirmSelection();
					}
				}
			});
		}

		// 设置搜索功能
		searchView.setHint("请输入人员名称或手机号或工号");
		searchView.setOnSearchListener(new SwSearchLayoutView.OnSearchListener()
		{
			@Override
			public void onSearch(String s)
			{
				// The restricted path filters by the callback argument; the database path reads
				// the text from searchView.
				if (hasRestrictedUsers())
				{
					filterUsers(s);
				}
				else
				{
					if (searchView.isContentEmpty())
					{
						// 无搜索词，显示所有数据
						loadAllUsers();
					}
					else
					{
						// 有搜索词，从数据库中搜索
						searchUsersInDatabase(searchView.getContent());
					}
				}
			}
		});
	}

	/**
	 * 初始化数据加载
	 */
	private void initData()
	{
		// With an empty box it loads everything. Otherwise it only clears the box and does not
		// call loadAllUsers itself.
		if (searchView.isContentEmpty())
		{
			loadAllUsers();
		}
		else
		{
			searchView.setContent("");
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent, so layout parameters on the root are not applied from a
		// container.
		return inflater.inflate(R.layout.fragment_address_book2, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The order matters: ownMobile must be set before any loader compares mobiles, and initUI
		// must run before the loaders, which use the adapter and emptyView.
		activity = (BaseActivity) getActivity();
		messageHandler = ImMessageHandler.getInstance();
		messageHandler.addListener(this);
		ownMobile = DbEditor.INSTANCE.getString("mobile", "");
		initUI();
		// 有限制条件给出
		if (hasRestrictedUsers())
		{
			loadSelectableContacts();
		}
		else
		{
			initData();
		}

	}

	@Override
	public void onConnectionChanged(boolean isConnected)
	{
	}

	@Override
	public void onNotificationReceived(NotificationsInfo notificationsInfo)
	{
	}

	@Override
	public void onUserIconChanged(String userId, String userIcon)
	{
		if (userId == null)
			return;

		// Walks a copy of the displayed rows, updates the first user whose guid matches, and
		// refreshes once; users not displayed are not touched.
		List<IMUser> tempList = new ArrayList<>(displayedUsers);

		for (IMUser user : tempList)
		{
			if (userId.equals(user.getGuid()))
			{
				user.setIcon(userIcon);
				adapter.notifyDataSetChanged();
				break;
			}
		}

	}

	@Override
	public void onMessageReceived(IMMessage message)
	{
	}

	@Override
	public void onMessageSendResult(String messageId, boolean result)
	{
	}

	@Override
	public void onLoginInfoReceived(String userId, String pass, HashSet<String> masterDomains)
	{
	}

	@Override
	public void onGroupQuit(IMUserGroup group)
	{
	}

	@Override
	public void onGroupUpdated(IMUserGroup group)
	{
	}

	@Override
	public void onGroupCreated(IMUserGroup group)
	{
	}

	@Override
	public void onGroupMembersChanged(IMUserGroup imUserGroup)
	{
	}

	@Override
	public void onConversationChanged(IMConversation conversation)
	{
	}

	@Override
	public void onGroupDeleted(IMUserGroup group)
	{
	}

	@Override
	public void onDestroy()
	{
		// Undoes the addListener from onActivityCreated; the null check covers a destroy that
		// comes before it.
		if (messageHandler != null)
			messageHandler.removeListener(this);
		super.onDestroy();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput(Context context, View edittext)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the given view to hide the keyboard.
		imm.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * Receives a single-pick user in place of finishing the activity.
	 */
	public interface OnItemSelectedListener
	{
		void onItemSelected(IMUser user);
	}

}
