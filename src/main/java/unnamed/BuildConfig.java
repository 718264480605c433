package unnamed;

public class BuildConfig {
    public static boolean debug;
    
    static {
        if(EnvironmentChecker.isDebuggable())
            debug = true;
        else
            debug = false;
    }
}
