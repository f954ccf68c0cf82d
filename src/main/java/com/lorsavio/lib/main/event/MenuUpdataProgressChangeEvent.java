/*
 * Plain mutable holder of a progress count, a total and an all-succeeded flag; it adds no logic,
 * so senders decide what the numbers mean.
 */
package com.lorsavio.lib.main.event;

/**
 * 工作台菜单数据更新的总进度
 */
public class MenuUpdataProgressChangeEvent {
    private int progress;
    private int sum;
    private boolean allSucc;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public boolean isAllSucc() {
        return allSucc;
    }

    public void setAllSucc(boolean allSucc) {
        this.allSucc = allSucc;
    }
}
