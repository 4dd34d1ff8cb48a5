// Stand-in for the host framework's search module (absent): a page of a search task's results.
package javax.baja.search;

import javax.baja.naming.BOrd;

public class BResultsRequest
{
  public static BResultsRequest make(BOrd task, int start, int max) { return new BResultsRequest(task, start, max); }

  private BResultsRequest(BOrd task, int start, int max)
  {
    this.task = task;
    this.start = start;
    this.max = max;
  }

  public BOrd getTask() { return task; }
  public int getStart() { return start; }
  public int getMax() { return max; }

  private final BOrd task;
  private final int start;
  private final int max;
}
