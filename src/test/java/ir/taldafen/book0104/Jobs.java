/*
 * Helpers the Robolectric tests share. launch() runs Splash and waits in next() for the intent
 * Splash starts, and main() uses that intent to build the main screen, so every test begins from a
 * filled database. button, row and titles find and lay out views the way a user would see them.
 */
package ir.taldafen.book0104;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: the launcher's start of the app, and finding and reading its views. */
final class Jobs {
    private Jobs() {
    }

    /** Starts Splash as the launcher does and waits for the activity it opens; returns its intent. */
    static Intent launch() {
        return next(Robolectric.buildActivity(Splash.class).setup().get());
    }

    /** Waits, running the main looper, until the activity starts another; returns its intent. */
    static Intent next(Activity activity) {
        // Up to 1000 rounds with a 10 ms sleep each; the sleep gives work outside the main looper
        // time to finish before the next idle runs what that work posted.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Reading the intent also removes it, so a later call sees only the intents started
            // after it.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no activity started");
    }

    /** The main screen as the first start opens it. */
    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
    }

    /** The button under root that shows this word, or null. */
    static Button button(View root, String word) {
        // The search goes depth first in child order, and the first button whose text equals word
        // exactly wins.
        if (root instanceof Button && word.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's row at this position, laid out as on a screen. */
    static View row(RecyclerView list, int position) {
        // An exact 720 by 1280 measure and layout makes the list create and bind holders for the
        // rows that fit. A position outside that area has no holder, and the next line then
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The titles the list shows. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.txt_title)).getText().toString());
        }
        return titles;
    }
}
