package org.mule.galaxy;

import java.util.Collections;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.Session;
import javax.jcr.query.Query;

import org.mule.galaxy.activity.ActivityManager;
import org.mule.galaxy.ee.content.ContentQueryBuilder;
import org.mule.galaxy.ee.plugin.DefaultScriptSchedulingPlugin;
import org.mule.galaxy.ee.util.Replicator;
import org.mule.galaxy.ee.web.rpc.EnterpriseService;
import org.mule.galaxy.ee.web.rpc.LicenseInfo;
import org.mule.galaxy.ee.web.rpc.RemoteWorkspace;
import org.mule.galaxy.impl.script.ScriptJobDaoImpl;
import org.mule.galaxy.query.OpRestriction;
import org.mule.galaxy.script.ScriptJob;
import org.mule.galaxy.script.ScriptManager;
import org.mule.galaxy.type.Type;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springmodules.jcr.SessionFactory;

/**
 * Does the registry host's part for the hosted jobs: loads the web app's context files and calls
 * each job once, printing what comes back.
 */
public class HostExample {

    public static void main(String[] args) throws Exception {
        ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(
                "applicationContext-host.xml", "applicationContext-ee.xml");
        try {
            EnterpriseService enterpriseService = (EnterpriseService) ctx.getBean("enterpriseService");
            LicenseInfo info = enterpriseService.getLicenseInfo();
            System.out.println("License: verified " + info.isVerified() + ", evaluation " + info.isEvaluation()
                    + ", days left " + info.getDaysLeft());

            RemoteWorkspace w = new RemoteWorkspace();
            w.setName("Remote");
            w.setParentPath("/");
            w.setUrl("http://localhost:9002/api/registry");
            enterpriseService.saveRemoteWorkspace(w);
            for (RemoteWorkspace r : enterpriseService.getRemoteWorkspaces()) {
                System.out.println("Remote workspace: " + r.getName() + " in " + r.getParentPath() + " at " + r.getUrl());
            }

            Session session = ((SessionFactory) ctx.getBean("jcrSessionFactory")).getSession();
            if (session.getRootNode().hasNode("example")) {
                session.getRootNode().getNode("example").remove();
            }
            Node example = session.getRootNode().addNode("example");
            example.addNode("readme").addNode("jcr:content").setProperty("text", "It's the registry's readme.");
            example.addNode("notes").addNode("jcr:content").setProperty("text", "Nothing here.");
            session.save();
            StringBuilder query = new StringBuilder("//*[");
            ((ContentQueryBuilder) ctx.getBean("contentQueryBuilder"))
                    .build(query, "content", "", "registry's readme", false, OpRestriction.Operator.LIKE);
            query.append("]");
            NodeIterator found = session.getWorkspace().getQueryManager().createQuery(query.toString(), Query.XPATH)
                    .execute().getNodes();
            while (found.hasNext()) {
                System.out.println("Content query " + query + " found " + found.nextNode().getPath());
            }
            session.logout();

            DefaultScriptSchedulingPlugin plugin = new DefaultScriptSchedulingPlugin();
            plugin.setScriptManager((ScriptManager) ctx.getBean("scriptManager"));
            plugin.setScriptJobDao((ScriptJobDaoImpl) ctx.getBean("scriptJobDao"));
            plugin.setScriptResourceLocation("/org/mule/galaxy/example-script.groovy");
            plugin.setScriptFriendlyName("Cleanup");
            plugin.setJobName("cleanup");
            plugin.setJobDescription("Nightly cleanup");
            plugin.setCronExpression("0 0 3 * * ?");
            plugin.install();
            for (ScriptJob job : plugin.getScriptJobDao().find("name", "cleanup")) {
                System.out.println("Script job " + job.getName() + " at '" + job.getExpression() + "' runs "
                        + job.getScript().getName() + ": " + job.getScript().getScript().trim());
            }

            Registry registry = (Registry) ctx.getBean("registry");
            Item root = registry.getItemByPath("/");
            Type workspace = root.getTypeManager().getTypeByName("Workspace");
            Item a = root.newItem("A", workspace, Collections.<String, Object>emptyMap()).getItem();
            root.newItem("B", workspace, Collections.<String, Object>emptyMap());
            a.newItem("x", workspace, Collections.<String, Object>singletonMap("owner", "ann")).getItem()
                    .newItem("y", root.getTypeManager().getTypeByName("Artifact"), Collections.<String, Object>emptyMap());
            ActivityManager activityManager = (ActivityManager) ctx.getBean("activityManager");
            new Replicator(registry, activityManager, "example").copy("/A", "/B");
            System.out.println("Copied: " + registry.getItemByPath("/B/x").getPath() + ", "
                    + registry.getItemByPath("/B/x/y").getPath());
            System.out.println("Activities: " + activityManager.getActivities());
        } finally {
            ctx.close();
        }
    }
}
