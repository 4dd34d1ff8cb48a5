/*
 * Constants shared by the tag dictionary import and export code. They cover the column positions
 * of a tabular row, the states of a stream reader that moves between sections, the section header
 * keywords, the tag value types that can be declared, and the JSON field names.
 */
package com.tridium.tagdictionary.util;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BMarker;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.units.BUnit;

public interface ImportExportConst
{
  /**
   * Column indexes run from 0 to 11 with one index per column, so a row array of MAX_COLUMNS (12)
   * elements holds every column.
   */
  int SECTION_INDX = 0;
  int RULE_INDX = 1;
  int GROUP_INDX = 2;
  int NAME_INDX = 3;
  int TYPE_INDX = 4;
  int SMART_TYPE_INDX = 5;
  int HAS_TAGS_INDX = 6;
  int HAS_ANCESTORS_INDX = 7;
  int IS_TYPE_INDX = 8;
  int HAS_RELATION_INDX = 9;
  int HAS_RELATION_FILTER_INDX = 10;
  int UNITS_INDX = 11;

  // max columns
  int MAX_COLUMNS = 12;

  // stream reading states
  int RD_NAMESPACE = 0;
  int FIND_NEXT_SECTION = 1;

  /**
   * Reader states 2 to 5 take values distinct from RD_NAMESPACE and FIND_NEXT_SECTION, so one int
   * can hold the current state.
   */
  int RD_TAG_DEFS = 2;
  int RD_TAG_GROUP_DEFS = 3;
  int RD_RELATION_DEFS = 4;
  int RD_RULES_DEFS = 5;

  // section header keywords
  String KW_NAMESPACE = "namespace";
  String KW_TAG_DEFS = "TagDefinitions";
  String KW_GROUP_DEFS = "TagGroupDefinitions";
  String KW_RELATION_DEFS = "RelationDefinitions";
  String KW_RULE_DEFS = "RuleDefinitions";
  String RELATION_TYPE = "Relation";

  // used in both imports and exports
  String[] tagImportTypeStrings = {"AbsTime",            //absolute time
    "Boolean",           //Boolean
    "Marker",            //marker
    "Double",            //Double
    "DynamicEnum",       //DynamicEnum
    "Float",             //float
    "Integer",           //integer
    "Long",              //Long
    "Ord",               //Ord
    "RelTime",           //relative time
    "String",            //String
    "TimeZone",          //time zone
    "Unit",              //unit
      };

  /**
   * This array is parallel to tagImportTypeStrings: both hold 13 entries in the same order, so
   * index i maps a type name to its Type. For example, index 2 pairs "Marker" with BMarker.TYPE.
   * Adding, removing or reordering an entry in only one array breaks the mapping.
   */
  public static final Type tagImportTypes[]    =
    {BAbsTime.TYPE, BBoolean.TYPE, BMarker.TYPE, BDouble.TYPE, BDynamicEnum.TYPE,
      BFloat.TYPE, BInteger.TYPE, BLong.TYPE, BOrd.TYPE, BRelTime.TYPE, BString.TYPE, BTimeZone.TYPE,
      BUnit.TYPE};

  // JSON import

  String JSON_NAME = "name";
  /**
   * This holds the same text as KW_NAMESPACE, so both formats use one key for the namespace.
   */
  String JSON_NAMESPACE = "namespace";
  String JSON_VERSION = "version";
  String JSON_TYPE = "type";
  String JSON_TAGS = "tags";
  String JSON_GROUPS = "tagGroups";
  String JSON_RELATIONS = "relations";
  String JSON_RULES = "rules";
  String JSON_VALIDITY = "validity";
  String JSON_DEFAULT = "default";
  String JSON_VALUE_TYPE = "valueType";
  String JSON_CONDITION = "condition";
  String JSON_CONDITIONS = "conditions";
  String JSON_OBJECT_TYPE = "objectType";
  String JSON_FILTER = "filter";

} // ImportExportConst
