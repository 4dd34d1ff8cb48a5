package com.norderio.analytics.util;

import java.util.Optional;

import javax.baja.data.BIDataValue;
import javax.baja.tag.Id;
import javax.baja.tag.Taggable;
import javax.baja.tag.Tags;

/**
 * Utility class for working with Baja Tags.
 */
public class Tagging {
    /**
     * Returns true if the specified object has the given tag.
     */
    public static boolean hasTag(Object obj, Id id)
    {
        // Non-taggable objects and null simply report no tag.
        if (obj == null || !(obj instanceof Taggable)) {
            return false;
        }
        Tags tags = ((Taggable)obj).tags();
        return tags.contains(id);
    }

    /**
     * Returns true if the specified object has the given tag.
     */
    public static boolean hasTag(Object obj, String id)
    {
        return hasTag(obj, Id.newId(id));
    }

    /**
     * Returns true if the specifed object has the given tag and
     * that tag has the value.
     */
    public static boolean tagEquals(Object obj, Id id, BIDataValue val)
    {
        if (obj == null) {
            // A null object matches only a null value, while a taggable object never equals a
            // missing tag.
            return val == null;
        }
        if (obj instanceof Taggable) {
            Tags tags = ((Taggable)obj).tags();
            Optional<BIDataValue> res = tags.get(id);
            // A missing tag yields false; otherwise equivalent decides equality, not object
            // identity.
            return !res.isPresent() ? false : res.get().equivalent(val);
        }
        return false;
    }

    /**
     * Returns the value of the given tag for the given object.
     */
    public static Optional<BIDataValue> valueOf(Object obj, Id id)
    {
        // Null and non-taggable objects give an empty Optional, never null.
        if (obj == null || !(obj instanceof Taggable)) {
            return Optional.empty();
        }
        Tags tags = ((Taggable)obj).tags();
        return tags.get(id);
    }

    /**
     * Returns the value of the given tag for the given object.
     */
    public static Optional<BIDataValue> valueOf(Object obj, String id)
    {
        return valueOf(obj, Id.newId(id));
    }

}
