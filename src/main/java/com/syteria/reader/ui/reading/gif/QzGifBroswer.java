package com.syteria.reader.ui.reading.gif;

import android.view.View;

import com.syteria.reader.ui.reading.QzeGifView;

/**
 * A GIF on a page: the view showing its still picture, and the player animating it when it plays.
 */
public class QzGifBroswer {

    /**
     * Animates the GIF over the still picture while playing.
     */
    public static class Player {
        public final View animationView;
        public boolean playing = false;

        public Player(View animationView) {
            this.animationView = animationView;
        }

        public void start() {
            animationView.setVisibility(View.VISIBLE);
            playing = true;
        }

        public void stop() {
            animationView.setVisibility(View.GONE);
            playing = false;
        }
    }

    public final QzeGifView.ShowMode mode;
    public final View view;
    public Player player = null;

    public QzGifBroswer(QzeGifView.ShowMode mode, View view) {
        this.mode = mode;
        this.view = view;
    }
}
