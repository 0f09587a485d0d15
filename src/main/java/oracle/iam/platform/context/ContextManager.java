package oracle.iam.platform.context;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The contexts of the running thread: a stack of named contexts, each with its own values. A base
 * context is always there, so values can be set before any context is pushed.
 */
public final class ContextManager {

    /** The value that holds the locale of a context. */
    public static final String LOCALE = "locale";

    public enum ContextTypes {
        POLICY
    }

    private static final class Context {
        final Map<String, Object> values = new HashMap<String, Object>();
    }

    private static final ThreadLocal<Deque<Context>> CONTEXTS = ThreadLocal.withInitial(() -> {
        Deque<Context> contexts = new ArrayDeque<Context>();
        contexts.push(new Context());
        return contexts;
    });

    private ContextManager() {
    }

    /**
     * Opens a new innermost context; values set from now on stay in it until it is popped.
     */
    public static void pushContext(String contextId, ContextTypes type, String description) {
        CONTEXTS.get().push(new Context());
    }

    /**
     * Removes the innermost pushed context; the base context stays.
     */
    public static void popContext() {
        Deque<Context> contexts = CONTEXTS.get();
        if (contexts.size() > 1) {
            contexts.pop();
        }
    }

    public static void setValue(String key, Object value) {
        CONTEXTS.get().peek().values.put(key, value);
    }

    /**
     * The value from the innermost context that holds it, or null.
     */
    public static Object getValue(String key) {
        Iterator<Context> contexts = CONTEXTS.get().iterator();
        while (contexts.hasNext()) {
            Context context = contexts.next();
            if (context.values.containsKey(key)) {
                return context.values.get(key);
            }
        }
        return null;
    }

    public static void removeValue(String key) {
        CONTEXTS.get().peek().values.remove(key);
    }

    /**
     * The locale of the current context, else the server's default locale.
     */
    public static Locale getResolvedLocale() {
        Object locale = getValue(LOCALE);
        return locale instanceof Locale ? (Locale) locale : Locale.getDefault();
    }
}
