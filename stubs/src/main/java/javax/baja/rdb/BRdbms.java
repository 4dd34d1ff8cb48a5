// Stand-in for the rdb module's database component (rdb module absent): connects over JDBC to the database at its url, an embedded file database under the station home by default.
package javax.baja.rdb;

import com.tridium.rdb.jdbc.RdbmsDialect;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BRdbms
  extends BComponent
{
  /** The JDBC url; empty for the file database rdb/NAME under the station home. */
  public static final Property url = newProperty(0, "", null);
  public static final Property userName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property status = newProperty(javax.baja.sys.Flags.READONLY | javax.baja.sys.Flags.TRANSIENT, javax.baja.status.BStatus.ok, null);

  public String getUrl() { return getString(url); }
  public void setUrl(String v) { setString(url, v, null); }
  public String getUserName() { return getString(userName); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public javax.baja.status.BStatus getStatus() { return (javax.baja.status.BStatus)get(status); }

  /** The worker that runs the database's queued work, started on first use. */
  public synchronized javax.baja.util.Worker getWorker()
  {
    if (worker == null)
    {
      worker = new javax.baja.util.Worker(new javax.baja.util.Queue());
      worker.start("Rdbms:" + getName());
    }
    return worker;
  }

  public Connection getConnection()
    throws SQLException
  {
    String u = getUrl();
    if (u.length() == 0) u = "jdbc:h2:file:" + new File(Sys.getStationHome(), "rdb/" + getName()).getAbsolutePath();
    return DriverManager.getConnection(u, getUserName(), "");
  }

  /** The SQL dialect of the database. */
  public Object getRdbmsContext() { return dialect; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRdbms.class);

  private final RdbmsDialect dialect = new RdbmsDialect();
  private javax.baja.util.Worker worker;
}
