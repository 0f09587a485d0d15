/*
 * JAXB binding for a single param element, read only through its getters.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * param: a named parameter of a plugin.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Param {

    /**
     * Both values come from XML attributes of the same names, not from child elements.
     */
    @XmlAttribute
    private String paramName;
    @XmlAttribute
    private String paramValue;

    public String getParamName() {
        return paramName;
    }

    public String getParamValue() {
        return paramValue;
    }
}
