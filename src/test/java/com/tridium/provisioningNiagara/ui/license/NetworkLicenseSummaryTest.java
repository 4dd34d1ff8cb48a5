package com.tridium.provisioningNiagara.ui.license;

import static org.junit.Assert.*;

import com.tridium.nd.BNiagaraNetwork;
import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.nd.BNiagaraStation;
import com.tridium.provisioningNiagara.license.BLicenseStationExt;
import com.tridium.workbench.category.WbStationViewsTest;

import java.io.File;

import javax.baja.io.ValueDocDecoder;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.BWbShell;

import org.junit.Test;

public class NetworkLicenseSummaryTest
{
  /** The licence summary of the shipped network's provisioning licences lists the network's stations s1 and s2. */
  @Test
  public void licenceSummaryListsTheStations() throws Exception
  {
    BStation shipped;
    try (ValueDocDecoder d = new ValueDocDecoder(new File("station/config.bog"))) { shipped = (BStation)d.decodeDocument(); }
    BNiagaraNetwork net = (BNiagaraNetwork)shipped.get("Drivers").asComponent().get("NiagaraNetwork");
    // Detached so it can be added under the new station.
    shipped.get("Drivers").asComponent().remove("NiagaraNetwork");
    BStation st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("FoxService", new com.tridium.fox.sys.BFoxService());
    st.add("NiagaraNetwork", net);
    for (String name : new String[] { "s1", "s2" })
    {
      BNiagaraStation s = new BNiagaraStation();
      // Each station needs the licence extension to appear in the summary.
      s.add("provisioningNiagara_LicenseStationExt", new BLicenseStationExt());
      net.add(name, s);
    }
    st.start();
    // The finally clears the current station even when an assertion fails.
    try
    {
      BNetworkLicenseSummary view = (BNetworkLicenseSummary)WbStationViewsTest.open(new BWbShell(), BNetworkLicenseSummary.class, "station:|slot:/NiagaraNetwork/ProvisioningNwExt/licenses");
      TableModel model = DialogAnswers.find(view, BTable.class).get(0).getModel();
      assertEquals(2, model.getRowCount());
      // Row order follows the network order s1 then s2. The message shows both cells.
      assertTrue(model.getValueAt(0, 0) + " " + model.getValueAt(1, 0), model.getValueAt(0, 0).toString().startsWith("s1 ") && model.getValueAt(1, 0).toString().startsWith("s2 "));
    }
    finally
    {
      st.stop();
      Sys.setStation(null);
    }
  }
}
