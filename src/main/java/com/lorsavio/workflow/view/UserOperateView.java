/*
 * Shows a horizontal row of selected users, with a trailing add cell while editing is allowed, and
 * lets the user add people through a picker activity or remove them after a confirm dialog.
 * Tapping the add cell starts the picker with viewId as the request code, and the host activity
 * must forward its results to onActivityResult, which parses the returned user JSON and appends
 * it. setData must run first: it sets viewId and creates the adapter that addUser and setUserList
 * notify directly. The list survives configuration changes through instance state, and
 * saveUsersCache can store it as JSON for the add button to load later.
 */
package com.lorsavio.workflow.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.activity.CommonUserSelectActivity;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.tool.bean.CommonSavedState;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.util.ConfigUtil;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.activity.UserSelectActivity;

import java.util.ArrayList;
import java.util.List;

public class UserOperateView extends LinearLayout
{
	/**
	 * Request code for every picker this view starts, assigned by setData; getViewId unboxes it,
	 * so it needs setData to have run.
	 */
	private Integer viewId;
	private TextView labelView;
	private HorizontalListView listView;
	private HorizontalListViewAdapter adapter;
	
	private TextView addButton;
	private Context context;
	/**
	 * When true, the adapter adds one extra add cell after the users and cell taps act; when false
	 * the row is read-only.
	 */
	private boolean canUpdate=true;
	private String selfUserId;
	private String alertDelMsg;
	private List<IMUser> userList;
	/**
	 * User count at which the add cell is hidden and tapping it shows a limit toast instead of
	 * opening a picker.
	 */
	private int maxImgCount=0;
	/**
	 * Chooses picker mode 3 instead of 2; under the contacts picker a true value also makes
	 * onActivityResult ignore returned users.
	 */
	private boolean selectSingle;
	private String selectType;

    public UserOperateView(Context context) {
        this(context, null);
    }

    public UserOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.userList = new ArrayList<IMUser>();
        this.context = context;
        initView();
    }

    /**
     * Positions map straight onto userList indexes because all user cells come before the add
     * cell.
     */
    private void removeUser(int imgPos) {
        this.userList.remove(imgPos);
        refreshAdapter();
    }
    
    private void initView() {
    	LayoutInflater.from(this.context).inflate(R.layout.layout_user_operate, this);
    	labelView= findViewById(R.id.head_image_view_label);
        listView= findViewById(R.id.horizontalListView);
        addButton= findViewById(R.id.btn);
        
        addButton.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				loadCachedUsers();
			}
		});
    }

    /**
     * Reads the JSON array written by saveUsersCache; a missing, empty or unparsable-to-empty
     * value leaves the current list untouched.
     */
    private void loadCachedUsers() {
		String s=DbEditor.INSTANCE.getString("UserOperateView_cacheKey_empList", null);
		
		if (!TextUtils.isEmpty(s)) {
			List<IMUser> userList=JSON.parseArray(s, IMUser.class);
			if (userList!=null&&!userList.isEmpty()) {
				setUserList(userList);
			}
		}
	}

	/**
	 * Duplicate detection uses IMUser equality via contains; the self check compares GUIDs and is
	 * skipped while selfUserId is null.
	 */
	private void addUser(String userInfoStr) {
		IMUser user = JSON.parseObject(userInfoStr, IMUser.class);
        if (user != null) {
            if (this.userList.contains(user)) {
                CommonTools.showToast(this.context, "不能重复选择！");
            } else if (this.selfUserId == null || !this.selfUserId.equals(user.getGuid())) {
                this.userList.add(user);
                this.adapter.notifyDataSetChanged();
            } else {
                CommonTools.showToast(this.context, "不能选择自己！");
            }
        }
    }
    
    /**
     * 获得所有UserId(GUID)
     */
    public String getAllUserId() {
    	// Returning early keeps deleteCharAt below from running on an empty builder.
    	if (isUserListEmpty()) {
			return "";
		}
    	
        // Each GUID gets a trailing comma and the last one is trimmed, so GUIDs a and b become
        // "a,b," then "a,b".
        StringBuilder userIdBuffer = new StringBuilder();
        for (IMUser user : this.userList) {
            userIdBuffer.append(user.getGuid()).append(",");
        }
        userIdBuffer.deleteCharAt(userIdBuffer.length()-1);
        return userIdBuffer.toString();
    }

    public String getAllUserIdName() {
    	if (isUserListEmpty()) {
			return "";
		}
    	
        StringBuilder userIdBuffer = new StringBuilder();
        for (IMUser user : this.userList) {
            // Entries take the form guid|name, so two users give "g1|Ann,g2|Bo".
            userIdBuffer.append(user.getGuid() + "|" + user.getName()).append(",");
        }
        userIdBuffer.deleteCharAt(userIdBuffer.length()-1);
        return userIdBuffer.toString();
    }
    
    public List<IMUser> getAllUserInfoList() {
        // Returns the field itself, so callers that change it change what this view will save and
        // display.
        return this.userList;
    }
    
    public String getAllUserMobile() {
    	if (isUserListEmpty()) {
			return "";
		}
    	
        StringBuilder userIdBuffer = new StringBuilder();
        for (IMUser user : this.userList) {
            userIdBuffer.append(user.getMobile()).append(",");
        }
        userIdBuffer.deleteCharAt(userIdBuffer.length()-1);
        return userIdBuffer.toString();
    }

    public String getAllUserName() {
    	if (isUserListEmpty()) {
    		return "";
    	}
    	
        StringBuilder buffer = new StringBuilder();
        for (IMUser user : this.userList) {
            buffer.append(user.getName()).append(",");
        }
        buffer.deleteCharAt(buffer.length()-1);
        return buffer.toString();
    }
    
    public int getViewId() {
        return this.viewId.intValue();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // viewId doubles as the request code, so several of these views on one activity each take
        // only their own result.
        if (data != null && requestCode == this.viewId && resultCode == Activity.RESULT_OK) {
        	// With the contacts picker a returned user is added only in multi-select mode;
        	// otherwise any non-empty result is added.
        	if (ConfigUtil.isContactsPickerEnabled()) {
        		String userInfoStr = data.getStringExtra("userinfo");
        		if (!TextUtils.isEmpty(userInfoStr)&&!selectSingle) {
        			addUser(userInfoStr);
				}
        	}else {
        		String userInfoStr = data.getStringExtra("userinfo");
        		if (!TextUtils.isEmpty(userInfoStr)) {
        			addUser(userInfoStr);
				}
        	}
        }
    }

    public boolean isUserListEmpty() {
        return this.userList == null || this.userList.size() == 0;
    }
    
    /**
     * The cast assumes the state is the CommonSavedState built by onSaveInstanceState below.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        LogUtil.info("UserOperateView","onRestoreInstanceState");
        CommonSavedState mySavedState = (CommonSavedState) state;
        super.onRestoreInstanceState(mySavedState.getSuperState());
        restoreUsers(mySavedState);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        LogUtil.info("UserOperateView","onSaveInstanceState");
        Parcelable superState = super.onSaveInstanceState();
        CommonSavedState mySavedState = new CommonSavedState(superState);
        saveUsers(mySavedState);
        return mySavedState;
    }

    /**
     * The first call creates the adapter and attaches it, which already triggers a full draw;
     * later calls only notify.
     */
    public void refreshAdapter() {
        if (this.adapter == null) {
            this.adapter = new HorizontalListViewAdapter(this.context);
            this.listView.setAdapter(this.adapter);
            return;
        }
        this.adapter.notifyDataSetChanged();
    }

    public void restoreUsers(CommonSavedState state) {
    	this.userList.clear();
        // The restored list replaces the field's reference rather than being copied into the
        // cleared one.
        this.userList =(List<IMUser>)state.getValue("userList");
        this.userList.size();
        refreshAdapter();
    }

    public void saveUsers(CommonSavedState state) {
        state.putValue("userList", this.userList);
    }

    public void setAlertDelMsg(String msg) {
        this.alertDelMsg = msg;
    }

    public void setBtnVisible(boolean visible){
    	if(visible) {
    		addButton.setVisibility(View.VISIBLE);
    	}else {
    		addButton .setVisibility(View.GONE);
    	}
    }
    
    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
        refreshAdapter();
    }

    /**
     * Resets the list and, through refreshAdapter, makes sure the adapter exists before addUser or
     * setUserList notify it.
     */
    public void setData(int viewId) {
        LogUtil.info("UserOperateView","setData");

        this.viewId = viewId;
        this.userList.clear();
        refreshAdapter();
    }

    public void setLabelInfo(String text) {
    	if (!StringUtil.isEmpty(text)) {
    		 labelView.setVisibility(View.VISIBLE);
    		 labelView.setText(text);
		}
    }
    
    public void setMaxImgCount(int maxImgCount) {
        this.maxImgCount = maxImgCount;
    }

    public void setSelectType(String type) {
        this.selectType = type;
    }

    public void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }

    /**
     * Copies the elements into this view's own list, so later changes to the argument do not reach
     * the row; passing null just empties it.
     */
    public void setUserList(List<IMUser> userList) {
        this.userList.clear();
        if (userList!=null) {
        	this.userList.addAll(userList);
		}
        
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Reads the outer view's userList, canUpdate and maxImgCount directly on each call, so it
     * always reflects their current values.
     */
    private class HorizontalListViewAdapter extends BaseAdapter {
        private Context context;

        private class ViewHolder {
            CommonImageView headImage;
            TextView headName;
            ImageView jiantou;

            ViewHolder() {
            }
        }

        public HorizontalListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // With two users and editing on this returns 3, the last position being the add cell.
            if (UserOperateView.this.canUpdate) {
                return UserOperateView.this.userList.size() + 1;
            }
            return UserOperateView.this.userList.size();
        }

        @Override
        public Object getItem(int position) {
            // Only valid for positions below userList size; getView asks for it only on user
            // cells.
            return UserOperateView.this.userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder in their tag, so every branch below must reset
            // visibility that a previous use may have changed.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_user_operate, null);
                holder = new ViewHolder();
                holder.headImage= convertView.findViewById(R.id.head_image);
                holder.headName = convertView.findViewById(R.id.head_name);
                holder.jiantou = convertView.findViewById(R.id.jiantou);
                holder.headImage.setCircularImage(true);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            if (UserOperateView.this.canUpdate&& position == getCount() - 1) {
                holder.headImage.setImageResource(R.drawable.selector_add_user);
                holder.headName.setText("添加");
                holder.jiantou.setVisibility(View.GONE);
                // With maxImgCount 3 and three users the add cell sits at position 3 and is
                // hidden, capping the count.
                if (position == UserOperateView.this.maxImgCount) {
                	convertView.setVisibility(View.GONE);
				}else {
					convertView.setVisibility(View.VISIBLE);
				}
            } else {
                final IMUser user = (IMUser) getItem(position);
                convertView.setVisibility(View.VISIBLE);
                holder.headImage.setTextAndPhone(user.getName(), user.getMobile());
                holder.headImage.loadUrl(null);
                holder.headName.setText(user.getName());
                // The arrow links consecutive cells, so it is hidden only on whatever cell is
                // last; with editing on, the last user still shows it before the add cell.
                if (position == getCount() - 1) {
                    holder.jiantou.setVisibility(View.GONE);
                }
                else {
                	holder.jiantou.setVisibility(View.VISIBLE);
				}
            }
            
            // A new listener is set on every bind because the captured position changes when a row
            // is recycled; getCount is re-read at click time.
            holder.headImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                	if (!UserOperateView.this.canUpdate) {
                		return;
                	}
                    if (position == getCount() - 1) {
                        if (position == UserOperateView.this.maxImgCount) {
                            CommonTools.showShortToast(UserOperateView.this.context,"最多选取"+maxImgCount+"个审批人员");
                        }else {
                        	if (ConfigUtil.isContactsPickerEnabled()) {
                        		// Picker mode 3 is requested for single selection and 2 for
                        		// multiple; the result returns through the host activity with
                        		// viewId as request code.
                        		Intent intent = new Intent("yum_contacts_pickmain");
                        		if (selectSingle) {
                        			intent.putExtra("EXTRA_TYPE",3);
                        		}else {
                        			intent.putExtra("EXTRA_TYPE",2);
                        		}
    							((Activity) UserOperateView.this.context).startActivityForResult(intent, UserOperateView.this.viewId);
    						}else {
    							 // An empty or ALL select type opens the general user selector;
    							 // any other value is passed as the picker's type.
    							 if (TextUtils.isEmpty(selectType)||"ALL".equals(selectType)) {
    							  	   // 选择用户的控件，默认为活动走带有部门选择的那个功能
    								  CommonUserSelectActivity.startForResult((Activity)UserOperateView.this.context, UserOperateView.this.viewId);
								 }else {
									 Intent intent = new Intent(UserOperateView.this.context, UserSelectActivity.class);
									 intent.putExtra("EXTRA_TYPE", selectType);
	                                 ((Activity) UserOperateView.this.context).startActivityForResult(intent, UserOperateView.this.viewId);
								 }
							}
                        }
                    } else {
                        // The default message is stored in the field, so later taps reuse it
                        // without rechecking.
                        if (TextUtils.isEmpty(alertDelMsg)) {
                            alertDelMsg = "确认删除该审批人员吗？";
                        }
                        // Only the confirm button runs the removal; cancel does nothing.
                        CommonTools.showConfirmDialogWithButtons(UserOperateView.this.context, "提示", alertDelMsg, "确定", "取消", false, new Runnable() {
                            @Override
                            public void run() {
                                UserOperateView.this.removeUser(position);
                            }
                        }, null);
                    }
                }
            });
            return convertView;
        }
    }

    public void saveUsersCache(){
    	// An empty list never overwrites an earlier cache, so the add button can still restore the
    	// last saved selection.
    	if (userList.isEmpty()) {
			return;
		}
    	
    	String json=JSON.toJSONString(userList);
    	DbEditor.INSTANCE.putPromptly("UserOperateView_cacheKey_empList", json);
    }
    
}
