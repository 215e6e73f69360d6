/*
 * One Runnable type that carries a target and a payload, and on run performs one of six actions
 * chosen by the constructor that built it. Each constructor fixes kind at a value from 0 to 5 and
 * stores its arguments as Object. run casts them back according to kind. Kind 0 replaces a
 * WIFITransferActivity's book name list and refreshes its adapter. Kinds 1 to 5 forward the
 * payload to static helpers on ExoPlayer's audio and video renderer event dispatchers.
 */
package app.ui;

import com.am1105.ryzs.activity.WIFITransferActivity;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

/**
 * Runs one of several queued callbacks, selected by kind.
 */
public final class EventRunnable implements Runnable {

  /**
   * Set by each constructor and never changed; it alone decides the casts in run, so kind and the
   * stored types must agree.
   */
  private final int kind;
  private final Object target;
  private final Object payload;

  public EventRunnable(WIFITransferActivity target, List payload) {
    this.kind = 0;
    this.target = target;
    this.payload = payload;
  }

  public EventRunnable(AudioRendererEventListener.EventDispatcher target, String payload) {
    this.kind = 1;
    this.target = target;
    this.payload = payload;
  }

  public EventRunnable(AudioRendererEventListener.EventDispatcher target, Exception payload) {
    this.kind = 2;
    this.target = target;
    this.payload = payload;
  }

  public EventRunnable(VideoRendererEventListener.EventDispatcher target, VideoSize payload) {
    this.kind = 3;
    this.target = target;
    this.payload = payload;
  }

  public EventRunnable(VideoRendererEventListener.EventDispatcher target, String payload) {
    this.kind = 4;
    this.target = target;
    this.payload = payload;
  }

  public EventRunnable(VideoRendererEventListener.EventDispatcher target, DecoderCounters payload) {
    this.kind = 5;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        WIFITransferActivity activity = (WIFITransferActivity) target;
        List books = (List) payload;
        // Clearing before adding leaves the list holding exactly the new payload, and
        // notifyDataSetChanged then redraws it.
        activity.bookNames.clear();
        activity.bookNames.addAll(books);
        activity.bookAdapter.notifyDataSetChanged();
        break;

      case 1:
        AudioRendererEventListener.EventDispatcher.g((AudioRendererEventListener.EventDispatcher) target, (String) payload);
        break;
      case 2:
        AudioRendererEventListener.EventDispatcher.d((AudioRendererEventListener.EventDispatcher) target, (Exception) payload);
        break;
      case 3:
        VideoRendererEventListener.EventDispatcher.h((VideoRendererEventListener.EventDispatcher) target, (VideoSize) payload);
        break;
      case 4:
        VideoRendererEventListener.EventDispatcher.b((VideoRendererEventListener.EventDispatcher) target, (String) payload);
        break;
      // Reached only by kind 5, the DecoderCounters constructor, since kind can only be 0 to 5.
      default:
        VideoRendererEventListener.EventDispatcher.d((VideoRendererEventListener.EventDispatcher) target, (DecoderCounters) payload);
        break;
    }
  }
}
