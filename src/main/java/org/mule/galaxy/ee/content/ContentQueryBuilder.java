/*
 * Writes a full-text XPath condition, jcr:contains on the jcr:content child under propPrefix, that
 * matches the escaped string form of right and is wrapped in not when negated; property and op are
 * ignored.
 */
package org.mule.galaxy.ee.content;

import org.mule.galaxy.impl.jcr.JcrUtil;
import org.mule.galaxy.impl.jcr.query.QueryBuilder;
import org.mule.galaxy.query.OpRestriction;
import org.mule.galaxy.query.QueryException;

public class ContentQueryBuilder extends QueryBuilder {

    public boolean build(StringBuilder query, String property, String propPrefix, Object right,
                         boolean not, OpRestriction.Operator op) throws QueryException {
        if (not) {
            query.append("not");
        }
        query.append("(jcr:contains(").append(propPrefix).append("jcr:content, '")
                .append(JcrUtil.escape(right.toString())).append("'))");

        return true;
    }
}
