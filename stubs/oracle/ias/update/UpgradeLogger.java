/*
 * Stand-in for the upgrade assistant's logger: a java.util.logging.Logger that writes the
 * assistant's log file.
 */
package oracle.ias.update;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class UpgradeLogger extends Logger {

    public UpgradeLogger(String name, File logFile) {
        super(name, null);
        try {
            logFile.getAbsoluteFile().getParentFile().mkdirs();
            FileHandler handler = new FileHandler(logFile.getAbsolutePath(), true);
            handler.setFormatter(new SimpleFormatter());
            addHandler(handler);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
