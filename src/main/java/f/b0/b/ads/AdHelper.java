/*
 * Pulls ad details out of third-party ad SDK objects, partly by reflection. A reward video is
 * classified by whether one of its fields holds an AdDisplayModel, and a native ad's package name
 * is read through two private fields. An AdItem's display model can be read, and a model can be
 * tested for being an app download. Reflection failures are printed and yield null.
 */
package f.b0.b.ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.NativeUnifiedADDataAdapter;
import com.tencent.ep.shanhuad.adpublic.adbuilder.RewardVideo;
import com.tencent.qqpim.discovery.AdDisplayModel;

import ad.model.AdItem;

import java.lang.reflect.Field;

public final class AdHelper {
    /**
     * Returns the first declared field value whose runtime class is exactly AdDisplayModel, so a
     * subclass instance is skipped. A null rewardVideo makes Field.get throw on an instance field,
     * and the catch turns that into null.
     */
    @Nullable
    public static AdDisplayModel findAdDisplayModel(RewardVideo rewardVideo) {
        try {
            Field[] fields = RewardVideo.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                Object obj = field.get(rewardVideo);
                if (obj != null && obj.getClass() == AdDisplayModel.class) {
                    return (AdDisplayModel) obj;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns 1 (SELF_AD) when findAdDisplayModel finds a model and 2 (SDK_AD) otherwise, so a
     * reflection failure also counts as 2.
     */
    public static int getAdType(RewardVideo rewardVideo) {
        final int SELF_AD = 1;
        final int SDK_AD = 2;

        AdDisplayModel model = findAdDisplayModel(rewardVideo);
        if (model == null) {
            return SDK_AD;
        } else {
            return SELF_AD;
        }
    }

    /**
     * info must be non-null; the result is null whenever it has no meta info.
     */
    @Nullable
    public static AdDisplayModel extractAdModel(AdItem info) {
        if (info.getMetaInfo() != null) {
            return info.getMetaInfo().getAdDisplayModel();
        }

        return null;
    }

    //通过反射读取广点通广告数据中的 M 字段
    @Nullable
    public static String getAppPackageName(NativeUnifiedADData ad) {
        String ret = null;
        // Only the adapter type exposes getAdData, so any other implementation yields null.
        if (ad instanceof NativeUnifiedADDataAdapter) {
            NativeUnifiedADDataAdapter adapter = ((NativeUnifiedADDataAdapter) ad);
            // A missing field, a null intermediate object or a non-String value all land in the
            // catch and leave ret null.
            try {
                Field f1 = adapter.getAdData().getClass().getDeclaredField("c");
                f1.setAccessible(true);
                Object obj = f1.get(adapter.getAdData());
                Field f2 = obj.getClass().getDeclaredField("M");
                f2.setAccessible(true);
                ret = (String) f2.get(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    //判断是否是下载广告
    public static boolean isAppDownload(@NonNull AdDisplayModel model) {
        // True only when jumpUrl is null or empty and appDownloadUrl is set. For example, an empty
        // jumpUrl with a non-null appDownloadUrl gives true, while any non-empty jumpUrl gives
        // false.
        return TextUtils.isEmpty(model.jumpUrl) && model.appDownloadUrl != null;
    }

}
