/*
 * Builds one toolbar menu view from a JSON item: type 1 inflates an icon button whose image is
 * loaded by URL, type 2 inflates a text button. Both types share the same badge handling and
 * wrap-width, full-height layout params. The source JSON is attached as the view's tag.
 */
package app.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.background.TintedBitmapDisplayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.shuixin.cywz.R;

import org.json.JSONObject;

public class MenuItemFactory {
    /**
     * Returns null when context is null. The "src" value serves as the image URL for type 1 and as
     * the label text for type 2.
     */
    public static View createMenuItem(Context context, JSONObject item) {
        View view = null;
        if (context == null) {
            return null;
        }
        int type = item.optInt("type");
        String title = item.optString("src");
        String badge = item.optString("badge");
        // When true, the loaded image is drawn through TintedBitmapDisplayer instead of the plain
        // displayer.
        boolean tintable = item.optBoolean("tintable", false);
        String textColor = item.optString("textColor");

        if (type == 1) {// 图片btn
            view = LayoutInflater.from(context).inflate(R.layout.item_menu_icon, null);
            // A badge of exactly "0" shows only the red dot; any other non-empty badge is shown as
            // text in the number view, and an empty badge shows neither.
            if (!TextUtils.isEmpty(badge)) {
                if ("0".equals(badge)) {
                    view.findViewById(R.id.red_point).setVisibility(View.VISIBLE);
                } else {
                    TextView tvBadege = (TextView) view.findViewById(R.id.red_point_number);
                    tvBadege.setText(badge);
                    tvBadege.setVisibility(View.VISIBLE);
                }
            }
            // 加载数据
            final ImageView icon = (ImageView) view.findViewById(butterknife.R.id.icon);
            // Images are cached in memory and on disk and kept at their natural scale, so the
            // listener below can size the icon from the real bitmap.
            ImageLoader.getInstance().displayImage(title, icon,
                    new DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
                            .displayer((tintable) ? new TintedBitmapDisplayer() : new SimpleBitmapDisplayer())
                            .build(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null) {
                        ViewGroup.LayoutParams params = icon.getLayoutParams();
                        if (params != null && loadedImage.getHeight() > 0) {
                            // Keeps the icon's aspect ratio at its fixed height, e.g. height 48
                            // and a 120x60 bitmap give width 48*120/60 = 96; the height check
                            // avoids dividing by zero.
                            params.width = (params.height * loadedImage.getWidth()) / loadedImage.getHeight();
                            icon.setLayoutParams(params);
                        }
                    }
                }
            });
            // 调整尺寸
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);

        } else if (type == 2) {// 文字btn
            view = LayoutInflater.from(context).inflate(R.layout.item_menu_text, null);
            if (!TextUtils.isEmpty(badge)) {
                if ("0".equals(badge)) {
                    view.findViewById(R.id.red_point).setVisibility(View.VISIBLE);
                } else {
                    TextView tvBadege = (TextView) view.findViewById(R.id.red_point_number);
                    tvBadege.setText(badge);
                    tvBadege.setVisibility(View.VISIBLE);
                }
            }
            // 查找控件
            TextView text = (TextView) view.findViewById(butterknife.R.id.text);
            text.setText(title);
            // An unparseable color string falls back to white, since Color.parseColor throws
            // IllegalArgumentException on bad input.
            if (!TextUtils.isEmpty(textColor)) {
                try {
                    text.setTextColor(Color.parseColor(textColor));
                } catch (Exception e) {
                    text.setTextColor(Color.parseColor("#ffffff"));
                }

            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);

        }
        // 绑定tag
        view.setTag(item);
        return view;
    }
}
