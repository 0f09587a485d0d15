/*
 * Stand-in for the server's credential store: a plain properties file that holds each map's
 * keys and values as "map.key=value".
 */
package oracle.security.jps.service.credstore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps every map's values as plain text in one properties file, rereading it on each call and
 * rewriting all of it on each set; a missing file reads as empty.
 */
public class CredentialStore {

    private final File file;

    public CredentialStore(File file) {
        this.file = file;
    }

    /** The keys and values of one map. */
    public synchronized Map<String, String> getCredentials(String mapName) throws IOException {
        Map<String, String> credentials = new HashMap<String, String>();
        Properties properties = load();
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith(mapName + ".")) {
                credentials.put(name.substring(mapName.length() + 1), properties.getProperty(name));
            }
        }
        return credentials;
    }

    public synchronized void setCredential(String mapName, String key, String value) throws IOException {
        Properties properties = load();
        properties.setProperty(mapName + "." + key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "credential store");
        }
    }

    private Properties load() throws IOException {
        Properties properties = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
        return properties;
    }
}
