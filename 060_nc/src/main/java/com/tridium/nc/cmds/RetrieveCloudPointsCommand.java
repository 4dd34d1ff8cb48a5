package com.tridium.nc.cmds;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.point.BCloudProxyExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.security.BPermissions;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;

public final class RetrieveCloudPointsCommand implements ICloudSystemCommand
{
  public RetrieveCloudPointsCommand( BCloudCommandsDeviceExt bCloudCommandsDeviceExt )
  {
    setCommandName( "RetrieveCloudPointsCommand" );
    this.register( bCloudCommandsDeviceExt );
    this.device = (BCloudDevice) bCloudCommandsDeviceExt.getDevice();
  }

  /**
   * Set the command name for this command.
   */
  @Override
  public void setCommandName( String cmdName )
  {
    commandName = cmdName;
  }

  /**
   * Get the command name for this command.
   */
  @Override
  public String getCommandName()
  {
    return commandName;
  }


  /**
   * Returns the point ids readable by the calling identity, sending them in segments of
   * at most {@link #BATCH_SIZE} points.
   */
  @Override
  public void runCommand( JSONObject commandProperties, Map<String, Object> responseProperties, Context cx )
  {
    // Correlation ID of the message as provided by the transporter from nCloud
    String messageId = (String)responseProperties.get( device.getConstant( "CORRELATIONID" ) );

    log.fine( () -> String.format( "%s executing %s", commandName, messageId) );

    // Add the command ID to the response
    String commandID = JSONUtil.getString( commandProperties, device.getConstant( "COMMANDID" ) );
    responseProperties.put( device.getConstant( "COMMANDID" ), commandID );

    try
    {
      JSONArray pointArray = new JSONArray();

      // Number of points appended so far, used to split the response into batches
      int pointCount = 0;

      // This collection is constructed ahead of time so that we can filter the collection leaving the remaining array
      // elements as points the calling identity has ACL rights to.
      ArrayList<BControlPoint> points = new ArrayList<>(Arrays.asList(this.device.getPoints().getPoints()));

      // Iterates backwards so that remove(lcv) does not shift elements that have not yet been
      // visited.
      for ( int lcv = points.size() - 1; lcv >= 0; lcv-- )
      {
        BControlPoint controlPoint = points.get( lcv );
        // Admin read is the default requirement; operator-flagged points need only operator read.
        BPermissions requiredPermission = BPermissions.adminRead;

        // Handle operator flags permissions expectations
        if ( Flags.isOperator( controlPoint.getParent(), controlPoint.getPropertyInParent() ) )
        {
          requiredPermission = BPermissions.operatorRead;
        }
        // Drop points the context may not read
        if ( !controlPoint.getPermissions( cx ).has( requiredPermission ) )
        {
          points.remove( lcv );
        }
      }

      // Map responseData to responseProperties, but if we overrun a threshold, we'll need to
      // switch to a new map in order to keep segmented messages from clobbering their siblings.
      Map<String, Object> respProperties = null;

      // The total number of messages expected to come from this command (for segmented responses)
      int msgTotal = 0;

      // Up to BATCH_SIZE points go out in the single caller-owned response map; larger sets use a
      // separate map for the intermediate segments.
      if ( points.size() <= BATCH_SIZE )
      {
        respProperties = responseProperties;
        msgTotal = 1;
      }
      else
      {
        // Determine the total number of messages. Modulo for partial batches
        msgTotal = ( points.size() / BATCH_SIZE ) + ( points.size() % BATCH_SIZE == 0 ? 0 : 1 );

        // Make it so that we don't clobber messages for segmented responses
        respProperties = new HashMap<>();
        // The segment map needs its own correlation id because it is sent directly instead of
        // through the caller's map.
        respProperties.put( device.getConstant( "CORRELATIONID" ), messageId );
      }

      respProperties.put( device.getConstant( "COMMANDID" ), commandID );

      // Append points the array one at a time
      for ( BControlPoint point : points )
      {
        // Add the points id to the payload array
        pointArray.put( ( (BCloudProxyExt) point.getProxyExt() ).getPointId() );
        pointCount++;

        // This segment payload is already full - send it now!
        if ( pointCount % BATCH_SIZE == 0 && pointCount < points.size() )
        {
          // Put response codes into message
          respProperties.put( device.getConstant( "RESPONSE_CODE" ), device.getNumericConstant( "CMD_RESP_CODE_OK" ) );
          respProperties.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "RESP_OK" ) );

          // The response was segmented, so we have to add the sequence number
          respProperties.put( "sequenceNum", ( pointCount / BATCH_SIZE ) - 1 );
            respProperties.put( "segmentTotal", msgTotal );

          respProperties.put( "points", pointArray ); // points

          device.getCommands().sendResponse( respProperties, commandID, commandName );
            // The sent map is reused for the next segment; only the points array is replaced.
            pointArray = new JSONArray();
        }
      }

      // If we got no points, this context had no readable points; report forbidden with an empty list
      if ( pointArray.length() == 0 )
      {
        responseProperties.put( device.getConstant( "RESPONSE_CODE" ), device.getNumericConstant( "CMD_ERR_CODE_FORBIDDEN" ) );
        responseProperties.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "ERR_ACCESS_NOT_ALLOWED" ) );
        // These keys go to respProperties, which in this case is the same object as
        // responseProperties.
        respProperties.put( "sequenceNum", 0 );
        respProperties.put( "segmentTotal", 1 );
        respProperties.put( "points", pointArray );
        setStatus( responseProperties, CloudUtilities.CommandStatus.Success );
        log.fine( () -> String.format( "%s complete %s", commandName, messageId) );
        return;
      }

      // Put the last batch into the response; it is never sent from the loop above,
      // so it is only empty when there were no points at all.
      responseProperties.put( device.getConstant( "RESPONSE_CODE" ), device.getNumericConstant( "CMD_RESP_CODE_OK" ) );
      responseProperties.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "RESP_OK" ) );
      // The key here is "sequenceNum", the same key the segments sent from the loop use.
      responseProperties.put( "sequenceNum", msgTotal - 1 );
      responseProperties.put( "segmentTotal", msgTotal );

      responseProperties.put( "points", pointArray );

      setStatus( responseProperties, CloudUtilities.CommandStatus.Success );
    }
    catch ( Exception e )
    {
      setStatus( responseProperties, CloudUtilities.CommandStatus.Error );
      setErrorMessage( responseProperties, e.toString() );
      // Any failure while filtering or sending reports error code 500, even if some segments were
      // already sent.
      setErrorCode( responseProperties, 500 );
    }

    log.fine( () -> String.format( "%s complete %s", commandName, messageId) );
  }

  private String commandName;
  private BCloudDevice device;

  private static final Logger log = Logger.getLogger( "ncloud.command" );

  private static final int BATCH_SIZE = 1024;
}
