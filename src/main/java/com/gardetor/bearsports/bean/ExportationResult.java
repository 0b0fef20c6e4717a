/*
 * Bean tree for a server reply made of a result status and a data list of items, each with a
 * title, sort value, badge and an action that names a launch target plus its launch parameters.
 * ResultBean holds the status and DataBean holds the items. Each ItemsBean nests an ActionBean
 * with its LaunchParamsBean, plus a BadgeBean. The static tabInfos string is a sample reply in
 * this shape. Every field is public with getters and setters, and any part absent from the data
 * stays null, 0 or false.
 */
package com.gardetor.bearsports.bean;

import java.util.List;

public class ExportationResult {

    /**
     * Holds the item list; null when no data part was set, so callers reading items need to check
     * it first.
     */
    public DataBean data;
    /**
     * Status part of the reply; in the tabInfos sample its status is 1.
     */
    public ResultBean result;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Wrapper whose only content is the item list.
     */
    public static class DataBean {
        /**
         * The list keeps the order it was given; the sort value on each item is only stored, so
         * any ordering by it is left to the callers.
         */
        public List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * One entry of the list; in the tabInfos sample the single item has sort 1, openType 4 and
         * an action whose launch is launch_main_tab.
         */
        public static class ItemsBean {

            /** 类型 **/
            public int openType;

            /** 类目名称 **/
            public String title;
            /** 打开方式、或者点击后的动作 **/
            public ActionBean action;
            /** 排序值 **/
            public int sort;

            /**
             * Null when the item carries no badge; the tabInfos sample gives state 0 and empty
             * text.
             */
            public BadgeBean badge;

            /** 自定义扩展信息（JSON） **/
            public String extra;

            /**
             * Image URL for after the item is clicked; the tabInfos sample does not set it, so it
             * stays null there.
             */
            public String after_click_img_url;
            /**
             * Image URL for before the item is clicked; the tabInfos sample does not set it, so it
             * stays null there.
             */
            public String before_click_img_url;

            /**
             * Null when the item has no action, so a caller reaching launchParams through it needs
             * to check it first.
             */
            public ActionBean getAction() {
                return action;
            }

            public void setAction(ActionBean action) {
                this.action = action;
            }

            public String getAfter_click_img_url() {
                return after_click_img_url;
            }

            public void setAfter_click_img_url(String after_click_img_url) {
                this.after_click_img_url = after_click_img_url;
            }

            public BadgeBean getBadge() {
                return badge;
            }

            public void setBadge(BadgeBean badge) {
                this.badge = badge;
            }

            public String getBefore_click_img_url() {
                return before_click_img_url;
            }

            public void setBefore_click_img_url(String before_click_img_url) {
                this.before_click_img_url = before_click_img_url;
            }

            /**
             * Returns the extra text as stored; nothing here parses it.
             */
            public String getExtra() {
                return extra;
            }

            public void setExtra(String extra) {
                this.extra = extra;
            }

            /**
             * openType is only stored here; the sample uses 4, and the code that reads the value
             * decides what it opens.
             */
            public int getOpenType() {
                return openType;
            }

            public void setOpenType(int openType) {
                this.openType = openType;
            }

            /**
             * For the sample item this returns 1.
             */
            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Pairs a launch target name with its parameters; the sample uses launch_main_tab with
             * code SECOND_LAUNCH_WEB and tab web.
             */
            public static class ActionBean {
                /** App启动项，填入一个主要启动项的目标code **/
                public String launch;
                /** 启动项参数 **/
                public LaunchParamsBean launchParams;

                public String getLaunch() {
                    return launch;
                }

                public void setLaunch(String launch) {
                    this.launch = launch;
                }

                public LaunchParamsBean getLaunchParams() {
                    return launchParams;
                }

                public void setLaunchParams(LaunchParamsBean launchParams) {
                    this.launchParams = launchParams;
                }

                /**
                 * Flat set of options for the launch target: which code and tab to open, an H5
                 * URL, titles, three coin amounts, a task code and many switches for the web page.
                 * Booleans default to false and strings to null when they are not set.
                 */
                public static class LaunchParamsBean {

                    /** 打开什么 code **/
                    public String code;
                    /**
                     * First of three coin amounts; all three are plain ints that default to 0.
                     */
                    public int coinFirst;

                    public int coinSecond;

                    public int coinThird;

                    /** H5url **/
                    public String htmlUrl;

                    /** 目标页面的切换 tab **/
                    public String tab;

                    /**
                     * Task code for the launch; null when it is not given, as in the sample.
                     */
                    public String taskCode;

                    /**
                     * Title for the launched page; the sample gives an empty string rather than
                     * leaving it null.
                     */
                    public String title;

                    /**
                     * Stored apart from title; the sample does not set it, so it stays null.
                     */
                    public String titleUrl;

                    /**
                     * Read and written by two accessor pairs, isMyIconWhite/setMyIconWhite and
                     * isIsMyIconWhite/setIsMyIconWhite, and all four use this one field.
                     */
                    public boolean isMyIconWhite;

                    /** 是否拦截原生点击返回操作 **/
                    public boolean takeOverBackPressed;

                    /** 是否必须登录 **/
                    public boolean mustLogin;

                    /** 是否显示标题 **/
                    public boolean showTitle;

                    /** 是否注入CSS？ **/
                    public boolean injectCss;

                    /** 是否注入JS？ **/
                    public boolean injectJs;

                    /** 是否在 resume/pause 时回调 **/
                    public boolean callbackWhenResumeAndPause;

                    /** 是否含有Toolbar **/
                    public boolean showToolbar;

                    /** 标题栏是否沉浸式 **/
                    public boolean isTitleBarImmerse;

                    /** 是否屏蔽网络图片加载 **/
                    public boolean canBlockNetworkImg;

                    /** 登录后是否重载 **/
                    public boolean reloadWhenLogin;

                    /**
                     * The sample sets withHead to true; it defaults to false.
                     */
                    public boolean withHead;

                    /**
                     * false in the sample, as well as by default.
                     */
                    public boolean clearTop;

                    public String getCode() {
                        return code;
                    }

                    public void setCode(String code) {
                        this.code = code;
                    }

                    public int getCoinFirst() {
                        return coinFirst;
                    }

                    public void setCoinFirst(int coinFirst) {
                        this.coinFirst = coinFirst;
                    }

                    public int getCoinSecond() {
                        return coinSecond;
                    }

                    public void setCoinSecond(int coinSecond) {
                        this.coinSecond = coinSecond;
                    }

                    public int getCoinThird() {
                        return coinThird;
                    }

                    public void setCoinThird(int coinThird) {
                        this.coinThird = coinThird;
                    }

                    public String getHtmlUrl() {
                        return htmlUrl;
                    }

                    public void setHtmlUrl(String htmlUrl) {
                        this.htmlUrl = htmlUrl;
                    }

                    public String getTab() {
                        return tab;
                    }

                    public void setTab(String tab) {
                        this.tab = tab;
                    }

                    public String getTaskCode() {
                        return taskCode;
                    }

                    public void setTaskCode(String taskCode) {
                        this.taskCode = taskCode;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getTitleUrl() {
                        return titleUrl;
                    }

                    public void setTitleUrl(String titleUrl) {
                        this.titleUrl = titleUrl;
                    }

                    /**
                     * isTitleBarImmerse also has two accessor pairs; setTitleBarImmerse and
                     * setIsTitleBarImmerse both write this same field.
                     */
                    public boolean isTitleBarImmerse() {
                        return isTitleBarImmerse;
                    }

                    public void setTitleBarImmerse(boolean titleBarImmerse) {
                        isTitleBarImmerse = titleBarImmerse;
                    }

                    /**
                     * Returns the same field as isIsMyIconWhite further down.
                     */
                    public boolean isMyIconWhite() {
                        return isMyIconWhite;
                    }

                    public void setMyIconWhite(boolean myIconWhite) {
                        isMyIconWhite = myIconWhite;
                    }

                    public boolean isTakeOverBackPressed() {
                        return takeOverBackPressed;
                    }

                    public void setTakeOverBackPressed(boolean takeOverBackPressed) {
                        this.takeOverBackPressed = takeOverBackPressed;
                    }

                    /**
                     * This setter sits apart from its getter isMustLogin at the end of the class;
                     * both use the same field.
                     */
                    public void setMustLogin(boolean mustLogin) {
                        this.mustLogin = mustLogin;
                    }

                    public boolean isShowTitle() {
                        return showTitle;
                    }

                    public void setShowTitle(boolean showTitle) {
                        this.showTitle = showTitle;
                    }

                    public boolean isInjectCss() {
                        return injectCss;
                    }

                    public void setInjectCss(boolean injectCss) {
                        this.injectCss = injectCss;
                    }

                    public boolean isInjectJs() {
                        return injectJs;
                    }

                    public void setInjectJs(boolean injectJs) {
                        this.injectJs = injectJs;
                    }

                    public boolean isCallbackWhenResumeAndPause() {
                        return callbackWhenResumeAndPause;
                    }

                    public void setCallbackWhenResumeAndPause(boolean callbackWhenResumeAndPause) {
                        this.callbackWhenResumeAndPause = callbackWhenResumeAndPause;
                    }

                    public boolean isShowToolbar() {
                        return showToolbar;
                    }

                    public void setShowToolbar(boolean showToolbar) {
                        this.showToolbar = showToolbar;
                    }

                    public boolean isCanBlockNetworkImg() {
                        return canBlockNetworkImg;
                    }

                    public void setCanBlockNetworkImg(boolean canBlockNetworkImg) {
                        this.canBlockNetworkImg = canBlockNetworkImg;
                    }

                    public boolean isReloadWhenLogin() {
                        return reloadWhenLogin;
                    }

                    public void setReloadWhenLogin(boolean reloadWhenLogin) {
                        this.reloadWhenLogin = reloadWhenLogin;
                    }

                    public boolean isWithHead() {
                        return withHead;
                    }

                    public void setWithHead(boolean withHead) {
                        this.withHead = withHead;
                    }

                    public boolean isClearTop() {
                        return clearTop;
                    }

                    public void setClearTop(boolean clearTop) {
                        this.clearTop = clearTop;
                    }

                    /**
                     * Same field as isMyIconWhite(), so the two names always give the same value.
                     */
                    public boolean isIsMyIconWhite() {
                        return isMyIconWhite;
                    }

                    /**
                     * Same effect as setMyIconWhite; the later of the two calls wins.
                     */
                    public void setIsMyIconWhite(boolean isMyIconWhite) {
                        this.isMyIconWhite = isMyIconWhite;
                    }

                    /**
                     * Same field as isTitleBarImmerse().
                     */
                    public boolean isIsTitleBarImmerse() {
                        return isTitleBarImmerse;
                    }

                    public void setIsTitleBarImmerse(boolean titleBarImmerse) {
                        isTitleBarImmerse = titleBarImmerse;
                    }

                    /**
                     * Getter paired with setMustLogin; the sample sets mustLogin to false.
                     */
                    public boolean isMustLogin() {
                        return mustLogin;
                    }
                }
            }

            /**
             * Badge data for an item: where it goes, its state, its text and a timestamp, each 0
             * or null until set.
             */
            public static class BadgeBean {
                /** badge 位置 **/
                public int location;
                /** 状态 **/
                public int state;
                /** badge 内容 **/
                public String text;
                /** 时间戳 **/
                public long timestamp;

                public int getLocation() {
                    return location;
                }

                public void setLocation(int location) {
                    this.location = location;
                }

                public int getState() {
                    return state;
                }

                public void setState(int state) {
                    this.state = state;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                /**
                 * Stored as a long; this class does not read or compare it.
                 */
                public long getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(long timestamp) {
                    this.timestamp = timestamp;
                }
            }
        }

    }

    /**
     * Reply status wrapper; the sample gives status 1, and a status that is absent reads as 0.
     */
    public static class ResultBean {
        /** 状态 **/
        public int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Sample reply in the shape of this class: result.status 1 and one item with sort 1, openType
     * 4 and a launch_main_tab action with code SECOND_LAUNCH_WEB, tab web and an htmlUrl. Of its
     * switches, withHead, canBlockNetworkImg and reloadWhenLogin are true and all the others are
     * false, and its badge has state 0. It also holds keys such as id, subtitle, subtitle2 and
     * imageShowType that have no field in ItemsBean.
     */
    public static String tabInfos = "{\"result\":{\"status\":1},\"data\":{\"items\":[{\"id\":436,\"title\":\"成语英雄传\",\"subtitle\":\"\",\"subtitle2\":\"\",\"sort\":1,\"openType\":4,\"imageShowType\":false,\"action\":{\"launch\":\"launch_main_tab\",\"launchParams\":{\"code\":\"SECOND_LAUNCH_WEB\",\"tab\":\"web\",\"title\":\"\",\"htmlUrl\":\"https:\\/\\/test.sample.example\\/icp\\/\",\"withHead\":true,\"showToolbar\":false,\"clearTop\":false,\"canBlockNetworkImg\":true,\"reloadWhenLogin\":true,\"takeOverBackPressed\":false,\"callbackWhenResumeAndPause\":false,\"isTitleBarImmerse\":false,\"showTitle\":false,\"injectCss\":false,\"injectJs\":false,\"isMyIconWhite\":false,\"mustLogin\":false}},\"badge\":{\"state\":0,\"text\":\"\"}}]}}";
}
