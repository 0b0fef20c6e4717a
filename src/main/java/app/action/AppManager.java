/*
 * Holds one lazily created AppManager. release calls the inherited destroy and clears the field,
 * so the next getInstance builds a new one. Both methods lock on the class.
 */
package app.action;

import app.common.manager.BaseManager;

public class AppManager extends BaseManager {

    public static AppManager instance;

    public static synchronized AppManager getInstance() {
        if(null == instance) {
            instance = new AppManager();
        }
        return instance;
    }

    public static synchronized void release() {
        if(null != instance) {
            instance.destroy();
            instance = null;
        }
    }

}
