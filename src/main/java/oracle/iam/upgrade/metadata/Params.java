/*
 * JAXB binding for params, holding the param elements in file order.
 */
package oracle.iam.upgrade.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * params: a plugin's own parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Params {

    private List<Param> param;

    public List<Param> getParam() {
        // Created lazily, so a params block with no param children yields an empty list, not null.
        if (param == null) {
            param = new ArrayList<Param>();
        }
        return param;
    }
}
