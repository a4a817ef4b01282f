/*
 * Launches the app's launcher activity under Robolectric and replays the taps given in the "taps"
 * property, keeping its own stack of activity controllers. start pushes a controller, then settle
 * runs the device, pushes any activity the app started, destroys finishing ones and resumes
 * whichever becomes the front. tap finds the front screen through dialog and root, acts on it and
 * settles again, and show prints that screen after each step by walking its views through print
 * and count. Device.setUp has to run before anything else, since it starts the content server and
 * sets the URL properties the app reads.
 */
package com.jallavik.nooraniqaida;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, not a test: launches the app on the stand-in device and plays the user. Taps come in
 * the system property "taps": a view id name clicks that view in the front dialog or activity,
 * id:N clicks item N of a list or shows page N of a pager, back presses Back. After the launch
 * and after each tap it prints the front screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Controllers of the live activities in launch order; the last one is the front screen that
     * front, dialog and root read, and settle removes finishing ones from it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // Comes first so the content server is up and the URL properties are set before any app
        // class reads them, and storage permission is granted.
        Device.setUp();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher);
        // Taps are separated by whitespace, so "iv3 id:2 back" gives three taps; an empty or
        // missing property splits into one empty string, which the isEmpty check skips.
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (!tap.isEmpty()) {
                tap(tap);
                show(tap);
            }
        }
    }

    private void start(Intent intent) throws Exception {
        // An implicit intent names no class that could be built, so it is only printed and the
        // stack stays as it was.
        if (intent.getComponent() == null) {
            System.out.println("(the app asks the system for: " + intent.getAction() + ")");
            return;
        }
        if (!stack.isEmpty()) {
            // The covered activity is paused and stopped before the new one is set up; settle
            // later restarts it if it comes to the front again.
            front().pause().stop();
        }
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        show("start of " + type.getSimpleName());
        // settle may call start again, so one start can push a chain of activities.
        settle();
    }

    /** Runs the device, following every activity the app starts or finishes. */
    private void settle() throws Exception {
        // Three seconds of device time let delayed work run, such as a splash screen waiting
        // before it moves on.
        Device.settle(Duration.ofSeconds(3));
        // getNextStartedActivity consumes the intent, so each started activity is pushed once;
        // only one is taken per pass, and the recursion through start picks up the next.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            start(next);
        }
        // The front is remembered before removals, so only the one that was in front is paused and
        // stopped here; those beneath were already stopped by start.
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : front();
        // Iterates over a copy because finishing controllers are removed from the stack inside the
        // loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing()) {
                stack.remove(controller);
                (controller == top ? controller.pause().stop() : controller).destroy();
            }
        }
        // When finishing exposes a different front, it is restarted and resumed as on returning to
        // it, then settle runs again because resuming can start or finish more; the recursion ends
        // once the front stays the same or the stack is empty.
        if (!stack.isEmpty() && front() != top) {
            front().restart().resume();
            settle();
        }
    }

    private ActivityController<? extends Activity> front() {
        return stack.get(stack.size() - 1);
    }

    /**
     * The latest dialog counts only while it is showing and belongs to the front activity; its
     * context is unwrapped through ContextWrapper layers until an Activity is reached, so a dialog
     * left by an activity lower in the stack gives null.
     */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return dialog != null && dialog.isShowing() && owner == front().get() ? dialog : null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : front().get().getWindow().getDecorView();
    }

    private void tap(String tap) throws Exception {
        if (stack.isEmpty()) {
            throw new IllegalStateException("the app is closed");
        }
        if (tap.equals("back")) {
            if (dialog() != null) {
                dialog().onBackPressed();
            } else {
                front().get().onBackPressed();
            }
        } else if (tap.startsWith("id:")) {
            // N is parsed from after "id:", and item gives it to the first list or pager found
            // depth-first; when there is none, item returns false and the tap does nothing.
            item(root(), Integer.parseInt(tap.substring(3)));
        } else {
            // The name is looked up in the app's package first and then in android's, so framework
            // ids such as an alert dialog's button1 can be tapped too; getIdentifier returns 0
            // when a name is unknown.
            int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
            View view = root().findViewById(id != 0 ? id : app.getResources().getIdentifier(tap, "id", "android"));
            if (view == null) {
                throw new IllegalArgumentException("no view " + tap + " on the front screen");
            }
            // performClick would run the listener even on a disabled view, so the check keeps taps
            // to what a user could do.
            if (view.isEnabled()) {
                view.performClick();
            } else {
                System.out.println("(" + tap + " is disabled: the tap does nothing)");
            }
        }
        // Settling after each tap catches any activity started or finished by it before show
        // prints the screen.
        settle();
    }

    private boolean item(View view, int n) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            list.performItemClick(null, n, list.getItemIdAtPosition(n));
            return true;
        } else if (view instanceof ViewPager) {
            ((ViewPager) view).setCurrentItem(n);
            return true;
        } else if (view instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) view;
            // A scroll only takes effect at the next layout, so measure and layout run it now and
            // bind a holder for position N before it is looked up.
            recycler.scrollToPosition(n);
            recycler.measure(0, 0);
            recycler.layout(0, 0, recycler.getWidth(), recycler.getHeight());
            // The item view may carry no listener itself, so clickFirstClickable clicks it or its
            // first descendant, depth-first, that has one.
            return clickFirstClickable(recycler.findViewHolderForAdapterPosition(n).itemView);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (item(((ViewGroup) view).getChildAt(i), n)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean clickFirstClickable(View view) {
        // Returns performClick's result, which is true when a listener ran, so the search stops at
        // the first view that handled the click.
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickFirstClickable(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * ShadowToast keeps the latest toast for the whole run, so one toast is printed again after
     * every later step.
     */
    private void show(String step) {
        System.out.println("---- after " + step + ": "
                + (stack.isEmpty() ? "the app is closed" : front().get().getClass().getSimpleName()));
        if (!stack.isEmpty()) {
            if (dialog() != null) {
                System.out.println("dialog:");
            }
            print(root(), "  ");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view, String indent) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Only text, resource-backed images and lists or pagers print a line; other views print
        // nothing but their children are still walked, all at one indent.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() > 0) {
            System.out.println(indent + "[image " + app.getResources().getResourceEntryName(
                    shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()) + "]");
        } else if (view instanceof AdapterView || view instanceof RecyclerView || view instanceof ViewPager) {
            System.out.println(indent + "[" + view.getClass().getSimpleName() + ": " + count(view) + " items]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Called only for the three kinds print tests for, so anything that is neither an AdapterView
     * nor a RecyclerView is cast to ViewPager; a view without an adapter counts 0.
     */
    private int count(View view) {
        if (view instanceof AdapterView) {
            return ((AdapterView<?>) view).getCount();
        }
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).getAdapter() == null ? 0 : ((RecyclerView) view).getAdapter().getItemCount();
        }
        return ((ViewPager) view).getAdapter() == null ? 0 : ((ViewPager) view).getAdapter().getCount();
    }
}
