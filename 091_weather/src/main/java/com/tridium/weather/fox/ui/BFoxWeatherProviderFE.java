/*
 * Edits a fox weather provider with two drop-downs, one for the station and one for the report. On
 * load, the station list is filled from the BNiagaraStation children of the NiagaraNetwork
 * service. The report list is then filled by a silent "getReports" RPC to the weather service,
 * passing the selected station name. Whenever the station drop-down fires, link lk1 invokes the
 * updateReportList action, which dispatches to doUpdateReportList by the Niagara do-method
 * convention. The foxProvider and context fields set by doLoadValue are read by
 * doUpdateReportList, so a value must be loaded before the report list can refresh; saving writes
 * the chosen station name and report ord back onto the provider.
 */
package com.tridium.weather.fox.ui;

import com.tridium.fox.util.FoxRpcUtil;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.weather.fox.BFoxWeatherProvider;

import java.util.Arrays;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.pane.BGridPane;
import javax.baja.weather.BWeatherService;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = "weather:FoxWeatherProvider"))
@NiagaraAction( name = "updateReportList") 

public class BFoxWeatherProviderFE
  extends BWbFieldEditor
{  

  /**
   * Action target of link lk1, so every station change re-queries the reports for the newly
   * selected station.
   */
  public static final Action updateReportList = newAction(0, null);

  /** @exclude */
  public void updateReportList()   { invoke(updateReportList, null, null); }  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxWeatherProviderFE.class);

  /**
   * Context from the last load, reused when the weather service is resolved through the workbench
   * shell.
   */
  Context context; 
  BFoxWeatherProvider foxProvider;

  private BListDropDown stationSelect = new BListDropDown();
  private BListDropDown reportSelect = new BListDropDown();

  /**
   * Constructor.
   */
  public BFoxWeatherProviderFE()
  {    
    // Two-column grid, so the station and report drop-downs sit side by side.
    BGridPane grid = new BGridPane(2);
    grid.add(null,stationSelect);
    grid.add(null,reportSelect);
    setContent(grid); 
    
    // A station change both refreshes the reports and marks the editor modified, while a report
    // change only marks it modified.
    linkTo("lk1", stationSelect, BListDropDown.listActionPerformed, updateReportList);
    linkTo("lk0", stationSelect, BListDropDown.listActionPerformed, setModified);
    linkTo("lk2", reportSelect, BListDropDown.listActionPerformed, setModified);
    
  }

  /**
   * Set readonly.
   */
  @Override protected void doSetReadonly(boolean readonly)
  {
    // The drop-downs lock when the caller asks for readonly or when the provider's stationName
    // slot is readonly or hidden; with no provider loaded, only the argument decides.
    boolean ro = readonly;
    if (foxProvider != null)
    {
      ro |= Flags.isReadonly(foxProvider,BFoxWeatherProvider.stationName);
      ro |= Flags.isHidden(foxProvider,BFoxWeatherProvider.stationName);
    }
    stationSelect.setDropDownEnabled(!ro);
    reportSelect.setDropDownEnabled(!ro);
  }

  /**
   * Load value.
   */
  @Override protected void doLoadValue(BObject object, Context context)
  {
    // The provider is stored before the null check, so a null load clears the previous provider
    // instead of leaving it in place.
    foxProvider = (BFoxWeatherProvider)object;
    this.context = context;
    if (object == null) return;
    foxProvider.lease();

    // find the station names in the network so we can populate the station drop down
    BNiagaraNetwork network;
    // Inside a workbench shell the network is resolved in the component space of the active ord
    // target; otherwise it comes from the provider's own space, and an unmounted provider ends the
    // load with both lists unchanged.
    if (getWbShell() != null)
    {
      OrdTarget ordTarget = getWbShell().getActiveOrdTarget();
      BComponent target = (BComponent) ordTarget.get();
      BComponentSpace space = target.getComponentSpace();
      network = (BNiagaraNetwork) BOrd.make("service:niagaraDriver:NiagaraNetwork").get(space, context);
    }
    else
    {
      if (foxProvider.getComponentSpace() == null) return;
      foxProvider.lease();      
      network = (BNiagaraNetwork) BOrd.make("service:niagaraDriver:NiagaraNetwork").get(foxProvider.getComponentSpace());
    }
    
    network.lease();
    BNiagaraStation[] stations = (BNiagaraStation[]) network.getChildren(BNiagaraStation.class);

    String [] stationNames = new String[stations.length];
    for (int i=0; i<stations.length; i++)
    {
      stationNames[i] = stations[i].getStationName();
    }
    // Case-insensitive sort, so "alpha", "Beta", "charlie" keep that order instead of putting
    // "Beta" first.
    Arrays.sort(stationNames,String.CASE_INSENSITIVE_ORDER);
    // fill station drop down
    stationSelect.getList().removeAllItems();
    // An empty stored name counts as already selected, so nothing is appended for it; a stored
    // name missing from the network is appended last and selected so a save keeps it, e.g.
    // "Remote1" with stations A and B becomes index 2.
    boolean selected = foxProvider.getStationName().isEmpty();
    for (int i=0; i<stationNames.length; i++)
    {
      stationSelect.getList().addItem(stationNames[i]);    
      if (foxProvider.getStationName().equals(stationNames[i]))
      {
        stationSelect.getList().setSelectedIndex(i); 
        selected = true;
      }
    }
    if (!selected)
    {
      stationSelect.getList().addItem(foxProvider.getStationName());
      
      stationSelect.getList().setSelectedIndex(stationSelect.getList().getItemCount() - 1);        
    }
    
    // Reports are loaded after the station selection is settled because they depend on it, and
    // readonly is applied last, once the provider is known.
    doUpdateReportList(); 
    doSetReadonly(isReadonly());
  }
  
  /**
   * Save value.
   */
  @Override protected BObject doSaveValue(BObject v, Context cx)
  {
    // This local shadows the field; the value passed in is updated and returned.
    BFoxWeatherProvider foxProvider = (BFoxWeatherProvider)v;
    String station = (String)stationSelect.getList().getSelectedItem();
    ReportSelection report = (ReportSelection)reportSelect.getList().getSelectedItem();
    // A save without a report that carries an ord fails with an exception and leaves the provider
    // untouched.
    if(report == null || report.ord == null)
    {
      throw new BajaRuntimeException("Weather report required.");
    }
    foxProvider.setStationName(station);
    foxProvider.setOrd(report.ord);      
    return foxProvider;
    
  }
  
  /**
   * Drop-down item that pairs the text shown in the list, via toString, with the report ord
   * written on save.
   */
  private class ReportSelection implements Comparable<Object> 
  {  
    String displayName;
    BOrd ord;
    
    public ReportSelection(String displayName, BOrd ord)
    {
      super();
      this.displayName = displayName;
      this.ord = ord;
    }
    
    /**
     * Built from one element of the RPC reply, reading its "name" and "ord" properties.
     */
    public ReportSelection(BComponent value)
    {
      this.displayName = value.get("name").toString();
      this.ord = (BOrd)value.get("ord");
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes"})
    public int compareTo(Object arg0)
    {
      return displayName.compareToIgnoreCase(((ReportSelection)arg0).displayName);
    }
    
    public String toString()
    {
      return displayName;
    }
    
    
  }
    
  /**
   * Clears and refills the report drop-down for the station currently selected, disabling it when
   * no station is selected, no weather service space is available, or the RPC yields nothing.
   */
  public void doUpdateReportList()
  {
    reportSelect.getList().removeAllItems();
    String selectedStation = (String)stationSelect.getSelectedItem();
    if (selectedStation == null)
    {
      reportSelect.setEnabled(false);
      return;
    }
    
    BWeatherService weatherService;
    if (getWbShell() != null)
    {
      OrdTarget ordTarget = getWbShell().getActiveOrdTarget();
      BComponent target = (BComponent) ordTarget.get();
      BComponentSpace space = target.getComponentSpace();
      weatherService = (BWeatherService) BOrd.make("service:weather:WeatherService").get(space, context);                
    }
    else
    {
      if (foxProvider.getComponentSpace() == null)
      {
        reportSelect.setEnabled(false);
        return;
      }
      foxProvider.lease();        
      weatherService = (BWeatherService) BOrd.make("service:weather:WeatherService").get(foxProvider.getComponentSpace());          
    }
    
    // The RPC returns an Optional, and an empty one becomes null; the list was already cleared
    // above, so a failed or empty reply leaves it empty and disabled.
    BVector reportVector = (BVector)FoxRpcUtil.doSilentRpc(weatherService, "getReports", new Object[] { BString.make(selectedStation) }).orElse(null); 
    if (reportVector == null || reportVector.getChildComponents().length == 0)
    {
      reportSelect.setEnabled(false);
      return;
    }
    SlotCursor<Property> reportCursor = reportVector.getProperties();
    Array<ReportSelection> reportList = new Array<ReportSelection>(ReportSelection.class);
    while (reportCursor.next())
    {
      reportList.add(new ReportSelection((BComponent) (reportVector.get(reportCursor.property()))));
    }
    ReportSelection[] reportArray = new ReportSelection[reportList.size()];
    System.arraycopy(reportList.array(), 0, reportArray, 0, reportArray.length);
    // A null stored ord counts as already selected.
    boolean selected = foxProvider.getOrd().isNull();
    for (int i=0; i<reportArray.length; i++)
    {
      reportSelect.getList().addItem(reportArray[i]);
      // Index 0 is selected first and a later match with the stored ord overrides it, e.g. a
      // stored ord equal to the third report's ord ends with index 2 selected.
      if (i == 0 || foxProvider.getOrd().equals(reportArray[i].ord))
      {
        reportSelect.getList().setSelectedIndex(i); 
        selected = true;
      }
    }
    if (!selected)
    {
      OrdQuery[] queries = foxProvider.getOrd().parse();
      String body = queries[queries.length - 1].getBody();
      
      reportSelect.getList().addItem(body.substring(body.lastIndexOf('/') + 1));
      reportSelect.getList().setSelectedIndex(reportSelect.getList().getItemCount() - 1);
    }
    reportSelect.setEnabled(true);
    
  }
  
}
