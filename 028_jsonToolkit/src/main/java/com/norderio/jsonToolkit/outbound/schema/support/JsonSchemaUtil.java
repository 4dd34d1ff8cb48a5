/*
 * Converts values in both directions between plain Java or JSON values and Niagara values for
 * schema output. toBValue maps inputs to BValues, and toStatusValue wraps that result in a status
 * value with status ok. toJsonType runs the reverse path: it screens each value with
 * checkExcludedValue, applies the config's overrides, unwraps control points and status values
 * recursively, and rounds decimals through decimalToJsonType. The getSlotPath overloads render
 * paths for components, complexes and ord targets. The only shared state is the static logger and
 * the substitute returned for null or excluded values.
 */
package com.norderio.jsonToolkit.outbound.schema.support;

import com.tridium.authn.BAuthenticationSchemeFolder;
import com.tridium.authn.BSSOConfiguration;
import com.tridium.bql.util.BqlUtil;
import com.tridium.history.audit.BAuditHistoryService;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.program.BProgram;
import com.tridium.user.BGlobalPasswordConfiguration;
import com.tridium.user.BUserPasswordConfiguration;
import com.norderio.jsonToolkit.inbound.routing.BJsonArraySortRouter;
import com.norderio.jsonToolkit.inbound.routing.RoutingFailedException;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaConfigFolder;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.category.BCategory;
import javax.baja.category.BCategoryService;
import javax.baja.control.BControlPoint;
import javax.baja.naming.OrdTarget;
import javax.baja.role.BRole;
import javax.baja.role.BRoleService;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BIUnlinkable;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.user.BPasswordStrength;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebService;

import net.minidev.json.JSONAware;

public final class JsonSchemaUtil
{
  /**
   * Every member is static, so the private constructor keeps the class from being instantiated.
   */
  private JsonSchemaUtil()
  {

  }

  /**
   * Converts a JSON or Java value into a {@link BValue}.
   */
  public static BValue toBValue(Object jsonValue)
      throws UnsupportedConversionTypeException
  {
    BValue BValue;

    if (jsonValue instanceof BValue)
    {
      // A BValue input is not returned directly; the result of newCopy is returned instead.
      BValue = (BValue)((BValue)jsonValue).newCopy();
    }
    else if (jsonValue instanceof String)
    {
      BValue = BString.make(jsonValue.toString());
    }
    else if (jsonValue instanceof Double)
    {
      BValue = BDouble.make((Double)jsonValue);
    }
    else if (jsonValue instanceof Integer)
    {
      BValue = BInteger.make((Integer)jsonValue);
    }
    else if (jsonValue instanceof Float)
    {
      BValue = BFloat.make((Float)jsonValue);
    }
    else if (jsonValue instanceof Long)
    {
      BValue = BLong.make((Long)jsonValue);
    }
    else if (jsonValue instanceof Boolean)
    {
      BValue = BBoolean.make((Boolean)jsonValue);
    }
    else if (jsonValue instanceof Number)
    {
      // The specific wrapper types above are tested first, so only other Number types reach here,
      // such as BigDecimal or Short. For example, a BigDecimal of 1.5 becomes BDouble 1.5, and
      // values beyond double precision are rounded to the nearest double.
      Number bigDecimal = (Number)jsonValue;
      BValue = BDouble.make(bigDecimal.doubleValue());
    }
    else if ((jsonValue instanceof JSONObject) || (jsonValue instanceof JSONArray))
    {
      // Structured JSON is kept as its serialized text, not as a nested value.
      BValue = BString.make(jsonValue.toString());
    }
    else if (jsonValue instanceof BJsonArraySortRouter.SortableDate)
    {
      // Dates parsed for sorting are written back as the exact string they were parsed from.
      BValue = BString.make(((BJsonArraySortRouter.SortableDate)jsonValue).getInputString());
    }
    else
    {
      // A null argument also reaches this branch, and getClass() then throws NullPointerException,
      // so callers must filter nulls first, as toJsonType does.
      UnsupportedConversionTypeException unsupportedConvEx = new UnsupportedConversionTypeException(
          "Currently unsupported conversion type: " + jsonValue.getClass().getName());
      logger.log(Level.WARNING, "Consider adding an override to process unsupported types", unsupportedConvEx);
      throw unsupportedConvEx;
    }

    return BValue;
  }

  public static BAbsTime toBAbsTime(Date date)
      throws UnsupportedConversionTypeException, IOException
  {
    return BAbsTime.make(date.getTime());
  }

  public static BStatusValue toStatusValue(Object jsonValue)
      throws UnsupportedConversionTypeException
  {
    // Integer 5 becomes BInteger, then BStatusNumeric 5.0, because getNumeric yields a double. Any
    // converted type other than string, number or boolean, such as a copied BAbsTime, ends in the
    // exception below.
    BValue nioValue = toBValue(jsonValue);
    BStatus status = BStatus.ok;
    if (nioValue instanceof BString)
    {
      return new BStatusString(nioValue.toString(), status);
    }

    if (nioValue instanceof BNumber)
    {
      BNumber bNumber = nioValue.as(BNumber.class);
      return new BStatusNumeric(bNumber.getNumeric(), status);
    }
    if (nioValue instanceof BBoolean)
    {
      BBoolean bBoolean = nioValue.as(BBoolean.class);
      return new BStatusBoolean(bBoolean.getBoolean(), status);
    }
    throw new UnsupportedConversionTypeException(
        "Currently unsupported conversion status value type: " + jsonValue.getClass().getName());
  }

  public static String jsonToString(Object result, BString queryExpression)
      throws RoutingFailedException
  {
    String value = null;
    // Null input falls through every branch and returns null. The query expression is used only to
    // label the failure for unhandled types.
    if ((result instanceof String) || (result instanceof Number) || (result instanceof Boolean))
    {
      value = result.toString();
    }
    else if (result instanceof JSONAware)
    {
      value = ((JSONAware)result).toJSONString();
    }
    else if (result instanceof LinkedHashMap)
    {
      // Only LinkedHashMap and its subclasses match here. Other Map implementations that are not
      // JSONAware reach the exception below.
      Map<String, ?> tempResult = (Map)result;

      value = new net.minidev.json.JSONObject((Map)tempResult).toJSONString();
    }
    else if (result != null)
    {
      throw new RoutingFailedException(queryExpression.getString(),
          "Could not extract value from result type " + result.getClass(), null);
    }
    return value;
  }

  /**
   * Inspects an value that maybe representatively replaced.
   *
   * @param value object to inspect for exclusion.
   */
  public static void checkExcludedValue(Object value) throws ExcludedJsonTypeException
  {
    if (BqlUtil.excludeFromResults(value) || excludeFromEgress(value))
    {
      // BObjects are named by their type's display name and other objects by class name, so the
      // warning identifies what was dropped.
      String msg = "Filtering instance of "+
          (value instanceof BObject ?  ((BObject)value).getType().getDisplayName(Context.NULL) : value.getClass().getName());
      ExcludedJsonTypeException e = new ExcludedJsonTypeException(msg);
      logger.log(Level.WARNING,"Removing Excluded type ", e);
      throw e;
    }
  }

  /**
   * The local {@code excludeFromEgress} complements {@link BqlUtil} with
   * exclusions that are specific to the schema context.
   *
   * @param resultCandidate The object that may be excluded
   *
   * @return {@code true} if excluded
   */
  public static boolean excludeFromEgress(Object resultCandidate)
  {
    // Subclasses also match because instanceof is used, so any derived service, user or
    // authentication type is excluded as well.
    return resultCandidate instanceof BIUnlinkable ||
        resultCandidate instanceof BProgram ||
        resultCandidate instanceof BUserService ||
        resultCandidate instanceof BUser ||
        resultCandidate instanceof BAuditHistoryService ||
        resultCandidate instanceof BCategoryService ||
        resultCandidate instanceof BCategory ||
        resultCandidate instanceof BRoleService ||
        resultCandidate instanceof BRole ||
        resultCandidate instanceof BWebService ||
        resultCandidate instanceof BAuthenticationSchemeFolder ||
        resultCandidate instanceof BGlobalPasswordConfiguration ||
        resultCandidate instanceof BUserPasswordConfiguration ||
        resultCandidate instanceof BPasswordStrength ||
        resultCandidate instanceof BSSOConfiguration ||
        resultCandidate instanceof BAuthenticationScheme;

  }


  /**
   * Null safe method to determine the JSON equivalent of a value.
   *
   * @param value The value to convert
   * @param config The schema config used for overrides and formatting
   *
   * @return The JSON equivalent, or an empty string for null or excluded values
   */
  public static Object toJsonType(Object value, BJsonSchemaConfigFolder config)
  {
    // The config check comes before the null-value check, so a null config throws even when the
    // value is null.
    if (Objects.isNull(config))
    {
      throw new BajaRuntimeException("toJsonType required a reference to the Schema config");
    }

    if (value==null)
    {
      if ( logger.isLoggable(Level.FINE))
      {
        logger.fine("Replacing null with \"\"");
      }
      return EXCLUDED_SUBSTITUTE;
    }

    try
    {

      // Exclusion is checked on the raw value before conversion and again on the overridden value
      // at the next check, because an override may produce an excluded type.
      checkExcludedValue(value);
      BValue v ;

      if ( value instanceof  BValue)
      {
        v = ((BValue)value).newCopy();
      }
      else
      {
        v = toBValue(value);
      }

      if (v != null)
      {
        // process overrides against new type
        BValue overridden = config.getOverrides().processOverrides(v);
        checkExcludedValue(overridden);

        // When the override leaves the value equal, it is converted to a JSON primitive; a changed
        // value is returned as the overriding BValue itself. BInteger and BLong are tested before
        // BNumber so they stay integral and skip rounding.
        if (overridden.equals(v))
        {
          if (v instanceof BInteger)
          {
            return ((BInteger)v).getInt();
          }

          if (v instanceof BLong)
          {
            return ((BLong)v).getLong();
          }

          if (v instanceof BNumber)
          {
            return decimalToJsonType(v, config);
          }

          if (v instanceof BBoolean)
          {
            return ((BBoolean)v).getBoolean();
          }

          if (v instanceof BControlPoint)
          {
            // A control point recurses on its status value, which recurses again on its inner
            // value. For example, BStatusNumeric 21.456 becomes BDouble 21.456 and is then rounded
            // by decimalToJsonType.
            return toJsonType(((BControlPoint)v).getStatusValue(), config);
          }

          if (v instanceof BStatusValue)
          {
            return toJsonType(((BStatusValue)v).getValueValue(), config);
          }

          if (v instanceof BAbsTime)
          {
            return config.formatTime((BAbsTime)v);
          }

          // default for string based
          return v.toString();
        }
        else
        {
          return overridden;
        }
      }

      // this implies that no BValue and thus no JsonType can be derived
    }
    catch (ExcludedJsonTypeException ex)
    {
      return EXCLUDED_SUBSTITUTE;
    }
    catch (UnsupportedConversionTypeException e)
    {

    }

    // Reached when toBValue throws UnsupportedConversionTypeException. The value's own toString is
    // the fallback output.
    return value.toString();
  }

  private static Object decimalToJsonType(Object value, BJsonSchemaConfigFolder config)
  {
    // JSON has no infinity or NaN, so infinities map to plus or minus Double.MAX_VALUE and NaN
    // maps to 0.0. These are identity comparisons against the library constants.
    if(value == BDouble.NEGATIVE_INFINITY || value == BFloat.NEGATIVE_INFINITY)
    {
      return -Double.MAX_VALUE;
    }

    if(value == BDouble.POSITIVE_INFINITY || value == BFloat.POSITIVE_INFINITY)
    {
      return Double.MAX_VALUE;
    }

    if(value == BDouble.NaN || value == BFloat.NaN)
    {
      return 0.0;

    }

    double doubleValue = ((BNumber)value).getDouble();

    // new BigDecimal(double) keeps the exact binary value before HALF_UP rounding. With precision
    // 2, 21.456 gives 21.46, but 2.675 is stored as 2.67499… and gives 2.67. A null config returns
    // the double unrounded, although toJsonType never passes one.
    return config != null ?
        new BigDecimal(doubleValue).setScale(config.getNumericPrecision(),RoundingMode.HALF_UP).doubleValue() :
        doubleValue ;
  }


  public static String getSlotPath(Object obj)
  {
    // Objects that are not BObjects are represented by their toString output.
    return obj instanceof BObject ? getSlotPath((BObject)obj) : obj.toString();
  }

  public static String getSlotPath(BObject object)
  {
    String result;

    if (object.isComponent())
    {
      result = object.asComponent().getSlotPath().toString();
    }
    else if (object.isComplex())
    {
      // A complex that is not a component is located through its parent component's path plus its
      // own slot name.
      result = object.asComplex().getParentComponent().getSlotPath().toString() + '/' + object.asComplex().getName();
    }
    else
    {
      // because situations may arise such as Property without parent!
      result = object.toString();
    }
    return result;
  }

  /**
   * Builds the slot path of an ord target, including the property path within its component.
   *
   * @param ordTarget for which we want to find the path.
   *
   * @return slot path for the ordTarget.
   */
  public static String getSlotPath(OrdTarget ordTarget)
  {
    BObject target = ordTarget.get();

    // For a simple target, the path is the component's path followed by each property name on the
    // way down. For example, a component path followed by properties out and value ends in
    // "/out/value".
    if (target.isSimple())
    {
      StringBuilder path = new StringBuilder(getSlotPath(ordTarget.getComponent()));
      for (Property prop : ordTarget.getPropertyPathInComponent())
      {
        path.append('/').append(prop.getName());
      }

      return path.toString();
    }
    else
    {
      return (getSlotPath(target));
    }
  }

  public static String currentBasePath(BJsonSchema schema)
  {
    return getSlotPath(schema.getBaseObject());
  }



  public static BFacets getFacetsForTarget(BObject target)
  {
    BFacets foundFacets = null;
    // A facets target is returned as is. For a component, the first BFacets child in getChildren
    // order is used. Otherwise null is returned, so callers must handle a missing result.
    if (target.getType().is(BFacets.TYPE))
    {
      foundFacets = (BFacets)target.as(BFacets.class);
    }
    else if (target.getType().is(BComponent.TYPE))
    {
      BFacets[] f = (BFacets[])((BComponent)target).getChildren(BFacets.class);
      if (f.length > 0)
      {
        foundFacets = f[0];
      }
    }
    return foundFacets;
  }



  /**
   * Returns the reset value of a property: its default if frozen, otherwise the default of its type.
   */
  public static BValue getPropertyResetValue(Property property)
  {
    BValue defaultVal = property.getDefaultValue();

    // Frozen properties keep their declared default. Other properties reset to the type-wide
    // default, so a non-frozen BString defaulting to "abc" resets to BString.DEFAULT.
    if (property.isFrozen())
    {
      return defaultVal;
    }
    if (defaultVal instanceof BString)
    {
      return BString.DEFAULT;
    }
    else if (defaultVal instanceof BBoolean)
    {
      return BBoolean.DEFAULT;
    }
    else if (defaultVal instanceof BDouble)
    {
      return BDouble.DEFAULT;
    }
    else if (defaultVal instanceof BFloat)
    {
      return BFloat.DEFAULT;
    }
    else if (defaultVal instanceof BInteger)
    {
      return BInteger.DEFAULT;
    }
    else if (defaultVal instanceof BLong)
    {
      return BLong.DEFAULT;
    }
    else if (defaultVal instanceof BStatusValue)
    {
      // Status values reset to a fresh instance of the default's own type rather than to a shared
      // constant.
      return defaultVal.getType().getInstance().asValue();
    }
    else
    {
      return defaultVal;
    }
  }

  /**
   * Shared by every method here and by the package for warnings and fine-level tracing.
   */
  public final static Logger logger = BJsonSchemaService.childLogger("jsonSchema");
  private static final String EXCLUDED_SUBSTITUTE = "";
}
