package com.tridium.nvideo.camera.controlHelper;

import com.tridium.nvideo.BVideoNetwork;
import com.tridium.nvideo.camera.BVideoCamera;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class used for handling repeat control commands for a camera.
 * This class does the work of handling the repeated sending of a given control request.
 * 
 */
@NiagaraType(
)
public abstract class BCameraControlHelper extends BComponent implements Runnable
{
//region Type
   
    @Override
    public Type getType() { return TYPE; }
    
    /** Type for this object. */
    public static final Type TYPE = Sys.loadType(BCameraControlHelper.class);
      
//endregion

//region Constructors and control
    
    public BCameraControlHelper() // default c'tor for type registry
    {
        // The default constructor leaves camera null, so enqueue and the abstract hooks cannot run
        // on an instance built this way.
        this.camera = null;
        this.doneReference = null;
    }
    
    /**
     * doneReference is the idle value; control counts as done whenever controlReference is this
     * same object, compared by identity.
     */
    public BCameraControlHelper(BVideoCamera camera, Object doneReference)
    {
        this.camera = camera;
        this.doneReference = doneReference;
        // Starting the watchdog clock here means a new helper is not already timed out on its
        // first run.
        this.keepAliveTimeStamp = Clock.ticks();
        this.done = false;
    }
    
    
    /**
     * Forces camera to reevaluate
     */
    public void doReevaluate()
    {
        enqueue();
    }

    /**
     * Queue this Runnable for execution on the network's async worker.
     */
    private synchronized void enqueue() 
    {
        // Only one pending post at a time; repeated requests while queued collapse into the single
        // run already waiting.
        if (inQ) return;
        inQ = true;
        ((BVideoNetwork )camera.getNetwork()).getAsync().post(this);
        // A pending resend timer is cancelled once a fresh run is posted, so the two do not both
        // fire.
        if (ticket != null)
        {
            ticket.cancel();
        }
        ticket = null;
    }
    
    /**
     * Sets the timer to the current ticks (to keep the watchdog from timing out)
     * will set the control reference and (re)enqueue for processing
     */
    public void controlCamera(Object controlReference)
    {
        keepAlive(); // keep alive, either the watchdog or check the control reference
        // A new command clears any earlier stopControlling call.
        done = false;
        this.controlReference = controlReference;
        // Any non-idle command rearms the one-time stop notification; sending the idle value
        // leaves beenDone as it is, so an already-stopped helper does not notify again.
        if (controlReference != doneReference) // allow one more stop notification once this control ends
        {
            beenDone = false;
        }
        enqueue();
    }
//endregion
//region Implementation

    /**
     * This is what is run to perform the camera control
     * it is either continuously sent (on a resend interval) or the stop control action is issued
     */
    @Override
    public void run() {
        synchronized (this) {
            // inQ is cleared before the work so a request arriving during this run posts a new run
            // instead of being dropped.
            inQ = false;
        } // it's ok if we get enqueued again...      
        if (isDone()) 
        {
           // The stop action is issued once per control session, no matter how often run is
           // reached while done.
           if (!beenDone) //only send one notification for stopping
           {
               beenDone = true;
               onStopControlling();
           }
        }
        else
        {
            onControlling();
            BRelTime resendInterval = getResendInterval();
            // A zero resend interval sends the command once with no repeats; the run then happens
            // again only on the next controlCamera or reevaluate.
            if (resendInterval.getMillis() > 0) 
            {
                // The timer fires the camera's reevaluate action, which is expected to come back
                // through doReevaluate and post this helper again.
                ticket = Clock.schedule(camera, resendInterval, BVideoCamera.reevaluate, this);
            }
        }
    }
    protected abstract void onStopControlling();
    
    protected abstract void onControlling();
    
    
    /**
     * Called when the control command is started or the watchdog timer is fed.
     */
    public void keepAlive()
    {
        keepAliveTimeStamp = Clock.ticks();
    }

    /**
     * Checks if control is stopped, back at the done reference, or the watchdog has timed out
     */
    public boolean isDone()
    {
        // With a 5 second timeout and no keepAlive since tick 10000, the check turns true once
        // ticks pass 15000.
        return done || controlReference == doneReference || Clock.ticks() - keepAliveTimeStamp > getWatchdogTimeout().getMillis();
    }
    
    /**
     * Stops the controlling of the camera
     */
    public void stopControlling()
    {
        // Takes effect on the next run; nothing is enqueued here.
        this.done = true;
    }
    
    /**
     * Returns time delay between camera control resends
     */
    public abstract BRelTime getResendInterval();
    
    /**
     * Get the watchdog timeout (time without a keep alive before the watchdog stops camera control)
     */
    public abstract BRelTime getWatchdogTimeout();
//endregion

//region Private Members

    Clock.Ticket ticket = null;
    protected boolean inQ = false;
    protected final Object doneReference;
    protected Object controlReference;
    
    protected long keepAliveTimeStamp;
    protected boolean done;
    protected boolean beenDone;
    protected boolean scheduled;
    protected BVideoCamera camera;
    
//endregion
}
