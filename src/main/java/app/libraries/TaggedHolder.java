/*
 * Packs many unrelated behaviours into one class. The int kind records which behaviour an instance
 * provides, and the Object field value holds its payload, which each method casts to the type it
 * expects. Constructors choose the payload: a LibraryVersion HashSet from the int-only
 * constructor, a ContentInfo for kind 18, a chain of halving Framebuffers for kind 12, or any
 * object through the (int, Object) constructor. The methods then act on that payload, for example
 * completing coroutine results, handling purchase updates, reacting to window insets or assembling
 * engine objects. Calling a method whose cast does not match the stored payload throws
 * ClassCastException.
 */
package app.libraries;

import E2.g;

import F1.D_2;

import P.u_2;

import Q.j_2;
import Q.k_2;
import Q.l_2;

import T1.z0_2;

import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.opengl.GLES31;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import billing.BillingManager;
import billing.PurchaseFlagSaver;

import app.feedback2.FeedbackHelpers;
import app.filter.RenderCallback;

import com.android.billingclient.api.Purchase;
import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.renderer.Framebuffer;
import com.renlavex.divetru.renderer.Texture;
import com.google.android.gms.internal.measurement.c0_2;
import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.measurement.internal.zzjh;

import f.K_2;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Level;

import kotlinx.coroutines.f_2;

import m.m1_2;

public class TaggedHolder implements P.q_2, E2.i_2, F1.d_2, F1.b_2, F1.c_2, X1.c_2, P.c_2, P.e_2, l1.a_2, listeners.PurchasesUpdatedListener {
    /**
     * Volatile, so a reference written by one thread is seen by every other thread that reads it.
     */
    public static volatile TaggedHolder instance;
    // Payload; its type depends on kind
    public Object value;
    // Selects which of the merged behaviours this instance provides
    public final int kind;
    // Activity binding (kind 3): the fragment container
    public FrameLayout content;
    // Insets listener of a CoordinatorLayout: the last insets applied, and whether the status bar
    // background is drawn for them
    private P.x0_2 lastInsets;
    private boolean drawStatusBarBackground;

    public TaggedHolder(Context context) {
        kind = 26;
        value = new K1.b_2(context, 1);
    }

    public TaggedHolder(int kind) {
        this.kind = kind;
        // Kind 21 picks l_2 on API 26 and above and k_2 below it, handing each this holder. Every
        // other kind gets an empty set, which getSnapshot and LibraryVersions expect.
        switch (kind) {
            case 21:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    value = new l_2(this);
                } else {
                    value = new k_2(this);
                }
                break;
            default:
                value = new HashSet<LibraryVersion>();
        }
    }

    public TaggedHolder(View view) {
        kind = 20;
        // On API 30 and above the payload is a P.x_2 whose field r is set to the view. Below that
        // it is a nested kind-19 holder, built through the (int, Object) constructor, that holds
        // the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            value = new P.x_2(19, view);
            ((P.x_2) value).r = view;
        } else {
            value = new TaggedHolder(19, view);
        }
    }

    public TaggedHolder(ConstraintLayout constraintLayout, FrameLayout overlayFrame) {
        // value and content refer to the same frame.
        kind = 3;
        value = overlayFrame;
        content = overlayFrame;
    }

    public TaggedHolder(int kind, boolean flag){
        // Leaves value null, so any method that casts value needs it assigned first.
        this.kind = kind;
    }

    public TaggedHolder(ContentInfo wrapped) {
        kind = 18;
        // A null argument throws NullPointerException before value is assigned. Kind 18 is also
        // the only kind that toString formats specially.
        Objects.requireNonNull(wrapped);
        value = wrapped;
    }

    public TaggedHolder(ClipData clip, int source) {
        kind = 17;
        // f, p, m and l cast value to ContentInfo.Builder, so they expect D_2.g to have returned
        // one.
        value = D_2.g(clip, source);
    }

    @Override
    public void a(X1.n_2 task) {
        // An exception on the task completes the continuation with a failure result. Otherwise
        // task.d chooses between q(null) and resuming with the task's h() value.
        final Exception e = task.g();
        if (e == null) {
            if (task.d) {
                ((f_2) value).q(null);
            } else {
                ((f_2) value).j(task.h());
            }
        } else {
            ((f_2) value).j(kotlin.ResultKt.createFailure(e));
        }
    }

    @Override
    public P.f_2 f() {
        // Builds the ContentInfo and wraps it in a new kind-18 holder, so the result supports the
        // ContentInfo accessors below.
        return new P.f_2(new TaggedHolder(((ContentInfo.Builder) value).build()));
    }

    @Override
    public ContentInfo k() {
        // This accessor and the three that follow read straight from a built ContentInfo, so they
        // work only on kind-18 instances.
        return (ContentInfo) value;
    }

    @Override
    public ClipData b() {
        return ((ContentInfo) value).getClip();
    }

    @Override
    public int n() {
        return ((ContentInfo) value).getSource();
    }

    @Override
    public void p(int flags) {
        D_2.m((ContentInfo.Builder) value, flags);
    }

    @Override
    public int j() {
        return ((ContentInfo) value).getFlags();
    }

    @Override
    public void m(Uri linkUri) {
        D_2.n((ContentInfo.Builder) value, linkUri);
    }

    @Override
    public void l(Bundle extras) {
        D_2.o((ContentInfo.Builder) value, extras);
    }

    @Override
    public P.x0_2 i(View v, P.x0_2 insets) {
        CoordinatorLayout layout = (CoordinatorLayout) value;
        // Objects.equals lets the first call, when lastInsets is still null, count as a change;
        // repeated equal insets skip all the work below.
        if (!Objects.equals(lastInsets, insets)) {
            lastInsets = insets;
            drawStatusBarBackground = insets.d() > 0;
            // Drawing is turned off only when no status bar background is drawn and the layout has
            // no background drawable.
            layout.setWillNotDraw(!drawStatusBarBackground && layout.getBackground() == null);
            P.v0_2 impl = insets.a;
            if (!impl.m()) {
                for (int i = 0, count = layout.getChildCount(); i < count; ++i) {
                    View child = layout.getChildAt(i);
                    // Static access kept for its class initialization
                    WeakHashMap viewProperties = P.T_2.a;
                    if (child.getFitsSystemWindows() && ((A.e_2) child.getLayoutParams()).a != null && impl.m())
                        break;
                }
            }
            // Layout is requested only after a change, so identical insets do not cause a
            // relayout.
            layout.requestLayout();
        }
        // Returns the insets unchanged rather than consuming them.
        return insets;
    }

    @Override
    public void o(D1.b_2 result) {
        // A status code of 0 counts as success. Any other code is passed to the client's listener
        // when one is set, and is dropped otherwise.
        boolean success = result.p == 0;
        F1.e_2 client = (F1.e_2) value;
        if (success) {
            client.f(null, client.t());
        } else {
            F1.c_2 listener = client.p;
            if (listener != null) {
                listener.h(result);
            }
        }
    }

    public void registerEventListener(M2.b_2 listener) {
        e0_2 sdk = (e0_2) value;
        c0_2 wrapper;
        // The duplicate check and the add share one lock on the list, so two threads cannot both
        // register the same listener. Matching uses equals against the first element of each
        // stored pair.
        synchronized (sdk.e) {
            for (int i = 0; i < sdk.e.size(); i++) {
                if (listener.equals(((Pair) sdk.e.get(i)).first)) {
                    Log.w(sdk.a, "OnEventListener already registered.");
                    return;
                }
            }

            wrapper = new c0_2(listener);
            // The pair is stored before registration is attempted, so it stays listed even when
            // the call below fails.
            sdk.e.add(new Pair<>(listener, wrapper));
        }
        if (sdk.h != null) {
            try {
                // A direct registration returns at once. When h is null, or the call throws one of
                // the listed exceptions, registration is queued through sdk.e instead.
                sdk.h.registerOnMeasurementEventListener(wrapper);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException
                    | NetworkOnMainThreadException | NullPointerException | SecurityException
                    | UnsupportedOperationException e) {
                Log.w(sdk.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }

        sdk.e(new f0_2(sdk, wrapper, 2));
    }

    public void onPurchasesUpdated(billingclient.BillingResult billingResult, List<Purchase> purchases) {
        // Logs the purchase count, or the text null when no list was supplied.
        Log.d("billing", "billingResult " + billingResult.responseCode + " " + billingResult.debugMessage + " " + (purchases != null ? purchases.size() : "null"));
        BillingManager manager = (BillingManager) value;
        switch (billingResult.responseCode) {
            case 0: // OK
                FeedbackHelpers.logToCrashlytics("billing", "OK");
                // An OK result with no purchase list does nothing more.
                if (purchases == null)
                    break;
                for (Purchase purchase : purchases) {
                    FeedbackHelpers.logToCrashlytics("billing", "Handling purchase: " + purchase.a().get(0) + " " + purchase.getPurchaseState());
                    int state = purchase.getPurchaseState();
                    if (state == 1) { // Purchased
                        FeedbackHelpers.logToCrashlytics("billing", "PURCHASE");
                        // Each product id is checked separately, so a purchase listing several
                        // known ids is acknowledged once per id, each with a saver carrying 0, 1
                        // or 2.
                        if (purchase.a().contains("premium"))
                            manager.acknowledgePurchase(purchase, new PurchaseFlagSaver(manager, 0));
                        if (purchase.a().contains("test_promo"))
                            manager.acknowledgePurchase(purchase, new PurchaseFlagSaver(manager, 1));
                        if (purchase.a().contains("wm_promo"))
                            manager.acknowledgePurchase(purchase, new PurchaseFlagSaver(manager, 2));
                    } else if (state == 2) { // Pending
                        FeedbackHelpers.logToCrashlytics("billing", "PENDING");
                    }
                }
                break;
            case 1: // User cancelled
                FeedbackHelpers.logToCrashlytics("billing", "USER_CANCELED");
                break;
            case 7: // Item already owned
                FeedbackHelpers.logToCrashlytics("billing", "ITEM_ALREADY_OWNED");
                // An already-owned item triggers a purchase query so the stored flags can catch
                // up.
                manager.queryPurchases(false);
                break;
            default: // Other unhandled
                // Any code without its own case is recorded as an exception with its code and
                // message.
                FeedbackHelpers.recordException(new RuntimeException("Bad billingResult: " + billingResult.responseCode + " " + billingResult.debugMessage));
        }
    }

    public void requestFocusOnView() {
        View v = (View) value;
        if (v == null) return;
        View focusView;
        // A text editor, or a view in edit mode, takes focus itself. Otherwise the view that
        // already has focus in the window is used, falling back to the window's content view.
        if (v.isInEditMode() || v.onCheckIsTextEditor()) {
            v.requestFocus();
            focusView = v;
        } else {
            focusView = v.getRootView().findFocus();
        }
        if (focusView == null) {
            focusView = v.getRootView().findViewById(android.R.id.content);
        }
        if (focusView == null) return;
        // The task is posted only when the window has focus; otherwise the method ends without
        // acting.
        if (focusView.hasWindowFocus()) {
            focusView.post(new u_2(focusView, 0));
        }
    }

    public void hideKeyboard() {
        View v = (View) value;
        if (v != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the view's window token with flags 0 and does nothing when value is null.
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * This method and the next two forward Google Play services connection callbacks unchanged to
     * the object held in value.
     */
    @Override
    public void h(D1.b_2 connectionResult) {
        ((com.google.android.gms.common.api.d_2) value).h(connectionResult);
    }

    @Override
    public void g() {
        ((com.google.android.gms.common.api.c_2) value).g();
    }

    @Override
    public void d(int cause) {
        ((com.google.android.gms.common.api.c_2) value).d(cause);
    }

    @Override
    public String toString() {
        // Only kind 18 gets a custom text; every other kind falls back to Object.toString.
        switch (kind) {
            case 18:
                return "ContentInfoCompat" + "{" + value + "}";
        }
        return super.toString();
    }

    /**
     * Use the full resolution texture and create the levels
     */
    public void buildLevels(Framebuffer f, int format, int internal, int type) {
        Texture t = f.texture;
        int width = t.width;
        int height = t.height;
        ArrayList<Framebuffer> list = new ArrayList<>();
        list.add(f);
        // Halves each side, never going below 1, until both reach 1. For example, 5x3 gives levels
        // 5x3, 2x1 and 1x1, while a 1x1 input keeps only f. Index 0 is always f.
        while (width > 1 || height > 1) {
            width = Math.max(width / 2, 1);
            height = Math.max(height / 2, 1);
            // A format of 0 uses the default Framebuffer constructor; any other value passes the
            // format, internal and type arguments to every smaller level.
            if (format == 0)
                list.add(new Framebuffer(width, height));
            else
                list.add(new Framebuffer(width, height, format, internal, type));
        }
        // Replaces any previous payload with the new array.
        value = list.toArray(new Framebuffer[0]);
    }

    public void forEachLevel(RenderCallback callback) {
        // Each pass binds level i and renders from level i-1's texture, passing i and the level
        // count. With three levels the callback sees (1, 3) and then (2, 3); a single level gives
        // no calls.
        for (int i = 1; i < ((Framebuffer[]) value).length; i++) {
            ((Framebuffer[]) value)[i].bind(false);
            callback.onRender(((Framebuffer[]) value)[i - 1].texture, i, ((Framebuffer[]) value).length);
        }
    }

    public Texture getLevelSize(int level) {
        // A level outside the array throws ArrayIndexOutOfBoundsException.
        return ((Framebuffer[]) value)[level].texture;
    }

    public j_2 findProvider(int id) {
        return null;
    }

    public j_2 findChannel(int id) {
        return null;
    }

    @Override
    public void e(Closeable c, Throwable originalThrowable, Throwable suppressedException) {
        // A throwable cannot be recorded as suppressed by itself, so identical arguments are
        // skipped.
        if (originalThrowable == suppressedException) {
            return;
        }
        try {
            ((Method) value).invoke(originalThrowable, suppressedException);
        } catch (Throwable throwable) {
            // If the reflective call fails, the suppressed exception is logged at WARNING level
            // instead of being thrown.
            g.a.log(Level.WARNING, "Suppressing exception thrown when closing " + c, suppressedException);
        }
    }

    public boolean onTransact(int code, int flags, Bundle data) {
        return false;
    }

    public void applyThemeAttr(Resources.Theme theme, TypedValue v) {
        // Resolves references; the theme changes only when the attribute is found and points to a
        // non-zero resource.
        if (theme.resolveAttribute(2130903942, v, true)) {
            if (v.resourceId != 0)
                ((MainActivity) value).setTheme(v.resourceId);
        }
    }

    public void applyThemeAttributes() {
        // One TypedValue is shared, so each resolve overwrites the previous result before
        // applyThemeAttr resolves its own attribute.
        TypedValue v = new TypedValue();
        Resources.Theme theme = ((MainActivity) value).getTheme();
        theme.resolveAttribute(2130904295, v, true);
        if (theme.resolveAttribute(2130904293, v, true))
            theme.getDrawable(v.resourceId);
        theme.resolveAttribute(2130904033, v, true);
        applyThemeAttr(theme, v);
    }

    public static TaggedHolder fromString(String s) {
        zzjh result;
        // Null, empty or multi-character input gives UNINITIALIZED; a single character is mapped
        // through z0_2.e. Every result is wrapped as kind 28.
        if (TextUtils.isEmpty(s) || s.length() > 1)
            result = zzjh.UNINITIALIZED;
        else
            result = z0_2.e(s.charAt(0));
        return new TaggedHolder(28, result);
    }

    public TaggedHolder(int width, int height){
        kind = 12;
        // Format 0 makes every smaller level use the default Framebuffer constructor as well.
        buildLevels(new Framebuffer(width, height), 0, 0, 0);
    }

    public TaggedHolder(int width, int height, int dataType){
        kind = 12;
        // Every level, including the first, uses a 32-bit float RGBA format.
        buildLevels(new Framebuffer(width, height, GLES31.GL_RGBA32F, GLES31.GL_RGBA, GLES31.GL_FLOAT), GLES31.GL_RGBA32F, GLES31.GL_RGBA, GLES31.GL_FLOAT);
    }

    public TaggedHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public Set<LibraryVersion> getSnapshot() {
        // The lock covers only the wrapping. The result is a read-only view of the live set, not a
        // copy, so later additions show through and iterating it does not hold the lock.
        synchronized ((HashSet) value) {
            return Collections.unmodifiableSet((HashSet<LibraryVersion>) value);
        }
    }

    @Override
    public Object c() {
        switch (kind) {
            case 22:
                // Kind 22 builds the engine object from the pair's q and r fields.
                F.d_2 pair = (F.d_2) value;
                D1.i_2 first = (D1.i_2) pair.q;
                K_2 second = (K_2) pair.r;
                return new com.bumptech.glide.load.engine.a_2(first, second);
        }
        m1_2 parts = (m1_2) value;
        U0.d_2 firstExecutor = (U0.d_2) parts.b;
        com.bumptech.glide.load.engine.b_2 firstPart = (com.bumptech.glide.load.engine.b_2) parts.e;
        com.bumptech.glide.load.engine.b_2 secondPart = (com.bumptech.glide.load.engine.b_2) parts.f;
        U0.d_2 secondExecutor = (U0.d_2) parts.c;
        U0.d_2 thirdExecutor = (U0.d_2) parts.a;
        U0.d_2 fourthExecutor = (U0.d_2) parts.d;
        K_2 options = (K_2) parts.g;
        // Every kind other than 22 expects an m1_2 payload. Its fields are reordered for the
        // constructor: executors b, c, a and d, then parts e and f, then options g.
        return new com.bumptech.glide.load.engine.d_2(firstExecutor, secondExecutor, thirdExecutor, fourthExecutor, firstPart, secondPart, options);
    }
}
