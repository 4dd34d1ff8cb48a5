package com.norderio.jsonToolkit.outbound.schema.relative;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Encapsulates a base item, and its output, to be fired as a single pair to topic subscribers.
 */
@NiagaraType
public class BBaseAndOutputPair extends BStruct {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    @Override
    public Type getType()
    {
        return TYPE;
    } 
    public static final Type TYPE = Sys.loadType(BBaseAndOutputPair.class);
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    private final BComplex baseItem;
    private final String schemaOutput;

    /**
     * The no-argument form leaves both fields null; toString below relies on that to print only
     * the class name.
     */
    public BBaseAndOutputPair()
    {
        this(null, null);
    }

    /**
     * The fields are final and set only here, so a pair never changes after it is fired on the
     * currentBaseAndOutput topic.
     */
    public BBaseAndOutputPair(BComplex baseItem, String schemaOutput)
    {
        this.baseItem = baseItem;
        this.schemaOutput = schemaOutput;
    }

    public BComplex getBaseItem()
    {
        return baseItem;
    }

    public String getSchemaOutput()
    {
        return schemaOutput;
    }

    @Override
    public String toString(Context cx)
    {
        if (getBaseItem() == null || getSchemaOutput() == null) //a default-constructed pair has no content
            return this.getClass().getSimpleName();

        // Only the output length is shown, so a large JSON document does not flood a log line.
        return String.format("Base: [%s], Output Length: [%s]", getBaseItem(), getSchemaOutput().length());
    }

}
