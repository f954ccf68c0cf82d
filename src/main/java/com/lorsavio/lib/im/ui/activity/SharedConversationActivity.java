/*
 * Lists the local single and group chats so the user can pick where to forward an in-app message
 * or a file shared in from another app. onCreate reads the target and filter extras,
 * parseShareIntent decides whether this is an external ACTION_SEND share, initViews builds the
 * list, search box and address-book entry, and loadConversations fills the list from the database.
 * Tapping a row asks for confirmation, shares the content via IMMessageOperateUtil and closes. The
 * address-book entry opens SharedContactsActivity with request 99; a RESULT_OK from it closes this
 * screen too.
 */
package com.lorsavio.lib.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.html.HtmlResourceHelper;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.FormSelectView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.utils.ConversationUtils;
import com.lorsavio.lib.im.utils.DateUtils;
import com.lorsavio.lib.im.utils.IMMessageOperateUtil;
import com.lorsavio.lib.im.utils.IMMessageUtils;
import com.lorsavio.lib.im.utils.SmileyUtils;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.utils.StringUtil;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SharedConversationActivity extends BaseActivity {

    private String groupId;

    private String conversationId;

    private String userId;

    /**
     * Every loaded NORMAL and GROUP conversation; filled once in onCreate and never cleared.
     */
    private List<IMConversation> conversations = new ArrayList<>();

    /**
     * The adapter's backing list; it is cleared and refilled in place, never reassigned, because
     * the adapter holds this exact list object.
     */
    private List<IMConversation> filteredConversations = new ArrayList<>();

    private CommonAdapter adapter;

    private IMMessage message;

    private boolean filterGroup = false;

    private boolean containSelf = true;

    /**
     * True only for an ACTION_SEND launch whose stream resolved to a file outside the app data
     * directory; in that case sendFile and messageType are both non-null.
     */
    private boolean selectedUser = false;//是否作为默认选人页使用

    private File sendFile;

    private IMMessage.Type messageType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the request code passed to SharedContactsActivity, which sets RESULT_OK after
        // sending, so the share flow ends on both screens.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            finishSelf();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shared_conversation);
        groupId = getIntent().getStringExtra("groupId");
        conversationId = getIntent().getStringExtra("conversationId");
        userId = getIntent().getStringExtra("userId");
        filterGroup = getIntent().getBooleanExtra("isFilterGroup", false);
        containSelf = getIntent().getBooleanExtra("isContainSelf", true);
        message = (IMMessage) getIntent().getSerializableExtra("EXTRA_DATA");
        parseShareIntent();
        // initViews must come before loadConversations, because loadConversations calls
        // notifyDataSetChanged on the adapter that initViews creates.
        initViews();
        loadConversations();
    }

    private void sendToConversation(String associatedId, IMConversation.Type type) {
        IMMessageOperateUtil.shareMessage(this, associatedId, type, message, sendFile, messageType);
        // No result is set here, so a caller waiting on a request code sees the default cancelled
        // result.
        finishSelf();
    }

    private void loadConversations() {
        // Sorted by level ascending, then newest time first within each level.
        String sql = "select * from im_conversation order by level,time desc";
        List<IMConversation> cs = DatabaseUtil.queryList(IMConversation.class, sql,
                null);

        for (IMConversation item : cs) {
            IMConversation.Type type = item.getType();
            // Only single and group chats can be share targets; other conversation types are
            // skipped.
            if (type != IMConversation.Type.NORMAL && type != IMConversation.Type.GROUP) {
                continue;
            }
            String cid = item.getId();
            int c = IMMessageUtils.getUnreadCount(cid);
            item.setUnreadMsgCount(c);
            item.setName(ConversationUtils.getConversationName(item));
            item.setIcon(ConversationUtils.getConversationIcon(this, item));
            List<IMMessage> messages = IMMessageUtils.getMessages(this, cid);
            item.setMessages(messages);
            conversations.add(item);
        }
        // The list starts unfiltered; filterConversations later narrows it from conversations.
        filteredConversations.addAll(conversations);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        TopBar topBar = findViewById(R.id.panel_top);
        SearchLayoutView searchView = findViewById(R.id.panel_search);
        FormSelectView addressBookView = findViewById(R.id.panel_address_book);
        ListView lv = findViewById(R.id.panel_listview);
        lv.setEmptyView(findViewById(R.id.no_data));
        // title comes from BaseActivity; when it is empty the default heading is used.
        topBar.setTitle(TextUtils.isEmpty(title) ? "选择联系人" : title);
        addressBookView.setLabel("通讯录");
        addressBookView.setHint("请选择");
        addressBookView.setDividerViewVisible(false);
        searchView.setHint("请输入人员或群组名称");
        adapter = new CommonAdapter<IMConversation>(this,
                R.layout.row_chat_history, filteredConversations) {

            @Override
            protected void convert(ViewHolder holder, IMConversation item, int position) {
                bindConversationRow(holder, item, position);
            }

        };
        lv.setAdapter(adapter);

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });

        addressBookView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When selectedUser is true, parseShareIntent has set sendFile and messageType, so
                // neither is null here; the file is passed on by path and enum name.
                if (selectedUser) {
                    SharedContactsActivity.startForSend(SharedConversationActivity.this, sendFile.getAbsolutePath(), messageType.name(), 99);
                } else {
                    // In-app forwarding: the message and the conversation filters are handed to
                    // the contact picker.
                    SharedContactsActivity.startWithFilter(SharedConversationActivity.this, groupId, conversationId, userId, filterGroup, containSelf, message, 99);
                }
            }
        });

        searchView.setOnSearchListener(new SearchLayoutView.OnSearchListener() {

            @Override
            public void onSearch(String kw) {
                filterConversations(kw);
            }
        });
    }

    private void bindConversationRow(ViewHolder viewHolder, final IMConversation item, int position) {
        TextView name = (TextView) viewHolder.getView(R.id.name);
        TextView unreadLabel = (TextView) viewHolder.getView(R.id.unread_msg_number);
        TextView message = (TextView) viewHolder.getView(R.id.message);
        TextView time = (TextView) viewHolder.getView(R.id.time);
        CommonImageView avatar = (CommonImageView) viewHolder.getView(R.id.avatar);
        View msgState = viewHolder.getView(R.id.msg_state);
        // Rows are recycled, so the preview text and failure marker are reset before this
        // conversation is bound.
        message.setText("");
        msgState.setVisibility(View.GONE);
        avatar.setCircularImage(true);
        avatar.setDiskCacheDir(true, HtmlResourceHelper.CACHE_DIR);
        avatar.initCaches();
        IMConversation.Type type = item.getType();
        if (type == IMConversation.Type.GROUP) {
            avatar.setMyImageResource(R.drawable.chaticon_group);
        } else {
            String avatarText = "";
            if (item.getName() != null) {
                int len = item.getName().length();
                // Single chats show the last character of the name as avatar text, e.g. a name
                // "张三" gives "三".
                avatarText = item.getName().substring(len - 1, len);
            }
            avatar.setText(avatarText);
            avatar.setPhone(item.getAssociatedId());
            avatar.loadUrlWithCache(item.getIcon());
        }

        time.setText(DateUtils.formatTime(new Date(item.getLastOptime())));
        name.setText(item.getName());
        int count = item.getUnreadMsgCount();
        if (count > 0) {
            unreadLabel.setText(String.valueOf(count));
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so row layout does not shift.
            unreadLabel.setVisibility(View.INVISIBLE);
        }
        IMMessage lastMsg = item.getLastMessage(this);
        if (lastMsg != null) {
            String msgContent = IMMessage.getMessageDigest(lastMsg);
            if (TextUtils.isEmpty(msgContent)) {
                // An empty digest becomes a single space rather than an empty preview.
                msgContent = " ";
            }

            // A voice message still in CREATE status is shown in green; every other preview is
            // gray.
            if (lastMsg.getType() == IMMessage.Type.VOICE && lastMsg.getStatus() == IMMessage.Status.CREATE) {
                message.setTextColor(getResources().getColor(R.color.text_green));
            } else {
                message.setTextColor(Color.GRAY);
            }
            if (lastMsg.getType() == IMMessage.Type.TEXT) {
                if (type == IMConversation.Type.GROUP) {
                    String uid = lastMsg.getFromId();
                    if (!StringUtil.isEmpty(uid)) {
                        String nickName = UserUtils.getUserName(uid);
                        if (!StringUtil.isEmpty(nickName)) {
                            // In group chats the preview is prefixed with the sender's name, e.g.
                            // sender "Li" and digest "hi" give "Li:hi"; without a sender id or
                            // name the digest is shown alone.
                            msgContent = nickName + ":" + msgContent;
                        }
                    }
                }
                // Text previews go through the smiley converter so emoji codes render as images;
                // other types are set as plain text.
                message.setText(SmileyUtils.toSmileySpannable(this,
                        msgContent), TextView.BufferType.SPANNABLE);
            } else {
                if (type == IMConversation.Type.GROUP) {
                    String uid = lastMsg.getFromId();
                    if (!StringUtil.isEmpty(uid)) {
                        String nickName = UserUtils.getUserName(uid);
                        if (!StringUtil.isEmpty(nickName)) {
                            msgContent = nickName + ":" + msgContent;
                        }
                    }
                }
                message.setText(msgContent);
            }
            // Marks only outgoing messages whose send failed.
            if (lastMsg.getDirect() == IMMessage.Direct.SEND
                    && lastMsg.getStatus() == IMMessage.Status.FAIL) {
                msgState.setVisibility(View.VISIBLE);
            } else {
                msgState.setVisibility(View.GONE);
            }
        }
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmSendTo(item);
            }
        });
    }

    private void filterConversations(String kw) {
        filteredConversations.clear();
        // An empty keyword restores the full list.
        if (TextUtils.isEmpty(kw)) {
            filteredConversations.addAll(conversations);
        } else {
            for (IMConversation conversation : conversations) {
                String name = conversation.getName();
                if (name != null) {
                    // Case-sensitive substring match on the display name; conversations without a
                    // name never match a keyword.
                    if (name.contains(kw)) {
                        filteredConversations.add(conversation);
                    }
                }
            }
        }
        // Guards against a search callback arriving before initViews has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets no intent action, so parseShareIntent treats this launch as in-app forwarding with
     * selectedUser false.
     */
    public static void launchWithMessage(BaseActivity activity, String groupId, String conversationId, String userId, boolean filterGroup, boolean containSelf, IMMessage message, Integer requestCode) {
        Intent intent = new Intent(activity, SharedConversationActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("userId", userId);
        intent.putExtra("isFilterGroup", filterGroup);
        intent.putExtra("isContainSelf", containSelf);
        intent.putExtra("EXTRA_DATA", message);
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    private void parseShareIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only a system share carrying a MIME type enters file mode; every other launch falls
        // through to the else branch.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            selectedUser = true;
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // A share without EXTRA_STREAM has nothing to send, so the screen closes.
            if (uri == null) {
                selectedUser = false;
                finishSelf();
                return;
            }

            String filePath;
            // For file URIs the path is used directly and the type is always FILE, whatever the
            // MIME type says.
            if ("file".equals(uri.getScheme())) {
                filePath = uri.getPath();
                sendFile = new File(filePath);
                messageType = IMMessage.Type.FILE;
            } else {
                filePath = getFilePathFromUri(uri);
                if (filePath == null) {
                    selectedUser = false;
                    finishSelf();
                    return;
                }
                sendFile = new File(filePath);
                // The MIME type picks the message type: "image/png" gives IMAGE, only "video/mp4"
                // gives VIDEO, and e.g. "video/quicktime" or "application/pdf" gives FILE.
                if (type.startsWith("image/")) {
                    messageType = IMMessage.Type.IMAGE;
                } else if ("video/mp4".equals(type)) {
                    messageType = IMMessage.Type.VIDEO;
                } else {
                    messageType = IMMessage.Type.FILE;
                }
            }
            // Files inside the app's own data directory are not sent; the share state is cleared
            // and the screen closes.
            if (isAppPrivateFile(sendFile)) {
                sendFile = null;
                messageType = null;
                selectedUser = false;
                finishSelf();
            }
        } else {
            selectedUser = false;
        }
    }

    private boolean isAppPrivateFile(File file) {
        try {
            // Canonical paths resolve ".." segments and symbolic links before comparing.
            String path = file.getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            // Appending the separator keeps a sibling directory from matching, e.g. data dir
            // "/d/app" does not match "/d/app2/x" because the prefix tested is "/d/app/".
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved the file counts as private, so the share is
            // refused rather than allowed.
            return true;
        }
    }

    private String getFilePathFromUri(Uri uri) {
        // Reads the DATA column and returns the first row's path, or null when there is no cursor,
        // no data column or no rows.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        String filePath = null;
        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // On a fresh cursor moveToNext moves to the first row, so only that row is read.
        if (index >= 0 && cursor.moveToNext()) {
            filePath = cursor.getString(index);
        }
        cursor.close();
        return filePath;
    }

    private void confirmSendTo(final IMConversation item) {
        CommonTools.showConfirmDialogWithButtons(this, "提示",
                "确认发送给" + item.getName(), "确定", "取消", false, new Runnable() {

                    @Override
                    public void run() {
                        sendToConversation(item.getAssociatedId(), item.getType());
                    }
                }, new Runnable() {

                    @Override
                    public void run() {
                        // Cancelling closes the whole screen, not just the dialog.
                        finishSelf();
                    }
                });
    }
}
