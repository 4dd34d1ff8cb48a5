package com.tridium.platform.license;

import com.tridium.sys.license.LicenseUtil;
import com.tridium.sys.license.dom.VendorLicense;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Version;
import javax.baja.xml.XElem;

/**
 * BVendorLicenseSummary is a class for storing and querying summary
 * license information about a single vendor.
 *
 */
@NiagaraType
@NiagaraProperties({
/*
 The date when the license was generated.  Generation dates
 are used to determine which license information is the most current.
 */
@NiagaraProperty(
        name = "licenseGenerated",
        type = "long",
        defaultValue = "Long.MIN_VALUE",
        flags = Flags.READONLY
),
/*
 The expiration date of the license.  Long.MIN_VALUE indicates that
 no licensing information is available.  Long.MAX_VALUE indicates
 that the license is perpetual (doesn't expire).
 */
@NiagaraProperty(
        name = "licenseExpires",
        type = "long",
        defaultValue = "Long.MIN_VALUE",
        flags = Flags.READONLY
),
/*
* The base64 encoded signature of the license, or an empty string
* if there is none.
*/
@NiagaraProperty(
        name = "licenseSignatureString",
        type = "String",
        defaultValue = "",
        flags = Flags.READONLY
),
/*
* The string form of the license version (see VendorLicense.getVersion()),
* or an empty string if unknown.
*/
@NiagaraProperty(
        name = "licenseVersionString",
        type = "String",
        defaultValue = "",
        flags = Flags.READONLY
)
})
public class BVendorLicenseSummary extends BStruct {

    ////////////////////////////////////////////////////////////////
    // Properties
    ////////////////////////////////////////////////////////////////

    /*
     The date when the license was generated.  Generation dates
     are used to determine which license information is the most current.
     */
    
    public long getLicenseGenerated() { return getLong(licenseGenerated); }
    
    public void setLicenseGenerated(long v) { setLong(licenseGenerated, v, null); }

    //////////////////////////////////////////////////////////////////
    // Property "licenseGenerated"
    //////////////////////////////////////////////////////////////////

    public final static Property licenseGenerated = newProperty(Flags.READONLY, Long.MIN_VALUE, null);

    /* 
     * The expiration date of the license.  Long.MIN_VALUE indicates that
     * no licensing information is available.  Long.MAX_VALUE indicates
     * that the license is perpetual (doesn't expire).
     */
    
    public long getLicenseExpires() { return getLong(licenseExpires); }
    
    public void setLicenseExpires(long v) { setLong(licenseExpires, v, null); }

    //////////////////////////////////////////////////////////////////
    // Property "licenseExpires"
    //////////////////////////////////////////////////////////////////

    public final static Property licenseExpires = newProperty(Flags.READONLY, Long.MIN_VALUE, null);

    /*
    * The base64 encoded signature of the license, or an empty string
    * if there is none.
    */
    
    public String getLicenseSignatureString() { return getString(licenseSignatureString); }
    
    public void setLicenseSignatureString(String v) { setString(licenseSignatureString, v, null); }

    //////////////////////////////////////////////////////////////////
    // Property "licenseSignatureString"
    //////////////////////////////////////////////////////////////////

    public final static Property licenseSignatureString = newProperty(Flags.READONLY, "", null);

    /*
    * The string form of the license version (see VendorLicense.getVersion()),
    * or an empty string if unknown.
    */
    
    public String getLicenseVersionString() { return getString(licenseVersionString); }
    
    public void setLicenseVersionString(String v) { setString(licenseVersionString, v, null); }

    //////////////////////////////////////////////////////////////////
    // Property "licenseVersionString"
    //////////////////////////////////////////////////////////////////

    public final static Property licenseVersionString = newProperty(Flags.READONLY, "", null);

    //////////////////////////////////////////////////////////////////
    // Type
    //////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    
    public static final Type TYPE = Sys.loadType(BVendorLicenseSummary.class);

    /**
     * Default constructor needed to load and create from BOG.
     */
    public BVendorLicenseSummary() { }

    /**
     * Construct a new summary.
     *
     * @param licenseGenerated    the generation date of this license or Long.MIN_VALUE if unknown
     * @param licenseExpires the expiration date of the license or
     *                       Long.MAX_VALUE if the license is perpetual
     * @param licenseSignature    the license signature
     */
    public BVendorLicenseSummary(long licenseGenerated, long licenseExpires, String licenseSignature) {
        this.setLicenseGenerated(licenseGenerated);
        this.setLicenseExpires(licenseExpires);
        this.setLicenseSignature(licenseSignature);
    }

    /**
     * Construct a new summary.
     *
     * @param licenseGenerated     the generation date of this license or Long.MIN_VALUE if unknown
     * @param licenseExpires  the expiration date of the license or
     *                        Long.MAX_VALUE if the license is perpetual
     * @param licenseSignature     the license signature
     * @param licenseVersionString the version of the license or empty string if unknown
     */
    public BVendorLicenseSummary(long licenseGenerated, long licenseExpires, String licenseSignature, String licenseVersionString) {
        this.setLicenseGenerated(licenseGenerated);
        this.setLicenseExpires(licenseExpires);
        this.setLicenseSignature(licenseSignature);
        this.setLicenseVersionString(licenseVersionString);
    }

    /**
     * Make an instance from an Xml Elem.
     * <p>
     * Date fields are parsed with com.tridium.sys.license.LicenseUtil parseDate.
     */
    public static BVendorLicenseSummary make(XElem xml) {
        // A missing licenseGenerated attribute maps to Long.MIN_VALUE, so any real license later
        // passed to update() counts as newer.
        long generated;
        String generatedString = xml.get("licenseGenerated", null);
        if (generatedString == null) {
            generated = Long.MIN_VALUE;
        } else {
            // The boolean argument differs between the two dates; its meaning lies in
            // LicenseUtil.parseDate.
            generated = LicenseUtil.parseDate(generatedString, true);
        }

        long expires;
        String expiresString = xml.get("licenseExpires", null);
        // A missing licenseExpires attribute leaves Long.MIN_VALUE, which marks "no license
        // information" rather than an expired license.
        if (expiresString == null) {
            expires = Long.MIN_VALUE;
        } else {
            expires = LicenseUtil.parseDate(expiresString, false);
        }

        String signature;
        XElem sigElem = xml.elem("licenseSignature");

        // A missing licenseSignature element gives null, which setLicenseSignature stores as an
        // empty string.
        signature = (sigElem == null) ? null : sigElem.string();

        // The version is read from the "version" attribute, the same name asXml writes, so a
        // summary survives a round trip through XML apart from licenseGenerated, which asXml does
        // not write.
        return new BVendorLicenseSummary(generated, expires, signature, xml.get("version", ""));
    }

    /**
     * Make an instance from a VendorLicense.
     */
    public static BVendorLicenseSummary make(VendorLicense license) {
        // A null license yields the same values as the default constructor, so callers can
        // summarize an absent vendor without a null check.
        return new BVendorLicenseSummary(
                license == null ? Long.MIN_VALUE : license.getGenerated(),
                license == null ? Long.MIN_VALUE : license.getExpiration(),
                license == null ? "" : license.getSignature(),
                license == null ? "" : license.getVersion().toString());
    }

    /**
     * Returns the license signature.
     *
     * This field can be null even when there is license information available.
     *
     * @return the license signature.
     */

    public String getLicenseSignature() {
        String result = getLicenseSignatureString();
        // The property cannot hold null, so an empty string stands for "no signature" and is
        // turned back into null here.
        return (result.length() == 0) ? null : result;
    }

    /**
     * Sets the license signature.
     *
     * @param value the license signature
     */
    public void setLicenseSignature(String value) {
        // Null is stored as an empty string because the String property always holds a value;
        // getLicenseSignature reverses this.
        setLicenseSignatureString((value == null) ? "" : value);
    }

    /**
     * Returns the name of the vendor associated with this summary.
     */
    public String getVendor() {
        // The vendor name is the slot name this struct occupies in its parent, unescaped; this
        // only works once the summary has been added to a parent under that name.
        return SlotPath.unescape(getPropertyInParent().getName());
    }

    // Returns null when no version string is stored, for example after make(XElem) with no
    // "version" attribute.
    public Version getLicenseVersion() {
        return (getLicenseVersionString().length() == 0) ? null : new Version(getLicenseVersionString());
    }

    /**
     * Update the summary information using the more current information
     * in the specified license. The generation date of the proposed license
     * must be after the current one in our summary.  If the new data isn't
     * more current, nothing is changed.
     */
    public void update(VendorLicense license) {
        // Strictly greater: a license with the same generation date as the stored one is ignored,
        // so the first of two equally dated licenses wins.
        if (license.getGenerated() > getLicenseGenerated()) {
            setLicenseGenerated(license.getGenerated());
            setLicenseExpires(license.getExpiration());
            // Stores the raw signature without the null-to-empty mapping of setLicenseSignature.
            setLicenseSignatureString(license.getSignature());
            setLicenseVersionString(license.getVersion().toString());
        }
    }

    /**
     * Update the summary information using an existing summary. The generation
     * date of the proposed summary must be after the current one in our summary.
     * If the new data isn't more current, nothing is changed.
     */
    public void update(BVendorLicenseSummary summary) {
        // Same rule as update(VendorLicense): only a strictly newer generation date replaces all
        // four fields together, so they never come from different licenses.
        if (summary.getLicenseGenerated() > getLicenseGenerated()) {
            setLicenseGenerated(summary.getLicenseGenerated());
            setLicenseExpires(summary.getLicenseExpires());
            setLicenseSignatureString(summary.getLicenseSignatureString());
            setLicenseVersionString(summary.getLicenseVersionString());
        }
    }


    /**
     * Serialize to XML using "vendorInfo" as the base element.
     * <p>
     * Date fields are formatted with com.tridium.sys.license.LicenseUtil formatDate.
     */
    public XElem asXml() {
        XElem result = new XElem("vendorInfo");
        result.setAttr("vendor", getVendor());
        result.setAttr("version", getLicenseVersionString());
        // Long.MIN_VALUE means no license information, so the attribute is left out instead of
        // formatting a sentinel date.
        if (getLicenseExpires() > Long.MIN_VALUE) {
            result.setAttr("licenseExpires", LicenseUtil.formatDate(getLicenseExpires()));
        }
        // An empty stored signature reads back as null here, so no empty licenseSignature element
        // is written.
        if (getLicenseSignature() != null) {
            XElem sigElem = new XElem("licenseSignature");
            sigElem.addText(getLicenseSignature());
            result.addContent(sigElem);
        }
        return result;
    }

}
