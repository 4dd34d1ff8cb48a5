/*
 * Discovers local histories that can be exported to a remote Niagara station and matches them
 * against the export components already in the manager. getDiscovery must run before isExisting
 * and toRow, because it records the name of the station that contains the target's Niagara
 * station, and those methods use that name to shorten history ids. For system exports, matching
 * checks system tags against the export's patterns; for standard exports it compares history ids.
 * The learn table gets one extra system-tags column, shared with the import side.
 */
package com.tridium.nd.ui.history;

import com.tridium.history.db.BLocalHistoryDatabase;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.discover.NiagaraLearnUtil;
import com.tridium.nd.history.BNiagaraSystemHistoryExport;

import javax.baja.driver.history.BHistoryExport;
import javax.baja.driver.ui.history.ArchiveModel;
import javax.baja.driver.ui.history.BHistoryExportManager;
import javax.baja.driver.ui.history.ExportLearn;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BIHistory;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.util.Lexicon;
import javax.baja.util.PatternFilter;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;

/**
 * NiagaraExportLearn discovers local histories that can be exported
 * to a Niagara station.
 */
public class NiagaraExportLearn
    extends ExportLearn
{

    public NiagaraExportLearn(BHistoryExportManager manager)
    {
        super(manager);
    }

    ////////////////////////////////////////////////////////////////
    // Learn Overrides
    ////////////////////////////////////////////////////////////////

    public Object[] getDiscovery(BComponent target)
    {
        BNiagaraStation station = NiagaraLearnUtil.getNiagaraStation(target);
        // Reset first, so that a target without a Niagara station, or one with no enclosing
        // station, leaves the name null rather than keeping the value from an earlier discovery.
        parentStationName = null;
        if (station != null)
        {
            // Walk up the component tree from the Niagara station and stop at the first enclosing
            // station.
            for (BComplex parent = station.getParent(); parent != null; parent = parent.getParent())
            {
                if (parent instanceof BStation)
                {
                    parentStationName = ((BStation) parent).getStationName();
                    break;
                }
            }
        }

        return NiagaraLearnUtil.getExportHistoryDiscovery(target);
    }

    public boolean isExisting(Object discovery, BComponent component)
    {
        if (!(discovery instanceof BIHistory))
            return false;

        if (!(component instanceof BHistoryExport))
            return false;

        BIHistory h = (BIHistory)discovery;
        // A system export matches a history when the local database's system-tag check accepts the
        // history's config against the export's parsed patterns. A missing config, an empty
        // pattern string or an empty parsed list never matches.
        if (component instanceof BNiagaraSystemHistoryExport)
        {
            BHistoryConfig config = h.getConfig();
            if (config == null)
                return false;

            String list = ((BNiagaraSystemHistoryExport)component).getSystemTagPatterns();
            if (list == null || list.length() < 1)
                return false;

            PatternFilter[] patterns = PatternFilter.parseList(list);
            return (patterns.length > 0) && (BLocalHistoryDatabase.acceptSystemTags(config, patterns));

        }
        else // standard history export
        {
            BHistoryExport exp = (BHistoryExport)component;
            BHistoryId id = h.getId();
            BHistoryId expId = exp.getHistoryId();
            // An export may hold either the full id or the shorthand form relative to the parent
            // station, so both are compared; the shorthand uses the name from the last
            // getDiscovery call.
            return (id.equals(expId)) || expId.equals(id.toShorthand(parentStationName));
        }
    }

    /**
     * Append a column for system tags
     */
    @Override
    protected MgrColumn[] makeColumns()
    {
        // Copies the base columns and appends the system-tag column from NiagaraImportLearn; a
        // null base array yields a table with only that column.
        MgrColumn[] cols = super.makeColumns();
        int size = cols != null ? cols.length : 0;
        MgrColumn[] newCols = new MgrColumn[size + 1];

        for (int i = 0; i < size; ++i)
            newCols[i] = cols[i];
        newCols[size] = new NiagaraImportLearn.SystemTagColumn();

        return newCols;
    }

    ////////////////////////////////////////////////////////////////
    // Task Overrides
    ////////////////////////////////////////////////////////////////

    /**
     * Create a row for a new export.
     */
    public void toRow(Object discovery, MgrEditRow row)
      throws Exception
    {
      BIHistory history = (BIHistory)discovery;
      BHistoryId shorthandId = history.getId().toShorthand(parentStationName);

      // Create name from the shorthand id
      String name = shorthandId.toString();
      // A shorthand id starting with '^' has the caret replaced by the localized local prefix and
      // '_'; any other id has its first character dropped. For example "/demo/temp" becomes
      // "demo/temp" and then "demo_temp" after the slash replacement.
      if (name.startsWith("^", 0))
        name = lexLocal + "_" + name.substring(1);
      else
        name = name.substring(1);

      // Replace any slashes.
      name = name.replace('/', '_');

      row.setDefaultName(name);

      // Create ID
      row.setCell(((ArchiveModel)getManager().getModel()).idCol, shorthandId);
    }

    /**
     * The lexicon belongs to the export manager's module, and the local prefix is read once when
     * this class loads.
     */
    static Lexicon lex = Lexicon.make(BNiagaraHistoryExportManager.class);
    static String lexLocal = lex.getText("historyExportManager.local");
    String parentStationName;
}
