/*
 * Static helpers for the Niagara cloud network. makePointId builds string ids for cloud proxy
 * points and histories, and getPoint turns such an id back into a proxy point. A point id is
 * either a hon:CloudId tag value, when the network's driver-id option is on, or the station name,
 * '!' and then the point handle or the slot path below the device's points folder. getPoint tries
 * a tag query first and then parses the station prefix and delimiter, and it rejects ords with
 * schemes other than local, station, h and slot. Several helpers cast the network's first device
 * to BCloudDevice.
 */
package com.tridium.nc;

import static java.lang.String.format;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.nc.devices.sentience.BCloudSentienceDevice;
import com.tridium.nc.devices.sentience.events.EventData;
import com.tridium.nc.point.BCloudProxyExt;
import com.tridium.nc.point.BCloudWriteController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.data.BIDataValue;
import javax.baja.driver.BDriverContainer;
import javax.baja.history.BIHistory;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.query.BQueryResult;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;

public final class CloudUtilities
{
  /**
   * The private constructor blocks instantiation; every member is static.
   */
  private CloudUtilities()
  {
  }

  /**
   * Checks ancestors only, never the child itself, and returns null when no ancestor's type
   * matches parentType.
   */
  public static BComponent getParent(BComponent child, Type parentType)
  {
    BComplex p = child.getParent();
    while (p != null && ! p.getType().is(parentType))
    {
      p = p.getParent();
    }
    return (BComponent)p;
  }

  /**
   * Tries three sources in order: a hon:CloudId tag on the source point, then the handle, then the
   * slot path. For example, station S1 with handle 1a2 gives "S1!1a2".
   */
  public static String makePointId(BCloudProxyExt pExt)
  {
    if (BNiagaraCloudNetwork.getNiagaraCloudNetwork().getUseDriverIdForPointId())
    {
      // Resolves the ext's ord path to the source point, not the proxy's parent, so the tag is
      // read from the source. With no tag, control falls through to the next rule.
      BControlPoint origPoint = (BControlPoint) pExt.getOrdPath().get(pExt);
      Optional<BIDataValue> optTag = origPoint.tags().get(CLOUD_ID_TAG);
      if (optTag.isPresent())
      {
        ptLog.finest(() -> format("CloudId tag found.  Using the existing value (%s) as the point id", optTag.get()));
        return optTag.get().toString();
      }
    }
    if (pExt.getCloudPointDeviceExt().getUseHandleForPointId())
    {
      BControlPoint pt = pExt.getParentPoint();
      String ptId = Sys.getStation().getStationName() + STATION_DELIMITER + pt.getHandle();
      ptLog.finest(() -> format("makePointId(); handle=%s, ptId=%s", pt.getHandle(), ptId));
      return ptId;
    }
    SlotPath fullPath = pExt.getParentPoint().getSlotPath();
    // Drops the first four path names. For /Drivers/Net/Dev/points/Folder/Pt, names 4 to 6 give
    // "Folder/Pt", so the id is "S1!Folder/Pt". getPointOrd rebuilds the path under the device's
    // points folder.
    String ptId = Sys.getStation().getStationName() + STATION_DELIMITER + String.join("/", Arrays.copyOfRange(fullPath.getNames(), 4, fullPath.depth()));
    ptLog.finest(() -> format("makePointId(); fullPath=%s, ptId=%s", fullPath, ptId));
    return ptId;
  }

  /**
   * Scans the history's source ords from last to first, and the first source with a tag wins.
   * Sources that fail to resolve are skipped silently.
   */
  public static String makePointId(BIHistory localHistory)
  {
    if (BNiagaraCloudNetwork.getNiagaraCloudNetwork().getUseDriverIdForPointId())
    {
      BOrdList list = localHistory.getConfig().getSource();
      for (int i = list.size() - 1; i >= 0; i--)
      {
        BOrd source = list.get(i).getOrd();
        try
        {
          BComponent histSrc = source.get().asComponent();
          Optional<BIDataValue> optTag = histSrc.tags().get(CLOUD_ID_TAG);
          if (!optTag.isPresent())
          {
            continue;
          }

          ptLog.finest(() -> format("CloudId tag found on history source.  Using the existing value (%s) as the point id",
            optTag.get().toString()));
          return optTag.get().toString();
        }
        catch (Exception ignored) {}

      }
    }
    // The fallback id is the escaped "history:/" prefix plus the history id.
    return SlotPath.escape(HISTORY_PREFIX + localHistory.getId().toString());
  }

  /**
   * Resolves a point id to the matching cloud proxy point.
   *
   * @param pointId This is the ID of the point we are looking for
   * @return the control point that matches the pointId, or null
   */
  public static BControlPoint getPoint(String pointId)
  {
    BControlPoint point = null;
    log.finest("Looking for a point with the id of " + pointId);
    // Returns null at once when the cloud network is not running.
    if (!BNiagaraCloudNetwork.getNiagaraCloudNetwork().isRunning())
    {
      return null;
    }
    
    try
    {
      BOrd ptOrd = null;
      String stationName = Sys.getStation().getStationName();
      final int stationNameLen = stationName.length();

      // Check if this is a tag first and get proxy ord from src ord.
      if (BNiagaraCloudNetwork.getNiagaraCloudNetwork().getUseDriverIdForPointId())
      {
        try
        {
          // getNeqlResults throws on quotes, backslashes or pipes; the catch below logs that at
          // CONFIG, and the id then goes through the station-prefix parsing.
          BQueryResult possiblePointsWithTag = getNeqlResults(pointId);
          Iterator<? extends BIObject> resultIterator = possiblePointsWithTag.cursor().iterator();
          int numResults = 0;
          while(resultIterator.hasNext())
          {
            BIObject src = resultIterator.next();
            if (src instanceof BControlPoint)
            {
              // Only control-point results are counted. A second match makes the id ambiguous, so
              // null is returned without any fallback.
              if (++numResults > 1)
              {
                log.warning("Multiple tags have a hon:CloudId value of " + pointId);
                return null;
              }
              BControlPoint srcPt = (BControlPoint) src;
              // Maps the tagged source point to its proxy ext through the first device's points
              // folder. If no proxy exists, ptOrd stays null and parsing is tried next.
              BCloudProxyExt proxyExt = ((BCloudDevice) BNiagaraCloudNetwork.getNiagaraCloudNetwork().getDevices()[0].as(BCloudDevice.class))
                      .getPoints().getProxyExtBySource(srcPt);
              if (proxyExt != null)
              {
                ptOrd = proxyExt.getParentPoint().getAbsoluteOrd();
              }
            }
            else
            {
              log.finest(() -> format("pointId %s references non-proxy point object %s", pointId, src));
            }
          }
          log.finest(format("Number of points found %s", numResults));
        }
        catch (Exception ex)
        {
          log.log(Level.CONFIG, "Error getting point by CloudId", ex);
        }
      }

      // Fall back to old point id method.
      if (ptOrd == null)
      {
        log.finest("Point Id does not exist as a tag of hon:CloudId.  Checking if this is a CloudPoint.");

        // The prefix match ignores case. If pointId is no longer than the station name, substring
        // or charAt throws, and the outer catch logs a warning and returns null.
        if (stationName.equalsIgnoreCase(pointId.substring(0, stationNameLen)))
        {
          char delim = pointId.charAt(stationNameLen);
          String abbrevPointId = "";

          if (delim == ESCAPE_CHARACTER)
          {
            // For '$', the part after the station name is unescaped and its first character, the
            // delimiter, is dropped.
            abbrevPointId = SlotPath.unescape(pointId.substring(stationNameLen)).substring(1);
            ptOrd = getPointOrd(abbrevPointId);
          }
          else if (delim == STATION_DELIMITER)
          {
            abbrevPointId = pointId.substring(stationNameLen + 1);
            ptOrd = getPointOrd(abbrevPointId);
          }
          else if (delim == OLD_STATION_DELIMITER)
          {
            // For the '|' form, the text after the first '|' is used directly as a station ord
            // path, not through getPointOrd.
            abbrevPointId = pointId.substring(pointId.indexOf(OLD_STATION_DELIMITER) + 1);
            ptOrd = BOrd.make("local:|station:|" + abbrevPointId);
          }

          // Drops the ord if any of its queries uses a scheme outside local, station, h and slot.
          if (ptOrd != null && !isOrdAllowed(ptOrd))
          {
            ptOrd = null;
          }

          if (log.isLoggable(Level.FINER))
          {
            log.finer(format("getPoint(%s): abbrevPointId:%s, ptOrd:%s", pointId, abbrevPointId, ptOrd));
          }
        }
      }

      // A null ptOrd logs this warning and then also the "not a Control Point" warning below,
      // because value is null.
      if (ptOrd == null)
      {
        ptLog.warning(format("Received ord %s not for this system", pointId));
      }
      BValue value = ptOrd != null ? (BValue)ptOrd.get() : null;
      if (value instanceof BControlPoint)
      {
        // Only points whose proxy ext is a BCloudProxyExt are returned; other control points are
        // rejected.
        if (((BControlPoint)value.as(BControlPoint.class)).getProxyExt().getType().is(BCloudProxyExt.TYPE))
        {
          point = (BControlPoint)value;
        }
        else
        {
          ptLog.warning(format("Received ord %s is a Control Point on the System but does not have a BCloud Proxy Ext.", pointId));
        }
      }
      else
      {
        ptLog.warning(format("Received ord %s is not a Control Point on the System", pointId));
      }
    }
    catch (Exception e)
    {
      ptLog.warning(format("Could not resolve point ord: %s", pointId));
    }

    if (ptLog.isLoggable(Level.FINER))
    {
      ptLog.finer(format("Resolved pointId %s to point %s", pointId, point != null ? point.getSlotPath() : "null"));
    }

    return point;
  }

  /**
   * Mirrors the handle and slot-path forms of makePointId, using the first device's
   * useHandleForPointId setting to choose between an h: ord and a path under the device's points
   * folder.
   */
  private static BOrd getPointOrd(String abbrevPointId)
  {
    BNiagaraCloudNetwork net = BNiagaraCloudNetwork.getNiagaraCloudNetwork();
    BCloudDevice dev = (BCloudDevice)net.getDevices()[0].as(BCloudDevice.class);
    BOrd ptOrd;
    if (dev.getPoints().getUseHandleForPointId())
    {
      ptOrd = BOrd.make("local:|station:|h:" + abbrevPointId);
    }
    else
    {
      ptOrd = BOrd.make("local:|station:|" + net.getSlotPathOrd() + '/' + dev.getName() + "/points/" + abbrevPointId);
    }
    return ptOrd;
  }

  /**
   * Gets the cloud proxy extension of a point.
   *
   * @param pt This is the point we are getting the proxy ext from
   * @return the cloud proxy ext
   */
  public static BCloudProxyExt cloudProxy(BControlPoint pt)
  {
    return (BCloudProxyExt)pt.getProxyExt().as(BCloudProxyExt.class);
  }

  public static BCloudWriteController cloudWriteController(BControlPoint pt)
  {
    // Looks up the child slot named "cloudWriteController" on the point.
    return (BCloudWriteController)pt.get("cloudWriteController").as(BCloudWriteController.class);
  }

  /**
   * Requires the network-wide read switch, a non-null ord built only from allowed schemes, and
   * read permission in cx. Points in an operator slot need operator read; all others need admin
   * read.
   */
  public static boolean isPointReadAllowed(BNiagaraCloudNetwork network, BControlPoint point, Context cx)
  {
    // here we check the overall point read enabled of the network.
    if (!network.getPointReadAllowed())
    {
      return false;
    }
    
    // here we make sure we are only publishing points in the station or system.
    BOrd absoluteOrd = point.getAbsoluteOrd();
    if (absoluteOrd != null && isOrdAllowed(absoluteOrd))
    {
      // check operator read or admin read.
      if (Flags.isOperator(point.getParent(), point.getPropertyInParent()))
      {
        return point.getPermissions(cx).hasOperatorRead();
      }
      else
      {
        return point.getPermissions(cx).hasAdminRead();
      }
    }

    return false;
  }
  
  /**
   * Uses the same checks as isPointReadAllowed, with the network write switch and operator or
   * admin write permission.
   */
  public static boolean isPointWriteAllowed(BNiagaraCloudNetwork network, BControlPoint point, Context cx)
  {
    // here we check the overall point write enabled of the network.
    if (!network.getPointWriteAllowed())
    {
      return false;
    }

    // here we make sure we are only publishing points in the station or system.
    BOrd absoluteOrd = point.getAbsoluteOrd();
    if (absoluteOrd != null && isOrdAllowed(absoluteOrd))
    {
      // Check operator write or admin write.
      if (Flags.isOperator(point.getParent(), point.getPropertyInParent()))
      {
        return point.getPermissions(cx).hasOperatorWrite();
      }
      else
      {
        return point.getPermissions(cx).hasAdminWrite();
      }
    }

    return false;
  }

  /**
   * Returns true when the parsed ord has no queries. It returns false as soon as one query has a
   * scheme other than local, station, h or slot.
   */
  private static boolean isOrdAllowed(BOrd parentOrd)
  {
    boolean allowed = true;
    OrdQuery[] queryList = parentOrd.parse();
    for (OrdQuery ord : queryList)
    {
      String scheme = ord.getScheme();
      if (!("local".equals(scheme) || ("station".equals(scheme) || "h".equals(scheme) || "slot".equals(scheme))))
      {
        allowed = false;
        break;
      }
    }

    return allowed;
  }

  private static BQueryResult getNeqlResults(String pointId)
  {
    // The id is placed inside a quoted NEQL value within an ord string, so quotes, backslashes and
    // the query separator '|' are refused. For "abc" the ord is
    // station:|slot:/|neql:hon:CloudId="abc".
    if (pointId.indexOf('"') >= 0 || pointId.indexOf('\\') >= 0 || pointId.indexOf('|') >= 0)
    {
      throw new IllegalArgumentException("Point id cannot be used as a tag value: " + pointId);
    }
    BOrd ord = BOrd.make(String.format("station:|slot:/|neql:%s=\"%s\"", CLOUD_TAG_ID, pointId));
    BQueryResult result = (BQueryResult) ord.get();
    return result;
  }

  /**
   * Checks that the device and network are enabled and the connector is connected
   */
  public static boolean canSendMessage(BCloudDevice cloudDevice)
  {
    // Short-circuit order means the connector is resolved only when the device and its network
    // exist and are enabled; it is then resolved a second time for isConnected.
    return cloudDevice != null && !cloudDevice.isDisabled()
           && cloudDevice.getNiagaraCloudNetwork() != null
           && !cloudDevice.getNiagaraCloudNetwork().isDisabled()
           && cloudDevice.resolveConnector() != null && cloudDevice.resolveConnector().isConnected();
  }

  public static String emptyJsonObject()
  {
    // An object with no members, so the result is "{}".
    JSONWriter writer = new JSONStringer();
    writer.object();
    writer.endObject();
    return writer.toString();
  }

  /**
   * Returns a list with a single default event
   * @param cloudDevice Device parent
   * @param messageId Message Id to correlate the response
   * @param responseCode Response Code for the message
   * @param responseText Response text for the message
   */
  public static List<EventData> buildEvent(BCloudDevice cloudDevice, String messageId, int responseCode, String responseText)
  {
    // The resolved connector's id goes into the event, so the device must resolve a connector.
    BICloudConnector connector = cloudDevice.resolveConnector();
    List<EventData> events = new ArrayList<>();
    JSONObject body = new JSONObject();
    // Key names come from the device's constants: the message id as the correlation id, the
    // response code and the response text.
    body.put(cloudDevice.getConstant("CORRELATIONID"), messageId);
    body.put(cloudDevice.getConstant("RESPONSE_CODE"), responseCode);
    body.put(cloudDevice.getConstant("ERROR_MESSAGE"), responseText);
    // Each call makes a fresh random UUID as the event id and stamps the current time.
    EventData event = new EventData(UUID.randomUUID().toString(),
                                    BAbsTime.now().encodeToString(),
                                    connector.getId(),
                                    messageId, "command", body, null,
                                    "system command update");
    events.add(event);
    return events;
  }

  public static String toStatusString(BStatus s)
  {
    // Wraps the status string in literal double quotes so it can be embedded as a JSON string
    // value.
    return ESCAPED_QUOTE + s.toString() + ESCAPED_QUOTE;
  }

  /**
   * Recursively removes all properties of a component whose value is of a certain class type
   */
  @SuppressWarnings("unused")
  public static void removeAll(BComponent comp, Class<?> cls)
  {
    // The property array is taken before any removal, so removing slots does not disturb the loop.
    Property[] props = comp.getPropertiesArray();
    for (Property p : props)
    {
      // A matching value is removed without descending into it; values that do not match but are
      // components are searched recursively.
      if (cls.isInstance(comp.get(p)))
      {
        comp.remove(p);
      }
      else if (comp.get(p).isComponent())
      {
        removeAll(comp.get(p).asComponent(), cls);
      }
    }
  }
  
  /**
   * Command result codes: 0 for Unknown, 1 for Success, 2 for Error, read through getValue.
   */
  public enum CommandStatus
  {
    Unknown(0),
    Success(1),
    Error(2);
    
    private final int value;

    CommandStatus(int value)
    {
      this.value = value;
    }
    
    public int getValue()
    {
      return value;
    }
  }
  
  /**
   * Returns null when there is no cloud network or when the first network has no sentience device;
   * otherwise it returns the first sentience device.
   */
  public static BCloudSentienceDevice getCloudSentienceDevice()
  {
    BDriverContainer driverContainer = (BDriverContainer)Sys.getService(BDriverContainer.TYPE);
    BNiagaraCloudNetwork[] cloudNetworks = driverContainer.getChildren(BNiagaraCloudNetwork.class);
    if(cloudNetworks.length > 0)
    {
      // Only the first network is used.
      BNiagaraCloudNetwork network = cloudNetworks[0];
      BCloudSentienceDevice[] devices = network.getChildren(BCloudSentienceDevice.class);
      if(devices.length > 0)
      {  
        return devices[0];
        
      }
    }
    
    return null;
  }
  
  /**
   * Equality is by identity. The constant hashCode stays consistent with that, so this context
   * equals only itself.
   */
  public static final Context fallbackContext = new BasicContext() {
    @Override
    public boolean equals(Object obj) 
    {
      return this == obj; 
    }
    
    public int hashCode()
    {
      return 1;
    }
    
    public String toString()
    {
      return "nchsd:fallbackContext";
    }

  }; 
  
  /**
   * The NEQL query uses the string form; CLOUD_ID_TAG is the same name as an Id for tag lookups.
   */
  public static final String CLOUD_TAG_ID = "hon:CloudId";
  public static final Id CLOUD_ID_TAG = Id.newId(CLOUD_TAG_ID);
  public static final String CLOUD_POINT_READ_REQUEST = "CloudPointReadRequest";
  public static final String CLOUD_MULTI_POINT_READ_REQUEST = "CloudMultiPointReadRequest";
  public static final String CLOUD_POINT_WRITE_REQUEST = "CloudPointWriteRequest";
  public static final String CLOUD_MULTI_POINT_WRITE_REQUEST = "CloudMultiPointWriteRequest";
  public static final String CLOUD_ALARM_ACK_REQUEST = "CloudAlarmAckRequest";
  public static final String CLOUD_LAST_HISTORY_REPSONSE = "CloudLastHistoryResponse";
  public static final String CLOUD_COMMANDS_REPSONSE = "CloudCommandsResponse";


  /**
   * '!' separates the station name from the rest of a point id; the '|' and '$' forms are accepted
   * only when an id is parsed.
   */
  public static final char STATION_DELIMITER = '!';
  private static final char OLD_STATION_DELIMITER = '|';
  public static final char ESCAPE_CHARACTER = '$';
  public static final String HISTORY_PREFIX = "history:/";
  public static final String POINT_ID_PROPERTY_NAME = "id";
  public static final String WRITE_LINK_PREFIX = "writeLink_";
  public static final String WRITE_INFO_PREFIX = "cloudWrite";
  /**
   * Length of "cloudWrite", which is 10.
   */
  public static final int WRITE_INFO_PREFIX_LEN = WRITE_INFO_PREFIX.length();

  public static final String ESCAPED_QUOTE = "\"";

  /**
   * log covers general cloud messages, while ptLog covers point id building and resolution.
   */
  private static final Logger log = Logger.getLogger("ncloud");
  private static final Logger ptLog = Logger.getLogger("ncloud.point");
}
