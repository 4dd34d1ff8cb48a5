package com.norderio.jsonToolkit.outbound.schema.support;

/**
 * Thrown when the object being mapped is not supported.
 */
public class ExcludedJsonTypeException extends java.lang.Exception{
    /**
     * Package-private constructor, so only this package throws it.
     */
    ExcludedJsonTypeException(String message){
        super(message);
    }
}
