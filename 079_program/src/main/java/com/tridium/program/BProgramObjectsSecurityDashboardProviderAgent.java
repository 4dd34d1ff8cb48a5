/*
 * Contributes a section about program objects to the security dashboard of the nss:SecurityService
 * it is an agent on. getSecurityDashboardItems returns exactly one item: an ok item when the
 * system property program.requireSigning is true, otherwise a warning. Both items use the same
 * description key. The section has a lexicon header and no hyperlink.
 */
package com.tridium.program;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.dashboard.BISecurityDashboardProviderAgent;
import javax.baja.security.dashboard.LexiconFormatInfo;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.security.dashboard.SecurityDashboardItemBuilder;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BProgramObjectsSecurityDashboardProviderAgent is used to display the security item and warnings with regards
 * to Program Objects on the security dashboard.
 *
 */
@NiagaraType(
    agent = @AgentOn(
        types = "nss:SecurityService"
    )
)   
public class BProgramObjectsSecurityDashboardProviderAgent
    extends BObject
    implements BISecurityDashboardProviderAgent
{
//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /** The {@link Type} of this instance. */
  public static final Type TYPE = Sys.loadType(BProgramObjectsSecurityDashboardProviderAgent.class);

//////////////////////////////////////////////////////////////////
// Constants
//////////////////////////////////////////////////////////////////
  
  private static final String SIGNING_NOT_REQUIRED_SUMMARY = "securityDashboard.programObjects.signingNotRequired.summary";
  /**
   * Lexicon keys given to the item builder; the summary key depends on the outcome, while the
   * description key is shared by both.
   */
  private static final String SIGNING_REQUIRED_SUMMARY = "securityDashboard.programObjects.signingRequired.summary";
  private static final String SIGNING_DESCRIPTION = "securityDashboard.programObjects.signing.description";

//////////////////////////////////////////////////////////////////
// BISecurityDashboardProviderAgent
//////////////////////////////////////////////////////////////////

  @Override
  public LexiconFormatInfo getSecurityDashboardSectionHeader(Context cx)
  {
    return LexiconFormatInfo.make(TYPE, "securityDashboard.programObjects.sectionHeader");
  }

  @Override
  public BOrd getSecurityDashboardSectionHyperlinkOrd()
  {
    // No link target is offered for this section.
    return null;
  }

  @Override
  public int getSecurityDashboardItemsVersion()
  {
    return 1;
  }
  
  @Override
  public List<SecurityDashboardItem> getSecurityDashboardItems(Context cx)
  {
    SecurityDashboardItemBuilder builder = new SecurityDashboardItemBuilder(this);
    
    // Boolean.getBoolean is true only when the property exists and equals "true" ignoring case, so
    // an unset or misspelled value produces the warning. The read runs privileged because reading
    // system properties can require permission.
    boolean signingRequired = AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> Boolean.getBoolean("program.requireSigning"));
    if(signingRequired){
      return Collections.singletonList(builder.makeOk(SIGNING_REQUIRED_SUMMARY, SIGNING_DESCRIPTION));
    }
    else {
      return Collections.singletonList(builder.makeWarning(SIGNING_NOT_REQUIRED_SUMMARY, SIGNING_DESCRIPTION));
    }
  }
}
