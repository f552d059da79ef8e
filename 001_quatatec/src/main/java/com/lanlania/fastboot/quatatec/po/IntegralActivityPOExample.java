/*
 * Collects query conditions for integral activities: createCriteria opens an AND group, each and*
 * call appends one Criterion holding a column-and-operator string and its value, and the groups
 * are kept for OR-ing. The sort order is held as a raw orderByClause string.
 */
package com.lanlania.fastboot.quatatec.po;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Generator-style criteria on integral_activity: the OR-ed criteria, each a list of AND-ed
 * conditions, and the order of the rows.
 */
public class IntegralActivityPOExample {

    private String orderByClause;

    private final List<Criteria> oredCriteria = new ArrayList<>();

    public String getOrderByClause() {
        return orderByClause;
    }

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public List<Criteria> getOredCriteria() {
        return oredCriteria;
    }

    /**
     * Each call appends a new group, even the first, so calling it twice gives two OR-ed groups.
     */
    public Criteria createCriteria() {
        Criteria criteria = new Criteria();
        oredCriteria.add(criteria);
        return criteria;
    }

    public static class Criteria {

        private final List<Criterion> criteria = new ArrayList<>();

        /**
         * A group counts as valid once it holds at least one condition.
         */
        public boolean isValid() {
            return !criteria.isEmpty();
        }

        public List<Criterion> getCriteria() {
            return criteria;
        }

        /**
         * Returns this so calls chain, e.g. andValidEqualTo(true).andActivityStatusEqualTo(true)
         * yields two conditions in one group.
         */
        private Criteria add(String condition, Object value) {
            criteria.add(new Criterion(condition, value));
            return this;
        }

        public Criteria andSysBrandIdEqualTo(Long value) {
            return add("sys_brand_id =", value);
        }

        public Criteria andValidEqualTo(Boolean value) {
            return add("valid =", value);
        }

        public Criteria andActivityStatusEqualTo(Boolean value) {
            return add("activity_status =", value);
        }

        /**
         * Paired with andEndTimeGreaterThanOrEqualTo(t) it selects activities running at t:
         * begin_time <= t and end_time >= t.
         */
        public Criteria andBeginTimeLessThanOrEqualTo(Date value) {
            return add("begin_time <=", value);
        }

        public Criteria andEndTimeGreaterThanOrEqualTo(Date value) {
            return add("end_time >=", value);
        }
    }

    /** One condition: the column and operator, and the value it takes. */
    public static class Criterion {

        private final String condition;

        private final Object value;

        Criterion(String condition, Object value) {
            this.condition = condition;
            this.value = value;
        }

        public String getCondition() {
            return condition;
        }

        public Object getValue() {
            return value;
        }
    }
}
