package com.norderio.jsonToolkit.outbound.schema.support;

/**
 * Results returned by name filters during tree traversal.
 */
public enum FilterResult {
    /**
     * No rules in passed NameFilter override response
     */
    PROPAGATE,
    /**
     * Filter rule abandoning traversal of current node and all its descendants
     */
    IGNORE,
    /**
     * Filter rule abandoning only children of current node for traversal, yet continue traversal of siblings
     */
    CONTINUE
}
