package javax.baja.history.db;

import static org.junit.Assert.fail;

import com.tridium.history.BHistoryTimeQueryTest;

import javax.baja.history.BHistoryService;
import javax.baja.sys.BStation;
import javax.baja.sys.IllegalParentException;

import org.junit.Test;

public class ArchiveHistoryProviderParentTest
{
  /** An archive provider is taken under the history service's providers, and refused directly under the station. */
  @Test
  public void providerOnlyUnderArchiveProviders()
  {
    BStation station = new BStation();
    // This add must succeed, so that the refusal below comes from the station as parent rather
    // than from the provider itself.
    new BHistoryService().getArchiveHistoryProviders().add("archive", new BHistoryTimeQueryTest.ListArchive());
    try
    {
      station.add("archive", new BHistoryTimeQueryTest.ListArchive());
      fail("provider accepted under the station");
    }
    catch (IllegalParentException expected)
    {
    }
  }
}
