/*
 * Immutable request built with AdRequestBuilder; a field never set stays null. When the context is
 * null, OutsideAdLoader builds the splash with its own context instead.
 */
package app.core.main.ad.outside;

import android.content.Context;

/** A request for the in-house ads of one code id. */
public class AdRequest {
    private final String codeId;
    private final Context context;

    private AdRequest(AdRequestBuilder builder) {
        this.codeId = builder.codeId;
        this.context = builder.context;
    }

    public String getCodeId() {
        return codeId;
    }

    public Context getContext() {
        return context;
    }

    public static class AdRequestBuilder {
        private String codeId;
        private Context context;

        /**
         * Each setter returns the builder, so calls chain before build().
         */
        public AdRequestBuilder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public AdRequestBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
