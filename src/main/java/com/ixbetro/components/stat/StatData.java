package com.ixbetro.components.stat;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A stat record, sent as HTTP form params.
 */
public interface StatData {
    /**
     * Each call builds the list the request posts as form fields.
     */
    List<NameValuePair> toHttpParams();
}
