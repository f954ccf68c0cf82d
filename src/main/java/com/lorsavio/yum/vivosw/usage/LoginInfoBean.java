/*
 * Receives the login summary that PeoplecountActivity parses from the server response with
 * fastjson. It holds overall user, login user and loginUserLs30 counts, plus hsCenterCountList
 * with one LoginInfoListItemBean for each row in the activity's list.
 */
package com.lorsavio.yum.vivosw.usage;

import java.io.Serializable;
import java.util.List;

public class LoginInfoBean implements Serializable {
    private int loginUserCount;
    private int userCount;
    private int loginUserLs30Count;
    private List<LoginInfoListItemBean> hsCenterCountList;

    public List<LoginInfoListItemBean> getHsCenterCountList() {
        return hsCenterCountList;
    }

    public int getLoginUserCount() {
        return loginUserCount;
    }

    public int getLoginUserLs30Count() {
        return loginUserLs30Count;
    }


    public int getUserCount() {
        return userCount;
    }

    public void setHsCenterCountList(List<LoginInfoListItemBean> hsCenterCountList) {
        this.hsCenterCountList = hsCenterCountList;
    }

    public void setLoginUserCount(int loginUserCount) {
        this.loginUserCount = loginUserCount;
    }

    /**
     * The parameter is named loginUserMonthCount, but the value goes into loginUserLs30Count,
     * which getLoginUserLs30Count returns.
     */
    public void setLoginUserLs30Count(int loginUserMonthCount) {
        this.loginUserLs30Count = loginUserMonthCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
