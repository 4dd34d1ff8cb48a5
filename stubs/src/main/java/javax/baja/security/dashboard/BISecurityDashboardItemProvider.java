// Stand-in for the host framework's provider of security dashboard entries (the security dashboard module is absent): a subsection's entries and their version.
package javax.baja.security.dashboard;

import java.util.List;

import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISecurityDashboardItemProvider
  extends BInterface
{
  Type TYPE = Sys.loadType(BISecurityDashboardItemProvider.class);

  int getSecurityDashboardItemsVersion();
  List<SecurityDashboardItem> getSecurityDashboardItems(Context cx);

  default boolean isItemProviderEnabled() { return true; }
  default String getItemProviderName(Context cx) { return getType().getTypeName(); }

  /** The entry shown in place of the entries of a disabled provider. */
  default SecurityDashboardItem getDisabledSecurityDashboardItem(Context cx)
  {
    return SecurityDashboardItem.make(getType(), LexiconFormatInfo.make(getType(), "securityDashboard.providerDisabled"), "securityDashboard.providerDisabled.description", BSecurityItemStatus.securityStatusInfo);
  }

  /** Hands the provider the object it reports on. */
  default void setSecurityDashboardItemsSource(javax.baja.sys.BIObject source) {}
}
