/*
 * Query creator for the feedback list; it supplies the title, the key yum_feedback_list and the
 * fields title, content and create_time, and inherits everything else from BaseQueryCreator.
 */
package com.lorsavio.yum.querycreator;

import com.lorsavio.querymodule.creator.BaseQueryCreator;

/**
 * 问题反馈列表
 */
public class YumFeedbackListQueryCreator extends BaseQueryCreator {
    private static final long serialVersionUID = 1L;

    @Override
    public String getTitle() {
        return "问题反馈";
    }

    @Override
    public String getQueryKey() {
        return "yum_feedback_list";
    }

    @Override
    public String[] getShowFields() {
        return new String[]{"title", "content", "create_time"};
    }
}
