/*
 * Light box row: the counter row plus a second picker, innerSelectText, fed from the inner option
 * list. f1 joins both picks as spec|content and f2 stays the count, and readFrom splits f1 back at
 * the first bar.
 */
package com.lorsavio.yum.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumCustomSelectInputRowInfo;

import java.util.List;

/**
 * 灯箱检项：选灯箱规格（items）与内容（items2），填数量；f1为“规格|内容”，f2为数量
 */
public class YumLightBoxItemView extends YumCounterItemView {
    private final TextView innerSelectText;
    private List<String> innerOptionList;

    public YumLightBoxItemView(Context context) {
        super(context);
        innerSelectText = findViewById(R.id.innerSelectView);
        innerSelectText.setVisibility(VISIBLE);
        innerSelectText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                pick(innerOptionList, innerSelectText);
            }
        });
    }

    @Override
    public void bindData(YumCustomSelectInputView customSelectInputView, YumCustomSelectInputRowInfo rowInfo, int position,
                         List<CustomSelectRow> rowList, boolean readOnly, List<String> optionList, List<String> innerOptionList) {
        // The base bindData ignores the inner list, so it is kept here, before the base call.
        this.innerOptionList = innerOptionList;
        super.bindData(customSelectInputView, rowInfo, position, rowList, readOnly, optionList, innerOptionList);
    }

    @Override
    public String getF1Text() {
        // Example: 大 and 双面 give 大|双面; when both picks are blank the result is just the bar.
        return selectText.getText() + "|" + innerSelectText.getText();
    }

    @Override
    public boolean isEmpty() {
        // The inner pick is checked first; when it is empty only this toast shows and the base
        // check does not run.
        if (TextUtils.isEmpty(innerSelectText.getText())) {
            CommonTools.showToast(context, rowInfo.getLabel() + "检项中存在未填项，请填写完成后再提交");
            return true;
        }
        return super.isEmpty();
    }

    @Override
    public void readFrom(JSONObject json) {
        // The base first puts the whole f1 into the spec; when f1 has no bar that stays and the
        // inner pick keeps its earlier text.
        super.readFrom(json);
        String f1 = json.getString("f1");
        int split = f1 == null ? -1 : f1.indexOf('|');
        // The split is at the first bar, so any later bar stays in the content part.
        if (split >= 0) {
            selectText.setText(f1.substring(0, split));
            innerSelectText.setText(f1.substring(split + 1));
        }
    }
}
