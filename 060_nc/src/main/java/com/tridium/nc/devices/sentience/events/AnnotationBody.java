/*
 * Holds an event body's text with its type and MIME format. EventData writes these as the Type,
 * Value and Format of the Body object, using the enum strings TextualBody, text/html and
 * application/json.
 */
package com.tridium.nc.devices.sentience.events;

import com.tridium.json.JSONObject;

public class AnnotationBody {
    private bodyType type;
    private String body;
    private bodyFormat format;

    AnnotationBody(bodyType type, String body, bodyFormat format) {
        this.type = type;
        this.body = body;
        this.format = format;
    }

    AnnotationBody(String body, bodyFormat format) {
        this(bodyType.TEXT, body, format);
    }


    /**
     * A plain string body defaults to HTML format.
     */
    AnnotationBody(String body) {
        this(bodyType.TEXT, body, bodyFormat.HTML);
    }

    /**
     * The JSON object is stored as its serialized text, so later changes to jsonObject are not
     * reflected in the body.
     */
    AnnotationBody(JSONObject jsonObject) {
        this(bodyType.TEXT, jsonObject.toString(), bodyFormat.JSON);
    }

    public bodyType getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public bodyFormat getFormat() {
        return format;
    }

    public enum bodyFormat {
        HTML("text/html"),
        JSON("application/json");

        private String format;

        bodyFormat(String format) {
            this.format = format;
        }

        public String getFormat() {
            return format;
        }

    }

    public enum bodyType {
        TEXT("TextualBody");

        private String format;

        bodyType(String format) {
            this.format = format;
        }

        public String getType() {
            return format;
        }

    }
}
