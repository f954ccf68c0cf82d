/*
 * List adapter for `CommentActivity` that draws each comment row. A row shows the avatar, name,
 * type label, text with an optional "查看详情" link, address, relative time and device, an image grid,
 * a follow toggle, a reply button and a nested list of replies. `getView` recycles rows through a
 * tag-held `ViewHolder` and rebinds every value and listener on each call. The follow toggle
 * reports to the server, and only on success updates the comment's comma-joined follower string
 * and notifies the activity. Reply taps open `SimpleCommentSubmitActivity` for result with request
 * code 1503. The `category` and `tenantId` fields are shared state: `getView` sets them and the
 * reply binder copies them.
 */
package com.lorsavio.lib.comment.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.comment.R;
import com.lorsavio.lib.comment.activity.CommentActivity;
import com.lorsavio.lib.comment.activity.CommentDetailActivity;
import com.lorsavio.lib.comment.activity.SimpleCommentSubmitActivity;
import com.lorsavio.lib.comment.bean.CommentInfo;
import com.lorsavio.lib.comment.bean.ReplyInfo;
import com.lorsavio.lib.comment.view.ClickableTextSpan;
import com.lorsavio.lib.comment.view.ImageGridView;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.LinearLayoutListView;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.StringUtil;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class CommentAdapter extends BaseAdapter
{
    /**
     * Used as the Context for inflating rows and toasts, to show progress, and to receive the
     * follow-added and follow-removed callbacks.
     */
    private CommentActivity activity;
    /**
     * The list passed in is held by reference. `getCount` and `getView` read it directly, so
     * changes made through that reference show after `notifyDataSetChanged`.
     */
    private List<CommentInfo> comments;

    /**
     * Overwritten by each `getView` call with the bound comment's values, and copied into that
     * comment's replies when they are bound.
     */
    private String category;
    private String tenantId;
    /**
     * Read only when a row is first inflated, and it only ever makes the follow button visible;
     * recycled rows keep whatever state they had.
     */
    private boolean showAttention;

    public CommentAdapter(CommentActivity act, List<CommentInfo> comments, boolean showAttention)
    {
        this.activity = act;
        this.comments = comments;
        this.showAttention = showAttention;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once. Later calls get them back from
        // the tag instead of calling `findViewById` again.
        if(convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.comment_list_item, null);

            holder.iconView = convertView.findViewById(R.id.icon);
            holder.nameView = convertView.findViewById(R.id.commentator);
            holder.typeView = convertView.findViewById(R.id.num);
            holder.contentView = convertView.findViewById(R.id.text);
            holder.addrView = convertView.findViewById(R.id.locate);
            holder.timeView = convertView.findViewById(R.id.time);
            holder.attentionBtn = convertView.findViewById(R.id.attention);
            holder.commentBtn = convertView.findViewById(R.id.comment);
            holder.gridView = convertView.findViewById(R.id.image_gridview);
            holder.clv = convertView.findViewById(R.id.clv);

            // This setup is the same for every row, so it is done only for newly inflated views.
            holder.iconView.setDefaultImageResId(R.drawable.default_avatar);
            holder.iconView.setCircularImage(true);
            holder.clv.setDividerColor(null);
            holder.clv.setDividerHeight(5);
            if(showAttention)
            {
                holder.attentionBtn.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        CommentInfo info = comments.get(position);
        info.setPosition(position);
        category = info.getCategory();
        tenantId = info.getTenantId();
        final String empName = info.getEmpName();
        final String content = info.getContent();
        String images = info.getImages();
        String address = info.getAddress();
        String phone_desc = info.getPhone_desc();
        String type_str = info.getType_str();
        // Normalised to "" so it can be shown, and so the emptiness test below can choose the
        // image-grid mode.
        if(type_str == null) type_str = "";
        final String detail = info.getDetail();
        final String attention = info.getAttention();

        holder.iconView.loadProcessedUrl(info.getEmpGuid());
        holder.nameView.setText(empName);
        holder.typeView.setText(type_str);

        if(TextUtils.isEmpty(address))
        {
            holder.addrView.setVisibility(View.GONE);
        }
        else
        {
            holder.addrView.setText(address);
            holder.addrView.setVisibility(View.VISIBLE);
        }

        // The follow state is worked out again from the follower string on each bind, because
        // `toggleAttention` edits that string. The test is a substring check for the current
        // user's id.
        if(attention != null && attention.contains(BaseApplication.getUserId_2()))
        {
            info.setAttentioned(true);
            holder.attentionBtn.setImageResource(R.drawable.comment_attentionedicon);
        }
        else
        {
            info.setAttentioned(false);
            holder.attentionBtn.setImageResource(R.drawable.comment_attentionicon);
        }

        // Gives, for example, "3小时前  来自<device>"; the device suffix is added only when one is
        // stored.
        String time = formatTime(info.getData_time());
        if(!TextUtils.isEmpty(phone_desc))
        {
            time += "  来自"+phone_desc;
        }
        holder.timeView.setText(time);

        String text = content;
        if(!TextUtils.isEmpty(detail))
        {
            text += "  查看详情";
        }
        // When detail exists, the text is the content plus two spaces plus "查看详情".
        SpannableString ret = new SpannableString(text);
        if(!TextUtils.isEmpty(detail))
        {
            ClickableTextSpan span = new ClickableTextSpan(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    try
                    {
                        // Detail is read as JSON. Only `func` "URL" opens its `value` in the
                        // detail screen; any other `func`, or text that does not parse, shows the
                        // "暂未开放" toast.
                        JSONObject jo = JSON.parseObject(detail);
                        String func = jo.getString("func");
                        if("URL".equals(func))
                        {
                            String url = jo.getString("value");
                            CommentDetailActivity.start(activity, url);
                        }
                        else
                        {
                            CommonTools.showToast(activity, "暂未开放");
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        CommonTools.showToast(activity, "暂未开放");
                    }
                }
            });
            // The span starts after the content and the two spaces, so only the link words are
            // clickable. For content "Hi", the text is "Hi  查看详情" (8 chars) and the span covers 4
            // to 8.
            ret.setSpan(span, content.length()+2, ret.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.contentView.setText(ret);
        // Without `LinkMovementMethod`, taps on the clickable span would not fire.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());

        if(!TextUtils.isEmpty(images))
        {
            // Image names are stored comma-separated. The grid mode passed is 2 when the row has
            // no type label and 1 when it has one.
            String[] imageNames = images.split(",");
            if(TextUtils.isEmpty(type_str))
            {
                holder.gridView.setImages(2, imageNames);
            }
            else
            {
                holder.gridView.setImages(1, imageNames);
            }
            holder.gridView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.gridView.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so a recycled row acts on the comment it now
        // shows and not the one it was inflated for.
        holder.attentionBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                toggleAttention(info);
            }
        });

        holder.commentBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Starts a reply to this comment as the current user. The 1503 request code brings
                // the result back to the activity.
                ReplyInfo replyInfo = ReplyInfo.newInstance(BaseApplication.getUserId_2(), BaseApplication.getUserName(), info);
                SimpleCommentSubmitActivity.start(activity, "回复"+empName, replyInfo, 1503);
            }
        });

        List<ReplyInfo> replies = info.getReplies();
        // The nested list is hidden when the comment has no replies or a null list, and rebuilt
        // otherwise.
        if(replies == null || replies.isEmpty())
        {
            holder.clv.setVisibility(View.GONE);
        }
        else
        {
            holder.clv.setVisibility(View.VISIBLE);
            bindReplies(holder.clv, replies, position);
        }
        return convertView;
    }

    /**
     * Sends type 2 when the comment is already followed and type 1 when it is not. Local state
     * changes only inside the success callback, so a failed request leaves the row as it was.
     */
    private void toggleAttention(final CommentInfo info)
    {
        activity.showProgress("状态上报中...");
        int type = info.isAttentioned()?2:1;
        JSONObject jo = new JSONObject();
        jo.put("type",type);
        jo.put("tenant_id", BaseApplication.getTenantId());
        jo.put("comment_guid", info.getGuid());
        jo.put("emp_guid", BaseApplication.getUserId_2());
        String url = "forum-service/v1/forum/attention"+ StringUtil.toQueryString(jo);

        NetResultParser parser = new NetResultParser(activity);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                boolean flag = info.isAttentioned();
                info.setAttentioned(!flag);
                String att = info.getAttention();
                if(info.isAttentioned())
                {
                    // Adds the current user's id: an empty string becomes the id alone, otherwise
                    // ",<id>" is appended. For example, "a" becomes "a,<id>".
                    att = TextUtils.isEmpty(att)?BaseApplication.getUserId_2():att+","+BaseApplication.getUserId_2();
                    activity.onAttentionAdded(info);
                }
                else
                {
                    // Deletes the current user's id from the follower string.
                    att = att.replace(BaseApplication.getUserId_2(), "");
                    activity.onAttentionRemoved(info);
                }
                info.setAttention(att);
                // Redraws the rows; `getView` then works out the flag again from the updated
                // string.
                CommentAdapter.this.notifyDataSetChanged();
            }
        });
        NetPostMgr.INSTANCE.execCloudInterface(url, true, false, parser);
    }

    /**
     * Turns an epoch-millisecond time into a relative label. Up to 60 s gives "刚刚", under an hour
     * gives whole minutes, under a day gives whole hours, and beyond that gives days.
     */
    private String formatTime(long t)
    {
        t = System.currentTimeMillis()-t;
        String time;
        if(t <= 60000L)
        {
            time = "刚刚";
        }
        else if(t < 3600000L)
        {
            // Integer division drops the remainder, so 119,999 ms shows "1分钟前".
            time = (int)(t / 60000L)+"分钟前";
        }
        else if(t < 86400000L)
        {
            time = (int)(t / 3600000L)+"小时前";
        }
        else
        {
            // Whole days, rounded down. For example, 47 hours is 169,200,000 ms, which gives 1 and
            // so "昨天"; 50 hours gives "2天前".
            t = (int)(t / 86400000L);
            if(t == 1)
            {
                time = "昨天";
            }
            else
            {
                time = t+"天前";
            }
        }
        return time;
    }

    private void bindReplies(LinearLayoutListView clv, final List<ReplyInfo> replies, final int commentPosition)
    {
        // Two separate span objects are needed because setting the same span again on one text
        // moves it instead of adding a second. The type-1 branch uses only nameSpan.
        final ForegroundColorSpan nameSpan = new ForegroundColorSpan(0xFF157EFB);
        final ForegroundColorSpan targetSpan = new ForegroundColorSpan(0xFF157EFB);
        // A new inner adapter is set on every bind. The two colour spans are shared by all rows of
        // this reply list, which is allowed because each row builds its own `SpannableString`.
        clv.setAdapter(new CommonAdapter<ReplyInfo>(activity, R.layout.reply_list_item, replies) {
            @Override
            protected void convert(com.zhy.adapter.abslistview.ViewHolder helper, final ReplyInfo item, final int replyPostion) {
                TextView textView = (TextView)helper.getView(R.id.panel_content);
                // Stamps each reply with its parent row index and copies `category` and `tenantId`
                // as `getView` last set them. A reply started from this row therefore carries
                // those values.
                item.setCommentPosition(commentPosition);
                item.setCategory(category);
                item.setTenantId(tenantId);

                String empName = item.getEmpName();
                if(empName == null) empName = "";
                String content = item.getContent();
                if(content == null) content="";
                if(item.getType() == 1)
                {
                    String text = empName+"："+content;
                    SpannableString ret = new SpannableString(text);
                    // For type 1 the text is "name：content", and the colour covers the name plus
                    // the colon. For "Li", that is 0 to 3 ("Li：").
                    ret.setSpan(nameSpan, 0, empName.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(ret);
                }
                else
                {
                    String targetName = item.getTargetName();
                    if(targetName == null) targetName = "";
                    String text = empName+"回复"+targetName+"："+content;
                    SpannableString ret = new SpannableString(text);
                    ret.setSpan(nameSpan, 0, empName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The target span skips the two characters of "回复" and covers the target name
                    // plus the colon. For "Li回复Wang：…", the name span is 0 to 2 and the target
                    // span is 4 to 9.
                    ret.setSpan(targetSpan, empName.length()+2, empName.length()+2+targetName.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(ret);
                }
                final String title = "回复"+empName;
                textView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        String empGuid = item.getEmpGuid();
                        String userId_2 = BaseApplication.getUserId_2();
                        // Replying to one's own reply is refused. A reply with a null author guid
                        // can still be replied to.
                        if(empGuid == null || !empGuid .equals(userId_2))
                        {
                            ReplyInfo replyInfo = ReplyInfo.newInstance(userId_2, BaseApplication.getUserName(), item);
                            SimpleCommentSubmitActivity.start(activity, title, replyInfo, 1503);
                        }
                        else
                        {
                            CommonTools.showToast(activity, "不能回复自己！");
                        }
                    }
                });
            }
        });
    }

    /**
     * Row views cached in each row's tag, so rebinding avoids repeated lookups.
     */
    private class ViewHolder
    {
        private LinearLayoutListView clv;
        private CommonImageView iconView;
        private TextView nameView;
        private TextView typeView;
        private TextView contentView;
        private ImageGridView gridView;
        private TextView addrView;
        private TextView timeView;
        private ImageView attentionBtn;
        private View commentBtn;
    }
}
