/*
 * Declares add, update, delete-by-id and two list queries for Expression records, one keyed by
 * user id and one by expression id.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.Expression;

import java.util.List;

public interface ExpressionMapper {

        void  addExpression(Expression expression);

        List<Expression> queryExpression(Integer userId);

        List<Expression> queryByExpression(Integer expressionId);

        void updExpression(Expression expression);

        void delByExpressionId(Integer expressionId);
}
