package events;

/**
 * 播放器事件的来源
 */
public class EventSource {

    /**
     * 接收事件的对象
     */
    public interface Listener {
    }
}
