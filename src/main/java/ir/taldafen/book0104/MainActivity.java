/*
 * Builds the main screen of a book reader around eleven records that DBAdapter loads once in
 * onCreate. Each record whose getMore() is non-null gets a visible drawer entry titled with that
 * text and a ListFragment tab in the ViewPager. setupViewPager adds the tabs in the order record
 * 1, 11, 10, down to 2, and writes each tab's position into the "Prefs" store. The drawer listener
 * later reads those positions to jump to a tab, and it also opens a search dialog, a settings
 * dialog, an external link or an APK share. Reader settings go to the activity's own preferences
 * through the static shp, while tab positions and the link live in the separate "Prefs" file.
 */
package ir.taldafen.book0104;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.Slider;

import ir.sadegh.extera.DBAdapter;
import ir.sadegh.extera.Sh_Flower;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    public final static String EXTRA_ID = "flower_name";
    /**
     * Keys inside shp: FONT holds the chosen font asset file name, and FONT2 holds the spinner
     * position that restores that choice when the settings dialog opens again.
     */
    private static final String FONT = "font";
    private static final String FONT2 = "font2";
    /**
     * Assigned in onCreate from getPreferences, so it is this activity's own private store and not
     * the "Prefs" file. Setting reads and writes it, so onCreate must have run before the settings
     * dialog is shown.
     */
    public static SharedPreferences shp;
    DBAdapter db;
    /**
     * Records 1 to 11 as returned by getItm in onCreate. A null getMore() on any of them hides its
     * drawer entry and leaves its tab out of the pager.
     */
    Sh_Flower this_flower1, this_flower2, this_flower3, this_flower4,
            this_flower5, this_flower6, this_flower7, this_flower8,
            this_flower9, this_flower10, this_flower11;
    /**
     * Shared by the toolbar button, the back handler, Search and the drawer listener, which open
     * or close it. It is set in onCreate, before any of them can run.
     */
    private DrawerLayout mDrawerLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The database stays open only for these eleven reads and is closed straight after;
        // rfrshSrchList opens and closes it again for each query.
        db = new DBAdapter(this);
        db.open();
            this_flower1 = db.getItm(1);
            this_flower2 = db.getItm(2);
            this_flower3 = db.getItm(3);
            this_flower4 = db.getItm(4);
            this_flower5 = db.getItm(5);
            this_flower6 = db.getItm(6);
            this_flower7 = db.getItm(7);
            this_flower8 = db.getItm(8);
            this_flower9 = db.getItm(9);
            this_flower10 = db.getItm(10);
            this_flower11 = db.getItm(11);
        db.close();
        /*********************** TOOLBAR **************************/
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //get sharedPreferences
        shp = getPreferences(MODE_PRIVATE);
        // Initializing
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The drawer setup below runs only when the layout holds this view; otherwise the records
        // are still used for the tabs.
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Setting item click listener

        if (navigationView != null) {
            // The item listener is set before the titles change. Every menu item is then looked up
            // by its id on each use, so no references to the items are kept.
            setupDrawerContent(navigationView);
            Menu menu = navigationView.getMenu();
            /************************************************************/
            if (this_flower1.getMore() != null) {
                menu.findItem(R.id.nav_messages1).setTitle(this_flower1.getMore());
                menu.findItem(R.id.nav_messages1).setVisible(true);
            } else {
                menu.findItem(R.id.nav_messages1).setVisible(false);
            }
            if (this_flower2.getMore() != null) {
                menu.findItem(R.id.nav_messages2).setTitle(this_flower2.getMore());
                menu.findItem(R.id.nav_messages2).setVisible(true);
            } else {
                menu.findItem(R.id.nav_messages2).setVisible(false);
            }
            if (this_flower3.getMore() != null) {
                menu.findItem(R.id.nav_messages3).setTitle(this_flower3.getMore());
                menu.findItem(R.id.nav_messages3).setVisible(true);
            } else {
                menu.findItem(R.id.nav_messages3).setVisible(false);
            }
            if (this_flower4.getMore() != null) {
                menu.findItem(R.id.nav_messages4).setTitle(this_flower4.getMore());
                menu.findItem(R.id.nav_messages4).setVisible(true);
            } else {
                menu.findItem(R.id.nav_messages4).setVisible(false);
            }
            if (this_flower5.getMore() != null) {
                menu.findItem(R.id.nav_messages5).setTitle(this_flower5.getMore());
                menu.findItem(R.id.nav_messages5).setVisible(true);
            } else {
                menu.findItem(R.id.nav_messages5).setVisible(false);
            }
            if (this_flower6.getMore() != null) {
                menu.findItem(R.id.nav_messages6).setTitle(this_flower6.getMore());
                menu.findItem(R.id.nav_messages6).setVisible(true);
            } else {
                menu.findItem(R.id.nav_messages6).setVisible(false);
            }
            if (this_flower7.getMore() != null) {
                menu.findItem(R.id.nav_messages7).setTitle(this_flower7.getMore());
                menu.findItem(R.id.nav_messages7).setVisible(true);
            } else {
                menu.findItem(R.id.nav_messages7).setVisible(false);
            }
            if (this_flower8.getMore() != null) {
                menu.findItem(R.id.nav_messages8).setTitle(this_flower8.getMore());
                menu.findItem(R.id.nav_messages8).setVisible(true);
            } else {
                menu.findItem(R.id.nav_messages8).setVisible(false);
            }
            if (this_flower9.getMore() != null) {
                menu.findItem(R.id.nav_messages9).setTitle(this_flower9.getMore());
                menu.findItem(R.id.nav_messages9).setVisible(true);
            } else {
                menu.findItem(R.id.nav_messages9).setVisible(false);
            }
            if (this_flower10.getMore() != null) {
                menu.findItem(R.id.nav_messages10).setTitle(this_flower10.getMore());
                menu.findItem(R.id.nav_messages10).setVisible(true);
            } else {
                menu.findItem(R.id.nav_messages10).setVisible(false);
            }
            if (this_flower11.getMore() != null) {
                menu.findItem(R.id.nav_messages11).setTitle(this_flower11.getMore());
                menu.findItem(R.id.nav_messages11).setVisible(true);
            } else {
                menu.findItem(R.id.nav_messages11).setVisible(false);
            }

            /************************************************************/
        }
        /****************************************************/
        ViewPager viewPager = findViewById(R.id.viewpager);
        // When the pager is missing, no tabs are built. setupWithViewPager below is still called,
        // and then it gets null.
        if (viewPager != null) {
            setupViewPager(viewPager);
        }
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        /*********************** Button TOOLBAR **************************/
        ImageView appbar_menu = findViewById(R.id.appbar_menu);
        // The toolbar image opens the drawer from the END edge. It is the only button here that
        // opens the drawer directly.
        appbar_menu.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v)
            {
                mDrawerLayout.openDrawer(GravityCompat.END);
            }
        });


    }
    @Override
    public void onBackPressed() {
        // Back first closes a drawer that is open on the right edge. Only when none is open does
        // the exit dialog with three buttons appear.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawers();
        } else {
            new MaterialDialog.Builder(this)
                    .title("خروج از برنامه")
                    .content("آیا قصد خروج از برنامه را دارید؟")
                    .positiveText("بله")
                    .neutralText("سایر برنامه ها")
                    .negativeText("خیر")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // System.exit(0) ends the whole process rather than finishing just
                            // this activity.
                            System.exit(0);
                        }
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }
                        @Override
                        public void onNeutral(MaterialDialog dialog) {
                            super.onNeutral(dialog);
                            // The link comes from the "Prefs" key linksite. The built-in default
                            // is used when no value has been stored; the drawer's dr_apps entry
                            // reads the same key.
                            SharedPreferences shared = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                            shared.edit();
                            String linksite = shared.getString("linksite", "http://apps.example/book");
                            Intent next = new Intent(Intent.ACTION_VIEW);
                            // If starting the viewer throws, a second ACTION_VIEW intent for the
                            // same URI is started, and that second start has no catch around it.
                            try {
                                next.setData(Uri.parse(linksite));
                                startActivity(next);
                            }
                            catch (Exception e){
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linksite));
                                startActivity(browserIntent);
                            }

                        }
                    }).show();
        }
    }
    /**
     * Builds the tab list and records each tab's index in "Prefs" under CurrentItemN, where N is
     * the record number. All puts go through one editor, so a later put to the same key replaces
     * an earlier one before the final apply.
     */
    private void setupViewPager(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        SharedPreferences shared = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();

        // Record 1 is added first, so when present its index is fixed at 0. When it is absent,
        // CurrentItem1 is not written at all and its drawer item is hidden.
        if (this_flower1.getMore() != null) {
            Bundle bundle_hot = new Bundle();
            bundle_hot.putString("FRG", "FAV");
            ListFragment list_hot = new ListFragment();
            list_hot.setArguments(bundle_hot);
            adapter.addFragment(list_hot, this_flower1.getMore());
            editor.putInt("CurrentItem1",0);editor.apply();
        }
        // With flower 11 present, the others start at index 2. Without it, each moves down one, so
        // flower 10 is at 1 and flower 2 is at 9. These shifts hold only while no other flower is
        // missing, so each present flower then stores the index its own tab got.
        if (this_flower11.getMore() != null) {
            Bundle bundle = new Bundle();bundle.putString("FRG", "TREE");
            ListFragment list = new ListFragment();
            list.setArguments(bundle);
            adapter.addFragment(list, this_flower11.getMore());
            // getCount() - 1 is the position just taken. That is 1 when record 1 came before it
            // and 0 when record 1 is absent.
            editor.putInt("CurrentItem11", adapter.getCount() - 1);
            editor.putInt("CurrentItem10",2);
            editor.putInt("CurrentItem9",3);
            editor.putInt("CurrentItem8",4);
            editor.putInt("CurrentItem7",5);
            editor.putInt("CurrentItem6",6);
            editor.putInt("CurrentItem5",7);
            editor.putInt("CurrentItem4",8);
            editor.putInt("CurrentItem3",9);
            editor.putInt("CurrentItem2",10);
            editor.apply();
        }else{
            editor.putInt("CurrentItem10",1);
            editor.putInt("CurrentItem9",2);
            editor.putInt("CurrentItem8",3);
            editor.putInt("CurrentItem7",4);
            editor.putInt("CurrentItem6",5);
            editor.putInt("CurrentItem5",6);
            editor.putInt("CurrentItem4",7);
            editor.putInt("CurrentItem3",8);
            editor.putInt("CurrentItem2",9);
            editor.apply();
        }

        // Each block from here on follows one pattern. A present record adds a tab with its own
        // FRG tag and stores count minus one. An absent record rewrites the keys of the records
        // still to come, each one lower than before.
        if (this_flower10.getMore() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("FRG", "FLOWER");
            ListFragment list = new ListFragment();
            list.setArguments(bundle);
            adapter.addFragment(list, this_flower10.getMore());
            editor.putInt("CurrentItem10", adapter.getCount() - 1);
        }else{
            // Example: records 1 and 11 present, record 10 absent. This branch sets CurrentItem9
            // to 1. Record 9's own branch then adds the third tab and stores getCount() - 1 = 2,
            // replacing that value.
            editor.putInt("CurrentItem9",1);
            editor.putInt("CurrentItem8",2);
            editor.putInt("CurrentItem7",3);
            editor.putInt("CurrentItem6",4);
            editor.putInt("CurrentItem5",5);
            editor.putInt("CurrentItem4",6);
            editor.putInt("CurrentItem3",7);
            editor.putInt("CurrentItem2",8);
            editor.apply();
        }

        if (this_flower9.getMore() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("FRG", "FLOW1");
            ListFragment list = new ListFragment();
            list.setArguments(bundle);
            adapter.addFragment(list, this_flower9.getMore());
            editor.putInt("CurrentItem9", adapter.getCount() - 1);
        }else{
            editor.putInt("CurrentItem8",1);
            editor.putInt("CurrentItem7",2);
            editor.putInt("CurrentItem6",3);
            editor.putInt("CurrentItem5",4);
            editor.putInt("CurrentItem4",5);
            editor.putInt("CurrentItem3",6);
            editor.putInt("CurrentItem2",7);
            editor.apply();
        }
        if (this_flower8.getMore() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("FRG", "FLOW2");
            ListFragment list = new ListFragment();
            list.setArguments(bundle);
            adapter.addFragment(list, this_flower8.getMore());
            editor.putInt("CurrentItem8", adapter.getCount() - 1);
        }else{
            editor.putInt("CurrentItem7",1);
            editor.putInt("CurrentItem6",2);
            editor.putInt("CurrentItem5",3);
            editor.putInt("CurrentItem4",4);
            editor.putInt("CurrentItem3",5);
            editor.putInt("CurrentItem2",6);
            editor.apply();
        }

        if (this_flower7.getMore() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("FRG", "FLOW3");
            ListFragment list = new ListFragment();
            list.setArguments(bundle);
            adapter.addFragment(list, this_flower7.getMore());
            editor.putInt("CurrentItem7", adapter.getCount() - 1);
        }else{
            editor.putInt("CurrentItem6",1);
            editor.putInt("CurrentItem5",2);
            editor.putInt("CurrentItem4",3);
            editor.putInt("CurrentItem3",4);
            editor.putInt("CurrentItem2",5);
            editor.apply();
        }

        if (this_flower6.getMore() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("FRG", "FLOW4");
            ListFragment list = new ListFragment();
            list.setArguments(bundle);
            adapter.addFragment(list, this_flower6.getMore());
            editor.putInt("CurrentItem6", adapter.getCount() - 1);
        }else{
            editor.putInt("CurrentItem5",1);
            editor.putInt("CurrentItem4",2);
            editor.putInt("CurrentItem3",3);
            editor.putInt("CurrentItem2",4);
            editor.apply();
            editor.apply();
        }

        if (this_flower5.getMore() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("FRG", "FLOW5");
            ListFragment list = new ListFragment();
            list.setArguments(bundle);
            adapter.addFragment(list, this_flower5.getMore());
            editor.putInt("CurrentItem5", adapter.getCount() - 1);
        }else{
            editor.putInt("CurrentItem4",1);
            editor.putInt("CurrentItem3",2);
            editor.putInt("CurrentItem2",3);
            editor.apply();
        }

        if (this_flower4.getMore() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("FRG", "FLOW6");
            ListFragment list = new ListFragment();
            list.setArguments(bundle);
            adapter.addFragment(list, this_flower4.getMore());
            editor.putInt("CurrentItem4", adapter.getCount() - 1);
        }else{
            editor.putInt("CurrentItem3",1);
            editor.putInt("CurrentItem2",2);
            editor.apply();
        }

        if (this_flower3.getMore() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("FRG", "FLOW7");
            ListFragment list = new ListFragment();
            list.setArguments(bundle);
            adapter.addFragment(list, this_flower3.getMore());
            editor.putInt("CurrentItem3", adapter.getCount() - 1);
        }else{
            editor.putInt("CurrentItem2",1);
            editor.apply();
        }

        // Record 2 is the last tab added, so with all eleven records present it sits at index 10.
        // There is no else branch because no record is processed after it.
        if (this_flower2.getMore() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("FRG", "FLOW8");
            ListFragment list = new ListFragment();
            list.setArguments(bundle);
            adapter.addFragment(list, this_flower2.getMore());
            editor.putInt("CurrentItem2", adapter.getCount() - 1);

        }
        // This apply writes every put still pending since the previous apply, including the
        // count-minus-one values stored by present records.
        editor.apply();
        // All tabs have been added by this point, so the pager reads a complete adapter when it is
        // set.
        viewPager.setAdapter(adapter);
        // Opens the pager at index 10, which is record 2's tab when all eleven records are
        // present. ViewPager clamps a larger index to its last page, so with fewer tabs the last
        // one is shown.
        viewPager.setCurrentItem(10);
    }
    /**
     * Wires every drawer entry. The fixed entries open the search, settings, link and share
     * actions, and nav_messages1 to nav_messages11 jump the pager to the index that setupViewPager
     * stored for that record.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Tab indices and the link are read from the "Prefs" file written by
                        // setupViewPager, not from shp.
                        SharedPreferences shared = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                        switch (menuItem.getItemId()) {
                            case R.id.dr_srch:
                                Search();
                                break;
                            case R.id.dr_setting:
                                Setting();
                                break;
                            case R.id.dr_apps:
                                // Same link handling as the neutral button of the exit dialog: the
                                // linksite key with the same default, and a second intent if the
                                // first start throws.
                                String linksite = shared.getString("linksite", "http://apps.example/book");
                                Intent next = new Intent(Intent.ACTION_VIEW);
                                try {
                                    next.setData(Uri.parse(linksite));
                                    startActivity(next);
                                }
                                catch (Exception e){
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linksite));
                                    startActivity(browserIntent);
                                }
                                break;
                            case R.id.dr_apps1:
                                shareApplication();
                                break;
                            case R.id.nav_messages1:
                                ViewPager viewPager1 = findViewById(R.id.viewpager);
                                // A missing key falls back to index 0, the first tab. This also
                                // happens if the entry is somehow tapped while its record has no
                                // tab.
                                viewPager1.setCurrentItem(shared.getInt("CurrentItem1", 0));
                                break;
                            case R.id.nav_messages2:
                                ViewPager viewPager2 = findViewById(R.id.viewpager);
                                viewPager2.setCurrentItem(shared.getInt("CurrentItem2", 0));
                                break;
                            case R.id.nav_messages3:
                                ViewPager viewPager3 = findViewById(R.id.viewpager);
                                viewPager3.setCurrentItem(shared.getInt("CurrentItem3", 0));
                                break;
                            case R.id.nav_messages4:
                                ViewPager viewPager4 = findViewById(R.id.viewpager);
                                viewPager4.setCurrentItem(shared.getInt("CurrentItem4", 0));
                                break;
                            case R.id.nav_messages5:
                                ViewPager viewPager5 = findViewById(R.id.viewpager);
                                viewPager5.setCurrentItem(shared.getInt("CurrentItem5", 0));
                                break;
                            case R.id.nav_messages6:
                                ViewPager viewPager6 = findViewById(R.id.viewpager);
                                viewPager6.setCurrentItem(shared.getInt("CurrentItem6", 0));
                                break;
                            case R.id.nav_messages7:
                                ViewPager viewPager7 = findViewById(R.id.viewpager);
                                viewPager7.setCurrentItem(shared.getInt("CurrentItem7", 0));
                                break;
                            case R.id.nav_messages8:
                                ViewPager viewPager8 = findViewById(R.id.viewpager);
                                viewPager8.setCurrentItem(shared.getInt("CurrentItem8", 0));
                                break;
                            case R.id.nav_messages9:
                                ViewPager viewPager9 = findViewById(R.id.viewpager);
                                viewPager9.setCurrentItem(shared.getInt("CurrentItem9", 0));
                                break;
                            case R.id.nav_messages10:
                                ViewPager viewPager10 = findViewById(R.id.viewpager);
                                viewPager10.setCurrentItem(shared.getInt("CurrentItem10", 0));
                                break;
                            case R.id.nav_messages11:
                                ViewPager viewPager11 = findViewById(R.id.viewpager);
                                viewPager11.setCurrentItem(shared.getInt("CurrentItem11", 0));
                                break;

                            default:
                                break;
                        }
                        // Checking selected item
                        menuItem.setChecked(true);

                        // Closing drawer on item click
                        mDrawerLayout.closeDrawers();
                        // Returning true lets NavigationView show the tapped item as selected. The
                        // drawer has already been closed, whichever case ran.
                        return true;
                    }
                });
    }

    /**
     * Keeps two parallel lists that addFragment grows together, so one position indexes both a
     * fragment and its tab title. getItem returns the stored instance rather than building a new
     * one. setupViewPager adds every tab before calling setAdapter.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }
    /**
     * Opens the search dialog and reruns the query whenever the search mode or the typed text
     * changes. The dialog reference is captured by both listeners, so each refresh works on this
     * dialog's views.
     */
    public void Search(){
        mDrawerLayout.closeDrawers();
        MaterialDialog md = new MaterialDialog.Builder(this)
            .title("جستجو")
            .titleGravity(GravityEnum.CENTER)
            .customView(R.layout.alert_search, false)
            .show();
        final Spinner sp_subjs = (Spinner)md.findViewById(R.id.sp_subjs);
        final EditText et_srch = (EditText)md.findViewById(R.id.et_srch);
        // The first refresh passes "ALL" as the search text, before anything has been typed.
        rfrshSrchList(md,sp_subjs,"ALL");
        sp_subjs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Changing the search mode reruns the query with the text already in the field.
                rfrshSrchList(md,sp_subjs,et_srch.getText().toString());
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        et_srch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Every text change reruns the query with the full current text, not just the changed
            // part.
            public void onTextChanged(CharSequence s, int start, int before, int count) {rfrshSrchList(md, sp_subjs, s.toString());}
            public void afterTextChanged(Editable s) {}
        });
    }
    /**
     * Runs one query chosen by the spinner and shows the results in the dialog's RecyclerView. The
     * database is opened and closed around the query alone.
     */
    private void rfrshSrchList(MaterialDialog md, Spinner spn, String SrchTxt) {
        List<Sh_Flower> subjects = new ArrayList<>();
        db.open();
        // The selected spinner label picks the query: one label calls findSh_Flower and the other
        // calls findSh_Flower1. Any other label leaves the list empty, so an empty result list is
        // shown.
        if(spn.getSelectedItem().toString().equals("جستجو در عنوان")) {
            subjects = db.findSh_Flower(SrchTxt);
        }
        if(spn.getSelectedItem().toString().equals("جستجو در متن")){
            subjects = db.findSh_Flower1(SrchTxt);
        }
        db.close();
        RecyclerView recyclerView = (RecyclerView) md.findViewById(R.id.recyclerview);
        // A new adapter and layout manager replace the old ones on every refresh. The row adapter
        // is the one that ListFragment defines.
        ListFragment.SimpleStringRecyclerViewAdapter listAdapter = new ListFragment.SimpleStringRecyclerViewAdapter(this, subjects);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(listAdapter);
    }
    /**
     * Shows the settings dialog and fills it from shp. The font is stored as soon as it is picked,
     * but the screen flag and text size are stored only by the positive button.
     */
    private void Setting() {
        MaterialDialog md = new MaterialDialog.Builder(this)
                .title("تنظیمات")
                .customView(R.layout.alert_setting, true)
                .positiveText("ذخیره")
                .cancelable(true)
                .show();
        //chk_onScreen
        CheckBox chk_onScreen = (CheckBox) md.findViewById(R.id.chk_onScreen);
        //txt_size
        TextView txt_size = (TextView) md.findViewById(R.id.txt_size);
        //slider_size
        Slider slider_size = (Slider) md.findViewById(R.id.slider_size);

        //change state
        chk_onScreen.setChecked(shp.getBoolean("SCREEN_ON", true));
        // The default size of 19 is used for both the preview text and the slider until a value
        // has been saved.
        txt_size.setTextSize(shp.getInt("SLIDER_SIZE", 19));
        slider_size.setValue(shp.getInt("SLIDER_SIZE", 19),true);
        // Slider moves only resize the preview text. The new size is saved only if the positive
        // button is pressed.
        slider_size.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                txt_size.setTextSize(newValue);
            }
        });


        final Spinner sp_subjs2 = (Spinner)md.findViewById(R.id.sp_subjs2);
        // FONT2 holds a spinner position, so the numbers 0 to 8 stored below must match the order
        // of the spinner entries. Otherwise the dialog reopens on a different font.
        sp_subjs2.setSelection(shp.getInt(FONT2, 0));
        sp_subjs2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Compares the selected label against each font name in turn. A match stores the asset
            // file name under FONT and its position under FONT2 at once, without waiting for the
            // save button.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selectItem;
                Typeface tf;
                //FONTNAZANIN
                if (sp_subjs2.getSelectedItem().toString().equals("فونت نازنین")) {
                    selectItem = "B Nazanin.ttf";
                    MainActivity.shp.edit().putString(FONT, selectItem).apply();
                    // The name is read straight back from shp with the same default, so tf is
                    // built from the file just stored. Typeface.createFromAsset loads that file
                    // from the app assets for the preview.
                    tf = Typeface.createFromAsset(getAssets(), MainActivity.shp.getString(FONT, selectItem));
                    txt_size.setTypeface(tf);
                    MainActivity.shp.edit().putInt(FONT2,0).apply();
                }
                //FONTOSMAN
                if (sp_subjs2.getSelectedItem().toString().equals("فونت عثمان طه")) {
                    selectItem = "Akhbar.ttf";
                    MainActivity.shp.edit().putString(FONT, selectItem).apply();
                    tf = Typeface.createFromAsset(getAssets(), MainActivity.shp.getString(FONT, selectItem));
                    txt_size.setTypeface(tf);
                    MainActivity.shp.edit().putInt(FONT2,1).apply();
                }
                //BBARDIYA
                if (sp_subjs2.getSelectedItem().toString().equals("فونت بردیا")) {
                    selectItem = "B Bardiya.ttf";
                    MainActivity.shp.edit().putString(FONT, selectItem).apply();
                    tf = Typeface.createFromAsset(getAssets(), MainActivity.shp.getString(FONT, selectItem));
                    txt_size.setTypeface(tf);
                    MainActivity.shp.edit().putInt(FONT2,2).apply();
                }
                //BFANTEZY
                if (sp_subjs2.getSelectedItem().toString().equals("فونت فانتزی")) {
                    selectItem = "BFANTEZY.ttf";
                    MainActivity.shp.edit().putString(FONT, selectItem).apply();
                    tf = Typeface.createFromAsset(getAssets(), MainActivity.shp.getString(FONT, selectItem));
                    txt_size.setTypeface(tf);
                    MainActivity.shp.edit().putInt(FONT2,3).apply();
                }
                //BROYA
                if (sp_subjs2.getSelectedItem().toString().equals("فونت رویا")) {
                    selectItem = "BRoya.ttf";
                    MainActivity.shp.edit().putString(FONT, selectItem).apply();
                    tf = Typeface.createFromAsset(getAssets(), MainActivity.shp.getString(FONT, selectItem));
                    txt_size.setTypeface(tf);
                    MainActivity.shp.edit().putInt(FONT2,4).apply();
                }
                //BZAR
                if (sp_subjs2.getSelectedItem().toString().equals("فونت زر")) {
                    selectItem = "BZar.ttf";
                    MainActivity.shp.edit().putString(FONT, selectItem).apply();
                    tf = Typeface.createFromAsset(getAssets(), MainActivity.shp.getString(FONT, selectItem));
                    txt_size.setTypeface(tf);
                    MainActivity.shp.edit().putInt(FONT2,5).apply();
                }
                //IranNastaliq
                if (sp_subjs2.getSelectedItem().toString().equals("فونت یکان")) {
                    selectItem = "IranNastaliq.ttf";
                    MainActivity.shp.edit().putString(FONT, selectItem).apply();
                    tf = Typeface.createFromAsset(getAssets(), MainActivity.shp.getString(FONT, selectItem));
                    txt_size.setTypeface(tf);
                    MainActivity.shp.edit().putInt(FONT2,6).apply();
                }
                //mearaj
                if (sp_subjs2.getSelectedItem().toString().equals("فونت معراج")) {
                    selectItem = "mearaj.ttf";
                    MainActivity.shp.edit().putString(FONT, selectItem).apply();
                    tf = Typeface.createFromAsset(getAssets(), MainActivity.shp.getString(FONT, selectItem));
                    txt_size.setTypeface(tf);
                    MainActivity.shp.edit().putInt(FONT2,7).apply();
                }
                //sols
                if (sp_subjs2.getSelectedItem().toString().equals("فونت ثلث")) {
                    selectItem = "sols.ttf";
                    MainActivity.shp.edit().putString(FONT, selectItem).apply();
                    tf = Typeface.createFromAsset(getAssets(), MainActivity.shp.getString(FONT, selectItem));
                    txt_size.setTypeface(tf);
                    MainActivity.shp.edit().putInt(FONT2,8).apply();
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The callback is attached through the builder after show(). On the positive button it
        // stores the checkbox state and slider value with commit, which writes synchronously.
        md.getBuilder().callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                MainActivity.shp.edit()
                        .putBoolean("SCREEN_ON", chk_onScreen.isChecked())
                        .putInt("SLIDER_SIZE", slider_size.getValue())
                        .commit();
            }
        });
    }
    /**
     * Copies the installed APK into the external cache and offers the copy through a share
     * chooser. It returns quietly without sharing if the folder or file cannot be created.
     */
    private void shareApplication() {
        ApplicationInfo app = getApplicationContext().getApplicationInfo();
        // sourceDir is the path of the installed APK file.
        String filePath = app.sourceDir;

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("*/*");
        // Append file and send Intent
        File originalApk = new File(filePath);

        // The copy is named from the app label with spaces removed and in lowercase, plus .apk,
        // inside ExtractedApk under the external cache directory.
        try {
            //Make new directory in new location
            File tempFile = new File(getExternalCacheDir() + "/ExtractedApk");
            //If directory doesn't exists create new
            if (!tempFile.isDirectory())
                if (!tempFile.mkdirs())
                    return;
            //Get application's name and convert to lowercase
            tempFile = new File(tempFile.getPath() + "/" + getString(app.labelRes).replace(" ", "").toLowerCase() + ".apk");
            //If file doesn't exists create new
            if (!tempFile.exists()) {
                // If the file already exists, creation is skipped and the copy below writes over
                // it.
                if (!tempFile.createNewFile()) {
                    return;
                }
            }
            //Copy file to new location
            InputStream in = new FileInputStream(originalApk);
            // FileOutputStream truncates an existing file, so a copy left by an earlier share is
            // replaced rather than appended to.
            OutputStream out = new FileOutputStream(tempFile);

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop. The 1024-byte buffer
            // only sets the chunk size.
            while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);

            in.close();
            out.close();

            System.out.println("File copied.");
            // The shared Uri points at the copy in the cache, not at sourceDir.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));
            startActivity(Intent.createChooser(intent, "اشتراک گذاری با"));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
