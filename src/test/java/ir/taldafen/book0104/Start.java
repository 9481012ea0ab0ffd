/*
 * Boots the app with Jobs.launch and builds MainActivity from the intent Splash started. It then
 * prints the text of each tab, marking the selected one, and the title of each visible drawer
 * item.
 */
package ir.taldafen.book0104;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn -q test -Dtest=Start): starts Splash as the launcher does, follows
 * it into the activity it opens and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // The returned intent is reused as MainActivity's launch intent, so its extras reach the
        // main screen as Splash sent them.
        Intent next = Jobs.launch();
        System.out.println("Splash opened " + next.getComponent().getShortClassName());
        // setup() runs create, start and resume, so the tabs and drawer exist before findViewById.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        System.out.println("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("  " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? "  (open)" : ""));
        }
        System.out.println("Drawer:");
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        for (int i = 0; i < nav.getMenu().size(); i++) {
            MenuItem item = nav.getMenu().getItem(i);
            // Hidden menu items are skipped, so the printed list matches what the drawer shows.
            if (item.isVisible()) {
                System.out.println("  " + item.getTitle());
            }
        }
    }
}
