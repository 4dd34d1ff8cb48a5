// Stand-in for the host framework's job log entry (job module absent): its kind, time, text and details.
package javax.baja.job;

import javax.baja.sys.BAbsTime;

public class JobLogItem
{
  public static final int MESSAGE = 0;
  public static final int START = 1;
  public static final int SUCCESS = 2;
  public static final int FAILED = 3;

  public JobLogItem(int id, String message) { this(id, message, null); }

  public JobLogItem(int id, String message, String details)
  {
    this.id = id;
    this.message = message;
    this.details = details;
    this.timestamp = BAbsTime.now();
  }

  public int getId() { return id; }
  public String getMessage() { return message; }
  public String getDetails() { return details; }
  public BAbsTime getTimestamp() { return timestamp; }

  /** "kind: text", the details after a newline. */
  public String toString()
  {
    String s = KINDS[id < 0 || id >= KINDS.length ? 0 : id] + ": " + message;
    return details == null ? s : s + "\n  " + details;
  }

  private static final String[] KINDS = { "message", "start", "success", "failed" };

  private final int id;
  private final String message;
  private final String details;
  private final BAbsTime timestamp;
}
