/*
 * Reads the scheduler's three settings from a DOM element once, when constructed, and keeps them
 * unchanged.
 */
package oracle.iam.platform.config;

import org.w3c.dom.Element;

/**
 * The scheduler's settings: the attributes of the configuration's schedulerConfig element.
 */
public class SchedulerConfig {

    private final boolean clustered;
    private final boolean startOnDeploy;
    private final String quartzTablePrefix;

    public SchedulerConfig(Element element) {
        // Boolean.parseBoolean gives true only for the text true, in any case, so any other value
        // of either flag reads as false.
        clustered = Boolean.parseBoolean(element.getAttribute("clustered"));
        startOnDeploy = Boolean.parseBoolean(element.getAttribute("startOnDeploy"));
        quartzTablePrefix = element.getAttribute("quartzTablePrefix");
    }

    public boolean isClustered() {
        return clustered;
    }

    public boolean isStartOnDeploy() {
        return startOnDeploy;
    }

    public String getQuartzTablePrefix() {
        return quartzTablePrefix;
    }
}
