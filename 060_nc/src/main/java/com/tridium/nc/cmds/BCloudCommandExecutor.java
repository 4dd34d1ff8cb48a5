package com.tridium.nc.cmds;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.CloudDecodeMsg;
import com.tridium.nc.devices.CloudEncodeMsg;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.ExecutorUtil;

/**
 * CloudCommandExecutor executes queued cloud connectivity commands. It assigns a
 * thread to execute them so that this is offloaded from the main cloudService thread.
 */
@NiagaraType
@NiagaraProperties
({
    // Upper bound on how long the manager thread waits for one command before cancelling it and
    // reporting a timeout.
    @NiagaraProperty(name = "commandTimeout", 
        type = "BRelTime", 
        defaultValue = "BRelTime.makeMinutes(1)"
    ),

    @NiagaraProperty(name = "defaultCommandQueue", 
        type = "BCloudCommandQueue", 
        defaultValue = "new BCloudCommandQueue()"
    ),

    @NiagaraProperty(name = "SentienceCommandQueue", 
        type = "BCloudCommandQueue", 
        flags = 5,
        defaultValue = "new BCloudCommandQueue()"
    )
}) 
public class BCloudCommandExecutor extends BComponent
{
    
    public BCloudCommandExecutor()
    {
    }

    public static final Property commandTimeout = newProperty(0, 
        BRelTime.makeMinutes(1), 
        null);
    
    public BRelTime getCommandTimeout()
    {
        return (BRelTime) get(commandTimeout);
    }
    
    public void setCommandTimeout(BRelTime v)
    {
        set(commandTimeout, v, null);
    }

    public static final Property defaultCommandQueue = newProperty(0, 
        new BCloudCommandQueue(), 
        null);

    public BCloudCommandQueue getDefaultCommandQueue()
    {
        return (BCloudCommandQueue) get(defaultCommandQueue);
    }

    public void setDefaultCommandQueue(BCloudCommandQueue v)
    {
        set(defaultCommandQueue, v, null);
    }

    // Flag value 5 is kept as given; this queue is forced to the highest priority when the
    // component starts.
    public static final Property SentienceCommandQueue = newProperty(5, 
        new BCloudCommandQueue(), 
        null);

    public BCloudCommandQueue getSentienceCommandQueue()
    {
        return (BCloudCommandQueue) get(SentienceCommandQueue);
    }

    public void setSentienceCommandQueue(BCloudCommandQueue v)
    {
        set(SentienceCommandQueue, v, null);
    }

    //region Type
    @Override
    public Type getType()
    {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BCloudCommandExecutor.class);
    //endregion Type
    
    
    /* ------------------------------------------------------------
     *  Component Lifecycle
     * ------------------------------------------------------------ */
    
    @Override
    public void started() throws Exception
    {
        // The Sentience queue priority is set before the queue order is built, so the sorted array
        // already places it first.
        super.started();

        //Make sure the Sentience priority queue is wired with priority 0,
        //so that commands @priority<=0 always go to Sentience queue.
        //Only Sentience commands should use priority 0.
        getSentienceCommandQueue().setPriority(BCloudCommandQueue.getHighestPriority());
        updatePriorityQueues();

        // The parent must be a BCloudCommandsDeviceExt, otherwise this cast fails and start-up
        // aborts.
        parentExt = (BCloudCommandsDeviceExt) getParent();
        
        // The manager thread dispatches queued handlers;
        // the executor thread runs the actual commands.
        manager = ExecutorUtil.newSingleThreadBackgroundExecutor(
                "nCloudDriver.commandManager", 1L, TimeUnit.MINUTES);
        
        // Both executors are single threaded, so only one command runs at a time and the manager
        // handles one dispatch at a time in submission order.
        executor = ExecutorUtil.newSingleThreadBackgroundExecutor(
                "nCloudDriver.commandExecutor", 1L, TimeUnit.MINUTES);
    }

    @Override
    public void stopped() throws Exception
    {
        super.stopped();
        // shutdown lets work already submitted run to completion; it does not interrupt a running
        // command.
        manager.shutdown();
        executor.shutdown();
    }

    @Override
    public void changed(Property prop, Context context)
    {
        handleChange(prop);
    }

    @Override
    public void added(Property prop, Context context)
    {
        handleChange(prop);
    }

    @Override
    public void removed(Property prop, BValue oldValue, Context context)
    {
        handleChange(prop);
    }

    /**
     * Refresh the queue order when a dynamic command queue is added, changed or removed.
     * @param prop the property that was added, changed, or removed
     */
    private void handleChange(Property prop)
    {
        // Changes made before start are ignored, because started() builds the queue order itself.
        if (!isRunning())
        {
            return;
        }
        // Only dynamic queue children change the order; the two frozen queue properties are
        // already included by updatePriorityQueues.
        if (prop.isDynamic() && prop.getType() == BCloudCommandQueue.TYPE)
        {
            updatePriorityQueues();
        }
    }

    /**
     * Enqueue a Cloud Command (a request).
     * Send an enqueued message to the cloud.
     * If the queue is full, instead send a busy error status.
     * 
     * Invoked when the CloudService receives a request.
     * 
     * @param handler the handler wrapping the incoming command
     */
    public void enqueue(MessageCallbackHandler handler)
    {

        // The priority is taken from the command, and a smaller number means a higher priority.
        ICloudCommand msg = (ICloudCommand) handler.getMessage();
        int priority = msg.getPriority();
        
        //Priority selects the queue. First match wins.
        BCloudCommandQueue targetQueue = null;
        // The array is sorted by ascending priority, so scanning from the end picks the queue with
        // the largest priority that is still <= the command's priority. For example, with queues
        // at 0, 10 and 255 and a command at 50, the queue at 10 is chosen.
        for (int lcv = orderedQueues.length - 1; lcv >= 0; lcv--)
        {
            if (orderedQueues[lcv].getPriority() <= priority)
            {
                targetQueue = orderedQueues[lcv];
                break;
            }
        }
        // A command whose priority is below every queue's priority falls back to the highest
        // priority queue instead of being rejected.
        if (targetQueue == null && orderedQueues.length > 0)
        {
            targetQueue = orderedQueues[0];
        }
        
        
        BCloudDevice cloudDevice = (BCloudDevice)parentExt.getDevice();
        CloudEncodeMsg enqueueResp = handler.getCallback().getResponse();
        
        // The connector may have changed, so resolve it now.
        BICloudConnector connector = cloudDevice.resolveConnector();
        
        // Response metadata carries the correlation id of the request.
        Map<String, Object> responseProps = new HashMap<>();
        responseProps.put(cloudDevice.getConstant("CORRELATIONID"), handler.getMessageId());

        // The enqueued acknowledgement is sent for disabled and rejected commands as well; only a
        // successful enqueue may suppress it, and only when the command asks for that.
        boolean suppress = false;           // used to determine if a message should be suppressed
        boolean invokeManager = false;      // Indicate if the manager thread should be invoked.
        Map<String, Object> response;       // response to return to netserver.

        // Verify that commands are enabled
        if (!handler.getCallback().enabled())
        {
            response = handler.getCallback().getResponseParams(handler.getMessageId(),
                (CloudDecodeMsg) handler.getMessage(),
                cloudDevice.getNumericConstant("CMD_ERR_CODE_FORBIDDEN"),
                cloudDevice.getConstant("ERR_ACCESS_NOT_ALLOWED"));
            log.info(() -> String.format("Incoming request not enqueued because the %s command is disabled %s",
                                        handler.getMessage().getCommand(),
                                        handler.getMessageId()));
        }
        else if (targetQueue == null || !targetQueue.enqueue(handler))    // Cloud command enqueue failures...
        {
            response = handler.getCallback().getResponseParams(handler.getMessageId(),
                (CloudDecodeMsg) handler.getMessage(),
                cloudDevice.getNumericConstant("CMD_ERR_CODE_UNAVAILABLE"),
                cloudDevice.getConstant("ERR_UNAVAILABLE"));
            final String queueName = (targetQueue != null ? targetQueue.getName() : "null");
            log.warning(() -> String.format("Unable to enqueue command %s at priority %d %s to %s",
                                            handler.getMessage().getCommand(),
                                            priority,
                                            handler.getMessageId(),
                                            queueName));
        }
        else                                                        // Cloud command successfully added to queue and will be executed...
        {
            log.finer(String.format("CommandExecutor enqueued command %s at priority %d", 
                    handler.getMessageId(), 
                    targetQueue.getPriority() ));
            invokeManager = true;
            response = handler.getCallback().getResponseParams(handler.getMessageId(),
                (CloudDecodeMsg) handler.getMessage(),
                cloudDevice.getNumericConstant("CMD_ERR_CODE_OK"),
                "");
            suppress = msg.getSuppressStatusResponse();
        }

        if (!suppress)
        {
            log.finer(() -> String.format("CommandExecutor sending enqueued response at %d %s", 
                    BAbsTime.now().getMillis(), 
                    handler.getMessageId() ));
            // The send is asynchronous; a failure is only logged and does not undo the enqueue.
            connector.sendMessage(enqueueResp.encode(response), enqueueResp.getProperties(responseProps))
                .whenComplete((resp, err) -> {
                    if (err != null)
                    {
                        log.warning(() -> "failed to send command enqueued message " + handler.getMessageId());
                    }
                    else {
                        log.fine(() -> String.format("Command enqueued message sent successfully at %d %s",
                                BAbsTime.now().getMillis(),
                                handler.getMessageId() ));
                    }
                })
            ;
        }

        if (invokeManager)
        {
            log.finer(String.format("CommandExecutor enqueue notifying manager %s", 
                    handler.getMessageId() ));
            // One manager task is submitted per enqueued command. Each task runs the oldest
            // Enqueued handler in the highest priority queue, which is not necessarily the handler
            // just added.
            manager.submit(this::executeCommand);
        }
        
        log.finer(String.format("CommandExecutor enqueue exiting %s", 
                handler.getMessageId() ));
    }

    /**
     * Execute a Cloud Command (a request).
     * 
     * Called on the manager thread after the CommandExecutor has enqueued a request message.
     * Picks the next enqueued handler from the queues in priority order, runs it on the
     * 'executor' thread and waits up to the command timeout; then sends a completion
     * message to the cloud and dequeues the handler.
     */
    private void executeCommand()
    {
        MessageCallbackHandler commandHandler = null;
        BCloudCommandQueue commandQueue = null;
        
        // Queues are visited in ascending priority value, so the highest priority queue with an
        // Enqueued handler wins.
        for (BCloudCommandQueue queue : orderedQueues)
        {
            commandHandler = queue.getNextToExecute();
            if (commandHandler != null)
            {
                commandQueue = queue;
                break;
            }
        }

        // This can happen if a handler was already picked up or removed before this task ran.
        if (commandHandler == null)
        {
            log.info("executeCommand was invoked but no pending commands were found.");
            return;
        }
        
        log.finer(String.format("CommandExecutor executing command %s at priority %d", 
                commandHandler.getMessageId(),
                commandQueue.getPriority() ));
        
        Future<?> future = executor.submit(commandHandler::execute);
        // The status is set only after the command has been submitted, but while it is Executing
        // getNextToExecute never returns this handler again.
        commandHandler.setStatus(BCloudCommandStatus.Executing);

        BCloudDevice cloudDevice = (BCloudDevice) parentExt.getDevice();
        ICloudCommand cmd = (ICloudCommand) commandHandler.getMessage();
        
        // Create the response to be sent back to the netserver.
        Map<String, Object> response = new HashMap<>();

        // Create the encoder to use -- in most cases this will be the same as the
        // callback specified by the handler, but in the case of the event request, need to grab
        // a new encoder from the factory.
        Map<String, Object> responseProps = new HashMap<>();        // response properties (metadata)
        CloudEncodeMsg resultMsg;        
        
        // Depending on the value of the callback, need to update the responder after the command
        // completes.
        if (cmd.getSuppressStatusResponse())
        {
            resultMsg = commandHandler.getCallback().getResponse();

        }
        else
        {
            resultMsg = cloudDevice.getFactory().createNewEventRequestMsg();
        }

        // By default don't suppress this message
        boolean suppress = false;
        // Use a block so we can convert Future 'control thread' exceptions to a cloud service 'exception response'
        try
        {
            log.finer("CommandExecutor waiting for command to finish " 
                    + commandHandler.getMessageId() );
            // This blocks the manager thread, so commands queued behind this one wait until it
            // finishes or the timeout expires.
            future.get(getCommandTimeout().getMillis(), TimeUnit.MILLISECONDS);
            log.finer("CommandExecutor command finished " 
                    + commandHandler.getMessageId() );
            
            // Unless suppressed, report completion with a DONE event.
            suppress = cmd.getSuppressStatusResponse();
            if (!suppress)
            {
                response.put(cloudDevice.getConstant("EVENTS"), CloudUtilities.buildEvent(cloudDevice, commandHandler.getMessageId(), cloudDevice.getNumericConstant("CMD_RESP_CODE_DONE"), cloudDevice.getConstant("RESP_DONE")));
            }
        }
        // Handle the cloud command timeout and the 'control thread' exceptions
        catch (TimeoutException e)
        {
            log.info("Cloud command timeout occurred. " 
                    + commandHandler.getMessageId() );
            // cancel(true) interrupts the command thread, but a command that ignores interrupts
            // can keep running and hold up the next command on the single executor thread.
            future.cancel(true);
            if (cmd.getSuppressStatusResponse())
            {
                response = commandHandler.getCallback()
                    .getResponseParams(
                            commandHandler.getMessageId(),
                            (CloudDecodeMsg) commandHandler.getMessage(),
                            cloudDevice.getNumericConstant("CMD_ERR_CODE_TIMEOUT"),
                            cloudDevice.getConstant("ERR_TIMEOUT"));
            }
            else
            {
                
                // This will sent an asynchronous response with a TIMEOUT status code
                response.put(cloudDevice.getConstant("EVENTS"), CloudUtilities.buildEvent(cloudDevice, commandHandler.getMessageId(), cloudDevice.getNumericConstant("CMD_ERR_CODE_TIMEOUT"), cloudDevice.getConstant("ERR_TIMEOUT")));
            }

        }
        catch (InterruptedException e)
        {
            log.warning("Cloud command control thread interrupted while command was executing. " 
                    + commandHandler.getMessageId() );
            future.cancel(true);
            if (cmd.getSuppressStatusResponse())
            {
                response = commandHandler.getCallback()
                    .getResponseParams(
                            commandHandler.getMessageId(),
                            (CloudDecodeMsg) commandHandler.getMessage(),
                            cloudDevice.getNumericConstant("CMD_ERR_CODE_UNAVAILABLE"),
                            cloudDevice.getConstant("ERR_UNAVAILABLE"));
            }
            else
            {
                // This will sent an asynchronous response with a UNAVAILABLE status code
                response.put(cloudDevice.getConstant("EVENTS"), CloudUtilities.buildEvent(cloudDevice, commandHandler.getMessageId(), cloudDevice.getNumericConstant("CMD_ERR_CODE_UNAVAILABLE"), cloudDevice.getConstant("ERR_UNAVAILABLE")));
            }
            // The interrupt flag is restored after handling, so the manager thread still sees that
            // it was interrupted.
            Thread.currentThread().interrupt();
        }
        // Handle the cloud command execution exceptions
        catch (ExecutionException e)
        {
            // The stack trace is attached only when FINE logging is on, to keep WARNING logs
            // short.
            log.log(Level.WARNING, String.format("Cloud command %s threw an exception: %s", 
                                                commandHandler.getMessageId(), 
                                                e),
                                                (log.isLoggable(Level.FINE) ? e : null));
            if (cmd.getSuppressStatusResponse())
            {
                response = commandHandler.getCallback()
                    .getResponseParams(
                            commandHandler.getMessageId(),
                            (CloudDecodeMsg) commandHandler.getMessage(),
                            cloudDevice.getNumericConstant("CMD_ERR_CODE_FAILURE"),
                            cloudDevice.getConstant("ERR_BAD_REQUEST"));

                // Grab the exception and place it in the response
                Map<String, Object> responseParams = new HashMap<>();
                // The cause is taken from the exception because ExecutionException only wraps what
                // the command threw.
                responseParams.put("exception", e.getCause());
                response.put(cloudDevice.getConstant("RESPONSE_PARAMETERS"), responseParams);
            }
            else
            {
                // This will sent an asynchronous response with a BAD_REQUEST status code
                response.put(cloudDevice.getConstant("EVENTS"), CloudUtilities.buildEvent(cloudDevice, commandHandler.getMessageId(), cloudDevice.getNumericConstant("CMD_ERR_CODE_FAILURE"), cloudDevice.getConstant("ERR_BAD_REQUEST")));
            }
        }

        // Done is set on every path, including timeout, so the handler is never picked again even
        // if it is still in its queue.
        commandHandler.setStatus(BCloudCommandStatus.Done);

        // Send the completion message and dequeue once it has been sent;
        // when suppressed, dequeue right away.
        if (!suppress)
        {
            final BCloudCommandQueue finalCommandQueue = commandQueue;
            final MessageCallbackHandler finalCommandHandler = commandHandler;
            BICloudConnector connector = cloudDevice.resolveConnector();
            // The handler is dequeued only in the send callback, so it takes up a queue slot until
            // the send completes, whether or not the send succeeded.
            connector.sendMessage(resultMsg.encode(response), resultMsg.getProperties(responseProps))
                .whenComplete((resp, err) -> {
                    if (err != null)
                    {
                        log.warning(() -> "failed to send command completion message. " + finalCommandHandler.getMessageId());
                    }
                    else {
                        log.fine(() -> String.format("Command completion message sent successfully at %d %s",
                            BAbsTime.now().getMillis(),
                            finalCommandHandler.getMessageId()));
                    }
                    if (!finalCommandQueue.dequeue(finalCommandHandler))
                    {
                        log.info(() -> "Unable to find command handler in expected queue. " + finalCommandHandler.getMessageId());
                    }
                })
            ;
        }
        else
        {
            commandQueue.dequeue(commandHandler);
            log.finer("CommandExecutor command dequeued " 
                    + commandHandler.getMessageId() );
        }
        
        log.finer(String.format("CommandExecutor executeCommand exiting %s", 
                commandHandler.getMessageId() ));
    }

    /**
     * Update the orderedQueues array according to the queues current
     * sort property which can change dynamically.
     * This array is used by the executor to set the
     * Execution Priority -- as well as the command selection method.
     */
    void updatePriorityQueues()
    {
        // The array is rebuilt on every call, so a change to any queue's priority takes effect on
        // the next enqueue or dispatch.
        orderedQueues = getChildren(BCloudCommandQueue.class);
        // Queues with the same priority keep the order returned by getChildren, because
        // Arrays.sort on objects is stable.
        Arrays.sort(orderedQueues, Comparator.comparingInt(BCloudCommandQueue::getPriority));
    }


    @Override
    public void spy(SpyWriter out) throws Exception
    {
        out.startProps("Cloud Command Executor");
        out.prop("executor", executor);
        out.prop("manager", manager);
        out.prop("orderedQueues", orderedQueues.length);
        for (int i=0; i<orderedQueues.length; i++)
        {
            out.prop(i, orderedQueues[i].getName() );
        }
        out.prop("parentExt", parentExt );
        out.endProps();
        super.spy(out);
    }

    //region Attribute for the execution
    private static final Logger log = Logger.getLogger("ncloud.command");
    private ExecutorService executor;
    private ExecutorService manager;
    private BCloudCommandQueue [] orderedQueues;
    private BCloudCommandsDeviceExt parentExt;
    
}
