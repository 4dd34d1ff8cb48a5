/*
 * Hosts the system-command service of a cloud device. It keeps a registry of commands by name,
 * registers with the cloud connector for system command requests, and answers each request with an
 * event message. started() builds the built-in commands with this extension, and custom command
 * components add or remove themselves through registerComponent and unregisterComponent. Incoming
 * requests reach CloudCommandCallback.onMessage, which reads the command name and id, logs the
 * request with its auth masked, and then either rejects it when disabled or dispatches it through
 * processCommand. Responses go out through sendResponse, which sends through the parent device's
 * connector. The parent must be a BCloudDevice, since every path casts getParent() to one.
 */
package com.tridium.nc.cmds;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudMessageCallback;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.CloudDecodeMsg;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudMessage;
import com.tridium.nc.devices.sentience.SentienceRegisterCmdRequestV1;
import com.tridium.nc.devices.sentience.cmds.SentienceSystemCommandRequestV1;
import com.tridium.nc.devices.sentience.events.EventData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.baja.driver.BDeviceExt;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.PermissionException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;

/**
 * The extension that provides the systemCommands service for the Device.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "enabled",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "commandExecutor",
                type = "BCloudCommandExecutor",
                defaultValue = "new BCloudCommandExecutor()"
        ),
        @NiagaraProperty(
                name = "cloudCommands",
                type = "BCloudCommands",
                defaultValue = "new BCloudCommands()"
        )
})
public class BCloudCommandsDeviceExt
    extends BDeviceExt
{
    //region Properties

    /** Slot for the {@code enabled} property. */
    public static final Property enabled = newProperty( 0, false, null );

    /** Get the {@code enabled} property. */
    public boolean getEnabled() { return getBoolean( enabled ); }

    /** Set the {@code enabled} property. */
    public void setEnabled( boolean v ) { setBoolean( enabled, v, null ); }

    /** Slot for the {@code commandExecutor} property. */
    public static final Property commandExecutor = newProperty( 0, new BCloudCommandExecutor(), null );

    /** Get the {@code commandExecutor} property. */
    public BCloudCommandExecutor getCommandExecutor() { return (BCloudCommandExecutor)get( commandExecutor ); }

    /** Set the {@code commandExecutor} property. */
    public void setCommandExecutor( BCloudCommandExecutor v ) { set( commandExecutor, v, null ); }

    /** Slot for the {@code cloudCommands} property. */
    public static final Property cloudCommands = newProperty( 0, new BCloudCommands(), null );

    /** Get the {@code cloudCommands} property. */
    public BCloudCommands getCloudCommands() { return (BCloudCommands)get( cloudCommands ); }

    /** Set the {@code cloudCommands} property. */
    public void setCloudCommands( BCloudCommands v ) { set( cloudCommands, v, null ); }

    //endregion Properties

    //region Type

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType( BCloudCommandsDeviceExt.class );
    //endregion

    /**
     * {@inheritDoc}
     */
    @Override
    public void started() throws Exception
    {
        // Constructs each of the sixteen built-in commands with this extension as argument. The
        // instances are not held by this method, so any link they keep to the extension is made in
        // their own constructors.
        new RetrieveCloudPointsCommand( this );
        new CloudPointReadCommand( this );
        new CloudMultiPointReadCommand( this );
        new CloudPointReadInputsCommand( this );
        new CloudMultiPointReadInputsCommand( this );
        new CloudPointWriteCommand( this );
        new CloudMultiPointWriteCommand( this );
        new CloudMultiPointClearCommand( this );
        new CovActiveCommand( this );
        new CovInactiveCommand( this );
        new SubscribePointsCommand( this );
        new UnsubscribePointsCommand( this );
        new AlarmAckCommand( this );
        new BatchAlarmAckCommand( this );
        new InvokeCommand( this );
        new RetrieveCloudCommandsCommand( this );
    }     

    // Asks the cloud to route SYSTEM_COMMAND_REQUEST messages to this device by sending a
    // register-command message through the device's connector. The send is asynchronous and this
    // method returns at once. A failure is only logged as a warning and is not retried here.
    public void registerForCommands() {        
        BCloudDevice device = (BCloudDevice)getParent();
        ArrayList<SentienceRegisterCmdRequestV1.RegisterCommandTypes> commands = new ArrayList<SentienceRegisterCmdRequestV1.RegisterCommandTypes>();
        commands.add( SentienceRegisterCmdRequestV1.RegisterCommandTypes.SYSTEM_COMMAND_REQUEST );
        CloudEncodeMsg msg = device.getFactory().createRegisterCmdRequestMsg( commands );

        device.resolveConnector().sendMessage( msg.encode( null ), msg.getProperties( null ) ).whenComplete( ( response, ex ) -> {
            if ( ex != null )
            {
                log.warning( "Failed to register for SYSTEM_COMMAND_REQUEST: " + ex.getMessage() );
            }
            else
            {
                log.fine( "SYSTEM_COMMAND_REQUEST command registered successfully" );
            }
        });
    }

    // Adds a command to the registry under its command name. A command whose name is already
    // present is rejected with IllegalArgumentException, and the existing entry is kept. A null
    // name also fails, since ConcurrentHashMap does not accept null keys.
    public void registerComponent( ICloudSystemCommand comp )
    {
        if (registeredCommands.containsKey( comp.getCommandName() ) )
        {
            String msg = "Attempt to register system command with same name as existing command: " + comp.getCommandName();
            log.warning( msg );
            throw new IllegalArgumentException( msg );
        }
        
        registeredCommands.put( comp.getCommandName(), comp );
    }

    
    // Removes whatever is registered under this command's name, even if it is a different object
    // with the same name. An unknown name does nothing.
    public void unregisterComponent( ICloudSystemCommand comp )
    {
        registeredCommands.remove( comp.getCommandName() );
    }
    
    // Returns the live key view of the concurrent registry, so it reflects later registrations and
    // removals rather than a snapshot.
    Set<String> getCommandSet()
    {
        return registeredCommands.keySet();
    }
    
    public CloudMessageCallback getCommandCallback() { return commandCallback; }
    
    // Callback for system command messages. It reads the enabled flag, the registry and the parent
    // device of the enclosing extension at call time.
    class CloudCommandCallback implements CloudMessageCallback
    {
        @Override
        public boolean enabled()
        {
            return getEnabled();
        }

        @Override
        public CloudEncodeMsg getResponse() 
        { 
            // Each call builds a fresh system-command response message from the parent device's
            // factory.
            BCloudDevice parent = (BCloudDevice)getParent();
            return parent.getFactory().createSystemCommandResponseMsg();
        }

        /**
         * Builds a default response map keyed by the device's constants. Status is always the
         * success constant, alongside the given error message, the response code, the command id
         * as correlation id, and an empty JSON object for response parameters. The payload
         * argument is not read.
         */
        @Override
        public Map<String, Object> getResponseParams( String commandId, CloudDecodeMsg payload, int responseCode, String errMessage ) 
        {
            BCloudDevice device = (BCloudDevice)getParent();
            HashMap<String, Object> properties = new HashMap<String, Object>();
            properties.put( device.getConstant( "STATUS"), device.getConstant( "CMD_STATUS_SUCCESS" ) );
            properties.put( device.getConstant( "ERROR_MESSAGE" ), errMessage );
            properties.put( device.getConstant( "ERROR_CODE" ), responseCode );
            properties.put( device.getConstant( "CORRELATIONID" ), commandId );

            JSONObject respParams = new JSONObject();

            properties.put( device.getConstant( "RESPONSE_PARAMETERS" ), respParams );

            return properties;
        }

        @Override
        public void onMessage( String correlationId, CloudMessage decodedMessage, Context cx )
        {
            // The message must be a SentienceSystemCommandRequestV1; any other CloudMessage type
            // fails here with ClassCastException.
            SentienceSystemCommandRequestV1 cmdMessage = (SentienceSystemCommandRequestV1)decodedMessage;
            String commandName = null;

            JSONObject headers = cmdMessage.getCloudPlatformHeaders();
            // Platform headers take precedence over the body: the name comes from the Command
            // header when present and from the body's Command field otherwise. The name is read
            // before the enabled check, so the disabled reply can still report it.
            if ( headers != null && headers.has( "Command" ) )
            {
                commandName = JSONUtil.getString( headers, "Command" );
            }
            else
            {
                //message doesn't have cloud platform headers, get what we need from the body
                commandName = (String) cmdMessage.getData("Command");
            }

            if ( getEnabled() )
            {
               String commandID = null;
                // The command id follows the same rule as the name: the header first, then the
                // body field.
                if ( headers != null && headers.has( "CommandId" ) )
                {
                    commandID = JSONUtil.getString( headers, "CommandId" );
                }
                else
                {
                    commandID = (String) cmdMessage.getData("CommandId");
                }

                // The body is expected to carry a CommandParameters object. The calling identity
                // is copied into it so the command sees it with its other parameters.
                JSONObject commandProperties = (JSONObject) cmdMessage.getData("CommandParameters");
                String CallingIdentity = (String) cmdMessage.getData("CallingIdentity");
                commandProperties.put("CallingIdentity", CallingIdentity);
                // The literal text null fills in for a missing CommandPayload, so the log line
                // always has a value.
                String payload = "null";
                if ( commandProperties.has( "CommandPayload" ) )
                {
                    payload = JSONUtil.getString( commandProperties, "CommandPayload" );
                }

                //logging auth info, masked so only a short tail of a token is shown
                Object auth = cmdMessage.getAuth();
                String tmpAuth = "";
                if ( auth != null )
                {
                    if ( auth instanceof String )
                    {
                        String authStr = (String) auth;
                        // Masks a string token for logging. Tokens longer than 20 characters show
                        // their last 4; shorter ones show their last length/5. For example, a
                        // 15-character token shows its last 3 characters, and a 4-character token
                        // shows none, because 4/5 is 0.
                        int charLength = 4;

                        if ( authStr.length() <= 20) {
                            charLength = authStr.length() / 5;
                        }

                        tmpAuth = "token ending in "
                                + authStr.substring( authStr.length() - charLength );
                    }
                    else
                    {
                        // Non-string auth values are never shown, only a fixed mask.
                        tmpAuth = "********";
                    }

                    // The masked value temporarily replaces Auth in the headers because the
                    // headers object is printed in the log line below. The real value is put back
                    // after logging.
                    if ( headers != null )
                    {
                        headers.put("Auth", tmpAuth);
                    }
                }

                String tmpUser = "null";
                BUser user = cx.getUser();
                if ( user != null )
                {
                    tmpUser = user.getName();
                }

                //log the received Command message
                String cmdMsg = String.format( "System Command received message id=%s, " +
                                "command id=%s, user=%s, calling identity=%s, command=%s, " +
                                "platform headers=%s, payload=%s",
                        correlationId, commandID, tmpUser, CallingIdentity, commandName,
                        headers, payload
                );

                // Long log lines are split into pages of logPageSize characters, each prefixed
                // with the message id. For example, an 8000-character message logs three lines of
                // 3500, 3500 and 1000 characters.
                if ( cmdMsg.length() < logPageSize )
                {
                    log.info( cmdMsg );
                }
                else
                {
                    int idx = 0;
                    while ( idx < cmdMsg.length() )
                    {
                        log.info( correlationId + ": " + cmdMsg.substring( idx, ( idx + logPageSize > cmdMsg.length() ) ? cmdMsg.length() : idx + logPageSize ) );
                        idx += logPageSize;
                    }
                }

                //restore the actual auth for sending response
                if ( headers != null && auth != null )
                {
                    // Restores the real auth under the same condition that masked it, so later
                    // users of the headers object see the original value rather than the mask.
                    headers.put("Auth", auth);
                }

                String finalCommandName = commandName;
                // Dispatch runs on the calling thread, and the completion line is logged only
                // after processCommand returns.
                processCommand( finalCommandName, commandProperties, commandID, correlationId, cx );

                log.finer( () -> String.format( "System Command complete message id=%s",
                        correlationId ));
            }
            else
            {
                final String finalCommandName2 = commandName;
                log.info( () -> String.format( "Cannot process received System Command %s: System Commands Disabled %s",
                        finalCommandName2, correlationId ));

                // When the service is disabled, no command is looked up or run. A 503 reply is
                // sent, with the message id passed where the command id normally goes.
                Map<String, Object> props = new HashMap<>();

                props.put( "ResponseCode", String.valueOf( 503 ) );
                props.put( "ErrorMessage", "Error: Service Unavailable" );

                sendResponse( props, correlationId, finalCommandName2 );
            }
        }

        /**
         * Looks up the command by name and sends a response on each path: the command's own
         * response when found, 400 when no command has that name, and 403 or 500 when an exception
         * escapes. The map starts with the message id as CorrelationId. The command id is added to
         * the parameters under the device's COMMANDID constant before the command runs.
         */
        private void processCommand( String commandName, JSONObject commandProperties, String commandID, String messageId, Context cx )
        {
            Map<String, Object> responseProperties = new HashMap<>();

            responseProperties.put( "CorrelationId", messageId );

            try
            {
                ICloudSystemCommand cmd = registeredCommands.get( commandName );
                if ( cmd != null )
                {
                    BCloudDevice device = (BCloudDevice)getParent();
                    commandProperties.put( device.getConstant( "COMMANDID" ), commandID );
                    cmd.runCommand( commandProperties, responseProperties, cx  );
                    sendResponse( responseProperties, commandID, commandName );
                }
                else
                {
                    final String finalCommandName1 = commandName;
                    log.info( () -> String.format( "Cannot process received System Command %s: Unknown Command %s",
                            finalCommandName1, messageId ) );
                    responseProperties.put( "CorrelationId", messageId );
                    responseProperties.put( "ResponseCode", String.valueOf( 400 ) );
                    responseProperties.put( "ErrorMessage", "Error: Command Not Allowed" );
                    sendResponse( responseProperties, commandID, commandName );
                }
            }
            catch ( Exception ex )
            {
                final String finalCommandName = commandName;
                log.warning( () -> String.format( "Error processing System Command %s: %s %s",
                        finalCommandName, ex, messageId ) );

                responseProperties.put("CorrelationId", messageId);

                // A PermissionException from the command becomes 403; any other exception becomes
                // 500.
                if ( ex instanceof PermissionException )
                {
                    responseProperties.put( "ResponseCode", 403 );
                    responseProperties.put( "ErrorMessage", "Error: Access Not Allowed" );
                }
                else
                {
                    responseProperties.put( "ResponseCode", String.valueOf( 500 ) );
                    responseProperties.put( "ErrorMessage", "Error: Bad Request" );
                }

                sendResponse( responseProperties, commandID, commandName );
            }

            // Reads the code and message back from the map, so it logs whatever the command or
            // error path last stored there. A command that sets neither key logs null for both.
            final String finalCommandName2 = commandName;
            log.info( () -> String.format( "Command %s exited with response code %s and message %s %s",
                    finalCommandName2, responseProperties.get( "ResponseCode" ), responseProperties.get( "ErrorMessage" ), messageId ) );
        }
    }

    // Sends a response as a new-event request holding one EventData. Its payload is a JSON copy of
    // respPayload, and it also carries a random UUID, the current time, the connector id, and the
    // command id and name. The send is asynchronous and failures are only logged. When
    // CloudUtilities.canSendMessage refuses, the response is dropped after a warning.
    void sendResponse( Map<String, Object> respPayload, String commandID, String commandName )
    {
        BCloudDevice device = (BCloudDevice)getParent();
        BICloudConnector connector = device.resolveConnector();

        if ( CloudUtilities.canSendMessage( device ) )
        {
            CloudEncodeMsg cloudMsg = device.getFactory().createNewEventRequestMsg();

            // The message properties map is passed empty.
            Map<String, Object> properties = new HashMap<String, Object>();
            Map<String, Object> responseProps = new HashMap<String, Object>();
            ArrayList<EventData> events = new ArrayList<>();

            JSONObject messagePayload = new JSONObject();

            for ( Map.Entry<String, Object> e : respPayload.entrySet() )
            {
                messagePayload.put( e.getKey(), e.getValue() );
            }

            EventData eventData = new EventData( UUID.randomUUID().toString(),
                    BAbsTime.now().encodeToString(), connector.getId(), commandID,
                    commandName,
                    messagePayload, null, "system command update" );
            events.add( eventData );
            responseProps.put( device.getConstant( "EVENTS" ), events );

            connector.sendMessage( cloudMsg.encode( responseProps ), cloudMsg.getProperties( properties ) )
                    .whenComplete( ( response, ex ) -> {
                        if ( ex != null )
                        {
                            log.warning( String.format( "failed to send cloud system command response message with correlation ID %s: %s", commandID, ex.getMessage() ) );
                        }
                        else
                        {
                            log.fine( "Cloud system command response message sent successfully, correlation ID " + commandID );
                        }
                    } );
        }
        else
        {
            log.warning( "Connector Ord is null or the connector is not connected while trying to ping the device " + commandID );
        }
    }

    // Registry of commands by name. The concurrent map lets lookups in processCommand run while
    // components register or unregister.
    private final Map<String, ICloudSystemCommand> registeredCommands = new ConcurrentHashMap<>();
    private final CloudCommandCallback commandCallback = new CloudCommandCallback();
    private static final Logger log = Logger.getLogger( "ncloud.command" );
    // Maximum number of characters per log line when a received command is logged in pages.
    private static final int logPageSize = 3500;

    protected Lexicon lexicon = Lexicon.make( "nCloudDriver" );
}
