/*
 * Workbench field editor for an NWS weather provider, built as a two-column grid of a state
 * dropdown, a location dropdown, and an air-quality enabled/disabled dropdown with its label. The
 * constructor fills the states with a leading blank entry and the locations of the first sorted
 * state, then links state changes to the updateLocationList action, which rebuilds the location
 * list, and links every dropdown to setModified. doLoadValue selects the stored station's state
 * and location plus the air-quality flag and keeps the provider in nws for the slot-flag checks in
 * doSetReadonly. doSaveValue writes the selected location and state back as a station id.
 */
package com.tridium.weather.nws.ui;

import com.tridium.weather.nws.BNwsWeatherProvider;
import com.tridium.weather.nws.NwsStationList;

import java.util.Arrays;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BNwsWeatherProviderFE is a field editor for defining an NWS Station.
 * It provides a Federal State/location dropdown.
 *
 */
@NiagaraType(
  agent = @AgentOn(types = "weather:NwsWeatherProvider")
)
@NiagaraAction(
  name = "updateLocationList"
)
public class BNwsWeatherProviderFE
  extends BWbFieldEditor
{

////////////////////////////////////////////////////////////////
// BNwsWeatherProviderFE  API
////////////////////////////////////////////////////////////////

  ////////////////////////////////////////////////////////////////
  // updateLocationList
  ////////////////////////////////////////////////////////////////
  public static final Action updateLocationList = newAction(0,null);
  /** Invoke updateLocationList action. */
  public void updateLocationList() {  invoke(updateLocationList, null, null); }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * TYPE is the static Type singleton instance.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNwsWeatherProviderFE.class);

  /**
   * Constructor.
   */
  public BNwsWeatherProviderFE()
  {
    super();
    // s holds only the sorted states; the blank entry goes into the dropdown, not this array, so
    // s[0] below is the alphabetically first real state.
    String[] s = stations.getStates();
    Arrays.sort(s, String.CASE_INSENSITIVE_ORDER);

    // Index 0 is a blank entry, so no state appears selected until a value is loaded.
    state.getList().addItem("");
    for (String aS : s)
    {
      state.getList().addItem(aS);
    }
    state.getList().setSelectedIndex(0);

    // The initial location list belongs to the first sorted state even though the state dropdown
    // shows the blank entry.
    s = stations.getLocations(s[0]);
    Arrays.sort(s, String.CASE_INSENSITIVE_ORDER);
    // The blank location is added only here; doUpdateLocationList refills the list without it.
    location.getList().addItem("");
    for (String aS : s)
    {
      location.getList().addItem(aS);
    }
    location.getList().setSelectedIndex(0);

    // Order matters: index 0 means enabled and index 1 disabled, which doLoadValue and doSaveValue
    // rely on.
    epaEnabled.getList().addItem(LEX.getText("airQuality.enabled"));
    epaEnabled.getList().addItem(LEX.getText("airQuality.disabled"));
    epaEnabled.getList().setSelectedIndex(0);

    // Two columns give one row of state and location, then one row of label and air-quality
    // dropdown.
    BGridPane grid = new BGridPane(2);
    grid.add(null, state);
    grid.add(null, location);
    grid.add(null, epaLabel);
    grid.add(null, epaEnabled);
    setContent(grid);

    //Link the dropdowns
    linkTo("lk1", state, BListDropDown.listActionPerformed, updateLocationList);
    // A state change both rebuilds the location list through the link just above and marks the
    // editor modified; each link needs a distinct name.
    linkTo("lk0", state, BListDropDown.listActionPerformed, setModified);
    linkTo("lk2", location, BListDropDown.listActionPerformed, setModified);
    linkTo("lk3", epaEnabled, BListDropDown.listActionPerformed, setModified);
  }

////////////////////////////////////////////////////////////////
// BWbFieldEditor overrides
////////////////////////////////////////////////////////////////

  protected void doSetReadonly(boolean readonly)
  {
    // The editor's own readonly flag is widened by the stationId slot flags, so a readonly or
    // hidden stationId disables all three dropdowns, air quality included.
    boolean ro = readonly;
    // nws is null until the first load, so only the passed flag applies then.
    if (nws != null) {
      ro |= Flags.isReadonly(nws, BNwsWeatherProvider.stationId);
      ro |= Flags.isHidden(nws, BNwsWeatherProvider.stationId);
    }
    state.setDropDownEnabled(!ro);
    location.setDropDownEnabled(!ro);
    epaEnabled.setDropDownEnabled(!ro);
  }

  protected void doLoadValue(BObject v,Context cx)
  {
    nws = (BNwsWeatherProvider)v;
    // s is null when the stored id is unknown; then neither loop selects anything and the state
    // dropdown keeps its previous selection.
    NwsStationList.Station s = stations.getStation(nws.getStationId());

    //Set the dropdown to show the correct state
    ListModel model =  state.getList().getModel();
    for (int i= 0; i<model.getItemCount(); i++)
    {
      String temp = (String)model.getItem(i);
      if (s!=null && temp.equals(s.state))
      {
        state.getList().setSelectedIndex(i);
        break;
      }
    }
    // Must run after the state is selected and before the location loop, because it rebuilds the
    // location items from the selected state and resets the selection to index 0, which stays when
    // no name matches.
    doUpdateLocationList();

    //Set the dropdown to show the correct location
    model = location.getList().getModel();
    for (int i= 0; i<model.getItemCount(); i++)
    {
      String temp = (String)model.getItem(i);
      if (s!=null && temp.equals(s.name))
      {
        location.getList().setSelectedIndex(i);
        break;
      }
    }

    //Set the dropdown to show correct air quality flag
    epaEnabled.getList().setSelectedIndex(nws.getAirQualityEnabled() ? 0 : 1);

    // Readonly is reapplied now that nws is set, so the stationId flags take effect.
    doSetReadonly(isReadonly());
  }

  protected BObject doSaveValue(BObject v,Context cx)
  {
    // This local shadows the nws field; the values are written into the object passed in.
    BNwsWeatherProvider nws = (BNwsWeatherProvider)v;
    String loc = (String)location.getList().getSelectedItem();
    String sta = (String)state.getList().getSelectedItem();
    nws.setStationId(stations.getStationId(loc, sta));
    // Index 0 is the enabled entry, so any other selection saves false.
    nws.setAirQualityEnabled(epaEnabled.getList().getSelectedIndex() == 0);
    return nws;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public void doUpdateLocationList()
  {
    // Old items are cleared first so locations from the previous state do not remain.
    location.getList().removeAllItems();
    String st = (String)state.getList().getSelectedItem();
    String[] s = stations.getLocations(st);
    Arrays.sort(s, String.CASE_INSENSITIVE_ORDER);
    for (String aS : s)
    {
      location.getList().addItem(aS);
    }
    // The location dropdown is hidden when the selected state has no locations.
    location.setVisible(s.length != 0);
    location.getList().setSelectedIndex(0);
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  protected static final Lexicon LEX = Lexicon.make(BNwsWeatherProviderFE.class);
  BNwsWeatherProvider nws;
  /**
   * Each editor builds its own station list, used for lookups in both directions.
   */
  NwsStationList stations = new NwsStationList();
  BListDropDown state = new BListDropDown();
  BListDropDown location = new BListDropDown();
  BLabel epaLabel = new BLabel(LEX.getText("airQuality.label"));
  BListDropDown epaEnabled = new BListDropDown();
}
