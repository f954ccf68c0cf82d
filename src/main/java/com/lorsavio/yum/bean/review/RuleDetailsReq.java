/*
 * Request-side form of a rule detail, carrying the same ids and value as RuleDetailsBean, except
 * that its rulePro list holds the nested ruleDetailsReqDTO type declared here. The nested class is
 * static, so its items can be built without a RuleDetailsReq instance. All of its fields are
 * strings except the Integer type.
 */
package com.lorsavio.yum.bean.review;

import java.util.List;

public class RuleDetailsReq {
    private Integer accountContentRuleDetailId;
    private Integer accountContentRuleId;
    private Integer centerRulePropertyId;
    /**
     * Written with the fully qualified nested type name, although inside this file the short name
     * ruleDetailsReqDTO refers to the same class.
     */
    private List<com.lorsavio.yum.bean.review.RuleDetailsReq.ruleDetailsReqDTO> rulePro;
    private String value;

    public Integer getAccountContentRuleDetailId() {
        return accountContentRuleDetailId;
    }

    public Integer getAccountContentRuleId() {
        return accountContentRuleId;
    }

    public Integer getCenterRulePropertyId() {
        return centerRulePropertyId;
    }

    public List<com.lorsavio.yum.bean.review.RuleDetailsReq.ruleDetailsReqDTO> getRulePro() {
        return rulePro;
    }

    public String getValue() {
        return value;
    }

    public void setAccountContentRuleDetailId(Integer accountContentRuleDetailId) {
        this.accountContentRuleDetailId = accountContentRuleDetailId;
    }

    public void setAccountContentRuleId(Integer accountContentRuleId) {
        this.accountContentRuleId = accountContentRuleId;
    }

    public void setCenterRulePropertyId(Integer centerRulePropertyId) {
        this.centerRulePropertyId = centerRulePropertyId;
    }

    public void setRulePro(List<com.lorsavio.yum.bean.review.RuleDetailsReq.ruleDetailsReqDTO> rulePro) {
        this.rulePro = rulePro;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A static member class, reached from outside as RuleDetailsReq.ruleDetailsReqDTO, and it
     * keeps no link to any RuleDetailsReq.
     */
    public static class ruleDetailsReqDTO {
        private String content;
        /**
         * dataType is a String while type below is an Integer, and each is set on its own with no
         * check tying them together.
         */
        private String dataType;
        private String name;
        private String title;
        private Integer type;
        private String unit;

        public String getContent() {
            return content;
        }

        public String getDataType() {
            return dataType;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public Integer getType() {
            return type;
        }

        public String getUnit() {
            return unit;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }


    }
}
