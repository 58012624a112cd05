/*
 * Signs a seed user in, builds HomeActivity with Robolectric and walks its two tab levels. The top
 * SlidingTabLayout picks a section, and that section's MainFragment holds a TabLayout of bottom
 * tabs. The built activity is kept in the static home, which shown() and find(Class) read, so open
 * must run first and each call replaces it. The other helpers read laid-out RecyclerView rows by
 * their text and take the next activity the app started.
 */
package com.alleno.prototype.module.main.fragment;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;

/** Home as a signed-in doctor opens it, with one of the first section's bottom tabs tapped. */
public final class HomeTabs {
    /**
     * Set by every open() call; shown() and find(Class) dereference it, so calling them before
     * open fails.
     */
    public static HomeActivity home;

    /** Signs in as this seed user, opens Home, taps bottom tab pos of the first section and returns its page. */
    public static <T extends Fragment> T open(String user, int pos, Class<T> page) {
        return open(user, 0, pos, page);
    }

    /** The same in the section at this index of Home's top tabs, chosen first. */
    public static <T extends Fragment> T open(String user, int section, int pos, Class<T> page) {
        // The session is stored before the activity is built, so Home starts signed in as this
        // user.
        TestServer.storeSession(ApplicationProvider.getApplicationContext(), user, "Doctor123");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until the top tab bar exists and has more tabs than the section index, so
        // setCurrentTab gets a valid index; section 0 needs at least one tab.
        TestServer.await(() -> home.findViewById(R.id.tab) instanceof com.flyco.tablayout.SlidingTabLayout
                && ((com.flyco.tablayout.SlidingTabLayout) home.findViewById(R.id.tab)).getTabCount() > section);
        ((com.flyco.tablayout.SlidingTabLayout) home.findViewById(R.id.tab)).setCurrentTab(section);
        // Waits for three things in turn: a visible MainFragment, a resumed fragment of the wanted
        // type inside it, and that fragment's view. The bottom tabs are looked up inside the
        // section's view, so it must exist first.
        TestServer.await(() -> shown() != null && find(shown(), page) != null && find(shown(), page).getView() != null);
        ((TabLayout) shown().requireView().findViewById(R.id.tabs)).getTabAt(pos).select();
        TestServer.settle();
        // passes over what Home opened itself (the lock screen for a doctor without a lock)
        while (org.robolectric.Shadows.shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity() != null) {
        }
        // The page is looked up again after the tab tap and after the started activities are
        // drained, so the fragment returned is the one resumed now.
        return find(shown(), page);
    }

    /** The section page the top tabs show (the pager marks it visible to the user). */
    @SuppressWarnings("deprecation")
    static MainFragment shown() {
        // Returns the first match, or null while no MainFragment is both marked visible and has a
        // view; the await in open keeps asking until one is.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment && f.getUserVisibleHint() && f.getView() != null) return (MainFragment) f;
        }
        return null;
    }

    /**
     * Searches depth-first through child fragment managers and returns the first resumed instance
     * of the type. It only descends into resumed children, so nothing under a paused or stopped
     * page is found.
     */
    public static <T extends Fragment> T find(Fragment parent, Class<T> type) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child) && child.isResumed()) return type.cast(child);
            T inner = child.isResumed() ? find(child, type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The next activity the app starts, once it has started one. */
    public static <T extends android.app.Activity> T next(Class<T> type) {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // Uses peek, which leaves the intent queued, so TestServer.next can still take it.
        TestServer.await(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
        return TestServer.next(type);
    }

    /** Lays the list out and taps the row that shows this text. */
    public static void clickRow(androidx.recyclerview.widget.RecyclerView list, String text) {
        // Waits first, because rows exist only after the adapter has bound them; row() lays the
        // list out again on every try.
        TestServer.await(() -> row(list, text) != null);
        row(list, text).performClick();
    }

    static android.view.View row(androidx.recyclerview.widget.RecyclerView list, String text) {
        java.util.List<android.view.View> rows = rows(list, text);
        // When several rows match, the first laid-out child is the one returned.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The laid-out rows of the list that show this text. */
    public static java.util.List<android.view.View> rows(androidx.recyclerview.widget.RecyclerView list, String text) {
        // Measures and lays out at a fixed 1080 by 1920 so the list creates its child views. Only
        // children that fit in that height are searched, so a row further down is not found.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        java.util.List<android.view.View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when withText finds the text anywhere inside it, so one text can match
            // several rows; the "[胸部]" count in the function test relies on this.
            if (TestServer.withText(list.getChildAt(i), text) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The first resumed fragment of this type in Home, searched through the section pages. */
    public static <T extends Fragment> T find(Class<T> type) {
        // Looks only two levels deep: Home's own fragments and their direct children. Children of
        // fragments that are not added are skipped, because their child manager is not read.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed()) return type.cast(f);
            for (Fragment child : f.isAdded() ? f.getChildFragmentManager().getFragments() : java.util.List.<Fragment>of()) {
                if (type.isInstance(child) && child.isResumed()) return type.cast(child);
            }
        }
        return null;
    }
}
