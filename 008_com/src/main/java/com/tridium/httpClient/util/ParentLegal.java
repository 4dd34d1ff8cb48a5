package com.tridium.httpClient.util;

import java.util.Objects;

import javax.baja.sys.BComplex;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Type;

/**
 * Checks that an object is parented by one of a set of expected types.
 */

public final class ParentLegal
{
    
    private ParentLegal() {}
    
    /**
     * Asserts that child is parented by an instance, or a subtype, of one of the expected types.
     * @param child the child object
     * @param parent the parent object
     * @param expected the expected parent types
     * @return true if parent object is in the list of expected types
     * @throws IllegalParentException if the parent is a type not in the list of expected types
     * @throws NullPointerException if child, parent, or expected are null
     */
    public static boolean is(BComplex child, BComplex parent, Type... expected)
    {
        Objects.requireNonNull(child);
        Objects.requireNonNull(parent);
        Objects.requireNonNull(expected);

        // Stays false when expected is empty or holds only nulls, so such a call always throws.
        boolean valid = false;
        
        for (Type t : expected)
        {
            // Null entries are skipped here, and getType().is also matches subtypes of t.
            if (t != null && parent.getType().is(t))
            {
                valid = true;
                break;
            }
        }
        
        if (!valid)
        {
            // Three lexicon arguments: child type name, expected list, actual parent type name.
            Object[] lexiconArguments = new Object[] {
                child.getType().getTypeName(),
                buildCommaSeparatedListOfTypes(expected),
                parent.getType().getTypeName()
            };
            
            // The lexicon module is taken from the child's type, so the key must exist in that
            // module's lexicon.
            throw new IllegalParentException(child.getType().getModule().getModuleName(), MUST_BE_PARENTED_BY_LEX_KEY, lexiconArguments);
        }
        
        return true;
    }
    
    private static String buildCommaSeparatedListOfTypes(Type[] types)
    {
        StringBuilder expectedParentList = new StringBuilder();
        
        // Null entries are appended as "null"; with two types A and B the result is "A, B".
        for (int i = 0; i < types.length; i++)
        {
            expectedParentList.append(types[i]);
            // A separator goes only between entries, never after the last one.
            if (i < types.length-1)
            {
                expectedParentList.append(", ");
            }
        }
        
        return expectedParentList.toString();
    }

    private static final String MUST_BE_PARENTED_BY_LEX_KEY  = "mustBeParentedBy";
}
