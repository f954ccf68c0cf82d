/*
 * Sets or checks a gesture pattern drawn on a PatternLockerView for the host
 * EncryptLockSetActivity. Each finished drawing is turned into a digit string, and any drawing
 * that touches fewer than four cells is rejected. With type 0, the first valid drawing goes to
 * firstPattern and the second to confirmPattern, and the pattern is saved through EncryptLockMgr
 * only if the two match. Any other type compares the drawing with EncryptLockMgr.getPassword().
 * Success calls the activity's onLockCompleted, while a mismatch puts the view in its error state.
 * clear resets the two-step state, the prompt and the view.
 */
package com.lorsavio.lib.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.ihsg.patternlocker.PatternLockerView;
import com.github.ihsg.patternlocker.DefaultLockerNormalCellView;
import com.github.ihsg.patternlocker.OnPatternChangeListener;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.style.GestureLockStyle;
import com.lorsavio.lib.main.activity.EncryptLockSetActivity;
import com.lorsavio.lib.tool.util.EncryptLockMgr;

import java.util.List;

public class GestureLockFragment extends Fragment {
    private EncryptLockSetActivity activity;
    private TextView alertView;
    private PatternLockerView lockerView;

    /**
     * Set before the view receives drawings, because onComplete reads it on every finished
     * pattern.
     */
    private int type;//0设置图案 其他验证图案

    /**
     * In verify mode this also holds the attempt being checked, not only the first drawing of the
     * set flow.
     */
    private String firstPattern;
    private String confirmPattern;
    /**
     * True once the set flow has its first drawing, so the next valid drawing goes to
     * confirmPattern instead.
     */
    private boolean firstPatternDrawn;

    /**
     * Joins the cell indices with no separator; for example, cells [0,4,8,5] give "0485".
     */
    private String patternToString(List<Integer> pattern){
        StringBuilder sb = new StringBuilder();
        for(Integer v:pattern){
            sb.append(v);
        }
        return sb.toString();
    }

    /**
     * 设置图案
     */
    private void confirmNewPattern(){
        //与首次一致
        if(firstPattern != null && firstPattern.equals(confirmPattern)){
            EncryptLockMgr.saveGesturePassword(firstPattern);
            // updateStatus gets false on every success path and true on every error path.
            lockerView.updateStatus(false);
            activity.showSuccess("设置成功");
            activity.onLockCompleted();
        }else{
            // Only the flag is reset. The next valid drawing overwrites firstPattern, which
            // restarts the two-step entry.
            firstPatternDrawn = false;
            alertView.setText("与上次绘制不一致，请重新绘制");
            lockerView.updateStatus(true);
        }
    }

    /**
     * 图案验证
     */
    private void verifyPattern(){
        // The stored password is compared as a string against the digit string of the drawing.
        if(EncryptLockMgr.getPassword().equals(firstPattern)){
            lockerView.updateStatus(false);
            activity.onLockCompleted();
        }else{
            alertView.setText("图案绘制错误，请重新绘制");
            lockerView.updateStatus(true);
        }
    }

    private void initUI(){
        DefaultLockerNormalCellView normalCellAttr = new DefaultLockerNormalCellView();
        normalCellAttr.setNormalColor(getResources().getColor(R.color.panelbg_statusbar));
        // Cell color used while the view is in its error state.
        normalCellAttr.setErrorColor(0xfff44336);
        lockerView.setNormalCellView(normalCellAttr);

        GestureLockStyle lockStyle = new GestureLockStyle();
        lockerView.setLinkedLineView(lockStyle);

        lockerView.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onStart(PatternLockerView view) {

            }

            @Override
            public void onChange(PatternLockerView view, List<Integer> pattern) {

            }

            @Override
            public void onComplete(PatternLockerView view, List<Integer> pattern) {
                int size = pattern.size();
                // This check runs before the type branch, so a short drawing never moves the set
                // flow forward and never counts as a verify attempt.
                if(size < 4){
                    alertView.setText("至少连接4个点，请重新绘制");
                    lockerView.updateStatus(true);
                }else if(type == 0){//设置密码
                    if(firstPatternDrawn){
                        confirmPattern = patternToString(pattern);
                        confirmNewPattern();
                    }else {
                        firstPattern = patternToString(pattern);
                        firstPatternDrawn = true;
                        alertView.setText("请再次绘制解锁图案");
                    }
                }else{
                    firstPattern = patternToString(pattern);
                    verifyPattern();
                }
            }

            @Override
            public void onClear(PatternLockerView view) {

            }
        });
    }

    public void clear(){
        firstPatternDrawn = false;
        firstPattern = null;
        confirmPattern = null;
        if(alertView != null){
            alertView.setText("绘制解锁图案");
        }
        if(lockerView != null){
            lockerView.clearHitState();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (EncryptLockSetActivity) getActivity();
        this.initUI();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gesturelock,null);
        alertView  = view.findViewById(R.id.lockAlertView2);
        lockerView = view.findViewById(R.id.gestureLockView);
        return view;
    }

    public void setType(int type){this.type = type;}
}
