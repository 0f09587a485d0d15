/*
 * Checks the localized message lookups of the oracle.iam.ida and oracle.iam.policyengine LRB
 * bundle families. For the whole class the JVM default locale is set to French, and afterwards
 * both that locale and the context locale are restored. Messages are fetched by key with the
 * parameters a and b filled into their {0} and {1} placeholders. Lookups by a given locale, by the
 * context locale and by the server locale are compared, as is the behaviour on an unknown key.
 */
package oracle.iam.ida.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LRBTest {

    private static final String[] PARAMS = {"a", "b"};
    private static Locale serverLocale;

    @BeforeAll
    static void frenchServer() {
        // The default locale is JVM-wide, so it is saved here and restoreServer puts it back once
        // all tests have run.
        serverLocale = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
    }

    @AfterAll
    static void restoreServer() {
        Locale.setDefault(serverLocale);
        // The context locale set in the first test would otherwise stay behind for later test
        // classes.
        ContextManager.removeValue(ContextManager.LOCALE);
    }

    @Test
    void messagesByContextLocaleGivenLocaleAndServerLocale() {
        assertEquals("Value a for b", LRB.getLocalizedStringByLocale(Locale.FRENCH, "TEST-0001", PARAMS));
        assertEquals("Value a for b", LRB_fr.getLocalizedStringByServerLocale("TEST-0001", PARAMS));
        ContextManager.setValue(ContextManager.LOCALE, Locale.FRENCH);
        assertEquals("Value a for b", LRB.getLocalizedStringByContextLocale("TEST-0001", PARAMS));
    }

    @Test
    void missingKeyComesBackAsTheKeyExceptFromTheServerLocale() {
        // An unknown key comes back unchanged from the locale and context lookups. The
        // server-locale lookup instead lets ResourceBundle's MissingResourceException through, in
        // both families.
        assertEquals("IAM-0000000", LRB.getLocalizedStringByLocale(Locale.FRENCH, "IAM-0000000", PARAMS));
        assertEquals("IAM-0000000", oracle.iam.policyengine.resources.LRB.getLocalizedStringByContextLocale("IAM-0000000", PARAMS));
        assertThrows(MissingResourceException.class, () -> LRB.getLocalizedStringByServerLocale("IAM-0000000", PARAMS));
        assertThrows(MissingResourceException.class,
                () -> oracle.iam.policyengine.resources.LRB_ko.getLocalizedStringByServerLocale("IAM-0000000", PARAMS));
    }

    @Test
    void everyShippedLocaleFindsItsOwnClass() {
        for (String suffix : new String[] {"ar", "cs", "da", "de", "el", "es", "fi", "fr", "fr_CA", "hu", "it", "iw", "ja", "ko"}) {
            String[] parts = suffix.split("_");
            Locale locale = parts.length == 1 ? new Locale(parts[0]) : new Locale(parts[0], parts[1]);
            for (String base : new String[] {"oracle.iam.ida.resources.LRB", "oracle.iam.policyengine.resources.LRB"}) {
                // For each suffix, ResourceBundle.getBundle must resolve to the class named
                // base_suffix, so every listed locale needs its own class in both packages. fr_CA
                // needs the two-argument Locale.
                assertEquals(base + "_" + suffix, ResourceBundle.getBundle(base, locale).getClass().getName());
            }
        }
        // The raw bundle string keeps its placeholders, and only the lookup methods fill them in.
        assertEquals("Value {0} for {1}", ResourceBundle.getBundle("oracle.iam.ida.resources.LRB", Locale.FRENCH).getString("TEST-0001"));
    }
}
