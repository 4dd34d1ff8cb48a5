/*
 * A station extension attached as an agent to NiagaraStation that inspects template instances on
 * the remote station through its fox connection. Both actions return at once when the extension is
 * unoperational. Otherwise they build a BQL ORD string from TemplateQuery or InstanceQuery and
 * resolve it with runQuery, which holds a connection interest only for the duration of the
 * resolve. details logs every column of every template-tagged component. compare reads an .ntpl
 * file and finds deployed instances with the same UID and vendor. It returns a BVector that maps
 * each escaped slot path to its deployed version wherever that version differs from the file's.
 */
package com.tridium.provisioningNiagara.template;

import com.tridium.data.BDataRow;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.data.BDataChannel;
import com.tridium.install.BVersion;
import com.tridium.nd.BNiagaraStation;
import com.tridium.provisioningNiagara.BProvisioningStationExt;
import com.tridium.template.TemplateConst;
import com.tridium.template.file.BNtplFile;
import com.tridium.template.ui.file.BWbDeployableNtplFile;
import com.tridium.util.EscUtil;

import java.util.ArrayList;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BVector;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.Lexicon;

/**
 * Provisioning Station Extension
 */
@NiagaraType(
        agent = @AgentOn(
                types = "niagaraDriver:NiagaraStation"
        )
)
@NiagaraActions(
    {
        // The generated slots and invoke methods below must match these declarations: details
        // takes no argument, and compare takes a BOrd and returns a BVector.
        @NiagaraAction(
            name = "details",
            flags = 16
        ),
        @NiagaraAction(
            name = "compare",
            parameterType = "BOrd",
            defaultValue = "BOrd.DEFAULT",
            returnType = "BVector",
            flags = 4
        )
    }
)
public class BTemplateStationExt
    extends BProvisioningStationExt
{

  //region Action "details"

  /**
   * Slot for the {@code details} action.
   * @see com.tridium.provisioningNiagara.template.BTemplateStationExt#details()
   */
  public static final Action details = newAction(16, null);

  /**
   * Invoke the {@code details} action.
   * @see com.tridium.provisioningNiagara.template.BTemplateStationExt#details
   */
  public void details() { invoke(details, null, null); }

  //endregion Action "details"

  //region Action "compare"

  /**
   * Slot for the {@code compare} action.
   * @see com.tridium.provisioningNiagara.template.BTemplateStationExt#compare(BOrd parameter)
   */
  public static final Action compare = newAction(4, BOrd.DEFAULT, null);

  /**
   * Invoke the {@code compare} action.
   * @see com.tridium.provisioningNiagara.template.BTemplateStationExt#compare
   */
  public BVector compare(BOrd parameter) { return (BVector)invoke(compare, parameter, null); }

  //endregion Action "compare"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTemplateStationExt.class);

  //endregion Type

// ----------------------------------------------------------------------------------
// Constructors
// ----------------------------------------------------------------------------------

    /**
     * Constructor
     *
     */
    public BTemplateStationExt() { }

// ----------------------------------------------------------------------------------
// Accessors and Mutators
// ----------------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public BIcon getIcon()
    {
        return icon;
    }

    // The shown name comes from the module lexicon key "TemplateStationExt", localized for the
    // given context, not from the slot name.
    public String getDisplayNameInParent(final Context cx)
    {
        return Lexicon.make(TYPE.getModule(), cx).getText("TemplateStationExt");
    }

// ----------------------------------------------------------------------------------
// Action Handlers
// ----------------------------------------------------------------------------------

    /**
     * Action invoked from the details command
     *
     * @throws Exception upon error
     */
    public void doDetails() throws Exception
    {
        // Returns silently; nothing is logged when the extension cannot run.
        if (isUnoperational()) return;

        final TemplateQuery tq = new TemplateQuery();
        // Every component with the template tag is selected; a result that is not a table fails
        // here with ClassCastException.
        final BITable<?> itable = (BITable<?>)runQuery(tq.toString());
        final ColumnList columns = itable.getColumns();
        // try-with-resources closes the cursor even if reading a cell throws.
        try (TableCursor<?> cursor = itable.cursor())
        {
            while(cursor.next())
            {
                // Each column is logged at INFO as "name = value", so one row produces six lines
                // in the select order.
                final BDataRow dataRow = (BDataRow) cursor.get();
                // a column entry in the row.
                for(Column c: columns.list())
                    LOGGER.info(c.getName() + " = " + dataRow.cell(c).toString());

            }
        }
    }

    /**
     * Action invoked from the compare command
     * @param ordIn an BOrd of the source template file
     * @return BVector of mismatches
     * @throws Exception upon error
     */
    public BVector doCompare(BOrd ordIn) throws Exception
    {
        // Every non-exception exit returns this vector, so callers get an empty vector rather than
        // null when nothing is compared.
        BVector resultVector = new BVector();
        if (isUnoperational())
        {
            return resultVector;
        }

        // The ord must resolve to a file; any other object throws ClassCastException.
        final BIFile ntplFile = (BIFile) ordIn.resolve().get();

        // The extension check ignores case, so "NTPL" also passes; any other extension logs a
        // warning and returns the empty vector.
        if (!ntplFile.getExtension().equalsIgnoreCase("ntpl"))
        {
            LOGGER.log(Level.WARNING, lex.getText("TemplateStationExt.fileOrdNotTemplateFile", new Object[]{ordIn}));
            return resultVector;
        }

        // A file with the .ntpl extension that is not a BNtplFile gets a different warning and
        // still an empty result.
        if (ntplFile instanceof BNtplFile)
        {
            final BNtplFile templateFile = BWbDeployableNtplFile.make((BNtplFile)ntplFile);
            // The query is restricted to components whose template UID and vendor tags equal this
            // file's values.
            final InstanceQuery iq = new InstanceQuery(templateFile.getUID(), templateFile.getVendor());
            LOGGER.log(PROVISION_LOG_LEVEL, "BQL query: " + iq.toString());

            final BITable<?> itable = (BITable<?>)runQuery(iq.toString());
            final ColumnList columns = itable.getColumns();
            try (TableCursor<?> cursor = itable.cursor())
            {
                while(cursor.next())
                {
                    final BDataRow dataRow = (BDataRow) cursor.get();
                    // These defaults remain when a row lacks the matching column.
                    BVersion deployedVersion = BVersion.ZERO;
                    String deployedVendor = "";
                    String deployedSlotPath = "";
                    // a column entry in the row.
                    for(Column c: columns.list())
                    {
                        LOGGER.log(PROVISION_LOG_LEVEL, c.getName() + " = " + dataRow.cell(c).toString());
                        // Columns are matched by display name with a null context against the
                        // tag-name constants and the literal "slotPath".
                        if (c.getDisplayName(null).contentEquals(TemplateConst.VERSION_TAG_NAME))
                            deployedVersion = new BVersion(dataRow.cell(c).toString());
                        if (c.getDisplayName(null).contentEquals(TemplateConst.VENDOR_TAG_NAME))
                            deployedVendor = dataRow.cell(c).toString();
                        if (c.getDisplayName(null).contentEquals("slotPath"))
                            deployedSlotPath = dataRow.cell(c).toString();
                    }
                    final BVersion cacheVersion = new BVersion(templateFile.getVersion());

                    // Rows whose vendor differs are skipped with a warning naming the template
                    // title and are not added to the result.
                    if (!deployedVendor.contentEquals(templateFile.getVendor()))
                    {
                        LOGGER.log(Level.WARNING, lex.getText("TemplateStationExt.vendorMismatch", new Object[]{templateFile.getTitle()}));
                        continue;
                    }

                    // Any difference counts, older or newer. For example, a file version 1.2
                    // against a deployed 1.0 adds the entry, while equal versions add nothing. The
                    // stored value is the deployed version, not the file's.
                    int versionComparison = cacheVersion.compareTo(deployedVersion);
                    if(versionComparison != 0)
                    {
                        resultVector.add(SlotPath.escape(deployedSlotPath), deployedVersion);
                    }
                }
            }
        }
        else
        {
            LOGGER.log(Level.WARNING, lex.getText("TemplateStationExt.fileOrdNotTemplate", new Object[]{ordIn}));
        }

        return resultVector;
    }

// ----------------------------------------------------------------------------------
// Private Methods
// ----------------------------------------------------------------------------------

    private void compareResult(String templateName, String slotPath, String message)
    {
        LOGGER.log(Level.INFO, "Template " + templateName + " at slot path " + slotPath + " " + message );
    }

    // The query goes through the station's fox "data" channel, and the resulting BObject is
    // returned unchanged to the caller.
    private BObject runQuery(String bqlQuery) throws Exception
    {
        BNiagaraStation station = getNiagaraStation();

        BFoxClientConnection clientConnection = station.getClientConnection();
        BDataChannel channel = (BDataChannel)clientConnection.getChannels().get("data", BDataChannel.TYPE);
        // Appending Clock.ticks() makes the interest name differ between calls made at different
        // ticks.
        BFoxClientConnection.Interest i = new BFoxClientConnection.StringInterest(interest + Clock.ticks());
        BObject result;
        try
        {
            // The finally block calls disengage even when engageNoRetry or the resolve throws, so
            // the interest is not left engaged on the connection.
            clientConnection.engageNoRetry(i);
            result = channel.resolve(BOrd.make(bqlQuery), new String[0]);
        }
        finally
        {
            clientConnection.disengage(i);
        }
        return result;
    }

    // key is the column alias used after "as", and value is the select expression.
    private class Pair
    {
        Pair(String k, String v)
        {
            key = k;
            value = v;
        }
        String key;
        String value;
    }
    /**
     * Provides the fields required to get the Vendor, Version, Title, File, Template Name and Slot Path
     */
    private class TemplateQuery
    {
        /**
         * The add order fixes the column order: vendor, version, title, file, templateName,
         * slotPath. Tag qualified names are escaped, while the two plain paths are used as
         * written.
         */
        private TemplateQuery()
        {
            queryList.add(new Pair(TemplateConst.TEMPLATE_VENDOR_TAG_ID.getName(),
                escape(TemplateConst.TEMPLATE_VENDOR_TAG_ID.getQName())));
            queryList.add(new Pair(TemplateConst.TEMPLATE_VERSION_TAG_ID.getName(),
                escape(TemplateConst.TEMPLATE_VERSION_TAG_ID.getQName())));
            queryList.add(new Pair(TemplateConst.TEMPLATE_TITLE_TAG_ID.getName(),
                escape(TemplateConst.TEMPLATE_TITLE_TAG_ID.getQName())));
            queryList.add(new Pair(TemplateConst.TEMPLATE_FILE_TAG_ID.getName(),
                escape(TemplateConst.TEMPLATE_FILE_TAG_ID.getQName())));
            queryList.add(new Pair("templateName",
                "templateConfig.templateName"));
            queryList.add(new Pair("slotPath", "slotPath"));
        }
        /**
         * Utility to build query string from protected items
         *
         * @return query String
         */
        public String toString()
        {
            // Builds "station:|slot:/|bql:select <value> as '<key>',<value> as '<key>',..."
            // followed by endQuery, with commas only between entries.
            StringJoiner sj = new StringJoiner(",", startQuery, endQuery);

            for(Pair p: queryList)
                sj.add(p.value + " as '" + p.key + "'");

            return sj.toString();
        }

        /**
         * These fields are protected and not final so a subclass can replace endQuery.
         */
        protected String startQuery = "station:|slot:/|bql:select ";
        /**
         * This default matches every component that has the template tag.
         */
        protected String endQuery = " from baja:Component where ntpl$243atemplate != NULL";
        protected ArrayList<Pair> queryList =  new ArrayList<Pair>();

    }

    /**
     * Restricts the template query to instances with the given UID and vendor
     */
    private class InstanceQuery extends TemplateQuery
    {
        /**
         * This runs after TemplateQuery's constructor and field initializers, so this endQuery
         * replaces the default while the select list is inherited unchanged.
         */
        private InstanceQuery(BUuid templateUid, String templateVendor)
        {
            endQuery = " from baja:Component where ntpl$243atemplate != NULL and " +
                escape(TemplateConst.TEMPLATE_UID_TAG_ID.getQName()) + " = '" + templateUid +
                "' and " + escape(TemplateConst.TEMPLATE_VENDOR_TAG_ID.getQName()) + " = '" + templateVendor + "'";
        }
    }

    private String escape(String name) {
        // The slot-escaped name has each "$" turned into "$24", so the escape marks are escaped
        // once more inside the BQL ORD text.
        return EscUtil.slot.escape(name).replaceAll("\\$", "\\$24");
    }
    // Level used for detailed provisioning log output
    Level PROVISION_LOG_LEVEL = Level.FINE;
    // prefix for the fox interest name
    public static final String interest = "templateStationExt";
// ----------------------------------------------------------------------------------
// Fields
// ----------------------------------------------------------------------------------
    private static final BIcon icon = BIcon.std("files/ntpl.png");
    // The logger and lexicon are named after the module, so output and messages share the
    // "provisioningNiagara" namespace.
    private static final Logger LOGGER = Logger.getLogger("provisioningNiagara");
    public static final Lexicon lex = Lexicon.make("provisioningNiagara");

}
