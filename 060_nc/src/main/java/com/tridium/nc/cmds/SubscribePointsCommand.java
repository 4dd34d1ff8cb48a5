package com.tridium.nc.cmds;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.point.BCloudPointDeviceExt;
import com.tridium.nc.point.BSubscribePointParameter;

import java.util.Map;
import java.util.logging.Logger;

import javax.baja.sys.Context;
import javax.baja.util.Lexicon;

public class SubscribePointsCommand
  implements ICloudSystemCommand
{
  public SubscribePointsCommand( BCloudCommandsDeviceExt bCloudCommandsDeviceExt )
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
   * Processes subscriptions of points as requested by nCloud. The payload holds an array of entries,
   * each with a point id and an optional duration (5 when absent).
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

    // Fetch and set the command ID.
    String cmdIdKey = device.getConstant( "COMMANDID" );
    // The command id is echoed back before the payload is parsed, but a parse failure below throws
    // out of this method.
    String commandID = JSONUtil.getString( commandProperties, cmdIdKey );
    responseProperties.put( cmdIdKey, commandID );

    JSONObject payload = new JSONObject( JSONUtil.getString( commandProperties, device.getConstant( "COMMAND_PAYLOAD" ) ) );

    // Each entry is an object with a point id and an optional duration, not a bare id string.
    JSONArray points = payload.getJSONArray( device.getConstant( "POINTIDS" ) );

    JSONObject subscribeResults = new JSONObject();

    // For each pointId in the commandProperties, subscribe to the point.
    String pointIdKey = device.getConstant( "POINTID" );

    for( int lcv = 0; lcv < points.length(); lcv++ )
    {
      String pointId = JSONUtil.getString( points.getJSONObject( lcv ), pointIdKey );
      // The duration defaults to 5 when the key is absent.
      int duration = points.getJSONObject( lcv ).optInt( device.getConstant( "DURATION" ), 5);

      // Each subscription runs with the caller's context; the boolean result is stored per point
      // id.
      boolean result = pointDeviceExt.doSubscribePoint( BSubscribePointParameter.make( pointId, duration, messageId ), cx ).getBoolean();
      // If a point id appears twice, the later result overwrites the earlier one in the results.
      subscribeResults.put( pointId, result );
    }

    // The overall code is OK even when individual subscriptions fail; callers must check each
    // per-point result.
    responseProperties.put( "PointSubscribeResults", subscribeResults );
    responseProperties.put( device.getConstant( "RESPONSE_CODE" ), device.getNumericConstant( "CMD_RESP_CODE_OK" ) );
    responseProperties.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "RESP_OK" ) );

    log.fine( () -> String.format( "%s complete %s", commandName, messageId ) );
  }

  private String commandName;
  private final BCloudDevice device;

  private static final String CMD_NAME = "SubscribePointsCommand";
  private static final Logger log = Logger.getLogger( "ncloud.point" );
  private static final Lexicon LEX = Lexicon.make( "nCloudDriver" );
}
