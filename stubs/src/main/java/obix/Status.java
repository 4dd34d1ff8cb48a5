// Stand-in for the oBIX toolkit's status values (no registry serves the toolkit).
package obix;

public final class Status
{
  public static final Status disabled = new Status("disabled");
  public static final Status fault = new Status("fault");
  public static final Status down = new Status("down");
  public static final Status unackedAlarm = new Status("unackedAlarm");
  public static final Status alarm = new Status("alarm");
  public static final Status unacked = new Status("unacked");
  public static final Status overridden = new Status("overridden");
  public static final Status ok = new Status("ok");

  private static final Status[] all = { disabled, fault, down, unackedAlarm, alarm, unacked, overridden, ok };

  private Status(String name) { this.name = name; }

  /** The status of the name; ok for a name not known. */
  public static Status parse(String name)
  {
    for (Status s : all) if (s.name.equals(name)) return s;
    return ok;
  }

  public String toString() { return name; }

  private final String name;
}
