// Stand-in for JiaoZiVideoPlayer's cn.jzvd.Jzvd: a video view that plays its data source through a
// JZMediaInterface into a TextureView. One player plays at a time (CURRENT_JZVD); releaseAllVideos
// stops it, and backPress takes a full-screen player back into its place in the layout.
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Jzvd extends FrameLayout {
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;

    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 4;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSE = 6;
    public static final int STATE_AUTO_COMPLETE = 7;
    public static final int STATE_ERROR = 8;

    public static Jzvd CURRENT_JZVD;

    public int state = STATE_IDLE;
    public int screen = SCREEN_NORMAL;
    /** While set, a prepared video waits for mediaInterface.start() instead of playing. */
    public boolean preloading;
    public JZDataSource jzDataSource;
    public Class<?> mediaInterfaceClass;
    public JZMediaInterface mediaInterface;
    public TextureView textureView;
    public final FrameLayout textureViewContainer;
    private int videoWidth;
    private int videoHeight;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalLayoutParams;

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureViewContainer = new FrameLayout(context);
        textureViewContainer.setBackgroundColor(Color.BLACK);
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
        }
    }

    /** True when the back press was used to leave full screen. */
    public static boolean backPress() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.screen == SCREEN_FULLSCREEN) {
            CURRENT_JZVD.gotoNormalScreen();
            return true;
        }
        return false;
    }

    public void setUp(JZDataSource jzDataSource, int screen, Class<?> mediaInterfaceClass) {
        this.jzDataSource = jzDataSource;
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
        setState(STATE_NORMAL);
    }

    /**
     * The library keeps the screen on while a video plays, but this stub sets no window flag.
     */
    public void startVideo() {
        if (CURRENT_JZVD != this) {
            releaseAllVideos();
        } else if (mediaInterface != null) {
            mediaInterface.release();
        }
        CURRENT_JZVD = this;
        try {
            mediaInterface = (JZMediaInterface) mediaInterfaceClass.getConstructor(Jzvd.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        textureViewContainer.removeAllViews();
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(mediaInterface);
        textureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setState(STATE_PREPARING);
        mediaInterface.prepare();
    }

    public void onPrepared() {
        setState(STATE_PREPARED);
        if (!preloading) {
            mediaInterface.start();
        }
    }

    public void onStatePlaying() {
        setState(STATE_PLAYING);
    }

    public void onStatePause() {
        setState(STATE_PAUSE);
    }

    public void onCompletion() {
        setState(STATE_AUTO_COMPLETE);
    }

    public void onError(int what, int extra) {
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        setState(STATE_ERROR);
    }

    /** Keeps the video's aspect ratio inside the player. */
    public void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (textureView != null && videoWidth > 0 && videoHeight > 0) {
            int width = right - left;
            int height = bottom - top;
            float scale = Math.min(width / (float) videoWidth, height / (float) videoHeight);
            int w = (int) (videoWidth * scale);
            int h = (int) (videoHeight * scale);
            textureView.layout((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        }
    }

    public void reset() {
        if (screen == SCREEN_FULLSCREEN) {
            gotoNormalScreen();
        }
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        textureViewContainer.removeAllViews();
        textureView = null;
        setState(STATE_NORMAL);
    }

    /**
     * The library's gotoFullscreen also turns the activity to landscape and hides the system bars,
     * while this stub only moves the view into the decor view in the current orientation.
     */
    public void gotoFullscreen() {
        Activity activity = activity();
        normalParent = (ViewGroup) getParent();
        if (activity == null || normalParent == null) {
            return;
        }
        normalIndex = normalParent.indexOfChild(this);
        normalLayoutParams = getLayoutParams();
        normalParent.removeView(this);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        screen = SCREEN_FULLSCREEN;
        setState(state);
    }

    public void gotoNormalScreen() {
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalLayoutParams);
        screen = SCREEN_NORMAL;
        setState(state);
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Sets the state and lets the player's controls show it. */
    public void setState(int state) {
        this.state = state;
        onStateChanged();
    }

    protected abstract void onStateChanged();
}
