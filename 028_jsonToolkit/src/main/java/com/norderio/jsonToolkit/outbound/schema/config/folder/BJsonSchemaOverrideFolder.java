/*
 * Holds type-override children and runs a value through each of them in the order getChildren
 * returns them, passing every override the result of the one before. When one override throws, the
 * exception is logged and the loop goes on, so the remaining overrides still run. The legality
 * checks allow the folder under a schema or the configuration folder. Any child that is not a type
 * override is rejected by throwing.
 */
package com.norderio.jsonToolkit.outbound.schema.config.folder;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.program.BTypeOverride;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * A container for {@link BTypeOverride} policies.  Each child override is applied in turn to a value,
 * and may replace it.
 */
@NiagaraType
public class BJsonSchemaOverrideFolder extends BFolder {

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BJsonSchemaOverrideFolder.class);

    public BValue processOverrides(BValue value)
    {
        // Example: with overrides A and B, if A returns a new value X, B is passed X; if A throws,
        // B gets the value A was given.
        BTypeOverride[] typeOverrides = getChildren(BTypeOverride.class);
        for (BTypeOverride typeOverride : typeOverrides) {
            // The level check keeps the string concatenation, including value.toString(), from
            // running when FINEST is off.
            if (ovLog.isLoggable(Level.FINEST))
                ovLog.finest("Passing " + typeOverride.getName() + " a " + value.getClass() + ' ' + value.toString());
            try
            {
                BValue result = typeOverride.override(value);
                // Replacement is detected by reference, so an override that returns an equal but
                // distinct object still counts as a replacement and is logged at FINE.
                if (result != value) {
                    ovLog.fine(typeOverride.getName() + " replaced " + value + " with " + result);
                    value = result;
                }
                else if (ovLog.isLoggable(Level.FINEST))
                    ovLog.finest("Value not replaced " + result);
            }
            catch (Exception e)
            {
                // Logs with the schema's name and continues, leaving value as it was before this
                // override ran.
                ovLog.log(Level.WARNING, ((BJsonSchemaConfigFolder)getParent()).getSchema().getName()
                        + " attempting to use Type Override " + typeOverride.getName(), e);
            }
        }
        return value;
    }

    @Override
    public boolean isParentLegal(BComponent parent) {
        return ParentLegal.is(getType(), parent.getType(), BJsonSchema.TYPE,
                BJsonSchemaConfigFolder.TYPE);
    }

    @Override
    public boolean isChildLegal(BComponent child) {
        // Never returns false: any other child is logged and rejected by throwing
        // IllegalChildException, with the module name, the "expectsChild" key and the override
        // type name as its argument.
        if (child instanceof BTypeOverride)
            return true;
        ovLog.warning("Found child " + child.getType());
        throw new IllegalChildException(TYPE.getModule().getModuleName(), "expectsChild", VALID_CHILD_NAME);
    }

    @Override
    public BIcon getIcon()
    {
        BIcon base = super.getIcon();
        return BIcon.make(base, BIcon.make("module://icons/x16/badges/export.png"));
    }

    /**
     * Child logger "typeOverride" of the schema service, shared by every override folder for
     * tracing and failures.
     */
    public static final Logger ovLog = BJsonSchemaService.childLogger("typeOverride");
    /**
     * Message argument for IllegalChildException, holding the type name of BTypeOverride.
     */
    private static final Object[] VALID_CHILD_NAME = new Object[] { BTypeOverride.TYPE.getTypeName() };

}
