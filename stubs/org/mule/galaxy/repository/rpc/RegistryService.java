package org.mule.galaxy.repository.rpc;

/** Stand-in for the registry host's RPC registry service; the registry stand-in implements it. */
public interface RegistryService {
}
