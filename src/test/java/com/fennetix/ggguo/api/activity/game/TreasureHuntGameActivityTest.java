/*
 * Checks the treasure-hunt screen, opened as the home page's jump opens it. It covers the header
 * that describes the game and its prize coupon, the four goods rows with their hunt states, and
 * that only the row still open for hunting leads to goods details.
 */
package com.fennetix.ggguo.api.activity.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.GoodsDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class TreasureHuntGameActivityTest extends ShopTest {

    @Test
    public void showsTheGameAndOnlyTheGoodsBeingHuntedOpenTheirDetails() {
        login();
        // As the home page's treasure-hunt jump (type 5) opens it.
        TreasureHuntGameActivity game = Robolectric.buildActivity(TreasureHuntGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TreasureHuntGameActivity.class)).setup().get();
        ListView list = game.findViewById(R.id.lv_game);
        idleUntil(() -> list.getChildCount() == 4);
        // The whole window's texts begin with the header. subList(0, 11) keeps only those eleven,
        // before the list's own texts.
        assertEquals(Arrays.asList("寻宝活动", "寻宝简介", "每日寻宝：在指定商品中找到宝藏即可获得优惠券。", "¥", "20", "寻宝券",
                "有效期 ", "7天", "满", "200", "元可用"), shownTexts(game.getWindow().getDecorView()).subList(0, 11));
        // 1 寻宝成功, 0 寻宝失败, 2 去寻宝, -1 未开始 with the goods masked
        assertEquals(Arrays.asList("泰国山竹", "18.00", "2024-05-01", "寻宝成功", "红富士苹果", "5.00", "2024-05-02", "寻宝失败",
                "美国大樱桃", "45.00", "2024-05-03", "去寻宝", "？", "??", "¥??", "2024-05-04", "未开始"), shownTexts(list));

        // Rows 0, 1 and 3 are succeeded, failed and not started. Tapping their status starts
        // nothing.
        for (int row : new int[]{0, 1, 3}) {
            list.getChildAt(row).findViewById(R.id.tv_game_status).performClick();
            assertNull(shadowOf(game).getNextStartedActivity());
        }
        // Only the 去寻宝 row opens GoodsDetailsActivity, and it passes that row's goods id "1".
        list.getChildAt(2).findViewById(R.id.tv_game_status).performClick();
        Intent details = shadowOf(game).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("goodsId"));
    }
}
