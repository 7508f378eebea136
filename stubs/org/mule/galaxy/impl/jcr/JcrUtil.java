package org.mule.galaxy.impl.jcr;

import java.io.IOException;
import java.util.Calendar;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

import org.apache.jackrabbit.util.Text;
import org.springmodules.jcr.JcrCallback;
import org.springmodules.jcr.SessionFactory;

/** Stand-in for the registry host's JCR helpers. */
public class JcrUtil {

    public static Node getOrCreate(Node node, String name) throws RepositoryException {
        return node.hasNode(name) ? node.getNode(name) : node.addNode(name);
    }

    public static Calendar getCalendarOrNull(Node node, String property) throws RepositoryException {
        return node.hasProperty(property) ? node.getProperty(property).getDate() : null;
    }

    /** Runs the callback in one session of its own and saves what it did. */
    public static Object doInTransaction(SessionFactory sessionFactory, JcrCallback callback)
            throws IOException, RepositoryException {
        Session session = sessionFactory.getSession();
        try {
            Object result = callback.doInJcr(session);
            session.save();
            return result;
        } finally {
            session.logout();
        }
    }

    /** Escapes text for a jcr:contains('...') literal. */
    public static String escape(String text) {
        return Text.escapeIllegalXpathSearchChars(text).replace("'", "''");
    }
}
