/*
 * Builder ignores every argument, and getResponse always returns null.
 */
package com.support.parser;

import android.content.Context;

/**
 * Stand-in for the maker's SOAP client of its dispatch web service, a server that commands the
 * fleet and is not part of this app: it takes the call and answers nothing (null), as the client
 * does when the service can't be reached.
 */
public class SoapHelper {

    public String getResponse() {
        return null;
    }

    public static class Builder extends SoapHelper {
        public Builder(int service, Context context) {
        }

        public Builder setMethodName(String name, boolean dotNet) {
            return this;
        }

        public Builder addProperty(String name, Object value, Class<?> type) {
            return this;
        }
    }
}
