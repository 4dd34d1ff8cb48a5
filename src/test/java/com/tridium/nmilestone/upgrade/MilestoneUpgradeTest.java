package com.tridium.nmilestone.upgrade;

import static org.junit.Assert.*;

import com.tridium.milestone.OldMilestoneTypes;
import com.tridium.nmilestone.BMilestoneDvr;
import com.tridium.nmilestone.util.BMilestoneVideoCameraInfo;

import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;

import org.junit.Test;

public class MilestoneUpgradeTest
{
  @Test
  public void oldDvrKeepsItsAddressPortsAndCredentials()
  {
    OldMilestoneTypes.BMilestoneDvr old = new OldMilestoneTypes.BMilestoneDvr();
    BComponent comm = new BComponent();
    comm.add("milestoneEngineIpAddress", BString.make("10.0.0.5"));
    comm.add("milestoneImageServerPort", BInteger.make(8080));
    comm.add("milestoneCentralPort", BInteger.make(1237));
    comm.add("uploadEventsPort", BInteger.make(1240));
    BComponent http = new BComponent();
    http.add("credentials", new BUsernameAndPassword("viewer", BPassword.make("pw1")));
    comm.add("httpCommunicator", http);
    BComponent tcp = new BComponent();
    OldMilestoneTypes.BMilestoneImageServerUserNameAndPassword central = new OldMilestoneTypes.BMilestoneImageServerUserNameAndPassword();
    central.add("username", BString.make("central"));
    central.add("password", BPassword.make("pw2"));
    tcp.add("milestoneCentralCredentials", central);
    comm.add("tcpCommunicator", tcp);
    old.add("communicator", comm);

    BMilestoneDvr dvr = (BMilestoneDvr)new MilestoneUpgrade().upgrade(old, null);
    assertEquals("10.0.0.5", dvr.getMilestoneEngineIpAddress());
    assertEquals(8080, dvr.getMilestoneImageServerPort());
    assertEquals(1237, dvr.getMilestoneCentralPort());
    assertEquals(1240, dvr.getUploadEventsPort());
    assertEquals("viewer", dvr.getCredentials().getUsername());
    assertEquals("central", dvr.getMilestoneCentralCredentials().getUsername());
    assertEquals("pw2", dvr.getMilestoneCentralCredentials().getPassword().getValue());
  }

  @Test
  public void valuesOfTheNewTypesAreNotUpgraded()
  {
    assertNull(new MilestoneUpgrade().upgrade(new BMilestoneVideoCameraInfo(), null));
  }
}
