/*
 * Recruitment visit entry for a mixed list: it implements ListItem and returns the fixed item type
 * 2 so list code can tell these rows from other kinds. It carries a name, a display time, a visit
 * type and a numeric sort time.
 */
package com.lorsavio.yum.bean;

import com.lorsavio.lib.tool.controller.ListItem;

//招聘信息
public class YumRecruitInfo implements ListItem {

    //招聘人员姓名
    private String name;
    //拜访时间
    private String time;

    /**
     * sortTime is kept apart from the time string; nothing here derives one from the other.
     */
    private long sortTime;

    //拜访类型
    private String visitType;

    public String getName() {
        return name;
    }

    public long getSortTime() {
        return sortTime;
    }

    public String getTime() {
        return time;
    }

    public String getVisitType() {
        return visitType;
    }

    public int getItemType() {
        return 2;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }
}
