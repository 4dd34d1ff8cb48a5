package javax.baja.alarm.ext;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOffnormalAlgorithm decides when the value of a point is offnormal. This base algorithm never
 * finds a value offnormal; the algorithms in javax.baja.alarm.ext.offnormal do.
 */
@NiagaraType
public class BOffnormalAlgorithm
  extends BAlarmAlgorithm
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOffnormalAlgorithm.class);

  /**
   * The alarm state the value moves the extension into, or null when it stays in its state.
   */
  public BAlarmState checkAlarms(BStatusValue out, long toOffnormalTimeDelay, long toNormalTimeDelay)
  {
    // Null always, so this base never changes the alarm state.
    return null;
  }

////////////////////////////////////////////////////////////////
// Timer
////////////////////////////////////////////////////////////////

  /**
   * Start the delay a transition must wait out; the point runs again when it expires.
   */
  protected void startTimer(long delay)
  {
    // Only one timer runs at a time; starting one drops any pending one.
    cancelTimer();
    // The deadline is in Clock ticks. Started at tick 1000 with a 5000 ms delay, it expires at
    // tick 6000.
    deadline = Clock.ticks() + delay;
    // Running the point on expiry makes checkAlarms look again even if the value has not changed.
    timer = TIMER.schedule(this::executePoint, delay, TimeUnit.MILLISECONDS);
  }

  protected void cancelTimer()
  {
    // cancel(false) does not interrupt an executePoint that has already begun.
    if (timer != null) timer.cancel(false);
    timer = null;
    // -1 marks that no timer is started.
    deadline = -1;
  }

  protected boolean isTimerStarted()
  {
    return deadline >= 0;
  }

  protected boolean isTimerExpired()
  {
    return deadline >= 0 && Clock.ticks() >= deadline;
  }

  /**
   * One daemon thread is shared by every offnormal algorithm, so a slow point execution delays the
   * others.
   */
  private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "AlarmAlgorithmTimer");
    t.setDaemon(true);
    return t;
  });

  /**
   * Volatile, so the timer thread and the point's thread see the same deadline.
   */
  private volatile long deadline = -1;
  private ScheduledFuture<?> timer;
}
