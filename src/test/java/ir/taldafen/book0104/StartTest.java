/*
 * Two Robolectric tests of Splash. On a first start it shows a progress dialog, opens
 * MainActivity, finishes and leaves 14 flower rows. On a later start, after a full launch and a
 * bookmark on item 3, it must open MainActivity at once and keep the bookmark. Each check opens
 * its own DBAdapter and closes it afterwards.
 */
package ir.taldafen.book0104;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.sadegh.extera.DBAdapter;
import ir.sadegh.extera.Sh_Flower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: the first start copies the book, a later start keeps it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Robolectric gives each test a fresh application, so the first test really sees a first
     * start.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns an opened adapter, and the caller must close it.
     */
    private DBAdapter book() {
        return new DBAdapter(context).open();
    }

    @Test
    public void firstStartCopiesTheBookThenOpensMain() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = Jobs.next(splash);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("بارگزاری پایگاه داده", ((MaterialDialog) progress).getTitleView().getText().toString());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(progress.isShowing());
        assertTrue(splash.isFinishing());
        DBAdapter db = book();
        assertEquals(14, db.getAllItms("flower").size());
        assertEquals("فصل اول", db.getItm(11).getMore());
        db.close();
    }

    @Test
    public void laterStartGoesStraightToMainAndKeepsTheBookmark() {
        // A complete first start, so the book exists before the bookmark is written.
        Jobs.launch();
        DBAdapter db = book();
        Sh_Flower entry = db.getItm(3);
        entry.setfav(1);
        db.updateFavItem(entry);
        db.close();

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // This is checked right after setup with no Jobs step, so a non-null result means Splash
        // started MainActivity without waiting on a copy.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("opened at once, with no copy", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        db = book();
        // A fav of 1 on item 3 shows the second start did not copy over the edited book.
        assertEquals(1, db.getItm(3).getfav());
        db.close();
    }
}
