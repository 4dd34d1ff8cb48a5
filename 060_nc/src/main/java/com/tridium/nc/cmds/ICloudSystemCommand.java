package com.tridium.nc.cmds;

import com.tridium.json.JSONObject;
import com.tridium.nc.CloudUtilities;

import java.util.Map;

import javax.baja.driver.BDriverContainer;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

/**
 * All nCloud supported SystemCommands should implement this interface and
 * register themselves via {@link ICloudSystemCommand#register(BCloudCommandsDeviceExt)}
 */
interface ICloudSystemCommand
{
  /**
   * Set the CommandName for this nCloud command object.
   *
   * @param cmdName a string representing the commandName
   */
  void setCommandName(String cmdName );

  /**
   * Get the CommandName for this nCloud command object.
   *
   * @return the commandName on the nCloud side (i.e. RetrieveCloudCommandsCommand)
   */
  String getCommandName();

  /**
   * Registers the nCloud Command with the bCloudCommandsDeviceExt
   *
   * @param bCloudCommandsDeviceExt the ext hosting this command
   */
  default void register( BCloudCommandsDeviceExt bCloudCommandsDeviceExt )
  {
    bCloudCommandsDeviceExt.registerComponent( this );
  }

  /**
   * This is the central method for handling commands through the nCloud driver. This is the logic that runs
   * during the command itself. The request data arrives via `commandProperties`, and this method populates the
   * response map for later serialization via {@link BCloudCommandsDeviceExt#sendResponse(Map, String, String)}.
   *
   * @param commandProperties - the inbound command properties.
   * @param responseProperties - the response map to populate.
   * @param cx - Baja context encapsulating the inbound identity of the request.
   */
  default void runCommand( JSONObject commandProperties, Map<String, Object> responseProperties, Context cx )
  {
    // Baseline response for a command that does nothing: success status, empty error message and
    // code 0, with an empty parameters object. Overriding commands replace these keys with their
    // own.
    setStatus( responseProperties, CloudUtilities.CommandStatus.Success );
    setErrorMessage( responseProperties, "" );
    setErrorCode( responseProperties, 0 );

    JSONObject responseParameters = new JSONObject();
    setResponseParameters( responseProperties, responseParameters );
  }

  default void setStatus( Map<String, Object> responseProperties, CloudUtilities.CommandStatus status )
  {
    // The status is stored as its string form, not the enum, so the map serializes without custom
    // handling.
    responseProperties.put( "Status", status.toString() );
  }

  default void setErrorMessage( Map<String, Object> responseProperties, String errorMessage )
  {
    responseProperties.put( "ErrorMessage", errorMessage );
  }

  default void setErrorCode( Map<String, Object> responseProperties, int errorCode )
  {
    // The code is stored as a decimal string, so 0 becomes "0".
    responseProperties.put( "ResponseCode", String.valueOf( errorCode ) );
  }

  default void setResponseParameters( Map<String, Object> responseProperties, JSONObject responseParameters )
  {
    responseProperties.put( "ResponseParameters", responseParameters );
  }

  default BDriverContainer getDrivers()
  {
    // Looks up the station's "Drivers" slot by name and casts it; a missing slot or one of another
    // type fails here.
    return (BDriverContainer) Sys.getStation().get( DRIVERS );
  }

  static final String DRIVERS = "Drivers";
}
