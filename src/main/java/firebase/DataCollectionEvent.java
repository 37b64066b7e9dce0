package firebase;

/**
 * Published when an app's data collection default changes.
 */
public final class DataCollectionEvent {
}
