package com.norderio.entsecHx;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.access.orion.BPerson;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.orion.BOrionService;
import com.tridium.orion.OrionSession;

import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.rdb.BRdbms;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

/** The station of the Hx view tests: the access control app on an H2 Orion database, the security service and a network of one other station ("branch"). */
public class SecurityStation
{
  public SecurityStation()
  {
    // The space is made before the station is set as the system's station.
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.getServices().add("JobService", new BJobService());
    station.getServices().add("OrionService", new BOrionService());
    BRdbms db = new BRdbms();
    // nanoTime gives each instance its own in-memory database. With DB_CLOSE_DELAY=-1 it lasts
    // after its connections close.
    db.setUrl("jdbc:h2:mem:hx" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    station.add("Db", db);
    app.setDbOrd(BOrd.make("station:|slot:/Db"));
    station.getServices().add("AccessControlService", app);
    station.getServices().add("EnterpriseSecurityService", new BEnterpriseSecurityService());
    BNiagaraNetwork network = new BNiagaraNetwork();
    network.add("branch", new BNiagaraStation());
    station.getServices().add("NiagaraNetwork", network);
  }

  public void stop()
  {
    station.stop();
    // Cleared so the next test does not find this station.
    Sys.setStation(null);
  }

  /** A person stored in the app's database. */
  public BPerson person(String first, String last)
  {
    BPerson p = new BPerson();
    p.setString(BPerson.firstName, first, null);
    p.setString(BPerson.lastName, last, null);
    // The session is closed by try-with-resources, even when the insert throws.
    try (OrionSession s = app.createSession(null)) { s.insert(p); }
    return p;
  }

  public final BStation station = new BStation();
  public final BAccessControlService app = new BAccessControlService();
}
