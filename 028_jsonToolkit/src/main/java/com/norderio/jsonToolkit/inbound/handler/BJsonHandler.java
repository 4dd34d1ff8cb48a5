package com.norderio.jsonToolkit.inbound.handler;

import com.norderio.jsonToolkit.inbound.BJsonInbound;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Base for the JSON-handling components used to handle incoming
 * message content from external systems
 *
 */
@NiagaraType
@NiagaraTopic(name = "result", eventType = "BString", flags = 8)
public abstract class BJsonHandler
    extends BJsonInbound
{

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BJsonHandler.class);

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code result} topic.
     * @see com.norderio.jsonToolkit.inbound.handler.BJsonHandler#result
     * @see com.norderio.jsonToolkit.inbound.handler.BJsonHandler#fireResult
     */
    public static final Topic result = newTopic(8, null);

    /**
     * Fires the result topic with no context.
     */
    public void fireResult(BString event) { fire(result, event, null); }

    /**
     * Result messages
     * @param sResult
     * @param e 
     */
    protected void result(String sResult, Exception e)
    {
        // Every result is fired on the topic, whether or not it describes a failure. It is logged
        // at FINE without an exception and at WARNING with one.
        fireResult(BString.make(sResult));
        if(e == null)
        {
            LOG.fine(sResult);
        }
        else
        {
            LOG.log(Level.WARNING, sResult, e);
        }
    }

    /**
     * For JsonHandlers, subclasses are responsible for defining the list of outputs.
     * in most cases this method should be overridden to add the JsonHandler specific
     * output fields
     * @return
     */
    @Override
    protected List<Property> implOutputsToClear()
    {
        // With the default empty list, clearOutputs resets only the base lastResult and
        // lastResultTime.
        return Collections.emptyList();
    }
}
