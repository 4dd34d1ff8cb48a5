/*
 * Turns a BQL type name, either "module:Type" or a bare name, into a Baja type spec, and decodes
 * literal strings into values of that type. The constructor sets moduleName, typeName,
 * bajaTypeName and specialType once. getTypeSpec builds the BTypeSpec from those fields and caches
 * it. parse either decodes through the resolved type's default instance or, for the date,
 * datetime, time, timestamp and interval keywords, hands the literal to TimeUtil or BBqlInterval.
 */
package com.tridium.bql.compiler;

import com.tridium.bql.BBqlInterval;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.ModuleException;
import javax.baja.sys.Type;
import javax.baja.sys.TypeException;
import javax.baja.util.BTypeSpec;

public class BqlTypeSpec
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BqlTypeSpec(String str)
  {
    // Only the first colon splits the name, so "bql:BqlInterval" gives module "bql" and type
    // "BqlInterval". A name without a colon goes through the keyword check.
    int pos = str.indexOf(':');
    if (pos == -1)
    {
      typeName = str;
      setBajaType(typeName);
    }
    else
    {
      moduleName = str.substring(0,pos);
      typeName   = str.substring(pos+1);
      specialType = -1;
      bajaTypeName = typeName;
    }
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BTypeSpec getTypeSpec()
  {
    // Built once and cached in bts. For specialType -1 the name keeps the case it was written in;
    // keywords map to bajaTypeName, so "Date" gives baja:AbsTime.
    if (bts == null)
      bts = BTypeSpec.make(moduleName, specialType == -1 ? typeName : bajaTypeName);
    return bts;
  }

////////////////////////////////////////////////////////////////
// Parse
////////////////////////////////////////////////////////////////
  public BObject parse(String literal)
    throws ModuleException, TypeException, IOException, LiteralParseException
  {
    if (specialType == -1) {
      BTypeSpec typeSpec = getTypeSpec();
      Type type = typeSpec.getResolvedType();
      // The default instance supplies decodeFromString, so only BSimple types can take a string
      // literal.
      BObject def = type.getInstance();

      if (!def.isSimple())
        throw new SimpleTypeRequiredException(0, type);

      try {
        return ((BSimple)def).decodeFromString(literal);
      }
      catch(IOException e)  {
        throw new LiteralParseException(0, typeSpec.toString(), literal);
      }
    }
    else if (specialType == DATE) {
      return TimeUtil.parseDate(literal);
    }
    else if (specialType == TIME) {
      return TimeUtil.parseTime(literal);
    }
    else if (specialType == TIMESTAMP) {
      return TimeUtil.parseTimestamp(literal);
    }
    else if (specialType == INTERVAL) {
      return BBqlInterval.make(literal);
    }
    else throw new LiteralParseException(0, getTypeSpec().toString(), literal);
  }

  /**
   * Defaults the module to baja and matches keywords case-insensitively on a lowered copy; the
   * parameter shadows the field, so the typeName field keeps its written case. An empty name makes
   * charAt(0) throw StringIndexOutOfBoundsException.
   */
  private void setBajaType(String typeName) {
    moduleName = "baja";
    typeName = typeName.toLowerCase();

    switch (typeName.charAt(0)) {
      case 'd':
        if (typeName.equals("date")) {
          specialType = DATE;
          moduleName = "baja";
          bajaTypeName = "AbsTime";
        } else if (typeName.equals("datetime")) {
          specialType = TIMESTAMP;
          moduleName = "baja";
          bajaTypeName = "AbsTime";
        }
        break;
      case 'i':
        if (typeName.equals("interval")) {
          specialType = INTERVAL;
          moduleName = "bql";
          bajaTypeName = "BqlInterval";
        }
        break;
      case 't':
        if (typeName.equals("time")) {
          specialType = TIME;
          moduleName = "baja";
          bajaTypeName = "Time";
        } else if (typeName.equals("timestamp")) {
          specialType = TIMESTAMP;
          moduleName = "baja";
          bajaTypeName = "AbsTime";
        }
        break;
      default:
        specialType = -1;
        bajaTypeName = typeName;
    }
  }


////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  private static final int DATE      = 0;
  private static final int TIME      = 1;
  private static final int TIMESTAMP = 2;
  private static final int INTERVAL  = 3;

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private String moduleName;
  private String typeName;       // What was encoded in String constructor
  /**
   * For keywords this names the Baja type; for other bare names it is either the lowered name or
   * null, and getTypeSpec uses typeName instead.
   */
  private String bajaTypeName;

  private BTypeSpec bts;
  private int specialType = -1;  // DATE, TIME, TIMESTAMP, INTERVAL
}
