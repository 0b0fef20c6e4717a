/*
 * Checks that both the system and the X5 interception entry points return null for an image URL
 * with a query that the app does not bundle. A null answer makes the web view fetch the resource
 * over the network.
 */
package app.webview.util;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceInterceptorTest {

    @Test
    public void imageNotBundledIsLeftToTheNetwork() {
        String url = "https://cdn.example/images/banner.png?v=2";
        assertNull(ResourceInterceptor.interceptRequest(url));
        assertNull(ResourceInterceptor.interceptX5Request(url));
    }
}
