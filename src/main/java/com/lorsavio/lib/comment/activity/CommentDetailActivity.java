/*
 * NvWebViewActivity opened with only a url, so the url loads unchanged and the back key steps back
 * through page history first.
 */
package com.lorsavio.lib.comment.activity;

import android.app.Activity;
import android.content.Intent;

import com.lorsavio.html.view.NvWebViewActivity;

/**
 * 评论所指内容的详情页
 */
public class CommentDetailActivity extends NvWebViewActivity {

    public static void start(Activity act, String url) {
        Intent intent = new Intent(act, CommentDetailActivity.class);
        intent.putExtra("url", url);
        act.startActivity(intent);
    }
}
