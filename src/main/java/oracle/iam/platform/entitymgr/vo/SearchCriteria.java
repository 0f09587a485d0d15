package oracle.iam.platform.entitymgr.vo;

/**
 * A condition of an entity search: an attribute, a value and the operator between them.
 */
public class SearchCriteria {

    public enum Operator {
        EQUAL
    }

    private final Object firstArgument;
    private final Object secondArgument;
    private final Operator operator;

    public SearchCriteria(Object firstArgument, Object secondArgument, Operator operator) {
        this.firstArgument = firstArgument;
        this.secondArgument = secondArgument;
        this.operator = operator;
    }

    public Object getFirstArgument() {
        return firstArgument;
    }

    public Object getSecondArgument() {
        return secondArgument;
    }

    public Operator getOperator() {
        return operator;
    }
}
