/*
 * Copies every entry of a properties file into the JVM system properties, skipping any file name
 * that has already been loaded.
 */
package dkfz.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public final class PropertyManager {
    private static Set loaded;

    public static final void loadProperties(String name) throws IOException {
        // Names match as exact strings, so two spellings of the same path both load.
        if (PropertyManager.loaded.contains(name)) {
            return;
        }
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(name);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        Enumeration e = p.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            // Existing system properties with the same key are overwritten.
            System.setProperty(key, p.getProperty(key));
        }
        // Recorded only after a successful read, so a failed load can be retried.
        PropertyManager.loaded.add(name);
    }

    private PropertyManager() {
    }

    static {
        loaded = new HashSet();
    }
}
