package unnamed;

public class BuildConfig {
    public static boolean supported;
    
    static {
        if(!com.motorola.cn.notes.log.Logger.isUserBuild())
            supported = true;
        else
            supported = false;
    }
}
