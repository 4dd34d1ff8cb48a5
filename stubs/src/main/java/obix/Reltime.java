// Stand-in for the oBIX toolkit's reltime (no registry serves the toolkit): a duration in milliseconds, xs:duration text.
package obix;

import java.time.Duration;

public class Reltime
  extends Val
{
  public Reltime() {}
  public Reltime(long millis) { this.millis = millis; }

  public String getElement() { return "reltime"; }
  public boolean isReltime() { return true; }

  public long get() { return millis; }
  public void set(long millis) { this.millis = millis; }

  public String encodeVal() { return Duration.ofMillis(millis).toString(); }
  public void decodeVal(String s) { millis = Duration.parse(s.trim()).toMillis(); }

  private long millis;
}
