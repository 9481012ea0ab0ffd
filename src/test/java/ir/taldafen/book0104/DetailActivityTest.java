/*
 * Robolectric tests of DetailActivity. Each test first runs the app's first start through
 * Jobs.main(), so Splash has put the book's database in place and a MainActivity exists. It then
 * opens DetailActivity with an entry id in MainActivity.EXTRA_ID. The checks read the views and
 * the intents the screen starts, and one test goes back to the main screen to see a bookmark
 * appear in the FAV tab.
 */
package ir.taldafen.book0104;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rey.material.widget.Slider;

import ir.sadegh.extera.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Arrays;

/** Jobs 10 to 13: reading an entry, its colour and size, its bookmark, copy and sending it out. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private MainActivity main;

    private DetailActivity open(int id) {
        main = Jobs.main();
        // main is kept so a test can open a second DetailActivity from it or read the main
        // screen's tabs afterwards.
        Intent intent = new Intent(main, DetailActivity.class).putExtra(MainActivity.EXTRA_ID, id);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static TextView text(DetailActivity detail) {
        return (TextView) detail.findViewById(R.id.txt_cnt);
    }

    private static void tap(View screen, String word) {
        Jobs.button(screen, word).performClick();
    }

    private static String snackbar(DetailActivity detail) {
        // Lets a second of main-looper time pass, so the snackbar is on screen before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView shown = (TextView) detail.getWindow().getDecorView().findViewById(
                android.support.design.R.id.snackbar_text);
        return shown.getText().toString();
    }

    @Test
    public void showsTheEntryAsStored() {
        DetailActivity detail = open(12);
        assertEquals("درخت سرو",
                ((CollapsingToolbarLayout) detail.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals("سرو در همه فصل ها سبز می ماند.", text(detail).getText().toString());
        // The default size of 19 sp is compared in pixels, sp times scaledDensity, to within 0.01.
        assertEquals(19 * detail.getResources().getDisplayMetrics().scaledDensity, text(detail).getTextSize(), 0.01);
        assertEquals(Color.BLACK, text(detail).getCurrentTextColor());
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The toolbar's home item finishes the screen rather than opening another one.
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void colourAndSizeChangeTheTextAndAreKept() {
        DetailActivity detail = open(12);
        // Tapping this swatch recolours the text at once; the slider then sets the size to 25 sp
        // without animating.
        detail.findViewById(R.id.activity_main_ll_red2).performClick();
        assertEquals(Color.rgb(0, 36, 213), text(detail).getCurrentTextColor());
        ((Slider) detail.findViewById(R.id.slider_size)).setValue(25, false);
        assertEquals(25 * detail.getResources().getDisplayMetrics().scaledDensity, text(detail).getTextSize(), 0.01);

        // A second DetailActivity, for entry 13, must start with the colour and size chosen on
        // entry 12's screen, so both choices outlive the screen that set them.
        Intent again = new Intent(main, DetailActivity.class).putExtra(MainActivity.EXTRA_ID, 13);
        DetailActivity next = Robolectric.buildActivity(DetailActivity.class, again).setup().get();
        assertEquals(Color.rgb(0, 36, 213), text(next).getCurrentTextColor());
        assertEquals(25 * next.getResources().getDisplayMetrics().scaledDensity, text(next).getTextSize(), 0.01);
    }

    @Test
    public void fabTogglesTheBookmarkThatTheFavTabLists() {
        DetailActivity detail = open(13);
        FloatingActionButton fab = (FloatingActionButton) detail.findViewById(R.id.fab_fav);
        fab.performClick();
        // Entry 13 starts without a bookmark, so the first tap adds it and the FAB switches to the
        // filled icon.
        assertEquals("به نشاندارها افزوده شد!", snackbar(detail));
        assertEquals(R.drawable.ic_favorite_white_24dp, shadowOf(fab.getDrawable()).getCreatedFromResId());
        detail.finish();
        // Idling lets the finish go through before the main screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView fav = (RecyclerView) ((MainActivity.Adapter) pager.getAdapter()).getItem(0).getView();
        // The FAV tab now lists entry 12, already bookmarked in the book's data, and entry 13, in
        // id order as DBAdapter sorts them.
        assertEquals(Arrays.asList("درخت سرو", "گل نرگس"), Jobs.titles(fav));

        // A second tap on the same screen removes the bookmark, restores the outline icon and
        // writes 0 back to row 13.
        fab.performClick();
        assertEquals("از نشاندارها حذف شد!", snackbar(detail));
        assertEquals(R.drawable.ic_favorite_outline_white_24dp, shadowOf(fab.getDrawable()).getCreatedFromResId());
        DBAdapter db = new DBAdapter(detail).open();
        assertEquals(0, db.getItm(13).getfav());
        db.close();
    }

    @Test
    public void copyShareSmsAndMailCarryTheEntry() {
        DetailActivity detail = open(13);
        View screen = detail.getWindow().getDecorView();
        // Every way out carries the same text: the title, a space and a newline, the content, then
        // the app's fixed footer lines.
        String entry = "گل نرگس \nنرگس در زمستان گل می دهد.\n\n برنامه های بیشتر را از اینجا دریافت کنید\n http://books.example/book";

        // Buttons are found by their label anywhere under the decor view, through Jobs.button.
        tap(screen, "کپی");
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(entry, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(screen, "اشتراک");
        // Each intent is read right after its tap, so each read returns the intent of that tap.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The share goes out through a chooser, and the share intent itself is the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(entry, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("گل نرگس", share.getStringExtra(Intent.EXTRA_SUBJECT));

        tap(screen, "پیامک");
        assertEquals(entry, shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body"));

        tap(screen, "ایمیل");
        Intent mail = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(entry, mail.getStringExtra(Intent.EXTRA_TEXT));

        // From here on, Robolectric starts only intents that some activity resolves. Nothing
        // handles the mail intent, so the screen reports it in a snackbar instead.
        shadowOf(detail.getApplication()).checkActivities(true);
        tap(screen, "ایمیل");
        assertEquals("برنامه ای برای ارسال ایمیل یافت نشد", snackbar(detail));
    }
}
