/* Stand-in for the analytics service's dispatcher: it logs each event's id instead of sending it. */
package events;

import android.util.Log;

import analytics.AnalyticsEvent;

public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(AnalyticsEvent event) {
        Log.i("EventDispatcher", "event " + event.id);
    }
}
