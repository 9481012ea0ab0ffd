/*
 * Robolectric tests of the main screen. Most start from Jobs.main(), which runs Splash's first
 * start, and then act through the paths a user takes: the pager's tabs, the NavigationView's menu
 * items, the material dialogs for search, settings and exit, and back. Lists are read with
 * Jobs.titles after their tab is made current and the looper has idled. The intents started show
 * where each tap leads.
 */
package ir.taldafen.book0104;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** Jobs 3 to 9: the main screen's tabs, drawer, search, settings, links, share and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Runs what has been posted to the main looper, such as the pager's fragment work and spinner
     * callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide: the host draws no frames, which would drive it. */
    private static void slide(DrawerLayout drawer) {
        // Forty steps of 16 ms, 640 ms in all, each letting the drawer move one step further.
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void select(MainActivity main, int item) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Runs the menu item as a tap on it would, then lets the resulting work finish.
        menu.performIdentifierAction(item, 0);
        idle();
    }

    private static RecyclerView tabList(MainActivity main, int tab) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Making the tab current and idling creates its fragment, so its view exists before it is
        // read.
        pager.setCurrentItem(tab);
        idle();
        MainActivity.Adapter adapter = (MainActivity.Adapter) pager.getAdapter();
        return (RecyclerView) adapter.getItem(tab).getView();
    }

    @Test
    public void tabsFollowTheChaptersAndOpenTheirEntries() {
        MainActivity main = Jobs.main();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        // Four tabs: the FAV list first, then one per chapter, titled from the book's data.
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"نشان شده ها", "فصل اول", "فصل دوم", "فصل سوم"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // The screen opens on the last tab, index 3.
        assertEquals("opens on the last tab", 3, tabs.getSelectedTabPosition());

        assertEquals(Arrays.asList("درخت سرو"), Jobs.titles(tabList(main, 0)));
        RecyclerView chapter2 = tabList(main, 2);
        // Rows follow id order, so the third row, at position 2, is entry 13, and the tap must
        // open it.
        assertEquals(Arrays.asList("یادداشت دوم", "آغاز فصل دوم", "گل نرگس"), Jobs.titles(chapter2));
        Jobs.row(chapter2, 2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(13, open.getIntExtra(MainActivity.EXTRA_ID, 0));
    }

    @Test
    public void drawerNamesTheChaptersAndShowsTheirTabs() {
        MainActivity main = Jobs.main();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The app-bar menu button opens the drawer on the END side.
        main.findViewById(R.id.appbar_menu).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));

        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Drawer titles come from the entries' more column. nav_messages10 carries the second
        // chapter's name, nav_messages1 shows and nav_messages5 is hidden.
        assertEquals("فصل دوم", menu.findItem(R.id.nav_messages10).getTitle().toString());
        assertTrue(menu.findItem(R.id.nav_messages1).isVisible());
        assertFalse(menu.findItem(R.id.nav_messages5).isVisible());

        // Choosing a chapter moves the pager to its tab and closes the drawer; the first item
        // leads to tab 0.
        select(main, R.id.nav_messages10);
        slide(drawer);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        select(main, R.id.nav_messages1);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void drawerFindsEachChapterWhenAnEarlierOneIsMissing() {
        Intent start = Jobs.launch();
        // Splash must have copied the database before it is edited, and MainActivity must be built
        // after the edit so it reads the changed rows; flag 0 opens the file read-write.
        SQLiteDatabase book = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("md_book").getPath(), null, 0);
        // Clearing more on row 10 leaves one fewer chapter heading, yet nav_messages9 must still
        // show the tab titled for the third chapter.
        book.execSQL("UPDATE flower SET more = NULL WHERE id = 10");
        book.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        select(main, R.id.nav_messages9);
        assertEquals("فصل سوم", ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(
                ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem()).getText().toString());
    }

    @Test
    public void searchRefreshesOnTypingAndModeAndOpensResults() {
        MainActivity main = Jobs.main();
        select(main, R.id.dr_srch);
        MaterialDialog search = (MaterialDialog) ShadowDialog.getLatestDialog();
        Spinner mode = (Spinner) search.findViewById(R.id.sp_subjs);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerview);

        ((EditText) search.findViewById(R.id.et_srch)).setText("زمستان");
        // Typing refreshes the results at once, without an idle; the default mode searches titles,
        // and no title holds this word.
        assertEquals("no title holds it", 0, results.getAdapter().getItemCount());
        // Position 1 switches the search to the entries' text; the spinner reports the change
        // through the looper, hence the idle.
        mode.setSelection(1);
        idle();
        assertEquals("جستجو در متن", mode.getSelectedItem().toString());
        assertEquals(Arrays.asList("گل نرگس"), Jobs.titles(results));
        ((EditText) search.findViewById(R.id.et_srch)).setText("ستاره");
        // Retyping in text mode refreshes the results again: two entries hold the word, in id
        // order, and row 1 opens entry 14.
        assertEquals(Arrays.asList("آغاز فصل سوم", "ستاره قطبی"), Jobs.titles(results));

        Jobs.row(results, 1).performClick();
        assertEquals(14, shadowOf(main).getNextStartedActivity().getIntExtra(MainActivity.EXTRA_ID, 0));
    }

    @Test
    public void settingsReachTheEntryScreen() {
        MainActivity main = Jobs.main();
        select(main, R.id.dr_setting);
        MaterialDialog settings = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((Spinner) settings.findViewById(R.id.sp_subjs2)).setSelection(2);
        // The idle delivers spinner position 2, a font choice. Turning the checkbox off drops
        // keep-screen-on, and the slider previews size 30 on the sample text.
        idle();
        ((CheckBox) settings.findViewById(R.id.chk_onScreen)).setChecked(false);
        ((Slider) settings.findViewById(R.id.slider_size)).setValue(30, false);
        assertEquals(30 * main.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) settings.findViewById(R.id.txt_size)).getTextSize(), 0.01);
        // The positive button stores the choices. A new DetailActivity then shows 30 sp text
        // without FLAG_KEEP_SCREEN_ON, and MainActivity.shp holds the chosen font file.
        settings.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        Intent open = new Intent(main, DetailActivity.class).putExtra(DetailActivity.EXTRA_ID, 12);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        assertEquals(30 * detail.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) detail.findViewById(R.id.txt_cnt)).getTextSize(), 0.01);
        assertEquals("B Bardiya.ttf", MainActivity.shp.getString("font", null));
        assertEquals(0, detail.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void otherAppsOpensTheLink() {
        MainActivity main = Jobs.main();
        select(main, R.id.dr_apps);
        // dr_apps starts a view intent on a fixed address.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://apps.example/book"), link.getData());
    }

    @Test
    public void shareCopiesTheInstalledApk() {
        MainActivity main = Jobs.main();
        // the host installs no APK file: the built resource APK stands for the installed package
        File apk = new File("target/resources.ap_").getAbsoluteFile();
        // The share copies whatever file sourceDir names, so pointing it at a file of known length
        // lets the copy be measured.
        main.getApplicationInfo().sourceDir = apk.getPath();
        select(main, R.id.dr_apps1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's inner intent carries the copy as EXTRA_STREAM. The copy lies in the
        // external cache under ExtractedApk, named after the app, and matches the source in
        // length.
        File copy = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(main.getExternalCacheDir(), "ExtractedApk/" + "کتابنمونه.apk"), copy);
        assertEquals(apk.length(), copy.length());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeLeaving() {
        MainActivity main = Jobs.main();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.END);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        // The dialog last shown before back, kept to prove that the first back shows no new one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        slide(drawer);
        assertSame("no exit dialog yet", before, ShadowDialog.getLatestDialog());
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));

        // With the drawer shut, back asks before leaving. The negative button keeps the screen,
        // and the neutral one opens the same address as dr_apps.
        main.onBackPressed();
        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("خروج از برنامه", exit.getTitleView().getText().toString());
        exit.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(Uri.parse("http://apps.example/book"), shadowOf(main).getNextStartedActivity().getData());
    }
}
