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

  public String getUrl() { return getString(url); }
  public void setUrl(String v) { setString(url, v, null); }
  public String getUserName() { return getString(userName); }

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
}
