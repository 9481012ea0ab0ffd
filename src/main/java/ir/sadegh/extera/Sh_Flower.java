/*
 * Holds one row read by DBAdapter.query. Every field is fixed at construction except fav, which
 * setfav changes in memory and DBAdapter.updateFavItem then stores.
 */
package ir.sadegh.extera;

/** One entry of the book, as a row of DBAdapter's table. */
public class Sh_Flower {
    private final int id;
    private final String title;
    private final String content;
    private final String img_adrs;
    /**
     * Not final, because the bookmark is the one value a screen toggles on an object it already
     * holds.
     */
    private int fav;
    private final String more;

    public Sh_Flower(int id, String title, String content, String img_adrs, int fav, String more) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.img_adrs = img_adrs;
        this.fav = fav;
        this.more = more;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The name of the entry's drawable. */
    public String getImg_adrs() {
        return img_adrs;
    }

    /** 1 when bookmarked, else 0. */
    public int getfav() {
        return fav;
    }

    /**
     * Changes only this object; the row keeps its old value until DBAdapter.updateFavItem writes
     * it.
     */
    public void setfav(int fav) {
        this.fav = fav;
    }

    /** The title of the tab and drawer item this entry heads; null where it heads none. */
    public String getMore() {
        return more;
    }
}
