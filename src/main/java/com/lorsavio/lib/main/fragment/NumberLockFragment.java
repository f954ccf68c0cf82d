/*
 * Sets or checks a four-digit number password entered on a three-column keypad for the host
 * EncryptLockSetActivity. The labels in keys fill a RecyclerView grid. Each digit tap goes through
 * appendDigit, which fills the next of four indicators and adds the key to inputBuffer, or to
 * confirmBuffer once confirming is set. When the fourth digit lands, type 0 either starts
 * confirmation or compares the two entries and saves them through EncryptLockMgr. Any other type
 * checks inputBuffer against EncryptLockMgr.getPassword(). digitCount, both buffers and confirming
 * are shared by these steps, and clear resets them together.
 */
package com.lorsavio.lib.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.activity.EncryptLockSetActivity;
import com.lorsavio.lib.tool.util.EncryptLockMgr;

import java.util.ArrayList;
import java.util.List;

public class NumberLockFragment extends Fragment {
    private EncryptLockSetActivity activity;
    private TextView digit1View;
    private TextView digit2View;
    private TextView digit3View;
    private TextView digit4View;
    private TextView alertView;
    private RecyclerView keypadView;

    /**
     * Twelve labels in grid order: three rows of digits, then a blank cell, "0", and the reset
     * key.
     */
    private List<String> keys = new ArrayList<String>();

    /**
     * Number of filled indicators, from 0 to 4. It is also the index of the next indicator that
     * appendDigit fills.
     */
    private int digitCount;
    private int digitColor;
    private int resetColor;

    private StringBuilder inputBuffer = new StringBuilder();
    private StringBuilder confirmBuffer = new StringBuilder();
    /**
     * True after the first four digits in set mode, so later digits go to confirmBuffer and
     * inputBuffer keeps the first entry.
     */
    private boolean confirming;

    private int type;//0设置密码  其他验证密码


    /**
     * The null checks allow calls before onCreateView has run. Only the indicators and the counter
     * are reset here; callers clear the buffers themselves.
     */
    private void clearDigits(){
        digitCount = 0;
        if(digit1View != null) digit1View.setText("─");
        if(digit2View != null) digit2View.setText("─");
        if(digit3View != null) digit3View.setText("─");
        if(digit4View != null) digit4View.setText("─");
    }

    /**
     * 确认设置密码
     */
    private void confirmSetPassword(){
        // While confirming, inputBuffer still holds the first entry, so both strings are complete
        // four-digit entries here.
        String firstPassword = inputBuffer.toString();
        String secondPassword = confirmBuffer.toString();

        if(firstPassword.equals(secondPassword)){
            EncryptLockMgr.saveNumberPassword(firstPassword);
            activity.showSuccess("设置成功");
            activity.onLockCompleted();
        }else{
            // On a mismatch, everything returns to the first-entry step.
            clearDigits();
            inputBuffer.setLength(0);
            confirmBuffer.setLength(0);
            confirming = false;
            alertView.setText("与上次输入不一致，请重新输入");
        }
    }

    private void appendDigit(String key){
        // digitCount picks the indicator to fill. At 4 or more, the key is dropped and the buffers
        // are left untouched.
        switch (digitCount){
            case 0:
                digit1View.setText("●");
                break;
            case 1:
                digit2View.setText("●");
                break;
            case 2:
                digit3View.setText("●");
                break;
            case 3:
                digit4View.setText("●");
                break;
            default:
                return;
        }
        // The counter and the active buffer always advance together, so that buffer's length
        // tracks digitCount.
        digitCount ++;

        if(confirming){
            confirmBuffer.append(key);
        } else{
            inputBuffer.append(key);
        }
    }

    /**
     * 解锁验证密码
     */
    private void verifyPassword(){
        String input = inputBuffer.toString();
        String oldPassword = EncryptLockMgr.getPassword();
        // The stored password is compared with the typed digits as a string; for example, taps 1,
        // 2, 3, 4 give "1234".
        if(oldPassword.equals(input)){
            activity.onLockCompleted();
        }else{
            clearDigits();
            // confirmBuffer is left alone because verify mode never fills it.
            inputBuffer.setLength(0);
            alertView.setText("密码输入错误，请重新输入");
        }
    }

    private void initData(){
        keys.add("1");
        keys.add("2");
        keys.add("3");

        keys.add("4");
        keys.add("5");
        keys.add("6");

        keys.add("7");
        keys.add("8");
        keys.add("9");

        keys.add("");
        keys.add("0");
        keys.add("重置");
    }

    private void initUI(){
        com.zhy.adapter.recyclerview.CommonAdapter adapter;
        GridLayoutManager glm = new GridLayoutManager(activity,3);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        keypadView.setLayoutManager(glm);

        // convert binds each label to its grid cell and attaches the tap handling, which reads the
        // shared entry state.
        adapter = new com.zhy.adapter.recyclerview.CommonAdapter<String>(activity, R.layout.recycle_item_numberlock,keys) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final String item, int position) {
                TextView contentView = (TextView) holder.getView(R.id.numContentView);
                // A blank label gives an invisible cell that keeps the grid slot to the left of
                // "0".
                if("".equals(item)){
                    contentView.setVisibility(View.INVISIBLE);
                }
                else if("重置".equals(item)){
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setTextSize(16);
                    contentView.setTextColor(resetColor);
                    // Background resource 0 removes the key background, which sets the reset key
                    // apart from the digit keys.
                    contentView.setBackgroundResource(0);
                }else{
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setTextSize(20);
                    contentView.setTextColor(digitColor);
                    contentView.setBackgroundResource(R.drawable.numberlock_bg);
                }
                contentView.setText(item);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset clears only the buffer currently being filled, so resetting during
                        // confirmation keeps the first entry.
                        if("重置".equals(item)){
                            clearDigits();
                            if(confirming){
                                confirmBuffer.setLength(0);
                            }else{
                                inputBuffer.setLength(0);
                            }
                        }else{
                            // Ignores taps after the fourth digit until the handler has moved on
                            // to the next step.
                            if(digitCount >= 4) return;

                            appendDigit(item);

                            if(digitCount == 4){
                                if(type == 0){//设置密码
                                    if(confirming){//确认
                                        confirmSetPassword();
                                    }else{//第一次记录
                                        // Example in set mode: taps 1, 2, 3, 4 fill inputBuffer,
                                        // then confirming starts with blank indicators. Tapping 1,
                                        // 2, 3, 4 again fills confirmBuffer, and
                                        // confirmSetPassword saves "1234".
                                        confirming = true;
                                        clearDigits();
                                        alertView.setText("请再次输入数字密码");
                                    }
                                }else{
                                    verifyPassword();
                                }
                            }
                        }

                    }
                });
            }
        };

        keypadView.setAdapter(adapter);

    }



    public void clear(){
        clearDigits();
        if(alertView != null){
            alertView.setText("输入数字密码");
        }
        inputBuffer.setLength(0);
        confirmBuffer.setLength(0);
        confirming = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.activity = (EncryptLockSetActivity) getActivity();
        // The digit and reset text colors are read by the adapter's convert, so they are set
        // before initUI creates the adapter.
        digitColor = 0xff7c7c7c;
        resetColor = 0xff000000;
        // initData fills keys before initUI hands that list to the adapter.
        this.initData();
        this.initUI();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_numberlock,null);

        digit1View = view.findViewById(R.id.lockContentView1);
        digit2View = view.findViewById(R.id.lockContentView2);
        digit3View = view.findViewById(R.id.lockContentView3);
        digit4View = view.findViewById(R.id.lockContentView4);
        alertView = view.findViewById(R.id.lockAlertView);

        keypadView = view.findViewById(R.id.numberLockView);

        return view;
    }

    public void setType(int type){this.type = type;}
}
