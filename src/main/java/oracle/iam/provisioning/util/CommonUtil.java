package oracle.iam.provisioning.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Date helpers of the provisioning handlers.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * The date under the key in the map that the orchestration parameter mapName holds; null when
     * there is no such map or date.
     */
    public static Date getDateParamFromOrchParameters(Map<String, ?> orchParameters, String mapName, String key) {
        Map<?, ?> map = (Map<?, ?>) orchParameters.get(mapName);
        return map == null ? null : (Date) map.get(key);
    }

    /**
     * The day a grant is valid from: the sunrise date's day, today without one.
     */
    public static Date getValidSunriseDate(Date sunriseDate) {
        return getDateWithoutTime(sunriseDate == null ? new Date() : sunriseDate);
    }

    /**
     * The day a grant is valid to: the sunset date's day, none (null) without one.
     */
    public static Date getValidSunsetDate(Date sunsetDate) {
        return sunsetDate == null ? null : getDateWithoutTime(sunsetDate);
    }

    /**
     * The date at midnight, at the start of its day.
     */
    public static Date getDateWithoutTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
