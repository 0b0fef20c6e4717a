package app.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebGameFragmentTest {

    @Test
    public void gameTabLoadsItsPageAndShowsTheAdThePageGives() {
        ServiceItemInfo item = new ServiceItemInfo();
        item.setCode("WEB_GAME");
        item.setValue("{\"launch\":\"launch_main_tab\",\"launchParams\":{\"tab\":\"WEB_GAME\","
                + "\"htmlUrl\":\"https://game.example/idiom.html\",\"title\":\"成语\",\"isTitleBarImmerse\":false}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        WebGameFragment fragment = WebGameFragment.newInstance(item, 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://game.example/idiom.html", shadowOf(fragment.topWebView).getLastLoadedUrl());

        fragment.webAppInterface.applyAdConfig("{\"taskCode\":\"game\",\"uuId\":\"uu-9\",\"showAdUI\":0,\"adInfos\":[{\"codeId\":"
                + "\"945111001\",\"adId\":1111,\"spaceId\":111,\"showType\":\"INFORMATION_STEAM\",\"comeId\":\"MANIS\","
                + "\"renderType\":\"EXPRESS_AD\"}]}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, fragment.topContainer.getChildCount());
    }
}
