// Stands in for com.litesuits.orm.db.assit.WhereBuilder (LiteOrm): the rows of one bean class's
// table that a LiteOrm delete acts on, as column = value conditions joined by AND.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final Class<?> tableClass;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    /** Adds the condition column = value (column is the bean's field name). */
    public WhereBuilder equals(String column, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('"').append(column).append("\" = ?");
        if (value instanceof Boolean) {
            args.add(((Boolean) value) ? "1" : "0");
        } else {
            args.add(String.valueOf(value));
        }
        return this;
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    /** The SQL condition, or null for every row. */
    public String getWhere() {
        return where.length() == 0 ? null : where.toString();
    }

    public String[] getWhereArgs() {
        return args.toArray(new String[0]);
    }
}
