/*
 * Holds the naming, date, number, escaping and tuning settings of a JSON schema, plus nested
 * override and debug folders, as Niagara properties with generated accessors. When the folder
 * starts, it compiles the date pattern into a cached SimpleDateFormat. While running, it reacts to
 * property edits: a new pattern rebuilds that format, and a new casing or spacing rule makes the
 * parent schema fire a naming-strategy event. formatTime turns an absolute time into text through
 * the cached format, which stays null until started() has run.
 */
package com.norderio.jsonToolkit.outbound.schema.config.folder;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameCasing;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSpacing;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaTuningPolicy;
import com.norderio.jsonToolkit.outbound.schema.support.BSchemaEvent;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * A configuration folder aggregating settings relevant to behavior around the schema.
 * Name casing convention and other settings used when building schema programs.
 *
 */
@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "nameCasingRule",
                        type = "BJsonSchemaNameCasing",
                        defaultValue = "BJsonSchemaNameCasing.camel"

                ),
                @NiagaraProperty(
                        name = "nameSpacingRule",
                        type = "BJsonSchemaNameSpacing",
                        defaultValue = "BJsonSchemaNameSpacing.remove"

                ),
                @NiagaraProperty(
                        name = "dateFormatPattern",
                        type = "String",
                        defaultValue = "BJsonSchemaConfigFolder.DEFAULT_DATE_PATTERN"
                ),
                @NiagaraProperty(
                        name = "numericPrecision",
                        type = "int",
                        defaultValue = "4",
                        facets = {@Facet(name = "BFacets.MIN", value = "BInteger.make(0)")}
                ),
                @NiagaraProperty(
                        name = "useEscapeCharacters",
                        type = "boolean",
                        defaultValue = "true"
                ),
                @NiagaraProperty(
                        name = "tuningPolicy",
                        type = "BJsonSchemaTuningPolicy",
                        defaultValue = "new BJsonSchemaTuningPolicy()"
                ),
                @NiagaraProperty(
                        name = "overrides",
                        type = "BJsonSchemaOverrideFolder",
                        defaultValue = "new BJsonSchemaOverrideFolder()"
                ),
                @NiagaraProperty(
                        name = "debug",
                        type = "BJsonSchemaDebugFolder",
                        defaultValue = "new BJsonSchemaDebugFolder()"
                )
        })
public class BJsonSchemaConfigFolder extends BFolder {

    /*-
     class BJsonSchemaConfigFolder properties "*/
    public BJsonSchemaNameCasing getNameCasingRule() {
        return (BJsonSchemaNameCasing) get(nameCasingRule);
    }

    public void setNameCasingRule(BJsonSchemaNameCasing newNameCasingRule) {
        set(nameCasingRule, newNameCasingRule, null);
    }

    // Casing rule for generated names, camel by default; editing it while the folder is running
    // makes the schema fire namingStrategyChanged.
    public static final Property nameCasingRule = newProperty(0, BJsonSchemaNameCasing.camel, null);

    public BJsonSchemaNameSpacing getNameSpacingRule() {
        return (BJsonSchemaNameSpacing) get(nameSpacingRule);
    }

    public void setNameSpacingRule(BJsonSchemaNameSpacing newNameSpacingRule) {
        set(nameSpacingRule, newNameSpacingRule, null);
    }

    // Spacing rule, remove by default; like the casing rule, it fires namingStrategyChanged when
    // edited while running.
    public static final Property nameSpacingRule = newProperty(0, BJsonSchemaNameSpacing.remove, null);

    public String getDateFormatPattern()
    {
        return getString(dateFormatPattern);
    }

    public void setDateFormatPattern(String pattern)
    {
        setString(dateFormatPattern, pattern, null);
    }
    // Same text as DEFAULT_DATE_PATTERN; the value must be a pattern SimpleDateFormat accepts,
    // otherwise setupDate resets the property to that default.
    public static final Property dateFormatPattern = newProperty(0, "yyyy-MM-dd HH:mm:ss.SSSZ", null);

    public int getNumericPrecision()
    {
        return getInt(numericPrecision);
    }

    public void setNumericPrecision(int newNumericPrecision)
    {
        setInt(numericPrecision, newNumericPrecision, null);

    }

    // The min facet of 0 marks negative precision as out of range for this property.
    public static final Property numericPrecision = newProperty(0, 4, BFacets.make("min", BInteger.make(0)));

    public boolean getUseEscapeCharacters()
    {
        return getBoolean(useEscapeCharacters);
    }

    public void setUseEscapeCharacters(boolean newUseEscapeCharacters)
    {
        setBoolean(useEscapeCharacters, newUseEscapeCharacters, null);
    }
    public static final Property useEscapeCharacters = newProperty(0, true, null);

    public BJsonSchemaTuningPolicy getTuningPolicy() {
        return (BJsonSchemaTuningPolicy) get(tuningPolicy);
    }

    public void setTuningPolicy(BJsonSchemaTuningPolicy newTuningPolicy) {
        set(tuningPolicy, newTuningPolicy, null);
    }
    // Tuning policy, override folder and debug folder are nested values; the override and debug
    // folders accept only this folder or a schema as parent.
    public static final Property tuningPolicy = newProperty(0, new BJsonSchemaTuningPolicy(), null);

    public BJsonSchemaOverrideFolder getOverrides() {
        return (BJsonSchemaOverrideFolder) get(overrides);
    }

    public void setOverrides(BJsonSchemaOverrideFolder newOverrides) {
        set(overrides, newOverrides, null);
    }
    public static final Property overrides = newProperty(0, new BJsonSchemaOverrideFolder(), null);

    public BJsonSchemaDebugFolder getDebug() {
        return (BJsonSchemaDebugFolder)get(debug);
    }

    public void setDebug(BJsonSchemaDebugFolder newDebug) {
        set(debug, newDebug, null);
    }
    public static final Property debug = newProperty(0, new BJsonSchemaDebugFolder(), null);
//endregion class BJsonSchemaConfigFolder properties

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BJsonSchemaConfigFolder.class);
    // Cached formatter built by setupDate; it stays null until started() runs, and getDateFormat
    // returns this same instance.
    private DateFormat dateFormat;
    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSZ";

    //region Relationships
    public BJsonSchema getSchema() {
        // Casts the parent, so calling this while the folder sits under anything other than a
        // BJsonSchema throws ClassCastException; isParentLegal restricts placement by passing
        // BJsonSchema.TYPE to ParentLegal.
        return (BJsonSchema)getParent();
    }

    @Override
    public boolean isParentLegal(BComponent parent) {
        return ParentLegal.is(this, parent, BJsonSchema.TYPE);
    }
    //endregion Relationships

    //region Lifecycle

    public BIcon getIcon()
    {
        BIcon base = super.getIcon();
        return BIcon.make(base, BIcon.make("module://icons/x16/badges/gear.png"));
    }

    // SimpleDateFormat throws a RuntimeException for a malformed or null pattern; the bad text is
    // then logged and the property is reset to the default. The reset goes through the setter, so
    // the format is rebuilt from the default only if changed() sees the folder running; otherwise
    // dateFormat keeps its previous value.
    private void setupDate() {
        try
        {
            dateFormat = new SimpleDateFormat(getDateFormatPattern());
        }
        catch (RuntimeException re)
        {
            JsonSchemaUtil.logger.warning("Ignoring bad date format pattern " + getDateFormatPattern());
            setDateFormatPattern(DEFAULT_DATE_PATTERN);
        }
    }

    @Override
    public void started() throws Exception {
        // The formatter is built before super.started(), because changed() ignores pattern edits
        // until the folder is running.
        setupDate();
        super.started();
    }

    @Override
    public void changed(Property property, Context context)
    {
        // Edits made before start trigger nothing here; started() compiles whatever pattern is
        // current at that point.
        if (!isRunning())
            return;
        // Only the date pattern and the two naming rules have side effects; changes to any other
        // property are ignored by this method.
        if (property.equals(dateFormatPattern))
            setupDate();
        else if (property.equals(nameCasingRule) || property.equals(nameSpacingRule))
            getSchema().fireSchemaModified(BSchemaEvent.namingStrategyChanged);
    }
    //endregion Lifecycle

    public String formatTime(BAbsTime input)
    {
        // A time of 0 ms yields an empty string rather than a formatted instant.
        if (input.getMillis() == 0) return "";
        Date dateTime = new Date(input.getMillis());
        // Formats through the schema's config, not this folder's field directly; with the default
        // pattern, the output has the date, the time to milliseconds and a numeric zone offset
        // such as +0000.
        return getSchema().getConfig().getDateFormat().format(dateTime);
    }

    public DateFormat getDateFormat()
    {
        return dateFormat;
    }
}
