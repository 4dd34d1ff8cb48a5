package com.tridium.httpClient.datatypes.payload;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.datatypes.options.autoheaders.BContentTypeHeader;
import com.tridium.httpClient.util.ParentLegal;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BTypeSpec;

/**
 * This class represents the outgoing request body configuration It contains a reference to a
 * payload source implementation of the abstract class.
 */
@NiagaraType
@NiagaraProperties( {
                        // The sourceType spec decides which payload source class lives in the
                        // source slot; checkConfig swaps the source whenever the two disagree, so
                        // changing this default without changing the source default makes a fresh
                        // instance replace its source on first start.
                        @NiagaraProperty(
                                name = "sourceType",
                                type = "BTypeSpec",
                                defaultValue = "BTypeSpec.make(\"httpClient:SlotSource\")",
                                facets = {
                                             @Facet(name = "BFacets.TARGET_TYPE",
                                                 value = "BString.make(\"httpClient:AbstractPayloadSource\")"),
                                             @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
                                         }
                        ),
                        @NiagaraProperty(
                                name = "source",
                                type = "BAbstractPayloadSource",
                                defaultValue = "new BSlotSource()"
                        ),
                        @NiagaraProperty(
                                name = "sendOnSourceCov",
                                type = "boolean",
                                defaultValue = "true"
                        ),
                        @NiagaraProperty(
                                name = "writeBufferSize",
                                type = "int",
                                defaultValue = "8192",
                                facets = {
                                             @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"byte\")"),
                                             @Facet(name = "BFacets.MIN", value = "1")
                                         }
                        ),
                        @NiagaraProperty(name = "ContentTypeHeader", type = "BContentTypeHeader", defaultValue = "new BContentTypeHeader()")
                    } )
public class BRequestBody
    extends BComponent
{
    /* ------------------------------------------------------------------------------------
     * BEGIN AUTO-GENERATED PROPERTY CODE - DO NOT MODIFY OR REMOVE THIS COMMENT
     * ------------------------------------------------------------------------------------
     */

    ////////////////////////////////////////////////////////////////
    // Property "sourceType"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code sourceType} property.
     *
     * @see #getSourceType
     * @see #setSourceType
     */
    public static final Property sourceType = newProperty(0, BTypeSpec.make("httpClient:SlotSource"),
        BFacets.make(
        BFacets.make(BFacets.TARGET_TYPE,BString.make("httpClient:AbstractPayloadSource")),
        SfUtil.incl("ed.un")));
    
    /**
     * Get the {@code sourceType} property.
     *
     * @see #sourceType
     */
    public BTypeSpec getSourceType() {
        // Returns the configured type spec; checkConfig resolves it and compares the result with
        // the live source's type.
        return (BTypeSpec)get(sourceType);
    }

    /**
     * Set the {@code sourceType} property.
     *
     * @see #sourceType
     */
    public void setSourceType(BTypeSpec v) {
        set(sourceType, v,null);
    }

    //endregion Property "sourceType"

    ////////////////////////////////////////////////////////////////
    // Property "source"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code source} property.
     *
     * @see #getSource
     * @see #setSource
     */
    public static final Property source = newProperty(0, new BSlotSource(),null);
    
    /**
     * Get the {@code source} property.
     *
     * @see #source
     */
    public BAbstractPayloadSource getSource() {
        // The source is the child that supplies the body bytes; it may be replaced by checkConfig
        // at any time while running, so callers should not hold on to it across changes.
        return (BAbstractPayloadSource)get(source);
    }

    /**
     * Set the {@code source} property.
     *
     * @see #source
     */
    public void setSource(BAbstractPayloadSource v) {
        set(source, v,null);
    }

    //endregion Property "source"

    ////////////////////////////////////////////////////////////////
    // Property "sendOnSourceCov"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code sendOnSourceCov} property.
     *
     * @see #getSendOnSourceCov
     * @see #setSendOnSourceCov
     */
    public static final Property sendOnSourceCov = newProperty(0, true,null);

    /**
     * Get the {@code sendOnSourceCov} property.
     *
     * @see #sendOnSourceCov
     */
    public boolean getSendOnSourceCov()
    {
        // Read by BSlotSource on each data change to decide whether a non-empty new payload
        // triggers an immediate write.
        return getBoolean(sendOnSourceCov);
    }

    /**
     * Set the {@code sendOnSourceCov} property.
     *
     * @see #sendOnSourceCov
     */
    public void setSendOnSourceCov(boolean v)
    {
        setBoolean(sendOnSourceCov, v, null);
    }

    //endregion Property "sendOnSourceCov"

    ////////////////////////////////////////////////////////////////
    // Property "writeBufferSize"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code writeBufferSize} property.
     *
     * @see #getWriteBufferSize
     * @see #setWriteBufferSize
     */
    public static final Property writeBufferSize = newProperty(0, 8192,
        BFacets.make(
        BFacets.make(BFacets.UNITS,BUnit.getUnit("byte")),
        BFacets.make(BFacets.MIN,1)));
    
    /**
     * Get the {@code writeBufferSize} property.
     *
     * @see #writeBufferSize
     */
    public int getWriteBufferSize() {
        // Byte count with a minimum facet of 1, so a configured buffer is never empty; the default
        // is 8192 bytes.
        return getInt(writeBufferSize);
    }

    /**
     * Set the {@code writeBufferSize} property.
     *
     * @see #writeBufferSize
     */
    public void setWriteBufferSize(int v) {
        setInt(writeBufferSize, v,null);
    }

    //endregion Property "writeBufferSize"

    ////////////////////////////////////////////////////////////////
    // Property "ContentTypeHeader"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code ContentTypeHeader} property.
     *
     * @see #getContentTypeHeader
     * @see #setContentTypeHeader
     */
    public static final Property ContentTypeHeader = newProperty(0, new BContentTypeHeader(),null);
    
    /**
     * Get the {@code ContentTypeHeader} property.
     *
     * @see #ContentTypeHeader
     */
    public BContentTypeHeader getContentTypeHeader() {
        // Holds the header whose value getLatestContentType reports for the outgoing body.
        return (BContentTypeHeader)get(ContentTypeHeader);
    }

    /**
     * Set the {@code ContentTypeHeader} property.
     *
     * @see #ContentTypeHeader
     */
    public void setContentTypeHeader(BContentTypeHeader v) {
        set(ContentTypeHeader, v,null);
    }

    //endregion Property "ContentTypeHeader"

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
    
    @Override public Type getType() { return TYPE; }
    /**
     * The TYPE Type constant for this BRequestBody component
     */
    public static final Type TYPE = Sys.loadType(BRequestBody.class);

/*
 ------------------------------------------------------------------------------------
 END AUTO-GENERATED PROPERTY CODE - DO NOT MODIFY OR REMOVE THIS COMMENT
 ------------------------------------------------------------------------------------
*/

    /**
     * Started - we might check configuration
     */
    @Override
    public void started()
    {
        // Only a running component reconciles the source, so a stopped or unstarted copy keeps
        // whatever source it was saved with.
        if (isRunning())
        {
            checkConfig();
        }
    }

    /**
     * CHANGED property listener - we want to respond to source type and source changes
     */
    @Override
    public void changed(Property property, Context context)
    {
        // If we aren't running we don't care
        if (!isRunning())
        {
            // Changes made before start or after stop are skipped here; started calls checkConfig
            // again, so nothing is lost.
            return;
        }
        // If we are changing the source type or the source
        if (property.equals(sourceType) || property.equals(source))
        {
            // Any other property change is ignored; only these two can put the source and its
            // declared type out of step.
            checkConfig();
        }
    }

///////////////////////////////////////////////////////////////////////////
// Logic
///////////////////////////////////////////////////////////////////////////

    /**
     * Replaces the source with a new instance when its type does not match the source type
     */
    public void checkConfig()
    {
        // Compares the resolved type of the spec with the actual type of the current source; equal
        // types keep the existing instance and its data.
        if (!getSourceType().getResolvedType().equals(getSource().getType()))
        {
            // The new instance comes from the spec, so the spec's target type facet is what keeps
            // this cast valid; setting source here fires changed again, but the second check finds
            // the types equal and stops.
            setSource((BAbstractPayloadSource)getSourceType().getInstance());
        }
    }

    // Restricts placement to parents accepted by ParentLegal for the HTTP comm client type.
    @Override
    public boolean isParentLegal(BComponent parent)
    {
        return ParentLegal.is(this, parent, BIHttpCommClient.TYPE);
    }

    // Reads the header value at call time, so later edits to the header are seen by the next
    // caller.
    public String getLatestContentType()
    {
        return getContentTypeHeader().getValue();
    }

////////////////////////////////////////////////////////////////
// BIcon
////////////////////////////////////////////////////////////////

    /**
     * Get the icon for this object
     */
    public BIcon getIcon() {
        // Uses the same standard upload icon as the slot source.
        return BIcon.std("upload.png");
    }
}
