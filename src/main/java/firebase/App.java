package firebase;

/**
 * The app whose analytics a connector serves.
 */
public interface App {

    /**
     * True for the app that is set up by default for the process.
     */
    boolean isDefaultApp();

    /**
     * Whether data collection is on by default for this app.
     */
    boolean isDataCollectionDefaultEnabled();
}
