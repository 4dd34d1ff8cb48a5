package com.tridium.lonworks.ui.changeable;

import static org.junit.Assert.assertEquals;

import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.workbench.category.WbStationViewsTest;

import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BEnum;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.BWbShell;

import org.junit.After;
import org.junit.Test;

public class BChangeableNvManagerTest
{
  /** The changeable-NV manager the registry gives for a device lists its changeable-type variable of a standard type the stand-in does not name, with that type. */
  @Test
  public void listsAChangeableNvOfAnyStandardType()
  {
    BStation station = new BStation();
    new BComponentSpace("station", station);
    // The view is opened by station ord, so the station must be the Sys station; clearStation
    // resets it.
    Sys.setStation(station);
    BLonNetwork net = new BLonNetwork();
    station.add("LonNetwork", net);
    BDynamicDevice fcu2 = new BDynamicDevice();
    net.add("fcu2", fcu2);
    BNetworkVariable flow = new BNetworkVariable();
    flow.getNvProps().setSnvtType(15);
    // The manager lists only variables marked as changeable type.
    flow.getNvProps().setChangeableType(true);
    fcu2.add("nvoFlow", flow);

    BChangeableNvManager view = (BChangeableNvManager)WbStationViewsTest.open(new BWbShell(), BChangeableNvManager.class, "station:|slot:/LonNetwork/fcu2");
    // The first table found in the view's tree holds the variable rows.
    TableModel model = DialogAnswers.find(view, BTable.class).get(0).getModel();
    assertEquals(1, model.getRowCount());
    assertEquals("nvoFlow", model.getValueAt(0, 0));
    // Column 2 holds the type as an enum whose ordinal is the type number set on the variable.
    assertEquals(15, ((BEnum)model.getValueAt(0, 2)).getOrdinal());
  }

  @After
  public void clearStation() { Sys.setStation(null); }
}
