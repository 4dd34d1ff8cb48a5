// Stand-in for the host framework's log of a job (job module absent): its entries in order, also written to the "job" logger, and their text.
package javax.baja.job;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import javax.baja.util.Lexicon;

public class JobLog
{
  /** The job started: the message is the lexicon text of the key with the arguments. */
  public void start(String module, String key, Object[] args) { add(JobLogItem.START, Lexicon.make(module).getText(key, args)); }
  public void start(String msg) { add(JobLogItem.START, msg); }
  public void message(String msg) { add(JobLogItem.MESSAGE, msg); }
  public void failed(String msg) { add(JobLogItem.FAILED, msg); }
  public void failed(String msg, Throwable cause) { add(JobLogItem.FAILED, msg + ": " + cause); }
  public void success(String msg) { add(JobLogItem.SUCCESS, msg); }

  /** A message: the lexicon text of the key with the arguments. */
  public void message(String module, String key, Object... args) { add(JobLogItem.MESSAGE, Lexicon.make(module).getText(key, args)); }
  public void success(String module, String key, Object[] args) { add(JobLogItem.SUCCESS, Lexicon.make(module).getText(key, args)); }
  public void failed(String module, String key) { add(JobLogItem.FAILED, Lexicon.make(module).getText(key)); }
  public void failed(String module, String key, Throwable cause) { failed(module, key, new Object[0], cause); }

  /** A failure; the cause's stack trace is the item's details. */
  public void failed(String module, String key, Object[] args, Throwable cause)
  {
    String details = null;
    if (cause != null)
    {
      StringWriter w = new StringWriter();
      cause.printStackTrace(new PrintWriter(w));
      details = w.toString();
    }
    add(new JobLogItem(JobLogItem.FAILED, Lexicon.make(module).getText(key, args), details));
  }

  /** The entries in order. */
  public JobLogItem[] getItems() { return items.toArray(new JobLogItem[0]); }

  public void add(JobLogItem item)
  {
    items.add(item);
    Logger.getLogger("job").fine(item.toString());
  }

  /** The text of the entries, one a line ("kind: text", details indented below). */
  public String encode()
  {
    StringBuilder s = new StringBuilder();
    for (JobLogItem i : items) s.append(i).append('\n');
    return s.toString();
  }

  private void add(int kind, String msg) { add(new JobLogItem(kind, msg)); }

  private final List<JobLogItem> items = new CopyOnWriteArrayList<>();
}
