/*
 * Does arithmetic and comparisons on the navigation kernel's time, distance and speed values, and
 * maps a unit setting to a kernel measurement unit. Speeds in UNIT_FOOT or UNIT_YARD are handled
 * as miles per hour and all others as km/h; mixed-unit speed operations convert both sides to km/h
 * first.
 */
package com.rentatec.navigator.util;

import android.content.Context;
import android.content.res.Configuration;

import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_Time;

public class DistanceHelper {

    private DistanceHelper(Context context) {

    }

    public static final int UNIT_AUTOMATIC    = 0;
    public static final int UNIT_KMH         = 1;
    public static final int UNIT_MPH         = 2;

    private final static float MILES_TO_KM_RATIO = 1.609344f;

    /**
     * Adds field by field and carries overflow upward: 1:50:40 plus 0:20:30 gives 70 seconds, so
     * 71 minutes and 10 seconds, then 2:11:10. Hours are not wrapped at 24, the fourth field is
     * always 0, and a null argument yields null.
     */
    public static NK_Time addTime(NK_Time t1, NK_Time t2) {
        if (t1 != null && t2 != null) {
            int hour   = t1.getHour()      + t2.getHour();
            int minute = t1.getMinute()     + t2.getMinute();
            int second = t1.getSecond()     + t2.getSecond();

            if (second > 59) {
                minute += second / 60;
                second %= 60;
            }

            if (minute > 59) {
                hour += minute / 60;
                minute %= 60;
            }

            return new NK_Time(hour, minute, second, 0);
        } else {
            return null;
        }
    }

    /**
     * No conversion is tried, so differing or invalid units yield null, as does a null argument; 5
     * plus 3 in the same unit gives 8.
     */
    public static NK_Distance addDistance(NK_Distance d1, NK_Distance d2) {
        if (d1 == null || d2 == null) {
            return null;
        }

        if (d1.getUnit() == NK_MeasurementUnit.UNIT_INVALID ||
            d2.getUnit() == NK_MeasurementUnit.UNIT_INVALID) {
            return null;
        }

        if (d1.getUnit() == d2.getUnit()) {
            return new NK_Distance(d1.getValue() + d2.getValue(), d1.getUnit());
        } else {
            return null;
        }
    }

    /**
     * Both arguments must be non-null. Same-family units add directly and keep s1's unit;
     * otherwise 10 in FOOT plus 20 in METER becomes 16 plus 20, returned as 36 in UNIT_METER.
     */
    public static NK_Speed addSpeed(NK_Speed s1, NK_Speed s2) {
        if (isSameSpeedUnit(s1, s2)) {
            return new NK_Speed(s1.getValue() + s2.getValue(), s1.getUnit());
        } else {
            return new NK_Speed(getSpeedInKmh(s1) + getSpeedInKmh(s2), NK_MeasurementUnit.UNIT_METER);
        }
    }

    /**
     * Returns a negative, zero or positive difference like a comparator: 60 in FOOT against 100 in
     * METER becomes 96 against 100, giving -4.
     */
    public static int compareSpeed(NK_Speed s1, NK_Speed s2) {
        if (isSameSpeedUnit(s1, s2)) {
            return s1.getValue() - s2.getValue();
        } else {
            return getSpeedInKmh(s1) - getSpeedInKmh(s2);
        }
    }

    /**
     * FOOT and YARD form one family; UNIT_INVALID or any unlisted unit gives false and sends
     * callers to the conversion path.
     */
    private static boolean isSameSpeedUnit(NK_Speed s1, NK_Speed s2) {
        NK_MeasurementUnit unit1 = s1.getUnit();
        NK_MeasurementUnit unit2 = s2.getUnit();
        boolean speedUnitsAreTheSame = false;
        switch (unit1) {
        case UNIT_METER:
            speedUnitsAreTheSame = unit2 == NK_MeasurementUnit.UNIT_METER;
            break;
        case UNIT_FOOT:
        case UNIT_YARD:
            speedUnitsAreTheSame = unit2 == NK_MeasurementUnit.UNIT_FOOT || unit2 == NK_MeasurementUnit.UNIT_YARD;
            break;
        default:
            break;
        }
        return speedUnitsAreTheSame;
    }

    /**
     * Truncates after converting, so 1 mph yields 1; every other unit is returned unchanged.
     */
    private static int getSpeedInKmh(NK_Speed s) {
        switch (s.getUnit()) {
        case UNIT_FOOT:
        case UNIT_YARD:
            return (int) (s.getValue() * MILES_TO_KM_RATIO);
        default:
            return s.getValue();
        }
    }

    /**
     * Only the automatic case reads the context, choosing imperial units when the locale's country
     * is GB, US or CA and metric otherwise.
     */
    public static NK_MeasurementUnit getNkUnit(int unitIndex, Context context) {
        NK_MeasurementUnit retval = NK_MeasurementUnit.UNIT_INVALID;

        switch (unitIndex) {
        case UNIT_AUTOMATIC: {
            Configuration config = context.getResources().getConfiguration();
            String localeCountry = config.locale.getCountry();
            if (localeCountry != null
                    && (localeCountry.equals("GB") || localeCountry.equals("US") || localeCountry.equals("CA"))) {
                retval = NK_MeasurementUnit.UNIT_FOOT;
            } else {
                retval = NK_MeasurementUnit.UNIT_METER;
            }
            break;
        }

        case UNIT_KMH:
            retval = NK_MeasurementUnit.UNIT_METER;
            break;

        case UNIT_MPH:
            retval = NK_MeasurementUnit.UNIT_FOOT;
            break;

        default:
            retval = NK_MeasurementUnit.UNIT_METER;
            break;
        }

        return retval;
    }
}
