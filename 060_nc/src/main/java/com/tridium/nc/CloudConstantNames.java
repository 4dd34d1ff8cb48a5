/*
 * Defines the string keys and set values used in cloud messages, as interface fields that are
 * implicitly public, static and final, so implementing classes can use them by simple name. Each
 * is a compile-time constant that callers inline, so changing a string here only reaches classes
 * that are recompiled. All but two values equal their field names; the two exceptions are noted
 * where they occur.
 */
package com.tridium.nc;

/**
 * CloudConstantNames references
 */
public interface CloudConstantNames
{

////////////////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////////////////
  String ACKREQUIRED = "ACKREQUIRED";
  String ACKSTATE = "ACKSTATE";
  String ACKTIME = "ACKTIME";
  String ACKUSER = "ACKUSER";
  String ACTION = "ACTION";
  String ALARM = "ALARM";
  String ALARMS = "ALARMS";
  String ALARMACKNAME = "ALARMACKNAME";
  String ALARMCLASS = "ALARMCLASS";
  String ALARMID = "ALARMID";
  String ALARMSTATE = "ALARMSTATE";
  String ALARMTRANSITION = "ALARMTRANSITION";
  String ARGUMENT = "ARGUMENT";
  String BODY = "BODY";
  String BODYPROPERTIES = "BODYPROPERTIES";
  String CALLINGID = "CALLINGID";
  String CLOUDCONNECTORVERSION = "CLOUDCONNECTORVERSION";
  String COMMAND = "COMMAND";
  String COMMANDID = "COMMANDID";
  String COMMANDPARAMETERS = "COMMANDPARAMETERS";
  String COMMAND_PAYLOAD = "COMMAND_PAYLOAD";
  String COMMANDTYPE = "COMMANDTYPE";
  /**
   * The value drops the underscore of the field name and reads COMPONENTORD, so a key built from
   * the field name would not match it.
   */
  String COMPONENT_ORD = "COMPONENTORD";
  String CORRELATIONID = "CORRELATIONID";
  String CREATORID = "CREATORID";
  String CREATEDTIME = "CREATEDTIME";
  String CREATORTYPE = "CREATORTYPE";
  String DEVICE_ID = "DEVICE_ID";
  String DEVICE_CONFIGURATION = "DEVICE_CONFIGURATION";
  String DURATION = "DURATION";
  String ERROR_CODE = "ERROR_CODE";
  String ERROR_MESSAGE = "ERROR_MESSAGE";
  String EVENTTYPE = "EVENTTYPE";
  String EVENTID = "EVENTID";
  String EVENTS = "EVENTS";
  String EXPIRATION = "EXPIRATION";
  String FORMAT = "FORMAT";
  String FROM = "FROM";
  String GENERATORID = "GENERATORID";
  String GENERATORTYPE = "GENERATORTYPE";
  String HISTORYSAMPLES = "HISTORYSAMPLES";
  String HOST = "HOST";
  String ID = "ID";
  String ISSUCCESSFUL = "ISSUCCESSFUL";
  String KEY = "KEY";
  String LASTUPDATETIME = "LASTUPDATETIME";
  String MESSAGE = "MESSAGE";
  String MODEL = "MODEL";
  String NAME = "NAME";
  String NIAGARA_VERSION = "NIAGARA_VERSION";
  String NORMALTIME = "NORMALTIME";
  String OBJECTTYPE = "OBJECTTYPE";
  String OBJECTVERSION = "OBJECTVERSION";
  String POINTCLEARS = "POINTCLEARS";
  String POINTID = "POINTID";
  String POINTIDS = "POINTIDS";
  String POINTVALUES = "POINTVALUES";
  String POINTWRITEDETAILS = "POINTWRITEDETAILS";
  String POINTWRITES = "POINTWRITES";
  String PRIORITY = "PRIORITY";
  String REGISTERCOMMANDS = "REGISTERCOMMANDS";
  String RESPONSE_PARAMETERS = "RESPONSE_PARAMETERS";
  String RESPONSE_CODE = "RESPONSE_CODE";
  String RESULT = "RESULT";
  /**
   * As with COMPONENT_ORD, the value has no underscore and reads RETURNVALUE, unlike the field
   * name.
   */
  String RETURN_VALUE = "RETURNVALUE";
  String SOURCE = "SOURCE";
  String STATUS = "STATUS";
  String STATUS_MESSAGE = "STATUS_MESSAGE";
  String SYSTEMGUID = "SYSTEMGUID";
  String SYSTEMTIME = "SYSTEMTIME";
  String SYSTEMTYPE = "SYSTEMTYPE";
  String SYSTEMVERSION = "SYSTEMVERSION";
  String TARGETID = "TARGETID";
  String TARGETTYPE = "TARGETTYPE";
  String TRIGGERINGEVENTS = "TRIGGERINGEVENTS";
  /**
   * An implementing class that also inherits a TYPE field from its superclass gets an ambiguous
   * simple name TYPE unless it declares its own field or qualifies the reference.
   */
  String TYPE = "TYPE";
  String VALUE = "VALUE";
  String VERSION = "VERSION";

  // command values
  String POINT_READ_COMMAND = "POINT_READ_COMMAND";
  /**
   * Names of the single-point and multi-point read and write commands; each value is the same text
   * as its field name.
   */
  String POINT_WRITE_COMMAND = "POINT_WRITE_COMMAND";
  String MULTI_POINT_READ_COMMAND = "MULTI_POINT_READ_COMMAND";
  String MULTI_POINT_WRITE_COMMAND = "MULTI_POINT_WRITE_COMMAND";

  // status values
  String CMD_STATUS_UNKNOWN = "CMD_STATUS_UNKNOWN";
  /**
   * Command status values, again each equal to its field name.
   */
  String CMD_STATUS_SUCCESS = "CMD_STATUS_SUCCESS";
  String CMD_STATUS_ERROR = "CMD_STATUS_ERROR";
  // error values
  String ERR_ACCESS_NOT_ALLOWED = "ERR_ACCESS_NOT_ALLOWED";
  /**
   * Error values; unlike the numeric codes further down, these carry no annotation.
   */
  String ERR_SYSTEM_COMMAND_NOT_ALLOWED = "ERR_SYSTEM_COMMAND_NOT_ALLOWED";
  String ERR_UNAUTHORIZED = "ERR_UNAUTHORIZED";
  String ERR_BAD_REQUEST = "ERR_BAD_REQUEST";
  String ERR_UNAVAILABLE = "ERR_UNAVAILABLE";
  // response values
  String RESP_ACCEPTED = "RESP_ACCEPTED";
  /**
   * Sits in the response group but uses the ERR_ prefix, so finding it by prefix alone would place
   * it with the error values.
   */
  String ERR_TIMEOUT = "ERR_TIMEOUT";
  String RESP_DONE = "RESP_DONE";
  String RESP_OK = "RESP_OK";
  // numeric values
  @NumericConstant String CMD_ERR_CODE_OK = "CMD_ERR_CODE_OK";
  /**
   * These fields carry the NumericConstant annotation, yet each value is still a string equal to
   * its field name, so only the annotation separates them from the constants above.
   */
  @NumericConstant String CMD_RESP_CODE_OK = "CMD_RESP_CODE_OK";
  @NumericConstant String CMD_RESP_CODE_ACCEPTED = "CMD_RESP_CODE_ACCEPTED";
  @NumericConstant String CMD_RESP_CODE_DONE = "CMD_RESP_CODE_DONE";
  @NumericConstant String CMD_ERR_CODE_GENERAL = "CMD_ERR_CODE_GENERAL";
  @NumericConstant String CMD_ERR_CODE_UNAUTHORIZED = "CMD_ERR_CODE_UNAUTHORIZED";
  @NumericConstant String CMD_ERR_CODE_FORBIDDEN = "CMD_ERR_CODE_FORBIDDEN";
  @NumericConstant String CMD_ERR_CODE_FAILURE = "CMD_ERR_CODE_FAILURE";
  @NumericConstant String CMD_ERR_CODE_UNAVAILABLE = "CMD_ERR_CODE_UNAVAILABLE";
  @NumericConstant String CMD_ERR_CODE_TIMEOUT = "CMD_ERR_CODE_TIMEOUT";
  @NumericConstant String CMD_ERR_CODE_INSUFFICIENT_STORAGE = "CMD_ERR_CODE_INSUFFICIENT_STORAGE";

}
