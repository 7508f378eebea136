package org.mule.galaxy.impl.jcr.query;

import org.mule.galaxy.query.OpRestriction;
import org.mule.galaxy.query.QueryException;

/**
 * Stand-in for the registry host's query builder: appends the XPath clause for one restriction
 * on a property to the query, which the host runs as a JCR XPath query.
 */
public abstract class QueryBuilder {

    public abstract boolean build(StringBuilder query, String property, String propPrefix, Object right,
                                  boolean not, OpRestriction.Operator op) throws QueryException;
}
