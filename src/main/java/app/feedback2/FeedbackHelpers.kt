/*
 * Gathers static helpers used by Java callers through a companion object: a feedback dialog
 * builder, key-event dispatch shims for releases before Android P, small array, byte and stream
 * utilities, logging to logcat and Firebase Crashlytics, filter rewriting toward disjunctive
 * normal form, and reflective GlideModule creation. showFeedbackDialog binds the layout and
 * records the prompt time in PromoPreferences. It then wires the star and option listeners, which
 * share one IntArray cell holding the chosen rating. The key helpers cache reflective lookups in
 * companion fields and keep per-view state in a KeyEventTag stored as a view tag. The filter
 * helpers recurse into each other: toDnfFilter simplifies its input and then folds the members
 * through andFilters, which distributes through expandOrFilter and ends each result with
 * simplifyFilter.
 */
package app.feedback2

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.util.Log
import android.util.Pair
import android.util.SparseArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import loader.Analytics
import app.cache.CacheStore
import feedback.FeedbackCallback
import androidx.appcompat.app.AlertDialog as AlertDialog2
import androidx.appcompat.app.AppCompatActivity as AppCompatHost
import app.crashlog.LogTask
import app.crashreport.CrashlyticsComponent
import views.FeedbackDialogViews
import app.feedback.DialogChoiceListener
import app.feedback.FeedbackOptionListener
import app.feedback.StarSelectListener
import app.keyevents.KeyDispatchCallback
import app.keyevents.KeyEventTag
import app.media.pipeline.DismissClickListener
import app.media.pipeline.DispatchTask
import app.media.pipeline.PromoPreferences
import app.owner.ViewOwner
import app.platform.ThrowableStrategy
import views.ViewBindings
import com.renlavex.divetru.MainActivity
import com.renlavex.divetru.R
import com.google.firebase.firestore.core.`CompositeFilter$Operator` as CompositeFilterOperator
import com.google.firebase.firestore.core.`FieldFilter$Operator` as FieldFilterOperator
import java.io.Closeable
import java.io.Serializable
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Collections
import java.util.Date
import P3.e0_2

abstract class FeedbackHelpers {

    abstract fun setVisibleState(state: Boolean)
    abstract fun setActiveState(state: Boolean)
    abstract fun applyTransformationMethod(method: TransformationMethod): TransformationMethod
    abstract fun applyInputFilters(filters: Array<out InputFilter>): Array<InputFilter>
    abstract fun isFeedbackEnabled(): Boolean

    companion object {
        /**
         * Builds and shows the rating dialog on the host activity, or throws NullPointerException
         * naming the first required view missing from dialog_feedback. Star and option clicks are
         * handled by listeners that receive the dialog, the prefs, the callback and the bound
         * views.
         */
        @JvmStatic
        fun showFeedbackDialog(activity: AppCompatHost, callback: FeedbackCallback) {
            // Inflated without a parent. The root is given to the dialog through `setView` below.
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_feedback, null, false)

            // Each lookup stores its ID in id before calling findChildViewById, so when one
            // returns null the nested ifs fall through to the throw at the end with id still
            // naming that view.
            var id = R.id.feedback_close_button
            val closeButton = ViewBindings.findChildViewById<View>(view, id) as Button?
            if (closeButton != null) {
                id = R.id.feedback_persons_to_thank
                val personsThanks = ViewBindings.findChildViewById<View>(view, id) as EditText?
                if (personsThanks != null) {
                    id = R.id.feedback_missing_stuff_section
                    val missingStuffSection = ViewBindings.findChildViewById<View>(view, id) as LinearLayout?
                    if (missingStuffSection != null) {
                        id = R.id.feedback_missing_stuff
                        val missingStuff = ViewBindings.findChildViewById<View>(view, id) as EditText?
                        if (missingStuff != null) {
                            id = R.id.feedback_star_buttons
                            val starsLayout = ViewBindings.findChildViewById<View>(view, id) as LinearLayout?
                            if (starsLayout != null) {
                                id = R.id.feedback_star_1
                                val star1 = ViewBindings.findChildViewById<View>(view, id) as ImageButton?
                                if (star1 != null) {
                                    id = R.id.feedback_star_2
                                    val star2 = ViewBindings.findChildViewById<View>(view, id) as ImageButton?
                                    if (star2 != null) {
                                        id = R.id.feedback_star_3
                                        val star3 = ViewBindings.findChildViewById<View>(view, id) as ImageButton?
                                        if (star3 != null) {
                                            id = R.id.feedback_star_4
                                            val star4 = ViewBindings.findChildViewById<View>(view, id) as ImageButton?
                                            if (star4 != null) {
                                                id = R.id.feedback_star_5
                                                val star5 = ViewBindings.findChildViewById<View>(view, id) as ImageButton?
                                                if (star5 != null) {
                                                    id = R.id.logo2
                                                    val logo2 = ViewBindings.findChildViewById<View>(view, id) as TextView?
                                                    if (logo2 != null) {
                                                        id = R.id.logo3
                                                        val logo3 = ViewBindings.findChildViewById<View>(view, id) as TextView?
                                                        if (logo3 != null) {
                                                            // The cast throws ClassCastException if the layout's
                                                            // root is not a ConstraintLayout.
                                                            val parent = view as ConstraintLayout
                                                            val views = FeedbackDialogViews(
                                                                parent,
                                                                closeButton,
                                                                personsThanks,
                                                                missingStuffSection,
                                                                missingStuff,
                                                                starsLayout,
                                                                star1,
                                                                star2,
                                                                star3,
                                                                star4,
                                                                star5
                                                            )
                                                            // The host must be a
                                                            // MainActivity. Any other host throws
                                                            // ClassCastException here.
                                                            val owner = activity as MainActivity
                                                            val prefs: PromoPreferences = owner.settings
                                                            val now = Date().time
                                                            // The prompt time is stored in epoch milliseconds
                                                            // before the dialog is built; apply() updates the
                                                            // in-memory prefs at once and writes to disk in the
                                                            // background.
                                                            prefs.prefs.edit()
                                                                .putLong("last_asked_for_feedback", now)
                                                                .apply()
                                                            // A one-element array serves as a mutable cell: the
                                                            // cancel handler, every star listener and the option
                                                            // listener get this same instance, so a rating
                                                            // stored by one is seen by the others. It starts at
                                                            // 0, below the 1-based ratings handed to the star
                                                            // listeners.
                                                            val selectedStars = intArrayOf(0)

                                                            val builder = AlertDialogBuilder(activity)
                                                            val titleId = R.string.feedback_proposal_question
                                                            builder.setTitle(titleId)
                                                            builder.setView(parent)
                                                            val clickHandler = DialogChoiceListener(
                                                                0,
                                                                selectedStars
                                                            )
                                                            val nextId = R.string.feedback_proposal_next
                                                            val dismissLabel = R.string.dialog_cancel
                                                            builder.setNegativeButton(dismissLabel, clickHandler)
                                                            val dismissHandler = DismissClickListener(1)
                                                            builder.setPositiveButton(nextId, dismissHandler)
                                                            // create() builds the dialog without showing it, so
                                                            // the listeners below can capture the instance
                                                            // before show().
                                                            val dialog: AlertDialog2 = builder.create()

                                                            val starButtons = arrayOf(
                                                                star1,
                                                                star2,
                                                                star3,
                                                                star4,
                                                                star5
                                                            )
                                                            // Each star listener gets its 1-based rating idx + 1
                                                            // (idx 2 gives rating 3), plus the whole button
                                                            // array so it can restyle the other stars.
                                                            for (idx in 0 until 4) {
                                                                val starListener = StarSelectListener(
                                                                    selectedStars,
                                                                    idx + 1,
                                                                    starButtons,
                                                                    dialog,
                                                                    prefs,
                                                                    callback,
                                                                    activity,
                                                                    views
                                                                )
                                                                starButtons[idx].setOnClickListener(starListener)
                                                            }

                                                            val feedbackListener = FeedbackOptionListener(
                                                                selectedStars,
                                                                starButtons,
                                                                views,
                                                                prefs,
                                                                activity,
                                                                dialog
                                                            )
                                                            views.feedbackOptionButton.setOnClickListener(feedbackListener)

                                                            Analytics.logEvent("feedback_shown")
                                                            Analytics.recordFirstUse(prefs, "first_feedback_shown")
                                                            dialog.show()
                                                            // AlertDialog.getButton only returns the button once
                                                            // show() has created the dialog's views, so the
                                                            // positive button is hidden after show(). GONE also
                                                            // removes it from the layout.
                                                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).visibility = View.GONE
                                                            return
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reached only after a failed lookup. getResourceName expands the stored id into its
            // full resource name for the message.
            val missingViewName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $missingViewName")
        }

        /**
         * Reflective handle on Dialog's private mOnKeyListener field. It stays null when the field
         * was not found.
         */
        @JvmField
        var sOnKeyListenerField: Field? = null

        /**
         * Set after the first lookup attempt whether it succeeded or not, so the field search runs
         * only once while this flag stays true.
         */
        @JvmField
        var sDialogFieldLookupDone: Boolean = false

        /**
         * Stores owner under the tag_owner key on the view; a null owner replaces any earlier
         * value with null.
         */
        @JvmStatic
        fun setOwnerTag(view: View, owner: ViewOwner?) {
            view.setTag(R.id.tag_owner, owner)
        }

        /**
         * Reflective handle on the action bar's public onMenuKeyEvent(KeyEvent). It stays null
         * when the method was not found.
         */
        @JvmField
        var sMenuKeyEventMethod: Method? = null

        /**
         * Like sDialogFieldLookupDone, it is set after the first attempt so the method search is
         * not repeated.
         */
        @JvmField
        var sMethodLookupDone: Boolean = false

        /**
         * Routes a key event through the handlers of the given Window.Callback and returns whether
         * any of them consumed it. A null listener returns false at once. Each branch tries its
         * handlers in a fixed order and stops at the first that returns true.
         */
        @JvmStatic
        fun dispatchKeyEventCompat(
            listener: KeyDispatchCallback?,
            viewInfo: View?,
            event: Window.Callback?,
            keyEvent: KeyEvent
        ): Boolean {
            if (listener == null) {
                return false
            }
            // On P and later the result is whatever listener.superDispatchKeyEvent reports; the
            // reflective paths below run only on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return listener.superDispatchKeyEvent(keyEvent)
            }
            if (event !is Activity) {
                if (event is Dialog) {
                    val dialog = event as Dialog
                    if (!sDialogFieldLookupDone) {
                        try {
                            val field = Dialog::class.java
                                .getDeclaredField("mOnKeyListener")
                            field.isAccessible = true
                            sOnKeyListenerField = field
                        } catch (e: NoSuchFieldException) {
                            // don't retry
                        }
                        sDialogFieldLookupDone = true
                    }
                    val field = sOnKeyListenerField
                    if (field != null) {
                        // An IllegalAccessException yields a null handler, which skips straight to
                        // window dispatch.
                        val handler = try {
                            field.get(dialog) as DialogInterface.OnKeyListener?
                        } catch (e: IllegalAccessException) {
                            null
                        }
                        // The dialog's own OnKeyListener gets the first chance; only a true result
                        // ends dispatch here.
                        if (handler != null
                            && handler.onKey(dialog, keyEvent.keyCode, keyEvent)
                        ) {
                            return true
                        }
                    }
                    // !! throws NullPointerException when the dialog has no window.
                    val win = dialog.window!!
                    if (win.superDispatchKeyEvent(keyEvent)) {
                        return true
                    }
                    val decor = win.decorView
                    if (decor != null && P.T_2.b(decor, keyEvent)) {
                        return true
                    }
                    // Last resort: KeyEvent.dispatch calls the dialog's onKeyDown, onKeyUp and
                    // related callbacks, tracking long presses through the decor view's dispatcher
                    // state when a decor view exists.
                    return keyEvent.dispatch(
                        dialog,
                        if (decor != null) decor.keyDispatcherState else null,
                        dialog
                    )
                }
                // The callback is neither an Activity nor a Dialog: viewInfo is offered to P.T_2.b
                // first, then the listener's own dispatch decides.
                if (viewInfo != null && P.T_2.b(viewInfo, keyEvent)) {
                    return true
                }
                return listener.superDispatchKeyEvent(keyEvent)
            }
            val activity = event as Activity
            // onUserInteraction is called for every key event that reaches an Activity, before any
            // handler can consume it.
            activity.onUserInteraction()
            val win = activity.window
            if (win.hasFeature(Window.FEATURE_ACTION_BAR)) {
                val actionBar = activity.actionBar
                // Only the menu key on a window with an action bar goes to onMenuKeyEvent; all
                // other keys skip to window dispatch.
                if (keyEvent.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                    if (!sMethodLookupDone) {
                        try {
                            sMenuKeyEventMethod = actionBar
                                .javaClass
                                .getMethod("onMenuKeyEvent", KeyEvent::class.java)
                        } catch (e: NoSuchMethodException) {
                            // ignore
                        }
                        sMethodLookupDone = true
                    }
                    val method = sMenuKeyEventMethod
                    if (method != null) {
                        // A failed invoke counts as not handled. A null or false result also fails
                        // the TRUE comparison and falls through.
                        val value = try {
                            method.invoke(actionBar, keyEvent) as Boolean?
                        } catch (e: IllegalAccessException) {
                            null
                        } catch (e: java.lang.reflect.InvocationTargetException) {
                            null
                        }
                        if (java.lang.Boolean.TRUE == value) {
                            return true
                        }
                    }
                }
            }
            // From here on the order matches the Dialog branch: window first, then P.T_2.b on the
            // decor view, then KeyEvent.dispatch with the activity as receiver.
            if (win.superDispatchKeyEvent(keyEvent)) {
                return true
            }
            val decor = win.decorView
            if (decor != null && P.T_2.b(decor, keyEvent)) {
                return true
            }
            return keyEvent.dispatch(
                activity,
                if (decor != null) decor.keyDispatcherState else null,
                activity
            )
        }

        @JvmField
        @Volatile
        var sPrimaryCache: CacheStore? = null

        @JvmField
        @Volatile
        var sSecondaryCache: CacheStore? = null

        /**
         * On releases before P, it checks whether this view has captured the event's key code,
         * using a KeyEventTag kept as a view tag. It returns true when a captured entry exists. On
         * P and later it always returns false.
         */
        @JvmStatic
        fun preDispatchKeyEvent(viewInfo: View, keyEvent: KeyEvent): Boolean {
            val handled = P.T_2.a
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return false
            }
            val keyTags = KeyEventTag.trackedViews
            // The tag is created lazily with empty state on the first event seen for this view.
            var tag = viewInfo.getTag(R.id.tag_unhandled_key_event_manager) as KeyEventTag?
            if (tag == null) {
                tag = KeyEventTag()
                tag.listenerViews = null
                tag.capturedKeys = null
                tag.lastKeyEvent = null
                viewInfo.setTag(R.id.tag_unhandled_key_event_manager, tag)
            }
            val ref = tag.lastKeyEvent
            // Identity check against the weakly held last event: the same KeyEvent object seen
            // again skips all work and returns false below, so each event is handled once per
            // view. The weak reference lets the event be collected.
            if (ref == null || ref.get() !== keyEvent) {
                tag.lastKeyEvent = WeakReference(keyEvent)
                var entries = tag.capturedKeys
                if (entries == null) {
                    entries = SparseArray()
                    tag.capturedKeys = entries
                }
                entries = tag.capturedKeys!!
                var refTarget: WeakReference<View>? = null
                // On ACTION_UP the entry for the key code is taken and removed, ending that key's
                // capture. Other actions only read it. For a captured key code K, the up event for
                // K removes its entry, and a later down event for K finds nothing.
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    val idx = entries.indexOfKey(keyEvent.keyCode)
                    if (idx >= 0) {
                        refTarget = entries.valueAt(idx) as WeakReference<View>?
                        entries.removeAt(idx)
                    }
                }
                // After a removal, refTarget is already set and this lookup is skipped.
                if (refTarget == null) {
                    refTarget = entries.get(keyEvent.keyCode)
                }
                // Any entry found makes the result true, even when its view was collected or is
                // detached. Without an entry the result is false.
                if (refTarget != null) {
                    val targetView = refTarget.get()
                    if (targetView != null && targetView.isAttachedToWindow) {
                        val listeners = targetView.getTag(R.id.tag_unhandled_key_listeners) as ArrayList<*>?
                        if (listeners != null) {
                            val last = listeners.size - 1
                            if (last >= 0) {
                                // No listener type exists for this tag, so a stored entry can never be used
                                throw ClassCastException()
                            }
                        }
                    }
                    return true
                } else {
                    return false
                }
            }
            return false
        }

        /**
         * Widens an IntArray element by element (for example [1, -2] becomes [1L, -2L]) and
         * returns a LongArray as the same instance. Any other type, including null, gives null.
         */
        @JvmStatic
        fun toLongArray(serializable: Serializable?): LongArray? {
            if (serializable is IntArray) {
                val longs = LongArray(serializable.size)
                for (i in serializable.indices) {
                    longs[i] = serializable[i].toLong()
                }
                return longs
            } else if (serializable is LongArray) {
                return serializable
            }
            return null
        }

        /**
         * Writes two lowercase hex digits per byte, so the result is twice bytes.size long. Java's
         * %x prints a negative Byte as its unsigned value: byte -1 gives ff and 10 gives 0a. An
         * empty array gives an empty string.
         */
        @JvmStatic
        fun bytesToHex(bytes: ByteArray): String {
            val sb = StringBuilder(bytes.size * 2)
            for (b in bytes) {
                sb.append(String.format("%02x", b))
            }
            return sb.toString()
        }

        /**
         * Throws ArrayIndexOutOfBoundsException unless [offset, offset + count) lies inside an
         * array of arrayLength elements. It returns normally otherwise.
         */
        @JvmStatic
        fun checkOffsetAndCount(arrayLength: Long, offset: Long, count: Long) {
            // offset or count is negative exactly when either operand is, because the sign bit
            // survives a bitwise OR. The last test subtracts instead of adding, so offset + count
            // cannot overflow. With size 10, offset 8 and count 3, 10 - 8 = 2 < 3, so it throws;
            // count 2 passes.
            if (offset or count < 0 || offset > arrayLength || arrayLength - offset < count) {
                throw ArrayIndexOutOfBoundsException(
                    "size=" + arrayLength + " offset=" + offset + " byteCount=" + count
                )
            }
        }

        /**
         * Compares count bytes of a starting at offsetA with b starting at offsetB and stops at
         * the first difference. A count of 0 returns true. Callers must keep both ranges inside
         * their arrays; otherwise the index throws ArrayIndexOutOfBoundsException.
         */
        @JvmStatic
        fun regionMatches(
            offsetA: Int,
            offsetB: Int,
            count: Int,
            a: ByteArray,
            b: ByteArray
        ): Boolean {
            for (i in 0 until count) {
                if (a[i + offsetA] != b[i + offsetB]) {
                    return false
                }
            }
            return true
        }

        /**
         * Closes closeable after a block has ended. With no primary throwable, a close failure
         * propagates to the caller. With one, the close failure is attached to it as suppressed,
         * so the original error is not replaced. A null closeable does nothing.
         */
        @JvmStatic
        fun closeFinally(closeable: Closeable?, throwable: Throwable?) {
            if (closeable != null) {
                if (throwable == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeFailure: Throwable) {
                        addSuppressedException(throwable, closeFailure)
                    }
                }
            }
        }

        /**
         * The identity check matters because Throwable.addSuppressed throws
         * IllegalArgumentException when an exception is made to suppress itself. The work is
         * delegated to ThrowableStrategy.implementation.
         */
        @JvmStatic
        fun addSuppressedException(primary: Throwable, suppressed: Throwable) {
            if (primary !== suppressed) {
                ThrowableStrategy.implementation.addSuppressed(primary, suppressed)
            }
        }

        @JvmStatic
        fun requireNonNull(obj: Any?, message: String) {
            if (obj == null) {
                throw NullPointerException(message)
            }
        }

        /**
         * A null message is logged as the text "null", since Kotlin's toString() on a null
         * receiver returns that string.
         */
        @JvmStatic
        fun logInfo(message: String?) {
            logToCrashlytics("log", message.toString())
        }

        /**
         * Logs only when the InstallReferrerClient tag is loggable at WARN on this device;
         * otherwise the message is dropped.
         */
        @JvmStatic
        fun logWarning(message: String) {
            if (Log.isLoggable("InstallReferrerClient", Log.WARN)) {
                Log.w("InstallReferrerClient", message)
            }
        }

        /**
         * Same gate as logWarning at VERBOSE level, which is usually disabled unless the tag's
         * level is raised on the device.
         */
        @JvmStatic
        fun logVerbose(message: String) {
            if (Log.isLoggable("InstallReferrerClient", Log.VERBOSE)) {
                Log.v("InstallReferrerClient", message)
            }
        }

        /**
         * Logs e to logcat, then hands it to the Crashlytics core as a DispatchTask through
         * core.o.a.d. The component lookup runs before the null check, so a missing component
         * throws NullPointerException even when e is null.
         */
        @JvmStatic
        fun recordException(e: Exception?) {
            Log.e("log", "Exception", e)
            val runtime = H2.g.c()
            val component = runtime.b(CrashlyticsComponent::class.java) as CrashlyticsComponent?
                ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
            if (e == null) {
                Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", null)
            } else {
                val core: W2.o_2 = component.core
                core.o.a.d(DispatchTask(core, 10, e))
            }
        }

        /**
         * Writes message to logcat at debug level, then queues a LogTask on the Crashlytics core.
         */
        @JvmStatic
        fun logToCrashlytics(tag: String, message: String) {
            Log.d(tag, message)
            val runtime = H2.g.c()
            val component = runtime.b(CrashlyticsComponent::class.java) as CrashlyticsComponent?
                ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
            val controller: W2.o_2 = component.core
            // The timestamp is relative to controller.d, not to the epoch: with currentTimeMillis
            // 5000 and d 2000 the task gets 3000.
            val timestamp = System.currentTimeMillis() - controller.d
            controller.o.a.d(
                LogTask(
                    controller,
                    timestamp,
                    message,
                    0
                )
            )
        }

        /**
         * Rewrites a filter tree into DNF form. An r3.h_2 returns unchanged, and a one-member
         * composite is replaced by the DNF of that member. Otherwise each member is converted, the
         * rebuilt composite is simplified, and when that is still not in DNF form its members are
         * combined with andFilters.
         */
        @JvmStatic
        fun toDnfFilter(filter: r3.i_2): r3.i_2 {
            validateFilter(filter)

            if (filter is r3.h_2) {
                // Single field filters are already in DNF form.
                return filter
            }

            val compositeFilter = filter as r3.d_2
            val filters = Collections.unmodifiableList(compositeFilter.a)

            // Compute DNF for each of the subfilters first
            if (filters.size == 1) {
                return toDnfFilter(filter.b()[0])
            }

            // Members are converted before the parent, so the fold below only combines subtrees
            // that are already in DNF form.
            val dnfFilters = ArrayList<r3.i_2>()
            for (subfilter in Collections.unmodifiableList(compositeFilter.a)) {
                dnfFilters.add(toDnfFilter(subfilter))
            }

            // simplifyFilter may return an r3.h_2 or a composite whose structure differs from
            // compositeFilter, so it is checked again before the fold.
            val result = simplifyFilter(
                r3.d_2(dnfFilters, compositeFilter.b)
            )
            if (isDnfForm(result)) {
                return result
            }

            K1.a_2.l(
                result is r3.d_2,
                "field filters are already in DNF form."
            )

            val resultComposite = result as r3.d_2
            K1.a_2.l(
                resultComposite.e(), "Disjunction of filters all of which are already in DNF form is itself in DNF form."
            )
            val resultFilters = Collections.unmodifiableList(resultComposite.a)
            K1.a_2.l(
                resultFilters.size > 1, "Single-filter composite filters are already in DNF form."
            )

            // Apply the distributive law to expand multiple conjunction filters.
            var dnfTerm = resultFilters[0]
            // Left fold: for members m0, m1 and m2 the result is andFilters(andFilters(m0, m1),
            // m2), and each step is simplified inside andFilters.
            for (i in 1 until resultFilters.size) {
                dnfTerm = andFilters(dnfTerm, resultFilters[i])
            }
            return dnfTerm
        }

        @JvmStatic
        fun isDnfForm(filter: r3.i_2): Boolean {
            // True for an r3.h_2, or for a composite that isFlatConjunction accepts. An OR
            // qualifies only if each member is one of those.
            if (
                filter is r3.h_2
                || isFlatConjunction(filter)
            ) {
                return true
            }

            // An OR of r3.h_2 members is accepted member by member. OR(a, AND(b, OR(c, d))) is
            // rejected because its second member has a composite member, which isFlatConjunction
            // refuses.
            if (filter is r3.d_2 && filter.b == CompositeFilterOperator.OR) {
                for (subfilter in Collections.unmodifiableList(filter.a)) {
                    if (subfilter !is r3.h_2 && !isFlatConjunction(subfilter)) {
                        return false
                    }
                }
                return true
            }
            return false
        }

        // True only for an AND composite whose members contain no composite filter.
        @JvmStatic
        fun isFlatConjunction(filter: r3.i_2): Boolean {
            // Both parts must hold: no member is an r3.d_2, and e() returns true. An r3.h_2 input
            // returns false here; isDnfForm accepts it separately.
            if (filter is r3.d_2) {
                for (subfilter in filter.a) {
                    if (subfilter is r3.d_2) {
                        return false
                    }
                }
                if (filter.e()) {
                    return true
                }
            }
            return false
        }

        /**
         * Flattens nested composites that share their parent's operator and removes one-member
         * wrappers, recursing bottom-up. An r3.h_2 comes back as the same instance.
         */
        @JvmStatic
        fun simplifyFilter(filter: r3.i_2): r3.i_2 {
            validateFilter(filter)

            if (filter is r3.h_2) {
                return filter
            }

            val compositeFilter = filter as r3.d_2
            val filters: List<r3.i_2> =
                Collections.unmodifiableList(compositeFilter.a)

            // Simplify the subfilters if present
            if (filters.size == 1) {
                return simplifyFilter(filters[0])
            }

            // A composite with no composite members is already as flat as this method makes it,
            // and the same instance is returned.
            var isFlat = true
            for (subfilter in compositeFilter.a) {
                if (subfilter is r3.d_2) {
                    isFlat = false
                    break
                }
            }
            if (isFlat) {
                return compositeFilter
            }

            val simplifiedFilters = ArrayList<r3.i_2>()
            for (subfilter in filters) {
                simplifiedFilters.add(simplifyFilter(subfilter))
            }

            // Members with the parent's operator are spliced in, others are kept whole. AND(a,
            // AND(b, c)) becomes AND(a, b, c), while OR(a, AND(b, c)) keeps its inner AND as one
            // member.
            val flattenedFilters = ArrayList<r3.i_2>()
            for (subfilter in simplifiedFilters) {
                if (subfilter is r3.h_2) {
                    flattenedFilters.add(subfilter)
                } else if (subfilter is r3.d_2) {
                    if (subfilter.b == compositeFilter.b) {
                        flattenedFilters.addAll(Collections.unmodifiableList(subfilter.a))
                    } else {
                        flattenedFilters.add(subfilter)
                    }
                }
            }

            // A single remaining filter needs no composite around it.
            if (flattenedFilters.size == 1) {
                return flattenedFilters[0]
            }

            return r3.d_2(flattenedFilters, compositeFilter.b)
        }

        /**
         * Combines two filters into one filter that matches when both do, pushing the result
         * toward DNF form by distributing over OR members. The result always goes through
         * simplifyFilter.
         */
        @JvmStatic
        fun andFilters(filterA: r3.i_2, filterB: r3.i_2): r3.i_2 {
            validateFilter(filterA)
            validateFilter(filterB)
            var result: r3.i_2
            // Two r3.h_2 filters give a two-member AND composite in the order A, B.
            if (filterA is r3.h_2 && filterB is r3.h_2) {
                result = r3.d_2(
                    Arrays.asList<r3.i_2>(
                        filterA,
                        filterB
                    ),
                    CompositeFilterOperator.AND
                )
            } else if (filterA is r3.h_2 && filterB is r3.d_2) {
                result = expandOrFilter(filterA, filterB)
            } else if (filterA is r3.d_2 && filterB is r3.h_2) {
                result = expandOrFilter(filterB, filterA)
            } else {
                val compositeFilterA = filterA as r3.d_2
                val compositeFilterB = filterB as r3.d_2
                K1.a_2.l(
                    !Collections.unmodifiableList(compositeFilterA.a).isEmpty() && !Collections.unmodifiableList(compositeFilterB.a).isEmpty(),
                    "Found an empty composite filter"
                )

                // When e() holds for both, the member lists are joined, A's first, under A's
                // operator.
                if (compositeFilterA.e()
                    && compositeFilterB.e()
                ) {
                    // Both filters are ANDs, so we can concatenate their filters directly.
                    val allSubfilters = ArrayList<r3.i_2>(compositeFilterA.a)
                    allSubfilters.addAll(Collections.unmodifiableList(compositeFilterB.a))
                    result = r3.d_2(allSubfilters, compositeFilterA.b)
                } else {
                    val orFilter: r3.d_2
                    val andFilter: r3.d_2
                    // The composite whose operator is OR is distributed over; when neither is OR,
                    // A is treated as the AND side and B's members are distributed.
                    if (compositeFilterA.b == CompositeFilterOperator.OR) {
                        orFilter = compositeFilterA
                        andFilter = compositeFilterB
                    } else {
                        orFilter = compositeFilterB
                        andFilter = compositeFilterA
                    }
                    // Distribute the other filter over each member of the OR filter.

                    val newSubfilters = ArrayList<r3.i_2>()
                    // For OR(x, y) and the other filter F, this builds OR(andFilters(x, F),
                    // andFilters(y, F)). Each call recurses until r3.h_2 pairs are reached.
                    for (subfilter in Collections.unmodifiableList(orFilter.a)) {
                        newSubfilters.add(andFilters(subfilter, andFilter))
                    }
                    result = r3.d_2(newSubfilters, CompositeFilterOperator.OR)
                }
            }
            return simplifyFilter(result)
        }

        /**
         * Combines a single r3.h_2 with a composite for andFilters.
         */
        @JvmStatic
        fun expandOrFilter(filter: r3.h_2, compositeFilter: r3.d_2): r3.d_2 {
            // An AND composite takes the field filter as one more member; any other composite is distributed.
            if (compositeFilter.e()) {
                // The field filter is appended last, so members [x, y] become [x, y, filter], and
                // the composite's own operator is kept.
                val newFilters = ArrayList<r3.i_2>(compositeFilter.a)
                newFilters.addAll(Collections.singletonList(filter))
                return r3.d_2(
                    newFilters,
                    compositeFilter.b
                )
            }

            // Each member is combined with the field filter through andFilters, and the results
            // are joined under OR.
            val expanded = ArrayList<r3.i_2>()
            for (subfilter in Collections.unmodifiableList(compositeFilter.a)) {
                expanded.add(andFilters(filter, subfilter))
            }
            return r3.d_2(expanded, CompositeFilterOperator.OR)
        }

        /**
         * Replaces every r3.l_2 in the tree with an OR of EQUAL filters, one per value from
         * inFilter.b.G().a(), all on the same field inFilter.c. Other r3.h_2 filters return
         * unchanged. Composites are rebuilt with their operator and expanded members but are not
         * simplified.
         */
        @JvmStatic
        fun expandInFilters(filter: r3.i_2): r3.i_2 {
            validateFilter(filter)

            val result = ArrayList<r3.i_2>()
            if (filter is r3.h_2) {
                if (filter is r3.l_2) {
                    val inFilter: r3.h_2 = filter
                    // Values keep their order. An empty value list yields an OR composite with no
                    // members.
                    for (value: e0_2 in inFilter.b.G().a()) {
                        result.add(
                            r3.h_2.e(
                                inFilter.c, FieldFilterOperator.EQUAL, value
                            )
                        )
                    }

                    return r3.d_2(result, CompositeFilterOperator.OR)
                }

                return filter
            } else {
                val compositeFilter = filter as r3.d_2
                for (subfilter in Collections.unmodifiableList(compositeFilter.a)) {
                    result.add(expandInFilters(subfilter))
                }
                return r3.d_2(result, compositeFilter.b)
            }
        }

        /**
         * Runs at the start of toDnfFilter, simplifyFilter, andFilters and expandInFilters, before
         * their casts to r3.d_2. It checks only the node passed in, not its members.
         */
        @JvmStatic
        fun validateFilter(filter: r3.i_2) {
            K1.a_2.l(
                filter is r3.h_2 || filter is r3.d_2,
                "Only field filters and composite filters are accepted."
            )
        }

        /**
         * Returns Nothing, so the compiler treats each catch branch in instantiateGlideModule as
         * ending there, and module is definitely assigned after the try.
         */
        @JvmStatic
        fun reportModuleInstantiationFailure(clazz: Class<*>, e: ReflectiveOperationException): Nothing {
            throw RuntimeException(
                "Unable to instantiate GlideModule implementation for $clazz",
                e
            )
        }

        /**
         * Loads className reflectively and creates an instance through its no-argument
         * constructor, even a non-public one. An unknown class gives IllegalArgumentException.
         * Construction failures and instances that are not GlideModule give RuntimeException.
         */
        @JvmStatic
        fun instantiateGlideModule(className: String): com.bumptech.glide.module.GlideModule {
            val clazz: Class<*>
            try {
                clazz = Class.forName(className)
            } catch (e: ClassNotFoundException) {
                throw IllegalArgumentException("Unable to find GlideModule implementation", e)
            }

            val module: Any
            try {
                // A constructor that itself throws surfaces as InvocationTargetException, which is
                // wrapped like the other reflective failures.
                module = clazz.getDeclaredConstructor().newInstance()
            } catch (e: InstantiationException) {
                reportModuleInstantiationFailure(clazz, e)
            } catch (e: IllegalAccessException) {
                reportModuleInstantiationFailure(clazz, e)
            } catch (e: NoSuchMethodException) {
                reportModuleInstantiationFailure(clazz, e)
            } catch (e: java.lang.reflect.InvocationTargetException) {
                reportModuleInstantiationFailure(clazz, e)
            }

            if (module !is com.bumptech.glide.module.GlideModule) {
                throw RuntimeException(
                    "Expected instanceof GlideModule, but found: $module"
                )
            }
            return module
        }

        /**
         * Logs the rating as a sentiment event, then tints every star except the one at index
         * stars - 1 dark gray with MULTIPLY. With stars 3, indices 0, 1, 3 and 4 are tinted and
         * index 2 keeps its current tint. With stars 0 no index matches, so all are tinted.
         */
        @JvmStatic
        fun updateStarButtons(starButtons: Array<ImageButton>, stars: Int) {
            // The rating travels as a single stars key/value pair, boxed to Any? for the vararg
            // event parameters.
            val statsData = arrayOf<Pair<String?, Any?>>(Pair.create("stars", stars as Any?))
            Analytics.logEvent("sentiment", *statsData)

            for (i in starButtons.indices) {
                if (i != stars - 1) {
                    val iconButton = starButtons[i]
                    iconButton.imageTintMode = PorterDuff.Mode.MULTIPLY
                    iconButton.imageTintList = ColorStateList.valueOf(Color.DKGRAY)
                }
            }
        }
    }
}
