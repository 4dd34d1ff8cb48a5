// Stand-in for the host's security dashboard entry: a status with summary and description texts (security dashboard module absent).
package javax.baja.security.dashboard;

public final class SecurityDashboardItem
{
  SecurityDashboardItem(boolean ok, LexiconFormatInfo summary, LexiconFormatInfo description)
  {
    this.ok = ok;
    this.summary = summary;
    this.description = description;
  }

  public static SecurityDashboardItem makeOk(javax.baja.sys.Type type, LexiconFormatInfo summary, String descriptionKey)
  {
    return new SecurityDashboardItem(true, summary, LexiconFormatInfo.make(type, descriptionKey));
  }

  public static SecurityDashboardItem makeWarning(javax.baja.sys.Type type, LexiconFormatInfo summary, String descriptionKey)
  {
    return new SecurityDashboardItem(false, summary, LexiconFormatInfo.make(type, descriptionKey));
  }

  /** A warning that needs action now. */
  public static SecurityDashboardItem makeAlert(javax.baja.sys.Type type, LexiconFormatInfo summary, String descriptionKey)
  {
    SecurityDashboardItem item = makeWarning(type, summary, descriptionKey);
    item.alert = true;
    return item;
  }

  /** The entry with its summary or description text taken from another key of the same module. */
  public SecurityDashboardItem withSummary(String key) { return copy(summary.withKey(key), description); }
  public SecurityDashboardItem withDescription(String key) { return copy(summary, description.withKey(key)); }

  /** The entry with its summary or description text taken from another key, with arguments. */
  public SecurityDashboardItem withSummary(String key, Object... args) { return copy(summary.withKey(key, args), description); }
  public SecurityDashboardItem withDescription(String key, Object... args) { return copy(summary, description.withKey(key, args)); }

  private SecurityDashboardItem copy(LexiconFormatInfo s, LexiconFormatInfo d)
  {
    SecurityDashboardItem item = new SecurityDashboardItem(ok, s, d);
    item.alert = alert;
    return item;
  }

  public boolean isAlert() { return alert; }
  public boolean isOk() { return ok; }
  public LexiconFormatInfo getSummary() { return summary; }
  public LexiconFormatInfo getDescription() { return description; }

  private final boolean ok;
  private boolean alert;
  private final LexiconFormatInfo summary;
  private final LexiconFormatInfo description;
}
