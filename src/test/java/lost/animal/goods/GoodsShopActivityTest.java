/*
 * Tests the goods shop list: names, prices and discount display, opening a product's detail
 * screen, and loading the next page when the last row is reached. open builds the activity
 * straight through Robolectric and returns its recycler view.
 */
package lost.animal.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import lost.animal.admin.AdminTestBase;
import lost.animal.goods.detail.GoodsDetailActivity;
import lost.animal.goods.object.Goods;
import lost.animal.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GoodsShopActivityTest extends AdminTestBase {

    private static RecyclerView open() {
        // setup() runs create, start and resume, so the views exist when the list is looked up.
        return Robolectric.buildActivity(GoodsShopActivity.class).setup().get().findViewById(R.id.goods_recycler_view);
    }

    @Test
    public void goodsShowTheirPricesAndOpenTheDetail() {
        RecyclerView list = open();
        View first = row(list, 0);
        assertEquals("입양 기념 머그컵", text(first, R.id.product_name));
        View second = row(list, 1);
        // The second product sells at 12000 against an original 15000, so the discount is (15000 -
        // 12000) / 15000 = 20%, and the original price is drawn with strikethrough.
        assertEquals("12000원", text(second, R.id.product_price));
        assertEquals("20%", text(second, R.id.product_sale));
        TextView original = second.findViewById(R.id.product_original_price);
        assertEquals("15000원", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        second.performClick();
        GoodsDetailActivity detail = next(GoodsDetailActivity.class);
        // The tapped product travels to the detail screen as the Serializable "goods" extra.
        assertEquals("발바닥 에코백", ((Goods) detail.getIntent().getSerializableExtra("goods")).getName());
        TabLayout tabs = detail.findViewById(R.id.goods_detail_tab_layout);
        assertEquals("상품설명", tabs.getTabAt(0).getText().toString());
        assertEquals("상품고시", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void reachingTheLastRowLoadsTheNextTen() {
        // Nine extra goods push the total past one page of ten; the last inserted, "스티커 9", is
        // listed first.
        for (int i = 1; i <= 9; i++) {
            JsonObject goods = new JsonObject();
            goods.addProperty("category", "잡화");
            goods.addProperty("name", "스티커 " + i);
            goods.addProperty("price", 1000);
            server().store.insert("goods", goods);
        }
        RecyclerView list = open();
        assertEquals("스티커 9", text(row(list, 0), R.id.product_name));
        // Fetching row 9, the tenth and last of the first page, triggers the next page; nine
        // inserted goods plus the seeded ones bring the count to 12.
        row(list, 9);
        idleUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("유기동물 후원 티셔츠", text(row(list, 11), R.id.product_name));
    }
}
