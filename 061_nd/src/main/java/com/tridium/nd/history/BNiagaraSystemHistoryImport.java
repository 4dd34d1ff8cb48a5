package com.tridium.nd.history;

import com.tridium.history.db.BLocalHistoryDatabase;
import com.tridium.nd.discover.HistoryDeviceLearnNodeInfo;
import com.tridium.nd.discover.HistoryLearnNodeInfo;
import com.tridium.nd.discover.NiagaraLearnUtil;

import java.util.ArrayList;
import java.util.List;

import javax.baja.driver.history.BIArchiveFolder;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.PatternFilter;

/**
 * BNiagaraSystemHistoryImport imports every remote history whose system tags
 * match its patterns (a list as PatternFilter.parseList reads it).
 */
@NiagaraType
public class BNiagaraSystemHistoryImport
  extends BNiagaraHistoryImport
{
  public static final Property systemTagPatterns = newProperty(0, "", null);
  public String getSystemTagPatterns() { return getString(systemTagPatterns); }
  public void setSystemTagPatterns(String v) { setString(systemTagPatterns, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraSystemHistoryImport.class);

  /**
   * The ids of the remote station's histories, as its history discovery lists them, whose system
   * tags match the patterns; none for an empty pattern list.
   */
  @Override
  protected BHistoryId[] getImportIds()
    throws Exception
  {
    PatternFilter[] patterns = PatternFilter.parseList(getSystemTagPatterns());
    List<BHistoryId> ids = new ArrayList<>();
    BHistoryConfig config = new BHistoryConfig();
    for (HistoryDeviceLearnNodeInfo dev : NiagaraLearnUtil.discoverHistoriesViaLocalExt(((BIArchiveFolder)getParent()).getDeviceExt(), null))
      for (HistoryLearnNodeInfo h : dev.getHistories())
      {
        config.setSystemTags(h.getSystemTags());
        if (BLocalHistoryDatabase.acceptSystemTags(config, patterns)) ids.add(h.getHistoryId());
      }
    return ids.toArray(new BHistoryId[0]);
  }
}
