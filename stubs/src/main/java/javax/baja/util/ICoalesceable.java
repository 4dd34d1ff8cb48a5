// Stand-in for the host framework's coalescing queue item: items of one key are merged into one.
package javax.baja.util;

public interface ICoalesceable
{
  Object getCoalesceKey();

  /** The item that replaces this one and the queued item c of the same key. */
  ICoalesceable coalesce(ICoalesceable c);
}
