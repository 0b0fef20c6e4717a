/*
 * Groups integer result codes and string action and category names as nested interfaces of
 * constants. Interface fields are implicitly public static final, so their values are compiled
 * into the code that uses them.
 */
package app.action;

/**
 * 存放Action相关常量
 */

public interface ActionConstants {


    /**
     * 结果码
     */
    interface ResultCodes {

        int primaryCode = 110_000;

        int secondaryCode = 110_001;

        int tertiaryCode = 110_002;

    }

    /**
     * Action
     */
    interface ActionNames {

        /**
         * 程序创建
         */
        String applicationCreateAction = "action_application_create";

        /**
         * 主页面创建
         */
        String mainActivityCreateAction = "action_main_activity_create";

    }

    /**
     * Category
     */
    interface CategoryNames {


        /**
         * 主界面
         */
        String mainCategory = "category_main";

    }

}
