package com.misavo.mpo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.misavo.mpo.fragments.FragmentFichePage;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

/** What the tests do on the screen the way a user would: taps, and what is shown. */
final class Ui {
    private Ui() {
    }

    /** The fragment shown in MainActivity's content frame, once pending transactions have run. */
    static Fragment shown(MainActivity main) {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** A finger tap (down, up) on the row of a RecyclerView at the adapter position. */
    static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) throw new AssertionError("row " + position + " is not on screen");
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Opens the group and taps its child, as ExpandableListView does for a tap on the child row. */
    static void tapChild(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        ShadowLooper.idleMainLooper();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        ShadowLooper.idleMainLooper();
    }

    static ViewPager pager(Fragment pagerFragment) {
        return pagerFragment.getView().findViewById(R.id.viewpager);
    }

    /** The page that a pager fragment shows (its adapter makes only that one's menu visible). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T currentPage(Fragment pagerFragment) {
        for (Fragment f : pagerFragment.getChildFragmentManager().getFragments())
            if (f.isMenuVisible()) return (T) f;
        throw new AssertionError("no page shown");
    }

    static WebView webView(Fragment page) {
        return page.getView().findViewById(R.id.fragment_page_webview);
    }

    /**
     * The activity's window shown and focused, as Android has the activity in front. Robolectric's
     * setup() leaves the window with neither, and AutoCompleteTextView shows its suggestions only
     * in a visible, focused window.
     */
    static void inFront(Activity activity) {
        Object root = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(root, "handleAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ShadowLooper.idleMainLooper();
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lays out a popup's content as Android does when it shows the popup window (Robolectric
     * does not attach popup windows, so their lists have no rows), tall enough for every row.
     */
    static void laidOut(View popupContent) {
        View root = popupContent.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** No network, as Android reports it when the phone is offline. */
    static void offline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }
}
