package com.norderio.jsonToolkit.inbound;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.InvalidJsonException;
import com.jayway.jsonpath.JsonPath;
import com.norderio.jsonToolkit.inbound.routing.RoutingFailedException;
import com.norderio.jsonToolkit.inbound.routing.ext.BRouterExt;
import com.norderio.jsonToolkit.inbound.routing.ext.RouterExtException;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.util.JsonKeyExtractUtil;
import com.norderio.jsonToolkit.util.LicenseLimit;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * Extension-point for consuming JSON from external systems
 *
 */
@NiagaraType
@NiagaraProperties
({
    /**
     *  Turn on/off message processing
     */
    @NiagaraProperty
    (
        name = "enabled",
        type = "boolean",
        defaultValue = "true"
    ),
    
    /**
     *  Feedback from the last JsonToPoint cycle
     */
    @NiagaraProperty
    (
        name = "lastResult",
        type = "BString",
        defaultValue = "BString.DEFAULT",
        flags = 3
    ),

    /**
     *  Time of last received data (and associated result)
     */
    @NiagaraProperty
    (
        name = "lastResultTime",
        type = "BAbsTime",
        defaultValue = "BAbsTime.DEFAULT",
        flags = 3
    ),

    /**
     * This field can be used for manual routing and/or as the input to runLastInput().
     * If messages are receieved, the last received value will be held here.
     */
    @NiagaraProperty(
        name = "lastInput",
        type = "BString",
        defaultValue = "BString.DEFAULT",
        flags = 65539,
        facets = @Facet(name = "BFacets.MULTI_LINE", value = "true") 
    ),
    
    /**
     *  Status of last JsonToPoint cycle
     */
    @NiagaraProperty
    (
        name = "status",
        type = "BStatus",
        defaultValue = "BStatus.ok",
        flags = 65539
    ),

    /**
     *  Clear outputs when fault detected in route processing.
     */
    @NiagaraProperty
    (
        name = "clearOutputOnFault",
        type = "boolean",
        defaultValue = "false"
    )
})
@NiagaraActions({
    /**
     * Routes the given JSON data formatted as per the parent schema.
     * @param jsonData JSON formatted in the same way as the parent BJsonSchemaDef.
     */
    @NiagaraAction
    (
        name = "route",
        parameterType = "BString",
        defaultValue = "BString.make(\"\")",
        flags = 2072
    ),

    /**
     * Triggers routing with the contents of the lastInput property as an input.
     */
    @NiagaraAction
    (
        name = "runLastInput",
        flags = 2048
    ),

    /**
     * Clears output data.  Specific implementation to be defined by routers.
     */
    @NiagaraAction
    (
        name = "clearOutputs",
        flags = 2048
    )
})

public abstract class BJsonInbound
    extends BComponent implements JsonKeyExtractUtil
{

   @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BJsonInbound.class);

    public static final Logger LOG = BJsonSchemaService.childLogger("routing");
    
    /**
     * Properties whose change causes the last input to be routed again
     * @return trigger properties, none by default
     */
    protected Property[] getRerunTriggers()
    {
        return NO_PROPERTIES;
    }

    /**
     * Re-routes the last input when one of the rerun trigger properties changes
     * @param property
     * @param cx 
     */
    @Override
    public void changed(Property property, Context cx)    
    {
        // Routing is rerun only while the component is running and lastInput holds text; it goes
        // through doRoute, so the enabled flag still applies.
        Property[] rerunOnChange = getRerunTriggers();
        if(isRunning() && Arrays.asList(rerunOnChange).contains(property)
            && !getLastInput().isEmpty())
        {
            doRoute((BString) get(lastInput), cx);
        }
    }
    
    /**
     * Start route processing of given jsonData
     * @param jsonData data to be processed
     * @param cx
     */
    public void doRoute(BString jsonData, Context cx)
    {
        // When disabled or not running the data is dropped without trace: lastInput, lastResult
        // and status are left unchanged.
        if(isRunning() && getEnabled())
        {
            try
            {
                process(jsonData, cx);
            }
            catch(RoutingFailedException rfe)
            {
                // A RoutingFailedException carries its own payload, which is logged in place of
                // the raw input. The exception is attached only when FINE logging is on.
                routingFailed(rfe.getPayload(),
                    getLexicon().get("failedRoute") + ": " + rfe.getMessage(),
                    (log.isLoggable(Level.FINE))?rfe:null);
                return;
            }
            catch(Exception ex)
            {
                // Any other failure, including one from the license check or sanityCheck, is
                // reported against the raw input with the cannotRoute text.
                routingFailed(jsonData.getString(),
                    getLexicon().get("cannotRoute") + " - " + ex.getMessage(),
                    (log.isLoggable(Level.FINE))?ex:null);
                return;
            }
        }
    }
    
    /**
     * Starts the routing process (potentially valid input data)
     * @param jsonData data to be processed
     * @param cx passing context used for routed value updates, routed value
     *   persistence (may be null) outside of Point MANUAL ops (may want to use the thread-stored default
     *   context instead)
     * @throws RoutingFailedException 
     */
    private void process(BString jsonData, Context cx) throws RoutingFailedException
    {
        // If this throws, nothing has been recorded yet, so lastInput keeps its previous value.
        LicenseLimit.checkImportLicensed();
        // lastInput is stored before validation and routing, so input that is later rejected can
        // still be inspected and rerun with runLastInput.
        setLastInput(jsonData.getString());
        sanityCheck(jsonData.toString());
        routeValue(jsonData, cx);
        // The routed result and time are written only after routeValue returns normally. A
        // subclass that only logs a problem and returns still ends up reported as Routed.
        setLastResult(MESSAGE_ROUTED);
        setLastResultTime(BAbsTime.now());
        
        if(getStatus().isNull())
        {
            setStatus(BStatus.make(getStatus(), BStatus.FAULT, false));
        }
        else
        {
            setStatus(BStatus.ok);
        }
    }

    /**
     * Process the given data (does *not* check the enabled flag)
     * @param data
     * @param cx context to be used for routed value updates and persistence outside MANUAL ops (may be null)
     * @throws RoutingFailedException 
     */
    protected abstract void routeValue(BString data, Context cx) throws RoutingFailedException;

    // Reads the stored property value rather than taking a parameter, so it routes whatever
    // lastInput holds, including text edited by hand.
    public void doRunLastInput(Context cx)
    {
        doRoute((BString) get(lastInput), cx);
    }

    /**
     * Clears output data for the base router properties and those implemented by
     * the extenders, if any
     */
    public void doClearOutputs()
    {
        // The static list is copied first. Arrays.asList is fixed-size, so calling addAll on it
        // directly would throw UnsupportedOperationException, and it is shared by every instance.
        List<Property> toClear = new ArrayList<>(outputPropertiesToClear);
        toClear.addAll(implOutputsToClear());
        // Each property is reset to the value chosen by JsonSchemaUtil for that property. The base
        // list always includes lastResult and lastResultTime.
        toClear.forEach(property -> set(property, JsonSchemaUtil.getPropertyResetValue(property)));
        // Clearing always leaves the status ok, even when it is called from routingFailed; that
        // method sets fault again afterwards.
        setStatus(BStatus.ok);
    }

    /**
     * Implementation to return a list of output properties to be reset when clearOutputs
     * action is executed.
     * @return
     */
    protected abstract List<Property> implOutputsToClear();

    /**
     * Util method to submit routed results to contained router extensions, if any
     * @param jsonData
     */
    protected void processRouterExt(BString jsonData)
    {
        // any router extensions?
        BRouterExt[] utils = (BRouterExt[]) getChildren(BRouterExt.class);
        // Extensions receive the input in child order. The first one that throws
        // RouterExtException is logged, and the remaining extensions are not called.
        for(BRouterExt u : utils)
        {
            try
            {
                u.route(jsonData);
            }
            catch (RouterExtException re)
            {
                LOG.log(Level.WARNING, u.getName(), re);
                return;
            }
        }
    }

    /**
     * Log failure of a routing attempt with any available error message
     * @param payload
     * @param reason
     * @param e 
     */
    protected void routingFailed(String payload, String reason, Exception e)
    {
        // For example, a router named "r1" with reason "x" gives "Routing failed in [r1] because
        // [x]". The payload is appended only when it is non-empty.
        StringBuilder message = new StringBuilder(String.format("Routing failed in [%s] because [%s]", getName(), reason));
        if(!payload.isEmpty())
        {
            message.append(String.format(" for message [%s]", loggableJson(payload)));
        }
        // The stack trace is logged only when the caller passed an exception and FINE logging is
        // enabled. Otherwise only the message is logged, at WARNING.
        if(e!=null && LOG.isLoggable(Level.FINE))
        {
            LOG.log(Level.WARNING, message.toString(), e);
        }
        else
        {
            LOG.log(Level.WARNING, message.toString());
        }

        // Outputs are cleared before the fault result is written. Clearing resets lastResult,
        // lastResultTime and status, so in the other order the failure message and fault status
        // would be wiped.
        if(getClearOutputOnFault())
        {
            doClearOutputs();
        }

        setLastResult(message.toString());
        setLastResultTime(BAbsTime.now());
        setStatus(BStatus.fault);
    }

    /**
     * Run json-path search, with secure checks. May throw RuntimeException if specification
     * of type is incorrect.  Throws RoutingFailedException to inform caller that search could
     * not be executed because message was invalid
     * @param json
     * @param query
     * @param type 
     * @return 
     * @throws RoutingFailedException
     */
    protected <T> T runJsonPathQuery(String json, String query, Class<T> type) throws RoutingFailedException
    {
        try
        {
            // JsonPath parse and read run inside doPrivileged, so the library runs with this
            // module's permissions rather than the caller's.
            return AccessController.doPrivileged((PrivilegedAction<T>) () -> {
                    DocumentContext jsonContext = JsonPath.parse(json);
                    return jsonContext.read(query, type);
                }
            );
        }
        catch (InvalidJsonException ije)
        {
            // Malformed JSON gets a fixed message, and the raw json becomes the payload that
            // doRoute logs.
            throw new RoutingFailedException(json, "JSON Path error: Invalid JSON input", ije);
        }
        catch (Exception e)
        {
            // Every other exception from parse or read, including one from an unsuitable result
            // type, is turned into a RoutingFailedException.
            throw new RoutingFailedException(json, "JSON Path error: " + e.getMessage(), e);
        }
    }

    // Actions are posted through BJsonSchemaService instead of the component's default dispatch.
    @Override
    public IFuture post(Action a, BValue arg, Context cx) { return BJsonSchemaService.post(this, a, arg, cx); }

    @Override
    public BIcon getIcon()
    {
        return BIcon.std("connections.png");
    }

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

    /**
     *  Slot for the <code>enabled</code> property.
     *  Turn on/off message processing
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#getEnabled
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#setEnabled
     */
    public static final Property enabled = newProperty(0, true, null);

    /**
     * Get the <code>enabled</code> property.
     * Turn on/off message processing
     * @return{@link Property enabled}
     */
    public boolean getEnabled() { return getBoolean(enabled); }

    /**
     * Set the <code>enabled</code> property.
     * Turn on/off message processing
     * @return{@link Property enabled}
     */
    public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

    /**
     *  Slot for the <code>lastResult</code> property.
     *  Feedback from the last JsonToPoint cycle
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#getLastResult
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#setLastResult
     */
    public static final Property lastResult = newProperty(3, BString.DEFAULT, null);

    /**
     * Get the <code>lastResult</code> property.
     * Feedback from the last JsonToPoint cycle
     * @return{@link Property lastResult}
     */
    public String getLastResult() { return getString(lastResult); }

    /**
     * Set the <code>lastResult</code> property.
     * Feedback from the last JsonToPoint cycle
     * @return{@link Property lastResult}
     */
    public void setLastResult(String v) { setString(lastResult, v, null); }

    /**
     *  Slot for the <code>lastResultTime</code> property.
     *  Time of last received data (and associated result)
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#getLastResultTime
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#setLastResultTime
     */
    public static final Property lastResultTime = newProperty(3, BAbsTime.DEFAULT, null);

    /**
     * Get the <code>lastResultTime</code> property.
     * Time of last received data (and associated result)
     * @return{@link Property lastResultTime}
     */
    public BAbsTime getLastResultTime() { return (BAbsTime) get(lastResultTime); }

    /**
     * Set the <code>lastResultTime</code> property.
     * Time of last received data (and associated result)
     * @return{@link Property lastResultTime}
     */
    public void setLastResultTime(BAbsTime v) { set(lastResultTime, v, null); }

    /**
     *  Slot for the <code>lastInput</code> property.
     *  This field can be used for manual routing and/or as the input to runLastInput().
     * If messages are receieved, the last received value will be held here.
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#getLastInput
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#setLastInput
     */
    public static final Property lastInput = newProperty(65539, BString.DEFAULT, BFacets.make(BFacets.MULTI_LINE, true));

    /**
     * Get the <code>lastInput</code> property.
     * This field can be used for manual routing and/or as the input to runLastInput().
     * If messages are receieved, the last received value will be held here.
     * @return{@link Property lastInput}
     */
    public String getLastInput() { return getString(lastInput); }

    /**
     * Set the <code>lastInput</code> property.
     * This field can be used for manual routing and/or as the input to runLastInput().
     * If messages are receieved, the last received value will be held here.
     * @return{@link Property lastInput}
     */
    public void setLastInput(String v) { setString(lastInput, v, null); }

    /**
     *  Slot for the <code>status</code> property.
     *  Status of last JsonToPoint cycle
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#getStatus
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#setStatus
     */
    public static final Property status = newProperty(65539, BStatus.ok, null);

    /**
     * Get the <code>status</code> property.
     * Status of last JsonToPoint cycle
     * @return{@link Property status}
     */
    public BStatus getStatus() { return (BStatus) get(status); }

    /**
     * Set the <code>status</code> property.
     * Status of last JsonToPoint cycle
     * @return{@link Property status}
     */
    public void setStatus(BStatus v) { set(status, v, null); }

    /**
     *  Slot for the <code>clearOutputOnFault</code> property.
     *  Clear outputs when fault detected in route processing.
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#getClearOutputOnFault
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#setClearOutputOnFault
     */
    public static final Property clearOutputOnFault = newProperty(0, false, null);

    /**
     * Get the <code>clearOutputOnFault</code> property.
     * Clear outputs when fault detected in route processing.
     * @return{@link Property clearOutputOnFault}
     */
    public boolean getClearOutputOnFault() { return getBoolean(clearOutputOnFault); }

    /**
     * Set the <code>clearOutputOnFault</code> property.
     * Clear outputs when fault detected in route processing.
     * @return{@link Property clearOutputOnFault}
     */
    public void setClearOutputOnFault(boolean v) { setBoolean(clearOutputOnFault, v, null); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

    /**
     *  Slot for the <code>route</code> action.
     *  Routes the given JSON data formatted as per the parent schema.
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#route(BString parameter)
     */
    public static final Action route = newAction(2072, BString.make(""), null);


    /**
     * Invoke the <code>route</code> action.
     * Routes the given JSON data formatted as per the parent schema.
     * @see com.norderio.jsonToolkit.inbound.BJsonInbound#route
     */
    public void route(BString parameter) { invoke(route, parameter, null); }

    /**
     *  Slot for the <code>runLastInput</code> action.
     *  Triggers routing with the contents of the lastInput property as an input.
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#runLastInput()
     */
    public static final Action runLastInput = newAction(2048, null);

    /**
     * Invoke the <code>runLastInput</code> action.
     * Triggers routing with the contents of the lastInput property as an input.
     * @see com.norderio.jsonToolkit.inbound.BJsonInbound#runLastInput
     */
    public void runLastInput() { invoke(runLastInput, null, null); }

    /**
     *  Slot for the <code>clearOutputs</code> action.
     *  Clears output data.  Specific implementation to be defined by routers.
     *  @see com.norderio.jsonToolkit.inbound.BJsonInbound#clearOutputs()
     */
    public static final Action clearOutputs = newAction(2048, null);

    /**
     * Invoke the <code>clearOutputs</code> action.
     * Clears output data.  Specific implementation to be defined by routers.
     * @see com.norderio.jsonToolkit.inbound.BJsonInbound#clearOutputs
     */
    public void clearOutputs() { invoke(clearOutputs, null, null); }
    
    public static final String MESSAGE_ROUTED = "Routed";
    // This is one shared empty array, used as the default set of rerun triggers.
    protected static final Property[] NO_PROPERTIES = new Property[0];
    // These are the base outputs reset by clearOutputs. Subclasses add their own through
    // implOutputsToClear.
    private final static List<Property> outputPropertiesToClear = Arrays.asList(
        BJsonInbound.lastResult, BJsonInbound.lastResultTime);
}
