/*
 * Bean tree in the same shape as ExportationResult: a result status and a data list of items, each
 * with a title, sort, badge and an action holding launch parameters. Its items add a must_login
 * flag and have no after-click image URL. Its launch parameters add codeId, showType, page and
 * uuid but have no coin amounts or task code. It has no sample string. Every field is public with
 * getters and setters, and parts absent from the data stay null, 0 or false.
 */
package com.gardetor.bearsports.bean;

import java.util.List;

public class ExportationResultTest {

    /**
     * Item list wrapper; null when no data part was set.
     */
    public DataBean data;
    /**
     * Status wrapper; a status that is absent reads as 0.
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
     * Wrapper whose only content is the item list, kept in the order it was given.
     */
    public static class DataBean {
        public List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * One list entry. Its must_login flag sits on the item itself, separate from mustLogin in
         * the launch parameters, and nothing here links the two.
         */
        public static class ItemsBean {

            /** 类型 **/
            public int openType;

            /** 类目名称 **/
            public String title;
            /** 打开方式、或者点击后的动作 **/
            public ActionBean action;

            public BadgeBean badge;

            /** 自定义扩展信息（JSON） **/
            public String extra;

            /**
             * Only the before-click image URL exists on this item; there is no after-click
             * counterpart.
             */
            public String before_click_img_url;

            /** 排序值 **/
            public int sort;

            /**
             * Defaults to false; read with isMust_login and written with setMust_login.
             */
            public boolean must_login;

            public ActionBean getAction() {
                return action;
            }

            public void setAction(ActionBean action) {
                this.action = action;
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

            public String getExtra() {
                return extra;
            }

            public void setExtra(String extra) {
                this.extra = extra;
            }

            public int getOpenType() {
                return openType;
            }

            public void setOpenType(int openType) {
                this.openType = openType;
            }

            /**
             * Returns the stored sort value; nothing here orders items by it.
             */
            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public boolean isMust_login() {
                return must_login;
            }

            public void setMust_login(boolean must_login) {
                this.must_login = must_login;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Launch target name with its parameters, like ActionBean in ExportationResult but
             * typed to this class's own LaunchParamsBean, so the two are not interchangeable.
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
                 * Launch options for the target: code and codeId, tab, H5 URL, titles, page
                 * switches and the showType, page and uuid strings. Booleans default to false and
                 * strings to null.
                 */
                public static class LaunchParamsBean {

                    /** 打开什么 code **/
                    public String code;
                    /**
                     * Stored next to code; nothing here ties one value to the other.
                     */
                    public String codeId;

                    /** H5url **/
                    public String htmlUrl;

                    /** 目标页面的切换 tab **/
                    public String tab;

                    public String title;
                    public String titleUrl;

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
                     * Defaults to false, like every other switch in this class.
                     */
                    public boolean withHead;

                    public boolean clearTop;

                    /**
                     * Reached only through isIsMyIconWhite and setIsMyIconWhite; this class has no
                     * isMyIconWhite accessor.
                     */
                    public boolean isMyIconWhite;

                    /**
                     * Plain string, null when absent; nothing here checks its value.
                     */
                    public String showType;

                    /**
                     * Plain string, null when absent.
                     */
                    public String page;

                    /**
                     * Plain string, null when absent; nothing here checks its form.
                     */
                    public String uuid;

                    public String getCode() {
                        return code;
                    }

                    public void setCode(String code) {
                        this.code = code;
                    }

                    public String getCodeId() {
                        return codeId;
                    }

                    public void setCodeId(String codeId) {
                        this.codeId = codeId;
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

                    public boolean isTakeOverBackPressed() {
                        return takeOverBackPressed;
                    }

                    public void setTakeOverBackPressed(boolean takeOverBackPressed) {
                        this.takeOverBackPressed = takeOverBackPressed;
                    }

                    /**
                     * Setter for mustLogin; its getter isMustLogin comes further down.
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
                     * The only accessor pair for isTitleBarImmerse in this class.
                     */
                    public boolean isIsTitleBarImmerse() {
                        return isTitleBarImmerse;
                    }

                    public void setIsTitleBarImmerse(boolean titleBarImmerse) {
                        isTitleBarImmerse = titleBarImmerse;
                    }

                    /**
                     * Getter for mustLogin; false unless set.
                     */
                    public boolean isMustLogin() {
                        return mustLogin;
                    }

                    public boolean isIsMyIconWhite() {
                        return isMyIconWhite;
                    }

                    public void setIsMyIconWhite(boolean myIconWhite) {
                        isMyIconWhite = myIconWhite;
                    }

                    public String getShowType() {
                        return showType;
                    }

                    public void setShowType(String showType) {
                        this.showType = showType;
                    }

                    public String getUuid() {
                        return uuid;
                    }

                    public void setUuid(String uuid) {
                        this.uuid = uuid;
                    }

                    public String getPage() {
                        return page;
                    }

                    public void setPage(String page) {
                        this.page = page;
                    }
                }
            }

            /**
             * Same fields as BadgeBean in ExportationResult, but a separate type.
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
     * Status wrapper for this reply shape, separate from ExportationResult.ResultBean.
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


}
