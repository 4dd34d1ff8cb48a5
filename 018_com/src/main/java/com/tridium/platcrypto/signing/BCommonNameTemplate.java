package com.tridium.platcrypto.signing;

import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.NiagaraStation;
import com.tridium.nre.util.IPAddressUtil;
import com.tridium.session.SessionManager;
import com.tridium.util.CompUtil;

import java.util.Random;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * A template for generating a common name.
 */
@NiagaraType
@NiagaraProperties({

  // The dnField slot is flagged and overridden here so the template always targets the CN field of
  // the distinguished name.
  @NiagaraProperty(
    name = "dnField",
    type = "String",
    defaultValue = "CN",
    flags = 1,
    override = true
  ),
  @NiagaraProperty(
    name = "prefix",
    type = "BCommonNamePart",
    defaultValue = "BCommonNamePart.DEFAULT"
  ),
  @NiagaraProperty(
    name = "middle",
    type = "BCommonNamePart",
    defaultValue = "BCommonNamePart.valueOfFormatSlot"
  ),
  @NiagaraProperty(
    name = "suffix",
    type = "BCommonNamePart",
    defaultValue = "BCommonNamePart.DEFAULT"
  ),
  @NiagaraProperty(
    name = "custom",
    type = "BFormat",
    defaultValue = "BFormat.make(\"%parent.name%\")"
  ),
  @NiagaraProperty(
    name = "separator",
    type = "String",
    defaultValue = "-"
  )

})
public class BCommonNameTemplate extends BCertificateDnFieldParameter
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

public static final Property dnField = newProperty(1, "CN",null);
    
private static final String DEVICE_TYPE = "driver:Device";
    private static final String NETWORK_TYPE = "driver:DeviceNetwork";
    private static final String NIAGARA_STATION_ADDRESS_PROP_NAME = "niagaraStationAddress";
    // Shared non-cryptographic generator used only to build the random unique-id part; the value
    // is not meant to be secret.
    private static final Random RANDOM = new Random();
    private static final int UID_LENGTH = 16;

public static final Property prefix = newProperty(0, BCommonNamePart.DEFAULT,null);
    
public static final Property middle = newProperty(0, BCommonNamePart.valueOfFormatSlot,null);
    
public static final Property suffix = newProperty(0, BCommonNamePart.DEFAULT,null);
    
public static final Property custom = newProperty(0, BFormat.make("%parent.name%"),null);
    
public static final Property separator = newProperty(0, "-",null);
    
/** Get the prefix property. */
public BCommonNamePart getPrefix() { return (BCommonNamePart)get(prefix); }

/** Set the prefix property. */
public void setPrefix(BCommonNamePart v) { set(prefix,v,null); }

/** Get the middle property. */
public BCommonNamePart getMiddle() { return (BCommonNamePart)get(middle); }

/** Set the middle property. */
public void setMiddle(BCommonNamePart v) { set(middle,v,null); }

/** Get the suffix property. */
public BCommonNamePart getSuffix() { return (BCommonNamePart)get(suffix); }

/** Set the suffix property. */
public void setSuffix(BCommonNamePart v) { set(suffix,v,null); }

/** Get the custom property. */
public BFormat getCustom() { return (BFormat)get(custom); }

/** Set the custom property. */
public void setCustom(BFormat v) { set(custom,v,null); }

/** Get the separator property. */
public String getSeparator() { return getString(separator); }

/** Set the separator property. */
public void setSeparator(String v) { setString(separator,v,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
/**
 * The type of this object, or a subclass thereof.
 *
 */
public static final Type TYPE = Sys.loadType(BCommonNameTemplate.class);

// Holds the last value produced by doResolve; supplyCommonName returns null until a resolve has
// happened.
private BString resolved;

/**
 * Factory method for a given CommonNamePart.
 *
 * @param middle the desired CommonNamePart. Will be used for the 'middle' part of the template
 * @return a CommonNameTemplate with the given CommonNamePart
 */
    public static BCommonNameTemplate make(BCommonNamePart middle) {
        // Only the middle part is set; prefix, suffix, custom format and separator keep their
        // defaults.
        BCommonNameTemplate out = new BCommonNameTemplate();
        out.setMiddle(middle);
        return out;
    }

    @Override
    public boolean isResolvable() {
        return true;
    }

    @Override
    protected BValue doResolve(Object obj, Context cx) {
        // Caches the formatted string so a later supplyCommonName call returns the same value,
        // which matters for the random unique-id part.
        resolved = BString.make(format(obj, cx));
        return resolved;
    }

    @Override
    public boolean maySupplyCommonName() {
        return true;
    }

    @Override
    public String supplyCommonName() {
        return resolved != null ? resolved.toString() : null;
    }

    @Override
    public BCertificateParameter getNewInstanceForCsrGeneration(Context context) {
        BCertificateParameter result = super.getNewInstanceForCsrGeneration(context);
        // The station address is captured only when some part actually needs it, so templates
        // without such a part skip the session lookup.
        if (BCommonNamePart.hasNiagaraStationAddress(getMiddle()) || BCommonNamePart.hasNiagaraStationAddress(getPrefix()) || BCommonNamePart.hasNiagaraStationAddress(getSuffix())) {
            addDynamicPropForNiagaraStationAddress(result, this, context);
        }
        return result;
    }

    // Copies the remote station's address onto the new parameter as a dynamic string property,
    // taken from the Fox session named in the context facets. Any missing link (no context, facet,
    // session or station) leaves the parameter unchanged and logs a fallback at FINE.
    static void addDynamicPropForNiagaraStationAddress(BCertificateParameter param, BComponent base, Context cx) {
        boolean logNotAdded = true;
        try {
            if (cx == null) return;
            BObject foxSessionId = cx.getFacet("foxSessionId");
            if (foxSessionId != null) {
                String foxSessionIdStr = foxSessionId.toString();
                FoxSession session = SessionManager.getNiagaraSession(foxSessionIdStr, FoxSession.class);
                if (session != null) {
                    NiagaraStation remoteStation = (NiagaraStation) ((BFoxConnection) session.conn()).getConnectionTarget(NiagaraStation.class).orElse(null);
                    if (remoteStation instanceof BComponent) {
                        BOrd addr = (BOrd) ((BComponent) remoteStation).get("address").as(BOrd.class);
                        OrdQuery[] ordQueries = addr.parse();
                        // Removing first keeps repeated CSR generations from failing on a
                        // duplicate property name.
                        CompUtil.removeIfPresent(param, NIAGARA_STATION_ADDRESS_PROP_NAME);
                        // The last query of the address ord is used, so only the innermost body
                        // (the host part) is kept.
                        param.add(NIAGARA_STATION_ADDRESS_PROP_NAME, BString.make(ordQueries[ordQueries.length - 1].getBody()), 5);
                        logNotAdded = false;
                    }
                }
            }
        } catch (Exception e) {
            // An exception is logged on its own, so the generic not-added message in the finally
            // block is suppressed.
            logNotAdded = false; // ignore the logging because we encountered an unexpected error
            if (BAbstractSigningRequester.LOG.isLoggable(Level.FINE)) {
                BAbstractSigningRequester.LOG.log(Level.FINE, "Reverting to fallback option because the NiagaraStation Address encountered an unexpected error during CSR generation using " + base.toPathString() + " with Context = " + cx, e);
            }
        } finally {
            if (logNotAdded && BAbstractSigningRequester.LOG.isLoggable(Level.FINE)) {
                BAbstractSigningRequester.LOG.fine("Reverting to fallback option because the NiagaraStation Address cannot be computed during CSR generation using " + base.toPathString() + " with Context = " + cx);
            }
        }
    }

    // Returns null when the dynamic property was never added, which sends format back to its
    // normal switch handling.
    static String getNiagaraStationAddressFromDynamicProp(BCertificateParameter param) {
        String niagaraStationAddress = null;
        BValue niagaraStationAddressVal = param.get(NIAGARA_STATION_ADDRESS_PROP_NAME);
        if (niagaraStationAddressVal != null) {
            niagaraStationAddress = niagaraStationAddressVal.toString();
        }
        return niagaraStationAddress;
    }

    /**
     * Formats the given object based on the configured prefix, middle, and suffix.
     *
     * @param object the object to format
     * @param cx  the context to be used as appropriate
     * @return the output  of prefix, middle, and suffix concatenated by the configured separator
     */
    public String format(Object object, Context cx) {
        StringBuilder output = new StringBuilder();

        // A part equal to none contributes neither text nor separator; the middle part is always
        // included. For example, prefix station, middle device and suffix none give
        // "station-device" with the default separator.
        if (!getPrefix().equals(BCommonNamePart.none)) {
            output.append(format(object, getPrefix(), cx)).append(getSeparator());
        }
        output.append(format(object, getMiddle(), cx));
        if (!getSuffix().equals(BCommonNamePart.none)) {
            output.append(getSeparator()).append(format(object, getSuffix(), cx));
        }

        return output.toString();
    }

    /**
     * Get the contribution to the common name based on the specified CommonNamePart.
     * <p>
     * The "none" enum value is not processed here and should not be passed in.
     *
     * @param object The object on which to call the CommonName function
     * @param part A CommonNamePart, which represents the desired part of the common name
     * @param cx  the context to be used as appropriate
     * @return the common name part based on the given enum value
     */
    private String format(Object object, BCommonNamePart part, Context cx) {

        // A stored station address takes priority over every other rule for this part; without
        // one, processing falls through to the ordinal switch below.
        if (BCommonNamePart.hasNiagaraStationAddress(part)) {
            String niagaraStationAddress = getNiagaraStationAddressFromDynamicProp(this);
            if (niagaraStationAddress != null) {
                return niagaraStationAddress;
            } else if (BAbstractSigningRequester.LOG.isLoggable(Level.FINE)) {
                String objString = object instanceof BComponent ? ((BComponent) object).toPathString() : String.valueOf(object);
                BAbstractSigningRequester.LOG.fine("Reverting to fallback option because the NiagaraStation Address cannot be computed during CSR generation for " + objString);
            }
        }

        // Ordinals that share a case produce the same value here; any ordinal not listed,
        // including none, yields an empty string.
        switch (part.getOrdinal()) {
            case 7:
            case 10:
                return getIpAddress();
            case 1:
                return getCustom().format(object, cx);
            case 2:
                return Sys.getStation().getStationName();
            case 3:
                BComplex device = getDevice(object);
                return device != null ? device.getName() : "";
            case 4:
                BComplex network = getNetwork(object);
                return network != null ? network.getName() : "";
            case 5:
            case 9:
                String host = Sys.getHostName();
                // Hostname-only parts refuse to continue without a hostname rather than putting an
                // empty value into the common name.
                if(host == null || host.isEmpty()) {
                    throw new LocalizableRuntimeException("platCrypto", "commonNameTemplate.no.hostname");
                } else {
                    return Sys.getHostName();
                }
            case 6:
                // 16 random bytes are rendered as a 32-character hex string.
                byte[] buffer = new byte[UID_LENGTH];
                RANDOM.nextBytes(buffer);
                return ByteArrayUtil.toHexString(buffer);
            case 8:
            case 11:
                String hostName = Sys.getHostName();
                // Falls back to the local IP address when no hostname is available.
                return hostName == null || hostName.isEmpty() ? getIpAddress() : hostName;
            default:
                return "";
        }
    }

    private static String getIpAddress() {
            return IPAddressUtil.getLocalHost().getHostAddress();
    }

    /**
     * Get the parent device from the given Object.
     *
     * @param object the object whose parent should be found
     * @return The first parent that has the type "driver:Device", or null
     */
    private static BComplex getDevice(Object object) {
        return getParentWithType(object, DEVICE_TYPE);
    }

    /**
     * Get the parent network from the given Object.
     *
     * @param object the object whose parent should be found
     * @return The first parent that has the type "driver:DeviceNetwork", or null
     */
    private static BComplex getNetwork(Object object) {
        return getParentWithType(object, NETWORK_TYPE);
    }

    // Walks up the parent chain starting at the object itself, so the object counts as a match if
    // it has the wanted type. Returns null once a non-complex value, including a null parent, is
    // reached.
    private static BComplex getParentWithType(Object object, String wantedTypeSpec) {
        TypeInfo wantedType = Sys.getRegistry().getType(wantedTypeSpec);
        while (!(object instanceof BComplex && ((BComplex) object).getType().is(wantedType))) {
            if(!(object instanceof BComplex)) {
                return null;
            } else {
                object = ((BComplex) object).getParent();
            }
        }

        return (BComplex) object;
    }
}
