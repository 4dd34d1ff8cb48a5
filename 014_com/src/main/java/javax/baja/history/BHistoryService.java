package javax.baja.history;

import com.tridium.history.db.BLocalHistoryDatabase;

import java.util.logging.Logger;

import javax.baja.history.db.BArchiveHistoryProviders;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryService runs the station's local history database, kept in
 * files under the station home's "history" folder, and holds the
 * providers of archived history.
 */
@NiagaraType
public class BHistoryService
  extends BAbstractService
{
  public static final Property archiveHistoryProviders = newProperty(0, new BArchiveHistoryProviders(), null);

  public BArchiveHistoryProviders getArchiveHistoryProviders() { return (BArchiveHistoryProviders)get(archiveHistoryProviders); }

  public synchronized BHistoryDatabase getDatabase()
  {
    // Made lazily and kept until serviceStopped; synchronized so that every caller gets the same
    // database.
    if (database == null) database = new BLocalHistoryDatabase(this);
    return database;
  }

  @Override
  public void serviceStarted()
    throws Exception
  {
    // Goes through getDatabase so the database opened here is the one later callers get.
    BLocalHistoryDatabase db = (BLocalHistoryDatabase)getDatabase();
    db.open();
    Logger.getLogger("history").info("History database in " + db.getDirectory());
  }

  @Override
  public synchronized void serviceStopped()
    throws Exception
  {
    // The field is cleared so a later getDatabase or restart makes a new database instead of
    // reusing the closed one.
    if (database != null) database.close();
    database = null;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryService.class);

  private BLocalHistoryDatabase database;
}
