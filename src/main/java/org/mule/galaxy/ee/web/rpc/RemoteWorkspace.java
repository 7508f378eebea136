/*
 * Mutable bean that carries one remote workspace through EnterpriseService: its id, a display
 * name, the path of the local workspace it sits under, the remote registry URL and credentials.
 */
package org.mule.galaxy.ee.web.rpc;

public class RemoteWorkspace {

    /**
     * Null on a new workspace. RemoteWorkspaceTest relies on the first saveRemoteWorkspace filling
     * it in on the object it was given, so that a second save updates instead of adding.
     */
    private String id;
    private String name;
    /**
     * A registry path such as "/Applications", or "/" for the top. A path that names no workspace
     * is refused.
     */
    private String parentPath;
    private String url;
    private String username;
    private String password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
