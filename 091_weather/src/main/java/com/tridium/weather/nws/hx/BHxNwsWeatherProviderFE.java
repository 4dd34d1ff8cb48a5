/*
 * Renders an HTML form field for an NWS weather provider as two selects: federal states, and the
 * locations within the chosen state. write looks up the provider's current station, preselects its
 * state and location, and wraps the location select in a scoped span. Changing the state fires
 * UpdateLocationsCommand, which returns script that replaces that span's content with a location
 * select for the posted state. save reads both form values, turns them back into a station id
 * through NwsStationList, and sets the provider's stationId only when it differs.
 */
package com.tridium.weather.nws.hx;

import com.tridium.weather.nws.BNwsWeatherProvider;
import com.tridium.weather.nws.NwsStationList;

import java.io.IOException;
import java.util.Arrays;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxNwsWeatherProviderFE is a HTML5 based FieldEditor for defining an NWS Station.  It provides a Federal
 * State/location dropdown.
 *
 * The field editor view is registered with the view dispatcher instead of the type by using the
 * @AgentOn annotation.
 *
 */
@NiagaraType (agent = @AgentOn(types = "weather:NwsWeatherProvider"))
@NiagaraSingleton
public class BHxNwsWeatherProviderFE extends BHxFieldEditor {

  // Shared instance; the update command registered in the constructor belongs to it, so
  // state-change events for every rendered editor are handled by this one object.
  public static final BHxNwsWeatherProviderFE INSTANCE = new BHxNwsWeatherProviderFE();

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * TYPE is the static Type singleton instance.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxNwsWeatherProviderFE.class);

  /**
   * Constructor.
   */
  protected BHxNwsWeatherProviderFE()
  {
    // The command is registered as an event so write can embed its invoke code in the state
    // select's onChange; the field is assigned here, before any write call needs it.
    registerEvent(updateLocations = new UpdateLocationsCommand(this));
  }

////////////////////////////////////////////////////////////////
// BIFieldEditor overrides
////////////////////////////////////////////////////////////////

  public void write(HxOp op) throws Exception
  {
    BNwsWeatherProvider provider = (BNwsWeatherProvider)op.get();
    NwsStationList stations = new NwsStationList();
    // Null when the stored id is not in the station list; then no state option is preselected and
    // the location list falls back to the first sorted state.
    NwsStationList.Station station = stations.getStation(provider.getStationId());

    HtmlWriter out = op.getHtmlWriter();

    out.w("<span style='white-space:nowrap;'>");

    //State select
    String[] stateNames = stations.getStates();
    // Case-insensitive sort fixes which state is the default: the alphabetically first entry,
    // taken below as stateNames[0].
    Arrays.sort(stateNames, String.CASE_INSENSITIVE_ORDER);
    // The scoped name "state" is what save and the update command read back with
    // getFormValue("state").
    out.w("<select onChange='").w(updateLocations.getInvokeCode(op)).w("' id='").w(op.scope("state")).w("' name='").w(op.scope("state")).w("'");
    if (!op.canWrite())
      out.w(" disabled='disabled'");
    out.w(">");

    // Default used when no option matches the station; an empty state list would make this index
    // fail.
    String state = stateNames[0];
    //For each state, add an option to the select
    for (String stateName : stateNames)
    {
      // The match uses case-sensitive equals, even though the list was sorted ignoring case.
      if (station != null && station.state.equals(stateName))
      {
        out.w("<option selected='selected' value='").safe(stateName).w("'>").safe(stateName).w("</option>");
        // Remembering the matched state makes the location select list that state's locations
        // rather than the first state's.
        state = stateName;
      }
      else
      {
        out.w("<option value='").safe(stateName).w("'>").safe(stateName).w("</option>");
      }
    }
    out.w("</select>");

    out.w("&nbsp;&nbsp;");

    //Location select
    out.w("<span id='").w(op.scope("locationDiv")).w("'>");
    // Passing the station name preselects its location; with no station the name is null, so no
    // option is marked selected.
    drawLocationSelect(state, station != null ? station.name : null, op);
    out.w("</span>");

    out.w("</span>");
  }

  public BObject save(HxOp op) throws Exception
  {
    BNwsWeatherProvider provider = (BNwsWeatherProvider)op.get();
    String state = op.getFormValue("state");
    String location = op.getFormValue("location");
    // Both values must be non-empty; otherwise the provider is returned unchanged.
    if (!(state == null || state.equals("") || location == null || location.equals("")))
    {
      NwsStationList stations = new NwsStationList();
      String stationId = stations.getStationId(location, state);
      BString bStationId = BString.make(stationId);
      // Comparing first avoids setting stationId to the value it already holds.
      if (!bStationId.getString().equals(provider.getStationId()))
        provider.set(BNwsWeatherProvider.stationId, bStationId, op);
    }
    // The same provider instance obtained from op is returned, edited in place or not.
    return provider;
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  /**
   * Draw a select list with all the locations for the given state.
   * @param state location list will be based on this
   * @param currentValue name of the currently selected location
   * @param op HxOp for the current request
   */
  private void drawLocationSelect(String state, String currentValue, HxOp op) throws IOException
  {
    HtmlWriter out = op.getHtmlWriter();

    NwsStationList stations = new NwsStationList();
    String[] locationNames = stations.getLocations(state);
    Arrays.sort(locationNames, String.CASE_INSENSITIVE_ORDER);

    out.w("<select id='").w(op.scope("location")).w("' name='").w(op.scope("location")).w("'");
    if (!op.canWrite())
      out.w(" disabled='disabled'");
    out.w(">");

    for (int i=0; i<locationNames.length; i++)
    {
      // equals with a null currentValue is false, so the update command's null argument leaves
      // every option unselected.
      if (locationNames[i].equals(currentValue))
        out.w("<option selected='selected' value='").safe(locationNames[i]).w("'>").safe(locationNames[i]).w("</option>");
      else
        out.w("<option value='").safe(locationNames[i]).w("'>").safe(locationNames[i]).w("</option>");

    }

    out.w("</select>");
  }

////////////////////////////////////////////////////////////////
// Command Implementations
////////////////////////////////////////////////////////////////

  private class UpdateLocationsCommand extends Command
  {
    public UpdateLocationsCommand(BHxView view) { super(view); }
    public void handle(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();

      String state = op.getFormValue("state");

      out.w("var locationDiv = document.getElementById('").w(op.scope("locationDiv")).w("');");
      // The select markup uses single-quoted attributes, which lets it be written inside this
      // double-quoted JavaScript string.
      out.w("locationDiv.innerHTML=\"");
      // No current value is passed, since the previously chosen location may not exist in the new
      // state.
      drawLocationSelect(state, null, op);
      out.w("\";");
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private UpdateLocationsCommand updateLocations;

}
