/*
 * Renders the reader's text page and turns a single tap into an action. Getters read styles,
 * margins, colors, spacing and the wallpaper from the view options and the current color profile.
 * onFingerSingleTap scans the page's element map several times in a fixed priority order:
 * hyperlinks, note markers, book popups, images and links, videos, bookmark highlights, then
 * selections stored in the book database. It runs the first action that matches and otherwise
 * falls back to the tap-zone scheme. setTextModel resets all per-book state under the view's lock.
 * The footer animation field is shared with createAnimation, which only keeps one installed for
 * scroll modes 3 and 4.
 */
package app.reader.scroll;

import android.database.Cursor;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.libraryService.f_2;
import org.geometerplus.fbreader.book.g_2;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

import textview.VideoElement;
import textview.BaseTextView;
import textview.TextRegion;
import textview.ParagraphCursor;
import textview.TextPosition;
import textview.ElementEntry;
import textview.SelectionState;
import textview.ElementAreaMap;
import textview.ElementArea;
import textview.FixedPosition;
import textview.TextWord;
import textview.Highlighting;
import textview.HyperlinkTarget;
import textview.PopupTarget;
import textview.ImageTarget;
import textview.Hyperlink;
import textview.ParagraphCursorCache;

import caching.BoundedCache;
import palette.RgbColor;
import config.EnumOption;
import db.SqlUtil;
import files.ResourceFile;
import options.ColorProfile;
import options.PageTurningOptions;
import options.ViewOptions;
import app.core.CoreApplication;
import app.reader3.SelectionPopup;
import booknotes.BookSelection;
import session.CurrentBook;
import app.snippet.TextSnippet;
import styles.StyleCollection;
import textmodel.TextModel;
import textsnippet.FixedSnippet;
import views.AnimationType;
import views.PageIndex;
import views.PaintableView;
import views.ScrollDirection;
import views.SelectionHandle;
import views.ViewEnums;

public final class ReaderTextView extends BaseTextView {
   public final ReaderController app;
   public final ViewOptions settings;
   public final ContentBuilder contentBuilder;
   /**
    * Footer area returned by createAnimation. It is null for every scroll mode except 3 and 4, and
    * setTextModel enters its monitor after resetting state.
    */
   public ReaderTextView.BaseAnimation animation;
   public static int[] scrollSteps;
   public int pendingScroll;
   public boolean flickActive;
   public int scrollState;
   /**
    * Cached tap-zone scheme; getScrollingScheme replaces it only when the configured scheme name
    * changes.
    */
   public LayoutEngine scrollScheme;
   public EnumOption<AnimationType> scrollingOption = null;

   public ReaderTextView(ReaderController reader) {
      super(reader);
      this.app = reader;
      this.settings = reader.viewOptions;
      // The builder is handed to each ParagraphCursorCache that setTextModel creates for a new
      // model.
      this.contentBuilder = new ContentBuilder(this);
      this.scrollingOption = new EnumOption<>("Scrolling", "Animation", AnimationType.slide);
   }

   @Override
   public StyleCollection getLayoutInfo() {
      return this.settings.getTextStyleCollection();
   }

   @Override
   public int getTextSize() {
      return this.settings.textSize.getValue();
   }

   /**
    * An empty wallpaper setting yields null at once. Otherwise, when ZLFile.e.get(s) gives null,
    * the file comes from ZLFile.c(s) followed by n(true). The file is returned only when its e()
    * check passes, and null is returned in every other case.
    */
   @Override
   public ZLFile getBookFile() {
      String s = this.settings.getColorProfile().wallpaper.getValue();
      if("".equals(s)) {
         return null;
      }

      ZLFile file;
      if(s == null) {
         file = null;
      } else {
         file = ZLFile.e.get(s);
         if(file == null) {
            file = ZLFile.c(s);
            file.n(true);
         }
      }

      return file != null && file.e()?file:null;
   }

   @Override
   public int getScrollDelay() {
      return this.settings.scrollMode.getValue();
   }

   @Override
   public boolean isScrollable() {
      // Needs a landscape or square view (height ≤ width) and the two-column option; e.g. a
      // 1080x1920 portrait view returns false whatever the option says.
      return this.getHeight() <= this.getWidth() && this.settings.twoColumnView.getValue();
   }

   /**
    * Walks the selection from start to end with a SelectionCharCounter; an empty selection skips
    * the walk and returns the counter's initial charCount.
    */
   public int countSelectedChars() {
      SelectionCharCounter counter = new SelectionCharCounter(this);
      if(!this.selection.isEmpty()) {
         counter.process(this.getSelectionStart(), this.getSelectionEnd());
      }

      return counter.charCount;
   }

   /**
    * Checks both endpoints rather than selection.isEmpty(), and returns null when either is
    * missing. Otherwise it pairs both positions with the collected text in a FixedSnippet.
    */
   public TextSnippet getSelectionArea() {
      TextPosition start = this.getSelectionStart();
      TextPosition end = this.getSelectionEnd();
      if(start != null && end != null) {
         SelectionTextBuilder builder = new SelectionTextBuilder(this);
         builder.process(start, end);
         return new FixedSnippet(start, end, builder.buffer.toString());
      } else {
         return null;
      }
   }

   /**
    * Returns the selected text, or the builder's untouched buffer when nothing is selected.
    */
   public String getSelectedText() {
      SelectionTextBuilder builder = new SelectionTextBuilder(this);
      if(!this.selection.isEmpty()) {
         builder.process(this.getSelectionStart(), this.getSelectionEnd());
      }

      return builder.buffer.toString();
   }

   /**
    * The scheme name is the configured tapZoneMap; when that is empty it is "right_to_left" for
    * horizontal turning and "up" otherwise. The static LayoutEngine.schemes map holds one engine
    * per name, so switching back to an earlier name reuses its engine instead of building a new
    * one.
    */
   public final LayoutEngine getScrollingScheme() {
      PageTurningOptions turningOptions = this.app.pageTurningOptions;
      String s = turningOptions.tapZoneMap.getValue();
      if("".equals(s)) {
         s = turningOptions.horizontal.getValue()?"right_to_left":"up";
      }

      if(this.scrollScheme == null || !s.equals(this.scrollScheme.name)) {
         HashMap<String, LayoutEngine> schemes = (HashMap<String, LayoutEngine>) LayoutEngine.schemes;
         LayoutEngine scheme = schemes.get(s);
         if(scheme == null) {
            scheme = new LayoutEngine(s);
            schemes.put(s, scheme);
         }

         this.scrollScheme = scheme;
      }

      return this.scrollScheme;
   }

   /**
    * Calls L() on an attached activity first. The result is true only for the byFlick or
    * byTapAndFlick finger-scrolling modes, and only while there is no activity or its Q() is
    * false.
    */
   public final boolean isFlickScrolling() {
      FBReader reader = this.activity;
      if(reader != null) {
         reader.L();
      }

      PageTurningOptions.FingerScrolling scrolling = this.app.pageTurningOptions.fingerScrolling.getValue();
      FBReader current = this.activity;
      return (current == null || !current.Q()) && (scrolling == PageTurningOptions.FingerScrolling.byFlick || scrolling == PageTurningOptions.FingerScrolling.byTapAndFlick);
   }

   /**
    * Resets drag state only: the drag cursor is dropped, and a pending scroll task is cancelled
    * and unset so it cannot fire later. The selection range itself stays, so while
    * countSelectedChars is still positive the selection panel is shown again after the redraw.
    */
   public void clearSelection() {
      SelectionState state = this.selection;
      state.dragCursor = null;
      SelectionState.ScrollTask task = state.scrollTask;
      if(task != null) {
         SelectionState.ScrollTask.cancel(task);
         state.scrollTask = null;
      }

      ((ZLAndroidWidget)this.application.getViewWidget()).g();
      ((ZLAndroidWidget)this.application.getViewWidget()).postInvalidate();
      if(this.countSelectedChars() > 0) {
         this.app.runAction("selectionShowPanel");
      }
   }

   /**
    * Rebuilds everything under the view's lock, so no cursor, mark, selection or region from the
    * previous model survives. A null model leaves the cursor cache null and skips both the
    * start-cursor setup and the page pre-layout loop.
    */
   public void setTextModel(TextModel textModel) {
      synchronized(this) {
         this.cursorCache = textModel != null?new ParagraphCursorCache(textModel, this.contentBuilder):null;
         this.selection.clear();
         this.marks.clear();
         this.model = textModel;
         this.paragraphs.reset();
         this.areas.reset();
         this.highlights.reset();
         // The start cursor moves to paragraph 0 only when the model has paragraphs; an empty
         // model leaves the page regions in their reset state.
         if(this.model != null && this.model.getParagraphCount() > 0) {
            this.paragraphs.moveStartCursor((ParagraphCursor)this.cursorCache.get(Integer.valueOf(0)));
         }

         if(this.cursorCache != null) {
            // Lays out a page for each cursor index in the cache. The size is read under the
            // cache's own lock on every pass, not fixed before the loop starts.
            for(int index = 0; ; ++index) {
               BoundedCache cache = this.cursorCache;
               int size;
               synchronized(cache) {
                  size = cache.size;
               }

               if(index >= size) {
                  break;
               }

               TextRegion region = new TextRegion();
               region.moveStartCursor((ParagraphCursor)this.cursorCache.get(Integer.valueOf(index)));
               this.preparePage(region, region.StartCursor, region.EndCursor);
            }
         }

         ((ZLAndroidWidget)this.application.getViewWidget()).g();
      }

      // After the view's lock is released, entering the footer's monitor blocks until any other
      // holder of that monitor lets it go; nothing is done inside it.
      ReaderTextView.BaseAnimation footer = this.animation;
      if(footer != null) {
         synchronized(footer) {
            // only waits until the footer is released
         }
      }
   }

   /**
    * Does nothing unless flick scrolling is active. Otherwise it passes the touch point to the
    * widget's l method with rightToLeft for horizontal turning and up otherwise.
    */
   public final void startScrolling(int x, int y) {
      if(!this.isFlickScrolling()) {
         return;
      }

      ScrollDirection direction = this.app.pageTurningOptions.horizontal.getValue()?ScrollDirection.rightToLeft:ScrollDirection.up;
      ((ZLAndroidWidget)this.app.getViewWidget()).l(x, y, direction);
   }

   /**
    * Scroll modes 3 and 4 need a PauseAnimation footer, and an existing one is kept. Any other
    * mode drops the animation after unregistering its redraw task, so no orphaned task stays on
    * the timer. Whatever animation remains has its redraw task removed and added again at 15000
    * ms, so each call restarts that timer. E.g. mode 4 with a PauseAnimation already set only
    * re-registers its task.
    */
   @Override
   public PaintableView.FooterArea createAnimation() {
      int mode = this.settings.scrollMode.getValue();
      if(mode != 3 && mode != 4) {
         if(this.animation != null) {
            this.app.removeTimerTask(this.animation.redrawTask);
            this.animation = null;
         }
      } else if(!(this.animation instanceof PauseAnimation)) {
         if(this.animation != null) {
            this.app.removeTimerTask(this.animation.redrawTask);
         }

         this.animation = new PauseAnimation(null);
         this.app.addTimerTask(this.animation.redrawTask, 15000L);
      }

      if(this.animation != null) {
         this.app.removeTimerTask(this.animation.redrawTask);
         this.app.addTimerTask(this.animation.redrawTask, 15000L);
      }

      return this.animation;
   }

   /**
    * Tries targets in a fixed order and stops at the first that runs an action. Each scan holds
    * the element map's areas lock while it iterates the regions. Each scan keeps the entry whose
    * distanceTo is smallest and below the scan's starting bound.
    */
   @Override
   public void onFingerSingleTap(int x, int y) {
      ElementAreaMap hyperlinkMap = this.paragraphs.TextElementMap;
      // The bound is currentIndex() + 1, so a hyperlink qualifies when its distance is at most
      // currentIndex(); e.g. when currentIndex() is 2, distances 0 to 2 match.
      int hyperlinkDistance = this.currentIndex() + 1;
      ElementEntry hyperlinkEntry;
      synchronized(hyperlinkMap.areas) {
         hyperlinkEntry = null;
         for(ElementEntry entry : hyperlinkMap.regions) {
            if(entry.target instanceof HyperlinkTarget) {
               int distance = entry.getShape().distanceTo(x, y);
               if(distance < hyperlinkDistance) {
                  hyperlinkEntry = entry;
                  hyperlinkDistance = distance;
               }
            }
         }
      }

      if(hyperlinkEntry != null) {
         this.selectEntry(hyperlinkEntry);
         ((ZLAndroidWidget)this.app.getViewWidget()).g();
         ((ZLAndroidWidget)this.app.getViewWidget()).postInvalidate();
         this.app.runAction("processHyperlink");
         return;
      }

      ElementAreaMap popupMap = this.paragraphs.TextElementMap;
      // A bound of 1 accepts only distances below 1, so the popup must be hit exactly. Its action
      // still waits until the note checks below have run.
      int popupDistance = 1;
      ElementEntry popupEntry;
      synchronized(popupMap.areas) {
         popupEntry = null;
         for(ElementEntry entry : popupMap.regions) {
            if(entry.target instanceof PopupTarget) {
               int distance = entry.getShape().distanceTo(x, y);
               if(distance < popupDistance) {
                  popupEntry = entry;
                  popupDistance = distance;
               }
            }
         }
      }

      BaseTextView.NoteArea noteArea = null;
      ArrayList<BaseTextView.NoteArea> noteList = this.noteAreas;
      if(noteList != null && noteList.size() > 0) {
         Iterator<BaseTextView.NoteArea> iterator = this.noteAreas.iterator();

         while(iterator.hasNext()) {
            BaseTextView.NoteArea area = iterator.next();
            // A note matches only when its position is the page's start cursor and the tap falls
            // inside the note's area grown by 50 on every side. E.g. an area from (100,200) to
            // (140,230) accepts x from 50 up to but not including 190, and y from 150 up to but
            // not including 280.
            if(area.position.samePositionAs(this.paragraphs.StartCursor) && (new Rect(area.left - 50, area.top - 50, area.right + 50, area.bottom + 50)).contains(x, y)) {
               noteArea = area;
               break;
            }
         }
      }

      if(noteArea != null) {
         this.app.runAction("noteListShowPanel", Integer.valueOf(x), Integer.valueOf(y), noteArea.note);
         return;
      }

      // While activity.B is set, a tap that misses every note runs noteListHidePanel and goes no
      // further.
      if(this.activity.B) {
         this.app.runAction("noteListHidePanel");
         return;
      }

      if(popupEntry != null) {
         // The page-turn animation is set to a fresh none option before the popup opens.
         this.app.pageTurningOptions.animation = new EnumOption<>("Scrolling", "Animation", AnimationType.none);
         this.app.runAction("displayBookPopup", popupEntry);
         return;
      }

      // Every later path leaves the page-turn animation set to none.
      this.app.pageTurningOptions.animation = new EnumOption<>("Scrolling", "Animation", AnimationType.none);
      ElementAreaMap linkMap = this.paragraphs.TextElementMap;
      int linkDistance = 1;
      ElementEntry linkEntry;
      synchronized(linkMap.areas) {
         linkEntry = null;
         for(ElementEntry entry : linkMap.regions) {
            ElementEntry.Target target = entry.target;
            if(target instanceof ImageTarget || target instanceof HyperlinkTarget) {
               int distance = entry.getShape().distanceTo(x, y);
               if(distance < linkDistance) {
                  linkEntry = entry;
                  linkDistance = distance;
               }
            }
         }
      }

      // Images and links are ignored while the page starts at paragraph 0.
      if(linkEntry != null && this.getStartCursor().getParagraphIndex() != 0) {
         this.selectEntry(linkEntry);
         ((ZLAndroidWidget)this.app.getViewWidget()).g();
         ((ZLAndroidWidget)this.app.getViewWidget()).postInvalidate();
         this.app.runAction("processHyperlink", linkEntry.target);
         return;
      }

      ElementAreaMap videoMap = this.paragraphs.TextElementMap;
      int videoDistance = 1;
      ElementEntry videoEntry;
      synchronized(videoMap.areas) {
         videoEntry = null;
         for(ElementEntry entry : videoMap.regions) {
            if(entry.target instanceof VideoElement) {
               int distance = entry.getShape().distanceTo(x, y);
               if(distance < videoDistance) {
                  videoEntry = entry;
                  videoDistance = distance;
               }
            }
         }
      }

      if(videoEntry != null) {
         // drawingPending is raised before the video entry is selected and the view redrawn.
         this.drawingPending = true;
         this.selectEntry(videoEntry);
         ((ZLAndroidWidget)this.app.getViewWidget()).g();
         ((ZLAndroidWidget)this.app.getViewWidget()).postInvalidate();
         this.app.runAction("video", (VideoElement)videoEntry.target);
         return;
      }

      ElementAreaMap nearestMap = this.paragraphs.TextElementMap;
      // Any element counts here; the nearest one is checked against the colored marks to find a
      // touched bookmark highlight.
      int nearestDistance = this.currentIndex() + 1;
      ElementEntry nearestEntry;
      synchronized(nearestMap.areas) {
         nearestEntry = null;
         for(ElementEntry entry : nearestMap.regions) {
            int distance = entry.getShape().distanceTo(x, y);
            if(distance < nearestDistance) {
               nearestEntry = entry;
               nearestDistance = distance;
            }
         }
      }

      Highlighting touched = null;
      if(nearestEntry != null) {
         synchronized(this.marks) {
            Iterator<Highlighting> iterator = this.marks.iterator();

            while(iterator.hasNext()) {
               Highlighting highlighting = iterator.next();
               if(highlighting.getColor() != null) {
                  ElementEntry.Target target = nearestEntry.target;
                  // A mark matches when it is non-empty and the tapped element lies between its
                  // start and end positions inclusive. Marks without a color are skipped, and the
                  // first match in iteration order wins.
                  if(!highlighting.isEmpty() && target.compareWith(highlighting.getStartPosition()) >= 0 && target.compareWith(highlighting.getEndPosition()) <= 0) {
                     touched = highlighting;
                     break;
                  }
               }
            }
         }
      }

      // Only a bookmark highlight acts here; a touched highlight of any other kind falls through.
      if(touched instanceof BookmarkHighlighting) {
         this.app.runAction("selectionBookmark", ((BookmarkHighlighting)touched).bookmark);
         return;
      }

      // An enabled hideToast action consumes the tap.
      if(this.app.isActionEnabled("hideToast")) {
         this.app.runAction("hideToast");
         return;
      }

      // Stored selections are looked up only while activity.Z is false. When none is handled, the
      // activity's M() runs and the popup controller is dismissed before the tap-zone fallback.
      if(!this.activity.Z) {
         new ArrayList<>();
         ElementAreaMap selectionMap = this.paragraphs.TextElementMap;
         int selectionDistance = this.currentIndex() + 1;
         ElementEntry selectionEntry;
         synchronized(selectionMap.areas) {
            selectionEntry = null;
            for(ElementEntry entry : selectionMap.regions) {
               int distance = entry.getShape().distanceTo(x, y);
               if(distance < selectionDistance) {
                  selectionEntry = entry;
                  selectionDistance = distance;
               }
            }
         }

         Boolean handled;
         if(selectionEntry == null) {
            handled = Boolean.FALSE;
         } else {
            ElementEntry.Target target = selectionEntry.target;
            int paragraphIndex = target.paragraphIndex;
            int elementIndex = target.elementIndex;
            g_2 collection = g_2.a;
            String bookId = CurrentBook.bookId;
            f_2 library = (f_2)collection;
            // The query matches rows of the current book whose range covers (paragraphIndex,
            // elementIndex) in one of four ways. A selection may span paragraphs on both sides of
            // it, or start in this paragraph at or before the element and end in a later one. It
            // may also start and end in this paragraph around the element, or end in this
            // paragraph at or after the element. E.g. a tap on paragraph 5, element 3 matches a
            // selection from 5/1 to 5/7 but not one from 5/4 to 5/7.
            ArrayList<Object> selections = new ArrayList<>();
            // stored selections of the current book that cover the tapped element
            Cursor cursor = library.b.rawQuery("SELECT BookSelections.bookselect_id,BookSelections.book_id,BookSelections.bookselect_text,BookSelections.creation_time,BookSelections.modification_time,BookSelections.paragraph,BookSelections.word,BookSelections.char,BookSelections.end_paragraph_index,BookSelections.end_element_index,BookSelections.endIndex,BookSelections.bookselect_color FROM BookSelections   WHERE BookSelections.book_id = ?  AND (    ( BookSelections.paragraph < ?  and BookSelections.end_paragraph_index>?)  or (BookSelections.paragraph =?  and BookSelections.end_paragraph_index>?  and BookSelections.word<=?)   or (BookSelections.paragraph =?  and BookSelections.end_paragraph_index=?  and BookSelections.word<=? and BookSelections.end_element_index>=?)   or (BookSelections.paragraph <? and  BookSelections.end_paragraph_index=? and BookSelections.end_element_index >=?) )",
                  new String[]{bookId, String.valueOf(paragraphIndex),
                  String.valueOf(paragraphIndex),
                  String.valueOf(paragraphIndex),
                  String.valueOf(paragraphIndex),
                  String.valueOf(elementIndex),
                  String.valueOf(paragraphIndex),
                  String.valueOf(paragraphIndex),
                  String.valueOf(elementIndex),
                  String.valueOf(elementIndex),
                  String.valueOf(paragraphIndex),
                  String.valueOf(paragraphIndex),
                  String.valueOf(elementIndex)});
            try {
               while(cursor.moveToNext()) {
                  // Columns are read by position in the SELECT order: id, book id, text, two
                  // dates, start paragraph, word, char, end paragraph, end element, end index and
                  // color.
                  selections.add(library.D(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        SqlUtil.getDate(cursor, 3), SqlUtil.getDate(cursor, 4),
                        (int)cursor.getLong(5), (int)cursor.getLong(6), (int)cursor.getLong(7),
                        (int)cursor.getLong(8), (int)cursor.getLong(9),
                        (int)cursor.getLong(10), cursor.getString(11)));
               }
            } catch(Exception e) {
               // reading stops at the first row that fails
            } finally {
               // The cursor is closed on every path, including after a row that fails to read.
               cursor.close();
            }

            Iterator<Object> iterator = selections.iterator();
            // Only the first matching row is used, in the order the database returns rows.
            if(iterator.hasNext()) {
               BookSelection bookSelection = (BookSelection)iterator.next();
               // When the selection popup already holds a selection with a different end element
               // index, the tap does not count as a selection hit.
               if(((SelectionPopup)(CoreApplication.PopupPanel)this.app.popups.get("SelectionPopup")).currentSelection != null
                     && ((SelectionPopup)(CoreApplication.PopupPanel)this.app.popups.get("SelectionPopup")).currentSelection.getMyEndElementIndex()
                     != bookSelection.getMyEndElementIndex()) {
                  handled = Boolean.FALSE;
               } else {
                  // Rebuilds the on-screen selection, with the start handle at the stored
                  // selection's first area and the end handle at the area for its end position.
                  ElementArea startArea = this.paragraphs.TextElementMap.findArea(bookSelection);
                  FixedPosition endPosition = new FixedPosition(bookSelection.getMyEndParagraphIndex(), bookSelection.getMyEndElementIndex(), bookSelection.getMyIndex());
                  ElementArea endArea = this.paragraphs.TextElementMap.findArea(endPosition);
                  int startY = startArea.YStart;
                  // centerY adds half the base font size to the area's top and cursorY subtracts
                  // it again, so the start point is the area's top. E.g. YStart 300 with font size
                  // 24 gives centerY 312 and cursorY 300.
                  int centerY = this.getLayoutInfo().baseStyle.getFontSize() / 2 + startY;
                  int startX = startArea.XStart;
                  long selectionId = bookSelection.getMyId();
                  int cursorY = centerY - this.getLayoutInfo().baseStyle.getFontSize() / 2;
                  SelectionState state = this.selection;
                  // The stored selection's id is recorded on the selection state before start is
                  // called.
                  state.highlightId = selectionId;
                  if(state.start(startX, cursorY)) {
                     ((ZLAndroidWidget)this.application.getViewWidget()).g();
                     ((ZLAndroidWidget)this.application.getViewWidget()).postInvalidate();
                  }

                  if(endArea != null) {
                     int cursorX;
                     if(endArea.getParagraphIndex() != endPosition.getParagraphIndex()) {
                        // the end lies in a later paragraph: use the last area before it
                        ElementAreaMap areaMap = this.paragraphs.TextElementMap;
                        List<ElementArea> areaList = areaMap.areas;
                        synchronized(areaList) {
                           boolean found = false;
                           Iterator<ElementArea> areaIterator = areaMap.areas.iterator();
                           while(areaIterator.hasNext()) {
                              if(endArea.compareTo((ElementArea)areaIterator.next()) == 0) {
                                 found = true;
                                 break;
                              }
                           }

                           // The area just before the matched one in the map's list becomes the
                           // end area.
                           endArea = found?areaMap.areas.get(areaMap.areas.indexOf(endArea) - 1):null;
                        }

                        cursorX = endArea.XEnd;
                     } else {
                        int right;
                        int offset;
                        // Within the same paragraph the end handle is placed left of the area's
                        // right edge. A word is offset by font size times its length, and any
                        // other element by one font size. E.g. XEnd 600, font size 20 and a
                        // 4-letter word give cursorX 520.
                        if(endArea.Element instanceof TextWord) {
                           right = endArea.XEnd;
                           offset = this.getLayoutInfo().baseStyle.getFontSize() * ((TextWord)endArea.Element).length;
                        } else {
                           right = endArea.XEnd;
                           offset = this.getLayoutInfo().baseStyle.getFontSize();
                        }

                        cursorX = right - offset;
                     }

                     // The right handle moves to that x at the end area's bottom edge.
                     this.moveSelectionCursorTo(SelectionHandle.Right, cursorX, endArea.YEnd);
                  }

                  // The selection panel receives the stored selection, and the tap is marked as
                  // handled.
                  this.app.runAction("selectionShowPanel", bookSelection);
                  handled = Boolean.TRUE;
               }
            } else {
               handled = Boolean.FALSE;
            }
         }

         if(handled) {
            return;
         }

         this.activity.M();
         this.app.popupController.dismiss();
      }

      // Fallback: the tap-zone scheme maps the point, relative to the view's size, to an action
      // name. It uses the single-not-double tap type when double tap is enabled. For nextPage and
      // previousPage the page-turn animation is also set to none.
      String str = this.getScrollingScheme().getActionByCoordinates(x, y, this.getWidth(), this.getHeight(), this.app.miscOptions.enableDoubleTap.getValue()?LayoutEngine.TapType.singleNotDoubleTap:LayoutEngine.TapType.singleTap);
      if(str.equals("nextPage") || str.equals("previousPage")) {
         this.app.pageTurningOptions.animation = new EnumOption<>("Scrolling", "Animation", AnimationType.none);
      }

      this.app.runAction(str, Integer.valueOf(x), Integer.valueOf(y));
   }

   @Override
   public synchronized void onSettingsChanged(PageIndex pageIndex) {
      super.onSettingsChanged(pageIndex);
      this.app.refreshView();
   }

   @Override
   public RgbColor getFontFamily() {
      return this.settings.getColorProfile().backgroundColor.getValue();
   }

   @Override
   public ViewEnums.FillMode getDisplayMode() {
      // A wallpaper that is a ResourceFile always fills the screen; any other wallpaper, or none,
      // uses the profile's fill mode.
      return this.getBookFile() instanceof ResourceFile?ViewEnums.FillMode.fullscreen:this.settings.getColorProfile().fillMode.getValue();
   }

   @Override
   public int getLeftMargin() {
      return this.settings.leftMargin.getValue();
   }

   @Override
   public int getRightMargin() {
      return this.settings.rightMargin.getValue();
   }

   @Override
   public RgbColor getTextColor() {
      return this.settings.getColorProfile().textColor.getValue();
   }

   @Override
   public int getLineSpacing() {
      return this.settings.lineSpacing.getValue();
   }

   /**
    * Link types 1 and 2 are colored by visit state, which is checked in the book collection for
    * the current book and the link id. Type 3 always uses the hyperlink color, and every other
    * type uses the regular text color.
    */
   @Override
   public RgbColor getHighlightColor(Hyperlink hyperlink) {
      ColorProfile profile = this.settings.getColorProfile();
      byte type = hyperlink.type;
      if(type != 1 && type != 2) {
         return type != 3?profile.regularTextColor.getValue():profile.hyperlinkColor.getValue();
      } else {
         ReaderController controller = this.app;
         return controller.bookCollection.isHyperlinkVisited(controller.getCurrentBook(), hyperlink.id)?profile.visitedHyperlinkColor.getValue():profile.hyperlinkColor.getValue();
      }
   }

   /**
    * Footer area whose redrawTask posts an invalidate to the view widget; its height is read from
    * the footerHeight option on each call.
    */
   public abstract class BaseAnimation implements PaintableView.FooterArea {
      public Runnable redrawTask = new Runnable() {
         @Override
         public void run() {
            ((ZLAndroidWidget)ReaderTextView.this.app.getViewWidget()).postInvalidate();
         }
      };

      public BaseAnimation(ReaderTextView.BaseAnimation other) {
         new HashMap<>();
         new HashMap<>();
      }

      public int getHeight() {
         return ReaderTextView.this.settings.footerHeight.getValue();
      }
   }

   /**
    * Footer that createAnimation installs for scroll modes 3 and 4; it adds nothing to
    * BaseAnimation.
    */
   public class PauseAnimation extends BaseAnimation {
      public PauseAnimation(ReaderTextView.PauseAnimation other) {
         super(null);
      }
   }
}
