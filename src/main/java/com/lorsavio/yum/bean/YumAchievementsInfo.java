/*
 * Carries an achievements summary with its rows of YumAchievementsTableInfo: competition ratio,
 * rank, sale completion rate, sales target, sales volume and score. Values pass through unchanged;
 * nothing here computes the completion rate from target and volume.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class YumAchievementsInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes;
     * YumAchievementsTableInfo uses the same number, which is allowed because the id is checked
     * per class.
     */
    private static final long serialVersionUID = 8321617882699284623L;

    /**
     * Ratios, rank and score are strings that can carry formatting such as a percent sign, so
     * numeric use needs stripping and parsing first.
     */
    private String competitionRatio;//"95.7%",
    private String rank;//"1",
    private List<YumAchievementsTableInfo> rows;
    private String saleCompleteRate;//"18.7%",
    /**
     * Target and volume are ints, so they read 0 when never set.
     */
    private int salesTarget;//502255,
    private int salesVolume;//91238,
    private String score;//"751.0"

    public String getCompetitionRatio() {
        return competitionRatio;
    }

    public String getRank() {
        return rank;
    }

    public List<YumAchievementsTableInfo> getRows() {
        return rows;
    }

    public String getSaleCompleteRate() {
        return saleCompleteRate;
    }

    public int getSalesTarget() {
        return salesTarget;
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public String getScore() {
        return score;
    }

    public void setCompetitionRatio(String competitionRatio) {
        this.competitionRatio = competitionRatio;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRows(List<YumAchievementsTableInfo> rows) {
        this.rows = rows;
    }

    public void setSaleCompleteRate(String saleCompleteRate) {
        this.saleCompleteRate = saleCompleteRate;
    }

    public void setSalesTarget(int salesTarget) {
        this.salesTarget = salesTarget;
    }

    public void setSalesVolume(int salesVolume) {
        this.salesVolume = salesVolume;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
