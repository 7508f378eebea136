package org.mule.galaxy.web.client;

/** Stand-in for the registry host's RPC failure, which carries a text for the user. */
public class RPCException extends Exception {

    private final String userMessage;

    public RPCException(String message, Throwable cause, String userMessage) {
        super(message, cause);
        this.userMessage = userMessage;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
