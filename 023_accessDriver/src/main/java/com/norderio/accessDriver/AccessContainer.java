package com.norderio.accessDriver;

/**
 * Marker interface.
 */
public interface AccessContainer
{
}
