/*
 * Runnable that starts the TedDotting SDK with the stored context and then marks its upload as
 * running, setting the flag only after start returns.
 */
package unnamed;

import android.content.Context;

import com.calrorix.sdk.libdotting.TedDotting;

public class DottingInitTask implements Runnable {

    final Context context;

    public DottingInitTask(TedDotting.UploadReceiver uploadReceiver, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        TedDotting.start(context);

        TedDotting.getUploadRunning().set(true);
    }
}
