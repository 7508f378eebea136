/*
 * Tests the Replicator copying one registry subtree into another under the activity name r1. setUp
 * builds /A holding x (owner ann), which holds artifact y (size 3), and z of a type made outside
 * the type manager, plus an empty /B. The tests cover a first copy, a repeat copy that merges, a
 * copy that deletes the target first, and an unknown target path.
 */
package org.mule.galaxy.ee.util;

import java.util.Collections;
import java.util.List;

import org.mule.galaxy.Item;
import org.mule.galaxy.NotFoundException;
import org.mule.galaxy.Registry;
import org.mule.galaxy.activity.ActivityManager;
import org.mule.galaxy.test.AbstractAtomTest;
import org.mule.galaxy.type.Type;

public class ReplicatorTest extends AbstractAtomTest {

    private Registry registry;
    private ActivityManager activityManager;
    private Replicator replicator;
    private Item a;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        registry = getRegistry();
        activityManager = (ActivityManager) getApplicationContext().getBean("activityManager");
        replicator = new Replicator(registry, activityManager, "r1");

        Item root = registry.getItemByPath("/");
        Type workspace = root.getTypeManager().getTypeByName("Workspace");
        a = root.newItem("A", workspace, Collections.<String, Object>emptyMap()).getItem();
        root.newItem("B", workspace, Collections.<String, Object>emptyMap());
        Item x = a.newItem("x", workspace, Collections.<String, Object>singletonMap("owner", "ann")).getItem();
        x.newItem("y", root.getTypeManager().getTypeByName("Artifact"),
                Collections.<String, Object>singletonMap("size", 3));
        // z's type is built here instead of fetched, and testCopy expects an error entry for it in
        // the log.
        a.newItem("z", new Type("Unknown"), Collections.<String, Object>emptyMap());
    }

    public void testCopy() throws Exception {
        replicator.copy("/A", "/B");

        Item y = registry.getItemByPath("/B/x/y");
        assertEquals("Artifact", y.getType().getName());
        // Each copied item has one property, so the first one from the iterator is the only one.
        assertEquals("size", y.getProperties().iterator().next().getName());
        assertEquals(3, y.getProperties().iterator().next().getValue());
        assertEquals("ann", registry.getItemByPath("/B/x").getProperties().iterator().next().getValue());
        // z still appears under /B with its type name, even though an error was logged for it.
        assertEquals("Unknown", registry.getItemByPath("/B/z").getType().getName());

        List<String> log = activityManager.getActivities();
        // The log opens and closes with the begin and finish entries, with z's error between them.
        assertEquals("INFO Replicator r1: Beginning replication from /A to /B", log.get(0));
        assertTrue(log.get(1).startsWith("ERROR Replicator r1: Could not copy item /A/z"));
        assertEquals("INFO Replicator r1: Finished replication from /A to /B", log.get(2));
    }

    public void testMergeThenDeleteTarget() throws Exception {
        replicator.copy("/A", "/B");
        Item x = registry.getItemByPath("/B/x");
        // w is added under the source x after the first copy, so the second copy has something new
        // to bring over.
        a.getItem("x").newItem("w", x.getType(), Collections.<String, Object>emptyMap());

        replicator.copy("/A", "/B");
        // Without deleteTarget the existing /B/x is kept and merged: x now holds y and w, and /B
        // still holds only x and z.
        assertSame(x, registry.getItemByPath("/B/x"));
        assertEquals(2, x.getItems().size());
        assertEquals(2, registry.getItemByPath("/B").getItems().size());

        replicator.setDeleteTarget(true);
        replicator.copy("/A", "/B");
        // With deleteTarget the target items are replaced by new objects, and x still ends up with
        // both children.
        assertNotSame(x, registry.getItemByPath("/B/x"));
        assertEquals(2, registry.getItemByPath("/B/x").getItems().size());
    }

    public void testUnknownPath() throws Exception {
        try {
            replicator.copy("/A", "/Nowhere");
            fail();
        } catch (NotFoundException e) {
            // Exactly one activity entry is logged before NotFoundException escapes, so no finish
            // entry is written.
            assertEquals(1, activityManager.getActivities().size());
        }
    }
}
