/*
 * Declares a schema member that represents a JSON array, whose JSON name is its own slot name and
 * which shows an array icon.
 */
package com.norderio.jsonToolkit.outbound.schema.array;

import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.BIJsonArray;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaMember;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A folder containing either bound or unbound objects in a Json Array
 */
@NiagaraType
public class BJsonSchemaArray
        extends BJsonSchemaMember
        implements BIJsonArray
{
    /**
     * The JSON name is the slot name as it stands, with no casing or spacing applied here.
     */
    @Override
    public String getJsonName() { return getName(); }

    /**
     * Adds no values to the writer itself.
     */
    @Override
    public void populateArrayContent(JSONWriter json) {
    }
    
    @Override
    public BIcon getIcon()
    {
        return ICON;
    }
    
    private static final BIcon ICON = BIcon.make("module://jsonToolkit/icons/array.png");
    
    //region Type
    
    @Override
    public Type getType()
    { return TYPE; }
    
    public static final Type TYPE = Sys.loadType(BJsonSchemaArray.class);
}
