package com.norderio.accessDriver;

import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.util.Worker;

/**
 * Runs validation jobs, replacing stale ones with a timeout validation.
 */
public class ValidationWorker extends Worker {

    private final BAccessNetwork network;
    public ValidationWorker(Worker.ITodo todo, BAccessNetwork network) {
        super(todo );

        this.network=network;
    }

    /**
     * This method processes each module to be executed
     * within the worker thread.
     *
     * @param   work          Typcially, this is a Runnable.
     */
    @Override
    protected void process(Runnable work) throws Exception {
        if (work == null) {
            return;
        }

        // received ValidationInvocation, test to see if it has timed out
        ValidationInvocation validationInvocation = (ValidationInvocation)work;

        long startTicks = validationInvocation.getStartTicks();
        // Example: created at tick 1000, processed at 6500, elapsed 5500; with a 5 s timeout it
        // goes to validateBadgeTimeout.
        long timeElapsed = Clock.ticks() - startTicks;

        if(timeElapsed < network.getValidationTimeout().getMillis()) {
            work.run();
        }
        else//timed out, do validation with timeout
        {
            BIAccessDriverService serv = (BIAccessDriverService)Sys.getService( BIAccessDriverService.TYPE );
            serv.validateBadgeTimeout(validationInvocation.getValidationInfo());
        }

    }

    @Override
    public void start(ThreadGroup threadGroup, String threadName) {
        // Wraps the worker in its own thread group so only its threads are enumerated and raised.
        threadGroup = new ThreadGroup(threadGroup, threadName);
        super.start(threadGroup, threadName);

        // bump up the priority of this background thread
        // to the highest possible value
        Thread[] gAll = new Thread[threadGroup.activeCount()];
        threadGroup.enumerate(gAll);
        for (int i = 0; i < gAll.length; i++)
        {
            // Priority is capped by the group's maximum, so MAX_PRIORITY may not be reached.
            gAll[i].setPriority(Thread.MAX_PRIORITY);
        }
    }

}
