package com.tridium.weather.nws.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.baja.sys.BComponent;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

import com.tridium.weather.nws.BNwsWeatherProvider;

public class BNwsWeatherProviderFETest
{
  /** Found through the registry, the editor shows the station's state and place; another place saves its station id. */
  @Test
  public void picksStationByStateAndPlace() throws Exception
  {
    BComponent report = new BComponent();
    BNwsWeatherProvider provider = new BNwsWeatherProvider();
    // The editor must derive state and place from this id alone.
    provider.setStationId("KRIC");
    report.add("provider", provider);
    // makeFor finds the editor through the registry, so this also checks that it is registered for
    // the provider type.
    BNwsWeatherProviderFE fe = (BNwsWeatherProviderFE)BWbFieldEditor.makeFor(provider);
    assertEquals("Virginia", fe.state.getList().getSelectedItem());
    assertEquals("Richmond International Airport", fe.location.getList().getSelectedItem());
    fe.location.getList().setSelectedIndex(fe.location.getList().indexOfItem("Norfolk International Airport"));
    // saveValue edits the given provider and returns that same instance, with the id of the chosen
    // place.
    BNwsWeatherProvider saved = (BNwsWeatherProvider)fe.saveValue(provider, null);
    assertEquals("KORF", saved.getStationId());
    assertTrue(saved == provider);
  }
}
