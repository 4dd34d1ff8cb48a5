/*
 * Answers a request for the command names supported by the device's commands ext, but only when
 * the caller's context holds admin read on that ext. The names are copied from the ext's command
 * set into a JSON array under the commands key. Response codes are stored as numbers rather than
 * strings.
 */
package com.tridium.nc.cmds;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;

import java.util.Map;
import java.util.logging.Logger;

import javax.baja.security.BPermissions;
import javax.baja.sys.Context;

/**
 * This command returns the command names supported by this driver.
 */
public class RetrieveCloudCommandsCommand implements ICloudSystemCommand
{
  /**
   * Registers with the commands ext and caches its device, which supplies every key and code used
   * in runCommand.
   */
  public RetrieveCloudCommandsCommand( BCloudCommandsDeviceExt bCloudCommandsDeviceExt )
  {
    setCommandName( "RetrieveCloudCommandsCommand" );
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

  @Override
  public void runCommand( JSONObject commandProperties, Map<String, Object> responseProperties, Context cx )
  {
    // The correlation id is taken from the response map and is used only to tag log lines.
    String messageId = (String)responseProperties.get( device.getConstant( "CORRELATIONID" ) );

    log.fine( () -> String.format( "%s executing %s", commandName, messageId) );

    // Add the command ID to the response
    String commandID = JSONUtil.getString( commandProperties, device.getConstant( "COMMANDID" ) );
    // The id is echoed before the permission check, so a forbidden response still carries it.
    responseProperties.put( device.getConstant( "COMMANDID" ), commandID );

    // The calling context needs admin read on the commands ext
    if ( !device.getCommands().getPermissions( cx ).has( BPermissions.adminRead ) )
    {
      log.info( () -> String.format( "%s called with insufficient permissions %s", commandName, messageId) );
      // On denial the response gets a forbidden code and message but no command list.
      responseProperties.put( device.getConstant( "RESPONSE_CODE" ), device.getNumericConstant( "CMD_ERR_CODE_FORBIDDEN" ) );
      responseProperties.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "ERR_ACCESS_NOT_ALLOWED" ) );
      log.fine( () -> String.format( "%s complete %s", commandName, messageId) );
      return;
    }

    JSONArray commandArray = new JSONArray();

    // The array follows the set's iteration order; an empty set yields an empty array with an OK
    // code.
    for ( String command : this.device.getCommands().getCommandSet() )
    {
      commandArray.put( command );
    }

    responseProperties.put( "commands", commandArray );
    responseProperties.put( device.getConstant( "RESPONSE_CODE" ), device.getNumericConstant( "CMD_RESP_CODE_OK" ) );
    responseProperties.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "RESP_OK" ) );

    log.fine( () -> String.format( "%s complete %s", commandName, messageId) );
  }

  private String commandName;
  private BCloudDevice device;

  private static final Logger log = Logger.getLogger( "ncloud.command" );
}
