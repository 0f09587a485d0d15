package oracle.iam.conf.vo;

/**
 * A system property: a pty row.
 */
public class SystemProperty {

    private final String ptyValue;

    public SystemProperty(String ptyValue) {
        this.ptyValue = ptyValue;
    }

    public String getPtyValue() {
        return ptyValue;
    }
}
