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
    item.info = info;
    return item;
  }

  /** An entry of the status with its summary text and the key of its description. */
  public static SecurityDashboardItem make(javax.baja.sys.Type type, LexiconFormatInfo summary, String descriptionKey, BSecurityItemStatus status)
  {
    SecurityDashboardItem item = new SecurityDashboardItem(status != BSecurityItemStatus.securityStatusWarning && status != BSecurityItemStatus.securityStatusAlert,
      summary, LexiconFormatInfo.make(type, descriptionKey));
    item.alert = status == BSecurityItemStatus.securityStatusAlert;
    item.info = status == BSecurityItemStatus.securityStatusInfo;
    return item;
  }

  /** An entry of the status with its summary and description texts. */
  public static SecurityDashboardItem make(LexiconFormatInfo summary, LexiconFormatInfo description, BSecurityItemStatus status)
  {
    SecurityDashboardItem item = new SecurityDashboardItem(status != BSecurityItemStatus.securityStatusWarning && status != BSecurityItemStatus.securityStatusAlert, summary, description);
    item.alert = status == BSecurityItemStatus.securityStatusAlert;
    item.info = status == BSecurityItemStatus.securityStatusInfo;
    return item;
  }

  /** An ok entry whose summary is the text of a key. */
  public static SecurityDashboardItem makeOk(javax.baja.sys.Type type, String summaryKey, String descriptionKey)
  {
    return makeOk(type, LexiconFormatInfo.make(type, summaryKey), descriptionKey);
  }

  public BSecurityItemStatus getStatus()
  {
    return alert ? BSecurityItemStatus.securityStatusAlert : !ok ? BSecurityItemStatus.securityStatusWarning
      : info ? BSecurityItemStatus.securityStatusInfo : BSecurityItemStatus.securityStatusOK;
  }

  /** The entry as JSON: its status ordinal and its texts. */
  public com.tridium.json.JSONObject toJSON()
  {
    return new com.tridium.json.JSONObject().put("status", getStatus().getOrdinal())
      .put("summary", summary == null ? null : summary.toJSON()).put("description", description == null ? null : description.toJSON());
  }

  private boolean info;

  public boolean isAlert() { return alert; }
  public boolean isOk() { return ok; }
  public LexiconFormatInfo getSummary() { return summary; }
  public LexiconFormatInfo getDescription() { return description; }

  private final boolean ok;
  private boolean alert;
  private final LexiconFormatInfo summary;
  private final LexiconFormatInfo description;
}
