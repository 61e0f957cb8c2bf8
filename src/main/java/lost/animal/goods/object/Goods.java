/*
 * Read-only holder for one shop item: a name, its first image and three integer prices. No
 * relation between price, original_price and sale is computed here.
 */
package lost.animal.goods.object;

import java.io.Serializable;

/**
 * An item of the shop.
 */
public class Goods implements Serializable {

    private String name;
    private String image1;
    private int price;
    private int original_price;
    private int sale;

    public String getName() {
        return name;
    }

    public String getImage1() {
        return image1;
    }

    public int getPrice() {
        return price;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public int getSale() {
        return sale;
    }
}
