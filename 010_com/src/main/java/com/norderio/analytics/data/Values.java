/*
 * Converts between Baja objects, plain Java values and analytic values, with every member static.
 * The get methods coerce any input to a boolean, ordinal, number, string or status by testing its
 * type in a fixed order, and fall back to parsing its text. The bit tests decode the status bit
 * set returned by getStatusBits and named by toString(int). The make methods choose an analytic
 * value type from an object's type or from a data policy's facets, and stamp it with a status and
 * a timestamp.
 */
package com.norderio.analytics.data;

import com.norderio.analytics.naming.BAnalyticTrendFlagValue;
import com.norderio.analytics.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.baja.history.BEnumTrendRecord;
import javax.baja.history.BHistoryRecord;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.util.BTypeSpec;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticBoolean;
import javax.bajax.analytics.data.AnalyticEnum;
import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticValue;

public class Values implements AnalyticConstants
{
    
    // disabled, fault, down, stale and null status bits
    public static final int INVALID_FLAGS = 87;
    
    /**
     * Coerces in a fixed order. An analytic value is first reduced to its boolean form, and Baja
     * and Java booleans are read directly. Numbers are true when non-zero: Baja numerics are
     * tested through Utils.isEqualTo, and Java numbers are truncated to int first, so 0.5 gives
     * false. Enums are true when their ordinal is non-zero. Anything else is true only when its
     * text is in Utils.STATUS_LIST.
     */
    public static boolean getBoolean(Object input)
    {
        if(input instanceof AnalyticValue)
            input = ((AnalyticValue)input).toBoolean();
        
        if(input instanceof BIBoolean)
            return ((BIBoolean)input).getBoolean();
        
        if(input instanceof Boolean)
            return (boolean)input;
        
        if(input instanceof BINumeric)
            return !Utils.isEqualTo(((BINumeric)input).getNumeric(), 0);
        
        if(input instanceof Number)
            return ((Number)input).intValue() != 0;
        
        if(input instanceof BIEnum)
            return ((BIEnum)input).getEnum().getOrdinal() != 0;
        
        if(input instanceof Enum<?>)
            return ((Enum<?>)input).ordinal() != 0;
        
        String str;
        if(input instanceof BObject)
            str = ((BObject)input).toString(null);
        else
            str = input.toString();
        
        return Utils.STATUS_LIST.contains(str);
    }
    
    /**
     * Returns an ordinal for enums and enum trend records. Any other input goes through getNumeric
     * and is truncated toward zero by the int cast, so 2.9 gives 2, and a NaN result from
     * unparsable text gives 0 under Java's cast rules.
     */
    public static int getEnum(Object input)
    {
        if(input instanceof BIEnum)
            return ((BIEnum)input).getEnum().getOrdinal();
        
        if(input instanceof Enum<?>)
            return ((Enum<?>)input).ordinal();
        
        if(input instanceof BEnumTrendRecord)
            return ((BEnumTrendRecord)input).getValue().getOrdinal();
        
        // BACnet enum trend records are read reflectively through their getValue method
        if((input instanceof BObject) && BTypeSpec.make("bacnet", "BacnetEnumTrendRecord").equals(((BObject)input).getType().getTypeSpec()))
            for(Method m : input.getClass().getDeclaredMethods())
                if(m.getName() == "getValue")
                    try
                    {
                        // If the reflective call throws, the loop carries on and the method falls
                        // through to the numeric path below.
                        return ((BDynamicEnum)m.invoke(input, (Object[])null)).getOrdinal();
                    }
                    catch (IllegalAccessException | InvocationTargetException e) {}
        
        return (int)getNumeric(input);
    }
    
    /**
     * Tries types in order and returns at the first match: numerics, absolute and relative times
     * as milliseconds, Java numbers, booleans as 1 or 0, and enum ordinals. Analytic values are
     * not returned directly; they are swapped for their numeric form and then parsed from text
     * like everything else. Anything whose text is not a number gives NaN.
     */
    public static double getNumeric(Object val)
    {
        if(val instanceof BINumeric)
            return ((BINumeric)val).getNumeric();
        
        if(val instanceof BAbsTime)
            return ((BAbsTime)val).getMillis();
        
        if(val instanceof BRelTime)
            return ((BRelTime)val).getMillis();
        
        if(val instanceof Number)
            return ((Number)val).doubleValue();
        
        // The else binds to the inner if, so every BIBoolean returns here: 1 for true and 0 for
        // false.
        if(val instanceof BIBoolean)
            if(((BIBoolean)val).getBoolean())
                return 1;
        else
            return 0;
        
        if(val instanceof BIEnum)
            return ((BIEnum)val).getEnum().getOrdinal();
        
        if(val instanceof Enum<?>)
            return ((Enum<?>)val).ordinal();
        
        if(val instanceof AnalyticValue)
            val = ((AnalyticValue)val).toNumeric();
        
        // Any parse failure is swallowed here so the method returns NaN, including the
        // NullPointerException that null input raises.
        try
        {
            if(val instanceof BObject)
                return Double.parseDouble(((BObject)val).toString(null));
            else
                return Double.parseDouble(val.toString());
        }
        catch(Exception e)
        {
            
        }
        
        return Double.NaN;
    }
    
    /**
     * Maps the analytic value type code to a Baja simple. Code 0 gives a boolean, 1 a dynamic enum
     * built from the ordinal, 2 a double, and any other code the value's text.
     */
    public static BSimple getSimple(AnalyticValue val)
    {
        switch(val.getValueType())
        {
            case 0:
                return BBoolean.make(val.toBoolean());
            case 1:
                return BDynamicEnum.make(val.toEnum());
            case 2:
                return BDouble.make(val.toNumeric());
            default:
                return BString.make(val.toString());
        }
    }
    
    public static String getString(Object val)
    {
        return getString(val, null);
    }
    
    /**
     * A BString is unwrapped to its raw string instead of its context-formatted form. Other Baja
     * objects are formatted with the given context, which the one-argument overload passes as
     * null.
     */
    public static String getString(Object val, Context context)
    {
        if(val instanceof BString)
            return ((BString)val).getString();
        
        if(val instanceof BObject)
            return ((BObject)val).toString(context);
        
        return val.toString();
    }
    
    /**
     * Returns the input itself when it is a status, or the status carried by a status-bearing
     * object, or a status built from an analytic value's bits. Anything else, null included,
     * counts as ok.
     */
    public static BStatus getStatus(Object o)
    {
        if(o instanceof BStatus)
            return (BStatus)o;
        
        if(o instanceof BIStatus)
            return ((BIStatus) o).getStatus();
        
        if (o instanceof AnalyticValue)
            return BStatus.make(((AnalyticValue)o).getStatus());
        
        return BStatus.ok;
    }
    
    /**
     * Analytic values give their bit set directly, without building a BStatus. Other inputs go
     * through getStatus, so unknown types give the bits of ok.
     */
    public static int getStatusBits(Object sts)
    {
        if(sts instanceof AnalyticValue)
            return ((AnalyticValue)sts).getStatus();
        
        return getStatus(sts).getBits();
    }
    
    /**
     * Uses the same type codes as getSimple, so an enum keeps only its ordinal inside a dynamic
     * enum.
     */
    public static BStatusValue getStatusValue(AnalyticValue val)
    {
        BStatus status = getStatus(val);
        switch(val.getValueType())
        {
            case 0:
                return new BStatusBoolean(val.toBoolean(), status);
            case 1:
                return new BStatusEnum(BDynamicEnum.make(val.toEnum()), status);
            case 2:
                return new BStatusNumeric(val.toNumeric(), status);
            default:
                return new BStatusString(val.toString(), status);
        }
    }
    
    /**
     * The argument must be an AbstractAnalyticValue, because its trend flags are copied onto the
     * result; any other AnalyticValue fails the cast with a ClassCastException.
     */
    public static BAnalyticTrendFlagValue getAdvancedStatusValue(AnalyticValue val)
    {
        BStatusValue statusValue = getStatusValue(val);
        BAnalyticTrendFlagValue trendFlagValue = BAnalyticTrendFlagValue.getInstance(statusValue);
        trendFlagValue.setTrendFlags(((AbstractAnalyticValue)val).getTrendFlags());
        return trendFlagValue;
    }
    /**
     * Each bit test checks one status bit: disabled 1, fault 2, down 4, alarm 8, stale 0x10,
     * overridden 0x20, null 0x40 and unacked alarm 0x80.
     */
    public static boolean isAlarm(int bits) {return (bits & 8) != 0;}
    
    /**
     * Unlike getBoolean, numbers and enums are not counted as booleans here.
     */
    public static boolean isBoolean(Object val)
    {
        if(val instanceof BIBoolean)
            return true;
        
        if(val instanceof Boolean)
            return true;
        
        if(val instanceof AnalyticBoolean)
            return true;
        
        return false;
    }
    
    public static boolean isDisabled(int bits) {return (bits & 1) != 0;}
    
    public static boolean isDown(int bits) {return (bits & 4) != 0;}
    
    public static boolean isFault(int bits) {return (bits & 2) != 0;}

    /**
     * Accepts the forms that getEnum reads as ordinals, including the BACnet trend record matched
     * by type spec, plus analytic enums.
     */
    public static boolean isEnum(Object input)
    {
        if(input instanceof BIEnum)
            return true;
        
        if(input instanceof Enum<?>)
            return true;
        
        if(input instanceof BEnumTrendRecord)
            return true;
        
        if((input instanceof BObject) && BTypeSpec.make("bacnet", "BacnetEnumTrendRecord").equals(((BObject)input).getType().getTypeSpec()))
            return true;
        
        if(input instanceof AnalyticEnum)
            return true;
        
        return false;
    }
    
    /**
     * Times count as numeric because getNumeric turns them into milliseconds. Booleans and enums
     * are not numeric here, even though getNumeric converts them.
     */
    public static boolean isNumeric(Object val)
    {
        if(val instanceof BINumeric)
            return true;
        
        if(val instanceof BRelTime)
            return true;
        
        if(val instanceof BAbsTime)
            return true;
        
        if(val instanceof Number)
            return true;
        
        if(val instanceof AnalyticNumeric)
            return true;
        
        return false;
    }
    
    public static boolean isNull(int bits) {return (bits & 0x40) != 0;}
    /**
     * Ok means no bit is set at all, so an overridden-only status of 0x20 is not ok even though
     * isValid accepts it.
     */
    public static boolean isOk(int bits) {return bits == 0;}
    
    public static boolean isOverridden(int bits) {return (bits & 0x20) != 0;}
    
    public static boolean isStale(int bits) {return (bits & 0x10) != 0;}
    public static boolean isUnackedAlarm(int bits) {return (bits & 0x80) != 0;}
    
    /**
     * A status is valid unless a disabled, fault, down, stale or null bit is set; alarm,
     * overridden and unacked alarm do not count. For example, 0x28 (alarm and overridden) gives
     * 0x28 & 87 = 0 and is valid, while 0x14 (stale and down) is not.
     */
    public static boolean isValid(int bits)
    {
        if(bits == 0)
            return true;
        
        return (bits & INVALID_FLAGS) == 0;
    }
    /**
     * Uses a mask chosen by the caller instead of INVALID_FLAGS. A mask of 0 accepts every status.
     */
    public static boolean isValid(int bits, int invalidFlags)
    {
        if(invalidFlags == 0)
            return true;
        
        // all status bits set: only a fully ok status is valid
        if(invalidFlags == 255)
        {
            // This differs from plain masking when bits above 0xFF are set: 0x100 & 255 is 0, but
            // here 0x100 is rejected.
            if(bits == 0)
                return true;
            else
                return false;
        }
        
        return (bits & invalidFlags) == 0;
    }
    
    /**
     * Bounds are inclusive. With the high limit unspecified only the low limit is checked, and
     * with the low limit unspecified only the high limit is checked. A NaN row value fails every
     * comparison, so it is rejected wherever a limit is checked.
     */
    public static boolean isValidRange(double rowValue, boolean highLimitUnspecified, boolean lowLimitUnspecified, double highLimitValue, double lowLimitValue)
    {
        if(highLimitUnspecified || lowLimitUnspecified)
        {
            if(highLimitUnspecified)
                return rowValue >= lowLimitValue; 
            else if(lowLimitUnspecified)
                return rowValue <= highLimitValue;
            else
                return true;
        }
        else
            return rowValue <= highLimitValue && rowValue >= lowLimitValue;
    }
    
    /**
     * Accepts only when valueBits is exactly 1 and the value is finite, so NaN and infinities
     * fail. For example, (3.5, 1) is true and (3.5, 0) is false.
     */
    public static boolean isValidValue(double rowValue, int valueBits)
    {
        return valueBits == 1 ? Double.isFinite(rowValue): false;
    }
    
    /**
     * A missing context yields an empty ObjectValue; otherwise the context's data policy decides
     * the type.
     */
    public static AnalyticValue make(AnalyticContext arg)
    {
        if(arg == null)
            return makeString();
        
        return Values.make(arg.getDataPolicy());
    }
    
    /**
     * Picks the type from which facet keys are present, checked in order. trueText or falseText
     * give a boolean, range gives an enum, and units, precision, max or min give a numeric; with
     * none of them the result is an ObjectValue. Facets holding both range and units therefore
     * give an enum.
     */
    public static AnalyticValue make(AnalyticDataPolicy arg)
    {
        if(arg == null)
            return makeString();
        
        BFacets f = arg.getFacets();
        if(f.get("trueText") != null)
            return Values.makeBoolean();
        
        if(f.get("falseText") != null)
            return Values.makeBoolean();
        
        if(f.get("range") != null)
            return Values.makeEnum();
        
        if(f.get("units") != null)
            return Values.makeNumeric();
        
        if(f.get("precision") != null)
            return Values.makeNumeric();
        
        if(f.get("max") != null)
            return Values.makeNumeric();
        
        if(f.get("min") != null)
            return Values.makeNumeric();
        
        return Values.makeString();
    }
    
    /**
     * Builds a value holding obj, stamped with the status bits of a status-bearing object (0
     * otherwise) and with the timestamp of a history record or else the current time. Type checks
     * run numeric, then boolean, then enum, so an object that is both numeric and boolean becomes
     * numeric. Contexts and data policies are not wrapped; they go to the overloads above, which
     * leave the timestamp and status computed here unused.
     */
    public static AnalyticValue make(Object obj)
    {
        if(obj == null)
            return makeString();
        
        long ts = 0;
        int sts = 0;
        
        if(obj instanceof BIStatus)
            sts = ((BIStatus)obj).getStatus().getBits();
        
        if(obj instanceof BHistoryRecord)
            ts = ((BHistoryRecord)obj).getTimestamp().getMillis();
        else
            ts = System.currentTimeMillis();
        
        if(isNumeric(obj))
            return makeNumeric().setValue(obj).setTimestamp(ts).setStatus(sts);
        
        if(isBoolean(obj))
            return makeBoolean().setValue(obj).setTimestamp(ts).setStatus(sts);
        
        if(obj instanceof AnalyticContext)
            return make((AnalyticContext)obj);
        
        if(obj instanceof AnalyticDataPolicy)
            return make((AnalyticDataPolicy)obj);
        
        if(isEnum(obj))
            return makeEnum().setValue(obj).setTimestamp(ts).setStatus(sts);
        
        return makeString().setValue(obj).setTimestamp(ts).setStatus(sts);
    }
    
    public static AnalyticBoolean makeBoolean()
    {
        return new BooleanValue();
    }
    
    public static AnalyticBoolean makeBoolean(boolean val)
    {
        return new BooleanValue(val);
    }
    
    public static AnalyticEnum makeEnum()
    {
        return new EnumValue();
    }
    
    public static AnalyticEnum makeEnum(int val)
    {
        return new EnumValue(val);
    }
    
    public static AnalyticNumeric makeNumeric()
    {
        return new NumericValue();
    }
    
    public static AnalyticNumeric makeNumeric(double val)
    {
        return new NumericValue(val);
    }
    
    /**
     * Produces an ObjectValue, the fallback type that make uses for null input and for objects not
     * classed as numeric, boolean or enum.
     */
    public static AnalyticValue makeString()
    {
        return new ObjectValue();
    }
    
    public static AnalyticValue makeString(Object val)
    {
        return new ObjectValue(val);
    }
    
    /**
     * Names only the first set bit, in the order disabled, fault, down, alarm, stale, overridden,
     * null, unacked alarm. For example, 0x12 (fault and stale) gives fault. A status of 0, or one
     * with only bits above 0x80 set, gives ok.
     */
    public static String toString(int sts)
    {
        if(isDisabled(sts))
            return "disabled";
        
        if(isFault(sts))
            return "fault";
        
        if(isDown(sts))
            return "down";
        
        if(isAlarm(sts))
            return "alarm";
        
        if(isStale(sts))
            return "stale";
        
        if(isOverridden(sts))
            return "overridden";
        
        if(isNull(sts))
            return "null";
        
        if(isUnackedAlarm(sts))
            return "unackedAlarm";
        
        return "ok";
    }
}
