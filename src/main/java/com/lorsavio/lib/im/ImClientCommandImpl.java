/*
 * Builds JSON command bodies for the IM service and hands them to NetWorkMgr, either
 * asynchronously, blocking, or as a tracked file upload. The shared private senders take an
 * optional listener; when it is null they attach a NetResultParser that turns the outcome into a
 * SignalEvent and passes it to ImMessageHandler on a background executor. Offline history is
 * pulled one page at a time: each page is sorted, grouped and parsed under a shared lock on a pool
 * thread, then the next page is requested from the main thread until a short page arrives.
 * onSyncTimeout chains the single-chat pull, then the group pull, behind a timeout, and
 * pullOfflineMessages is throttled by a static timestamp shared by every caller.
 */
package com.lorsavio.lib.im;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.entity.IMMessage.ChatType;
import com.lorsavio.lib.im.entity.IMMessage.Type;
import com.lorsavio.lib.im.event.SignalEvent;
import com.lorsavio.lib.im.handler.ImMessageHandler;
import com.lorsavio.lib.im.utils.ImUtil;
import com.lorsavio.lib.im.utils.ResultParseUtil;
import com.lorsavio.lib.net.okhttp.LargeFileUploadTask;
import com.lorsavio.lib.net.okhttp.TaskCallback;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.ResultListener;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.handle.TimeoutCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 聊天客户端命令实现类
 *
 */
public class ImClientCommandImpl {
    /**
     * Eagerly created single instance; the constructor is private, so getInstance is the only way
     * to reach it.
     */
    private static ImClientCommandImpl instance = new ImClientCommandImpl();
    /**
     * Wall-clock millis of the last accepted pullOfflineMessages call, shared by all callers; it
     * starts at 0, so the first call passes the 30-second throttle.
     */
    private static long lastPullTime ;
    /**
     * 离线单聊、群聊消息的分页拉取接口，参数 from/page_index/page_size/time
     */
    private static final String ACTION_PULL_SINGLE = "message-service/pull-single-msg";
    /**
     * Group counterpart of ACTION_PULL_SINGLE; pullGroupMessages appends the same
     * from/page_index/page_size/time query to it.
     */
    private static final String ACTION_PULL_GROUP = "message-service/pull-group-msg";
    /**
     * Milliseconds onSyncTimeout waits before running its completion callback, whether or not
     * paging has finished by then.
     */
    private static final long SYNC_TIMEOUT = 15000;
    private ImClientCommandImpl() {
    }
    /**
     * Held while each pulled page is parsed; pages are parsed on AsyncTask.THREAD_POOL_EXECUTOR,
     * which can run tasks in parallel, so this keeps single and group pages from being parsed at
     * the same time.
     */
    final Object lock = new Object();
    public static ImClientCommandImpl getInstance() {
        return instance;
    }

	/**
	 * Wraps contentObj in an envelope carrying a topic, tenantId and mobile read from DbEditor,
	 * and posts it to "mobi2"/"im_common". contentObj itself is changed in place by the added
	 * appkey, clientId and token keys. With a null listener, success becomes a state 1 SignalEvent
	 * and failure a state 2 one. Unlike sendIMCommand, no timeout callback is set on this path.
	 */
	private void postImCommand(final Context context, final String type, JSONObject contentObj, File file, final String remark, ResultListener listener, String requestTag, String pushTopic) {
		String mobile = DbEditor.INSTANCE.getString("mobile", "");
		String tenantId = DbEditor.INSTANCE.getString("tenantId", "");

		JSONObject dataObj = new JSONObject();
		// Null or empty pushTopic gives topic "IM-SIG"; any other value gives "PUSH/SIG". The
		// pushTopic string itself is never sent, so pullOfflineMessages passing "PUSH_SIG" only
		// selects the second branch.
		if(TextUtils.isEmpty(pushTopic)) {
			dataObj.put("topic", "IM-SIG");
		} else {
			dataObj.put("topic", "PUSH/SIG");
		}
		contentObj.put("appkey", "sale");
		// clientId and token come from the same "tenantId/mobile" string; the token is that string
		// passed through StringUtil.encode.
		contentObj.put("clientId", tenantId + "/" + mobile);
		contentObj.put("token", StringUtil.encode(tenantId + "/" + mobile));
		dataObj.put("message", contentObj);
		dataObj.put("tenantId", tenantId);
		dataObj.put("mobile", mobile);
		// The envelope is serialized once here, so any later change to dataObj or contentObj does
		// not reach the request.
		String data = JSON.toJSONString(dataObj);

		if (listener == null) {
			NetResultParser parser = new NetResultParser(context);
			parser.setSuccessCallback(new SuccessCallback() {
				@Override
				public void doWhenSucc(String data) {
					final SignalEvent event = new SignalEvent();
					event.setType(type);
					event.setState(1);
					event.setValue(data);
					event.setRemark(remark);
					// AsyncTask.execute runs onSignalEvent on AsyncTask's serial executor, not
					// inside the parser callback. Events from several commands are therefore
					// handled one after another.
					AsyncTask.execute(new Runnable() {
						@Override
						public void run() {
							ImMessageHandler.getInstance().onSignalEvent(event);
						}
					});
				}
			});
			parser.setFailCallback(new FailCallback() {
				@Override
				public void doWhenFail(String errorCode, String errorMsg) {
					final SignalEvent event = new SignalEvent();
					event.setType(type);
					event.setState(2);
					event.setValue(errorMsg);
					event.setRemark(remark);
					AsyncTask.execute(new Runnable() {
						@Override
						public void run() {
							ImMessageHandler.getInstance().onSignalEvent(event);
						}
					});
				}
			});
			// Both branches make the same call. The (File) cast on null picks the File overload of
			// post, which a bare null could not pick on its own.
			if (file != null) {
				NetWorkMgr.INSTANCE.post("mobi2", "im_common", data, file, parser, requestTag, true);
			} else {
				NetWorkMgr.INSTANCE.post("mobi2", "im_common", data, (File) null, parser, requestTag, true);
			}
		} else {
			// A caller-supplied listener receives the raw result, and no SignalEvent is raised on
			// this path.
			if (file != null) {
				NetWorkMgr.INSTANCE.post("mobi2", "im_common", data, file, listener, requestTag, true);
			} else {
				NetWorkMgr.INSTANCE.post("mobi2", "im_common", data, (File) null, listener, requestTag, true);
			}
		}
	}

    /**
     * Core asynchronous sender for IM type codes. It hands the code, content, optional file list
     * and encodeRequired flag to NetWorkMgr.sendIMMessage. When listener is null, a
     * NetResultParser turns success, failure and timeout into SignalEvents, so callers that pass
     * no listener still have outcomes routed to ImMessageHandler.
     */
    private void sendIMCommand(final Context context, final String type, JSONObject contentObj, List<File> fileList, final String remark, ResultListener listener, String requestTag, boolean encodeRequired) {
        if (listener == null) {
            NetResultParser parser = new NetResultParser(context);
            parser.setSuccessCallback(new SuccessCallback() {
                @Override
                public void doWhenSucc(String data) {
                    final SignalEvent event = new SignalEvent();
                    event.setType(type);
                    event.setState(1);
                    event.setValue(data);
                    event.setRemark(remark);
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            ImMessageHandler.getInstance().onSignalEvent(event);
                        }
                    });
                }
            });
            parser.setFailCallback(new FailCallback() {
                @Override
                public void doWhenFail(String errorCode, String errorMsg) {
                    final SignalEvent event = new SignalEvent();
                    event.setType(type);
                    event.setState(2);
                    event.setValue(errorMsg);
                    event.setRemark(remark);
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            ImMessageHandler.getInstance().onSignalEvent(event);
                        }
                    });
                }
            });
            // A timeout is reported with state 2, like a failure, but carries a null value instead
            // of an error message.
            parser.setTimeoutCallback(new TimeoutCallback() {
                @Override
                public void doWhenTimeout() {
                    final SignalEvent event = new SignalEvent();
                    event.setType(type);
                    event.setState(2);
                    event.setValue(null);
                    event.setRemark(remark);
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            ImMessageHandler.getInstance().onSignalEvent(event);
                        }
                    });
                }
            });
            // Reassigning the parameter lets the single sendIMMessage call below serve both the
            // caller's listener and the default parser.
            listener = parser;
        }
        NetWorkMgr.INSTANCE.sendIMMessage(type, contentObj, fileList, listener, requestTag, encodeRequired);
    }

    /**
     * Blocking variant that returns whatever sendIMMessageSync returns. No SignalEvent is raised,
     * so the caller must inspect the ResponseInfo itself.
     */
    private NetPostMgr.ResponseInfo sendIMCommandSync(String type, JSONObject contentObj, List<File> fileList, String requestTag, boolean encodeRequired) {
        return NetWorkMgr.INSTANCE.sendIMMessageSync(type, contentObj, fileList, requestTag, encodeRequired);
    }

    /**
     * Returns the LargeFileUploadTask created by NetWorkMgr, so the caller can follow the upload.
     * Results go to taskCallback, not to SignalEvents.
     */
    private LargeFileUploadTask sendIMFileCommand(Context activity, String type, JSONObject contentObj, File file, String remark, TaskCallback taskCallback) {
        return NetWorkMgr.INSTANCE.sendIMFileWithCusDialog(activity, type, remark, contentObj, file, taskCallback);
    }

    /**
     * A null or empty array is sent with a null file list rather than an empty list; otherwise the
     * files are copied into a list in array order.
     */
    private void sendIMFilesCommand(Context context, String type, JSONObject contentObj, File[] files, String remark, ResultListener listener, String requestTag, boolean encodeRequired) {
        if (files == null || files.length == 0) {
            sendIMCommand(context, type, contentObj, null, remark, listener, requestTag, encodeRequired);
        } else {
            List<File> fileList = new ArrayList<File>();
            Collections.addAll(fileList, files);
            sendIMCommand(context, type, contentObj, fileList, remark, listener, requestTag, encodeRequired);
        }
    }

    /**
     * 已接收消息被客户端接收回调
     *
     * @param context    context
     * @param msgId      消息ID
     * @param isGroup    是否群聊
     * @param resListener 返回回调
     * @param requestTag 请求标记
     */
    public void reportMessageDelivered(Context context, String msgId, boolean isGroup, ResultListener resListener, String requestTag) {
        // Body is {msgId, isGroup} under code IM014. No remark is given, so the default
        // SignalEvents carry a null remark.
        JSONObject contentObj = new JSONObject();
        contentObj.put("msgId", msgId);
        contentObj.put("isGroup", isGroup);
        sendIMCommand(context, "IM014", contentObj, null, null, resListener, requestTag, false);
    }

    /**
     * 给指定用户，发送指定 guid 列表
     * @param context
     * @param toUserGuid
     * @param guidList
     * @param resListener
     * @param requestTag
     */
    public void sendIdListToUser(Context context, String toUserGuid, List<String> guidList, ResultListener resListener, String requestTag) {
        // A null or empty list sends nothing, and resListener is never called, so a caller waiting
        // on it gets no notification.
        if (guidList != null && !guidList.isEmpty()) {
            JSONObject contentObj = new JSONObject();
            // The sender is always the current user from BaseApplication; it cannot be passed in.
            contentObj.put("fromUser", BaseApplication.getCurrentUserId());
            contentObj.put("toUser", toUserGuid);
            contentObj.put("ids", guidList);
            sendIMCommand(context, "IM006", contentObj, null, null, resListener, requestTag, false);
        }
    }

    /**
     * 根据一组ID 查询会话列表
     *
     * @param context context
     * @param idList 聊天ID列表
     */
    public void queryChatsByIds(Context context, int chatType, List<String> idList, ResultListener resListener, String requestTag) {
        // chatType is sent as the plain int the caller supplies, with no check against known chat
        // types.
        JSONObject contentObj = new JSONObject();
        contentObj.put("ids", idList);
        contentObj.put("chatType", chatType);

        sendIMCommand(context, "IM004", contentObj, null, null, resListener, requestTag, false);
    }

    /**
     * 查询组信息
     *
     * @param context   context
     * @param groupGuid 组ID
     */
    public void queryGroup(Context context, String groupGuid, ResultListener resListener, String requestTag) {
        // Body is just {id} under IM009.
        JSONObject contentObj = new JSONObject();
        contentObj.put("id", groupGuid);
        sendIMCommand(context, "IM009", contentObj, null, null, resListener, requestTag, false);
    }

    /**
     * 创建群
     *
     * @param context      context
     * @param groupName    群名称
     * @param imUsers      群成员
     * @param resListener  返回回调
     * @param requestTag   请求标记
     */
    public void createGroup(Context context, String groupName, List<IMUser> imUsers, ResultListener resListener, String requestTag) {
        JSONObject contentObj = new JSONObject();
        // A null groupName leaves the "name" key out entirely rather than sending null.
        if (groupName != null) {
            contentObj.put("name", groupName);
        }

        JSONArray memberArray = new JSONArray();
        // A null list still sends an empty "members" array. Only guids are sent, in list order,
        // and duplicates are kept.
        if(imUsers!=null) {
            for (IMUser imUser : imUsers) {
                memberArray.add(imUser.getGuid());
            }
        }
        contentObj.put("members", memberArray);

        sendIMCommand(context, "IM007", contentObj, null, null, resListener, requestTag, false);
    }

    /**
     * 更改整个群成员列表
     *
     * @param context
     * @param groupGuid
     * @param userMap
     * @param resListener
     * @param requestTag
     */
    public void updateGroupMembers(Context context, String groupGuid, Map<String, IMUser> userMap, ResultListener resListener, String requestTag) {
        JSONObject contentObj = new JSONObject();
        contentObj.put("id", groupGuid);
        JSONArray jsonArray = new JSONArray();
        // Only the map values are used and the keys are ignored. Member order follows the map's
        // iteration order, and a null userMap throws NullPointerException here.
        Collection<IMUser> imUsers = userMap.values();
        for (IMUser imUser : imUsers) {
            jsonArray.add(imUser.getGuid());
        }
        contentObj.put("members", jsonArray);
        sendIMCommand(context, "IM010", contentObj, null, null, resListener, requestTag, false);
    }

    /**
     * 群里添加人
     *
     * @param context     context
     * @param groupGuid   组id
     * @param memberGuid  组成员
     * @param resListener 返回回调
     * @param requestTag  请求标记
     */
    public void addGroupMember(Context context, String groupGuid, String memberGuid, ResultListener resListener, String requestTag) {
        // Adds exactly one member per call, under IM011 with body {id, member}.
        JSONObject contentObj = new JSONObject();
        contentObj.put("id", groupGuid);
        contentObj.put("member", memberGuid);
        sendIMCommand(context, "IM011", contentObj, null, null, resListener, requestTag, false);
    }

    /**
     * 对群重新命名
     *
     * @param context context
     * @param groupGuid 组ID
     * @param groupName 群名
     */
    public void renameGroup(Context context, String groupGuid, String groupName, ResultListener resListener, String requestTag) {
        // Body is {id, name} under IM012; groupName is put as given, even if null.
        JSONObject contentObj = new JSONObject();
        contentObj.put("id", groupGuid);
        contentObj.put("name", groupName);
        sendIMCommand(context, "IM012", contentObj, null, null, resListener, requestTag, false);
    }

    /**
     * 上报消息已读
     *
     * @param context context
     * @param msgId       消息ID
     * @param isGroup     是否群组
     * @param resListener 返回回调
     */
    public void reportMessageRead(Context context, String msgId, boolean isGroup, ResultListener resListener, String requestTag) {
        JSONObject contentObj = new JSONObject();
        // Unlike reportMessageDelivered, this body also carries empGuid, the current user's id.
        contentObj.put("empGuid", BaseApplication.getCurrentUserId());
        contentObj.put("msgId", msgId);
        contentObj.put("isGroup", isGroup);
        sendIMCommand(context, "IM017", contentObj, null, null, resListener, requestTag, false);
    }


    /**
     * 查询未读消息数
     *
     * @param context context
     * @param requestTag 请求标记
     */
    public void queryUnreadCount(Context context, ResultListener resListener, String requestTag) {
        // The only field sent is the current user's id; the count arrives through resListener or,
        // if that is null, a SignalEvent.
        JSONObject contentObj = new JSONObject();
        contentObj.put("empGuid", BaseApplication.getCurrentUserId());
        sendIMCommand(context, "IM018", contentObj, null, null, resListener, requestTag, false);
    }

    /**
     * 拉取离线消息，30秒内重复请求时不拉取
     */
    public void pullOfflineMessages(Context context, ResultListener listener, String requestTag) {
    	// Example: a call at time t and another at t+12000 ms give a diff of 12000, which is under
    	// 30000, so the second call returns without ever calling the listener. Math.abs also
    	// treats a clock set back by less than 30 s as too soon.
    	long currTime = System.currentTimeMillis();
    	long timeDiff = Math.abs(currTime - lastPullTime); 
    	if(timeDiff < 30000) {
    		LogUtil.printLog("ImClientCommandImpl", "主动拉取请求过于频繁，本次不拉取未读消息:"+timeDiff);
			return ;
    	}
    	// The timestamp is recorded before the request is sent, so a failed request still blocks
    	// any retry for 30 seconds.
    	lastPullTime = currTime;
        // The transport depends on the string resource project_enable_mqtt: exactly "true" posts a
        // signal command; any other value calls the cloud push-online interface.
        if("true".equals(context.getString(R.string.project_enable_mqtt))) {
            JSONObject contentObj = new JSONObject();
            contentObj.put("type", "PU-REQ-OFFLINE-MSG");
            String tenantId = DbEditor.INSTANCE.getString("tenantId", "");
    		String deptId = DbEditor.INSTANCE.getString("yum_accounting_centerid", null);
    		String roleIds = DbEditor.INSTANCE.getString("roleIds", null);
    		// Builds a comma-separated group id list. Example: tenantId T, deptId D and roleIds
    		// "1,2" give "T/role_1,T/dept_D/role_1,T/role_2,T/dept_D/role_2". Without deptId, only
    		// the role entries are added.
    		StringBuilder stringBuilder = new StringBuilder();
    		if(roleIds != null) {
	    		for (String roleId : roleIds.split(",")) {
	    			stringBuilder.append(tenantId).append("/role_").append(roleId).append(",");
	    			if (deptId != null) {
	    				stringBuilder.append(tenantId).append("/dept_").append(deptId).append("/role_").append(roleId)
	    						.append(",");
	    			}
	    		}
	    		// Removes the trailing comma added after the last entry.
	    		if (stringBuilder.length() > 0) {
	    			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
	    		}
    		}
            // When roleIds is absent the builder stays empty, and "groupId" is left out of the
            // body.
            if(stringBuilder.length()>0) {
            	contentObj.put("groupId", stringBuilder.toString());
            }
            postImCommand(context, "PU-REQ-OFFLINE-MSG", contentObj, null, null, listener, requestTag, "PUSH_SIG");
        } else {
			// This path uses the imTenantId key, not the tenantId used by the signal path.
			String accessAction = "message-service/" + "push-online" + "?t-guid=" + DbEditor.INSTANCE.getString("imTenantId", "") + "&user-guid=" + BaseApplication.getCurrentUserId();
			NetWorkMgr.INSTANCE.execCloudInterface(accessAction, true, listener);
		}
	}

    /**
     * 拉取同一时间点的离线消息并发送给客户端
     *
     * @param context context
     * @param accessAction 访问接口方法
     * @param pageIndex 页数
     * @param realPageSize 每页数量
     */
    public void pullSingleMessages(Context context, String accessAction, final int pageIndex, final int realPageSize,
                                   final long time, final Runnable processListener) {
		// Fetches one page of offline single-chat messages. When a full page arrives, the next
		// page is requested, and the chain ends by running processListener after a short page.
		// Only a success callback is set, so a failed or timed-out page ends the chain without
		// running processListener from here.
		NetResultParser resParser = new NetResultParser(context);
		resParser.setKeepLoading(true);
		resParser.setShowResultMessage(false);
		resParser.setSuccessCallback(new SuccessCallback() {
			@Override
			public void doWhenSucc(final String response) {
				// Parsing is moved off the callback onto the shared pool. Because that pool can
				// run several tasks at once, the work below is wrapped in lock.
				AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						boolean hasMore;
						synchronized (lock) {
							List<JSONObject> list = JsonUtil.parseObjectList(response);
							// 按照消息时间排序（升序排），让比较早的先解析
							Collections.sort(list, new Comparator<JSONObject>() {
								@Override
								public int compare(JSONObject o1, JSONObject o2) {
									// getLongValue gives 0 for a missing time, so messages without
									// one sort before all others.
									long l1 = o1.getLongValue("time");
									long l2 = o2.getLongValue("time");
									return Long.compare(l1, l2);
								}
							});
							// 如果list 数量大于等于指定的页面大小，则需继续查询
							hasMore = list.size() >= realPageSize;
							// 按照发送者组装消息
							Map<String, JSONArray> userMsgMap = new HashMap<>();
							// Example: with realPageSize 20, a page of 20 sets hasMore and
							// requests the next page; if exactly 20 messages existed, that next
							// page is empty and the chain stops. Because the list is sorted first,
							// each sender's batch stays in ascending time order.
							for (JSONObject obj : list) {
								String fromUserMobile = obj.getString("fromUserMobile");
								JSONArray array = userMsgMap.get(fromUserMobile);
								if (array == null) {
									array = new JSONArray();
									userMsgMap.put(fromUserMobile, array);
								}
								array.add(obj);
							}
							// Sender batches are handed over in HashMap order, not in time order
							// across senders. Each batch goes to parseSingleMessages as a JSON
							// string of {mobile, count, messages}.
							for (String fromUserMobile : userMsgMap.keySet()) {
								JSONObject resObj = new JSONObject();
								resObj.put("mobile", fromUserMobile);
								JSONArray msgArray = userMsgMap.get(fromUserMobile);
								resObj.put("count", msgArray.size());
								resObj.put("messages", msgArray);
								ResultParseUtil.parseSingleMessages(ImMessageHandler.getInstance(), resObj.toJSONString(), "Web", null);
							}
						}
						// The next request or the final callback is posted to the main looper
						// after the lock is released. This way, fetching the next page never waits
						// on parsing.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // 如果还有更多，则继续查询下一页
                                if (hasMore) {
                                    // 继续查询下一页
                                    ImClientCommandImpl.this.pullSingleMessages(context, accessAction, pageIndex + 1, realPageSize, time, processListener);
                                } else {
                                    if (processListener != null) {
                                        processListener.run();
                                    }
                                }
                            }
                        });
					}
				});
			}
		});
		// time stays the same across all pages of one pull; only page_index advances, starting
		// from what the caller passes.
		String realAccessAction = accessAction + "?from=" + BaseApplication.getCurrentUserId() + "&page_index=" + pageIndex + "&page_size=" + realPageSize+"&time="+time;
        NetWorkMgr.INSTANCE.execCloudInterface(realAccessAction, true, resParser);
    }

    /**
     * 拉取同一时间点的离线群消息，并发送给客户端
     *
     * @param context context
     * @param accessAction 访问接口方法
     * @param pageIndex 页数
     */
    public void pullGroupMessages(Context context, String accessAction, final int pageIndex, final int realPageSize,
                                  final long time, final Runnable processListener) {
        // Same paging, sorting, locking and stopping rules as pullSingleMessages. Messages are
        // grouped by their "target" field and each batch goes to parseGroupMessages under a
        // "group" key.
        NetResultParser resParser = new NetResultParser(context);
        resParser.setKeepLoading(true);
        resParser.setShowResultMessage(false);
        resParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(final String response) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasMore;
                        synchronized (lock) {
                            List<JSONObject> list = JsonUtil.parseObjectList(response);
                            // 按照消息时间排序（升序排），让比较早的先解析
                            Collections.sort(list, new Comparator<JSONObject>() {
                                @Override
                                public int compare(JSONObject o1, JSONObject o2) {
                                    long l1 = o1.getLongValue("time");
                                    long l2 = o2.getLongValue("time");
                                    return Long.compare(l1, l2);
                                }
                            });
                            // 如果list 数量大于等于指定的页面大小，则需继续查询
                            hasMore = list.size() >= realPageSize;
                            // 按照群组装消息
                            Map<String, JSONArray> userMsgMap = new HashMap<>();
                            for (JSONObject obj : list) {
                                // Messages without a target all collect under a null key, which
                                // HashMap allows.
                                String target = obj.getString("target");
                                JSONArray array = userMsgMap.get(target);
                                if (array == null) {
                                    array = new JSONArray();
                                    userMsgMap.put(target, array);
                                }
                                array.add(obj);
                            }
                            for (String target : userMsgMap.keySet()) {
                                JSONObject resObj = new JSONObject();
                                resObj.put("group", target);
                                JSONArray msgArray = userMsgMap.get(target);
                                resObj.put("count", msgArray.size());
                                resObj.put("messages", msgArray);
                                ResultParseUtil.parseGroupMessages(ImMessageHandler.getInstance(), resObj.toJSONString(), "Web", null);
                            }
                        }
                        // As in the single-chat pull, the decision to continue is made on the main
                        // thread after parsing has left the lock.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // 如果还有更多，则继续查询下一页
                                if (hasMore) {
                                    // 继续查询下一页
                                    ImClientCommandImpl.this.pullGroupMessages(context, accessAction, pageIndex + 1, realPageSize, time, processListener);
                                } else {
                                    if (processListener != null) {
                                        processListener.run();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
        // The query shape matches pullSingleMessages; only the action path passed in by the caller
        // differs.
        String realAccessAction = accessAction + "?from=" + BaseApplication.getCurrentUserId() + "&page_index=" + pageIndex + "&page_size=" + realPageSize+"&time="+time;
        NetWorkMgr.INSTANCE.execCloudInterface(realAccessAction, true, resParser);
    }

    /**
     * 上报会话时间
     *
     * @param context     context
     * @param chatGuid    会话ID
     * @param chatType    会话类型
     * @param time        时间
     * @param resListener 返回回调
     */
    public void reportChatTime(Context context, String chatGuid, int chatType, long time, ResultListener resListener) {
        // No request tag parameter exists here, so null is passed through to sendIMCommand.
        JSONObject contentObj = new JSONObject();
        contentObj.put("guid", chatGuid);
        contentObj.put("chatType", chatType);
        contentObj.put("time", time);
        sendIMCommand(context, "IM016", contentObj, null, null, resListener, null, false);
    }

    /**
     * When sync is true, this blocks and returns the ResponseInfo, and context and resultListener
     * are unused. When sync is false, the call is asynchronous and the method returns null, so the
     * return value is meaningful only in sync mode.
     */
    public NetPostMgr.ResponseInfo getGroupInfo(Context context, String groupGuid, ResultListener resultListener, boolean sync, String requestTag) {
        JSONObject contentObj = new JSONObject();
        contentObj.put("id", groupGuid);
        if (sync) {
            return sendIMCommandSync("IM008", contentObj, null, requestTag, false);
        } else {
            sendIMCommand(context, "IM008", contentObj, null, null, resultListener, requestTag, false);
        }
        return null;
    }

    /**
     * 拉取的历史记录超时后的处理
     *
     * @param context
     * @param pageIndex
     * @param time
     */
    public void onSyncTimeout(final Context context, final long time, final int pageIndex, final Runnable processListener) {
        // 先拉单聊、再拉群聊的离线消息（pageIndex 为每页数量），全部拉完后标记IM已初始化；
        // 超过 SYNC_TIMEOUT 仍未拉完时也结束等待，下次回到主界面再同步
        final Handler handler = new Handler(Looper.getMainLooper());
        // Makes sure processListener runs at most once, whichever comes first: the timeout or the
        // end of both pulls.
        final AtomicBoolean finished = new AtomicBoolean(false);
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (finished.compareAndSet(false, true) && processListener != null) {
                    processListener.run();
                }
            }
        };
        // Example: if paging takes 20 s, processListener runs at 15 s. At 20 s setImInited(true)
        // still happens, but compareAndSet fails, so the listener is not run a second time.
        handler.postDelayed(timeoutRunnable, SYNC_TIMEOUT);
        // Paging starts at page 1 for both chains. The group pull starts only after the
        // single-chat chain has run its completion callback.
        pullSingleMessages(context, ACTION_PULL_SINGLE, 1, pageIndex, time, new Runnable() {
            @Override
            public void run() {
                pullGroupMessages(context, ACTION_PULL_GROUP, 1, pageIndex, time, new Runnable() {
                    @Override
                    public void run() {
                        // Set only when both chains finish; a timeout alone never marks IM as
                        // initialized.
                        ImUtil.setImInited(true);
                        handler.removeCallbacks(timeoutRunnable);
                        // Cancels the pending timeout, then runs the same runnable directly,
                        // reusing its compareAndSet so completion and timeout cannot both fire
                        // processListener.
                        timeoutRunnable.run();
                    }
                });
            }
        });
    }

    /**
     * 发送文件消息
     *
     * @param context   context
     * @param message   消息实体
     * @param requestTag 请求标记
     */
    public LargeFileUploadTask sendFileMessage(Context context, IMMessage message, File file, String requestTag, TaskCallback taskCallback) {
        // The type is put as the enum object here, while sendMessageWithFiles puts type.name().
        // The message content must parse as a JSON object, because "url" is added to it below.
        JSONObject contentObj = new JSONObject();
        contentObj.put("id", message.getId());
        contentObj.put("type", message.getType());
        contentObj.put("time", System.currentTimeMillis());
        String content = message.getContent();
        JSONObject contentMsgObj = JSON.parseObject(content);
        if(file!=null) {
        	// With a file, "url" is set to the upload name derived from the file's name. Without
        	// one, the parsed content is sent back unchanged.
        	contentMsgObj.put("url", FileUtil.getUploadFileName(file.getName()));
        }
        contentObj.put("content", contentMsgObj.toJSONString());
        ChatType chatType = message.getChatType();
        // For a single chat, the target is resolved through UserUtils.getEmpGuid(toId); for any
        // other chat type, toId is sent directly.
        if (chatType == ChatType.Chat) {
            contentObj.put("target", UserUtils.getEmpGuid(message.getToId()));
        } else {
            contentObj.put("target", message.getToId());
        }
        // chatType is sent as its remark number, not as the enum name.
        contentObj.put("chatType", chatType.getRemarkNum());

        // Unlike the other IM003 senders, this one goes through the upload task and reports only
        // to taskCallback.
        return sendIMFileCommand(context, "IM003", contentObj, file, requestTag, taskCallback);
    }

    /**
     * 发送带有附件的消息，如语音、图片等
     * @param context context
     * @param files 附件
     */
    public void sendMessageWithFiles(Context context, IMMessage message, File[] files, String remark, ResultListener resultListener, String requestTag) {
        JSONObject contentObj = new JSONObject();
        contentObj.put("id", message.getId());
        IMMessage.Type type = message.getType();
        contentObj.put("type", type.name());
        // The send time here comes from ClockUtil, while the other senders in this class use
        // System.currentTimeMillis.
        contentObj.put("time", ClockUtil.currentTimeMillis());
        String content = message.getContent();
        // For IMAGE and VOICE, the upload names of all files are joined with commas under "name",
        // in array order. Example: two files produce "nameA,nameB".
        if (type == Type.IMAGE || type == Type.VOICE) {
            JSONObject jsonObject = JSON.parseObject(content);
            if (files != null && files.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (File file : files) {
                    builder.append(FileUtil.getUploadFileName(file.getName())).append(",");
                }
                // The files.length > 0 guard means the loop ran at least once, so a trailing comma
                // always exists to delete.
                builder.deleteCharAt(builder.length() - 1);
                jsonObject.put("name", builder.toString());
            }
            contentObj.put("content", jsonObject.toJSONString());
        } else if (type == Type.LOCATION) {
            JSONObject jsonObject = JSON.parseObject(content);
            if (files != null && files.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (File file : files) {
                    builder.append(FileUtil.getUploadFileName(file.getName())).append(",");
                }
                builder.deleteCharAt(builder.length() - 1);
                jsonObject.put("thumbnail", builder.toString());
            }
            contentObj.put("content", jsonObject.toJSONString());
        }else{
            // Any other type sends its content string untouched, even if files are attached.
            contentObj.put("content", content);
        }
        ChatType chatType = message.getChatType();
        if (chatType == ChatType.Chat) {
            contentObj.put("target", UserUtils.getEmpGuid(message.getToId()));
        } else {
            contentObj.put("target", message.getToId());
        }
        contentObj.put("chatType", chatType.getRemarkNum());
        // encodeRequired is true here, while the non-file commands above pass false.
        sendIMFilesCommand(context, "IM003", contentObj, files, remark, resultListener, requestTag, true);
    }

    // 同步发送图片消息
    public NetPostMgr.ResponseInfo sendImageMessage(IMMessage imMessage, File imageFile, File thumbImageFile) {
        // Both files are required, because their names are read directly, and a null file throws
        // NullPointerException. Content is put as a nested JSON object rather than a serialized
        // string.
        JSONObject contentObj = new JSONObject();
        contentObj.put("id", imMessage.getId());
        contentObj.put("type", imMessage.getType());
        contentObj.put("time", System.currentTimeMillis());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", FileUtil.getUploadFileName(imageFile.getName()));
        jsonObject.put("thumbnail", FileUtil.getUploadFileName(thumbImageFile.getName()));
        contentObj.put("content", jsonObject);
        ChatType chatType = imMessage.getChatType();
        if (chatType == ChatType.Chat) {
            contentObj.put("target", UserUtils.getEmpGuid(imMessage.getToId()));
        } else {
            contentObj.put("target", imMessage.getToId());
        }
        contentObj.put("chatType", chatType.getRemarkNum());
        // The image goes first and the thumbnail second, matching the "url" and "thumbnail" fields
        // above.
        List<File> files = new ArrayList<File>();
        files.add(imageFile);
        files.add(thumbImageFile);
        // This call blocks until the response arrives and uses no request tag.
        return sendIMCommandSync("IM003", contentObj, files, null, true);
    }

    /**
     * 发送Bytes流消息
     * @param file 要发送的文件
     * @param resultListener 回调监听
     */
    public void sendFileBytes(File file, ResultListener resultListener) {
        // Sends only the file, under IM001 with null content; the outcome goes to resultListener.
        NetWorkMgr.INSTANCE.sendIMBytes("IM001", null, file, resultListener);
    }
}
