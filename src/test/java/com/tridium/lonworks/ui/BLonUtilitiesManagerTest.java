package com.tridium.lonworks.ui;

import static org.junit.Assert.assertEquals;

import com.tridium.lonworks.enums.BUtilCommandEnum;
import com.tridium.workbench.category.WbStationViewsTest;

import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.list.BList;
import javax.baja.workbench.BWbShell;

import org.junit.After;
import org.junit.Test;

public class BLonUtilitiesManagerTest
{
  /** The utilities manager the registry gives for a Lon network offers Status's subcommands first, and each picked command its own. */
  @Test
  public void eachCommandOffersItsSubcommands()
  {
    BStation station = new BStation();
    new BComponentSpace("station", station);
    // The view is opened by station ord, so the station must be the Sys station; clearStation
    // resets it.
    Sys.setStation(station);
    BLonNetwork net = new BLonNetwork();
    station.add("LonNetwork", net);
    net.add("fcu1", new BDynamicDevice());
    BLonUtilitiesManager view = (BLonUtilitiesManager)WbStationViewsTest.open(new BWbShell(), BLonUtilitiesManager.class, "station:|slot:/LonNetwork");
    // Before any command is picked, the list holds the subcommands of Status.
    assertEquals("[display, clear, setUnconfigured, setOnline, reset]", tags(view.subCommand.getList()));

    view.command.getList().setSelectedItem(BUtilCommandEnum.identify);
    // Selecting an item does not refresh the subcommands by itself; firing listActionPerformed
    // does, as a pick from the drop down would.
    view.command.fire(BTextDropDown.listActionPerformed, null);
    assertEquals("[wink, servicePin, clearServicePin]", tags(view.subCommand.getList()));
    view.command.getList().setSelectedItem(BUtilCommandEnum.file);
    view.command.fire(BTextDropDown.listActionPerformed, null);
    assertEquals("[fileDirectory, configTemplateFile, configValueFile, other]", tags(view.subCommand.getList()));
  }

  @After
  public void clearStation() { Sys.setStation(null); }

  private static String tags(BList list)
  {
    StringBuilder s = new StringBuilder();
    // Every item is cast to BUtilCommandEnum, so any other item type fails the test.
    for (int i = 0; i < list.getItemCount(); i++) s.append(i == 0 ? "" : ", ").append(((BUtilCommandEnum)list.getItem(i)).getTag());
    return "[" + s + "]";
  }
}
