/*
 * Discovers histories on a remote Niagara station through the device extension's proxy and turns
 * them into Niagara history import components. load must run before isExisting and toRow, because
 * it stores the target's Niagara station, whose name is used to shorten history ids. Discovery
 * yields device nodes that act as groups holding history nodes. Only history nodes get the import
 * type and the history icon, and only they can be matched to archive descriptors. Existing system
 * imports are matched by system tags, and standard imports by full or shorthand id.
 */
package com.tridium.nd.ui.history;

import com.tridium.history.db.BLocalHistoryDatabase;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.discover.HistoryDeviceLearnNodeInfo;
import com.tridium.nd.discover.HistoryLearnNodeInfo;
import com.tridium.nd.discover.NiagaraLearnUtil;
import com.tridium.nd.history.BNiagaraHistoryImport;
import com.tridium.nd.history.BNiagaraSystemHistoryImport;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.history.BArchiveDescriptor;
import javax.baja.driver.history.BHistoryImport;
import javax.baja.driver.history.BIArchiveFolder;
import javax.baja.driver.ui.history.ArchiveModel;
import javax.baja.driver.ui.history.BHistoryImportManager;
import javax.baja.driver.ui.history.HistoryLearn;
import javax.baja.gx.BImage;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BIHistory;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.util.Lexicon;
import javax.baja.util.PatternFilter;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * <code>NiagaraImportLearn</code> handles the learn discovery task of
 * retrieving the list of histories from a remote Niagara station.  It creates
 * Niagara history import components as a result.
 *
 */
public class NiagaraImportLearn
  extends HistoryLearn
{

////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////

  public NiagaraImportLearn(BHistoryImportManager manager)
  {
    super(manager);
  }

///////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////

  static BNiagaraStation getStation(BComponent target)
  {
    return NiagaraLearnUtil.getNiagaraStation(target);
  }

  /**
   * Load the station.
   */
  @Override
  public void load(BComponent target)
  {
    super.load(target);
    // The station is looked up after the base load and is kept until the next load replaces it.
    station = getStation(target);
  }

/////////////////////////////////////////////////////////////////
// Task Overrides
/////////////////////////////////////////////////////////////////

  public Object[] getDiscovery(BComponent target)
  {
    try
    {
      // The target is cast to an archive folder to reach its device extension. A target that is
      // not one throws ClassCastException, which is caught below like any other discovery failure.
      return NiagaraLearnUtil.discoverHistoriesViaProxyExt(((BIArchiveFolder) target).getDeviceExt(), null);
    }
    catch (Exception e)
    {
      LOG.log(Level.SEVERE, "Could not discover remote histories",  e);
      // On any failure the error is logged and an empty array is returned, so the learn table
      // shows nothing instead of the task failing.
      return new HistoryDeviceLearnNodeInfo[0];
    }
  }

  @Override
  public MgrTypeInfo[] toTypes(Object discovery)
  {
    // History nodes always get the Niagara history import type; other nodes, such as device
    // groups, fall back to the base class's types.
    if (isHistory(discovery))
      return new MgrTypeInfo[]{MgrTypeInfo.make(BNiagaraHistoryImport.TYPE)};
    else
      return super.toTypes(discovery);
  }

  public boolean isExisting(Object discovery, BComponent component)
  {
    if (!isHistory(discovery))
      return false;

    if (!(component instanceof BHistoryImport))
      return false;

    HistoryLearnNodeInfo h = (HistoryLearnNodeInfo)discovery;
    if (component instanceof BNiagaraSystemHistoryImport)
    {
      // A remote node carries no config of its own, so a temporary config is built from its id and
      // system tags to feed the same system-tag check the local database uses.
      BHistoryConfig config = new BHistoryConfig();
      config.setId(h.getHistoryId());
      config.setSystemTags(h.getSystemTags());

      String list = ((BNiagaraSystemHistoryImport)component).getSystemTagPatterns();
      // An empty or missing pattern string, or an empty parsed list, never matches any history.
      if (list == null || list.length() < 1)
        return false;

      PatternFilter[] patterns = PatternFilter.parseList(list);
      return (patterns.length > 0) && (BLocalHistoryDatabase.acceptSystemTags(config, patterns));

    }
    else // standard history import
    {
      BHistoryImport imp = (BHistoryImport)component;
      BHistoryId id = h.getHistoryId();
      BHistoryId impId = imp.getHistoryId();
      // Both the full id and the shorthand relative to the remote station name are accepted, since
      // rows created by toRow store the shorthand.
      return (id.equals(impId)) || impId.equals(id.toShorthand(station.getStationName()));
    }
  }

  /**
   * Append a column for system tags
   */
  @Override
  protected MgrColumn[] makeColumns()
  {
    MgrColumn[] cols = super.makeColumns();
    // A null base column array yields a table with only the system-tag column.
    int size = cols != null ? cols.length : 0;
    MgrColumn[] newCols = new MgrColumn[size + 1];

    for (int i = 0; i < size; ++i)
      newCols[i] = cols[i];
    newCols[size] = new SystemTagColumn();

    return newCols;
  }

  /**
   * Create a row for a new import.
   */
  public void toRow(Object discovery, MgrEditRow row)
    throws Exception
  {
    HistoryLearnNodeInfo history = (HistoryLearnNodeInfo)discovery;
    BHistoryId shorthandId = history.getHistoryId().toShorthand(station.getStationName());

    // Create name from the shorthand id
    String name = shorthandId.toString();
    // Same naming as the export side, but ids starting with '^' get the localized remote prefix.
    // For example "^logger" becomes the prefix followed by "_logger", while "/site/flow" becomes
    // "site_flow".
    if (name.startsWith("^", 0))
      name = lexRemote + "_" + name.substring(1);
    else
      name = name.substring(1);

    // Replace any slashes.
    name = name.replace('/', '_');

    row.setDefaultName(name);

    // Create ID
    row.setCell(((ArchiveModel)getManager().getModel()).idCol, shorthandId);
  }

  public BImage getIcon(Object discovery)
  {
    if (isHistory(discovery))
      return historyIcon;
    else if (isHistoryDevice(discovery))
      return deviceIcon;
    else
      return null;
  }

  public boolean isGroup(Object discovery)
  {
    // Device nodes are the only groups, and getChildren expands each one into the history nodes it
    // holds.
    return isHistoryDevice(discovery);
  }

  @Override
  public Object[] getChildren(Object discovery)
  {
    if (isHistoryDevice(discovery))
      return ((HistoryDeviceLearnNodeInfo)discovery).getHistories();
    else
      return super.getChildren(discovery);
  }

  public boolean isMatchable(Object discovery, BComponent database)
  {
    // Device groups never match; a history node matches only archive descriptor components.
    if (isHistoryDevice(discovery))
      return false;
    else
      return (isHistory(discovery) && (database instanceof BArchiveDescriptor));
  }

////////////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////////////

  private boolean isHistory(Object discovery)
  {
    return discovery instanceof HistoryLearnNodeInfo;
  }

  private boolean isHistoryDevice(Object discovery)
  {
    return discovery instanceof HistoryDeviceLearnNodeInfo;
  }

  /**
   * System-tag column shared with the export learn. It reads tags from a remote history node or
   * from a local history's config, and shows an empty string for other rows such as device groups.
   */
  static class SystemTagColumn extends MgrColumn
  {
    SystemTagColumn(String name) { super(name, 1); }

    SystemTagColumn() { this(histLex.getText("historyExtManager.systemTags")); }

    @Override
    public Object get(Object row)
    {
      if (row instanceof HistoryLearnNodeInfo)
        return ((HistoryLearnNodeInfo)row).getSystemTags();
      else if (row instanceof BIHistory)
        return ((BIHistory)row).getConfig().getSystemTags();
      else
        return "";
    }

  }

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  final static Logger LOG = Logger.getLogger("niagaraDriver");
  /**
   * The lexicon and the remote prefix are resolved once, when this class loads, from the import
   * manager's module.
   */
  static Lexicon lex = Lexicon.make(BNiagaraHistoryImportManager.class);
  static String lexRemote = lex.getText("historyImportManager.remote");
  /**
   * Icons returned by getIcon: histories use the history icon, device groups the device icon, and
   * any other node gets null.
   */
  final static BImage historyIcon = BImage.make(BIcon.std("history.png"));
  final static BImage deviceIcon = BImage.make(BIcon.std("device.png"));

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  BNiagaraStation station;

}
