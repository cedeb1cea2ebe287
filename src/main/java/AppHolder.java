/**
 * Utility class to store reference to the application
 * object only.
 */
public final class AppHolder {
    /**
     * Assigned in the Application constructor; cmd reaches every screen through it.
     */
    public static Application app;    
}
