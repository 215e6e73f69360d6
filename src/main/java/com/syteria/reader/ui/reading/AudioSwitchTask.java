/*
 * Runnable that brings read-aloud playback in line with the page the reading view now shows. It
 * runs only while it is still the view's pendingTask, and it clears that field when it runs. If
 * the visible range overlaps the audio's current interval, or either is missing, it only
 * refreshes. Otherwise, while audio is active, it either resumes a paused sentence already inside
 * the range or prepares the sentence lists of the chapters the range touches and plays the first
 * sentence overlapping it. If no sentence overlaps, it stops and resets the audio manager. Every
 * path that gets past the pendingTask check ends with a layout refresh.
 */
package com.syteria.reader.ui.reading;

import android.media.MediaPlayer;

import com.syteria.reader.domain.audio.AudioManager;
import app.reader4.BookPosition;
import app.reader4.DualBounds;
import app.reader4.Interval;
import app.reader4.NavNode;
import reader.TextPosition;
import reader.TocNode;
import reader.TypesetEngine;

import java.util.ArrayList;

public class AudioSwitchTask implements Runnable {
	/**
	 * The view whose current position, document, callbacks and pendingTask field this task reads
	 * and writes; set once at construction.
	 */
	public final ReadingView2 readingView;

	public AudioSwitchTask(ReadingView2 readingView) {
		this.readingView = readingView;
	}

	@Override
	public void run() {
		// A newer task may have replaced this one before it ran. A superseded task returns without
		// clearing the field or refreshing, so only the latest posted switch takes effect.
		if (this != readingView.pendingTask) {
			return;
		}
		DualBounds range = readingView.currentPosition;
		Interval audioRange = AudioManager.getInstance().getCurrentInterval();

		// Cleared before any early return so the view can post a fresh task.
		readingView.pendingTask = null;
		if (range == null || audioRange == null) {
			readingView.callbacks.refreshLayout();
			return;
		}
		// The page already covers part of the spoken interval, so playback needs no change and
		// only a redraw is done.
		if (range.overlaps(audioRange)) {
			readingView.callbacks.refreshLayout();
			return;
		}

		if (AudioManager.getInstance().isActive()) {
			ReadingView2.PlayerCallback callback = (ReadingView2.PlayerCallback) readingView.callbacks;
			// Unless the player reports audio locked, the range is kept only if a sentence at the
			// selection's start or end offset overlaps the selection. Otherwise range becomes null
			// and playback is left alone.
			if (!callback.isAudioLocked()) {
				// Keep the page range only if one of its audio sentences is inside the current selection
				TypesetEngine engine = (TypesetEngine) readingView.document;
				DualBounds selection = readingView.currentPosition;
				boolean found = true;
				// Breaking out of this labeled block keeps found true, and falling through to its
				// end sets it false. A null or invalid selection, or offsets with no overlapping
				// sentence, therefore give false.
				search: {
					if (selection != null && selection.isValid()) {
						TextPosition start = (TextPosition) selection.getStart();
						TextPosition end = (TextPosition) selection.getEnd();
						long startOffset = start.offset;
						long endOffset = end.offset;
						long[] offsets;
						// A collapsed selection is checked once. For example, start and end
						// offsets of 12 and 12 give the single array {12}, while 12 and 15 give
						// {12, 15}.
						if (startOffset == endOffset) {
							offsets = new long[]{startOffset};
						} else {
							offsets = new long[]{startOffset, endOffset};
						}
						for (long offset : offsets) {
							BookPosition[] positions = engine.getPositionsAt(offset);
							if (positions != null && positions.length > 0) {
								for (BookPosition position : positions) {
									if (selection.overlaps(position.getStyle())) {
										break search;
									}
								}
							}
						}
					}
					found = false;
				}
				if (found) {
					range = readingView.currentPosition;
				} else {
					range = null;
				}
			}
			if (range != null) {
				Interval currentInterval = AudioManager.getInstance().getCurrentInterval();
				// The whole current interval lies inside the range, so the current sentence is
				// kept. A paused player is restarted and the manager is marked playing.
				if (currentInterval != null && range.contains(currentInterval)) {
					readingView.callbacks.updateReadingFlags(16, 0);
					AudioManager audio = AudioManager.getInstance();
					if (audio.state == AudioManager.State.PAUSE) {
						MediaPlayer player = audio.mediaPlayer;
						if (player != null) {
							player.start();
							audio.setState(AudioManager.State.PLAYING);
						}
					}
				} else {
					// The chapters holding the range's start and end are resolved through the node
					// finder. Each chapter's sentence list is prepared under its spine index and
					// the book id, the end chapter only when it is a different node.
					TextPosition start = (TextPosition) range.getStart();
					TextPosition end = (TextPosition) range.getEnd();
					NavNode startNode = readingView.document.getNodeFinder().resolveNode(start);
					NavNode endNode = readingView.document.getNodeFinder().resolveNode(end);
					ArrayList<Integer> indices = new ArrayList<>();
					int startIndex = ((TocNode) startNode).spineIndex;
					AudioManager.getInstance().prepare(ReadingView2.getPageSentences(readingView, startIndex), startIndex, readingView.book.getId());
					indices.add(Integer.valueOf(startIndex));
					if (endNode != null && endNode != startNode) {
						int endIndex = ((TocNode) endNode).spineIndex;
						AudioManager.getInstance().prepare(ReadingView2.getPageSentences(readingView, endIndex), endIndex, readingView.book.getId());
						indices.add(Integer.valueOf(endIndex));
					}
					if (indices.size() > 0) {
						readingView.callbacks.updateReadingFlags(16, 0);
						AudioManager audio = AudioManager.getInstance();
						Integer[] chapters = indices.toArray(new Integer[0]);
						// The prepared chapters are scanned start first through sentenceMap. The
						// first sentence whose style range overlaps the page range becomes the
						// target, so a page spanning two chapters plays from the earlier one.
						if (chapters != null && !range.isEmpty()) {
							BookPosition target = null;
							int targetChapter = -1;
							for (Integer chapter : chapters) {
								BookPosition[] positions = (BookPosition[]) audio.sentenceMap.get(chapter);
								if (positions == null || positions.length == 0) {
									continue;
								}
								for (int i = 0; i < positions.length; i++) {
									if (positions[i].getStyle().overlaps(range)) {
										target = positions[i];
										targetChapter = chapter;
										break;
									}
								}
								if (target != null) {
									break;
								}
							}
							// With a target, the manager plays it and records its chapter. With
							// none, the player is stopped and the sentence, text, range and
							// chapter (-1) are reset before the state goes idle.
							if (target != null) {
								audio.playSentence(target);
								audio.currentChapter = targetChapter;
							} else {
								MediaPlayer player = audio.mediaPlayer;
								if (player != null) {
									player.stop();
								}
								audio.currentSentence = null;
								audio.currentText = "";
								audio.currentRange = null;
								audio.currentChapter = -1;
								audio.setState(AudioManager.State.IDLE);
							}
						}
					}
				}
			}
		}
		// Also reached when audio is inactive, so the layout is always redrawn after a switch.
		readingView.callbacks.refreshLayout();
	}

}
