/*
 * Plain mutable holder that pairs a guid and an end flag with the same progress, total and
 * all-succeeded fields as the menu-wide event.
 */
package com.lorsavio.lib.main.event;

/**
 * 单个菜单模块的数据更新进度
 */
public class UpdataProgressChangeEvent {
    private String guid;
    /**
     * Defaults to false; nothing here ties it to progress reaching sum, so the sender sets it
     * explicitly.
     */
    private boolean end;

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

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
