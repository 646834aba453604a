// Stand-in for xUtils 2's Selector: a query on one entity table (where, order by, limit, offset) run by DbUtils.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private final StringBuilder orderBy = new StringBuilder();
    private int limit;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector or(WhereBuilder where) {
        if (whereBuilder == null) {
            whereBuilder = where;
        } else {
            whereBuilder.or(where);
        }
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append('"').append(columnName).append('"').append(desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The SELECT statement for the given table name; its values are in getArgs(). */
    public String toSql(String tableName) {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName).append('"');
        if (whereBuilder != null && whereBuilder.getWhereClause().length() > 0) {
            sql.append(" WHERE ").append(whereBuilder.getWhereClause());
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        } else if (offset > 0) {
            sql.append(" LIMIT -1 OFFSET ").append(offset);
        }
        return sql.toString();
    }

    public List<String> getArgs() {
        return whereBuilder == null ? Collections.<String>emptyList() : new ArrayList<>(whereBuilder.getArgs());
    }
}
