/*
 * Unsubscribes each point id listed in the command payload through the device's point ext under
 * the caller's context. A boolean result for each id is collected into a JSON object stored in the
 * response. Unlike the subscribe command, the payload array holds plain id strings rather than
 * objects, and no duration is passed. The command id and payload are read with the JSON object's
 * own getString. The response code is set to OK once the loop finishes, so individual failures
 * show only as false results.
 */
package com.tridium.nc.cmds;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.point.BCloudPointDeviceExt;
import com.tridium.nc.point.BSubscribePointParameter;

import java.util.Map;
import java.util.logging.Logger;

import javax.baja.sys.Context;
import javax.baja.util.Lexicon;

public class UnsubscribePointsCommand
  implements ICloudSystemCommand
{
  public UnsubscribePointsCommand( BCloudCommandsDeviceExt bCloudCommandsDeviceExt )
  {
    setCommandName( CMD_NAME );
    this.register( bCloudCommandsDeviceExt );
    this.device = (BCloudDevice) bCloudCommandsDeviceExt.getDevice();
  }

  @Override
  public void setCommandName( String cmdName )
  {
    this.commandName = cmdName;
  }

  @Override
  public String getCommandName()
  {
    return this.commandName;
  }

  /**
   * This command involves the unsubscribing of points.
   *
   * @param commandProperties - the inbound command properties.
   * @param responseProperties - the response map to populate.
   * @param cx - Baja context encapsulating the inbound identity of the request.
   */
  @Override
  public void runCommand( JSONObject commandProperties, Map<String, Object> responseProperties, Context cx )
  {
    String messageId = (String)responseProperties.get( device.getConstant( "CORRELATIONID" ) );

    log.fine( () -> String.format( "%s executing %s", commandName, messageId) );

    BCloudPointDeviceExt pointDeviceExt = this.device.getPoints();

    String cmdIdKey = device.getConstant( "COMMANDID" );

    // The command id is echoed into the response before the payload is parsed.
    String commandID = commandProperties.getString( cmdIdKey );
    responseProperties.put( cmdIdKey, commandID );

    JSONObject payload = new JSONObject( commandProperties.getString( device.getConstant( "COMMAND_PAYLOAD" ) ) );

    String pointIdsKey = device.getConstant( "POINTIDS" );
    JSONArray points = payload.getJSONArray( pointIdsKey );

    JSONObject unsubscribeResults = new JSONObject();

    for ( int i = 0; i < points.length(); i++ )
    {
      // Each array element must be a string id, not an object as in the subscribe payload.
      String pointId = points.getString( i );
      // The two-argument parameter carries only the point id and the correlation id.
      boolean result = pointDeviceExt.doUnsubscribePoint( BSubscribePointParameter.make( pointId, messageId ), cx ).getBoolean();
      // A repeated id overwrites its earlier entry, so only its last result remains; an empty
      // array leaves the results object empty.
      unsubscribeResults.put( pointId, result );
    }

    responseProperties.put( "PointUnsubscribeResults", unsubscribeResults );
    responseProperties.put( device.getConstant( "RESPONSE_CODE" ), device.getNumericConstant( "CMD_RESP_CODE_OK" ) );
    responseProperties.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "RESP_OK" ) );

    log.fine( () -> String.format( "%s complete %s", commandName, messageId) );
  }

  private String commandName;
  private final BCloudDevice device;

  private static final String CMD_NAME = "UnsubscribePointsCommand";
  private static final Logger log = Logger.getLogger( "ncloud.point" );
  private static final Lexicon LEX = Lexicon.make( "nCloudDriver" );
}
