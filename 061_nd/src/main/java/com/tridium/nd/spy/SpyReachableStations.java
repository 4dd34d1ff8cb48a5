/*
 * Offers eight report pages on the stations reachable from a network, one for each combination of
 * force update, include unoperational and include virtual disabled, plus a page that removes all
 * persisted reachable-station routing. Children are rebuilt on every directory write under names
 * that carry a CSRF token. find resolves only names whose token verifies, so a page, including the
 * ones that change persisted state, opens only through links from a listing. Each report page
 * queries BReachableStations and renders one table row per route.
 */
package com.tridium.nd.spy;

import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.sysdef.BReachableStationInfo;
import com.tridium.nd.sysdef.BReachableStations;
import com.tridium.util.ObjectUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BFacets;

/**
 * SpyReachableStations shows a collection of the stations that are currently reachable over this NiagaraNetwork station connection.
 *
 */
public class SpyReachableStations extends SpyDir
{
  public SpyReachableStations(BNiagaraNetwork network)
  {
    this.network = network;
  }

  @Override
  public Spy find(String name)
  {
    // The token is stripped to recover the bare name, and the pair is verified. Lookup then uses
    // the full tokenized name, because children are registered under tokenized names.
    String namePart = SpyWriter.getNameWithoutCsrfToken(name);
    if (SpyWriter.verifyNameAndCsrfToken(name, namePart))
    {
      return super.find(name);
    }
    else
    {
      // return null if validate on csrf token fails
      return null;
    }
  }

  @Override
  public void write(SpyWriter out)
      throws Exception
  {
    // Earlier children are removed first, so links from earlier listings no longer resolve and the
    // directory does not grow. The loop iterates over the array returned by list() before any
    // removals.
    for (String existingName : list())
    {
      remove(existingName);
    }
    // The constructor flags are, in order, forceUpdate, includeUnoperational and
    // includeVirtualDisabled, and they must agree with the words in each child name.
    add(SpyWriter.addCsrfToken("noForceUpdateIncludeUnoperationalIncludeVirtualDisabled"), new SpyReachable(network, false, true, true));
    add(SpyWriter.addCsrfToken("noForceUpdateIncludeUnoperationalExcludeVirtualDisabled"), new SpyReachable(network, false, true, false));
    add(SpyWriter.addCsrfToken("noForceUpdateExcludeUnoperationalIncludeVirtualDisabled"), new SpyReachable(network, false, false, true));
    add(SpyWriter.addCsrfToken("noForceUpdateExcludeUnoperationalExcludeVirtualDisabled"), new SpyReachable(network, false, false, false));
    add(SpyWriter.addCsrfToken("forceUpdateIncludeUnoperationalIncludeVirtualDisabled"), new SpyReachable(network, true, true, true));
    add(SpyWriter.addCsrfToken("forceUpdateIncludeUnoperationalExcludeVirtualDisabled"), new SpyReachable(network, true, true, false));
    add(SpyWriter.addCsrfToken("forceUpdateExcludeUnoperationalIncludeVirtualDisabled"), new SpyReachable(network, true, false, true));
    add(SpyWriter.addCsrfToken("forceUpdateExcludeUnoperationalExcludeVirtualDisabled"), new SpyReachable(network, true, false, false));
    add(SpyWriter.addCsrfToken("removeAllPersistedReachableStations"), new SpyRemoveAllReachableStations(network));

    out.w("<p>")
        .w("WARNING: Selecting any of the 'Force Update' links below can cause")
        .w(" new reachable station routing information to be added and persisted in")
        .w(" the station. It may also take some time to complete since it will crawl")
        .w(" downstream NiagaraNetwork station connections looking for routes to")
        .w(" reachable stations. Also, the 'Remove All Persisted Reachable Stations'")
        .w(" link will clear any persisted reachable station routing information from")
        .w(" the station, so use it with caution (you may want to perform a ")
        .w(" 'Force Update' as a followup to that operation to repopulate with ")
        .w(" current routing information).")
        .w("<hr>");
    // The directory listing is written after the children are re-added, so its links carry the new
    // tokens.
    super.write(out);
  }

  private static class SpyReachable extends Spy
  {
    public SpyReachable(BNiagaraNetwork network, boolean forceUpdate, boolean includeUnoperational, boolean includeVirtualDisabled)
    {
      this.network = network;
      this.forceUpdate = forceUpdate;
      this.includeUnoperational = includeUnoperational;
      this.includeVirtualDisabled = includeVirtualDisabled;
    }

    @Override
    public String getTitle()
    {
      // For example, flags true, false, true give "Get Reachable Stations, Force Update Routes,
      // Exclude Unoperational Routes, Include Virtual Disabled Routes".
      StringJoiner result = new StringJoiner(", ", "Get Reachable Stations, ", "");

      if (forceUpdate) result.add("Force Update Routes");
      else result.add("No Force Update Routes");

      if (includeUnoperational) result.add("Include Unoperational Routes");
      else result.add("Exclude Unoperational Routes");

      if (includeVirtualDisabled) result.add("Include Virtual Disabled Routes");
      else result.add("Exclude Virtual Disabled Routes");

      return result.toString();
    }

    @Override
    public void write(SpyWriter out) throws IOException
    {
      // The result is copied into a TreeMap so that stations appear in sorted key order.
      final Map<String, List<BReachableStationInfo>> reachableStationInfos = new TreeMap<>(BReachableStations.findAllReachableStations(network, forceUpdate, includeUnoperational, includeVirtualDisabled, null));

      // Build a table of all of the reachable stations.
      out.startTable(true);
      out.tr();// Build the included columns
      out.thTitle("Reachable Station");
      out.thTitle("Version");
      out.thTitle("Route To Reachable Station");
      out.thTitle("Route Preference (0 = primary)");
      out.thTitle("Route Enabled");
      out.thTitle("Min Version Along Route");
      out.thTitle("Time To Reach");
      out.thTitle("Container Status");
      out.thTitle("Virtual Space ORD (null means virtuals not enabled along route)");
      out.endTr();

      // Rows are grouped by station key, and each list's position gives the route preference shown
      // in the table.
      for(List<BReachableStationInfo> infos : reachableStationInfos.values())
      {
        for(int i = 0; i < infos.size(); i++)
        {
          final BReachableStationInfo info = infos.get(i);
          out.tr();
          out.td().a(String.valueOf(ObjectUtil.toSpyRelative(info)), info.getStationName()).endTd(); // Station
          out.td(info.getStationVersion()); // Station Version
          out.td(info.getRouteToStation().replace(";", " -> ")); // Route To Station
          // The index within the list is the preference, so the first route listed is 0, the
          // primary.
          out.td(i); // Route Preference (0 = primary)
          out.td().a(info.getNavOrd().relativizeToSession().toString(), info.getRouteEnabled()).endTd(); // Route Enabled
          out.td(info.getMinVersionAlongRoute()); // Min Version Along Route
          out.td(info.getTimeToReach().toString(SHOW_MILLIS_FACET)); // Time To Reach
          out.td().a(info.getParent().asComponent().getNavOrd().relativizeToSession().toString(), info.getParent().get("status")).endTd(); // Container Status
          // A null virtual space ORD is written as plain text, and any other ORD becomes a link to
          // itself.
          if(info.getVirtualSpaceOrd().isNull()){ out.td(info.getVirtualSpaceOrd()); } // Virtual Space ORD
          else out.td().a(String.valueOf(info.getVirtualSpaceOrd()), info.getVirtualSpaceOrd()).endTd();
          out.endTr();
        }
      }
      out.endTable();
    }

    private final BNiagaraNetwork network;
    private final boolean forceUpdate;
    private final boolean includeUnoperational;
    private final boolean includeVirtualDisabled;
  }

  private static class SpyRemoveAllReachableStations extends Spy
  {
    public SpyRemoveAllReachableStations(BNiagaraNetwork network)
    {
      this.network = network;
    }

    @Override
    public String getTitle()
    {
      return "Remove All Persisted Reachable Stations";
    }

    @Override
    public void write(SpyWriter out) throws IOException
    {
      // The removal runs every time this page is rendered, so opening the page performs it. A link
      // back to the parent directory follows.
      BReachableStations.removeAllPersistedReachableStations(network, null);

      out.startProps("Removed All Persisted Reachable Stations");
      out.propValueLink("", "..", "Return");
      out.endProps();
    }
    private final BNiagaraNetwork network;
  }

  /**
   * This facet makes the time to reach display milliseconds.
   */
  private static final BFacets SHOW_MILLIS_FACET = BFacets.make("showMilliseconds", true);

  public static final String SPY_NAME = "reachableStations";
  private final BNiagaraNetwork network;
}
