package com.tridium.lonworks.ui.linkfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tridium.lonworks.datatypes.BLinkFilterEntry;
import com.tridium.lonworks.loncomm.BLinkFilter;
import com.tridium.workbench.category.WbStationViewsTest;

import javax.baja.lonworks.BLonNetwork;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.MgrModel;

import org.junit.After;
import org.junit.Test;

public class BLinkFilterViewTest
{
  /** The link filter view the registry gives for a network's link filter lists the filter's entries, each with its direction and tag. */
  @Test
  public void listsTheFiltersEntries()
  {
    BStation station = new BStation();
    new BComponentSpace("station", station);
    // The view is opened by station ord, so the station must be the Sys station; clearStation
    // resets it.
    Sys.setStation(station);
    BLonNetwork net = new BLonNetwork();
    station.add("LonNetwork", net);
    BLinkFilter filter = new BLinkFilter();
    net.add("LinkFilter", filter);
    BLinkFilterEntry recv = entry(true, 7), send = entry(false, 8);
    filter.add(recv);
    filter.add(send);

    BLinkFilterView view = (BLinkFilterView)WbStationViewsTest.open(new BWbShell(), BLinkFilterView.class, "station:|slot:/LonNetwork/LinkFilter");
    MgrModel model = view.getModel();
    assertArrayEquals(new BComponent[] { recv, send }, model.getRows());
    // Column 2 is the direction and column 3 is the tag, which is the byte the helper puts at
    // index 3.
    assertEquals("recv 7 send 8", model.getValueAt(0, 2) + " " + model.getValueAt(0, 3) + " " + model.getValueAt(1, 2) + " " + model.getValueAt(1, 3));
  }

  @After
  public void clearStation() { Sys.setStation(null); }

  private static BLinkFilterEntry entry(boolean received, int tag)
  {
    BLinkFilterEntry e = new BLinkFilterEntry();
    // true shows as "recv" and false shows as "send".
    e.setDirection(received);
    // Only index 3 differs between entries, so the tag column tells them apart.
    e.setNetBytes(new byte[] { 0x10, 0x20, 0x13, (byte)tag, 0, 2, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 });
    return e;
  }
}
