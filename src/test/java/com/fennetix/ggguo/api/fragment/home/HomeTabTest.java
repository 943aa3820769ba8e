package com.fennetix.ggguo.api.fragment.home;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.start.StartActivityTest;
import com.fennetix.ggguo.api.bean.HomeBean;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Also README's start command: goes from the launcher into MainActivity against the server
 * replacement, prints what the home tab shows and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTabTest extends ShopTest {

    @Test
    public void homeTabShowsTheSectionsAndGoodsOfTheServersData() throws Exception {
        MainActivity main = StartActivityTest.startFirstRun();
        RecyclerView sections = main.findViewById(R.id.rv_friuts);
        idleUntil(() -> sections.getChildCount() > 0 && sections.getChildCount() == sections.getAdapter().getItemCount());
        View root = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ScrollView page = main.findViewById(R.id.scov);
        List<String> shown = shownTexts(page);
        System.out.println("Home tab shows: " + shown);
        HomeBean home = RetrofitBuilder.CreateApi().getHome(MyApplication.websiteNode(), "").toBlocking().first().getData();
        for (HomeBean.MainActivityListBean section : home.getMainActivityList()) {
            assertTrue(section.getName(), shown.contains(section.getName()));
            assertTrue(section.getName(), shown.contains(section.getActivityGoodsList().get(0).getGoodsInfo().getGoodsName()));
        }
    }
}
