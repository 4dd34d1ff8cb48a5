/*
 * Declares a schema member that writes the values of a bound target's selected properties as the
 * elements of a JSON array. The make factory sets the binding ord, and populateArrayContent
 * resolves the target, asks the inherited container for the property names to include and writes
 * one typed value per name.
 */
package com.norderio.jsonToolkit.outbound.schema.array;

import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.BIJsonArray;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundSlotsContainer;

import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Folder containing bound objects in a Json Array
 */
@NiagaraType
public class BJsonSchemaBoundArray
        extends BJsonSchemaBoundSlotsContainer
        implements BIJsonArray {
    
    /**
     * Builds a new instance with its binding set to the given ord; nothing is resolved at this
     * point, only when content is written.
     */
    public static BJsonSchemaBoundArray make(BOrd ord) {
        BJsonSchemaBoundArray boundArray = new BJsonSchemaBoundArray();
        boundArray.setBinding(ord);
        
        return boundArray;
    }
    
    @Override
    public void populateArrayContent(JSONWriter json) {
        BComplex resolvedTarget = getTarget();
        
        List<String> propNames = getPropertiesToIncludeInJson(resolvedTarget);
        
        // Each name adds one element with no key, in the order of the returned list, so an empty
        // list adds no elements.
        propNames.forEach(propName -> json.value(jsonTypedSlotValue(propName, resolvedTarget)));
    }
    
    @Override
    public BIcon getIcon() {
        return ICON;
    }
    
    private static final BIcon ICON = BIcon.make("module://jsonToolkit/icons/arrayBound.png");
    
    //region Type
    
    @Override
    public Type getType() {
        return TYPE;
    }
    
    public static final Type TYPE = Sys.loadType(BJsonSchemaBoundArray.class);
}
