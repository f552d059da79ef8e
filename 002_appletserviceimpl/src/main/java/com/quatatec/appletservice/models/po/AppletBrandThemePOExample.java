/*
 * Builds a query filter over theme rows as a list of condition groups, each an ordered list of
 * Criterion objects, plus ordering and a distinct flag. Callers open a group with createCriteria()
 * or or() and chain andValidEqualTo and andSysBrandIdEqualTo on it. A consumer then walks
 * getOredCriteria() and each Criterion's flags to render its conditions.
 */
package com.quatatec.appletservice.models.po;

import java.util.ArrayList;
import java.util.List;

public class AppletBrandThemePOExample {
    protected String orderByClause;

    /**
     * Defaults to false and is read through isDistinct().
     */
    protected boolean distinct;

    /**
     * Returned live by getOredCriteria(), so changes made through that list alter this filter.
     */
    protected List<Criteria> oredCriteria;

    public AppletBrandThemePOExample() {
        oredCriteria = new ArrayList<>();
    }

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public List<Criteria> getOredCriteria() {
        return oredCriteria;
    }

    /**
     * Always appends a new group, so two calls leave two groups.
     */
    public Criteria or() {
        Criteria criteria = new Criteria();
        oredCriteria.add(criteria);
        return criteria;
    }

    /**
     * Adds the group only when the list is empty. A second call returns a detached Criteria whose
     * conditions are never read; use or() for further groups.
     */
    public Criteria createCriteria() {
        Criteria criteria = new Criteria();
        if (oredCriteria.size() == 0) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    /**
     * Holds one group's conditions in insertion order.
     */
    protected abstract static class GeneratedCriteria {
        protected List<Criterion> criteria;

        protected GeneratedCriteria() {
            criteria = new ArrayList<>();
        }

        /**
         * False while the group is empty, so a consumer can skip it.
         */
        public boolean isValid() {
            return criteria.size() > 0;
        }

        /**
         * Returns the same live list as getCriteria().
         */
        public List<Criterion> getAllCriteria() {
            return criteria;
        }

        public List<Criterion> getCriteria() {
            return criteria;
        }

        /**
         * For conditions without a value; a null condition throws.
         */
        protected void addCriterion(String condition) {
            if (condition == null) {
                throw new RuntimeException("Value for condition cannot be null");
            }
            criteria.add(new Criterion(condition));
        }

        /**
         * A null value throws, naming the property, and nothing is added.
         */
        protected void addCriterion(String condition, Object value, String property) {
            if (value == null) {
                throw new RuntimeException("Value for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value));
        }

        /**
         * Both bounds must be non-null, or it throws and adds nothing.
         */
        protected void addCriterion(String condition, Object value1, Object value2, String property) {
            if (value1 == null || value2 == null) {
                throw new RuntimeException("Between values for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value1, value2));
        }

        /**
         * Adds a single-value "valid =" condition. A null value throws, naming "valid". The cast
         * back to Criteria lets calls chain:
         * createCriteria().andValidEqualTo(true).andSysBrandIdEqualTo(7L) leaves one group with
         * two single-value criteria, in that order.
         */
        public Criteria andValidEqualTo(Boolean value) {
            addCriterion("valid =", value, "valid");
            return (Criteria) this;
        }

        /**
         * Same pattern as andValidEqualTo, on "sys_brand_id ="; a null value throws, naming
         * sysBrandId.
         */
        public Criteria andSysBrandIdEqualTo(Long value) {
            addCriterion("sys_brand_id =", value, "sysBrandId");
            return (Criteria) this;
        }
    }

    public static class Criteria extends GeneratedCriteria {
        protected Criteria() {
            super();
        }
    }

    /**
     * Each constructor sets exactly one of the four kind flags, and the others stay false.
     */
    public static class Criterion {
        private String condition;

        private Object value;

        private Object secondValue;

        private boolean noValue;

        private boolean singleValue;

        private boolean betweenValue;

        private boolean listValue;

        private String typeHandler;

        public String getCondition() {
            return condition;
        }

        public Object getValue() {
            return value;
        }

        public Object getSecondValue() {
            return secondValue;
        }

        public boolean isNoValue() {
            return noValue;
        }

        public boolean isSingleValue() {
            return singleValue;
        }

        public boolean isBetweenValue() {
            return betweenValue;
        }

        public boolean isListValue() {
            return listValue;
        }

        public String getTypeHandler() {
            return typeHandler;
        }

        protected Criterion(String condition) {
            this.condition = condition;
            this.noValue = true;
        }

        protected Criterion(String condition, Object value) {
            this.condition = condition;
            this.value = value;
            // Example: a List value sets listValue, while a Boolean true from andValidEqualTo sets
            // singleValue.
            if (value instanceof List<?>) {
                this.listValue = true;
            } else {
                this.singleValue = true;
            }
        }

        protected Criterion(String condition, Object value, Object secondValue) {
            this.condition = condition;
            this.value = value;
            this.secondValue = secondValue;
            this.betweenValue = true;
        }
    }
}
