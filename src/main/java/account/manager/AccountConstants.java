/*
 * Groups account constants into nested interfaces: a preference key, two service URLs, handler
 * message codes and a flat set of SETn_VALUE_m integers. Every field is implicitly public, static
 * and final. Callers read them as AccountConstants.X or import a nested interface, as
 * AccountManager does with MessageCodes.
 */
package account.manager;

import common.net.BaseCache;

public interface AccountConstants {
    interface PrefKeys {
        String KEY_CURRENT_ICON_PATH = "key_current_icon_path";
    }

    interface ServiceUrls {
        /**
         * Built by concatenation with BaseCache.getHostUrl() when this interface is first
         * initialized, so the value keeps the host seen at that moment and a later host change
         * does not reach it.
         */
        String COMMON_SERVICE_URL_FUNID2 =
                BaseCache.getHostUrl() + "frontend_loan_service/common?appid=3&" + "funid=2&isapp=1&from=1";
        String COMMON_SERVICE_URL_FUNID3 =
                BaseCache.getHostUrl() + "frontend_loan_service/common?appid=3&" + "funid=3&isapp=1&from=1";
    }

    interface MessageCodes
    {
        /**
         * These codes go in Message.what. Numbers are skipped in places, so handlers must compare
         * against these names rather than assume a continuous range.
         */
        int MSG_11000 = 11000;
        int MSG_11001 = 11001;
        int MSG_11002 = 11002;
        int MSG_11004 = 11004;
        int MSG_11005 = 11005;
        int MSG_11006 = 11006;
        int MSG_11007 = 11007;
        int MSG_11008 = 11008;
        int MSG_11009 = 11009;
        int MSG_11010 = 11010;
        int MSG_11011 = 11011;
        int MSG_11012 = 11012;
        int MSG_11013 = 11013;
        int MSG_11014 = 11014;
        int MSG_11015 = 11015;
        int MSG_11016 = 11016;
        int MSG_11017 = 11017;
        int MSG_11022 = 11022;
        int MSG_11023 = 11023;
        int MSG_11024 = 11024;
        int MSG_11025 = 11025;
        int MSG_11026 = 11026;
        int MSG_11027 = 11027;
        int MSG_11028 = 11028;
        int MSG_11029 = 11029;
        int MSG_11030 = 11030;
    }

    /**
     * Values repeat across groups, for example SET1_VALUE_1 and SET8_VALUE_1 are both 1, so a
     * value is only meaningful within its own SETn group.
     */
    int SET1_VALUE_1 = 1;
    int SET7_VALUE_4 = 4;

    int SET1_VALUE_2 = 2;
    int SET8_VALUE_0 = 0;

    int SET1_VALUE_3 = 3;
    int SET8_VALUE_1 = 1;

    int SET1_VALUE_5 = 5;
    int SET9_VALUE_1 = 1;

    int SET1_VALUE_10 = 10;
    int SET9_VALUE_2 = 2;

    int SET1_VALUE_9 = 9;
    int SET9_VALUE_3 = 3;

    int SET2_VALUE_1 = 1;
    int SET9_VALUE_4 = 4;

    int SET2_VALUE_2 = 2;
    int SET9_VALUE_5 = 5;

    int SET2_VALUE_3 = 3;
    int SET9_VALUE_6 = 6;

    int SET2_VALUE_4 = 4;
    int SET9_VALUE_7 = 7;

    int SET3_VALUE_0 = 0;
    int SET9_VALUE_8 = 8;

    int SET3_VALUE_1 = 1;
    int SET9_VALUE_9 = 9;

    int SET4_VALUE_1 = 1;
    int SET9_VALUE_10 = 10;

    int SET4_VALUE_2 = 2;
    int SET9_VALUE_11 = 11;

    int SET5_VALUE_1 = 1;

    int SET5_VALUE_2 = 2;

    int SET5_VALUE_3 = 3;

    int SET5_VALUE_4 = 4;

    int SET5_VALUE_5 = 5;

    int SET6_VALUE_1 = 1;

    int SET6_VALUE_2 = 2;

    int SET6_VALUE_3 = 3;

    int SET6_VALUE_4 = 4;

    int SET7_VALUE_1 = 1;

    int SET7_VALUE_2 = 2;

    int SET7_VALUE_3 = 3;
}
