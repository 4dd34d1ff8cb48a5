/*
 * Groups the schema's debugging aids, an output-history debug object and a metrics object, as two
 * properties with generated accessors. It may sit under a schema or under the configuration
 * folder, and its icon carries a find badge.
 */
package com.norderio.jsonToolkit.outbound.schema.config.folder;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.postprocess.BJsonSchemaMetrics;
import com.norderio.jsonToolkit.outbound.schema.postprocess.BSchemaHistoryDebug;
import com.norderio.jsonToolkit.util.ParentLegal;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Debug features visible from the station.
 */
@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "schemaOutputHistoryDebug",
                        type = "BSchemaHistoryDebug",
                        defaultValue = "new BSchemaHistoryDebug()"

                ),
                @NiagaraProperty(
                        name = "metrics",
                        type = "BJsonSchemaMetrics",
                        defaultValue = "new BJsonSchemaMetrics()",
                        flags = 64
                )

        })
public class BJsonSchemaDebugFolder extends BFolder {

    /*-
   class BJsonSchemaDebugFolder properties "*/
    public BSchemaHistoryDebug getSchemaOutputHistoryDebug() {
        return (BSchemaHistoryDebug)get(schemaOutputHistoryDebug);
    }

    public void setSchemaOutputHistoryDebug(BSchemaHistoryDebug newSchemaOutputHistoryDebug) {
        set(schemaOutputHistoryDebug, newSchemaOutputHistoryDebug, null);
    }
    public static final Property schemaOutputHistoryDebug = newProperty(0, new BSchemaHistoryDebug(), null);

    public BJsonSchemaMetrics getMetrics() {
        return (BJsonSchemaMetrics)get(metrics);
    }
    public void setMetrics(BJsonSchemaMetrics newMetrics) {
        set(metrics, newMetrics, null);
    }
    // Metrics are declared with flag value 64, while the history debug property uses no flags.
    public static final Property metrics = newProperty(64, new BJsonSchemaMetrics(), null);
//endregion class BJsonSchemaDebugFolder properties

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BJsonSchemaDebugFolder.class);

    public boolean isParentLegal(BComponent parent) {
        // Compares types rather than instances: ParentLegal.is receives this type, the parent's
        // type and the two accepted parent types, BJsonSchema and BJsonSchemaConfigFolder.
        return ParentLegal.is(getType(), parent.getType(), BJsonSchema.TYPE, BJsonSchemaConfigFolder.TYPE);
    }

    @Override
    public BIcon getIcon()
    {
        BIcon base = super.getIcon();
        // Overlays the find badge on the inherited folder icon.
        return BIcon.make(base, BIcon.make("module://icons/x16/badges/find.png"));
    }
}
