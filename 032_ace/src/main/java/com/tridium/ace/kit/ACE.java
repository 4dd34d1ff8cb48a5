package com.tridium.ace.kit;

import com.tridium.ace.sys.AceException;

import java.io.IOException;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.util.BWsAnnotation;
import javax.baja.util.Lexicon;

/**
 * General constants and utilities for Ace
 */
@SuppressWarnings("WeakerAccess")
public class ACE {

    ////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////

    /**
     * Offline mode.
     */
    public static final boolean OFFLINE = false;

    /**
     * Online mode.
     */
    public static final boolean ONLINE = true;
  
    /**
     * The number of pixels (wixels) for each character in an ACE string.
     */
    public static final int ACE_DEFAULT_WIXEL_WIDTH = 12;
  
    /**
     * A constant for aces initial annotation.
     */
    public static final BWsAnnotation INIT_ANN = BWsAnnotation.make(0, 0, ACE_DEFAULT_WIXEL_WIDTH, 0);

    /**
     * Ace version used in device descriptor.
     */
    public static String VERSION = "0.1";

    /**
     * Point property name where type facets values are stored
     */
    public static final String TYPE_FACETS = "typeFacets";

    /**
     * Static component object. Singleton components are explored as static/normal.
     */
    public static final String ACE_SINGLETON = "singleton";

    /**
     * Agent object. Agent objects are by default not explored.
     */
    public static final String ACE_AGENT = "agent";

    /**
     * Command object.
     */
    public static final String ACE_COMMAND = "command";

    /**
     * Preferred View for COMMAND object
     */
    public static final String ACE_PREFERRED_VIEW = "preferredView";

    /**
     * Catalog module file for an AceKit.
     */
    public static final String ACE_CATALOG = "aceCatalog";
    
    /**
     * The lexicon for ace module
     */
    public static Lexicon lex = Lexicon.make("ace");

    /**
     * Default path to the Module Catalog.json that must be available
     */
    public static BOrd DEFAULT_MODULE_CATALOG_ORD = BOrd.make("module://aceEdge/rc/catalog/catalog.json");

    ////////////////////////////////////////////////////////////////
    // KitCatalog Helper Methods
    ////////////////////////////////////////////////////////////////

    /**
     * Load the given catalog file into the shared kit registry, creating the
     * registry if it does not exist yet.
     *
     * @param catalogFile serialized json or binary controller catalog file
     * @throws AceException  is raised if the catalog file cannot be read
     */
    public static void addCatalogToRegistry(BIFile catalogFile) throws AceException {
        // The shared registry is created lazily from the first catalog; each later catalog is
        // loaded into that same instance, so catalogs accumulate rather than replace each other.
        try {
            if (kitRegistry == null) {
                kitRegistry = new LocalKitRegistry(catalogFile);
            } else {
                kitRegistry.load(catalogFile.getInputStream());
            }
        } catch (IOException e) {
            // The read failure is rethrown as an AceException whose localized text names the
            // catalog file, and the IOException is kept as the cause.
            throw new AceException(lex.getText("ace.catalogError", new Object[]{catalogFile.getFileName(), e.getLocalizedMessage()}), e);
        }
    }

    /**
     * Get kit registry for controller with given address
     *
     * @param ord address of the resource
     * @return kitRegistry object representing the resource
     */
    public static Catalog getKitRegistry(BOrd ord) {
        // A new registry is built on every call and is not stored in the shared kitRegistry, so
        // catalogs read here stay separate from addCatalogToRegistry.
        BIFile catalogFile = (BIFile) ord.resolve().get();
        // A null resolve result gives null to the caller instead of a registry.
        if (catalogFile == null) return null;
        KitRegistry catalog = new LocalKitRegistry(catalogFile);
        return catalog;
    }

    /**
     * Get kit registry for controller with given address
     *
     * @param catalogAddr String catalog address of the resource
     * @return kitRegistry object representing the resource
     */
    public static Catalog getKitRegistry(String catalogAddr) throws AceException {
        BOrd ord = BOrd.make(catalogAddr);
        // Unlike the BOrd overload, there is no null check before the registry is built.
        BIFile catalogFile = (BIFile) ord.resolve().get();
        KitRegistry catalog = new LocalKitRegistry(catalogFile);
        return catalog;
    }

    /**
     * Get default registry kitRegistry
     *
     * @return kitRegistry object representing the resource
     */
    public static Catalog getDefaultRegistryCatalog() {
        // The default registry is rebuilt when it is missing and also when it is empty, so a
        // default catalog that loads with no entries is read again on the next call.
        if (defaultRegistry == null || defaultRegistry.isEmpty()) {
            BIFile catalogFile = (BIFile) DEFAULT_MODULE_CATALOG_ORD.resolve().get();
            defaultRegistry = new LocalKitRegistry(catalogFile);
        }
        return defaultRegistry;
    }

    /**
     * Shared kitRegistry for the running controller.
     */
    private static KitRegistry kitRegistry;

    /**
     * Default kitRegistry object.
     */
    private static KitRegistry defaultRegistry;  

    ////////////////////////////////////////////////////////////////
    // Context
    ////////////////////////////////////////////////////////////////

    /**
     * A context used to mark operations performed internally by Ace.
     * Any context whose facets carry "aceInternal" = true is equal to it.
     */
    public static final Context aceInternal = new BasicContext(BFacets.make("aceInternal", true)) {
        // The hash is left as the base context's hash, while equals accepts any context carrying
        // the facet, so contexts that are equal here need not share a hash code.
        public int hashCode() {
            return super.hashCode();
        }

        // Equality rests only on the "aceInternal" facet being true, so any context with that
        // facet compares equal to this one. A context without the facet counts as false.
        public boolean equals(Object other) {
            return other != null && other instanceof Context && ((Context) other).getFacets().getb("aceInternal", false);
        }

        public String toString() {
            return "ace.aceInternal";
        }
    };
}
