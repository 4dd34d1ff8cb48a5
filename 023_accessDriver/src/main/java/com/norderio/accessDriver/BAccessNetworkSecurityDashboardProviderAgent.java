/*
 * Builds security dashboard entries for one access network. The platform first calls
 * setSecurityDashboardItemsSource, which stores the network and creates the item builder; every
 * later method relies on both. getSecurityDashboardItems walks the network's readers, splits their
 * display names by diagnostic mode, and emits a warning item for enabled readers and an ok item
 * for disabled ones, each only when its group is non-empty. The section header comes from a
 * lexicon key, and the hyperlink is the network's nav ord made relative to the session.
 */
package com.norderio.accessDriver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.dashboard.BISecurityDashboardProviderAgent;
import javax.baja.security.dashboard.LexiconFormatInfo;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.security.dashboard.SecurityDashboardItemBuilder;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Security dashboard provider that reports the diagnostic mode of the readers in an access network.
 */
@NiagaraType(agent = @AgentOn(types = { "accessDriver:AccessNetwork" }))
public class BAccessNetworkSecurityDashboardProviderAgent extends BObject implements BISecurityDashboardProviderAgent {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessNetworkSecurityDashboardProviderAgent.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    // Private Constants
    private final String SECTION_HEADER = "securityDashboard.accessNetwork.sectionHeader";

    // Private Static Constants
    private static final int SECURITY_DASHBOARD_ITEMS_VERSION = 1;

    // Lexicon keys for the summaries; each summary is given the comma-joined reader names as its
    // format argument.
    private final String DIAGNOSTICMODE_ENABLED_SUMMARY = "securityDashboard.accessNetwork.diagnosticMode.enabled.summary";
    private final String DIAGNOSTICMODE_DISABLED_SUMMARY = "securityDashboard.accessNetwork.diagnosticMode.disabled.summary";
    private final String DIAGNOSTICMODE_DESCRIPTION = "securityDashboard.accessNetwork.diagnosticMode.description";

    // Private Instance Variables
    private SecurityDashboardItemBuilder builder;
    private BAccessNetwork network;

    // BISecurityDashboardProviderAgent Interface Methods

    @Override
    public void setSecurityDashboardItemsSource(BIObject object) {
        // The cast throws ClassCastException for any object that is not a BAccessNetwork.
        network = (BAccessNetwork) object;
        builder = new SecurityDashboardItemBuilder(this);
    }

    @Override
    public LexiconFormatInfo getSecurityDashboardSectionHeader(Context cx) {
        return LexiconFormatInfo.make(TYPE, SECTION_HEADER);
    }

    @Override
    public BOrd getSecurityDashboardSectionHyperlinkOrd() {
        // The network is null until setSecurityDashboardItemsSource has run, so this needs that
        // call first.
        return network.getNavOrd().relativizeToSession();
    }

    @Override
    public int getSecurityDashboardItemsVersion() {
        return SECURITY_DASHBOARD_ITEMS_VERSION;
    }

    @Override
    public List<SecurityDashboardItem> getSecurityDashboardItems(Context cx) {
        List<SecurityDashboardItem> items = new ArrayList<SecurityDashboardItem>();

        items.addAll(getDiagnosticModeStatus(cx));

        // The list is wrapped as unmodifiable, so callers cannot add or remove items.
        return Collections.unmodifiableList(items);
    }

    // Private Methods

    private List<SecurityDashboardItem> getDiagnosticModeStatus(Context cx) {
        List<SecurityDashboardItem> items = new ArrayList<SecurityDashboardItem>();
        List<String> readersEnabledDiagnosticMode = new ArrayList<String>();
        List<String> readersDisabledDiagnosticMode = new ArrayList<String>();

        // Example: readers A (diagnostic on), B (off) and C (on) produce a warning summarising "A,
        // C" and an ok item summarising "B".
        BAccessReader[] readers = network.getReaders();
        for (BAccessReader reader: readers) {
            if (reader.getDiagnosticMode()) {
                readersEnabledDiagnosticMode.add(reader.getDisplayName(cx));
            } else {
                readersDisabledDiagnosticMode.add(reader.getDisplayName(cx));
            }
        }

        // A network with no readers leaves both lists empty, so no items are returned at all.
        if (readersEnabledDiagnosticMode.size() > 0) {
            items.add(builder.makeWarning()
                    .withSummary(DIAGNOSTICMODE_ENABLED_SUMMARY, String.join(", ", readersEnabledDiagnosticMode))
                    .withDescription(DIAGNOSTICMODE_DESCRIPTION));
        }

        // When both groups are non-empty, the warning is added before the ok item.
        if (readersDisabledDiagnosticMode.size() > 0) {
            items.add(builder.makeOk()
                    .withSummary(DIAGNOSTICMODE_DISABLED_SUMMARY, String.join(", ", readersDisabledDiagnosticMode))
                    .withDescription(DIAGNOSTICMODE_DESCRIPTION));
        }

        return items;
    }

}
