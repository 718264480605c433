package unnamed;

import java.lang.reflect.Type;

import app.net.callback.RequestHandle;
import app.net.callback.ResponseCallback;
import app.net.request.CharsetSetting;

/**
 * Singleton that sends typed GET and POST requests through the executor returned by
 * AppEnv.getSettings().
 */
public final class HttpRequestService implements ValueConverter {
                      
                      private static final Object lock = new Object();
                  
             private static volatile HttpRequestService instance;
    
              /**
               * Double-checked creation: the lock is taken only while instance is still null. The
               * volatile field makes other threads see a fully built object.
               */
              public static void register() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) { instance = new HttpRequestService(); }
            }
        }
    
        // This runs on every call, so registering again re-installs the same instance.
        AppEnv.Registry.setStore(instance);
    }
    
              private HttpRequestService() { }
 /**
  * Supplies only the result type. The lifecycle hooks are empty, so the caller gets the result
  * from execute's return value.
  */
 class ClassResponseHandler<T> implements ResponseCallback<T> {

        private final Class<T> type;

        public ClassResponseHandler(Class<T> type) {
            this.type = type;
        }

        @Override
        public Type getType() {
            
            return this.type;
        }

        @Override
        public void onStart(RequestHandle request) {
            
        }

        @Override
        public void onSuccess(T result) {
            
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            
        }

        @Override
        public void onFinish() {
           
        }
    
}

    @Override
    public <T> T post(CharsetSetting params, Class<T> returnClass) {
        return send(HttpMethod.POST, params, returnClass);
    }

            @Override
    public <T> T get(CharsetSetting params, Class<T> returnClass) {
        return send(HttpMethod.GET, params, returnClass);
    }

             public <T> T send(HttpMethod method, CharsetSetting params, Class<T> returnClass) {
        ClassResponseHandler<T> handler = new ClassResponseHandler(returnClass);
        return execute(method, params, handler);
    }

              public <T> T execute(HttpMethod method, CharsetSetting params, ResponseCallback<T> callBack) {
        // This writes the method into the caller's params object, and it stays set after the call.
        params.setMethod(method);
        HttpRequestTask<T> task = new HttpRequestTask<T>(params, null, callBack);
        return (T) AppEnv.getSettings().runWithResult(task);
    }
}
