/*
 * RPC contract for the enterprise side: it reports licence state and looks up, lists and saves
 * workspaces that point at remote registries.
 */
package org.mule.galaxy.ee.web.rpc;

import java.util.Collection;

import org.mule.galaxy.web.client.RPCException;

public interface EnterpriseService {

    LicenseInfo getLicenseInfo();

    RemoteWorkspace getRemoteWorkspace(String id) throws RPCException;

    Collection<RemoteWorkspace> getRemoteWorkspaces();

    void saveRemoteWorkspace(RemoteWorkspace workspace) throws RPCException;
}
