/* Stand-in for the analytics service's event (a tracking service, not rebuilt here). */
package analytics;

public class AnalyticsEvent {
    public final int id;

    public AnalyticsEvent(int id) {
        this.id = id;
    }
}
