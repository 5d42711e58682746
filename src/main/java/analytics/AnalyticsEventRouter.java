/*
 * Sends analytics events from named origins into a measurement service after filtering, and
 * registers at most one listener per origin. dispatchEvent drops an event if its origin is
 * excluded or if EventFilter rejects the name or the origin-name pair; otherwise it wraps the
 * event in a new l0_2 and hands it to the service's held e0_2. registerEvent wraps a listener in a
 * ListenerAdapter, registers that with the service, and records the wrapper in pendingEvents under
 * its origin. pendingEvents is also how a repeat registration for an origin is detected.
 */
package analytics;

import common.ListenerHandle;
import common.Preconditions;

import events.EventListener;

import eventfilter.EventFilter;
import eventfilter.ListenerAdapter;

import android.os.Bundle;

import app.libraries.TaggedHolder;

import com.google.android.gms.internal.measurement.F1_2;
import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.l0_2;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public final class AnalyticsEventRouter implements EventSink {
  public static volatile AnalyticsEventRouter instance;
  public final TaggedHolder service;
  public final ConcurrentHashMap pendingEvents;

  public AnalyticsEventRouter(TaggedHolder service) {
    Preconditions.checkNotNull(service);
    this.service = service;
    this.pendingEvents = new ConcurrentHashMap();
  }

  /**
   * The three filter checks run in order and the first failure returns, so a rejected event never
   * reaches the service or has its bundle changed.
   */
  public final void dispatchEvent(String origin, String name, Bundle bundle) {
    if (EventFilter.excludedOrigins.contains(origin)) {
      return;
    }
    if (!EventFilter.isEventAllowed(name, bundle)) {
      return;
    }
    if (!EventFilter.isOriginAllowed(origin, name, bundle)) {
      return;
    }
    // Writes into the caller's bundle, so the caller sees "_r" = 1 after a "clx" "_ae" dispatch.
    if ("clx".equals(origin) && "_ae".equals(name)) {
      bundle.putLong("_r", 1L);
    }
    ((e0_2) this.service.value)
        .e(new l0_2((e0_2) this.service.value, origin, name, bundle, true));
  }

  /**
   * Synchronized so the duplicate check and the later put act as one step for concurrent
   * registrations of the same origin.
   */
  public final synchronized ListenerHandle registerEvent(String origin, EventListener listener) {
    F1_2 acknowledgeListener;
    if (EventFilter.excludedOrigins.contains(origin)) {
      return null;
    }
    // A non-empty origin that already has an entry returns null. An empty origin skips this check
    // but is not "fiam" or "clx", so it still gets no registration.
    if (!origin.isEmpty()
        && this.pendingEvents.containsKey(origin)
        && this.pendingEvents.get(origin) != null) {
      return null;
    }
    // Only the "fiam" and "clx" origins get a registration.
    TaggedHolder taggedHolder = null;
    if ("fiam".equals(origin)) {
      acknowledgeListener = new F1_2(27, false);
      acknowledgeListener.q = listener;
      this.service.registerEventListener(new ListenerAdapter(0, acknowledgeListener));
      acknowledgeListener.p = new HashSet();
    } else if ("clx".equals(origin)) {
      taggedHolder = new TaggedHolder(15, false);
      taggedHolder.value = listener;
      this.service.registerEventListener(new ListenerAdapter(1, taggedHolder));
      acknowledgeListener = null;
    } else {
      acknowledgeListener = null;
    }
    // For example, "clx" stores its holder and returns a ListenerHandle(2), while "abc" stores
    // nothing and returns null.
    if (taggedHolder != null || acknowledgeListener != null) {
      this.pendingEvents.put(origin, taggedHolder != null ? taggedHolder : acknowledgeListener);
      return new ListenerHandle(2);
    }
    return null;
  }
}
