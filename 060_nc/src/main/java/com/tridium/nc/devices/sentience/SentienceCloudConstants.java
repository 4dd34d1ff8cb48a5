/*
 * Sentience wire vocabulary: JSON field names, message object types, command status texts, numeric
 * result codes, reply texts and target type labels. BCloudSentienceDevice looks up these fields by
 * name through reflection. A field's name, not just its value, is therefore part of its contract,
 * and renaming one silently drops its mapping.
 */
package com.tridium.nc.devices.sentience;

public interface SentienceCloudConstants
{
  /**
   * Field names as they appear in Sentience JSON payloads; SentienceDecodeMsg reads CALLINGID to
   * find who issued a decoded command.
   */
  public static final String ACKREQUIRED = "AckRequired";
  public static final String ACKSTATE = "AckState";
  public static final String ACKTIME = "AckTime";
  public static final String ACKUSER = "AckUser";
  public static final String ACTION = "Action";
  public static final String ALARM = "Alarm";
  public static final String ALARMS = "Alarms";
  public static final String ALARMACKNAME = "AcknowledgingApplicationName";
  public static final String ALARMCLASS = "AlarmClass";
  public static final String ALARMID = "AlarmId";
  public static final String ALARMSTATE = "AlarmState";
  public static final String ALARMTRANSITION = "AlarmTransition";
  public static final String ARGUMENT = "Argument";
  public static final String BODY = "Body";
  public static final String BODYPROPERTIES = "BodyProperties";
  public static final String CALLINGID = "CallingIdentity";
  public static final String CLOUDCONNECTORVERSION = "CloudConnectorVersion";
  public static final String COMMAND = "Command";
  public static final String COMMANDID = "CommandId";
  public static final String COMMANDPARAMETERS = "CommandParameters";
  public static final String COMMAND_PAYLOAD = "CommandPayload";
  public static final String COMMANDTYPE = "CommandType";
  public static final String COMPONENT_ORD = "ComponentOrd";
  public static final String CORRELATIONID = "CorrelationId";
  public static final String CREATORID = "CreatorId";
  public static final String CREATEDTIME = "CreatedTime";
  public static final String CREATORTYPE = "CreatorType";
  public static final String DEVICE_ID = "DeviceId";
  public static final String DEVICE_CONFIGURATION = "DeviceConfiguration";
  public static final String DURATION = "Duration";
  public static final String ERROR_CODE = "ErrorCode";
  public static final String ERROR_MESSAGE = "ErrorMessage";
  public static final String EVENTTYPE = "EventType";
  public static final String EVENTID = "EventId";
  public static final String EVENTS = "Events";
  public static final String EXPIRATION = "Expiration";
  public static final String FORMAT = "Format";
  public static final String FROM = "From";
  public static final String GENERATORID = "GeneratorId";
  public static final String GENERATORTYPE = "GeneratorType";
  public static final String HISTORYSAMPLES = "HistorySamples";
  public static final String HOST = "Host";
  public static final String ID = "Id";
  public static final String ISSUCCESSFUL = "IsSuccessful";
  public static final String KEY = "Key";
  public static final String LASTUPDATETIME = "LastUpdateTime";
  public static final String MESSAGE = "Message";
  public static final String MODEL = "Model";
  public static final String NAME = "Name";
  public static final String NIAGARA_VERSION = "NiagaraVersion";
  public static final String NORMALTIME = "NormalTime";
  /**
   * Unlike the capitalized keys around them, these two values are lowercase. decodeMessage in the
   * protocol factory reads the incoming property map with exactly these keys, while
   * SentienceCloudUtilities.buildProperties writes its outgoing properties under "ObjectType" and
   * "ObjectVersion".
   */
  public static final String OBJECTTYPE = "objecttype";
  public static final String OBJECTVERSION = "objectversion";
  public static final String POINTCLEARS  = "PointClears";
  public static final String POINTID = "PointId";
  public static final String POINTIDS = "PointIds";
  public static final String POINTVALUES = "PointValues";
  public static final String POINTWRITEDETAILS = "PointWriteDetails";
  public static final String POINTWRITES = "PointWrites";
  public static final String PRIORITY = "Priority";
  public static final String REGISTERCOMMANDS = "RegisterCommands";
  public static final String RESPONSE_PARAMETERS = "ResponseParameters";
  public static final String RESPONSE_CODE = "ResponseCode";
  public static final String RESULT = "Result";
  public static final String RETURN_VALUE = "ReturnValue";
  public static final String SOURCE = "Source";
  public static final String STATUS = "Status";
  public static final String STATUS_MESSAGE = "StatusMessage";
  public static final String SYSTEMGUID = "SystemGuid";
  public static final String SYSTEMTIME = "SystemTime";
  public static final String SYSTEMTYPE = "SystemType";
  public static final String SYSTEMVERSION = "SystemVersion";
  public static final String TARGETCONTEXT = "TargetContext";
  public static final String TARGETID = "TargetId";
  public static final String TARGETTYPE = "TargetType";
  public static final String TRIGGERINGEVENTS = "TriggeringEvents";
  public static final String TYPE = "Type";
  public static final String VALUE = "Value";
  public static final String VERSION = "Version";

  /**
   * These object type values are matched against the objecttype property in decodeMessage, each
   * there requiring object version "1". They are reused as values in getCloudMessageMapping, so
   * changing one here changes both places at once.
   */
  public static final String POINT_READ_COMMAND = "PointReadCommand";
  public static final String POINT_WRITE_COMMAND = "PointWriteCommand";
  public static final String MULTI_POINT_READ_COMMAND = "MultiPointReadCommand";
  public static final String MULTI_POINT_WRITE_COMMAND = "MultiPointWriteCommand";
  public static final String SYSTEM_COMMAND = "SystemCommand";

  /**
   * Command status texts, distinct from the numeric codes that follow.
   */
  public static final String CMD_STATUS_UNKNOWN  =  "Unknown";
  public static final String CMD_STATUS_SUCCESS  =  "Success";
  public static final String CMD_STATUS_ERROR  =  "Error";
  /**
   * CMD_ERR_CODE_OK is 0, while the other codes use the HTTP status numbers their names describe,
   * such as 202 for accepted and 504 for gateway timeout. For these ints to map, the matching
   * CloudConstantNames field must carry NumericConstant. A String-typed pairing of one of them
   * would fail the cast in the device's static block, and that block catches only lookup and
   * access exceptions.
   */
  public static final int    CMD_ERR_CODE_OK  =  0;
  public static final int    CMD_RESP_CODE_OK  =  200;
  public static final int    CMD_RESP_CODE_ACCEPTED  =  202;
  public static final int    CMD_RESP_CODE_DONE  =  204;
  public static final int    CMD_ERR_CODE_GENERAL  =  400;
  public static final int    CMD_ERR_CODE_UNAUTHORIZED  =  401;
  public static final int    CMD_ERR_CODE_FORBIDDEN  =  403;
  public static final int    CMD_ERR_CODE_FAILURE  =  500;
  public static final int    CMD_ERR_CODE_UNAVAILABLE  =  503;
  public static final int    CMD_ERR_CODE_TIMEOUT  =  504;
  public static final int    CMD_ERR_CODE_INSUFFICIENT_STORAGE  =  507;
  /**
   * Human-readable reply texts; error texts begin with "Error: " and the rest with "Status: ".
   */
  public static final String ERR_ACCESS_NOT_ALLOWED = "Error: Access Not Allowed";
  public static final String ERR_SYSTEM_COMMAND_NOT_ALLOWED = "Error: Command Not Allowed";
  public static final String ERR_UNAUTHORIZED = "Error: Unauthorized";
  public static final String ERR_BAD_REQUEST = "Error: Bad Request";
  public static final String ERR_UNAVAILABLE = "Error: Service Unavailable";
  public static final String RESP_ACCEPTED = "Status: Accepted";
  public static final String ERR_TIMEOUT = "Error: Gateway Timeout";
  public static final String RESP_DONE = "Status: Done";
  public static final String RESP_OK = "Status: OK";

  /**
   * Target type and context labels. TARGET_TYPE_EVENT and EVENT_TYPE_EVENT share the value
   * "BEvent", and TARGET_CONTEXT_ALARM equals ALARM, so comparing values alone cannot tell these
   * apart.
   */
  public static final String TARGET_TYPE_DEVICE =  "Device";
  public static final String TARGET_TYPE_POINT =  "Point";
  public static final String TARGET_TYPE_HISTORY =  "History";
  public static final String TARGET_CONTEXT_ALARM =  "Alarm";
  public static final String TARGET_CONTEXT_ORDLIST =  "BOrdList";
  public static final String TARGET_TYPE_EVENT =  "BEvent";
  public static final String EVENT_TYPE_EVENT =  "BEvent";
}
