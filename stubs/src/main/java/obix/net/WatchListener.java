// Stand-in for the oBIX toolkit's watch callback (no registry serves the toolkit).
package obix.net;

import obix.Obj;

public interface WatchListener
{
  /** An object of the watch changed on the server. */
  void changed(Obj obj);

  /** The watch was closed, by a failed poll or by the server. */
  void closed(SessionWatch watch);
}
