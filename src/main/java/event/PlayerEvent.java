/*
 * Carries one player change to listeners. Each constructor sets the type and at most one payload
 * field, and leaves the other fields at their defaults.
 */
package event;

import com.kunminx.player.bean.base.BaseMusicItem;
import com.kunminx.player.bean.dto.PlayingMusic;

/**
 * 播放器事件：1 换曲（music），2 进度（progress），3 播放状态（playing），5 倍速（speed），6 播放完一首
 */
public class PlayerEvent {

    /**
     * The type decides which payload field is meaningful; type 6 is built with the type-only
     * constructor and carries no payload.
     */
    public final int eventType;
    public BaseMusicItem music;
    public PlayingMusic progress;
    public boolean playing;
    public float speed;

    public PlayerEvent(int eventType) {
        this.eventType = eventType;
    }

    public PlayerEvent(int eventType, BaseMusicItem music) {
        this(eventType);
        this.music = music;
    }

    public PlayerEvent(int eventType, PlayingMusic progress) {
        this(eventType);
        this.progress = progress;
    }

    public PlayerEvent(int eventType, boolean playing) {
        this(eventType);
        this.playing = playing;
    }

    public PlayerEvent(int eventType, float speed) {
        this(eventType);
        this.speed = speed;
    }
}
