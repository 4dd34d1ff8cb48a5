/*
 * Adds an update strategy setting to the driver tuning policy used by a JSON schema, and overrides
 * three inherited settings: writeOnEnabled becomes read-only, while writeOnUp and staleTime are
 * hidden. When the update strategy changes on a running policy, the change is passed on to the
 * schema found through the parent config folder. The parent is restricted to that config folder
 * type, and getSchema depends on that restriction to cast its parent.
 */
package com.norderio.jsonToolkit.outbound.schema.config;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaConfigFolder;
import com.norderio.jsonToolkit.util.ParentLegal;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJsonSchemaTuningPolicy
 */
@NiagaraType
@NiagaraProperties(
        {
                // The annotation drives the generated slots below: updateStrategy defaults to cov,
                // and the three overrides keep the inherited names with defaults of false, false
                // and BRelTime.DEFAULT and their own flags.
                @NiagaraProperty(
                        name = "updateStrategy",
                        type = "BJsonSchemaUpdateStrategy",
                        defaultValue = "BJsonSchemaUpdateStrategy.cov"
                ),
                @NiagaraProperty(
                        name = "writeOnEnabled",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.READONLY,
                        override = true
                ),
                @NiagaraProperty(
                        name = "writeOnUp",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.HIDDEN,
                        override = true
                ),
                @NiagaraProperty(
                        name = "staleTime",
                        type = "BRelTime",
                        defaultValue = "BRelTime.DEFAULT",
                        flags = Flags.HIDDEN,
                        override = true
                )
        }
)
public class BJsonSchemaTuningPolicy extends BTuningPolicy {

    ////////////////////////////////////////////////////////////////
//region updateStrategy
////////////////////////////////////////////////////////////////
    
    /**
     * updateStrategy property.
     */
    public static final Property updateStrategy = newProperty(0, BJsonSchemaUpdateStrategy.cov, null);
    
    //endregion
    
    /**
     * Get the {@code updateStrategy} property.
     *
     * @see #updateStrategy
     */
    public BJsonSchemaUpdateStrategy getUpdateStrategy() {
        return (BJsonSchemaUpdateStrategy) get(updateStrategy);
    }
    
    /**
     * Set the {@code updateStrategy} property.
     *
     * @see #updateStrategy
     */
    public void setUpdateStrategy(BJsonSchemaUpdateStrategy v) {
        set(updateStrategy, v, null);
    }
    
    ////////////////////////////////////////////////////////////////
//region writeOnEnabled
////////////////////////////////////////////////////////////////
    
    /**
     * writeOnEnabled property.
     */
    public static final Property writeOnEnabled = newProperty(1, false, null);
    
    //endregion
    
    ////////////////////////////////////////////////////////////////
//region writeOnUp
////////////////////////////////////////////////////////////////
    
    /**
     * writeOnUp property.
     */
    public static final Property writeOnUp = newProperty(4, false, null);
    
    //endregion
    
    ////////////////////////////////////////////////////////////////
//region staleTime
////////////////////////////////////////////////////////////////
    
    /**
     * staleTime property.
     */
    public static final Property staleTime = newProperty(4, BRelTime.DEFAULT, null);
    
    //endregion
    
    // Overrides
    
    @Override
    public Type getType() {
        return TYPE;
    }
    
    public static final Type TYPE = Sys.loadType(BJsonSchemaTuningPolicy.class);
    
    // Only changes to updateStrategy are acted on; changes to any other property do nothing in
    // this override.
    @Override
    public void changed(Property property, Context context) {
        // While the component is not running no change is forwarded, so values set before start
        // reach no schema.
        if (!isRunning()) {
            return;
        }
        
        if (property.equals(updateStrategy)) {
            // The schema is told of the change with this policy's updateStrategy Property and
            // Context.NULL, not with the caller's context.
            getSchema().changed(property, Context.NULL);
        }
    }
    
    public BJsonSchema getSchema() {
        // Casts the parent to the config folder, so a parent of another type fails with a
        // ClassCastException, and a policy with no parent fails on null.
        return ((BJsonSchemaConfigFolder) getParent()).getSchema();
    }
    
    public boolean isParentLegal(BComponent parent) {
        // Passes the config folder type to ParentLegal as the parent type to check against, which
        // is the type getSchema casts to.
        return ParentLegal.is(this, parent, BJsonSchemaConfigFolder.TYPE);
    }
}
