package org.mule.galaxy.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for the registry host's stream helpers. */
public class IOUtils {

    public static void copyAndCloseInput(InputStream input, OutputStream output) throws IOException {
        try {
            org.apache.commons.io.IOUtils.copy(input, output);
        } finally {
            input.close();
        }
    }
}
