package com.tridium.httpClient.datatypes.payload;

import com.tridium.driver.util.DrUtil;
import com.tridium.httpClient.comm.client.BIHttpCommClientWrite;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.datatypes.enums.BHttpPayloadResetPolicy;
import com.tridium.httpClient.util.BIHttpConsumer;
import com.tridium.httpClient.util.HttpConsumable;
import com.tridium.httpClient.ws.WsMessageEvent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class represents the source of an arbitrary text body Used to add a body into the request
 * where the value is contained in some slot
 */
@NiagaraType
@NiagaraProperties( {
                        // Multi-line text slot holding the body; it is sent as UTF-8 and may be
                        // cleared after a send according to clearPayloadAfter.
                        @NiagaraProperty(
                            name = "data",
                            type = "BString",
                            defaultValue = "BString.DEFAULT",
                            facets = @Facet("BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE)")
                        ),
                        @NiagaraProperty(
                            name = "clearPayloadAfter",
                            type = "BHttpPayloadResetPolicy",
                            defaultValue = "BHttpPayloadResetPolicy.DEFAULT"
                        )
                    } )
public class BSlotSource
    extends BAbstractPayloadSource
    implements BIHttpConsumer
{
    /* ------------------------------------------------------------------------------------
     * BEGIN AUTO-GENERATED PROPERTY CODE - DO NOT MODIFY OR REMOVE THIS COMMENT
     * ------------------------------------------------------------------------------------
     */

    ////////////////////////////////////////////////////////////////
    // Property "data"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code data} property.
     *
     * @see #getData
     * @see #setData
     */
    public static final Property data = newProperty(0, BString.DEFAULT,
        BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));

    /**
     * Get the {@code data} property.
     *
     * @see #data
     */
    public String getData() {
        // Never used to send directly; getStream and length both encode this string as UTF-8 on
        // each call.
        return getString(data);
    }

    /**
     * Set the {@code data} property.
     *
     * @see #data
     */
    public void setData(String v) {
        // Writing data fires changed, which may start a send; clearData writes the empty string,
        // which does not.
        setString(data, v, null);
    }

    //endregion Property "data"

    ////////////////////////////////////////////////////////////////
    // Property "clearPayloadAfter"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code clearPayloadAfter} property.
     *
     * @see #getClearPayloadAfter
     * @see #setClearPayloadAfter
     */
    public static final Property clearPayloadAfter = newProperty(0,
        BHttpPayloadResetPolicy.DEFAULT, null);

    /**
     * Get the {@code clearPayloadAfter} property.
     *
     * @see #clearPayloadAfter
     */
    public BHttpPayloadResetPolicy getClearPayloadAfter() {
        // Policy read on every consumed response to decide whether data is cleared.
        return (BHttpPayloadResetPolicy)get(clearPayloadAfter);
    }

    /**
     * Set the {@code clearPayloadAfter} property.
     *
     * @see #clearPayloadAfter
     */
    public void setClearPayloadAfter(BHttpPayloadResetPolicy v) {
        set(clearPayloadAfter, v, null);
    }

    //endregion Property "clearPayloadAfter"

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    @Override public Type getType() { return TYPE; }
    /**
     * The TYPE Type constant for this BSlotSource component
     */
    public static final Type TYPE = Sys.loadType(BSlotSource.class);

/*
 ------------------------------------------------------------------------------------
 END AUTO-GENERATED PROPERTY CODE - DO NOT MODIFY OR REMOVE THIS COMMENT
 ------------------------------------------------------------------------------------
*/


    public static BSlotSource make(String data)
    {
        // Builds a detached source holding the given text; it is not running, so setting data here
        // never triggers a send.
        BSlotSource payloadConfig = new BSlotSource();
        // Sets data before any parent exists, so changed is skipped by its isRunning check.
        payloadConfig.setData(data);
        // The caller is responsible for placing the result under a request body.
        return payloadConfig;
    }

    // Receives the outcome of a send; only HTTP responses and websocket message events affect the
    // data, other consumables are ignored.
    @Override
    public void consume(HttpConsumable consumable)
    {
        // HTTP success is taken from the response's own success test.
        if (consumable instanceof HttpCommResponse)
        {
            // Passes whether the send succeeded so the reset policy can pick the matching case.
            clearData(((HttpCommResponse)consumable).isSuccessResponse());
        }
        else if (consumable instanceof WsMessageEvent)
        {
            // Websocket messages report success through the event rather than a response code.
            clearData(((WsMessageEvent)consumable).isSuccess());
        }
    }

    // Applies the reset policy to a finished send.
    private void clearData(boolean sendSuccess)
    {
        // Clears only on a failed send under the failure policy.
        boolean failure = getClearPayloadAfter() == BHttpPayloadResetPolicy.failure && !sendSuccess;
        // Clears only on a successful send under the success policy.
        boolean onSuccess = getClearPayloadAfter() == BHttpPayloadResetPolicy.success && sendSuccess;

        // The both policy clears regardless of outcome; any other policy leaves the data
        // untouched.
        if (failure || onSuccess || getClearPayloadAfter() == BHttpPayloadResetPolicy.both)
        {
            // Setting an empty string does not trigger a resend, because changed ignores empty
            // data.
            setData("");
        }
    }

    // Sends on a change of data only while running, so loading or copying a configuration does not
    // send.
    @Override
    public void changed(Property property, Context context)
    {
        // A stopped source may have no request body parent, so the parent lookup below happens
        // only while running.
        if(isRunning())
        {
            // Assumes the running parent is a BRequestBody; it reads that parent's sendOnSourceCov
            // flag.
            BRequestBody requestBody = getParent().as(BRequestBody.class);
            // All three must hold: the data slot changed, the new text is non-empty, and the
            // parent allows sending on change of value.
            boolean sendNewPayload = property.equals(data) && !getData().isEmpty() && requestBody.getSendOnSourceCov();

            // Clearing data after a send yields empty text, which this check excludes, so a
            // cleared payload is never resent.
            if (sendNewPayload)
            {
                // Hands the send to the enclosing writer rather than sending from this source.
                sendOnCov();
            }
        }
    }

    // Asks the parent writer to send the request when the data changes
    protected void sendOnCov()
    {
        // Walks up the tree to the nearest ancestor of the writer type; with none found, nothing
        // is sent.
        BComplex parentWriter = DrUtil.getParent(this, BIHttpCommClientWrite.TYPE);
        // Guards against a missing writer, so a source with no writer above it silently does
        // nothing.
        if (parentWriter instanceof BIHttpCommClientWrite)
        {
            // The write request runs with this code's privileges rather than those of whatever
            // caller changed the data.
            AccessController.doPrivileged((PrivilegedAction<Void>)() ->
            {
                ((BIHttpCommClientWrite)parentWriter).writeRequested();
                // The action returns nothing useful; the Void result is only there to satisfy
                // PrivilegedAction.
                return null;
            });
        }
    }

////////////////////////////////////////////////////////////////
// BAbstractPayloadSource
////////////////////////////////////////////////////////////////

    @Override
    public void prepareToSend()
    {
        // Nothing
    }

    // Each call returns a new stream over the current data, so a retry resends the text as it is
    // at that moment.
    @Override
    public InputStream getStream()
    {
        // UTF-8 bytes; a two-byte character counts as two bytes, matching length.
        return new ByteArrayInputStream(getData().getBytes(StandardCharsets.UTF_8));
    }

    // Must match the stream's byte count, so it uses the same UTF-8 encoding; "é" gives 2, not 1.
    @Override
    public long length()
    {
        // Recomputed from the data on each call; data changed between length and getStream would
        // give mismatched sizes.
        return getData().getBytes(StandardCharsets.UTF_8).length;
    }

    // Shows at most the first 20 characters of the data, so long payloads stay short in logs;
    // empty data gives an empty string.
    @Override
    public String identifierForLogs()
    {
        // The precision in %1.20s cuts the string to 20 characters; shorter data is printed in
        // full.
        return String.format("%1.20s", getData());
    }

////////////////////////////////////////////////////////////////
// BIcon
////////////////////////////////////////////////////////////////

    /**
     * Get the icon for this object
     */
    public BIcon getIcon() {
        // Same icon as the request body.
        return BIcon.std("upload.png");
    }
}
