package unnamed;

/** 事件监听器 */
public interface Listener extends HttpRequestBody {

    /** 事件发生回调 */
    void onEvent(ProgressCallback event);
}
