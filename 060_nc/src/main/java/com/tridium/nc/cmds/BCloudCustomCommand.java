/*
 * Base for system commands built as components: a subclass supplies doRun, and this class handles
 * placement, registration and the checks around each run. A command may only sit under
 * BCloudCommands, and no other component of the same type may exist in that parent's tree. When
 * started under a BCloudCommands inside a BCloudCommandsDeviceExt, it registers with the extension
 * by command name and caches the extension and device; stopped undoes both. runCommand checks the
 * enabled flag and adminInvoke permission, presets an OK response, calls doRun, turns exceptions
 * into a failure response, and audits runs by a user. setCommandName must be called before
 * started, because the name is the registry key.
 */
package com.tridium.nc.cmds;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.sys.Nre;
import com.tridium.util.ComponentTreeCursor;

import java.util.Map;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuditEvent;
import javax.baja.security.Auditor;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BIRestrictedComponent;

/**
 * Base class for a system command defined as a wire sheet component.
 * Subclasses should:
 *
 * <ul>
 *     <li>Implement doRun() to execute the command</li>
 * </ul>
 */
@NiagaraType
@NiagaraProperty(
        name = "enabled",
        type = "boolean",
        defaultValue = "true"
)
public abstract class BCloudCustomCommand
    extends BComponent
    implements ICloudSystemCommand, BIRestrictedComponent
{
    @Override
    public final void checkParentForRestrictedComponent(BComponent parent, Context cx)
    {
        checkForDuplicates( parent, this );
    }

    /**
     * Walks every value in the parent's component tree and rejects the child if any other value
     * has exactly the same type. For example, a second instance of one subclass under the same
     * BCloudCommands throws IllegalChildException, while two different subclasses may coexist. The
     * child itself is skipped by identity.
     */
    private static void checkForDuplicates(BComponent parent, BIRestrictedComponent child)
    {
        ComponentTreeCursor c = new ComponentTreeCursor( parent, null );
        while( c.next() )
        {
            BValue value = c.get();
            if ( value != child && child.getType().equals( value.getType() ) )
            {
                throw new IllegalChildException(
                        "baja",
                        "DuplicateRestrictedComponent",
                        new Object[] { parent.getType(), child.getType() });
            }
        }
    }

    @Override
    public final boolean isParentLegal(BComponent parent)
    {
        return parent instanceof BCloudCommands;
    }

    //region Properties

    /** Slot for the {@code enabled} property. */
    public static final Property enabled = newProperty( 0, true, null );

    /** Get the {@code enabled} property. */
    public boolean getEnabled() { return getBoolean( enabled ); }

    /** Set the {@code enabled} property. */
    public void setEnabled( boolean v ) { setBoolean( enabled, v, null ); }

    //endregion Properties

    //region Type

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType( BCloudCustomCommand.class );
    //endregion

    @Override
    public void started()
    {
        // Registration needs both levels: the parent must be BCloudCommands and its parent a
        // BCloudCommandsDeviceExt. Otherwise nothing is registered, and ext and device stay null.
        // registerComponent runs first, so if the name is taken it throws and ext and device are
        // not set.
        BComplex parent = this.getParent();
        if ( parent instanceof BCloudCommands )
        {
            parent = parent.getParent();

            if ( parent instanceof BCloudCommandsDeviceExt )
            {
                ((BCloudCommandsDeviceExt)parent).registerComponent( this );
                this.ext = ((BCloudCommandsDeviceExt)parent);
                this.device = (BCloudDevice)ext.getDevice();
            }
        }
    }

    @Override
    public void stopped()
    {
        // Only a registered command holds ext, so unregistering is skipped when started did not
        // register. Clearing the fields makes a repeated stop do nothing.
        if ( ext != null )
        {
            ext.unregisterComponent( this );
            ext = null;
            device = null;
        }
    }

    @Override
    public final void setCommandName( String name )
    {
        commandName = name;
    }

    @Override
    public final String getCommandName()
    {
        return commandName;
    }

    @Override
    public final void runCommand( JSONObject props, Map<String, Object> response, Context cx )
    {
        // device must have been cached by started before this runs. The message id and command id
        // are read with the device's constants, and the command id is copied from the parameters
        // into the response.
        String messageId = (String)response.get( device.getConstant( "CORRELATIONID" ) );

        log.fine( () -> String.format( "BCloudCustomCommand %s executing %s",
                getCommandName(), messageId ) );

        String commandID = JSONUtil.getString( props, device.getConstant( "COMMANDID" ) );

        response.put( device.getConstant( "COMMANDID" ), commandID );

        // A disabled command returns a general error code, stored as a string, without running
        // doRun and without an audit record.
        if ( !getEnabled() )
        {
            log.info( () ->  String.format( "Cannot execute command %s, command is disabled %s",
                    getCommandName(), messageId ) );

            response.put( device.getConstant( "RESPONSE_CODE" ), String.valueOf( device.getNumericConstant( "CMD_ERR_CODE_GENERAL" ) ) );
            response.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "ERR_SYSTEM_COMMAND_NOT_ALLOWED" ) );

            log.fine( () ->  String.format( "BCloudCustomCommand %s complete %s", getCommandName(), messageId ) );

            return;
        }

        // The permission check applies only when the context carries a user. With a null context
        // or no user, the command runs unchecked and no audit is written.
        BUser user = null;
        if ( cx != null && cx.getUser() != null )
        {
            user = cx.getUser();
            try
            {
                user.check( this, BPermissions.adminInvoke );
            }
            catch ( PermissionException ex )
            {
                log.info(  () -> String.format( "Insufficient permissions to execute command %s: %s %s",
                        getCommandName(), ex.getMessage(), messageId ));

                response.put( device.getConstant( "RESPONSE_CODE" ), String.valueOf( device.getNumericConstant( "CMD_ERR_CODE_GENERAL" )) );
                response.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "ERR_SYSTEM_COMMAND_NOT_ALLOWED" ) );

                log.finer( () ->  String.format( "BCloudCustomCommand %s complete %s", getCommandName(), messageId ) );

                return;
            }
        }

        // The OK code and message are set before doRun, so a subclass only has to overwrite them
        // on its own failures.
        response.put( device.getConstant( "RESPONSE_CODE" ), device.getNumericConstant( "CMD_RESP_CODE_OK" ));
        response.put( device.getConstant( "ERROR_MESSAGE" ), device.getConstant( "RESP_OK" ) );

        try
        {
            log.fine( "Running command "+getCommandName()+" with props:" + props );
            doRun( props, response, cx );
        }
        catch ( Exception ex )
        {
            // Any exception from doRun replaces the response with the failure code and the
            // exception text. It is not rethrown, so the caller sees a normal return.
            response.put( device.getConstant( "RESPONSE_CODE" ), device.getNumericConstant( "CMD_ERR_CODE_FAILURE" ) );
            response.put( device.getConstant( "ERROR_MESSAGE" ), ex.toString() );
            log.warning( String.format( "BCloudCustomCommand %s failed with %s", messageId, ex ) );
        }

        // The audit runs after doRun whether it succeeded or failed, only for a user caller and
        // only when an auditor is installed. It records the component's slot path and the user's
        // username.
        if ( user != null )
        {
            Auditor auditor = Nre.auditor;
            if ( auditor != null )
            {
                auditor.audit(
                        new AuditEvent(
                                "Invoked",
                                getSlotPath().getBody(),
                                "runCommand",
                                null,
                                null,
                                user.getUsername()
                        )
                );
            }
        }

        log.fine( () ->  String.format( "BCloudCustomCommand %s complete %s", getCommandName(), messageId ) );
    }

    /**
     * Implemented by subclasses, execute the command.  The response code and message
     * are filled in by the calling code before this method runs.
     *
     * @param props The props passed in from the cloud system command invoke call.
     * @param response The response structure.
     * @param cx The context.
     */
    public abstract void doRun( JSONObject props, Map<String, Object> response, Context cx )
        throws Exception;

    /**
     * Registry key used by started and stopped; it is null until setCommandName is called.
     */
    private String commandName;
    private BCloudCommandsDeviceExt ext;
    private BCloudDevice device;
    private static final Logger log = Logger.getLogger( "ncloud.command" );
}
