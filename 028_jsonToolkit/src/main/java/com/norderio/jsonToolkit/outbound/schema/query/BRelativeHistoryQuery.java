package com.norderio.jsonToolkit.outbound.schema.query;

import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.collection.BITable;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This query type allows a generic query that will inject the appropriate relative history ord
 * based on the base item it runs against.
 *     %baseHistoryOrd%   - replaced with the history ord of the base: history:[ID]
 *
 * The history id is resolved as follows:
 *     base is a history config or history extension - use its history config
 *     otherwise - use the last history config or history extension found among the base's properties
 *
 *     If no history id is found, or the token is missing from the pattern, an Unresolved exception is thrown
 *     so that it can be captured during query run and logged as a failure.
 *
 *  Example: %baseHistoryOrd%?period=today|bql:select name
 */
@NiagaraType
@NiagaraProperties({
  // Overridden as hidden and read-only because execute builds this ord from queryPattern on each
  // run.
  @NiagaraProperty(
    name = "queryOrd",
    type = "BOrd",
    defaultValue = "BOrd.DEFAULT",
    override = true,
    flags = Flags.HIDDEN | Flags.READONLY),
  @NiagaraProperty(
    name = "queryPattern",
    type = "BString",
    defaultValue = "BString.make(\"%baseHistoryOrd%?period=today|bql:select timestamp, value\")")
})
public class BRelativeHistoryQuery extends BJsonSchemaQuery {

  public String getQueryPattern() { return getString(queryPattern); }

  public void setQueryPattern(String v) { setString(queryPattern, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "queryOrd"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>queryOrd</code> property.
   * Query ord
   * @see com.norderio.jsonToolkit.outbound.schema.query.BRelativeHistoryQuery#getQueryOrd
   * @see com.norderio.jsonToolkit.outbound.schema.query.BRelativeHistoryQuery#setQueryOrd
   */
  public static final Property queryOrd = newProperty(Flags.HIDDEN | Flags.READONLY, BOrd.DEFAULT, null);

  //region Property "queryPattern"

  /**
   * Slot for the <code>queryPattern</code> property.
   * pattern for this query URI
   * @see com.norderio.jsonToolkit.outbound.schema.query.BRelativeHistoryQuery#getQueryPattern
   * @see com.norderio.jsonToolkit.outbound.schema.query.BRelativeHistoryQuery#setQueryPattern
   */
  public static final Property queryPattern = newProperty(0, BString.make("%baseHistoryOrd%?period=today|bql:select timestamp, value"), null);

  //endregion Property "queryPattern"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  /**
   * Type for {@link BRelativeHistoryQuery}.
   */
  public static final Type TYPE = Sys.loadType(BRelativeHistoryQuery.class);

  //endregion Type

  @Override
  public BITable<?> execute(BComplex component, Context cx) {
    BHistoryId historyId = getHistoryId(component);
    // UnresolvedException lets the runner report this as a query failure for this base.
    if (historyId == null) throw new UnresolvedException("Unable to find history id for base item " + JsonSchemaUtil.getSlotPath(component));

    // Without this check a pattern with no token would run unchanged against no history, so it
    // fails as unresolved instead.
    if (!getQueryPattern().contains(TOKEN)) throw new UnresolvedException("Missing relative history token: " + TOKEN);

    // The replacement is quoted so that '$' or '\' in the history id is not read as a group
    // reference. For id "/station/pt" the default pattern becomes
    // "history:/station/pt?period=today|bql:select timestamp, value".
    String query = TOKEN_PATTERN.matcher(getQueryPattern()).replaceAll(Matcher.quoteReplacement("history:" + historyId.toString()));

    // The built ord is stored in queryOrd before super.execute, which is assumed to run whatever
    // queryOrd holds; it is hidden and read-only so users cannot edit it directly.
    setQueryOrd(BOrd.make(query)); // This becomes the executed ord

    // Call super and get data.
    return super.execute(component, cx);
  }

  // Returns null when the base is neither a config nor an extension and has no such property.
  private static BHistoryId getHistoryId(BComplex baseComponent) {
    BHistoryConfig historyConfig = null;
    if (baseComponent instanceof BHistoryConfig) {
      historyConfig = (BHistoryConfig) baseComponent.as(BHistoryConfig.class);
    } else if (baseComponent instanceof BHistoryExt) {
      historyConfig = ((BHistoryExt) baseComponent.as(BHistoryExt.class)).getHistoryConfig();
    } else {
      // Otherwise look among the base's properties; the last history config or extension found wins.
      Property[] baseProperties = baseComponent.getPropertiesArray();
      // Every property is scanned without a break, so if several match, the last one in slot order
      // decides the id.
      for (Property property : baseProperties) {
        if (property.getType().is(BHistoryConfig.TYPE)) {
          historyConfig = (BHistoryConfig) baseComponent.get(property).as(BHistoryConfig.class);
        } else if (property.getType().is(BHistoryExt.TYPE)) {
          historyConfig = ((BHistoryExt) baseComponent.get(property).as(BHistoryExt.class)).getHistoryConfig();
        }
      }
    }
    return historyConfig != null ? historyConfig.getId() : null;
  }

  private static final String TOKEN = "%baseHistoryOrd%";
  // LITERAL makes the '%' characters match as plain text.
  private static final Pattern TOKEN_PATTERN = Pattern.compile(TOKEN, Pattern.LITERAL);

}
