package com.tridium.platform.license;

import com.tridium.platform.SystemFilePaths;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.sys.BajaRuntimeException;

/**
 * The BrandProps class reads properties from the brand.properties file
 * of the given file space.  An instance of this class is used like a
 * Properties object to lookup properties by their keys.  If no
 * brand.properties file could be found, the properties lookups will
 * still work, but will just return the specified default value.
 */
public class BrandProps {
    /**
     * Read in the brand.properties file of the given file space.
     * If no brand.properties file could be found, the
     * constructor will not throw an exception.  It will just create
     * an instance that always returns the default value for lookups.
     */
    public BrandProps(BFileSpace space) {
        try {
            // File access runs in a privileged block so reading brand.properties does not depend
            // on the caller's permissions.
            AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
                try {
                    BIFile propsFile = space.findFile(SystemFilePaths.getBrandPropsPath(space));
                    if (propsFile != null) {
                        try (InputStream in = propsFile.getInputStream()) {
                            // props is only assigned once a file is found, so a missing file
                            // leaves props null and every lookup returns its default.
                            props = new Properties();
                            props.load(in);
                        }
                    }
                } catch (IOException e) {
                    // unable to find or load brand props, use defaults
                }
                return null;
            });
        } catch (PrivilegedActionException e) {
            // Only exceptions escaping the action reach here; IOExceptions are caught inside and
            // fall back to defaults.
            throw new BajaRuntimeException("Error loading brand.properties", e);
        }
    }

    /**
     * Lookup a property and use the default if it doesn't exist or
     * we weren't able to load any properties from the file.
     */
    public String get(String key, String def) {
        return props == null ? def : props.getProperty(key, def);
    }

    /**
     * Lookup a property and use the default if it doesn't exist or
     * we weren't able to load any properties from the file.  If the
     * property is found it is true only if it equals "true".
     */

    public boolean get(String key, boolean def) {
        // Any value other than exactly "true" (for example "TRUE" or "yes") reads as false.
        return props == null ? def : props.getProperty(key, def ? "true" : "false").equals("true");
    }

    /**
     * Decode an integer.
     */
    public int get(String key, int def) {
        // A present but non-numeric value throws NumberFormatException rather than falling back to
        // the default.
        return props == null ? def : Integer.parseInt(props.getProperty(key, Integer.toString(def)));
    }

    /**
     * Get a reference to all the brand keys.
     */
    public String[] getKeys() {
        if (null == props) return new String[0];
        return props.stringPropertyNames().toArray(new String[0]);
    }

    /**
     * Return a shared instance of brand.properties.
     */
    public static BrandProps getLocalInstance() {
        // Lazy creation is not synchronized, so two threads racing here may each load the file,
        // and the last assignment wins.
        if (LOCAL_INSTANCE == null) {
            LOCAL_INSTANCE = new BrandProps(BFileSystem.INSTANCE);
        }
        return LOCAL_INSTANCE;
    }

    // instance data
    private Properties props;
    // static data
    private static BrandProps LOCAL_INSTANCE = null;
}
