// Stand-in for the host's builder of security dashboard entries, texts taken from the agent's module (security dashboard module absent).
package javax.baja.security.dashboard;

import javax.baja.sys.BObject;

public final class SecurityDashboardItemBuilder
{
  public SecurityDashboardItemBuilder(BISecurityDashboardProviderAgent agent) { this.agent = agent; this.type = null; }

  /** A builder whose texts are taken from the module of a type. */
  public SecurityDashboardItemBuilder(javax.baja.sys.Type type) { this.agent = null; this.type = type; }

  public SecurityDashboardItem makeOk(String summaryKey, String descriptionKey) { return make(true, summaryKey, descriptionKey); }
  public SecurityDashboardItem makeWarning(String summaryKey, String descriptionKey) { return make(false, summaryKey, descriptionKey); }

  public SecurityDashboardItem makeInfo(String summaryKey, String descriptionKey) { return make(true, summaryKey, descriptionKey); }

  /** An information entry whose texts are given after. */
  public ItemBuild makeInfo() { return make(BSecurityItemStatus.securityStatusInfo); }

  /** Entries whose texts are given after, by withSummary and withDescription. */
  public SecurityDashboardItem makeOk() { return make(true, null, null); }
  public SecurityDashboardItem makeWarning() { return make(false, null, null); }
  public SecurityDashboardItem makeAlert(String summaryKey, String descriptionKey)
  {
    return SecurityDashboardItem.makeAlert(type(), LexiconFormatInfo.make(type(), summaryKey), descriptionKey);
  }

  public SecurityDashboardItem makeAlert()
  {
    javax.baja.sys.Type type = type();
    return SecurityDashboardItem.makeAlert(type, LexiconFormatInfo.make(type, null), null);
  }

  /** An entry of the status, whose texts are given after. */
  public ItemBuild make(BSecurityItemStatus status)
  {
    SecurityDashboardItem item = status == BSecurityItemStatus.securityStatusAlert ? makeAlert()
      : SecurityDashboardItem.make(type(), LexiconFormatInfo.make(type(), null), null, status);
    return new ItemBuild(item);
  }

  /** An entry being built: its summary is given, then its description completes it. */
  public static final class ItemBuild
  {
    ItemBuild(SecurityDashboardItem item) { this.item = item; }

    public ItemBuild withSummary(String key, Object... args) { return new ItemBuild(item.withSummary(key, args)); }

    public SecurityDashboardItem withDescription(String key, Object... args) { return item.withDescription(key, args); }

    private final SecurityDashboardItem item;
  }

  private SecurityDashboardItem make(boolean ok, String summaryKey, String descriptionKey)
  {
    return new SecurityDashboardItem(ok,
      LexiconFormatInfo.make(type(), summaryKey),
      LexiconFormatInfo.make(type(), descriptionKey));
  }

  private javax.baja.sys.Type type() { return agent == null ? type : ((BObject)agent).getType(); }

  private final BISecurityDashboardProviderAgent agent;
  private final javax.baja.sys.Type type;
}
