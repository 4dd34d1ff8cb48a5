/*
 * Resolves an ord named in the command payload against the cloud device under the caller's
 * context, then invokes the named action on the component it reaches and records the outcome in
 * the response map. The argument is decoded from BSON when the payload carries one and otherwise
 * comes from the action's default parameter. Every response key and code comes from the device's
 * constant lookups, and codes are stored as strings.
 */
package com.tridium.nc.cmds;

import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;

import java.util.Map;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.security.PermissionException;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.util.Lexicon;

/**
 * Invokes an Action on the target component as specified by the Ord in the command payload.
 */
public final class InvokeCommand implements ICloudSystemCommand
{
  public InvokeCommand( BCloudCommandsDeviceExt bCloudCommandsDeviceExt )
  {
    // The name is set before registering, so it is already in place when the ext receives this
    // object.
    setCommandName( "InvokeCommand" );
    this.register( bCloudCommandsDeviceExt );
    // The device is cached for runCommand, which reads every key and code through it; the cast
    // fails if the ext's device is not a BCloudDevice.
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
    // The correlation id is read from the response map, where it must already have been placed,
    // and is used only to tag log lines.
    String messageId = (String)responseProperties.get( device.getConstant( "CORRELATIONID" ) );

    log.fine( () -> String.format( "%s executing %s", commandName, messageId) );

    // Parse the inbound command payload
    JSONObject payload = new JSONObject( JSONUtil.getString( commandProperties, device.getConstant( "COMMAND_PAYLOAD" ) ) );

    BOrd ord = BOrd.make( JSONUtil.getString( payload, device.getConstant( "COMPONENTORD" ) ) );
    String commandID = JSONUtil.getString( commandProperties, device.getConstant( "COMMANDID" ) );
    // The command id is echoed into the response before any early return, so error responses still
    // carry it.
    responseProperties.put( device.getConstant( "COMMANDID" ),  commandID );

    BObject object = null;

    try
    {
      // The caller's context is passed so the lookup runs as that identity; a failed lookup
      // returns without the completion log line.
      object = ord.get( device, cx );
    }
    catch ( Exception e )
    {
      log.warning( String.format( "Unable to resolve ord: %s: %s %s", ord, e.getMessage(), messageId) );
      // Any failure to resolve the ord is reported as forbidden
      responseProperties.put( device.getConstant( "RESPONSE_CODE" ), String.valueOf( device.getNumericConstant( "CMD_ERR_CODE_FORBIDDEN" ) ) );
      responseProperties.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "ERR_ACCESS_NOT_ALLOWED" ) );
      return;
    }

    // A null result or any non-component object falls to the else branch and is reported as
    // forbidden.
    if ( object instanceof BComponent )
    {
      BComponent component = (BComponent) object;

      // The action is looked up by the name given in the payload and is null when the component
      // has no such action.
      Action action = component.getAction( JSONUtil.getString( payload, device.getConstant( "ACTION" ) ) );

      BValue argument = null;

      // An explicit argument in the payload takes precedence over the action's default parameter.
      if ( payload.has( device.getConstant( "ARGUMENT" ) ) )
      {
        try
        {
          argument = com.tridium.box.json.BsonDecoderPlugin.unmarshal( payload.getJSONObject( device.getConstant( "ARGUMENT" ) ), cx );
        }
        catch ( Exception e )
        {
          log.warning( String.format( "Failed to decode argument: %s %s", e.getMessage(), messageId) );
          // An argument that cannot be decoded ends the command with a general error before
          // anything is invoked.
          responseProperties.put( device.getConstant( "RESPONSE_CODE" ), String.valueOf( device.getNumericConstant( "CMD_ERR_CODE_GENERAL" ) ) );
          responseProperties.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "ERR_BAD_REQUEST" ) );
          log.fine( () -> String.format( "%s complete %s", commandName, messageId) );
          return;
        }
      }
      else
      {
        // The null check avoids asking for the default parameter of an action that was not found.
        argument = ( action == null ) ? null : component.getActionParameterDefault( action );
      }

      try
      {
        // PermissionException is caught before Exception because it is the narrower type and maps
        // to forbidden rather than failure.
        BValue result = component.invoke( action, argument, cx );

        responseProperties.put( device.getConstant( "RESPONSE_CODE" ), String.valueOf( device.getNumericConstant( "CMD_RESP_CODE_OK" ) ) );
        responseProperties.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "RESP_OK" ) );

        // Actions with no return value give null, so the response then has no return-value entry.
        if ( result != null )
        {
          // The result is marshalled to BSON JSON and wrapped in a JSONObject so it serializes as
          // a nested object.
          responseProperties.put( device.getConstant( "RETURNVALUE" ), new JSONObject( com.tridium.box.json.BsonEncoderPlugin.marshal( result ) ) );
        }
      }
      catch ( PermissionException e )
      {
        log.warning( String.format( "Insufficient permissions to invoke action: %s %s", e.getMessage(), messageId) );
        responseProperties.put( device.getConstant( "RESPONSE_CODE" ), String.valueOf( device.getNumericConstant( "CMD_ERR_CODE_FORBIDDEN" ) ) );
        responseProperties.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "ERR_ACCESS_NOT_ALLOWED" ) );
      }
      catch ( Exception e )
      {
        log.warning( String.format( "Failed to invoke action: %s, %s", e.getMessage(), messageId) );
        responseProperties.put( device.getConstant( "RESPONSE_CODE" ), String.valueOf( device.getNumericConstant( "CMD_ERR_CODE_FAILURE" ) ) );
        // Unlike the other error paths, the message here is the exception's own text rather than a
        // fixed constant.
        responseProperties.put( device.getConstant( "ERROR_MESSAGE" ), e.toString() );
      }
    }
    else
    {
      log.warning( String.format( "The provided ord does not resolve to a BComponent: %s %s", ord.toString(), messageId ) );
      responseProperties.put( device.getConstant( "RESPONSE_CODE" ), String.valueOf( device.getNumericConstant( "CMD_ERR_CODE_FORBIDDEN" ) ) );
      responseProperties.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "ERR_ACCESS_NOT_ALLOWED" ) );
    }

    log.fine( () -> String.format( "%s complete %s", commandName, messageId) );
  }

  private String commandName;
  private BCloudDevice device;

  /**
   * The other command classes in this package that log under ncloud.command share this logger
   * name.
   */
  protected static final Logger log = Logger.getLogger( "ncloud.command" );
  protected static final Lexicon LEX = Lexicon.make( "nCloudDriver" );
}
