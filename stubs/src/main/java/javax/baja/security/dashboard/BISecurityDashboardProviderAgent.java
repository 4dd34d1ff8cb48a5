// Stand-in for the host's security dashboard provider agent (security dashboard module absent).
package javax.baja.security.dashboard;

import java.util.List;

import javax.baja.agent.BIAgent;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;

public interface BISecurityDashboardProviderAgent
  extends BIAgent, BISecurityDashboardProvider
{
  javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BISecurityDashboardProviderAgent.class);

  LexiconFormatInfo getSecurityDashboardSectionHeader(Context cx);
  BOrd getSecurityDashboardSectionHyperlinkOrd();
  int getSecurityDashboardItemsVersion();

  /** Hands the agent the object it reports on. */
  default void setSecurityDashboardItemsSource(javax.baja.sys.BIObject source) {}
  default boolean isItemProviderEnabled() { return true; }
  default String getItemProviderName(Context cx) { return ((javax.baja.sys.BObject)this).getType().getTypeName(); }
  List<SecurityDashboardItem> getSecurityDashboardItems(Context cx);
}
