// Stand-in for the host framework's log of a job (job module absent): its messages in order, also written to the "job" logger.
package javax.baja.job;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import javax.baja.util.Lexicon;

public class JobLog
{
  /** The job started: the message is the lexicon text of the key with the arguments. */
  public void start(String module, String key, Object[] args) { add("start", Lexicon.make(module).getText(key, args)); }
  public void message(String msg) { add("message", msg); }
  public void failed(String msg) { add("failed", msg); }

  /** The entries, each "kind: text". */
  public List<String> getItems() { return items; }

  private void add(String kind, String msg)
  {
    items.add(kind + ": " + msg);
    Logger.getLogger("job").fine(kind + ": " + msg);
  }

  private final List<String> items = new CopyOnWriteArrayList<>();
}
