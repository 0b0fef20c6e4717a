/*
 * Static page addresses built once from EnvConfig's server URL when Urls is first loaded, so a
 * later change to that URL does not reach them.
 */
package lib.base.common.config.web;

import app.config.EnvConfig;

/** Addresses of the app's own pages on its server. */
public class WebUrls {
    public static class Urls {
        public static final String userAgreementUrl = EnvConfig.getServerUrl() + "/html/user-agreement";
        public static final String privacyUrl = EnvConfig.getServerUrl() + "/html/privacy";
    }
}
