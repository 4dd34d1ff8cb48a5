package com.norderio.jsonToolkit.outbound.schema.support;

import com.tridium.driver.util.DrUtil;
import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.BIJsonArray;
import com.norderio.jsonToolkit.outbound.schema.BIJsonSchemaMember;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameCasing;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSource;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSpacing;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Type;

/**
 * Utility used to determine configured json key naming based on given rules.
 */
public final class JsonSchemaNameUtil
{

  private JsonSchemaNameUtil()
  {
  }

  /**
   * Called to write a named key for the given member
   *
   * @param member the originating schema member
   * @param json   writer
   * @param tmp    any string containing the name, will be overridden by configured behavior
   * @return the passed in json writer with key applied, if necessary
   */
  public static JSONWriter writeKey(BIJsonSchemaMember member, JSONWriter json, String tmp)
  {
    if (logger.isLoggable(Level.FINE))
    {
      logger.fine("writing key for " + tmp);
    }
    if (!(member.getParent() instanceof BIJsonArray))
    {
      String warped = applyNamingRules(member, tmp);
      json.key(SlotPath.unescape(warped));
    }
    return json;
  }

  /**
   * Given the info from a Json Schema member return an appropriate json key
   *
   * @param member the schema member originating this key name request
   * @return string name of json key
   */
  public static String getJsonName(BJsonSchemaBoundMember member)
  {
    String tmp = "";
    BJsonSchemaNameSource nameSource = member.getJsonNameSource();
    switch (nameSource.getOrdinal())
    {
      case 0:
        tmp = member.getDisplayName(null);
        break;
      case 1:
        if (member.isBindOrdSet())
        {
          tmp = JsonSchemaNameUtil.getNameOfTarget(member.getOrdTarget());
        }
        break;
      case 2:
        if (member.isBindOrdSet())
        {
          tmp = getDisplayNameOfTarget(member.getOrdTarget());
        }
        break;
      case 3:
        tmp = getNameOfTargetsParent(member.getOrdTarget());
        break;
      case 4:
        tmp = getTargetsPath(member.getOrdTarget());
        break;
    }
    return applyNamingRules(member, tmp);
  }

  /**
   * Return the name of the target, or the parent if target is simple (property)
   */
  public static String getNameOfTarget(OrdTarget ordTarget)
  {
    if (ordTarget == null)
    {
      return "";
    }
    BObject object = ordTarget.get();
    return object.isSimple() ? ordTarget.getPropertyInParent().getName() : object.asComplex().getName();
  }

  /**
   * Return the name of the target's parent, falling back to the station name for the station itself.
   */
  public static String getNameOfTargetsParent(OrdTarget ordTarget)
  {
    String tmp = "";
    if (ordTarget != null)
    {
      BComplex parent = ordTarget.getParent();
      if (parent == null)
      {
        parent = ordTarget.get().asComplex().getParent();
      }

      if (parent.getPropertyInParent() != null)
      {
        tmp = parent.getPropertyInParent().getName();
      }
      else if (parent.getName() != null)
      {
        tmp = parent.getName();
      }
      else if (parent instanceof BStation)
      {
        tmp = parent.as(BStation.class).getStationName();
      }
    }
    return tmp;

  }

  /**
   * Return the display name of the target, or the parent if target is simple (property).
   */
  public static String getDisplayNameOfTarget(OrdTarget ordTarget)
  {
    if (ordTarget == null)
    {
      return "";
    }
    BObject object = ordTarget.get();
    return object.isSimple() ? ordTarget.getParent().getDisplayName(ordTarget.getPropertyInParent(), null) : object.asComplex().getDisplayName(null);
  }

  private static final Pattern slotPattern = Pattern.compile("slot:/", Pattern.LITERAL);

  public static String getTargetsPath(OrdTarget ordTarget)
  {
    if (ordTarget == null)
    {
      return "";
    }
    String slotpath = JsonSchemaUtil.getSlotPath(ordTarget);
    return slotPattern.matcher(slotpath).replaceAll(Matcher.quoteReplacement(""));
  }

  /**
   * Find the contextual name in regards to the target that we should use to write the new name.
   *
   * @param ordTarget the native target where we look for matches.  Maybe wildcard or plain ord.
   * @param nameOf    find the nearest item of this type in the nav.
   * @return the name of the nearest item of the given type, otherwise an empty string
   */
  public static String getNameOfNearest(OrdTarget ordTarget, Type nameOf)
  {
    BComplex nearest = getNearest(ordTarget, nameOf);
    return nearest != null ? nearest.getName() : "";
  }

  public static BComplex getNearest(OrdTarget ordTarget, Type nameOf)
  {
    BObject obj = ordTarget.get();
    BComplex parent = obj.isComplex() ? obj.asComplex() : ordTarget.getParent();
    return parent.getType().is(nameOf) ? parent : DrUtil.getParent(parent, nameOf);
  }

  /**
   * Apply naming rules that have been set on the Schema for the given member
   *
   * @param member the originating schema member
   * @param in     starting name
   * @return the resulting replacement name
   */
  public static String applyNamingRules(BIJsonSchemaMember member, String in)
  {
    if (logger.isLoggable(Level.FINE))
    {
      logger.finest("applyNamingRules " + in);
    }
    BJsonSchema schema = member.getSchema();
    return applyRules(in, schema.getConfig().getNameCasingRule(), schema.getConfig().getNameSpacingRule());
  }

  /**
   * @param in          the string to adjust, will not be changed and a new copy returned
   * @param casingRule  the casing rule to apply
   * @param spacingRule the spacing rule to apply
   * @return the new string built based on the given input and rules
   */
  private static String applyRules(String in, BJsonSchemaNameCasing casingRule, BJsonSchemaNameSpacing spacingRule)
  {
    StringBuilder resultBuilder = new StringBuilder();
    char lastChar = '\u0000';
    boolean firstChar = true;
    for (int pos = 0; pos < in.length(); pos++)
    {
      char currentChar = in.charAt(pos);
      boolean lastPosition = pos == in.length() - 1;
      boolean successiveUpperCase = !firstChar && !lastPosition && !Character.isWhitespace(currentChar) && !Character.isWhitespace(lastChar) && Character.isLowerCase(lastChar) && Character.isUpperCase(currentChar);
      /*
        Case CamelCase and adding spaces, a successive append in a camel case should be separated by space
       */
      if (Character.isWhitespace(currentChar))
      {
        // to support white space to underscore mappings and url safe string replacements
        String repl = handleWhiteSpace(currentChar, firstChar, lastPosition, spacingRule);
        if (!repl.isEmpty())
        {
          resultBuilder.append(repl);
        }
        lastChar = currentChar;
        continue;
      }
      if (successiveUpperCase && spacingRule == BJsonSchemaNameSpacing.add)
      {
        resultBuilder.append(' ');
        lastChar = ' ';
      }
      resultBuilder.append(handleChar(currentChar, lastChar, firstChar, casingRule));
      lastChar = currentChar;
      firstChar = false;
    }
    return resultBuilder.toString();
  }

  private static char handleChar(char currentChar, char lastChar, boolean firstChar, BJsonSchemaNameCasing casingRule)
  {
    switch (casingRule.getOrdinal())
    {
      case 0:
        if (firstChar)
        {
          return Character.toLowerCase(currentChar);
        }
        else if (Character.isWhitespace(lastChar))
        {
          return Character.toUpperCase(currentChar);
        }
        return currentChar;
      case 1:
        if (!firstChar && !Character.isWhitespace(lastChar))
        {
          return currentChar;
        }
        else
        {
          return Character.toUpperCase(currentChar);
        }
      case 2:
        return Character.toUpperCase(currentChar);
      case 3:
        return Character.toLowerCase(currentChar);
      default:
        return currentChar;
    }
  }

  private static String handleWhiteSpace(char currentChar, boolean firstChar, boolean lastPosition, BJsonSchemaNameSpacing spacingRule)
  {
    String repl = String.valueOf(currentChar);
    switch (spacingRule.getOrdinal())
    {
      case 0:
        repl = "";
        break;
      case 3:
        if (!firstChar && !lastPosition)
        {
          repl = "-";
        }
        else
        {
          repl = "";
        }
        break;
      case 4:
        if (!firstChar && !lastPosition)
        {
          repl = "_";
        }
        else
        {
          repl = "";
        }
        break;
      case 5:
        try
        {
          if (!firstChar && !lastPosition)
          {
            repl = URLEncoder.encode(String.valueOf(currentChar), "UTF-8");
          }
          else
          {
            repl = "";
          }
        } catch (UnsupportedEncodingException e)
        {
          //dropThrough and return unencoded char as fallback
          logger.warning("Problem url encoding json name: " + e.getMessage());
        }
        break;
      default:
        // nothing, don't process
    }
    return repl;
  }

  public static final Logger logger = BJsonSchemaService.childLogger("jsonSchema");

}
