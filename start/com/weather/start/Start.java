/*
 * Runs one app component under Robolectric from command-line words and prints what it showed and
 * sent. main serves the weather data, stores the words in the start.args system property and runs
 * Host (or TouchHost) through JUnit. Host.start reads the words again inside the sandbox and
 * stores locations, alarms, preferences and extras. It then launches an Activity, creates and
 * starts a Service, or broadcasts to a Receiver. printSent reports activities, services,
 * broadcasts, notifications and a toast, and with --follow the started services run and up to
 * three later screens open. settle drains the main looper between steps so background results land
 * before printing.
 */
package com.weather.start;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.samsung.android.sdk.accessory.SAAgent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part for one declared component under Robolectric (an Activity launched and
 * resumed, a Service created and started, a Receiver sent an Intent) and prints what it shows or sent.
 * Usage: Start [component class] [--action ACTION] [--data URI] [--location NAME@LAT,LNG[@KEY]]... [--weather DIR]
 * [--alarm ALARM_JSON]... [--milk STATIONS_JSON_FILE] [--pref FILE/KEY=VALUE]... [--tap ID_OR_TEXT]...
 * [--watch REQUEST_JSON]... [--edge] [--follow] [--here] [--front PACKAGE]; key:int=value and key:long=value give typed extras
 * [key=value ...]; no class starts the launcher. The weather-data stand-in answers from DIR (stubs/data).
 * Under Maven the words come in the system property start.args, one a line.
 */
public class Start {
    /**
     * Words given on the command line replace start.args, so Maven's property is used only when
     * there are none. The JVM exits with 0 when the run passes and 1 when it fails, after each
     * failure's trace is printed to stderr.
     */
    public static void main(String[] argv) {
        if (argv.length > 0) {
            System.setProperty("start.args", String.join("\n", argv));
        }
        String[] args = args();
        String weather = StandIns.SAMPLE;
        // Stops one short of the end so args[i + 1] exists. If --weather is given twice the last
        // one wins; if none is given, the sample folder is served.
        for (int i = 0; i < args.length - 1; i++) {
            if ("--weather".equals(args[i])) {
                weather = args[i + 1];
            }
        }
        try {
            // The server starts before JUnit, outside the sandbox. Its URL travels in a system
            // property, which the sandbox can read because it runs in the same JVM.
            StandIns.serve(weather);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // a reveal animation never ends under native drawing: a run that touches a service's windows draws no picture
        boolean serviceTaps = List.of(args).contains("--tap") && args.length > 0 && !args[0].startsWith("--")
                && isService(args[0]);
        // TouchHost is used only when --tap is present and the first word names a Service class;
        // every other run uses Host with native graphics.
        Result result = JUnitCore.runClasses(serviceTaps ? TouchHost.class : Host.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Loading with initialize set to false runs no static initialisers. A name that cannot be
     * found counts as not a service.
     */
    private static boolean isService(String name) {
        try {
            return Service.class.isAssignableFrom(Class.forName(name, false, Start.class.getClassLoader()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The same run as Host, but in legacy graphics mode; show and printWindows check for this
     * class and skip drawing a picture.
     */
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public static class TouchHost extends Host {
    }

    /** The words, read again inside Robolectric's sandbox, which loads its own copy of this class. */
    static String[] args() {
        // Trims and splits on newlines, so each line is one word. An empty or absent property
        // gives no words.
        String words = System.getProperty("start.args", "").trim();
        return words.isEmpty() ? new String[0] : words.split("\n");
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {
        /**
         * Services the app started, in start order, as last read by printSent; the --follow step
         * runs them. It is static, so printSent and start share it.
         */
        private static final List<Intent> startedServices = new ArrayList<>();

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent();
            String[] args = args();
            List<String> rest = new ArrayList<>();
            List<String> locations = new ArrayList<>();
            List<String> alarms = new ArrayList<>();
            String milk = null;
            List<String> taps = new ArrayList<>();
            List<String> watch = new ArrayList<>();
            boolean edge = false;
            boolean follow = false;
            boolean followMe = false;
            // Options that take a value read it with ++i. Words that are not options collect in
            // rest: the first is the component class and the others are extras.
            for (int i = 0; i < args.length; i++) {
                if ("--action".equals(args[i])) {
                    intent.setAction(args[++i]);
                } else if ("--data".equals(args[i])) {
                    intent.setData(Uri.parse(args[++i]));
                } else if ("--location".equals(args[i])) {
                    locations.add(args[++i]);
                } else if ("--alarm".equals(args[i])) {
                    alarms.add(args[++i]);
                } else if ("--milk".equals(args[i])) {
                    milk = args[++i];
                } else if ("--weather".equals(args[i])) {
                    // main already handled --weather before the sandbox started, so here its value
                    // is just skipped.
                    i++;
                } else if ("--watch".equals(args[i])) {
                    watch.add(args[++i]);
                } else if ("--edge".equals(args[i])) {
                    edge = true;
                } else if ("--follow".equals(args[i])) {
                    follow = true;
                } else if ("--here".equals(args[i])) {
                    followMe = true;
                } else if ("--front".equals(args[i])) {
                    // Unlike the other options, --front takes effect at once, while the words are
                    // still being read.
                    StandIns.inFront(app, args[++i]);
                } else if ("--tap".equals(args[i])) {
                    taps.add(args[++i]);
                } else if ("--pref".equals(args[i])) {
                    // The limit of 3 splits only at the first two slashes or equals signs, so
                    // "prefs/dark=a=b" gives file prefs, key dark and value "a=b". Only an exact
                    // true or false is stored as a boolean; everything else, numbers included, is
                    // stored as a string.
                    String[] pref = args[++i].split("[/=]", 3);
                    boolean bool = "true".equals(pref[2]) || "false".equals(pref[2]);
                    android.content.SharedPreferences.Editor editor = app.getSharedPreferences(pref[0], Context.MODE_PRIVATE).edit();
                    (bool ? editor.putBoolean(pref[1], Boolean.parseBoolean(pref[2])) : editor.putString(pref[1], pref[2])).commit();
                } else {
                    rest.add(args[i]);
                }
            }
            // With no class named, the package's first MAIN/LAUNCHER activity is used.
            String name = rest.isEmpty() ? launcher(app) : rest.remove(0);
            for (String extra : rest) {
                // Each extra must contain =, and it is split at the first one. "count:int=5" puts
                // the int 5 under the key count, because the ":int" suffix (4 characters) or
                // ":long" (5) is cut off.
                int eq = extra.indexOf('=');
                String key = extra.substring(0, eq);
                String value = extra.substring(eq + 1);
                if (key.endsWith(":int")) {
                    intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                } else if (key.endsWith(":long")) {
                    intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
            // Locations and alarms are stored before the component starts, so the app finds them
            // as if they had been saved earlier.
            StandIns.prepare(locations, followMe);
            StandIns.alarms(alarms, milk);
            if (edge) {
                StandIns.addEdgePanels(app);
            }
            // One settle here lets setup work posted to the main thread finish before the
            // component is launched.
            settle();
            Class<?> type = Class.forName(name);
            intent.setComponent(new ComponentName(app, name));
            if (Activity.class.isAssignableFrom(type)) {
                show(type, intent, taps);
            } else if (Service.class.isAssignableFrom(type)) {
                // The service gets flags 0 and start id 1, then settles before any watch requests
                // or window printing.
                Service service = Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1).get();
                settle();
                // Watch requests are only possible when the service is an SAAgent; for any other
                // service the cast fails.
                if (!watch.isEmpty()) {
                    StandIns.playWatch((SAAgent) service, watch);
                    settle();
                }
                printWindows(app, taps, name);
            } else if (BroadcastReceiver.class.isAssignableFrom(type)) {
                app.sendBroadcast(intent); // the host delivers it to the declared receiver
                shadowOf(app).clearBroadcastIntents(); // what is printed is what the app sent
                settle();
            } else {
                throw new IllegalArgumentException(name + " is not an Activity, Service or Receiver");
            }
            // printSent returns the most recent started activity, which is the first screen the
            // --follow chain opens.
            Intent next = printSent(app);
            if (edge) {
                StandIns.printEdgePanels(app);
            }
            // the host runs the services that were started, and opens the screens, as far as the last one
            if (follow && !startedServices.isEmpty()) {
                // Each service is built from the intent the app started it with, and all of them
                // are settled together before their windows are printed.
                for (Intent service : new ArrayList<>(startedServices)) {
                    Class<?> serviceType = Class.forName(service.getComponent().getClassName());
                    Robolectric.buildService(serviceType.asSubclass(Service.class), service).create().startCommand(0, 1);
                }
                settle();
                printWindows(app, List.of(), "the started services");
            }
            // Opens at most three further screens, each the latest activity the previous one
            // started. The chain stops when no activity was started or the intent names no
            // component.
            for (int i = 0; follow && next != null && next.getComponent() != null && i < 3; i++) {
                show(Class.forName(next.getComponent().getClassName()), next, List.of());
                next = printSent(app);
            }
        }

        /**
         * Lists the windows added through the window manager and applies the taps to each one.
         * Each window is then printed, with "(hidden)" when it is not visible; printTexts prints
         * nothing under a hidden window. The last window is drawn only when nothing was tapped and
         * graphics are native.
         */
        private void printWindows(Application app, List<String> taps, String name) throws Exception {
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
            for (View window : windows) {
                tap(window, taps);
            }
            for (int i = 0; i < windows.size(); i++) {
                boolean shown = windows.get(i).getVisibility() == View.VISIBLE;
                System.out.println("Window " + i + " added by " + name + (shown ? ":" : " (hidden)"));
                printTexts(windows.get(i));
            }
            if (!windows.isEmpty() && taps.isEmpty() && !(this instanceof TouchHost)) {
                System.out.println("Picture of the last: " + picture(windows.get(windows.size() - 1)));
            }
        }

        private void show(Class<?> type, Intent intent, List<String> taps) throws Exception {
            // setup() takes the activity through create, start and resume and makes it visible;
            // the taps and texts then work on its decor view.
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            settle();
            View root = activity.getWindow().getDecorView();
            tap(root, taps);
            System.out.println("Screen of " + type.getName() + ":");
            printTexts(root);
            if (!(this instanceof TouchHost)) {
                System.out.println("Picture: " + picture(root));
            }
        }

        /** Touches (down, up) the view with that id name or text, at its centre, through the screen; unknown ones are left. */
        private static void tap(View root, List<String> taps) throws InterruptedException {
            // Each tap searches the tree afresh, so a view revealed by an earlier tap can be
            // tapped next. Names that match nothing are skipped.
            for (String what : taps) {
                View target = find(root, what);
                if (target != null) {
                    int[] at = new int[2];
                    target.getLocationInWindow(at);
                    // getLocationInWindow gives the top-left corner in window coordinates, which
                    // is what dispatching through the root expects; adding half the width and
                    // height gives the centre.
                    float x = at[0] + target.getWidth() / 2f;
                    float y = at[1] + target.getHeight() / 2f;
                    long down = SystemClock.uptimeMillis();
                    root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                    // A 100 ms gap between down and up stays well under the long-press timeout.
                    // The two seconds afterwards let click handlers and their delayed work run.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                    settle();
                }
            }
        }

        private static View find(View view, String what) {
            // getIdentifier returns 0 for an unknown id name. If the id is unknown, or it exists
            // but is not in this tree, the word is searched as visible text instead.
            int id = view.getResources().getIdentifier(what, "id", view.getContext().getPackageName());
            View byId = id == 0 ? null : view.findViewById(id);
            return byId != null ? byId : findText(view, what);
        }

        private static View findText(View view, String what) {
            // A subtree that is not VISIBLE is skipped, so hidden text never matches; the first
            // match in depth-first order wins.
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            // contentEquals compares characters with the CharSequence, so styled text matches its
            // plain content.
            if (view instanceof TextView && what.contentEquals(((TextView) view).getText())) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = findText(((ViewGroup) view).getChildAt(i), what);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static String launcher(Context context) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            // The package must declare a launcher activity; the first one returned is used.
            return context.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        }

        /** Lets background work (network, timers) finish and delivers what it posts to the main thread. */
        static void settle() throws InterruptedException {
            // Thirty rounds of idling and 100 ms sleeps give background threads about three
            // seconds to finish and post. The final idle delivers what arrived during the last
            // sleep.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        /**
         * Prints non-empty texts and video state depth-first, leaving out any view that is not
         * VISIBLE along with its children.
         */
        static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof VideoView) {
                System.out.println("  Video " + shadowOf((VideoView) view).getVideoURIString()
                        + (((VideoView) view).isPlaying() ? ", playing" : ", not playing"));
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }

        private static String picture(View root) throws Exception {
            // A view that has not been laid out has zero size; 480 by 800 is used in that case.
            int width = root.getWidth() > 0 ? root.getWidth() : 480;
            int height = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The start.png property sets the output path, resolved against the working directory;
            // every picture overwrites the same file.
            File file = new File(System.getProperty("start.png", "target/screen.png")).getAbsoluteFile();
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        }

        /** Prints what was sent and returns the last Activity started. */
        private static Intent printSent(Application app) {
            Intent started;
            List<Intent> activities = new ArrayList<>();
            // Robolectric hands back and removes the newest activity first; inserting each at
            // index zero leaves the latest at the end.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                activities.add(0, started); // the most recent comes first
            }
            for (Intent activity : activities) {
                System.out.println("Started activity: " + activity);
                // Subject and text are printed only for a chooser that wraps another intent.
                Intent shared = activity.getParcelableExtra(Intent.EXTRA_INTENT);
                if (Intent.ACTION_CHOOSER.equals(activity.getAction()) && shared != null) {
                    System.out.println("  Sharing: " + shared.getCharSequenceExtra(Intent.EXTRA_SUBJECT)
                            + " / " + shared.getCharSequenceExtra(Intent.EXTRA_TEXT));
                }
            }
            // Cleared before refilling, so --follow sees only services started since the previous
            // call.
            startedServices.clear();
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                startedServices.add(started); // in the order they were started
            }
            for (Intent service : startedServices) {
                System.out.println("Started service: " + service);
            }
            // Broadcasts and notifications are read without being removed, so a later call prints
            // earlier ones again; only the latest toast is shown.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                System.out.println("Sent broadcast: " + sent + " " + sent.getExtras());
            }
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                System.out.println("Notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT));
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            StandIns.report();
            // Null when no activity was started, which ends the --follow chain.
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }
}
