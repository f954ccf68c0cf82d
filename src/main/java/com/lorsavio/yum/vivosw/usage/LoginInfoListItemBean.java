/*
 * Holds one row of the login summary list: a hszxName label, the user, login user and
 * loginUserLs30 counts, and two percentage strings. PersonCountListAdapter binds one bean per row,
 * and PeoplecountActivity sorts the rows by the three counts.
 */
package com.lorsavio.yum.vivosw.usage;

import java.io.Serializable;

public class LoginInfoListItemBean implements Serializable {
    private String hszxName;
    private int loginUserCount;
    private int loginUserLs30Count;
    /**
     * The percentages arrive as ready-made strings and are shown unchanged; nothing here derives
     * them from the counts.
     */
    private String loginUserLs30Percent;
    private String loginUserPercent;

    private int userCount;

    public String getHszxName() {
        return hszxName;
    }

    public int getLoginUserCount() {
        return loginUserCount;
    }

    public int getLoginUserLs30Count() {
        return loginUserLs30Count;
    }

    public String getLoginUserLs30Percent() {
        return loginUserLs30Percent;
    }

    public String getLoginUserPercent() {
        return loginUserPercent;
    }

    public int getUserCount() {
        return userCount;
    }

    /**
     * The parameter is spelled hszzxName, yet it sets hszxName.
     */
    public void setHszxName(String hszzxName) {
        this.hszxName = hszzxName;
    }

    public void setLoginUserCount(int loginUserCount) {
        this.loginUserCount = loginUserCount;
    }

    public void setLoginUserLs30Count(int loginUserLs30Count) {
        this.loginUserLs30Count = loginUserLs30Count;
    }

    public void setLoginUserLs30Percent(String loginUserLs30Percent) {
        this.loginUserLs30Percent = loginUserLs30Percent;
    }

    public void setLoginUserPercent(String loginUserPercent) {
        this.loginUserPercent = loginUserPercent;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
