/*
 * Stores response headers by case-insensitive name, each with the list of its values, and answers
 * lookups for either the first value or all of them.
 */
package com.tridium.httpClient.comm.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import javax.baja.web.authn.CaseInsensitiveStringKey;

/**
 * Container for response headers.  Each header holds a list of string values.
 * select a single "best" value (first) or access the full list.
 */
public class ResponseHeaders {
    private final Map<CaseInsensitiveStringKey, List<String>> headers;

    public ResponseHeaders(Map<String, List<String>> headerValues) {
        headers = new HashMap<>();
        headerValues.forEach((headerName, values) -> {
            // Null names are dropped. Names that differ only in case share one key, so the values
            // for "Set-Cookie" and "set-cookie" end up in one list, in the order the input map
            // yields them.
            if (headerName != null) {
                CaseInsensitiveStringKey key = new CaseInsensitiveStringKey(headerName);
                headers.putIfAbsent(key, new ArrayList<>());
                // A null value list still leaves the header present with no values, so getHeader
                // returns empty while getAllValues returns an empty list.
                if (values != null) {
                    headers.get(key).addAll(values);
                }
            }
        });
    }

    public void forEach(BiConsumer<String, List<String>> consumer) {
        headers.forEach((keyWrapper, value) -> consumer.accept(keyWrapper.getKey(), value));
    }

    public Optional<String> getHeader(String headerName) {
        List<String> headerVals = headers.get(new CaseInsensitiveStringKey(headerName));
        return headerVals != null && !headerVals.isEmpty() ? Optional.of(headerVals.get(0)) : Optional.empty();
    }

    public Optional<List<String>> getAllValues(String headerName) {
        List<String> headerVals = headers.get(new CaseInsensitiveStringKey(headerName));
        return headerVals != null ? Optional.of(headerVals) : Optional.empty();
    }

    public static final ResponseHeaders EMPTY = new ResponseHeaders(Collections.emptyMap());
}
