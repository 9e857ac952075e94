/*
 * Plays the device around the SDK under Robolectric: start launches the game activity, and each
 * step (press, type, allow, deny, back, shot, wait) ends in settle, which alternates running the
 * main looper with polling for activities started or finished, new log lines, permission requests,
 * toasts, dialogs, running HttpTask threads and web views to fetch. Screens form a stack whose
 * last entry is top(); launchStarted pushes activities the SDK starts, and closeFinished pops
 * finished ones and returns their result to the activity that asked for it. Views are found by id
 * name, class name, text or hint in window() and in the SDK's floating views, and every printed
 * line goes through out.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import sdkserver.SdkServer;

/**
 * Android's part, played under Robolectric: it starts the activities the SDK starts, hands back
 * their results, runs the main thread, presses and types as a person would, and prints every toast
 * and dialog text.
 */
public class Host {

    /**
     * One started activity: its controller drives its lifecycle, while parent and requestCode,
     * null and -1 when it was not started for a result, tell closeFinished where its result goes.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity parent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity parent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.requestCode = requestCode;
        }
    }

    /** What the host has printed. */
    public final StringBuilder log = new StringBuilder();
    /**
     * The stack of live activities, bottom first; top() is the last entry, and the bottom one
     * stays even when it finishes.
     */
    private final List<Screen> screens = new ArrayList<Screen>();
    /** The log tags of the trackers' stand-ins, whose lines the host shows. */
    private static final List<String> STAND_IN_TAGS = Arrays.asList("TurboAgent", "BaiduAction", "AppLog", "GismSDK", "GDTAction", "WeChat");
    /**
     * Index of the next ShadowLog entry report has not yet looked at, so each log line is printed
     * once.
     */
    private int logged;
    /**
     * The last permission request printed, compared by identity so a request is printed once
     * however many rounds it stays the latest.
     */
    private ShadowActivity.PermissionsRequest asked;
    /**
     * Toasts shown so far, to tell a new toast from the one already printed.
     */
    private int toasts;
    /** The address each web view shows. */
    private final Map<View, String> pages = new WeakHashMap<View, String>();
    /**
     * How many entries of the shown-dialogs list have been printed.
     */
    private int dialogs;

    private void out(String line) {
        // Newlines are escaped so every entry stays on one output line.
        line = line.replace("\n", "\\n");
        System.out.println(line);
        log.append(line).append('\n');
    }

    public <T extends Activity> T start(Class<T> activity) {
        // An installed game is signed: its package gets a signing certificate.
        String game = RuntimeEnvironment.getApplication().getPackageName();
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The certificate's bytes are those of the package name.
        packages.getInternalMutablePackageInfo(game).signatures = new Signature[] {new Signature(game.getBytes())};
        // The device has WeChat (its stand-in is in stubs/), signed with the certificate the WeChat SDK checks.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Loaded by name through the class loader that loaded Host and read as a static field, so
        // the installed package carries whatever value the WeChat SDK holds.
        String signature = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(Host.class.getClassLoader(),
                "com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        weChat.signatures = new Signature[] {new Signature(signature)};
        packages.installPackage(weChat);
        // setup() takes the activity through create, start and resume; the first screen has no
        // parent and request code -1.
        ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
        screens.add(new Screen(controller, null, -1));
        // Runs what the activity's creation scheduled before the caller gets the activity back.
        settle();
        return controller.get();
    }

    public Activity top() {
        // Called before start, the list is empty and this throws; after start, closeFinished never
        // removes the last screen, so there is always one.
        return screens.get(screens.size() - 1).controller.get();
    }

    /** Runs the main thread and the SDK's requests until nothing has happened for a while. */
    public void settle() {
        // Each round advances the main looper's clock by 200 ms and then sleeps 60 ms of real time
        // so background threads such as HttpTask move on. A round with any activity sets quiet to
        // 0, which the loop's increment makes 1, so settling ends after five quiet rounds
        // following the last activity, or after six when nothing happens at all.
        for (int quiet = 0; quiet < 6; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The single | evaluates every check each round; with || a launch would skip report
            // and browse in that round.
            if (launchStarted() | closeFinished() | report() | requesting() | browse(top().getWindow().getDecorView())) {
                quiet = 0;
            }
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                // An interrupt ends settling at once, without the remaining rounds.
                return;
            }
        }
    }

    /** Whether one of the SDK's requests is still running. */
    private static boolean requesting() {
        // Only a thread named HttpTask in state RUNNABLE counts; one that is waiting, sleeping or
        // blocked does not keep settle going.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("HttpTask") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plays the browser of the web views under view: loads each new address from its server and
     * hands a redirect to the page's client, as a WebView does. A view that is scrolling (a pager
     * turning to a tab's page) moves on, as the screen's drawing of a frame moves it.
     */
    private boolean browse(View view) {
        boolean browsed = false;
        // Called on each view before its children, to step any running Scroller as a drawn frame
        // would.
        view.computeScroll();
        // Children are browsed first, and their results are combined with |= so every web view in
        // the tree is visited.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            browsed |= browse(((ViewGroup) view).getChildAt(i));
        }
        String url = view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
        // A page is fetched once per address per view: nothing happens when no address was loaded,
        // when it equals the one in pages, or when it does not start with "http", which covers
        // both http and https.
        if (url == null || url.equals(pages.get(view)) || !url.startsWith("http")) {
            return browsed;
        }
        // Recorded before the fetch, so a failing address is not retried every round.
        pages.put(view, url);
        try {
            // As a browser does, characters that may not stand in an address are escaped.
            HttpURLConnection connection = (HttpURLConnection) new URL(url.replace("|", "%7C").replace(" ", "%20")).openConnection();
            // Redirects are not followed here, so the Location header can be handed to the page's
            // client as a WebView would.
            connection.setInstanceFollowRedirects(false);
            String location = connection.getHeaderField("Location");
            // Codes below 400, redirects included, are read from the input stream and others from
            // the error stream; the body is printed only when there is no Location.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                out("[host] page " + url + ": " + (location != null ? "goes to " + location : new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            WebView webView = (WebView) view;
            // When the client does not take the redirect over, the target is loaded into the view,
            // and a later round fetches it because it differs from the address kept in pages.
            if (location != null && !webView.getWebViewClient().shouldOverrideUrlLoading(webView, location)) {
                webView.loadUrl(location);
            }
        } catch (Exception e) {
            // Any failure, in connecting or reading, is printed and the view still counts as
            // browsed.
            out("[host] page " + url + ": " + e);
        }
        return true;
    }

    private boolean launchStarted() {
        boolean launched = false;
        Intent intent;
        // Drains every intent started since the last round, one at a time.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            launched = true;
            Activity parent = null;
            int requestCode = -1;
            // A result request is matched with Intent.filterEquals, which compares action, data,
            // type, component and categories but not extras, and the match is taken off that
            // activity's queue. If several screens match, the last one checked, nearest the top,
            // becomes the parent.
            for (Screen screen : screens) {
                ShadowActivity.IntentForResult forResult = shadowOf(screen.controller.get()).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(intent)) {
                    shadowOf(screen.controller.get()).getNextStartedActivityForResult();
                    parent = screen.controller.get();
                    requestCode = forResult.requestCode;
                }
            }
            // An implicit intent is only printed; no screen is pushed for it.
            if (intent.getComponent() == null) {
                out("[host] opens " + intent.getAction() + " " + intent.getDataString());
                continue;
            }
            try {
                Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                out("[host] starts " + activity.getSimpleName());
                // The current top is paused before the new activity is set up over it, as on a
                // device the old activity pauses before the new one resumes.
                screens.get(screens.size() - 1).controller.pause();
                screens.add(new Screen(Robolectric.buildActivity(activity, intent).setup(), parent, requestCode));
            } catch (ClassNotFoundException e) {
                // A class the class path lacks is printed and skipped.
                out("[host] no activity " + intent);
            }
        }
        return launched;
    }

    private boolean closeFinished() {
        boolean closed = false;
        // Walks from the top down so removing an index does not shift the entries still to visit.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            Activity activity = screen.controller.get();
            // The last remaining screen is never closed even when finishing, so top() always has
            // an activity.
            if (!activity.isFinishing() || screens.size() == 1) {
                continue;
            }
            closed = true;
            out("[host] closes " + activity.getClass().getSimpleName());
            screens.remove(i);
            // The closed activity is paused, stopped and destroyed before its result is delivered.
            screen.controller.pause().stop().destroy();
            // Only a screen started for a result, with a parent and a code of 0 or more, hands its
            // result code and result intent back to the parent's onActivityResult.
            if (screen.parent != null && screen.requestCode >= 0) {
                shadowOf(screen.parent).callOnActivityResult(screen.requestCode, shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
            // When the removed screen was the top, the one now on top is resumed after receiving
            // the result, as onActivityResult precedes onResume on a device.
            if (i == screens.size()) {
                screens.get(i - 1).controller.resume();
            }
        }
        return closed;
    }

    private boolean report() {
        boolean changed = false;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Lines with a listed tag are printed, but they do not count as a change, so they do not
        // extend settle.
        for (; logged < logs.size(); logged++) {
            if (STAND_IN_TAGS.contains(logs.get(logged).tag)) {
                out("[log] " + logs.get(logged).tag + ": " + logs.get(logged).msg);
            }
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
        // Only a request object not seen before is printed.
        if (asked != null && asked != this.asked) {
            this.asked = asked;
            out("[host] " + top().getClass().getSimpleName() + " asks for " + Arrays.toString(asked.requestedPermissions));
            changed = true;
        }
        // When several toasts appear in one round only the latest is printed; a toast with its own
        // view is printed through texts of that view.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            Toast toast = ShadowToast.getLatestToast();
            String text = toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast();
            out("[toast] " + text);
            changed = true;
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Every dialog shown since the last round is printed, in order, whether or not it still
        // shows.
        for (; dialogs < shown.size(); dialogs++) {
            out("[dialog] " + texts(shown.get(dialogs).getWindow().getDecorView()));
            changed = true;
        }
        return changed;
    }

    /** The texts of the views under root, separated by " | ". */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth first, parents before children; EditTexts and buttons are TextViews, so typed text
        // and button labels appear too. Example: a title "Login" over a button "OK" gives "Login |
        // OK".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The window a person sees: a popup or dialog still showing, or the top activity. */
    public View window() {
        // A showing popup takes precedence over dialogs, and a dialog over the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The last dialog still showing over a live activity, or null. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched from the newest shown dialog back.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            // Context wrappers are unwrapped until an Activity or a context that is not a
            // ContextWrapper is reached.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // A dialog that no longer shows, or whose activity is destroyed, is skipped; a dialog
            // with no activity behind its context counts.
            if (shown.get(i).isShowing() && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * Depth first, parent before children, skipping invisible subtrees. A view matches by resource
     * entry name or class simple name; with field, also by an EditText's hint, and only an
     * EditText is returned; without it, also by a TextView's exact text, which excludes EditTexts.
     */
    private static View find(View view, String name, boolean field) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Ids of 0 or less, View.NO_ID among them, have no entry name to look up.
        String id = view.getId() > 0 && view.getResources() != null ? idName(view) : null;
        boolean match = name.equals(id) || name.equals(view.getClass().getSimpleName());
        if (view instanceof EditText) {
            match |= field && ((EditText) view).getHint() != null && name.contentEquals(((EditText) view).getHint());
        } else if (view instanceof TextView) {
            match |= !field && name.contentEquals(((TextView) view).getText());
        }
        if (match && (!field || view instanceof EditText)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name, field);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            // getResourceEntryName throws a RuntimeException for an id with no resource entry,
            // such as one made at run time; such a view then matches only by class name or text.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void fields(View view, List<EditText> into) {
        // Visible EditTexts in tree order; this is the order that "#N" counts in.
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
            into.add((EditText) view);
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The first view under view that can still scroll down, or null. */
    private static View scrollable(View view) {
        // canScrollVertically(1) asks whether the view can still move down; the first such view in
        // depth-first order is returned.
        if (view.getVisibility() == View.VISIBLE && view.canScrollVertically(1)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = scrollable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The views that the SDK added to the screen through the WindowManager (its float window). */
    public List<View> floating() {
        List<View> views = new ArrayList<View>();
        // Every window added through the top activity's WindowManager, except those whose class
        // name contains "DecorView".
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(top().getWindowManager())).getViews()) {
            if (!view.getClass().getName().contains("DecorView")) {
                views.add(view);
            }
        }
        return views;
    }

    private View need(String name, boolean field) {
        View view;
        // "#N" counts from 1: "#2" is the second visible field of window(); a number past the last
        // field leaves view null.
        if (field && name.startsWith("#")) {
            List<EditText> all = new ArrayList<EditText>();
            fields(window(), all);
            int index = Integer.parseInt(name.substring(1)) - 1;
            view = index < all.size() ? all.get(index) : null;
        } else {
            view = find(window(), name, field);
            // The window is searched first, then each floating view in order; the first match
            // found is kept.
            for (View floating : floating()) {
                view = view != null ? view : find(floating, name, field);
            }
            // Not on the screen: scroll the list down, as a person would, and look again.
            for (View list = scrollable(window()); view == null && list != null; list = scrollable(window())) {
                // Each round scrolls half the list's height and settles, so the scroll and what it
                // starts play out before the window is searched again; floating views are not
                // searched again. The loop stops once the view is found or nothing can scroll
                // down.
                list.scrollBy(0, list.getHeight() / 2);
                settle();
                view = find(window(), name, field);
            }
        }
        if (view == null) {
            // The message lists the window's texts so the caller sees what was on screen.
            throw new IllegalArgumentException("no " + (field ? "field " : "view ") + name + " on " + texts(window()));
        }
        return view;
    }

    /** The link (a clickable span) with this text in a text under view, or null. */
    private static ClickableSpan link(View view, String name) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                // A span matches only when the text it covers equals name exactly; the first match
                // in depth-first order wins.
                if (name.contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) {
                    return span;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ClickableSpan span = link(((ViewGroup) view).getChildAt(i), name);
            if (span != null) {
                return span;
            }
        }
        return null;
    }

    /** Presses the view or link with this text, id name or class name. */
    public void press(String name) {
        // Links are looked for only when no view matches the name, so a view with the same text
        // takes precedence.
        ClickableSpan span = find(window(), name, false) == null ? link(window(), name) : null;
        if (span != null) {
            // The span gets the window's root view as the clicked widget.
            span.onClick(window());
            settle();
            return;
        }
        View view = need(name, false);
        // Climbs to the nearest clickable ancestor, stopping below an AdapterView, whose rows are
        // picked by the list rather than clicked.
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else if (view.getParent() instanceof AdapterView) {
            // A row of a list (a spinner's dropdown) is picked as a tap on it picks it.
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // The position comes from the list, so a row view reused by its adapter maps to the
            // item it shows now.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            // A view that takes touches itself (the float window's icon) is tapped.
            long now = SystemClock.uptimeMillis();
            // Down and up at (1, 1) with the same time make a tap with no movement.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        settle();
    }

    /**
     * Types into the field with this hint or id name, or into the Nth field of the window for "#N";
     * "@code" types the last code that the server sent by SMS or voice.
     */
    public void type(String field, String text) {
        ((EditText) need(field, true)).setText("@code".equals(text) ? SdkServer.lastCode : text);
        // setText runs the field's text watchers at once; settle then runs what they scheduled.
        settle();
    }

    /** Answers the permissions the top activity asks for as a person would: allows or denies them all. */
    public void permissions(boolean allow) {
        // Uses the latest request of the top activity; with none it is null and reading its names
        // throws NullPointerException.
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        String[] names = request.requestedPermissions;
        int[] results = new int[names.length];
        // Every permission gets the same answer; a denial leaves the application's granted set as
        // it was.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // As Android's answer does, this ends the activity's running request before handing it on.
        ReflectionHelpers.setField(top(), "mHasCurrentPermissionsRequest", false);
        top().onRequestPermissionsResult(request.requestCode, names, results);
        settle();
    }

    /** Presses the back key. */
    public void back() {
        // The dialog is looked up again for the up event, so if the down closed it the up goes to
        // the activity.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            if (dialog() != null) {
                dialog().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            } else {
                top().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            }
        }
        settle();
    }

    public void shot(String file) throws Exception {
        View root = window();
        // At least 1 by 1, since createBitmap rejects a zero width or height, which a view not yet
        // laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Floating views are drawn on top at the x and y of their window layout parameters.
        for (View floating : floating()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) floating.getLayoutParams();
            canvas.save();
            canvas.translate(params.x, params.y);
            floating.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        out("[host] saved " + file);
    }

    /** Runs one step: press:NAME, type:FIELD=TEXT, allow, deny, back, shot:FILE.png or wait:MILLIS. */
    public void step(String step) throws Exception {
        out("[step] " + step);
        // The text after the first colon; a step without one, such as back, gets the whole step.
        String arg = step.substring(step.indexOf(':') + 1);
        if (step.startsWith("press:")) {
            press(arg);
        } else if (step.startsWith("type:")) {
            // Splits at the first '=', so the text may itself contain '='.
            type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        } else if (step.equals("allow") || step.equals("deny")) {
            permissions(step.equals("allow"));
        } else if (step.equals("back")) {
            back();
        } else if (step.startsWith("shot:")) {
            shot(arg);
        } else if (step.startsWith("wait:")) {
            // Advances the main looper's clock, then waits the same real time for background
            // threads, then settles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
            Thread.sleep(Long.parseLong(arg));
            settle();
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }
}
