// Stand-in for the host framework's security dashboard section provider (the security dashboard module is absent).
package javax.baja.security.dashboard;

import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;

public interface BISecurityDashboardProvider
  extends BInterface, BISecurityDashboardItemProvider
{
  javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BISecurityDashboardProvider.class);

  LexiconFormatInfo getSecurityDashboardSectionHeader(Context context);
  BOrd getSecurityDashboardSectionHyperlinkOrd();
  int getSecurityDashboardItemsVersion();
  List<SecurityDashboardItem> getSecurityDashboardItems(Context context);
}
