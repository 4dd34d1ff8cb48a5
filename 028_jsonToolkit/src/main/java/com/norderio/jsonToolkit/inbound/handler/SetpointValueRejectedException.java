/*
 * Checked exception carrying the reason a set-point write was refused.
 */
package com.norderio.jsonToolkit.inbound.handler;

public class SetpointValueRejectedException extends Exception {
    public SetpointValueRejectedException(String why) {
        super(why);
    }
}
