/*
 * Holds one lazily created ResourceManager shared across the app. Both getInstance and release
 * synchronize on the class, so they cannot interleave. After release, the next getInstance call
 * builds a fresh instance.
 */
package app.webview.util;

import app.common.manager.BaseManager;

/**
 * 资源管理器的全局单例，release() 时销毁并置空
 */
public class ResourceManager extends BaseManager {

    public static ResourceManager instance;

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }

        return instance;
    }

    public static synchronized void release() {
        if(instance != null) {
            // destroy runs before the reference is cleared, so the old instance is torn down and
            // is no longer handed out.
            instance.destroy();
            instance = null;
        }
    }

}
