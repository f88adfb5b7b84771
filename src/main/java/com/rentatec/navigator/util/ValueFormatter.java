package com.rentatec.navigator.util;

import android.content.Context;

import com.rentatec.navigator.R;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_Speed;

import java.util.Formatter;

/**
 * Formats values like coordinates, distances and speeds.
 */
public class ValueFormatter {

    /**
     * Returned as-is for a latitude or longitude of exactly 0, with no hemisphere lookup or
     * seconds formatting.
     */
    private static final String TUDE_ZERO = "00°00'00\" O";

    private static final int METER_TO_KILOMETER = 1000;

    private static final int METER_TO_TEN_KILOMETERS = 10000;

    private static final int DISTANCE_HUNDRED = 100;

    private static final int DISTANCE_TO_SHOW_YARD = 2640;

    private static final int FEET_TO_MILE = 1760 * 3;

    private static final int FEET_TO_YARD = 3;

    private static final int FEET_TO_TEN_MILE = 10 * FEET_TO_MILE;

    private Context mContext;

    private static ValueFormatter sInstance;

    private StringBuilder mFormaterBuf;

    private Formatter mFormatter;

    /**
     * The first caller's context fixes the singleton. Later calls return the same instance
     * whatever context they pass.
     */
    public static synchronized ValueFormatter getInstance(Context applicationContext) {
        if (sInstance == null) {
            sInstance = new ValueFormatter(applicationContext);
        }
        return sInstance;
    }

    private ValueFormatter(Context applicationContext) {
        // Keeps only the application context, so an Activity passed in is not held for the life of
        // the singleton.
        mContext = applicationContext.getApplicationContext();
    }

    public float coordinateDMSToDecimalDegrees(String degrees,
                                               String minutes,
                                               String seconds) {
        // Each part must contain its symbol, or substring throws on index -1. Example: "48°", "30'",
        // "36\"" gives 48 + 0.5 + 0.01 = 48.51.
        final int degreesIndex = degrees.indexOf('°');
        final float result = new Float(degrees.substring(0, degreesIndex))
                + new Float(minutes.substring(0, minutes.indexOf('\''))) / 60
                + new Float(seconds.substring(0, seconds.indexOf('"'))) / 3600;

        return result;
    }

    public String coordinateDecimalDegreesToDecimalMinutes(float coordinate, String hemisphereName) {
        // The sign is dropped because the hemisphere name carries it. Minutes are appended as a
        // raw float, so 48.25 gives "48° 15.0' N".
        coordinate = Math.abs(coordinate);

        final StringBuilder result = new StringBuilder();
        final int degree = (int) coordinate;
        result.append(degree);
        result.append('°');
        result.append(' ');

        coordinate = (coordinate - degree) * 60;
        result.append(coordinate);
        result.append('\'');
        result.append(' ');
        result.append(hemisphereName);

        return result.toString();
    }

    /**
     * Formats a latitude in degrees, minutes and seconds.
     *
     * @param latitude Latitude in decimal degrees to be formated.
     * @param longText Format seconds using two decimal places?
     * @return formatted latitude
     */
    public String formatLatitude(float latitude, boolean longText) {
        // Only an exact 0 takes this path. A tiny nonzero value still gets a hemisphere.
        if (latitude == 0) {
            return TUDE_ZERO;
        }

        final String hemisphereName = latitude > 0
                ? mContext.getString(R.string.TXT_DRC_NORTH)
                : mContext.getString(R.string.TXT_DRC_SOUTH);

        return formatCoordinate(latitude, hemisphereName, longText);
    }

    /**
     * Formats a longitude in degrees, minutes and seconds.
     *
     * @param longitude Longitude in decimal degrees to be formated.
     * @param longText Format seconds using two decimal places?
     * @return formatted longitude
     */
    public String formatLongitude(float longitude, boolean longText) {
        if (longitude == 0) {
            return TUDE_ZERO;
        }

        final String hemisphereName = longitude > 0
                ? mContext.getString(R.string.TXT_DRC_EAST)
                : mContext.getString(R.string.TXT_DRC_WEST);

        return formatCoordinate(longitude, hemisphereName, longText);
    }

    /**
     * The sign is dropped and the hemisphere name carries it. Example: 48.51 gives 48°, then
     * 0.51*60 = 30.6 so 30', then 0.6*60 = 36.0, shown as 36". The value is rounded once, to the
     * shown fraction of a second, so 59.997" carries into the minutes (and 59' into the degrees).
     */
    private String formatCoordinate(float coordinate, String hemisphereName, boolean longText) {
        final int secondParts = longText ? 100 : 1;
        final long units = Math.round(Math.abs(coordinate) * 3600.0 * secondParts);

        final StringBuilder result = new StringBuilder();

        final long degrees = units / (3600 * secondParts);
        result.append(degrees);
        result.append('°');

        final long minutes = units / (60 * secondParts) % 60;
        result.append(minutes);
        result.append('\'');

        final double seconds = (double) (units % (60 * secondParts)) / secondParts;
        if (longText) {
            result.append(stringFormat("%05.2f\"", seconds));
        } else {
            result.append(stringFormat("%2.0f\"", seconds));
        }

        result.append(' ');
        result.append(hemisphereName);

        return result.toString();
    }

    public String extractCoordinateDegrees(float coordinate) {
        coordinate = Math.abs(coordinate);
        StringBuilder degrees = new StringBuilder();
        degrees.append((int) coordinate).append('°');
        return degrees.toString();
    }

    public String extractCoordinateMinutes(float coordinate) {
        coordinate = Math.abs(coordinate);
        StringBuilder minutes = new StringBuilder();
        coordinate = (coordinate - (int) coordinate) * 60;
        minutes.append((int) coordinate).append('\'');
        return minutes.toString();
    }

    public String extractCoordinateSeconds(float coordinate) {
        coordinate = Math.abs(coordinate);
        StringBuilder seconds = new StringBuilder();
        coordinate = (coordinate - (int) coordinate) * 60;
        coordinate = (coordinate - (int) coordinate) * 60;
        // %2.0f pads single digits to width 2. The leading space is stripped below, so 5 seconds
        // reads "5\"".
        seconds.append(stringFormat("%2.0f", coordinate)).append('"');
        if (seconds.charAt(0) == ' ')
            seconds.deleteCharAt(0);
        return seconds.toString();
    }

    /**
     * One formatter and buffer are reused across calls. The buffer is cleared first so the result
     * holds only this call's output.
     */
    private String stringFormat(String format, Object... args) {
        if (mFormaterBuf == null) {
            mFormaterBuf = new StringBuilder();
            mFormatter = new Formatter(mFormaterBuf);
        }
        mFormaterBuf.setLength(0);
        return mFormatter.format(format, args).toString();
    }

    /**
     * Formats a speed to the measurement unit used.
     *
     * @param speed The speed to be formatted.
     * @return The formatted speed with value and units.
     */
    public String formatSpeed(NK_Speed speed) {
        if (speed == null || speed.getUnit() == NK_MeasurementUnit.UNIT_INVALID) {
            return "";
        } else {
            return formatSpeed(speed.getUnit(), speed.getValue());
        }
    }

    /**
     * Formats a speed to the measurement unit used.
     *
     * @param unit The unit in which the value is measured.
     * @param value The speed value to be formatted.
     * @return The formatted speed with value and units.
     */
    public String formatSpeed(NK_MeasurementUnit unit, int value) {
        // Foot and yard units mean imperial, shown as mph. Meters mean km/h. Any other unit yields
        // an empty string.
        if (unit == NK_MeasurementUnit.UNIT_FOOT || unit == NK_MeasurementUnit.UNIT_YARD) {
            return value + " " + mContext.getString(R.string.TXT_MPH);
        } else if (unit == NK_MeasurementUnit.UNIT_METER) {
            return value + " " + mContext.getString(R.string.TXT_KMH);
        }

        return "";
    }

    /**
     * Formats the specified distance as string.
     *
     * @param distance The value to be formatted.
     *
     * @return Returns the distance as String.
     */
    public String formatDistance(NK_Distance distance) {
        if (distance == null) {
            return "";
        }

        return formatDistance(distance.getUnit(), distance.getValue());
    }

    public String formatDistance(NK_MeasurementUnit unit, float value) {
        String result;

        if (unit == NK_MeasurementUnit.UNIT_INVALID) {
            result = "";
        } else if (unit == NK_MeasurementUnit.UNIT_METER) {
            // Below 100 m the value is rounded to tens, e.g. 87 gives "90 m". Above that it is
            // rounded to hundreds.
            if (value < DISTANCE_HUNDRED) {
                result = roundToTens(value) + " " + mContext.getString(R.string.TXT_M);
            } else {
                final int intValue = roundToHundreds(value);

                // The check runs on the rounded value, so 9960 rounds to 10000 and shows "10 km"
                // with integer division.
                if (intValue >= METER_TO_TEN_KILOMETERS) {
                    result = (intValue / METER_TO_KILOMETER)
                            + " " + mContext.getString(R.string.TXT_KM);
                } else if (intValue < METER_TO_KILOMETER) {
                    result = intValue + " " + mContext.getString(R.string.TXT_M);
                } else {
                    // 1000 to 9999 m show one decimal, e.g. 1234 rounds to 1200 and shows "1.2
                    // km".
                    final float kmValue = intValue / (float) METER_TO_KILOMETER;
                    result = stringFormat("%.1f %s", kmValue, mContext.getString(R.string.TXT_KM));
                }
            }
        } else { // Miles/feet
            // Yards are converted to feet, so all later thresholds are in feet. A mile is 5280 ft
            // and ten miles are 52800 ft.
            float feetValue = value * (unit == NK_MeasurementUnit.UNIT_YARD ? FEET_TO_YARD : 1);

            if (feetValue >= FEET_TO_TEN_MILE) {
                result = Math.round(feetValue / FEET_TO_MILE)
                        + " " + mContext.getString(R.string.TXT_MI);
            } else if (feetValue < DISTANCE_HUNDRED * FEET_TO_YARD) {
                result = roundToTens(feetValue / FEET_TO_YARD)
                        + " " + mContext.getString(R.string.TXT_YD);
            } else if (feetValue < DISTANCE_TO_SHOW_YARD) {
                result = roundToHundreds(feetValue / FEET_TO_YARD)
                        + " " + mContext.getString(R.string.TXT_YD);
            } else {
                // From half a mile up to ten miles, one decimal is shown, e.g. 7920 ft gives "1.5
                // mi".
                result = stringFormat("%.1f %s",
                        feetValue / FEET_TO_MILE,
                        mContext.getString(R.string.TXT_MI));
            }
        }

        return result;
    }

    private static int roundToHundreds(float value) {
        return Math.round(value / DISTANCE_HUNDRED) * DISTANCE_HUNDRED;
    }

    private static int roundToTens(float value) {
        return Math.round(value / 10) * 10;
    }
}
