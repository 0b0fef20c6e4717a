/*
 * Converts account data between bean objects and org.json objects: user info to and from a
 * JSONObject, user info to a JSON string, and car info in both directions. Each writer uses the
 * same key names as its matching reader, so an object written here reads back through that reader,
 * and the reader fills any missing key with its default. All methods are static and keep no state.
 * AccountManager saves user info through the string form and reads it back through jsonToUserInfo.
 */
package account.json;

import com.gardetor.bearsports.account.bean.UserCarInfo;
import com.gardetor.bearsports.account.bean.UserInfo;

import org.json.JSONObject;

public class AccountConverter {
    /**
     * The caller must pass a non-null bean; userInfoToString checks for null before it calls this.
     */
    public static org.json.JSONObject userInfoToJson(UserInfo userInfo) {
        // 构造新的 JSONObject
        JSONObject object = new JSONObject();
        // A JSONException, which org.json raises for a NaN or infinite number, stops the filling
        // at that key, and the partly filled object is still returned rather than null.
        try {
            // The id goes out under both key spellings, so a reader that looks for either one
            // finds it.
            object.put("userid", userInfo.getUserId());
            object.put("userId", userInfo.getUserId());
            object.put("petname", userInfo.getPetname());
            object.put("credit", userInfo.getCredit());
            object.put("level", userInfo.getLevel());
            object.put("leveltext", userInfo.getLevelText());
            object.put("balance", userInfo.getBalance());
            object.put("lastlogtime", userInfo.getLastLogTime());
            object.put("createtime", userInfo.getCreateTime());
            object.put("mobnum", userInfo.getMobNum());
            object.put("birthday", userInfo.getBirthday());
            object.put("sex", userInfo.getSex());
            object.put("icon", userInfo.getIcon());
            object.put("city", userInfo.getCity());
            object.put("collect_num", userInfo.getCollectNum());
            object.put("oil", userInfo.getOil());
            object.put("coupon", userInfo.getCoupon());
            object.put("moneyfromshare", userInfo.getMoneyFromShare());
            // The flag is written as 1 or 0, and jsonToUserInfo turns only 1 back into true.
            object.put("checkinremind", userInfo.isCheckinRemind() ? 1 : 0);
        } catch (org.json.JSONException x) {
            x.printStackTrace();
        }
        return object;
    }

    public static com.gardetor.bearsports.account.bean.UserInfo jsonToUserInfo(org.json.JSONObject json) {
        if (json == null) {
            return null;
        } else {
            final com.gardetor.bearsports.account.bean.UserInfo userInfo = new com.gardetor.bearsports.account.bean.UserInfo();
            userInfo.setUserId(json.optString("userid", null));
            // The camel-case key decides the id when present; without it the lowercase one stays.
            userInfo.setUserId(json.optString("userId", userInfo.getUserId()));
            userInfo.setPetname(json.optString("petname", null));
            userInfo.setCredit(json.optInt("credit", 0));
            userInfo.setLevel(json.optInt("level", 0));
            // Without a default, optString gives an empty string for a missing key, not the null
            // that the neighbouring fields get. A null level text is dropped by put in
            // userInfoToJson, so it reads back here as "".
            userInfo.setLevelText(json.optString("leveltext"));
            userInfo.setBalance(json.optString("balance", null));
            userInfo.setLastLogTime(json.optString("lastlogtime", null));
            userInfo.setCreateTime(json.optString("createtime", null));
            userInfo.setMobNum(json.optString("mobnum", null));
            userInfo.setBirthday(json.optString("birthday", null));
            userInfo.setSex(json.optInt("sex", 0));
            userInfo.setIcon(json.optString("icon", null));
            userInfo.setCity(json.optString("city", null));
            userInfo.setCollectNum(json.optInt("collect_num", 0));
            // Oil, like money from share below, also reads as an empty string when its key is
            // missing.
            userInfo.setOil(json.optString("oil"));
            userInfo.setCoupon(json.optDouble("coupon", 0D));
            userInfo.setMoneyFromShare(json.optString("moneyfromshare"));
            // A missing key or any value other than 1 gives false; a stored 2, for example, is
            // false.
            userInfo.setCheckinRemind(json.optInt("checkinremind") == 1);
            return userInfo;
        }
    }

    public static String userInfoToString(com.gardetor.bearsports.account.bean.UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        } else {
            return userInfoToJson(userInfo).toString();
        }
    }


    /**
     * Returns null for null input. Otherwise, numeric ids missing from the object become 0 and
     * missing text fields become null.
     */
    public static UserCarInfo jsonToUserCarInfo(org.json.JSONObject jsonObject) {
        UserCarInfo carInfo = null;
        if (jsonObject != null) {
            carInfo = new UserCarInfo();
            carInfo.setId(Long.valueOf(jsonObject.optLong("id", 0)));
            carInfo.setIcon(jsonObject.optString("icon", null));
            carInfo.setBrandName(jsonObject.optString("brandname", null));
            carInfo.setBrandId(Long.valueOf(jsonObject.optLong("brandid", 0)));
            carInfo.setBrandUrl(jsonObject.optString("brandurl", null));
            carInfo.setBigType(Long.valueOf(jsonObject.optLong("bigtype", 0)));
            carInfo.setBigTypeName(jsonObject.optString("bigtypename", null));
            carInfo.setSmallType(Long.valueOf(jsonObject.optLong("smalltype", 0)));
            carInfo.setSmallTypeName(jsonObject.optString("smalltypename", null));
            carInfo.setName(jsonObject.optString("name", null));
            carInfo.setLicen(jsonObject.optString("licen", null));
            carInfo.setEngine(jsonObject.optString("engine", null));
            carInfo.setIcon(jsonObject.optString("icon", null));
            carInfo.setFrame(jsonObject.optString("frame", null));
            // Only 1 marks the default car; a missing key gives 0 and so false.
            carInfo.setDefault(jsonObject.optInt("isdefault", 0) == 1);
            carInfo.setUserCarId(Long.valueOf(jsonObject.optLong("usercarid", 0)));
        }
        return carInfo;
    }

    /**
     * Returns null for a null bean. The keys written are the ones jsonToUserCarInfo reads, so the
     * result can be read back there, and any numeric id dropped as null reads back as 0.
     */
    public static org.json.JSONObject userCarInfoToJson(UserCarInfo userCarInfo) {
        org.json.JSONObject object = null;
        if (userCarInfo != null) {
            object = new org.json.JSONObject();
            try {
                object.put("id", userCarInfo.getId());
                object.put("brandname", userCarInfo.getBrandName());
                object.put("brandid", userCarInfo.getBrandId());
                object.put("bigtype", userCarInfo.getBigType());
                object.put("bigtypename", userCarInfo.getBigTypeName());
                object.put("smalltype", userCarInfo.getSmallType());
                object.put("smalltypename", userCarInfo.getSmallTypeName());
                object.put("name", userCarInfo.getName());
                object.put("licen", userCarInfo.getLicen());
                object.put("engine", userCarInfo.getEngine());
                object.put("icon", userCarInfo.getIcon());
                object.put("frame", userCarInfo.getFrame());
                object.put("isdefault", userCarInfo.isDefault() ? 1 : 0);
                object.put("usercarid", userCarInfo.getUserCarId());
                object.put("brandurl", userCarInfo.getBrandUrl());
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }
}
