/*
 * Groups analytics strings into nested interfaces: event kinds, ad type display names, page names
 * and event names. Every field is implicitly public static final, so callers refer to them as
 * AnalyticsEvents.BudgetEvents.toReceive and the like. Some values appear in more than one group,
 * such as "setup" and "pace_page". A few names inside BudgetEvents share one value, so a report
 * keyed by the string cannot tell those names apart. The outer class itself has no fields and no
 * methods.
 */
package app.analytics;

/**
 * 统计事件相关的key
 */

public class AnalyticsEvents {

    /**
     * 事件类型
     */
    public interface EventKinds {
        /**
         * 普通点击事件
         */
        String clickEvent = "click";
        /**
         * 控件展示事件
         */
        String viewEvent = "view";
        /**
         * 控件状态事件
         */
        String stateEvent = "state";

        /*
         * 推送事件
         */
        String pushEvent = "push";
    }

    /**
     * 广告类型名称
     */
    public interface AdTypeNames {
        /**
         * 开屏广告
         */
        String splashAd = "开屏广告";
        /**
         * banner广告
         */
        String bannerAd = "banner广告";
        /**
         * 插屏广告
         */
        String interstitialAd = "插屏广告";
        /**
         * 激励视频广告
         */
        String rewardVideoAd = "激励视频广告";
        /**
         * 全屏视频广告
         */
        String fullScreenVideoAd = "全屏视频广告";
    }

    /**
     * 页面名称
     */
    public interface RewardPageNames {
        /**
         * The same "pace_page" string is also declared as BudgetEvents.pacePage. Because these are
         * compile-time constants, changing one value means recompiling every class that uses it.
         */
        String pacePage = "pace_page";
        /**
         * "new_pace_page" and "new_pace_second" are separate strings from "pace_page", so a report
         * filtered on "pace_page" alone leaves them out.
         */
        String newPacePage = "new_pace_page";
        String newPaceSecond = "new_pace_second";
        /**
         * 权限请求
         */
        String requestLimits = "request_limits";
        /**
         * 继续坚持弹窗
         */
        String viewKeepTryingPop = "view_keep_trying_pop";
        /**
         * 奖励弹窗
         */
        String paceRewardPop = "pace_reward_pop";
        /**
         * 记录页
         */
        String paceRecordPage = "pace_record_page";
        /**
         * 第一个礼包
         */
        String firstGift = "first_gift";
        /**
         * 第二个礼包
         */
        String secondGift = "second_gift";
        /**
         * 第三个礼包
         */
        String thirdGift = "third_gift";

        /**
         * 新手4.0礼包结果页
         */
        String fisrtGift4Point0ResultPage = "fisrt_gift_4.0_result_page";

        /**
         * 新手4.0礼包
         */
        String fisrtGift4Point0 = "fisrt_gift_4.0";
        /**
         * 查看协议
         */
        String viewAgreement = "view_agreement";

        /**
         * Starts with rewardPagePrefix: "reward_page_" + "video_ad_2" gives this value. The other
         * reward_page_* names below and rewardPageNoviceWelfare follow the same pattern.
         */
        String rewardPageVideoAd2 = "reward_page_video_ad_2";

        String downloadTipsV1 = "download_tips_v1";

        String downloadTipsV2 = "download_tips_v2";

        /**
         * Each value is sent as written, so renaming a constant is harmless, but editing its
         * string splits old and new data into two entries.
         */
        String tongwanPop = "tongwan_pop";

        /**
         * 新手福利
         */
        String rewardPageNoviceWelfare = "reward_page_novice_welfare";

        /**
         * app运行
         */
        String appRunning = "app_running";

        /**
         * BudgetEvents.runningView holds the identical string "running_view".
         */
        String runningView = "running_view";

        /**
         * 首页
         */
        String mainTabPage = "maintab";

        /**
         * 更新弹窗
         */
        String updatePop = "update_pop";

        /**
         * BudgetEvents.runningAdvert holds the identical string "running_advert".
         */
        String runningAdvert = "running_advert";

        /**
         * 设置
         */
        String setup = "setup";

        /**
         * 加入授权
         */
        String joinAuthorization = "join_authorization";

        /**
         * 排行榜加入授权
         */
        String rankingJoinAuthorization = "ranking_join_authorization";

        /**
         * 账单
         */
        String bill = "bill";

        /**
         * 记录
         */
        String record = "record";

        /**
         * 账单图表
         */
        String billChart = "bill_chart";

        /**
         * 预算
         */
        String budget = "budget";

        /**
         * 点击预算
         */
        String clickBudget = "click_budget";

        /**
         * 外部广告
         */
        String outsideAd = "outside_ad";
        /**
         * 抽奖页
         */
        String lotteryPage = "lottery_page";
        /**
         * 成语页
         */
        String idiomPage = "idiom_page";
        /**
         * 锁屏
         */
        String lockAd = "lock_ad";
        /**
         * 到点页前缀
         */
        String rewardPagePrefix = "reward_page_";
        /**
         * 默认类型
         */
        String rewardPageDefault = "reward_page_default";
        /**
         * 答题失败
         */
        String rewardPageAnswerWrong = "reward_page_answer_wrong";
        /**
         * 广告礼包
         */
        String rewardPageAdGift = "reward_page_ad_gift";
        /**
         * 视频广告
         */
        String rewardPageVideoAd = "reward_page_video_ad";
        /**
         * 图片广告
         */
        String rewardPageImageAd = "reward_page_image_ad";
        /**
         * 注册
         */
        String rewardPageRegister = "reward_page_register";
        /**
         * 我的
         */
        String mine = "mine";
        /**
         * 常驻通知
         */
        String permanentNotification = "permanent_notification";
    }

    /**
     * 埋点事件名称
     */
    public interface BudgetEvents {
        /**
         * 查看协议
         */
        String viewAgreement = "view_agreement";
        /**
         * 不同意
         */
        String toDisagree = "to_disagree";
        /**
         * 同意
         */
        String toAgree = "to_agree";
        String clickIntroduceAdd = "click_introduce_add";
        /**
         * 点击退出
         */
        String clickQuit = "click_quit";
        /**
         * 点击下一步
         */
        String clickNext = "click_next";
        /**
         * The same string as toAdvertisementAlt on the next line.
         */
        String toAdvertisement = "to_advertisement";
        /**
         * Holds the same value as toAdvertisement, so an event sent under either name is
         * identical.
         */
        String toAdvertisementAlt = "to_advertisement";
        /**
         * 点击预算
         */
        String clickBudget = "click_budget";
        /**
         * 点击放弃
         */
        String clickGiveUp = "click_give_up";
        String toComplete = "to_complete";
        String toEmpower = "to_empower";
        /**
         * 跳转记录页
         */
        String toRecordPage = "to_record_page";

        String success = "success";
        /**
         * 点击页面退出
         */
        String clickPageQuit = "click_page_quit";
        /**
         * 开启定位
         */
        String turnOnLocation = "turn_on_location";
        /**
         * 查看过渡页
         */
        String viewTransitionalPage = "view_transitional_page";
        /**
         * 请求广告
         */
        String requestAd = "request_ad";
        /**
         * 请求广告失败
         */
        String requestAdFailed = "request_ad_failed";
        /**
         * 展示广告
         */
        String showAd = "show_ad";
        /**
         * 点击广告
         */
        String clickAd = "click_ad";
        /**
         * 广告结束
         */
        String finishAd = "finish_ad";
        /**
         * 视频观看失败
         */
        String failedToWatchVideo = "failed_to_watch_video";
        /**
         * 点击「猜你喜欢」
         */
        String toClickGuessULike = "to_click_guess_u_like";
        String toClickDrawNewUserReward = "to_click_draw_new_user_reward";
        /**
         * 关闭
         */
        String toClose = "to_close";
        /**
         * Same value "to_close" as toClose, so the two cannot be told apart once sent.
         */
        String toCloseAlt = "to_close";
        /**
         * 继续赚更多
         */
        String toEarnMoreMoney = "to_earn_more_money";
        String clickMoreNext = "click_more_next";
        String clickMore = "click_more";
        /**
         * Equal to RewardPageNames.paceRecordPage.
         */
        String paceRecordPage = "pace_record_page";
        /**
         * "new_first_gift" and the next two values differ from RewardPageNames.firstGift
         * ("first_gift") and from viewFirstGift ("view_first_gift").
         */
        String newFirstGift = "new_first_gift";
        String newSecondGift = "new_second_gift";
        String newThirdGift = "new_third_gift";
        /**
         * 继续坚持弹窗
         */
        String viewKeepTryingPop = "view_keep_trying_pop";
        String clickMoreLike = "click_more_like";
        /**
         * Same value "click_more_like" as clickMoreLike.
         */
        String clickMoreLikeAlt = "click_more_like";
        String toRewardCenter = "to_reward_center";
        String clickRewardEgg = "click_reward_egg";
        /**
         * Differs from chartBorrowEgg only in its "bill_" prefix. The two strings are distinct
         * events.
         */
        String billBorrowEgg = "bill_borrowegg";
        /**
         * 领取
         */
        String toReceive = "to_receive";
        /**
         * 查看账单
         */
        String viewBill = "view_bill";
        /**
         * 查看预算
         */
        String viewBudget = "view_budget";
        /**
         * 跳转预算
         */
        String toBudget = "to_budget";
        String toChange = "to_change";
        String toRandom = "to_random";
        /**
         * 第一个礼包
         */
        String viewFirstGift = "view_first_gift";
        /**
         * 第一个礼包结果页
         */
        String viewFirstGiftResultPage = "view_first_gift_result_page";
        /**
         * 第二个礼包
         */
        String viewSecondGift = "view_second_gift";
        /**
         * 第三个礼包
         */
        String viewThirdGift = "view_third_gift";
        /**
         * 礼包结果页
         */
        String viewGiftResultPage = "view_gift_result_page";
        /**
         * A separate value from toReceive ("to_receive"). The two are not matched by an exact
         * comparison.
         */
        String toReceive1000 = "to_receive_1000";
        /**
         * 查看账单图表
         */
        String viewBillChart = "view_bill_chart";
        /**
         * Pairs with billBorrowEgg. The "chart_" prefix is what separates it.
         */
        String chartBorrowEgg = "chart_borrowegg";
        /**
         * Distinct from viewKeepTryingPop ("view_keep_trying_pop"), which appears in both
         * RewardPageNames and this group.
         */
        String toKeepTrying = "to_keep_trying";
        /**
         * 删除
         */
        String toDelete = "to_delete";
        /**
         * 编辑
         */
        String toEdit = "to_edit";
        /**
         * 删除预算
         */
        String toDeleteBudget = "to_delete_budget";
        /**
         * 退出
         */
        String toQuit = "to_quit";
        String viewNotFinishMore = "view_not_finish_more";
        /**
         * 点击活动
         */
        String clickActivity = "click_activity";
        /**
         * 加入
         */
        String toJoin = "to_join";
        /**
         * 查看记录
         */
        String viewRecord = "view_record";
        String toRecord = "to_record";
        /**
         * 跳转设置
         */
        String toSetup = "to_setup";
        /**
         * This value and the three that follow share the "tongwan_task_" prefix and end in
         * download, install or wakeup. clickTongwanTaskDownload is the only one that adds a
         * "click_" prefix.
         */
        String tongwanTaskDownload = "tongwan_task_download";
        String clickTongwanTaskDownload = "click_tongwan_task_download";
        String tongwanTaskInstall = "tongwan_task_install";
        String tongwanTaskWakeup = "tongwan_task_wakeup";

        /**
         * Separate from tongwanTaskWakeup ("tongwan_task_wakeup").
         */
        String appWakeup ="app_wakeup";

        /**
         * finishInstall and finishDownload carry no task prefix, unlike the tongwan_task_ values.
         */
        String finishInstall = "finish_install";

        String finishDownload = "finish_download";

        String viewStartDownload = "view_start_download";

        String viewDownloadOver = "view_download_over";

        String clickDownloadOver = "click_download_over";

        /**
         * The value has no underscore between "to" and "open", so a lookup for "click_to_open"
         * would not match it.
         */
        String clickToOpen = "click_toopen";

        String toDownload = "to_download";

        String showRewardPage = "show_reward_page";

        /**
         * "view_download_ing", "view_download", "view_start_download", "view_download_over" and
         * "view_all_download" are five distinct strings.
         */
        String viewDownloadIng = "view_download_ing";

        String viewDownload = "view_download";

        /**
         * From here through paceRewardPop, each value equals the RewardPageNames field with the
         * same name: appRunning, runningView, pacePage, updatePop, joinAuthorization,
         * runningAdvert, setup, rankingJoinAuthorization, permanentNotification and paceRewardPop.
         */
        String appRunning= "app_running";

        String runningView= "running_view";

        String pacePage= "pace_page";

        /**
         * 更新弹窗
         */
        String updatePop= "update_pop";

        String joinAuthorization= "join_authorization";

        String runningAdvert= "running_advert";

        /**
         * 设置
         */
        String setup= "setup";

        String rankingJoinAuthorization= "ranking_join_authorization";

        /**
         * 常驻通知
         */
        String permanentNotification= "permanent_notification";

        /**
         * Equal to RewardPageNames.paceRewardPop. viewAgreement, viewKeepTryingPop, clickBudget
         * and paceRecordPage above likewise repeat RewardPageNames values.
         */
        String paceRewardPop= "pace_reward_pop";

        /**
         * 点击广告
         */
        String clickAdvert= "click_advert";

        String clickIcon = "click_icon";

        /**
         * switchState and lockState at the end of this group are different strings.
         */
        String switchState = "switch_state";

        String viewTabIcon = "view_tab_icon";

        String toActivityBanner = "to_activity_banner";

        String toIconReward = "to_icon_reward";

        /**
         * viewLockAd and toLockAd add "view_" and "to_" to the RewardPageNames.lockAd string
         * "lock_ad".
         */
        String viewLockAd = "view_lock_ad";

        String toLockAd = "to_lock_ad";

        String toUpdate = "to_update";

        String viewAllDownload = "view_all_download";

        String clickAllDownload = "click_all_download";

        /**
         * The last BudgetEvents value. New names appended here become part of the same interface
         * namespace.
         */
        String lockState = "lock_state";
    }

}
