/*
 * Holds Umeng event ids and parameter keys as nested interfaces of string constants. StatsReporter
 * uses these groups when calling MobclickAgent.onEvent: share results go out under
 * ShareEvents.shareSuccess plus one numbered shareSuccess id, and location failures go out under
 * ErrorEvents.locationFailed. Their parameter maps use the username, title and media keys from
 * UserParamKeys. Fields are implicitly public static final.
 */
package app.analytics;

/**
 * Umeng 事件相关常量
 */

public interface EventKeys {

    /**
     * 事件名称
     */
    interface EventNames {

        /**
         * Values mix styles such as "mineLogin", "GetCode", "LoginPage_Login" and "right_banner".
         * Each is sent exactly as written, so changing its case or underscores creates a different
         * event id.
         */
        interface ClickEvents {
            /**
             * 广告相关
             */
            String ad = "ad";

            /**
             * 个人页点击
             */
            String mine = "mine";
            /**
             * 个人页点击登录
             */
            String mineLogin = "mineLogin";
            /**
             * 右侧广告条点击
             */
            String rightBanner = "right_banner";
            /**
             * 登录页面
             */
            String loginPageEntry = "login_page";
            /**
             * 获取验证码
             */
            String getCode = "GetCode";
            /**
             * 登录页-登录
             */
            String loginPageLogin = "LoginPage_Login";
            /**
             * 语音验证码
             */
            String getVoiceCode = "GetVoiceCode";
            /**
             * 登陆页关闭
             */
            String loginPageClose = "LoginPage_Close";
            /**
             * 登录成功
             */
            String loginSuccess = "loginSuccess";
            /**
             * 主页tab点击
             */
            String mainTab = "mainTab";
            /**
             * 我的 tab
             */
            String mainMine = "mainMine";

        }

        /**
         * 页面
         */
        interface PageNames {
            /**
             * 主界面
             */
            String mainPage = "main";
            /**
             * 我的界面
             */
            String minePage = "mine";
            /**
             * 登录界面
             */
            String loginPage = "Login";
            /**
             * 默认集合
             */
            String defaultPage = "default";
        }

        /**
         * 错误事件
         */
        interface ErrorEvents {
            /**
             * 定位失败
             */
            String locationFailed = "location_failed";
        }

        /**
         * StatsReporter.reportShare sends neither share nor share1 to share5. It sends only
         * shareSuccess and the numbered shareSuccess values.
         */
        interface ShareEvents{

            /**
             * 分享事件
             */
            String share = "share";

            /**
             * 微信朋友圈
             */
            String  share1= "share_1";

            /**
             * 微信
             */
            String  share2= "share_2";

            /**
             * Like shareSuccess3, this number matches none of the four media that reportShare's
             * switch maps.
             */
            String  share3= "share_3";

            /**
             * QQ空间
             */
            String  share4= "share_4";

            /**
             * QQ
             */
            String  share5= "share_5";

            /**
             * 分享事件成功总计
             */
            String shareSuccess = "share_success";

            /**
             * StatsReporter.reportShare always sends shareSuccess. For the four media it maps it
             * also sends one of shareSuccess1, 2, 4 or 5. shareSuccess3 is not chosen there.
             */
            String  shareSuccess1= "share_success_1";

            String  shareSuccess2= "share_success_2";

            String  shareSuccess3= "share_success_3";

            /**
             * Chosen for QZONE in reportShare, and shareSuccess5 is chosen for QQ.
             */
            String  shareSuccess4= "share_success_4";

            String  shareSuccess5= "share_success_5";
        }

        /**
         * 「我的」的点击事件
         */
        interface MineEvents {
            /**
             * These four "mine_*_click" ids use lowercase with underscores, unlike
             * ClickEvents.mineLogin.
             */
            String mineInfoClick = "mine_info_click";
            String mineListClick = "mine_list_click";
            String mineNewsClick = "mine_news_click";
            String mineMoneyClick = "mine_money_click";
        }

        /**
         * 控件事件
         */
        interface ViewEvents {
            /**
             * 控件展示
             */
            String viewKey = "view";
            /**
             * 控件点击
             */
            String clickKey = "click";
            /**
             * 控件状态
             */
            String stateKey = "State";
        }

    }

    /**
     * 事件自定义参数
     */
    interface ParamKeys {

        /**
         * 用户相关
         */
        interface UserParamKeys {

            /**
             * 标题相关
             */
            String titleKey = "title";

            /**
             * 媒体相关
             */
            String mediaKey ="media";

            /**
             * 用户名
             */
            String usernameKey = "username";
        }

    }
}
