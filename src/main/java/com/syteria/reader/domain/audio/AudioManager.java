/*
 * Holds one shared player for read-along audio: prepare stores each chapter's sentences,
 * playSentence loads one sentence's audio into memory, plays its slice and schedules playNext on
 * the main-thread handler, which moves to the following sentence of currentChapter or stops.
 * Listeners hear each state change through setState, and release cancels the schedule, frees the
 * player and clears the sentence state.
 */
package com.syteria.reader.domain.audio;

import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import app.reader4.BookPosition;
import app.reader4.Interval;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Read-along audio: the sentences of the chapters on screen, each with its piece of audio, and the
 * player that reads them one after another. (needed by ReadingView2 and AudioSwitchTask)
 */
public class AudioManager {

    public enum State {
        IDLE, PLAYING, PAUSE
    }

    public interface Listener {
        void onStateChanged(State state);
    }

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one object.
     */
    public static AudioManager instance = null;

    public static synchronized AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    public final LinkedList<Listener> listeners = new LinkedList<Listener>();
    /** The sentences of each prepared chapter, in reading order. */
    public final HashMap<Integer, BookPosition[]> sentenceMap = new HashMap<Integer, BookPosition[]>();
    /**
     * Bound to the main looper, so the scheduled next-sentence callbacks run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public MediaPlayer mediaPlayer = null;
    public State state = State.IDLE;
    public BookPosition currentSentence = null;
    public String currentText = "";
    public Interval currentRange = null;
    public int currentChapter = -1;
    public long bookId = -1;

    /** The text range being read, or null. */
    public Interval getCurrentInterval() {
        return currentRange;
    }

    public boolean isActive() {
        return state != State.IDLE;
    }

    /** Keeps the sentences of chapter; the chapters of another book are dropped first. */
    public synchronized void prepare(BookPosition[] sentences, int chapter, long bookId) {
        // Sentences are keyed only by chapter, so a new book id drops the stored ones to keep two
        // books' chapters apart.
        if (this.bookId != bookId) {
            sentenceMap.clear();
            this.bookId = bookId;
        }
        sentenceMap.put(chapter, sentences);
    }

    public void setState(State newState) {
        state = newState;
        // Iterates a copy so a listener can add or remove listeners while being notified.
        for (Listener listener : new LinkedList<Listener>(listeners)) {
            if (listener != null) {
                listener.onStateChanged(newState);
            }
        }
    }

    /** Reads sentence, then the ones after it in its chapter. */
    public void playSentence(final BookPosition sentence) {
        // Cancels any pending advance from the previous sentence, so only one chain of sentences
        // plays.
        handler.removeCallbacksAndMessages(null);
        currentSentence = sentence;
        currentText = sentence.getTitle();
        currentRange = sentence.getStyle();
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // A reused player must be reset before a new data source can be set.
                mediaPlayer.reset();
            }
            final byte[] audio;
            try (InputStream stream = sentence.getPosition()) {
                audio = readAll(stream);
            }
            // Serves the in-memory bytes and returns -1 at or past the end; e.g. 10000 bytes read
            // at position 9000 with size 4096 copies 1000.
            mediaPlayer.setDataSource(new MediaDataSource() {
                @Override
                public int readAt(long position, byte[] buffer, int offset, int size) {
                    if (position >= audio.length) {
                        return -1;
                    }
                    int n = (int) Math.min(size, audio.length - position);
                    System.arraycopy(audio, (int) position, buffer, offset, n);
                    return n;
                }

                @Override
                public long getSize() {
                    return audio.length;
                }

                @Override
                public void close() {
                }
            });
            mediaPlayer.prepare();
            // Offsets are in seconds turned into ms: 2.5 and 4.0 seek to 2500 and move on after
            // 1500 ms.
            int start = Math.round(sentence.getStartOffset() * 1000);
            int end = Math.round(sentence.getEndOffset() * 1000);
            mediaPlayer.seekTo(start);
            mediaPlayer.start();
            setState(State.PLAYING);
            // With no positive span no advance is scheduled, so the player keeps going without
            // moving to the next sentence.
            if (end > start) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playNext(sentence);
                    }
                }, end - start);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to read, set or prepare the audio leaves the reader idle instead of
            // playing.
            setState(State.IDLE);
        }
    }

    public void playNext(BookPosition sentence) {
        BookPosition[] sentences = sentenceMap.get(currentChapter);
        if (sentences != null) {
            // Sentences are matched by identity; the chapter's last sentence, a sentence not found
            // or a chapter with no sentences pauses and goes idle.
            for (int i = 0; i + 1 < sentences.length; i++) {
                if (sentences[i] == sentence) {
                    playSentence(sentences[i + 1]);
                    return;
                }
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        setState(State.IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        sentenceMap.clear();
        currentSentence = null;
        currentText = "";
        currentRange = null;
        currentChapter = -1;
        setState(State.IDLE);
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads in 8 KB pieces until read returns no bytes.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
