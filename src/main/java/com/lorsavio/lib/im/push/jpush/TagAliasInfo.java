package com.lorsavio.lib.im.push.jpush;

import java.util.Set;

/**
 * Describes one tag or alias operation. isAliasAction decides whether tags or alias is the value
 * that applies.
 */
public class TagAliasInfo {

    /**
     * 操作事务码
     */
    private int action;

    /**
     * 标签集合
     */
    private Set<String> tags;

    /**
     * 别名
     */
    private String alias;

    /**
     * 是否是别名操作，若不是则是标签操作
     */
    private boolean isAliasAction;

    /**
     * 获取操作码
     *
     * @return 操作码
     */
    public int getAction() {
        return action;
    }

    /**
     * 获取别名
     *
     * @return 别名
     */
    public String getAlias() {
        return alias;
    }

    /**
     * 获取标签集合
     *
     * @return 标签集合
     */
    public Set<String> getTags() {
        return tags;
    }

    /**
     * 是否是别名操作，若不是则是标签操作
     *
     * @return boolean的值
     */
    public boolean isAliasAction() {
        return isAliasAction;
    }

    /**
     * 设置操作码
     *
     * @param action 操作码
     */
    public void setAction(int action) {
        this.action = action;
    }

    /**
     * 设置别名
     *
     * @param alias 别名
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 设置是否是别名操作，若不是则是标签操作
     *
     * @param aliasAction boolean的值
     */
    public void setAliasAction(boolean aliasAction) {
        isAliasAction = aliasAction;
    }

    /**
     * 设置标签集合
     *
     * @param tags 标签集合
     */
    public void setTags(Set<String> tags) {
        // The set is stored as passed, so later changes made by the caller show through here.
        this.tags = tags;
    }

    @Override
    public String toString() {
        // Lists every field, which makes it suitable for logging operation results.
        return "TagAliasInfo{" +
                "action=" + action +
                ", tags=" + tags +
                ", alias='" + alias + '\'' +
                ", isAliasAction=" + isAliasAction +
                '}';
    }
}
