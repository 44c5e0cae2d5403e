package com.school.mountliterazee;

import org.apache.http.message.BasicNameValuePair;

/**
 * One form field for HttpRequest.postData. A null value is sent as an empty string.
 */
public class KeyValuePair extends BasicNameValuePair {

    public KeyValuePair(String name, String value) {
        super(name, value == null ? "" : value);
    }
}
