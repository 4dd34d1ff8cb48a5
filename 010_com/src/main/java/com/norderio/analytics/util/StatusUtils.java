package com.norderio.analytics.util;

import com.norderio.analytics.data.StatusValue;

import javax.baja.status.BIStatus;
import javax.baja.status.BIStatusValue;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

/**
 * Utility class for handling status and status values.
 */
public class StatusUtils
{
    /**
     * Returns the bits of the status of the given object. If the object has
     * no status, returns the {@link BStatus#ok OK} bits, which is 0.
     */
    public static int getBits(Object sts)
    {
        // A null argument yields the null status, so its bits carry the NULL flag rather than
        // being 0.
        BStatus s = getStatus(sts);
        return s.getBits();
    }

    /**
     * Returns the boolean value of the given object, depending on its run-time
     * type. If the run-time type is not supported, the result is defined by
     * extracting a string representation, with the following conditions:
     * <li>
     *  <ul>equal to "1" returns true</ul>
     *  <ul>equal to "true", "on", "active":ignore-case returns true</ul>
     * </li>
     * All other values return false.
     * @param v the object
     */
    public static boolean getBoolean(Object v)
    {
        // A StatusValue is unwrapped first so its inner value drives the checks below; its status
        // flags play no part in the result.
        if (v instanceof StatusValue)
            v = ((StatusValue)v).getValue();

        if (v instanceof BIBoolean)
            return ((BIBoolean)v).getBoolean();
        if (v instanceof Boolean)
            return (Boolean)v;
        // Any non-zero numeric reads as true, so 0.5 and -1 are both true.
        if (v instanceof BINumeric)
            return !Utils.isEqualTo(((BINumeric)v).getNumeric(), 0);
        // intValue() truncates, so a Double of 0.5 reads as false here even though the BINumeric
        // branch above would call 0.5 true.
        if (v instanceof Number)
            return ((Number)v).intValue() != 0;
        // An enum is true for any ordinal other than 0.
        if (v instanceof BIEnum)
            return ((BIEnum)v).getEnum().getOrdinal() != 0;
        String str;
        if (v instanceof BObject)
            str = ((BObject)v).toString(null);
        else str = v.toString();
        if (str.length() > 0)
        {
            // The cases fall through on purpose: a string that fails one comparison drops into the
            // later ones and finally into default, which returns false.
            switch (str.charAt(0))
            {
                case '1':
                    {
                        if (str.equals("1"))
                            return true;
                    }
                    case 't':
                    case 'T':
                    {
                        if (str.equalsIgnoreCase("true"))
                            return true;
                    }
                    case 'o':
                    case 'O':
                    {
                        if (str.equalsIgnoreCase("on"))
                            return true;
                    }
                    case 'A':
                    case 'a':
                    {
                        if (str.equalsIgnoreCase("active"))
                            return true;
                    }
                    default:
                        return false;
            }
        }
        return false;
    }

    /**
     * Returns the BEnum of the given object if it is a {@link BIEnum}. If the object
     * is not a BIEnum, a {@link BDynamicEnum} object is created. For non-numeric
     * objects, the numeric value is extracted using {@link #getNumeric}.
     * @param v the object
     */
    public static BEnum getEnum(Object v)
    {
        if (v instanceof BIEnum)
            return ((BIEnum)v).getEnum();
        // The numeric value is truncated toward zero, so 2.9 becomes ordinal 2; a NaN from an
        // unparsable string becomes ordinal 0.
        return BDynamicEnum.make((int)getNumeric(v));
    }

    /**
     * Returns the numeric value of the given object, depending on its run-time
     * type. If the run-time type is not supported, then a double value is parsed
     * from a string representation. If the string is not parsable as a double
     * value, Double.NaN is returned.
     * @param val object to return as a double value
     */
    public static double getNumeric(Object val)
    {
        // Only the wrapped value is used; the status flags of a StatusValue are ignored.
        if (val instanceof StatusValue)
            val = ((StatusValue)val).getValue();

        if (val instanceof BINumeric)
            return ((BINumeric)val).getNumeric();
        if (val instanceof BIBoolean)
            return ((BIBoolean)val).getBoolean() ? 1 : 0;
        if (val instanceof BIEnum)
            return ((BIEnum)val).getEnum().getOrdinal();
        // Relative and absolute times become milliseconds, which for BAbsTime is the epoch
        // millisecond count.
        if (val instanceof BRelTime)
            return ((BRelTime)val).getMillis();
        if (val instanceof BAbsTime)
            return ((BAbsTime)val).getMillis();
        if (val instanceof Number)
            return ((Number)val).doubleValue();
        try
        {
            // Parse failures and the NullPointerException from a null argument are both caught, so
            // either yields NaN instead of throwing.
            if (val instanceof BObject)
                return Double.parseDouble(((BObject)val).toString(null));
            else return Double.parseDouble(val.toString());
        }
        catch (Exception e) { return Double.NaN; }
    }

    /**
     * Returns a string for the given object.
     * @param val object to return as a string value
     */
    public static String getString(Object val)
    {
        if (val instanceof BStatusString)
            return ((BStatusString)val).getValue();
        if (val instanceof BString)
            return ((BString)val).getString();
        if (val instanceof BObject)
            return ((BObject)val).toString(null);
        // A null argument throws a NullPointerException here.
        return val.toString();
    }

    /**
     * Returns the status of the object. A null object yields the null status;
     * otherwise checks for BStatus, then BIStatus, then StatusValue, and
     * falls back to status Ok.
     */
    public static BStatus getStatus(Object o)
    {
        // Null is mapped to the null status so callers always get a non-null BStatus.
        if (o == null)
            return BStatus.nullStatus;
        if (o instanceof BStatus)
            return (BStatus)o;
        if (o instanceof BIStatus)
            return ((BIStatus)o).getStatus();
        // The raw flags are wrapped with BStatus.make, so the bit layout of getStatusFlags must
        // match BStatus bits.
        if (o instanceof StatusValue)
            return BStatus.make(((StatusValue)o).getStatusFlags());
        return BStatus.ok;
    }

    /**
     * Returns a BIStatusValue instance for the given object if it is a status value,
     * otherwise, it attempts to return an equivalent BStatusValue object. If a value
     * cannot be extracted from the given object, returns a {@link BStatusString}
     * representation of the object.
     */
    public static BStatusValue getStatusValue(Object o)
    {
        Object val = o;
        if (o instanceof StatusValue)
            val = ((StatusValue)o).getValue();
        // A value that already carries a status is returned with its own status; a StatusValue
        // wrapper's flags are not applied to it.
        if (val instanceof BIStatusValue)
            return ((BIStatusValue)val).getStatusValue();

        // The status is taken from the original object, not the unwrapped value, so a
        // StatusValue's flags carry over to the result.
        BStatus status = getStatus(o);
        // BAbsTime is not listed here, so an absolute time falls through to the string branches
        // rather than becoming numeric.
        if ((val instanceof BINumeric) ||
            (val instanceof BRelTime) ||
            (val instanceof Number))
        {
            return new BStatusNumeric(getNumeric(val), status);
        }
        if ((val instanceof BIBoolean) ||
            (val instanceof Boolean))
        {
            return new BStatusBoolean(getBoolean(val), status);
        }
        if (val instanceof BIEnum)
        {
            return new BStatusEnum(getEnum(val), status);
        }
        try
        {
            // Encoding failures are swallowed so the object can still fall back to its display
            // string below.
            if (val instanceof BSimple)
                return new BStatusString(((BSimple)val).encodeToString(), status);
        }
        catch (Exception e) {}
        if (val instanceof BObject)
        {
            return new BStatusString(((BObject)val).toString(null), status);
        }
        // A null argument throws a NullPointerException here.
        return new BStatusString(val.toString(), status);
    }

    /**
     * Returns the value portion of the given object. If the
     * object is a status value, returns the value component of
     * this object.
     */
    public static BValue getValue(Object o)
    {
        if (o instanceof BIStatusValue)
            return ((BIStatusValue)o).getStatusValue().getValueValue();
        // The cast throws ClassCastException if the wrapped value is not a BValue, as does the
        // final cast for other objects.
        if (o instanceof StatusValue)
            return (BValue)((StatusValue)o).getValue();
        return (BValue)o;
    }

    public static boolean isAlarm(int bits) { return (bits & ALARM) != 0; }

    /**
     * Only an all-zero mask counts as ok; an overridden or alarm bit alone makes this false.
     */
    public static boolean isOk(int bits) { return bits==0;  }

    public static boolean isDisabled(int bits) { return (bits & DISABLED) != 0; }

    public static boolean isDown(int bits) { return (bits & DOWN) != 0; }

    public static boolean isFault(int bits) { return (bits & FAULT) != 0; }

    public static boolean isNull(int bits) { return (bits & NULL) != 0; }

    public static boolean isOverridden(int bits) { return (bits & OVERRIDDEN) != 0; }

    public static boolean isStale(int bits) { return (bits & STALE) != 0; }

    public static boolean isUnackedAlarm(int bits) { return (bits & UNACKED_ALARM) != 0; }

    public static boolean isValid(int bits)
    {
        // Alarm, overridden and unacked alarm bits do not make a value invalid.
        return (bits & DISABLED) == 0 &&
               (bits & FAULT) == 0 &&
               (bits & DOWN) == 0 &&
               (bits & STALE) == 0 &&
               (bits & NULL) == 0;
    }

    /**
     * Or's the bits of the status of the given objects and
     * attempts to return a suitable { @link BStatus } equivalent
     * The given objects can be {@link BIStatus}, {@link StatusValue},
     * or {@link BStatus} instances as well as OK, all other objects
     * are considered OK.
     * @return Returns the union status of the specified status or status value objects.
     */
    public static BStatus orStatus(Object status1, Object status2)
    {
        BStatus s1 = getStatus(status1), s2 = getStatus(status2);
        int b1 = s1.getBits(), b2 = s2.getBits();
        // Returning an existing instance when the union adds no bits avoids building a new BStatus
        // and keeps any facets it carries.
        if (b1 == b2) return s1; // since both equal
        // Example: 0x02 | 0x10 gives 0x12, fault and stale, neither input alone, so a new status
        // is made.
        int or = b1 | b2;
        if (or == b1) return s1;
        if (or == b2) return s2;
        return BStatus.make(or);
    }

    /**
     * These masks are used directly against BStatus bits by getBits and isValid, so they must
     * match the BStatus bit layout.
     */
    public static final int DISABLED       = 0x01;
    public static final int FAULT          = 0x02;
    public static final int DOWN           = 0x04;
    public static final int ALARM          = 0x08;
    public static final int STALE          = 0x10;
    public static final int OVERRIDDEN     = 0x20;
    public static final int NULL           = 0x40;
    public static final int UNACKED_ALARM  = 0x80;

    /**
     * Only one name is returned, chosen in this priority order; for example 0x12 (fault and stale)
     * yields "fault".
     */
    public static String toString(int sts)
    {
        if (isDisabled(sts))
            return "disabled";
        if (isFault(sts))
            return "fault";
        if (isDown(sts))
            return "down";
        if (isAlarm(sts))
            return "alarm";
        if (isStale(sts))
            return "stale";
        if (isOverridden(sts))
            return "overridden";
        if (isNull(sts))
            return "null";
        if (isUnackedAlarm(sts))
            return "unackedAlarm";
        return "ok";
    }

    public static String toString(Object sts)
    {
        return toString(getBits(sts));
    }

    public static String toString(StatusValue val, Context cx)
    {
        StringBuilder buf = new StringBuilder();
        // The value is rendered first; the status name is appended only when some flag is set,
        // e.g. "72.0 {stale}".
        buf.append(getValue(val).toString(cx));
        if (val.getStatusFlags() != 0)
            buf.append(" {" + toString(val.getStatusFlags()) + "}");
        return buf.toString();
    }

    /**
     * Shared constants with null status and a zero or empty value, for callers needing a
     * placeholder per value type.
     */
    public static final BStatusBoolean NULL_BOOLEAN = new BStatusBoolean(false, BStatus.nullStatus);
    public static final BStatusEnum    NULL_ENUM = new BStatusEnum(BDynamicEnum.make(0), BStatus.nullStatus);
    public static final BStatusNumeric NULL_NUMERIC = new BStatusNumeric(0, BStatus.nullStatus);
    public static final BStatusString  NULL_STRING = new BStatusString("", BStatus.nullStatus);
}
