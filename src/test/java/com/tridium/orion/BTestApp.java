package com.tridium.orion;

import javax.baja.naming.BOrd;
import javax.baja.rdb.BRdbms;
import javax.baja.space.BComponentSpace;
import javax.baja.user.BUser;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An Orion app of the tests, keeping BTestRecords; and the station the tests start.
 */
public class BTestApp
  extends BAbstractOrionApp
{
  public OrionType[] getOrionTypes() { return new OrionType[] { BTestRecord.ORION_TYPE }; }
  public BSchemaVersion getSchemaVersion() { return BSchemaVersion.DEFAULT; }
  public void performSchemaUpgrade(BLocalOrionDatabase db, BSchemaVersion from) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTestApp.class);

  /** The context of a user "admin". */
  public static Context admin()
  {
    BUser user = new BUser();
    // The user is given a parent so it carries the name "admin", which audits report as the user
    // name.
    new BComponent().add("admin", user);
    return new BasicContext(user);
  }

  /** A station with the Orion service, in-memory databases of the names and a TestApp on the first, not started. */
  public static BStation station(String... dbs)
  {
    BStation st = new BStation();
    new BComponentSpace("station", st);
    // Makes this the current station, so BOrionService.getService() and "station:" ords resolve
    // against it.
    Sys.setStation(st);
    st.getServices().add("OrionService", new BOrionService());
    for (String db : dbs)
    {
      BRdbms rdbms = new BRdbms();
      // The nanoTime suffix gives every station a fresh H2 memory database; DB_CLOSE_DELAY=-1
      // keeps it alive when the last connection closes.
      rdbms.setUrl("jdbc:h2:mem:" + db + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
      st.add(db, rdbms);
    }
    BTestApp app = new BTestApp();
    // The app always uses the first name; calling station() with no names throws on dbs[0].
    app.setDbOrd(BOrd.make("station:|slot:/" + dbs[0]));
    st.getServices().add("TestApp", app);
    return st;
  }
}
