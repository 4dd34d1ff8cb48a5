/*
 * A bounded task queue served by a lazily grown set of daemon worker threads. enqueue adds a task
 * under the pool's own monitor, calls checkThreads to start a worker when none is idle and the cap
 * allows, then wakes waiting workers. Each worker counts itself idle while it polls the queue,
 * waking at least every 5 seconds, and after a minute without work it exits if more than min
 * threads exist. numThreads, idleThreads and the queue are shared state updated under that
 * monitor. stop clears alive and wakes the waiters so workers leave their loops, and start sets
 * alive again.
 */
package com.norderio.analytics.util;

import java.util.LinkedList;
import java.util.logging.Level;

public class ThreadPool
{
	//////////////////////////////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////////////////////////////
	
	public ThreadPool(String name, int min, int max, int priority, int maxQueueSize)
	{
		this.maxQueueSize = maxQueueSize;
		this.priority = priority;
		this.name = name;
		this.min = min;
		this.max = max;
		
		// max is raised to min and then to at least 1, while min itself is left as given; e.g. min
		// 3 and max 2 give max 3, and min 0 and max 0 give max 1.
		if(this.max < this.min)
			this.max = this.min;
		if(this.max < 1)
			this.max = 1;
	}
	
	public ThreadPool(String name, int min, int max, int priority)
	{
		// The queue cap is twice the max as passed, before the constructor adjusts max; e.g. max 4
		// gives a cap of 8, while max 0 gives a cap of 0, so every enqueue is refused.
		this(name, min, max, priority, max * 2);
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Public
	//////////////////////////////////////////////////////////////////////////
	
	public int availableThreads()
	{
		// Busy threads are numThreads minus idleThreads; e.g. max 5 with 3 threads of which 1 is
		// idle gives 5-(3-1)=3.
		return max-(numThreads-idleThreads);
	}
	
	public int getSize()
	{
		return queue.size();
	}
	
	public void enqueue(Runnable task)
	{
		// A stopped pool ignores the task without logging it.
		if(!alive)
			return;
		
		synchronized(this)
		{
			if(queue.size() >= maxQueueSize)
			{
				// queue is full: the task is dropped
				Utils.log().log(
					Level.WARNING,
					Utils.lex("queueFull"),
					new Object[] { name, maxQueueSize, task } );
			}
			else
			{
				queue.add(task);
				
				// Runs while the monitor is held, so the counters it reads and updates stay
				// consistent with the queue.
				checkThreads();
				
				notifyAll();
			}
		}
	}
	
	public void start()
	{
		alive = true;
	}
	
	public synchronized void stop()
	{
		alive = false;
		
		notifyAll();
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Protected
	//////////////////////////////////////////////////////////////////////////
	
	protected void checkThreads()
	{
		// A thread is counted before it starts, and its own finally block gives the count back
		// when it exits.
		if(idleThreads == 0)
		{
			if(numThreads < max)
			{
				numThreads++;
				
				new MyThread(name, priority).start();
			}
		}
	}
	
	protected static int getAvailableProcessors()
	{
		try
		{
			return Runtime.getRuntime().availableProcessors();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			// Falls back to a single processor if the runtime query throws.
			return 1;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Private
	//////////////////////////////////////////////////////////////////////////
	
	private Runnable dequeue()
	{
		// Callers hold the pool monitor; the head is removed, so tasks run in the order they were
		// queued.
		if(queue.size() == 0)
		{
			return null;
		}
		
		return queue.remove(0);
	}
	
	//////////////////////////////////////////////////////////////////////////
	// MyThread
	//////////////////////////////////////////////////////////////////////////
	
	private class MyThread extends Thread
	{
		//////////////////////////////////////////////////////////////////////////
		// Constructor
		//////////////////////////////////////////////////////////////////////////
		
		public MyThread(String name, int priority)
		{
			super(name);
			
			setPriority(priority);
			// Daemon workers do not keep the JVM alive once other threads end.
			setDaemon(true);
		}
		
		//////////////////////////////////////////////////////////////////////////
		// Public
		//////////////////////////////////////////////////////////////////////////
		
		public void run()
		{
			try
			{
				long start = 0;
				
				Runnable task = null;
				
				while(alive)
				{
					// Marks when this thread became idle, for the 60 second idle timeout below.
					start = System.currentTimeMillis();
					
					synchronized(ThreadPool.this)
					{
						// Counting this thread as idle keeps checkThreads from starting another
						// thread while it waits.
						idleThreads++;
						
						boolean loop = true;
						
						// The loop also ends when stop clears alive, in which case task stays null
						// and the outer loop exits.
						while(task == null && alive)
						{
							task = dequeue();
							if(task == null)
							{
								// surplus thread idle for over a minute: let it die
								if(System.currentTimeMillis()-start > 60000 && numThreads > min)
								{
									// The normal decrement further down is skipped on this path,
									// so the idle count is undone here.
									idleThreads--;
									loop = false;
									break;
								}
								
								try
								{
									// wait releases the monitor; the 5 second timeout rechecks the
									// queue, alive and the idle timeout even without a notify.
									ThreadPool.this.wait(5000);
								}
								catch(Exception e)
								{
								}
							}
						}
						
						if(!loop)
							break;
						
						idleThreads--;
						ThreadPool.this.notifyAll();
						
						// This thread is about to be busy, so another thread is started if none is
						// left idle and the cap allows, to serve what remains queued.
						checkThreads();
					}
					
					// The task runs outside the lock, so enqueue and the other workers are not
					// blocked while it runs.
					if(task != null)
					{
						try
						{
							task.run();
						}
						catch(Throwable t)
						{
							// Any Throwable is caught, so a failing task does not end the worker.
							t.printStackTrace();
						}
						
						task = null;
					}
				}
			}
			catch(Exception x)
			{
				x.printStackTrace();
			}
			finally
			{
				// Every exit from run, whether by idle timeout, stop or exception, frees one
				// thread slot.
				synchronized(ThreadPool.this)
				{
					numThreads--;
				}
			}
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Private Data
	//////////////////////////////////////////////////////////////////////////
	
	private boolean alive = true;
	
	private int idleThreads = 0;
	private int maxQueueSize = 10;
	private int max = 5;
	private int min = 1;
	private int priority = Thread.NORM_PRIORITY;
	
	private String name;
	
	private int numThreads = 0;
	
	/**
	 * Added to and removed from only under the pool monitor.
	 */
	private LinkedList<Runnable> queue = new LinkedList<Runnable>();
}
