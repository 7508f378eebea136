/*
 * Checks that the contentQueryBuilder bean turns a LIKE restriction on "content" into a
 * jcr:contains XPath predicate, and that the predicate finds only the matching node in a live JCR
 * session.
 */
package org.mule.galaxy.ee.content;

import java.util.ArrayList;
import java.util.List;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.Session;
import javax.jcr.query.Query;

import org.mule.galaxy.query.OpRestriction;
import org.mule.galaxy.test.AbstractAtomTest;
import org.springmodules.jcr.SessionFactory;

public class ContentQueryBuilderTest extends AbstractAtomTest {

    public void testContainsQuery() throws Exception {
        Session session = ((SessionFactory) getApplicationContext().getBean("jcrSessionFactory")).getSession();
        Node docs = session.getRootNode().addNode("docs");
        docs.addNode("a").addNode("jcr:content").setProperty("text", "Look, it's here.");
        docs.addNode("b").addNode("jcr:content").setProperty("text", "Nothing to see.");
        session.save();

        // The builder appends only a predicate, so the test opens the bracket here and closes it
        // when it creates the query.
        StringBuilder query = new StringBuilder("//*[");
        ContentQueryBuilder builder = (ContentQueryBuilder) getApplicationContext().getBean("contentQueryBuilder");
        // true means the builder handled this property and operator and appended a clause.
        assertTrue(builder.build(query, "content", "", "it's here", false, OpRestriction.Operator.LIKE));
        // The apostrophe is doubled, which is XPath's escape inside a quoted literal, so the whole
        // phrase stays one string.
        assertEquals("//*[(jcr:contains(jcr:content, 'it''s here'))", query.toString());

        List<String> paths = new ArrayList<String>();
        Query q = session.getWorkspace().getQueryManager().createQuery(query + "]", Query.XPATH);
        for (NodeIterator nodes = q.execute().getNodes(); nodes.hasNext();) {
            paths.add(nodes.nextNode().getPath());
        }
        // Only a's text contains the phrase, so b must not come back.
        assertEquals("[/docs/a]", paths.toString());
        session.logout();
    }
}
