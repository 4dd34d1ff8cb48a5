// Stand-in for the host's security dashboard provider agent (security dashboard module absent).
package javax.baja.security.dashboard;

import java.util.List;

import javax.baja.agent.BIAgent;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;

public interface BISecurityDashboardProviderAgent
  extends BIAgent
{
  LexiconFormatInfo getSecurityDashboardSectionHeader(Context cx);
  BOrd getSecurityDashboardSectionHyperlinkOrd();
  int getSecurityDashboardItemsVersion();
  List<SecurityDashboardItem> getSecurityDashboardItems(Context cx);
}
