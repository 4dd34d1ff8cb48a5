/*
 * Holds a bounded list of command handlers for one priority level under a BCloudCommandExecutor.
 * The executor's enqueue picks a queue by priority and calls enqueue, which refuses once the list
 * holds maxSize entries. executeCommand scans the sorted queues with getNextToExecute, which
 * returns the first handler still marked Enqueued. After the command finishes, the executor
 * removes that exact handler with dequeue(handler). A handler therefore stays in the list while
 * Executing and still counts toward maxSize. Changing priority makes the parent executor re-sort
 * its queue array.
 */
package com.tridium.nc.cmds;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * CloudCommandQueue is the queue device for enqueueing cloud commands.
 */
@NiagaraType
@NiagaraProperties
(
    {
        @NiagaraProperty(name = "priority", 
        type = "int", 
        defaultValue = "LOWEST_PRIORITY",
        facets = {
          @Facet(name = "BFacets.MIN", value = "HIGHEST_PRIORITY"),
          @Facet(name = "BFacets.MAX", value = "LOWEST_PRIORITY")
        }),

        @NiagaraProperty(name = "maxSize", 
        type = "int", 
        defaultValue = "20",
        facets = {
          @Facet(name = "BFacets.MIN", value = "1"),
          @Facet(name = "BFacets.MAX", value = "1024")
        })
    }
)
public class BCloudCommandQueue extends BComponent
{
    
    public BCloudCommandQueue()
    {
    }
    
    // Lower numbers mean higher priority: 0 is highest and 255 is lowest. The executor sorts
    // queues in ascending order, so a priority-0 queue is scanned first.
    private static final int HIGHEST_PRIORITY = 0;
    private static final int LOWEST_PRIORITY = 0xff;

    // New queues default to the lowest priority, and the facets bound edits to the range 0 to 255.
    public static final Property priority = newProperty(
        0, 
        LOWEST_PRIORITY,
        BFacets.make(
                BFacets.make(BFacets.MIN, HIGHEST_PRIORITY ),
                BFacets.make(BFacets.MAX, LOWEST_PRIORITY)
        ));

    public int getPriority()
    {
        return getInt(priority);
    }

    public void setPriority(int v)
    {
        setInt(priority, v, null);
    }


    public static final Property maxSize = newProperty(
        0, 
        20,
        BFacets.make(
                BFacets.make(BFacets.MIN, 1 ),
                BFacets.make(BFacets.MAX, 1024)
        ));

    public int getMaxSize()
    {
        return getInt(maxSize);
    }

    public void setMaxSize(int v)
    {
        setInt(maxSize, v, null);
    }

    //region Type
    @Override
    public Type getType()
    {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BCloudCommandQueue.class);

    //endregion Type
    
    private MessageCallbackHandler lastMsg;
    
    //region Lifecycle
    /**
     * Reserve queue capacity for maxSize entries.
     */
    @Override
    public void started() throws Exception
    {
        super.started();
        // ensureCapacity only pre-sizes the list; it neither shrinks it nor enforces the limit,
        // which is checked in enqueue.
        queue.ensureCapacity(getMaxSize());
    }

    /**
     * React to changes of the maxSize and priority properties.
     */
    @Override
    public void changed(Property prop, Context cx)
    {
        if (!isRunning())
            return;

        // Lowering maxSize below the current size keeps the existing entries. For example, with 15
        // entries and maxSize changed to 10, enqueue refuses until the size falls to 9.
        if (maxSize.equals(prop))
        {
            queue.ensureCapacity(getMaxSize());
        }
        else if (priority.equals(prop))
        {
            // A priority change re-sorts the executor's queue array, so later enqueue and
            // executeCommand calls see the new order.
            BCloudCommandExecutor executor = (BCloudCommandExecutor) getParent();
            if (executor != null)
            {
                executor.updatePriorityQueues();
            }
        }
    }
    
    //endregion Lifecycle
        
    @Override
    public boolean isParentLegal(BComponent parent)
    {
        return parent instanceof BCloudCommandExecutor;
    }
    
    /**
     * Enqueue a Cloud Command (a request)
     * Called by the CloudCommandExecutor
     * 
     * @param handler - the handler wrapping the command
     * @return true if successfully enqueued
     */
    public boolean enqueue(MessageCallbackHandler handler)
    {
        log.finer(() -> String.format("enqueue command on %s, for message: %s, current queue size: %s", 
                getName(), 
                handler.getMessageId(), 
                queue.size() ));
        // Executing and finished-but-unsent handlers count here too. With maxSize 20 and 20
        // entries, this returns false and the executor replies that the command is unavailable.
        if ( queue.size() < getMaxSize() )
        {
            queue.add(handler);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Dequeue a Cloud Command.
     * Called internally.
     * 
     * @return the command from the queue
     */
    public MessageCallbackHandler dequeue()
    {
        log.finer(() -> String.format("dequeue() on %s, current queue size: %s", 
                getName(), 
                queue.size() ));

        // An empty queue yields null instead of throwing.
        if (queue.size() == 0)
            return null;
        // Records the removed handler so spy can show it as lastMsg.
        lastMsg = queue.get(0);
        return queue.remove(0);
    }
    
    /**
     * Dequeue a specific Cloud Command.
     * Called internally (CmdExec).
     * @return true if the handler was found and removed
     */
    boolean dequeue(MessageCallbackHandler handler)
    {
        log.finer(() -> String.format("dequeue(message:%s) on %s, current queue size: %s", 
                handler.getMessageId(), 
                getName(), 
                queue.size() ));

        // Removal uses the handler's equals. It returns false if the handler is gone, which the
        // executor logs as not found in the expected queue.
        return queue.remove(handler);
    }

    /**
     * Used by the CommandExecutor to select the next queued command to execute.
     * @return Next queued handler
     */
    MessageCallbackHandler getNextToExecute()
    {
        // Iteration follows insertion order, so handlers run first-in first-out. Handlers already
        // Executing or Done but not yet dequeued are skipped.
        for(MessageCallbackHandler mch : queue)
        {
            if (mch.getStatus() == BCloudCommandStatus.Enqueued)
            {
                // Keeps a text snapshot of the chosen handler for the spy page.
                lastNextToExecute = toString(mch);
                return mch;
            }
        }
        return null;
    }
    
    /**
     * The highest priority, which is the lowest priority integer.
     * The Sentience queue is set to this priority.
     */
    public static int getHighestPriority()
    {
        return HIGHEST_PRIORITY;
    }

    public static int getLowestPriority()
    {
        return LOWEST_PRIORITY;
    }

    @Override
    public void spy(SpyWriter out) throws Exception
    {
        out.startProps("Cloud Command Queue");
        out.prop("queue size", queue.size());
        out.prop("lastMsg", toString(lastMsg));
        out.prop("lastNext", lastNextToExecute);
        out.endProps();
        super.spy(out);
    }
    
    public String toString(MessageCallbackHandler h)
    {
        // A null handler gives "null", so spy works before anything has been dequeued.
        if (h==null) return "null";
        return "MessageCallbackHandler: msgId=" + h.getMessageId() + " msg:" + h.getMessage().getCommand() + " cb:" + h.getCallback() + " user:" + h.getUser() + " status:" + h.getStatus();
    }
    
    private String lastNextToExecute = "";
    private final ArrayList<MessageCallbackHandler> queue = new ArrayList<>();
    private static final Logger log = Logger.getLogger("ncloud.command"); 
}
