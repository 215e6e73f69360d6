/*
 * Shows one laid-out page of a book held by a QzeBook engine as a drawable, and answers the
 * reader's questions about its text, links, images, media and galleries. The constructor wraps the
 * requested range in a ChapterRange and hands the page to BookContext.createPosition. The engine
 * later calls onLayoutFinished or onLayoutFailed, which set ready and post to PageCursor.handler,
 * where loaded is set and a redraw is requested. Query methods either return empty values until
 * ready or block in waitReady, and most go back to the engine page for the current chapter and
 * page. drawPage paints a rendered bitmap tile from the shared PageRenderQueue, then header and
 * footer text. release marks the position cancelled, drops bitmaps and tiles, and leaves the
 * environment's pending list.
 */
package reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.syteria.kernel.QzArgbColor;
import com.syteria.kernel.QzAudioInfo;
import com.syteria.kernel.QzBox;
import com.syteria.kernel.QzFlowPosition;
import com.syteria.kernel.QzFlowRenderOption;
import com.syteria.kernel.QzFootnoteInfo;
import com.syteria.kernel.QzParaInfo;
import com.syteria.kernel.QzPos;
import com.syteria.kernel.QzStream;
import com.syteria.kernel.QzUtils;
import com.syteria.kernel.QzVideoInfo;
import com.syteria.kernel.epublib.QzeBook;
import com.syteria.kernel.epublib.QzeExternLinkInfo;
import com.syteria.kernel.epublib.QzeFootnoteInfo;
import com.syteria.kernel.epublib.QzeGallery;
import com.syteria.kernel.epublib.QzeHitTestInfo;
import com.syteria.kernel.epublib.QzeLinkInfo;
import com.syteria.kernel.epublib.QzePage;
import com.syteria.kernel.epublib.QzeSequential;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import bitmap.BitmapUtils;
import bitmap.PixelSpec;
import app.bitmapcache.BitmapCache;
import cache.CacheableBitmap;
import app.common.CommonUtils;
import app.display.DensityUtil;
import app.reader4.AudioRegion;
import app.reader4.BookPosition2;
import app.reader4.Interval;
import app.reader4.NavNode;
import app.reader4.PageSettings;
import app.reader4.PathLocator;
import app.reader4.ViewHost;
import app.reader4.BookSource;
import core.CoverItem;
import core.EmptyRegion;
import core.GifItem;
import core.ImageItem;
import app.reader4.ImageMeta;
import app.reader4.ImageSource;
import app.reader4.KeyedFilter;
import core.Link;
import app.reader4.MediaItem2;
import core.MultiCellBlock;
import app.reader4.NodeFinder;
import core.PageContent;
import app.reader4.PageCursor;
import app.reader4.PageListener;
import app.reader4.PageRenderQueue;
import drawing.CanvasUtils;
import mathutil.MathUtils;
import app.pool2.ObjectPool;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifInfoHandle;
import pl.droidsonroids.gif.d_2;

public class PageDrawable extends Document implements PageContent, TaskListener {
   public final BookContext environment;
   public final PageRenderQueue tileCache;
   public final NodeFinder renderer;
   public final PageListener listener;
   public final ChapterRange pageRequest;
   public NamedStyle config;
   public ChapterPosition state;
   /**
    * Set true by onLayoutFinished and false by onLayoutFailed, release and the cancelled branch of
    * the posted layout runnable. It is volatile so the write is visible to the polling loop in
    * waitReady on whichever thread calls it.
    */
   public volatile boolean ready;
   /**
    * Set only inside the runnables that onLayoutFinished and onLayoutFailed post to
    * PageCursor.handler. Until then drawPage paints just the background, and release skips
    * recycleAll, leaving it to the posted runnable once that runnable sees the cancelled flag.
    */
   public boolean loaded;
   /**
    * Zero-based page number across the whole book, or -1 until computePageIndex runs in
    * onLayoutFinished or onPageCountChanged. The footer shows it plus one, and getImageRect treats
    * 0 together with chapter 0 as the opening page.
    */
   public long globalIndex;
   /**
    * headerText, footerText and progressText are built lazily by drawPage the first time each is
    * null, and then kept. onLayoutFinished sets headerText to the empty string for pages it does
    * not lay out, so the chapter-title lookup is skipped for them.
    */
   public String headerText;
   public String footerText;
   public String progressText;
   public CoverImage cover;
   public ThumbnailImage[] imageItems;
   public DefaultSlot[] placeholders;
   public GalleryItem[] galleries;
   public SequentialItem[] sequentials;
   public QzVideoInfo[] videoInfos;
   public GifImage[] gifItems;
   public EmptyItem[] emptyItems;
   public GifImage[] animatedItems;
   /**
    * primaryTile is the render request whose bitmap drawPage paints. secondaryTile is a further
    * request made through createTile while the primary is missing or not an exact fit. Both come
    * from tileCache and are handed back with markStale when dropped.
    */
   public PageRenderQueue.RenderRequest primaryTile;
   public PageRenderQueue.RenderRequest secondaryTile;
   public MediaItem2[] mediaItems;
   public PageImage[] hotspotImages;
   /**
    * Taken from the environment once at construction. The inner image classes, renderCodeBlock,
    * renderFootnote and the file methods read this field, while the other methods call
    * environment.getBook() each time.
    */
   public QzeBook book;
   public boolean released;
   public QzeExternLinkInfo[] externLinks;

   /**
    * Every array field starts empty, so counts and hit tests see no items before layout and never
    * meet null until recycleAll runs. state comes from environment.createPosition, which is given
    * this page (a TaskListener). onLayoutFinished later replaces state with the position it
    * reports.
    */
   public PageDrawable(BookContext ctx, ChapterRange range, NodeFinder renderer, NamedStyle config, PageRenderQueue tileCache, PageListener listener) {
      this.config = null;
      this.state = null;
      this.ready = false;
      this.loaded = false;
      this.globalIndex = -1L;
      this.headerText = null;
      this.footerText = null;
      this.progressText = null;
      this.cover = null;
      this.imageItems = new ThumbnailImage[0];
      this.placeholders = new DefaultSlot[0];
      this.galleries = new GalleryItem[0];
      this.sequentials = new SequentialItem[0];
      this.videoInfos = new QzVideoInfo[0];
      this.gifItems = new GifImage[0];
      this.emptyItems = new EmptyItem[0];
      this.animatedItems = new GifImage[0];
      this.primaryTile = null;
      this.secondaryTile = null;
      this.mediaItems = new MediaItem2[0];
      this.hotspotImages = new PageImage[0];
      this.book = null;
      this.released = false;
      this.externLinks = new QzeExternLinkInfo[0];
      this.environment = ctx;
      ctx.markStarted();
      ctx.markStarted();
      this.pageRequest = new ChapterRange(ctx, range, 0L);
      this.renderer = renderer;
      this.config = config;
      this.tileCache = tileCache;
      this.listener = listener;
      this.state = this.environment.createPosition(this.pageRequest, this);
      this.book = this.environment.getBook();
   }

   /**
    * Type 17 returns the passed qzpos as is. Type 18 finds a chapter (the current one when url is
    * empty, otherwise by URI) and then the anchor linkText inside it, giving null when the chapter
    * index is negative. Every other type gives null. A non-null flow position becomes a
    * TextPosition through CommonUtils.newChapterRange, so null comes back whenever no position was
    * found.
    */
   @Override
   public PathLocator resolveLink(int linkType, String linkText, String url, QzFlowPosition qzpos) {
      TextPosition range = null;
      if (linkType != 17) {
         if (linkType == 18) {
            long chapter;
            if (TextUtils.isEmpty(url)) {
               chapter = this.state.chapter;
            } else {
               chapter = this.book.getChapterIndexByUri(url);
            }

            if (chapter >= 0L) {
               qzpos = this.book.getFlowPosition(chapter, linkText);
            } else {
               qzpos = null;
            }
         } else {
            qzpos = null;
         }
      }

      return qzpos != null ? CommonUtils.newChapterRange(qzpos.mChapterIndex, qzpos.mParaIndex, qzpos.mAtomIndex) : range;
   }

   @Override
   public boolean waitReady() {
      // Blocks until the page layout has finished or the page was cancelled.
      while(!this.state.cancelled) {
         if (this.ready) {
            return true;
         }

         try {
            // Checking every 50 ms means a caller sees ready up to about 50 ms late. An interrupt
            // is only printed and the loop keeps going, so the method ends only on ready or on
            // cancel, and it holds its calling thread until then.
            Thread.sleep(50L);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return false;
   }

   /**
    * index must be below imageCount(). On the opening page (chapter 0 with globalIndex 0) the
    * image is centred vertically in pageHeight. For a page 1000 high and an image 600 high,
    * offsetY is 200 and the rect spans 200 to 800 with the same left and right. Elsewhere the
    * image's own clipped bounds object is returned.
    */
   @Override
   public Rect getImageRect(int index) {
      if (!this.waitReady()) {
         Rect mediaItems = new Rect();
         return mediaItems;
      } else {
         Rect bounds = this.imageItems[index].bounds;
         if (this.state.chapter == 0L && this.globalIndex == 0L) {
            int offsetY = (this.pageHeight - bounds.height()) / 2;
            return new Rect(bounds.left, offsetY, bounds.right, bounds.height() + offsetY);
         }

         return bounds;
      }
   }

   /**
    * Returns the engine's text for the whole current chapter page, or the empty string when the
    * page is cancelled before layout ends.
    */
   @Override
   public String getPageText() {
      if (!this.waitReady()) {
         return "";
      } else {
         QzeBook book = this.environment.getBook();
         ChapterPosition position = this.state;
         return book.getPageOfChapterEx(position.chapter, position.page).getTextContent();
      }
   }

   /**
    * Clips the requested range to this page with intersect, so text outside the page is dropped,
    * then asks the engine page for the text between the two resulting flow positions. The range's
    * intersect must yield a Selection, because the result is cast. A cancelled page gives the
    * empty string.
    */
   @Override
   public String getTextOfRange(Interval selectedRange) {
      if (!this.waitReady()) {
         return "";
      } else {
         CommonUtils.applyBookToPart(this.environment.getBook(), selectedRange);
         QzeBook book = this.environment.getBook();
         ChapterPosition position = this.state;
         QzePage page = book.getPageOfChapterEx(position.chapter, position.page);
         Selection tmp = (Selection)selectedRange.intersect(this.getPageRange());
         TextPosition start = tmp.start;
         this.environment.getBook();
         QzFlowPosition fp1 = start.toFlowPosition();
         TextPosition end = tmp.end;
         this.environment.getBook();
         return page.getTextContentOfRange(fp1, end.toFlowPosition());
      }
   }

   @Override
   public ViewHost getViewport() {
      return this.environment.host;
   }

   /**
    * Recurses one paragraph at a time: each call checks start+1 and stops past last. Example:
    * start 4, last 6 checks paragraph 5, then 6, then returns null at 7 unless one of them has a
    * box. newInitParaBox runs before mParaBox is read, and a null paragraph counts as empty.
    */
   public final QzParaInfo findNonEmptyPara(int cur, int last, QzePage page, int start) {
      if (start + 1 > last) {
         return null;
      } else {
         QzParaInfo unmapped = page.getParaInfo(start + 1);
         if (unmapped != null) {
            unmapped.newInitParaBox();
         }

         return unmapped == null || unmapped.mParaBox.toRect().isEmpty() ? this.findNonEmptyPara(cur, last, page, start + 1) : unmapped;
      }
   }

   /**
    * node must be a LinkHit. The file is decoded only to learn its size and then recycled. The
    * returned PageImage has bounding and clip boxes of 0,0,width,height, which its constructor
    * then clips to the viewport. Returns null when the page is not ready, the range is empty or
    * decoding fails.
    */
   @Override
   public ImageSource loadImage(Link node) {
      if (this.ready && !this.pageRequest.isEmpty()) {
         if (node == null) {
            return null;
         } else {
            String src = ((LinkHit)node).path;
            QzeHitTestInfo boxWithSrc = new QzeHitTestInfo();
            boxWithSrc.mSrcImagePath = src;
            byte[] bytes = this.environment.getBook().getFileContent(src);
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
            if (bmp == null) {
               return null;
            }
            int bmpW = bmp.getWidth();
            int bmpH = bmp.getHeight();
            boxWithSrc.mBoundingBox = new QzBox(0.0F, 0.0F, (float)bmpW, (float)bmpH);
            boxWithSrc.mClipBox = new QzBox(0.0F, 0.0F, (float)bmpW, (float)bmpH);
            bmp.recycle();
            return new PageImage(boxWithSrc);
         }
      } else {
         return null;
      }
   }

   /**
    * imageCount, videoCount and the other count methods test ready without blocking and report 0
    * before layout, while the indexed getters block in waitReady. A count read before layout ends
    * can therefore be lower than the count seen later.
    */
   @Override
   public int imageCount() {
      if (!this.ready) {
         return 0;
      } else {
         return this.imageItems != null ? this.imageItems.length : 0;
      }
   }

   @Override
   public int videoCount() {
      if (!this.ready) {
         return 0;
      } else {
         return this.videoInfos != null ? this.videoInfos.length : 0;
      }
   }

   @Override
   public QzVideoInfo getVideo(int index) {
      return !this.waitReady() ? null : this.videoInfos[index];
   }

   /**
    * Converts the engine's box to a new Rect on every call. An empty Rect comes back when the page
    * is cancelled.
    */
   @Override
   public Rect getVideoRect(int index) {
      if (!this.waitReady()) {
         Rect ret = new Rect();
         return ret;
      } else {
         return this.videoInfos[index].mRectBox.toRect();
      }
   }

   /**
    * Drops each item's bitmap reference, clears GIF rects, discards video infos and then nulls
    * every array field. PageImage.recycle only lets go of the reference and does not call
    * Bitmap.recycle. Its callers set ready to false alongside it (release, and the cancelled
    * branch of the posted runnable), and onLayoutFailed clears ready before posting, so the ready
    * checks keep other methods off the nulled arrays.
    */
   public final void recycleAll() {
      if (this.cover != null) {
         this.cover.recycle();
         this.cover = null;
      }

      if (this.animatedItems != null) {
         for(GifImage gif : this.animatedItems) {
            if (gif != null) {
               gif.clearBounds();
            }
         }

         this.animatedItems = null;
      }

      if (this.imageItems != null) {
         ThumbnailImage[] images = this.imageItems;
         int count = images.length;

         for(int index = 0; index < count; ++index) {
            PageImage image = images[index];
            if (image != null) {
               image.recycle();
            }
         }

         this.imageItems = null;
      }

      if (this.galleries != null) {
         for(GalleryItem g : this.galleries) {
            if (g != null) {
               for(PageImage image : g.cellImages) {
                  if (image != null) {
                     image.recycle();
                  }
               }

               for(PageImage image : g.thumbnails) {
                  if (image != null) {
                     image.recycle();
                  }
               }

               for(GifImage gif : g.gifCells) {
                  if (gif != null) {
                     gif.clearBounds();
                  }
               }

               for(PageImage image : g.imageCells) {
                  if (image != null) {
                     image.recycle();
                  }
               }

               for(Bitmap title : g.titleBitmaps) {
                  if (title != null) {
                     title.isRecycled();
                  }
               }
            }
         }

         this.galleries = null;
      }

      if (this.sequentials != null) {
         for(SequentialItem s : this.sequentials) {
            if (s != null) {
               PageImage[] cells = s.cellImages;
               for(PageImage image : cells) {
                  image.recycle();
               }

               for(Bitmap title : s.titleBitmaps) {
                  if (title != null) {
                     title.isRecycled();
                  }
               }
            }
         }

         this.sequentials = null;
      }

      if (this.placeholders != null) {
         this.placeholders = null;
      }

      if (this.gifItems != null) {
         for(GifImage gif : this.gifItems) {
            if (gif != null) {
               gif.clearBounds();
            }
         }

         this.gifItems = null;
      }

      if (this.hotspotImages != null) {
         for(PageImage image : this.hotspotImages) {
            if (image != null) {
               image.recycle();
            }
         }

         this.hotspotImages = null;
      }

      if (this.emptyItems != null) {
         this.emptyItems = null;
      }

      QzVideoInfo[] videos = this.videoInfos;
      if (videos != null) {
         int count = videos.length;

         for(int index = 0; index < count; ++index) {
            videos[index].discard();
         }

         this.videoInfos = null;
      }

      if (this.mediaItems != null) {
         this.mediaItems = null;
      }

      this.externLinks = null;
   }

   /**
    * First tries tileCache.take for this page, viewport, style, scale 1 and the shared blank
    * bitmap. That request is released at once and reused only when it fits exactly. Otherwise a
    * new RenderRequest is queued, and the method returns that request after releasing it to the
    * cache as well.
    */
   public final PageRenderQueue.RenderRequest createTile() {
      Rect vp = this.getViewportRect();
      PageRenderQueue.RenderRequest tiles = this.tileCache.take(this.environment, this.pageRequest, vp, this.config, 1.0F, PageCursor.blankBitmap);
      if (tiles != null) {
         this.tileCache.release(tiles);
         // A score of Integer.MAX_VALUE counts as an exact fit for this viewport at scale 1. Any
         // lower score falls through to queueing a fresh render.
         if (tiles.matchScore(vp, 1.0F) == Integer.MAX_VALUE) {
            return tiles;
         }
      }

      PageRenderQueue holder = this.tileCache;
      BookContext env = this.environment;
      ChapterRange pageItem = this.pageRequest;
      NamedStyle style = this.config;
      Bitmap blank = PageCursor.blankBitmap;
      PageRenderQueue.PageOwner owner = new PageModelRef();
      PageRenderQueue.RenderRequest created;
      // The request is built, appended to tasks, one permit is released and the request is pinned,
      // all inside one lock on the queue. Other code that takes that lock therefore sees the new
      // task and its permit together.
      synchronized(holder) {
         env.markStarted();
         created = holder.new RenderRequest(env, pageItem, vp, style, 1.0F, blank, owner);
         holder.tasks.addLast(created);
         holder.permits.release();
         created.pinned = true;
      }

      this.tileCache.release(created);
      return created;
   }

   public final Rect getViewportRect() {
      ViewHost viewport = this.environment.host;
      int width = viewport.width;
      int height = viewport.height;
      // For a 1081 x 1920 host the rect starts as 0,0,1081,1920 and is widened to 1082 below. An
      // odd height is left as it is.
      Rect rect = new Rect(0, 0, width, height);
      // Keep the viewport width even.
      if (rect.width() % 2 != 0) {
         rect.right++;
      }

      return rect;
   }

   /**
    * Hands both tiles back with markStale and clears the fields, so the next drawPage takes or
    * creates fresh ones. setStyle, a blank-bitmap rebuild in drawPage, and release rely on this.
    */
   public void releaseTiles() {
      PageRenderQueue.RenderRequest primary = this.primaryTile;
      if (primary != null) {
         this.tileCache.markStale(primary);
         this.primaryTile = null;
      }

      PageRenderQueue.RenderRequest secondary = this.secondaryTile;
      if (secondary != null) {
         this.tileCache.markStale(secondary);
         this.secondaryTile = null;
      }
   }

   /**
    * A point inside a gallery is answered by that gallery, and the result is not clipped to the
    * page. Otherwise the engine page selects the word under a one-pixel span from x to x+1 and the
    * result is intersected with getPageRange. Fewer than two positions from the page give an empty
    * Selection.
    */
   @Override
   public Selection getWordRangeAt(Point point) {
      int index = 0;
      GalleryItem hit;
      while(true) {
         GalleryItem[] galleries = this.galleries;
         if (index >= galleries.length) {
            hit = null;
            break;
         }

         if (galleries[index].boundary.contains(point.x, point.y)) {
            hit = this.galleries[index];
            break;
         }

         index++;
      }

      if (hit != null) {
         QzPos pos = new QzPos();
         float x = pos.mX = point.x;
         float y = pos.mY = point.y;
         QzFlowPosition[] selectionRange = hit.gallery.getSelectionRange(pos, new QzPos(x + 1.0F, y));
         TextPosition start = CommonUtils.newChapterRange(selectionRange[0].mChapterIndex, selectionRange[0].mParaIndex, selectionRange[0].mAtomIndex);
         TextPosition end = CommonUtils.newChapterRange(selectionRange[1].mChapterIndex, selectionRange[1].mParaIndex, selectionRange[1].mAtomIndex);
         return new Selection(start, end);
      }

      QzPos pos = new QzPos();
      pos.mX = point.x;
      pos.mY = point.y;
      QzeBook book = this.environment.getBook();
      ChapterPosition position = this.state;
      QzFlowPosition[] selectionRange = book.getPageOfChapterEx(position.chapter, position.page).getSelectionRange(pos, new QzPos(pos.mX + 1.0F, pos.mY));
      if (selectionRange.length < 2) {
         return new Selection();
      }

      TextPosition start = CommonUtils.newChapterRange(selectionRange[0].mChapterIndex, selectionRange[0].mParaIndex, selectionRange[0].mAtomIndex);
      TextPosition end = CommonUtils.newChapterRange(selectionRange[1].mChapterIndex, selectionRange[1].mParaIndex, selectionRange[1].mAtomIndex);
      return (Selection)new Selection(start, end).intersect(this.getPageRange());
   }

   /**
    * Unlike getWordRangeAt, this skips galleries, does not clip to the page and does not wait for
    * layout. The engine page must return at least two positions for the two reads below.
    */
   @Override
   public Selection getRangeBetween(Point from, Point to) {
      QzPos pos = new QzPos(from.x, from.y);
      QzPos pos1 = new QzPos(to.x, to.y);
      QzeBook book = this.environment.getBook();
      ChapterPosition position = this.state;
      QzFlowPosition[] selectionRange = book.getPageOfChapterEx(position.chapter, position.page).getSelectionRange(pos, pos1);
      TextPosition start = CommonUtils.newChapterRange(selectionRange[0].mChapterIndex, selectionRange[0].mParaIndex, selectionRange[0].mAtomIndex);
      TextPosition end = CommonUtils.newChapterRange(selectionRange[1].mChapterIndex, selectionRange[1].mParaIndex, selectionRange[1].mAtomIndex);
      return new Selection(start, end);
   }

   @Override
   public BookPosition2 getPageKey() {
      return this.pageRequest;
   }

   /**
    * -1 until the layout or a page-count change has computed the book-wide index.
    */
   @Override
   public long getPageIndex() {
      return this.globalIndex;
   }

   @Override
   public void selectMediaItem(int index) {
      if (!this.waitReady()) {
         return;
      }

      MediaItem2 item = this.mediaItems[index];
   }

   @Override
   public int mediaItemCount() {
      if (!this.ready) {
         return 0;
      }

      return this.mediaItems != null ? this.mediaItems.length : 0;
   }

   /**
    * Only index 0 can hold a cover. This does not wait for layout, so it gives null while cover is
    * unset.
    */
   @Override
   public CoverItem getCover(int index) {
      return index == 0 ? this.cover : null;
   }

   @Override
   public Rect getCoverRect(int index) {
      if (!this.waitReady()) {
         return new Rect();
      }

      PageImage image = this.cover;
      return image != null && index == 0 ? image.bounds : new Rect();
   }

   @Override
   public int coverCount() {
      return this.cover != null ? 1 : 0;
   }

   @Override
   public PageSettings getStyle() {
      return this.config;
   }

   @Override
   public MultiCellBlock getSequential(int index) {
      if (!this.waitReady()) {
         return null;
      }

      return this.sequentials[index];
   }

   @Override
   public Rect getSequentialRect(int index) {
      if (!this.waitReady()) {
         return new Rect();
      }

      return this.sequentials[index].boundary;
   }

   /**
    * Unlike galleryCount, which only tests ready, this blocks in waitReady and returns 0 only for
    * a cancelled page.
    */
   @Override
   public int sequentialCount() {
      if (!this.waitReady()) {
         return 0;
      }

      return this.sequentials.length;
   }

   @Override
   public boolean checkStale() {
      if (!this.loaded) {
         return false;
      }

      this.pageRequest.isEmpty();
      return false;
   }

   /**
    * Built from pageRequest's start and end positions. getTextOfRange and getWordRangeAt intersect
    * with it to stay on this page, and a cancelled page gives an empty Selection.
    */
   @Override
   public Interval getPageRange() {
      if (!this.waitReady()) {
         return new Selection();
      }

      ChapterRange range = this.pageRequest;
      return new Selection(range.startPosition, range.endPosition);
   }

   /**
    * Fetches the plain text first, then passes it through QzUtils.chs2chtText only when the
    * style's traditionalChinese flag is set.
    */
   @Override
   public String getDisplayTextOfRange(Interval range) {
      if (!this.config.traditionalChinese) {
         return this.getTextOfRange(range);
      }

      return QzUtils.chs2chtText(this.getTextOfRange(range));
   }

   /**
    * Takes the bottom-right corner of the last rect after getRangeRects has sorted them. For
    * example, rects ending at (300,40) and then (500,80) give (500,80). An empty range or a
    * cancelled page gives (0,0).
    */
   @Override
   public Point getRangeEndPoint(Interval range) {
      Point point = new Point();
      Rect[] rects = this.getRangeRects(range);
      if (rects.length < 1) {
         return point;
      }

      point.x = rects[rects.length - 1].right;
      point.y = rects[rects.length - 1].bottom;
      return point;
   }

   /**
    * range must be a Selection. The first gallery whose begin-to-end span holds both range ends
    * supplies the rects in its own coordinates; otherwise the page does. Coordinates round to the
    * nearest integer, so 10.5 becomes 11. The rects are then sorted with RectComparator.
    */
   @Override
   public Rect[] getRangeRects(Interval range) {
      // A cancelled page returns no rects, which getRangeStartPoint and getRangeEndPoint turn into
      // (0,0).
      boolean pageReady = this.waitReady();
      int index = 0;
      if (!pageReady) {
         return new Rect[0];
      }

      CommonUtils.applyBookToPart(this.environment.getBook(), range);
      Selection textRange = (Selection)range;
      int galleryIndex = 0;
      GalleryItem hit;
      while(true) {
         GalleryItem[] galleries = this.galleries;
         if (galleryIndex >= galleries.length) {
            hit = null;
            break;
         }

         GalleryItem candidate = galleries[galleryIndex];
         QzFlowPosition beginPosition = candidate.gallery.getBeginPosition();
         QzFlowPosition endPosition = candidate.gallery.getEndPosition();
         TextPosition start = textRange.start;
         this.environment.getBook();
         QzFlowPosition startPos = start.toFlowPosition();
         TextPosition end = textRange.end;
         this.environment.getBook();
         QzFlowPosition endPos = end.toFlowPosition();
         // Both ends must fall inside the same gallery's span. A selection that starts in a
         // gallery and ends in page text is measured on the page instead.
         if (CommonUtils.isPositionInRange(startPos, beginPosition, endPosition) && CommonUtils.isPositionInRange(endPos, beginPosition, endPosition)) {
            hit = this.galleries[galleryIndex];
            break;
         }

         galleryIndex++;
      }

      if (hit != null) {
         QzeGallery gallery = hit.gallery;
         TextPosition start = textRange.start;
         this.environment.getBook();
         QzFlowPosition position = start.toFlowPosition();
         TextPosition end = textRange.end;
         this.environment.getBook();
         QzBox[] textRects = gallery.getTextRects(position, end.toFlowPosition());
         int length = textRects.length;
         Rect[] rects = new Rect[length];

         for(; index < length; index++) {
            rects[index] = new Rect(Math.round(textRects[index].mX0), Math.round(textRects[index].mY0), Math.round(textRects[index].mX1), Math.round(textRects[index].mY1));
         }

         Arrays.sort(rects, new RectComparator(this));
         return rects;
      }

      QzeBook book = this.environment.getBook();
      ChapterPosition pagePosition = this.state;
      QzePage page = book.getPageOfChapterEx(pagePosition.chapter, pagePosition.page);
      TextPosition start = textRange.start;
      this.environment.getBook();
      QzFlowPosition position = start.toFlowPosition();
      TextPosition end = textRange.end;
      this.environment.getBook();
      QzBox[] textRects = page.getTextRects(position, end.toFlowPosition());
      int length = textRects.length;
      Rect[] rects = new Rect[length];

      for(; index < length; index++) {
         rects[index] = new Rect(Math.round(textRects[index].mX0), Math.round(textRects[index].mY0), Math.round(textRects[index].mX1), Math.round(textRects[index].mY1));
      }

      Arrays.sort(rects, new RectComparator(this));
      return rects;
   }

   /**
    * ready drops at once on the calling thread. loaded, recycleAll and the redraw run on
    * PageCursor.handler, so drawPage goes past its first check only after the post has run.
    * markFinished follows the post, as in onLayoutFinished.
    */
   @Override
   public void onLayoutFailed(ChapterPosition position) {
      this.ready = false;
      Runnable task = new Runnable() {
         @Override
         public void run() {
            PageDrawable page = PageDrawable.this;
            page.loaded = true;
            page.recycleAll();
            PageDrawable.this.invalidateSelf();
         }
      };
      PageCursor.handler.post(task);
      this.environment.markFinished();
   }

   /**
    * Takes the top-left corner of the first rect after sorting. For example, sorted rects starting
    * at (20,10) and (20,50) give (20,10). No rects gives (0,0).
    */
   @Override
   public Point getRangeStartPoint(Interval range) {
      Point point = new Point();
      Rect[] rects = this.getRangeRects(range);
      if (rects.length < 1) {
         return point;
      }

      point.x = rects[0].left;
      point.y = rects[0].top;
      return point;
   }

   @Override
   public void onLayoutFinished(ChapterPosition position) {
      this.state = position;
      BookContext source = this.environment;
      // A negative pageCount means the book's total is not yet known. The page is then added to
      // pendingPages under that list's lock and keeps globalIndex -1; release removes it again.
      if (source.pageCount >= 0) {
         this.globalIndex = this.computePageIndex(position);
      } else {
         synchronized(source.pendingPages) {
            source.pendingPages.add(this);
         }
      }

      // Pages that were cancelled, have an empty range or whose style sets skipLayout get only
      // empty arrays and an empty header. Other pages build a ThumbnailImage per interactive image
      // (each decodes and scales its bitmap in its constructor, on this thread) and queue a
      // secondary render through createTile.
      if (!this.state.cancelled && !this.pageRequest.isEmpty() && !this.config.skipLayout) {
         QzeBook book = this.environment.getBook();
         ChapterPosition current = this.state;
         QzeHitTestInfo[] images = book.getPageOfChapterEx(current.chapter, current.page).getInteractiveImages();
         this.imageItems = new ThumbnailImage[images.length];
         for (int i = 0; i < images.length; i++) this.imageItems[i] = new ThumbnailImage(images[i]);
         if (!this.pageRequest.isEmpty() && this.secondaryTile == null) {
            this.secondaryTile = this.createTile();
         }
      } else {
         this.headerText = "";
         this.imageItems = new ThumbnailImage[0];
         this.galleries = new GalleryItem[0];
         this.sequentials = new SequentialItem[0];
         this.animatedItems = new GifImage[0];
         this.cover = null;
         this.gifItems = new GifImage[0];
         this.hotspotImages = new PageImage[0];
         this.mediaItems = new MediaItem2[0];
         this.videoInfos = new QzVideoInfo[0];
         this.externLinks = new QzeExternLinkInfo[0];
         this.emptyItems = new EmptyItem[0];
      }

      // ready becomes true before the post, so callers blocked in waitReady may go on while loaded
      // is still false. The runnable checks cancelled again because release may have run in
      // between, and release recycles only when loaded is set.
      this.ready = true;
      Runnable task = new Runnable() {
         @Override
         public void run() {
            PageDrawable page = PageDrawable.this;
            page.loaded = true;
            if (page.state.cancelled) {
               page.recycleAll();
               PageDrawable.this.ready = false;
            }

            PageDrawable current = PageDrawable.this;
            PageListener listener = current.listener;
            if (listener != null) {
               listener.onPageStarted(null, current);
            }

            PageDrawable.this.invalidateSelf();
         }
      };
      PageCursor.handler.post(task);
      this.environment.markFinished();
   }

   /**
    * index must be below externLinkCount(). Blocks until layout ends and gives null for a
    * cancelled page.
    */
   @Override
   public QzeExternLinkInfo getExternLink(int index) {
      if (!this.waitReady()) {
         return null;
      }

      return this.externLinks[index];
   }

   /**
    * Recomputes the book-wide index once state exists, then posts a PageInvalidateTask so the
    * redraw runs on PageCursor.handler and is skipped if the page has been released by then.
    */
   @Override
   public void onPageCountChanged(BookSource source, long count) {
      ChapterPosition position = this.state;
      if (position != null) {
         this.globalIndex = this.computePageIndex(position);
      }

      PageInvalidateTask task = new PageInvalidateTask(this);
      PageCursor.handler.post(task);
   }

   @Override
   public int externLinkCount() {
      if (!this.ready) {
         return 0;
      }

      return this.externLinks.length;
   }

   /**
    * The cancelled flag makes a second call return at once. When loaded is still false, the posted
    * layout runnable has not run yet; it will see cancelled and call recycleAll itself, so this
    * call only releases tiles, leaves pendingPages and calls markFinished.
    */
   @Override
   public void release() {
      ChapterPosition task = this.state;
      if (task.cancelled) {
         return;
      }

      task.cancelled = true;
      if (this.loaded) {
         this.recycleAll();
         this.ready = false;
      }

      this.releaseTiles();
      BookContext source = this.environment;
      synchronized(source.pendingPages) {
         source.pendingPages.remove(this);
      }

      this.environment.markFinished();
   }

   /**
    * Returns the first image that is active and contains the point, or -1. PageImage sets active
    * to true in its constructor, so in practice this matches hitTestImage.
    */
   @Override
   public int hitTestActiveImage(Point point) {
      if (!this.ready) {
         return -1;
      }

      int index = 0;
      while(true) {
         ThumbnailImage[] images = this.imageItems;
         if (index >= images.length) {
            return -1;
         }

         if (images[index].active && images[index].bounds.contains(point.x, point.y)) {
            break;
         }

         index++;
      }

      return index;
   }

   /**
    * Draw order: background only while not loaded or when the range is empty. Otherwise it
    * refreshes the shared blank bitmap, drops tiles that no longer match, picks the best primary
    * tile, paints it, keeps a secondary request alive while the primary is missing or partial, and
    * finally draws header and footer text when each margin is at least textSize tall.
    */
   @Override
   public void drawPage(Canvas canvas, long time) {
      if (!this.loaded) {
         this.drawBackground(canvas);
         return;
      }

      if (this.pageRequest.isEmpty()) {
         this.config.background.setBounds(0, 0, this.getBounds().width(), this.getBounds().height());
         this.config.background.draw(canvas);
         return;
      }

      Rect rect = this.getViewportRect();
      int width = this.getViewport().width;
      int height = this.getViewport().height;
      Drawable background = this.config.background;
      Drawable defaultBackground = PageCursor.defaultBackground;
      int gravity = 1;
      Bitmap blank;
      boolean rebuilt;
      // The shared PageCursor.blankBitmap is kept only when the style's background is the very
      // PageCursor.defaultBackground object and the bitmap matches the viewport size. Otherwise it
      // is rebuilt, under the old bitmap's lock when one exists.
      if (defaultBackground == background && (blank = PageCursor.blankBitmap) != null && blank.getWidth() == width && PageCursor.blankBitmap.getHeight() == height) {
         rebuilt = false;
      } else {
         Bitmap lock = PageCursor.blankBitmap;
         if (lock != null) {
            synchronized(lock) {
               this.rebuildBlankBitmap();
            }
         } else {
            this.rebuildBlankBitmap();
         }

         rebuilt = true;
      }

      // Tiles carry the blank bitmap they were rendered over as their key, so after a rebuild both
      // are released rather than painted.
      if (rebuilt) {
         this.releaseTiles();
      }

      PageRenderQueue.RenderRequest primary = this.primaryTile;
      // A tile is dropped when its style is another object than config, its key is not the current
      // blank bitmap, its bitmap was lost, or it scores 0 for this viewport. The same test is
      // applied to the secondary below.
      if (primary != null && (primary.style != this.config || primary.key != PageCursor.blankBitmap || primary.isBitmapLost() || this.primaryTile.matchScore(rect, 1.0F) == 0)) {
         this.tileCache.markStale(this.primaryTile);
         this.primaryTile = null;
      }

      PageRenderQueue.RenderRequest secondary = this.secondaryTile;
      if (secondary != null && (secondary.style != this.config || secondary.key != PageCursor.blankBitmap || secondary.isBitmapLost() || this.secondaryTile.matchScore(rect, 1.0F) == 0)) {
         this.tileCache.markStale(this.secondaryTile);
         this.secondaryTile = null;
      }

      PageRenderQueue.RenderRequest current = this.primaryTile;
      if (current == null) {
         this.primaryTile = this.tileCache.take(this.environment, this.pageRequest, rect, this.config, 1.0F, PageCursor.blankBitmap);
      } else {
         // With a primary that is not an exact fit, the queue is searched for a request scoring at
         // least one more. For example, a current score of 3 only accepts candidates of 4 or more.
         // A found request is moved to the tail of tasks and pinned under the queue lock.
         int score = current.matchScore(rect, 1.0F);
         if (score < Integer.MAX_VALUE) {
            PageRenderQueue queue = this.tileCache;
            BookContext env = this.environment;
            ChapterRange range = this.pageRequest;
            NamedStyle style = this.config;
            Bitmap blankBitmap = PageCursor.blankBitmap;
            int minScore = score + 1;
            PageRenderQueue.RenderRequest better;
            synchronized(queue) {
               better = queue.findBest(env, range, rect, style, 1.0F, new KeyedFilter(queue, blankBitmap, minScore));
               if (better != null) {
                  queue.tasks.remove(better);
                  queue.tasks.addLast(better);
                  better.pinned = true;
               }
            }

            // A better request that is already done replaces the primary, whose old tile goes back
            // through markStale. One still rendering is released to the queue, and the current
            // tile keeps being painted.
            if (better != null) {
               if (better.done) {
                  this.tileCache.markStale(this.primaryTile);
                  this.primaryTile = better;
               } else {
                  this.tileCache.release(better);
               }
            }
         }
      }

      PageRenderQueue.RenderRequest drawn = this.primaryTile;
      boolean complete;
      if (drawn != null) {
         complete = drawn.matchScore(rect, 1.0F) == Integer.MAX_VALUE;
         PageRenderQueue.RenderRequest tile = this.primaryTile;
         boolean painted;
         // Paints only a pinned, finished tile with a bitmap. A painted tile that is not an exact
         // fit schedules another frame with invalidateSelf, so a better tile can take its place.
         // Without a paintable tile, the plain background is drawn instead.
         if (tile.pinned && tile.done && tile.bitmap != null) {
            canvas.save();
            if (Float.compare(1.0F, 1.0F) == 0) {
               canvas.drawBitmap(tile.bitmap, 0.0F, 0.0F, null);
            } else {
               canvas.translate(0.0F, 0.0F);
               canvas.scale(1.0F, 1.0F);
               canvas.translate(-0.0F, -0.0F);
               canvas.drawBitmap(tile.bitmap, 0.0F, 0.0F, null);
            }

            canvas.restore();
            painted = true;
         } else {
            painted = false;
         }

         if (!painted) {
            this.drawBackground(canvas);
         } else if (!complete) {
            this.invalidateSelf();
         }
      } else {
         this.drawBackground(canvas);
         complete = false;
      }

      // A secondary that has become the primary, or that has finished, is forgotten here. If the
      // primary is still missing or partial, a new request is then created, so one extra render
      // stays queued until an exact fit is painted.
      if (this.secondaryTile == this.primaryTile) {
         this.secondaryTile = null;
      }

      PageRenderQueue.RenderRequest next = this.secondaryTile;
      if (next != null && next.done) {
         this.secondaryTile = null;
      }

      if (this.secondaryTile == null && !complete) {
         this.secondaryTile = this.createTile();
      }

      this.checkStale();
      this.paint.setTextSize(this.config.textSize);
      // The header appears only when the top margin is at least textSize. The chapter title is
      // found once through renderer.findByLocator for this range, cast to TocNode, and cached in
      // headerText, converted by chs2chtText when traditionalChinese is set.
      if ((this.environment.host).margins.top >= this.config.textSize) {
         if (this.headerText == null) {
            this.headerText = "";
            NavNode entry = this.renderer.findByLocator(this.pageRequest);
            if (entry != null) {
               this.headerText = ((TocNode)entry).title;
            }

            if (this.config.traditionalChinese) {
               this.headerText = QzUtils.chs2chtText(this.headerText);
            }
         }

         float bookTitleWeight;
         if (this.config.showBookTitle) {
            bookTitleWeight = 0;
         } else {
            bookTitleWeight = 0.0F;
         }

         float chapterTitleWeight;
         if (this.config.showChapterTitle && !TextUtils.isEmpty(this.headerText)) {
            if (this.config.showBookTitle) {
               String title = this.headerText;
               if (title == "") {
                  chapterTitleWeight = 0.0F;
               } else {
                  chapterTitleWeight = this.headerText.length();
               }
            } else {
               chapterTitleWeight = this.headerText.length();
            }
         } else {
            chapterTitleWeight = 0.0F;
         }

         int available = this.getBounds().width() - (this.getViewport().margins.left + this.getViewport().margins.right);
         // The book title area takes available * bookTitleWeight / (bookTitleWeight +
         // chapterTitleWeight) pixels, capped at the right margin. For example, available 1000
         // with weights 20 and 30 gives 400. The chapter title takes the rest, aligned right.
         if (Float.compare(bookTitleWeight, 1.0F) > 0) {
            this.paint.setTypeface(this.titleTypeface);
            int round = Math.round(available * bookTitleWeight / (bookTitleWeight + chapterTitleWeight));
            Paint paint = this.paint;
            ViewHost viewport = this.getViewport();
            ObjectPool<RectF> pool = DensityUtil.rectFPool;
            RectF area = pool.acquire();
            float left = viewport.margins.left;
            int boundsWidth = this.getBounds().width();
            Rect margins = viewport.margins;
            area.set(left, 0.0F, Math.min(boundsWidth - margins.right, margins.left + round), viewport.margins.top);
            CanvasUtils.drawTextInRect(canvas, "", area, 83, paint);
            pool.release(area);
         }

         // bookTitleWeight is 0 as set above, so round is 0 and the chapter title box runs from
         // the left margin to the right margin. For example, bounds 1080 wide with margins 40 and
         // 40 give a box from 40 to 1040 across the top margin.
         if (chapterTitleWeight > 0.0F) {
            this.paint.setTypeface(this.titleTypeface);
            int round = Math.round(available * bookTitleWeight / (bookTitleWeight + chapterTitleWeight));
            ViewHost viewport = this.getViewport();
            CanvasUtils.drawTextInRect(canvas, this.headerText, new RectF(viewport.margins.left + round, 0.0F, this.getBounds().width() - viewport.margins.right, viewport.margins.top), 85, this.paint);
         }
      }

      if ((this.environment.host).margins.bottom >= this.config.textSize) {
         // Built once globalIndex is known. For example, globalIndex 41 with pageCount 300 gives
         // "42 / 300". While the index is -1 it stays null, and the next draw tries again.
         if (this.progressText == null) {
            long index = this.globalIndex;
            if (index >= 0L) {
               this.progressText = String.format("%d / %d", Long.valueOf(index + 1L), Integer.valueOf(this.environment.pageCount));
            }
         }

         // Pages left in the chapter: pagesOf(chapter) minus the current page, formatted with
         // remainingFormat or "%d". A chapter of 20 pages on page 5 gives 15. A negative pagesOf
         // leaves it null for a later draw.
         if (this.footerText == null && this.environment.pagesOf(this.state.chapter) >= 0L) {
            this.footerText = String.format(!TextUtils.isEmpty(this.config.remainingFormat) ? this.config.remainingFormat : "%d", Long.valueOf(this.environment.pagesOf(this.state.chapter) - this.state.page));
         }

         if (!TextUtils.isEmpty(this.progressText)) {
            this.paint.setTypeface(this.pageNumberTypeface);
            String text = this.progressText;
            NamedStyle style = this.config;
            int align = style.alignPageNumberRight && !style.showRemaining ? 5 : gravity;
            Paint paint = this.paint;
            ViewHost viewport = this.getViewport();
            // The page-number box starts 2 px below the top of the bottom margin and spans the
            // width between the side margins. The remaining-pages box below starts exactly at the
            // margin.
            CanvasUtils.drawTextInRect(canvas, text, new RectF(viewport.margins.left, this.getBounds().height() - viewport.margins.bottom + 2, this.getBounds().width() - viewport.margins.right, this.getBounds().height()), align | 0x30, paint);
         }

         if (this.config.showRemaining && this.footerText != null) {
            this.paint.setTypeface(this.titleTypeface);
            String text = this.footerText;
            Paint paint = this.paint;
            ViewHost viewport = this.getViewport();
            CanvasUtils.drawTextInRect(canvas, text, new RectF(viewport.margins.left, this.getBounds().height() - viewport.margins.bottom, this.getBounds().width() - viewport.margins.right, this.getBounds().height()), 53, paint);
         }
      }
   }

   /**
    * Returns a region for the first audio item on the current page whose box contains the point.
    * Null when not ready, when the range is empty, or when nothing is hit.
    */
   @Override
   public AudioRegion hitTestAudio(Point point) {
      if (this.ready && !this.pageRequest.isEmpty()) {
         QzPos pos = new QzPos();
         pos.mX = point.x;
         pos.mY = point.y;
         QzeBook book = this.environment.getBook();
         ChapterPosition position = this.state;
         QzAudioInfo[] pageAudioInfo = book.getPageOfChapterEx(position.chapter, position.page).getPageAudioInfo();
         if (pageAudioInfo != null && pageAudioInfo.length != 0) {
            for(QzAudioInfo info : pageAudioInfo) {
               if (info.mRectBox.toRect().contains(point.x, point.y)) {
                  return new AudioRegion(info);
               }
            }
         }
      }

      return null;
   }

   /**
    * Only the first hotspot containing the point is tried. The paragraph under the point, taken
    * from a one-pixel selection, is rendered by book.renderText into a new ARGB_8888 bitmap the
    * size of the hotspot, with every pixel first set to -1, and cached under the key below. An
    * empty selection returns null without trying later hotspots.
    */
   @Override
   public Bitmap renderCodeBlock(Point point) {
      if (this.ready && !this.pageRequest.isEmpty()) {
         QzPos pos = new QzPos();
         pos.mX = point.x;
         pos.mY = point.y;
         int pixel = 0;
         int index = 0;
         while(true) {
            PageImage[] hotspots = this.hotspotImages;
            if (index >= hotspots.length) {
               return null;
            }

            if (hotspots[index].bounds.contains(point.x, point.y)) {
               QzeBook book = this.environment.getBook();
               ChapterPosition position = this.state;
               QzFlowPosition[] selectionRange = book.getPageOfChapterEx(position.chapter, position.page).getSelectionRange(pos, new QzPos(pos.mX + 1.0F, pos.mY));
               if (selectionRange != null && selectionRange.length != 0) {
                  QzFlowPosition start = selectionRange[0];
                  Rect bounds = this.hotspotImages[index].bounds;
                  QzBox box = new QzBox(bounds.left, bounds.top, bounds.right, bounds.bottom);
                  // The cache key combines the book, the block's chapter and paragraph and the
                  // hotspot bounds. A hotspot with the same key reuses the cached bitmap.
                  String key = "book" + System.identityHashCode(this.book) + "chapter" + start.mChapterIndex + "para" + start.mParaIndex + "left" + bounds.left + "top" + bounds.top + "right" + bounds.right + "bottom" + bounds.bottom + "codeblockjpg";
                  BitmapCache cache = BitmapCache.getInstance();
                  Bitmap cached = cache.get(key);
                  if (cached != null) {
                     return cached;
                  }

                  // One int per pixel. For example, a 600 x 200 hotspot needs a 120000-entry
                  // buffer.
                  int width = bounds.width();
                  int size = bounds.height() * width;
                  int[] pixels = new int[size];

                  for(; pixel < size; pixel++) {
                     pixels[pixel] = -1;
                  }

                  int bitmapWidth = bounds.width();
                  int bitmapHeight = bounds.height();
                  Bitmap.Config config = Bitmap.Config.ARGB_8888;
                  Bitmap bitmap = BitmapUtils.fromPixels(null, new PixelSpec(pixels, bitmapWidth, bitmapHeight, config), null);
                  QzFlowRenderOption option = new QzFlowRenderOption();
                  option.mBitmap = bitmap;
                  option.mTextColor = new QzArgbColor(-16777216);
                  this.book.renderText((int)start.mChapterIndex, (int)start.mParaIndex, option, box);
                  cache.put(key, bitmap);
                  return bitmap;
               }

               return null;
            }

            index++;
         }
      }

      return null;
   }

   /**
    * Tests only ready, not whether the range is empty, and passes the point straight to the engine
    * page's footnote hit test.
    */
   @Override
   public QzeFootnoteInfo hitTestFootnote(Point point) {
      if (!this.ready) {
         return null;
      }

      QzPos pos = new QzPos();
      pos.mX = point.x;
      pos.mY = point.y;
      QzeBook book = this.environment.getBook();
      ChapterPosition position = this.state;
      return book.getPageOfChapterEx(position.chapter, position.page).hitTestFootnote(pos);
   }

   /**
    * Returns the index of the first gallery whose boundary contains the point, or -1 when none
    * does or the page is not ready.
    */
   @Override
   public int hitTestGallery(Point point) {
      if (!this.ready) {
         return -1;
      }

      int index = 0;
      while(true) {
         GalleryItem[] galleries = this.galleries;
         if (index >= galleries.length) {
            return -1;
         }

         if (galleries[index].boundary.contains(point.x, point.y)) {
            return index;
         }

         index++;
      }
   }

   @Override
   public GifItem getAnimatedGif(int index) {
      if (!this.waitReady()) {
         return null;
      }

      return this.animatedItems[index];
   }

   /**
    * The target is split at '#' with a limit of -1. "a.xhtml#n1" gives path "a.xhtml" and anchor
    * "n1", "a#b#c" gives path "a" and anchor "b", and a target without '#' keeps the whole target
    * as path with an empty anchor. The hit is built with type 18, so LinkHit.resolve goes through
    * the chapter lookup.
    */
   @Override
   public Link hitTestLink(Point point) {
      if (this.ready && !this.pageRequest.isEmpty()) {
         QzPos pos = new QzPos();
         pos.mX = point.x;
         pos.mY = point.y;
         QzeBook book = this.environment.getBook();
         ChapterPosition position = this.state;
         QzeLinkInfo info = book.getPageOfChapterEx(position.chapter, position.page).hitTestLink(pos);
         if (info != null) {
            String path;
            String anchorId;
            if (info.mLinkTarget.contains("#")) {
               path = info.mLinkTarget.split("#", -1)[0];
               anchorId = info.mLinkTarget.split("#", -1)[1];
            } else {
               path = info.mLinkTarget;
               anchorId = "";
            }

            return new LinkHit(18, anchorId, path, null);
         }
      }

      return null;
   }

   @Override
   public int animatedGifCount() {
      if (!this.ready) {
         return 0;
      }

      return this.animatedItems != null ? this.animatedItems.length : 0;
   }

   /**
    * Returns the index of the first image whose clipped bounds contain the point, or -1.
    */
   @Override
   public int hitTestImage(Point point) {
      if (!this.ready) {
         return -1;
      }

      int index = 0;
      while(true) {
         ThumbnailImage[] images = this.imageItems;
         if (index >= images.length) {
            return -1;
         }

         if (images[index].bounds.contains(point.x, point.y)) {
            return index;
         }

         index++;
      }
   }

   @Override
   public Rect getHotspotRect(int index) {
      if (!this.waitReady()) {
         return new Rect();
      }

      return this.hotspotImages[index].bounds;
   }

   @Override
   public int hitTestVideo(Point point) {
      if (!this.ready) {
         return -1;
      }

      int index = 0;
      while(true) {
         QzVideoInfo[] videos = this.videoInfos;
         if (index >= videos.length) {
            return -1;
         }

         if (videos[index].mRectBox.toRect().contains(point.x, point.y)) {
            return index;
         }

         index++;
      }
   }

   @Override
   public int hotspotCount() {
      if (!this.ready) {
         return 0;
      }

      return this.hotspotImages != null ? this.hotspotImages.length : 0;
   }

   @Override
   public Rect getRegionRect(int index) {
      if (!this.waitReady()) {
         return new Rect();
      }

      QzeBook book = this.environment.getBook();
      ChapterPosition position = this.state;
      book.getPageOfChapterEx(position.chapter, position.page);
      return new Rect();
   }

   @Override
   public int getRegionType(int index) {
      if (!this.waitReady()) {
         return -1;
      }

      QzeBook book = this.environment.getBook();
      ChapterPosition position = this.state;
      book.getPageOfChapterEx(position.chapter, position.page);
      return 1;
   }

   @Override
   public boolean isReleased() {
      return this.state.cancelled;
   }

   /**
    * Non-empty only when ready and the page range is empty, in which case the drawable's own
    * bounds are returned. Every other case gives a zero rect.
    */
   @Override
   public Rect getFullPageRect() {
      if (!this.ready) {
         return new Rect(0, 0, 0, 0);
      }

      return this.pageRequest.isEmpty() ? this.getBounds() : new Rect(0, 0, 0, 0);
   }

   @Override
   public boolean isReady() {
      return this.ready;
   }

   /**
    * Returns the page's first paragraph when its box is non-empty. Otherwise it scans forward to
    * the page's last paragraph with findNonEmptyPara. For example, with begin paragraph 7 empty
    * and paragraph 8 boxed, paragraph 8 comes back. Null when not ready or the range is empty.
    */
   @Override
   public QzParaInfo getFirstParagraph() {
      if (this.ready && !this.pageRequest.isEmpty()) {
         QzeBook book = this.environment.getBook();
         ChapterPosition position = this.state;
         QzePage page = book.getPageOfChapterEx(position.chapter, position.page);
         QzFlowPosition begin = new QzFlowPosition();
         page.getBeginPosition(begin);
         QzFlowPosition end = new QzFlowPosition();
         page.getEndPosition(end);
         QzParaInfo paraInfo = page.getParaInfo((int)begin.mParaIndex);
         if (paraInfo != null) {
            paraInfo.newInitParaBox();
         }

         if (paraInfo != null) {
            QzBox paraBox = paraInfo.mParaBox;
            if (paraBox != null && !paraBox.toRect().isEmpty()) {
               return paraInfo;
            }
         }

         long paraIndex = begin.mParaIndex;
         return this.findNonEmptyPara((int)paraIndex, (int)end.mParaIndex, page, (int)paraIndex);
      }

      return null;
   }

   /**
    * Lays the footnote under the point out at half the page width and renders it to a new
    * ARGB_8888 bitmap. For example, pageWidth 1080 gives a 540-wide bitmap whose height is the
    * engine's layout height for the footnote's start and end positions. The page handle is wrapped
    * in a QzePage and given that box before render. Null when no footnote is hit.
    */
   @Override
   public Bitmap renderFootnote(Point point) {
      if (!this.ready) {
         return null;
      }

      QzPos pos = new QzPos();
      pos.mX = point.x;
      pos.mY = point.y;
      QzeBook book = this.environment.getBook();
      ChapterPosition position = this.state;
      QzFootnoteInfo footnoteContent = book.getPageOfChapterEx(position.chapter, position.page).getFootnoteContent(pos);
      if (footnoteContent != null) {
         int width = this.pageWidth / 2;
         long layoutPageHeight = this.book.getLayoutPageHeight((int)this.state.chapter, footnoteContent.mStartPos, footnoteContent.mEndPos, width);
         footnoteContent.mPage = new QzePage(footnoteContent.mPageHandle);
         QzFlowRenderOption option = new QzFlowRenderOption();
         int height = option.mHeight = (int)layoutPageHeight;
         option.mWidth = width;
         option.mTextColor = new QzArgbColor(-16777216);
         option.mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         footnoteContent.mPage.setPageBox(width, layoutPageHeight);
         footnoteContent.mPage.render(option);
         return option.mBitmap;
      }

      return null;
   }

   @Override
   public MultiCellBlock getGallery(int index) {
      if (!this.waitReady()) {
         return null;
      }

      return this.galleries[index];
   }

   /**
    * getFileContent and getFileStream block for layout, then read from the book by path. Both give
    * null for a cancelled page.
    */
   @Override
   public byte[] getFileContent(String path) {
      if (!this.waitReady()) {
         return null;
      }

      return this.book.getFileContent(path);
   }

   @Override
   public Rect getGalleryRect(int index) {
      if (!this.waitReady()) {
         return new Rect();
      }

      return this.galleries[index].boundary;
   }

   @Override
   public QzStream getFileStream(String path) {
      if (!this.waitReady()) {
         return null;
      }

      return this.book.getBookFileStream(path);
   }

   @Override
   public int galleryCount() {
      if (!this.ready) {
         return 0;
      }

      return this.galleries.length;
   }

   /**
    * An empty or null gifItems gives null for any index. Otherwise index must be below gifCount().
    */
   @Override
   public GifItem getGif(int index) {
      if (!this.waitReady()) {
         return null;
      }

      GifImage[] gifs = this.gifItems;
      if (gifs == null) {
         return null;
      }

      if (gifs.length == 0) {
         return null;
      }

      return gifs[index];
   }

   /**
    * With reset, resetContent runs first. Tiles are released before config changes because each
    * tile is checked against the style it was rendered with. The new style must be a NamedStyle
    * because of the cast.
    */
   @Override
   public void setStyle(PageSettings style, boolean reset) {
      if (reset) {
         this.resetContent();
      }

      this.releaseTiles();
      this.config = (NamedStyle)style;
      this.invalidateSelf();
   }

   @Override
   public Rect getGifRect(int index) {
      if (!this.waitReady()) {
         return new Rect();
      }

      GifImage[] gifs = this.gifItems;
      if (gifs == null) {
         return null;
      }

      if (gifs.length == 0) {
         return null;
      }

      return gifs[index].bounds;
   }

   @Override
   public int gifCount() {
      if (!this.ready) {
         return 0;
      }

      return this.gifItems.length;
   }

   /**
    * Adds the page counts of every chapter before the position's chapter, then the page within it.
    * For example, chapters of 12 and 8 pages and a position at chapter 2, page 3 give 23.
    * environment.pages must hold entries for all earlier chapters.
    */
   public final long computePageIndex(ChapterPosition position) {
      long total = 0L;

      for(long chapter = 0L; chapter < position.chapter; chapter += 1L) {
         total += (long)this.environment.pages[(int)chapter].length;
      }

      return total + position.page;
   }

   @Override
   public ImageItem getImage(int index) {
      if (!this.waitReady()) {
         return null;
      }

      return this.imageItems[index];
   }

   @Override
   public Rect mapRect(Rect rect) {
      return null;
   }

   @Override
   public void prepare() {
   }

   @Override
   public int indexOfRange(Interval range) {
      return -1;
   }

   @Override
   public int hitTestMark(Point point) {
      return -1;
   }

   @Override
   public int markCount() {
      return 0;
   }

   @Override
   public Rect clipRect(Rect rect) {
      return null;
   }

   /**
    * Wraps an animated image from an engine hit-test record. The file bytes are decoded by d_2
    * over a GifInfoHandle. Any failure is printed, and drawable then stays null, so getGifDrawable
    * can return null.
    */
   public class GifImage implements GifItem {
      public int gifModel;
      public Rect bounds;
      public Rect clipBox;
      public GifDrawable drawable;

      public GifImage(QzeHitTestInfo info) {
         this.gifModel = info.mGifModel;
         this.bounds = info.mBoundingBox.toRect();
         this.clipBox = info.mClipBox.toRect();
         byte[] fileContent = PageDrawable.this.book.getFileContent(info.mSrcImagePath);
         ByteArrayInputStream stream = new ByteArrayInputStream(fileContent);

         try {
            this.drawable = new d_2(new GifInfoHandle(stream));
         } catch (Exception e) {
            e.printStackTrace();
         } catch (Throwable e) {
            e.printStackTrace();
         }

         Rect visible = new Rect(this.bounds);
         ViewHost viewport = PageDrawable.this.environment.host;
         // Clip the image to the viewport and shrink the source clip box by the same amount.
         if (visible.intersect(0, 0, viewport.width, viewport.height)) {
            // scale is the source clip width over the on-page width. For example, 800 / 400 gives
            // 2.0. It goes to MathUtils.scaleOffset with how far each edge moved when clipped to
            // the viewport.
            float scale = (float)this.clipBox.width() / this.bounds.width();
            Rect clip = this.clipBox;
            int left = clip.left;
            clip.left = MathUtils.scaleOffset(visible.left - this.bounds.left, scale, left);
            Rect clipTop = this.clipBox;
            int top = clipTop.top;
            clipTop.top = MathUtils.scaleOffset(visible.top - this.bounds.top, scale, top);
            Rect clipRight = this.clipBox;
            int right = clipRight.right;
            clipRight.right = MathUtils.scaleOffset(visible.right - this.bounds.right, scale, right);
            Rect clipBottom = this.clipBox;
            int bottom = clipBottom.bottom;
            clipBottom.bottom = MathUtils.scaleOffset(visible.bottom - this.bounds.bottom, scale, bottom);
            this.bounds.set(visible);
         }
      }

      @Override
      public GifDrawable getGifDrawable() {
         return this.drawable;
      }

      @Override
      public int getGifModel() {
         return this.gifModel;
      }

      /**
       * Drops both rects. getWidth and getHeight read bounds, so they need a GifImage that has not
       * been cleared.
       */
      public void clearBounds() {
         this.bounds = null;
         this.clipBox = null;
      }

      @Override
      public int getHeight() {
         return this.bounds.height();
      }

      @Override
      public int getWidth() {
         return this.bounds.width();
      }
   }

   public class EmptyItem extends EmptyRegion {
   }

   /**
    * Adapts an engine gallery to MultiCellBlock. videoCells, gifCells and imageCells hold one
    * entry per cell with null where a cell is not of that kind, so index i refers to cell i in
    * each list. cellImages, thumbnails and the title bitmaps are built separately in the
    * constructor.
    */
   public class GalleryItem extends MultiCellBlock {
      public int stillImageCount;
      public ArrayList<QzVideoInfo> videoCells;
      public ArrayList<GifImage> gifCells;
      public ArrayList<PageImage> imageCells;
      public final QzeGallery gallery;
      public final Rect boundary;
      public final Rect imageBoundary;
      public final Rect listBoundary;
      public int[] cellTypes;
      public final PageImage[] cellImages;
      public final PageImage[] thumbnails;
      public final Rect[] titleRects;
      public final Bitmap[] titleBitmaps;
      public final Drawable drawable;

      public GalleryItem(QzeGallery gallery) {
         int thumbIndex = 0;
         this.stillImageCount = 0;
         this.videoCells = new ArrayList<>();
         this.gifCells = new ArrayList<>();
         this.imageCells = new ArrayList<>();
         this.gallery = gallery;
         this.boundary = gallery.getBoundary().toRect();
         this.imageBoundary = gallery.getImageBoundaryInGallery().toRect();
         this.listBoundary = gallery.getImageListBoundaryInGallery().toRect();
         this.needShadow = gallery.getNeedAddShadow() != 0;
         this.slidable = gallery.getSlideStatus() != 0;
         QzeHitTestInfo[] interactiveImages = gallery.getInteractiveImages();
         this.cellTypes = new int[gallery.getCellCount()];

         // Engine cell type other than 2 becomes local type 2 and stores its video info and a
         // still image. Type 2 with gifModel 3 becomes type 0, a still image counted in
         // stillImageCount. Any other type 2 cell becomes type 1 and gets a GifImage. Every cell
         // image is placed at imageBoundary.
         for(int cell = 0; cell < this.gallery.getCellCount(); cell++) {
            if (this.gallery.getCellType(cell) != 2) {
               this.cellTypes[cell] = 2;
               QzVideoInfo cellVideoInfo = this.gallery.getCellVideoInfo(cell);
               this.videoCells.add(cellVideoInfo);
               PageImage image = new PageImage(interactiveImages[cell]);
               image.bounds.set(this.imageBoundary);
               this.imageCells.add(image);
               this.gifCells.add(null);
            } else if (interactiveImages[cell].mGifModel == 3) {
               this.cellTypes[cell] = 0;
               this.videoCells.add(null);
               PageImage image = new PageImage(interactiveImages[cell]);
               image.bounds.set(this.imageBoundary);
               this.imageCells.add(image);
               this.gifCells.add(null);
               this.stillImageCount++;
            } else {
               this.cellTypes[cell] = 1;
               this.videoCells.add(null);
               this.imageCells.add(null);
               GifImage gif = new GifImage(interactiveImages[cell]);
               gif.bounds.set(this.imageBoundary);
               this.gifCells.add(gif);
            }
         }

         // getCellImage, getCellRect and getCellCount read this array, one PageImage per
         // interactive image, each moved to imageBoundary after its own viewport clipping.
         QzeHitTestInfo[] cellInfos = this.gallery.getInteractiveImages();
         this.cellImages = new PageImage[cellInfos.length];
         int cell = 0;
         while(true) {
            PageImage[] images = this.cellImages;
            if (cell >= images.length) {
               break;
            }

            images[cell] = new PageImage(cellInfos[cell]);
            this.cellImages[cell].bounds.set(this.imageBoundary);
            cell++;
         }

         int thumbnailCount = this.gallery.getThumbnailCount();
         this.thumbnails = new PageImage[thumbnailCount];

         for(; thumbIndex < thumbnailCount; thumbIndex++) {
            QzeHitTestInfo thumbnailImageInfo = this.gallery.getThumbnailImageInfo(thumbIndex);
            this.thumbnails[thumbIndex] = new PageImage(thumbnailImageInfo);
            this.thumbnails[thumbIndex].bounds = thumbnailImageInfo.mBoundingBox.toRect();
         }

         this.titleRects = new Rect[this.gallery.getTitleCount()];
         this.titleBitmaps = new Bitmap[this.gallery.getTitleCount()];
         this.renderTitles();
         // Engine thumbnail types 0, 1, 2 and 3 map to styles 1, 2, 3 and 4; any other value maps
         // to 5.
         int thumbnailType = this.gallery.getThumbnailType();
         if (thumbnailType != 0) {
            if (thumbnailType != 1) {
               if (thumbnailType != 2) {
                  if (thumbnailType != 3) {
                     this.thumbnailStyle = 5;
                  } else {
                     this.thumbnailStyle = 4;
                  }
               } else {
                  this.thumbnailStyle = 3;
               }
            } else {
               this.thumbnailStyle = 2;
            }
         } else {
            this.thumbnailStyle = 1;
         }

         // Created after every other field is set, and given both this item and the enclosing
         // page.
         this.drawable = new GalleryDrawable(this, PageDrawable.this);
      }

      @Override
      public Drawable getDrawable() {
         return this.drawable;
      }

      @Override
      public int getCellType(int index) {
         return this.cellTypes[index];
      }

      @Override
      public ArrayList getGifCells() {
         return this.gifCells;
      }

      @Override
      public int getHeight() {
         return this.boundary.height();
      }

      @Override
      public ArrayList getImageCells() {
         return this.imageCells;
      }

      @Override
      public ImageSource getCellImage(int index) {
         return this.cellImages[index];
      }

      @Override
      public Rect getCellRect(int index) {
         return this.cellImages[index].bounds;
      }

      @Override
      public int getCellCount() {
         return this.cellImages.length;
      }

      @Override
      public Rect getListBoundary() {
         return this.listBoundary;
      }

      @Override
      public Rect getImageBoundary() {
         return this.imageBoundary;
      }

      @Override
      public int getActiveCell() {
         return this.gallery.getCurActiveCell();
      }

      @Override
      public int getStillImageCount() {
         return this.stillImageCount;
      }

      /**
       * Indices below 0 or past the last thumbnail give null instead of throwing.
       */
      @Override
      public ImageSource getThumbnail(int index) {
         if (index >= 0) {
            PageImage[] thumbs = this.thumbnails;
            if (index <= thumbs.length - 1) {
               return thumbs[index];
            }
         }

         return null;
      }

      @Override
      public int getThumbnailCount() {
         return this.thumbnails.length;
      }

      @Override
      public ArrayList getVideoCells() {
         return this.videoCells;
      }

      @Override
      public int getWidth() {
         return this.boundary.width();
      }

      /**
       * The selection comes from the gallery in its own coordinates and is not clipped to the
       * page. The engine must return at least two positions.
       */
      @Override
      public Interval getSelection(Point from, Point to) {
         QzPos pos = new QzPos();
         pos.mX = from.x;
         pos.mY = from.y;
         QzPos pos1 = new QzPos();
         pos1.mX = to.x;
         pos1.mY = to.y;
         QzFlowPosition[] selectionRange = this.gallery.getSelectionRange(pos, pos1);
         TextPosition start = CommonUtils.newChapterRange(selectionRange[0].mChapterIndex, selectionRange[0].mParaIndex, selectionRange[0].mAtomIndex);
         TextPosition end = CommonUtils.newChapterRange(selectionRange[1].mChapterIndex, selectionRange[1].mParaIndex, selectionRange[1].mAtomIndex);
         return new Selection(start, end);
      }

      /**
       * Titles are re-rendered only when the active cell changes, because they show the active
       * cell's captions.
       */
      @Override
      public void setActiveCell(int index) {
         if (this.getActiveCell() != index) {
            this.gallery.setCurActiveCell(index);
            this.renderTitles();
         }
      }

      /**
       * Slot 0 shows the first title, or the second when the first has zero right or bottom. Slot
       * 1, when there are two titles, shows the second. A slot's bitmap is reused and cleared to
       * transparent when its height still matches the title rect; otherwise a new ARGB_8888 bitmap
       * of the rect's size replaces it. The engine then renders the active cell's title into it.
       */
      public final void renderTitles() {
         if (this.gallery.getTitleCount() > 0) {
            this.titleRects[0] = this.gallery.getFirstTitleBoundaryInGallery().toRect();
            Rect[] rects = this.titleRects;
            boolean useSecondTitle;
            // Fall back to the second title when the first one has no area.
            if (rects[0].bottom != 0 && rects[0].right != 0) {
               useSecondTitle = false;
            } else {
               rects[0] = this.gallery.getSecondTitleBoundaryInGallery().toRect();
               useSecondTitle = true;
            }

            Bitmap[] bitmaps = this.titleBitmaps;
            if (bitmaps[0] != null && bitmaps[0].getHeight() == this.titleRects[0].height()) {
               this.titleBitmaps[0].eraseColor(0);
            } else {
               this.titleBitmaps[0] = BitmapUtils.createBitmap(this.titleRects[0].width(), this.titleRects[0].height(), Bitmap.Config.ARGB_8888);
            }

            QzFlowRenderOption option = new QzFlowRenderOption();
            option.mWidth = (option.mBitmap = this.titleBitmaps[0]).getWidth();
            option.mHeight = option.mBitmap.getHeight();
            if (useSecondTitle) {
               this.gallery.renderCellSecondTitle(this.getActiveCell(), option);
            } else {
               this.gallery.renderCellFirstTitle(this.getActiveCell(), option);
            }
         }

         if (this.gallery.getTitleCount() > 1) {
            this.titleRects[1] = this.gallery.getSecondTitleBoundaryInGallery().toRect();
            Bitmap[] bitmaps = this.titleBitmaps;
            if (bitmaps[1] != null && bitmaps[1].getHeight() == this.titleRects[1].height()) {
               this.titleBitmaps[1].eraseColor(0);
            } else {
               this.titleBitmaps[1] = BitmapUtils.createBitmap(this.titleRects[1].width(), this.titleRects[1].height(), Bitmap.Config.ARGB_8888);
            }

            QzFlowRenderOption option = new QzFlowRenderOption();
            option.mWidth = (option.mBitmap = this.titleBitmaps[1]).getWidth();
            option.mHeight = option.mBitmap.getHeight();
            this.gallery.renderCellSecondTitle(this.getActiveCell(), option);
         }
      }
   }

   /**
    * Adapts an engine sequential block to MultiCellBlock. Every cell shares the block's whole
    * boundary. It has no thumbnails, GIF, image or video lists, and no text selection.
    */
   public class SequentialItem extends MultiCellBlock {
      public final QzeSequential sequential;
      public final Rect boundary;
      public final Rect cellBoundary;
      public final PageImage[] cellImages;
      public final Rect[] titleRects;
      public final Bitmap[] titleBitmaps;
      public final Drawable drawable;

      public SequentialItem(QzeSequential sequential) {
         this.sequential = sequential;
         int cell = 0;
         // Slidable only when getPalyCount(0) returns 0.
         this.slidable = sequential.getPalyCount(0) == 0;
         this.boundary = sequential.getBoundary().toRect();
         // cellBoundary refers to the same Rect object as boundary, while bounds.set below copies
         // its values into each cell's own Rect.
         this.cellBoundary = this.boundary;
         this.cellImages = new PageImage[sequential.getCellCount()];
         while(true) {
            PageImage[] images = this.cellImages;
            if (cell >= images.length) {
               break;
            }

            images[cell] = new PageImage(this.sequential.getCellImageInfo(cell));
            this.cellImages[cell].bounds.set(this.cellBoundary);
            cell++;
         }

         int titleCount = this.sequential.getTitleCount();
         this.titleRects = new Rect[titleCount];
         this.titleBitmaps = new Bitmap[titleCount];
         this.renderTitles();
         this.drawable = new SequentialDrawable(this, PageDrawable.this);
      }

      @Override
      public Drawable getDrawable() {
         return this.drawable;
      }

      @Override
      public int getHeight() {
         return this.boundary.height();
      }

      @Override
      public ImageSource getCellImage(int index) {
         return this.cellImages[index];
      }

      @Override
      public Rect getCellRect(int index) {
         return this.cellImages[index].bounds;
      }

      @Override
      public int getCellCount() {
         return this.cellImages.length;
      }

      @Override
      public Rect getListBoundary() {
         return this.cellBoundary;
      }

      @Override
      public Rect getImageBoundary() {
         return this.cellBoundary;
      }

      @Override
      public int getActiveCell() {
         return this.sequential.getCurActiveCell();
      }

      @Override
      public int getWidth() {
         return this.boundary.width();
      }

      /**
       * Always an empty Selection: text cannot be selected inside a sequential block.
       */
      @Override
      public Interval getSelection(Point from, Point to) {
         return new Selection();
      }

      @Override
      public void setActiveCell(int index) {
         if (this.getActiveCell() != index) {
            this.sequential.setCurActiveCell(index);
            this.renderTitles();
         }
      }

      /**
       * Same steps as GalleryItem.renderTitles, but the boundaries and renders come from the
       * sequential block.
       */
      public final void renderTitles() {
         if (this.sequential.getTitleCount() > 0) {
            this.titleRects[0] = this.sequential.getFirstTitleBoundaryInSequential().toRect();
            Rect[] rects = this.titleRects;
            boolean useSecondTitle;
            // Fall back to the second title when the first one has no area.
            if (rects[0].bottom != 0 && rects[0].right != 0) {
               useSecondTitle = false;
            } else {
               rects[0] = this.sequential.getSecondTitleBoundaryInSequential().toRect();
               useSecondTitle = true;
            }

            Bitmap[] bitmaps = this.titleBitmaps;
            if (bitmaps[0] != null && bitmaps[0].getHeight() == this.titleRects[0].height()) {
               this.titleBitmaps[0].eraseColor(0);
            } else {
               this.titleBitmaps[0] = BitmapUtils.createBitmap(this.titleRects[0].width(), this.titleRects[0].height(), Bitmap.Config.ARGB_8888);
            }

            QzFlowRenderOption option = new QzFlowRenderOption();
            option.mWidth = (option.mBitmap = this.titleBitmaps[0]).getWidth();
            option.mHeight = option.mBitmap.getHeight();
            if (useSecondTitle) {
               this.sequential.renderCellSecondTitle(this.getActiveCell(), option);
            } else {
               this.sequential.renderCellFirstTitle(this.getActiveCell(), option);
            }
         }

         if (this.sequential.getTitleCount() > 1) {
            this.titleRects[1] = this.sequential.getSecondTitleBoundaryInSequential().toRect();
            Bitmap[] bitmaps = this.titleBitmaps;
            if (bitmaps[1] != null && bitmaps[1].getHeight() == this.titleRects[1].height()) {
               this.titleBitmaps[1].eraseColor(0);
            } else {
               this.titleBitmaps[1] = BitmapUtils.createBitmap(this.titleRects[1].width(), this.titleRects[1].height(), Bitmap.Config.ARGB_8888);
            }

            QzFlowRenderOption option = new QzFlowRenderOption();
            option.mWidth = (option.mBitmap = this.titleBitmaps[1]).getWidth();
            option.mHeight = option.mBitmap.getHeight();
            this.sequential.renderCellSecondTitle(this.getActiveCell(), option);
         }
      }

      @Override
      public int getCellType(int index) {
         return 0;
      }

      @Override
      public ArrayList getGifCells() {
         return null;
      }

      @Override
      public ArrayList getImageCells() {
         return null;
      }

      @Override
      public int getStillImageCount() {
         return 0;
      }

      @Override
      public ImageSource getThumbnail(int index) {
         return null;
      }

      @Override
      public int getThumbnailCount() {
         return 0;
      }

      @Override
      public ArrayList getVideoCells() {
         return null;
      }
   }

   public class DefaultSlot extends CacheableBitmap {

      protected DefaultSlot() {
         super(0);
      }
   }

   /**
    * edgeRect is the strip of the unclipped image outside the clip box. With layoutType 5 it runs
    * from the clip's right edge to the image width. For example, width 600, height 800 and clip
    * right 450 give 450,0,600,800. Otherwise it runs from 0 to the clip's left edge.
    */
   public class CoverImage extends PageImage implements CoverItem {
      public Bitmap cachedBitmap = null;
      public final int layoutType;
      public final Rect edgeRect;

      public CoverImage(QzeHitTestInfo info, int layoutType) {
         super(info);
         this.layoutType = layoutType;
         if (layoutType == 5) {
            ImageInfo meta;
            this.edgeRect = new Rect(this.clipBox.right, 0, (meta = this.info).width, meta.height);
         } else {
            this.edgeRect = new Rect(0, 0, this.clipBox.left, this.info.height);
         }
      }

      /**
       * Also lets go of cachedBitmap after the base reference is dropped.
       */
      @Override
      public void recycle() {
         super.recycle();
         if (this.cachedBitmap != null) {
            this.cachedBitmap = null;
         }
      }

      public boolean isFullPage() {
         return this.layoutType == 6;
      }
   }

   /**
    * Calls getBitmap in the constructor, so each image is decoded and scaled as soon as
    * onLayoutFinished builds it.
    */
   public class ThumbnailImage extends PageImage implements ImageItem {
      public ThumbnailImage(QzeHitTestInfo info) {
         super(info);
         this.getBitmap();
      }
   }

   /**
    * Shared base for page images. bounds is where the image sits on the page after clipping to the
    * viewport, clipBox the matching part of the source, and info the unclipped size, path and
    * titles.
    */
   public class PageImage implements ImageSource {
      public Bitmap bitmap = null;
      public BitmapCache cache = BitmapCache.getInstance();
      public final boolean active;
      public Rect bounds;
      public final Rect clipBox;
      public final ImageInfo info;

      public PageImage(QzeHitTestInfo info) {
         this.active = true;
         this.bounds = info.mBoundingBox.toRect();
         this.clipBox = info.mClipBox.toRect();
         this.info = new ImageInfo(info);
         // For example, bounds from x 0 to 1500 in a 1080-wide viewport become 0 to 1080, and the
         // clip box's right edge is moved by scaleOffset with an offset of -420.
         Rect visible = new Rect(this.bounds);
         ViewHost viewport = PageDrawable.this.environment.host;
         // Clip the image to the viewport and shrink the source clip box by the same amount.
         if (visible.intersect(0, 0, viewport.width, viewport.height)) {
            float scale = (float)this.clipBox.width() / this.bounds.width();
            int left = this.clipBox.left;
            this.clipBox.left = MathUtils.scaleOffset(visible.left - this.bounds.left, scale, left);
            int top = this.clipBox.top;
            this.clipBox.top = MathUtils.scaleOffset(visible.top - this.bounds.top, scale, top);
            int right = this.clipBox.right;
            this.clipBox.right = MathUtils.scaleOffset(visible.right - this.bounds.right, scale, right);
            int bottom = this.clipBox.bottom;
            this.clipBox.bottom = MathUtils.scaleOffset(visible.bottom - this.bounds.bottom, scale, bottom);
            this.bounds.set(visible);
         }
      }

      /**
       * Cached in the shared BitmapCache under the file path and the on-page size. Two images with
       * the same path and size share one scaled copy. An 800x600 file shown at 400x300 is scaled
       * by 0.5 on each axis.
       */
      @Override
      public Bitmap getScaledBitmap() {
         String path = this.info.path + "@" + this.bounds.width() + "x" + this.bounds.height();
         Bitmap cached = this.cache.get(path);
         if (cached != null) {
            return cached;
         }

         byte[] fileContent = PageDrawable.this.environment.getBook().getFileContent(this.info.path);
         Bitmap decoded = BitmapFactory.decodeByteArray(fileContent, 0, fileContent.length, null);
         if (decoded == null) {
            return null;
         }
         int width = decoded.getWidth();
         int height = decoded.getHeight();
         float scaleX = (float)this.bounds.width() / width;
         float scaleY = (float)this.bounds.height() / height;
         Matrix matrix = new Matrix();
         matrix.postScale(scaleX, scaleY);
         Bitmap scaled = Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, true);
         this.cache.put(path, scaled);
         return scaled;
      }

      @Override
      public ImageMeta getMeta() {
         return this.info;
      }

      /**
       * Decodes once and scales to the on-page bounds. For example, a 1200 x 900 file shown at 600
       * x 450 is scaled by 0.5 on each axis. Unlike getScaledBitmap it keeps the result in this
       * object, not in the shared cache. A missing file, failed decode or zero size leaves bitmap
       * null, so the next call tries again.
       */
      @Override
      public Bitmap getBitmap() {
         if (this.bitmap == null) {
            byte[] fileContent = PageDrawable.this.environment.getBook().getFileContent(this.info.path);
            if (fileContent != null && fileContent.length > 0) {
               Bitmap decoded = BitmapFactory.decodeByteArray(fileContent, 0, fileContent.length, null);
               if (decoded == null) {
                  this.bitmap = null;
               } else {
                  int width = decoded.getWidth();
                  int height = decoded.getHeight();
                  if (width > 0 && height > 0 && this.bounds.width() > 0 && this.bounds.height() > 0) {
                     float scaleX = (float)this.bounds.width() / width;
                     float scaleY = (float)this.bounds.height() / height;
                     Matrix matrix = new Matrix();
                     matrix.postScale(scaleX, scaleY);
                     this.bitmap = Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, true);
                  } else {
                     this.bitmap = null;
                  }
               }
            } else {
               this.bitmap = null;
            }
         }

         return this.bitmap;
      }

      /**
       * Only clears the reference; the Bitmap itself is not recycled here, and the next getBitmap
       * decodes again.
       */
      public void recycle() {
         if (this.bitmap != null) {
            this.bitmap = null;
         }
      }

      @Override
      public boolean isActive() {
         return this.active;
      }
   }

   /**
    * width and height come from the engine's unclipped bounding box, so they can exceed the
    * clipped bounds that PageImage keeps.
    */
   public class ImageInfo extends ImageMeta {
      public final String path;
      public final int width;
      public final int height;
      public final String title;
      public final String subtitle;

      public ImageInfo(QzeHitTestInfo info) {
         super(0);
         this.path = info.mSrcImagePath;
         this.width = info.mBoundingBox.toRect().width() * 1;
         this.height = info.mBoundingBox.toRect().height() * 1;
         this.title = info.mMainTitle;
         this.subtitle = info.mSubTitle;
      }

      @Override
      public String getTitle() {
         return this.title;
      }

      @Override
      public int getHeight() {
         return this.height;
      }

      @Override
      public String getPath() {
         return this.path;
      }

      @Override
      public int getWidth() {
         return this.width;
      }

      @Override
      public String getSubtitle() {
         return this.subtitle;
      }
   }

   public class LinkHit extends Link {
      public String anchorId;
      public String path;

      public LinkHit(int type, String anchorId, String path, QzFlowPosition position) {
         this.type = type;
         this.anchorId = anchorId;
         this.path = path;
      }

      /**
       * Follows the same lookup as resolveLink for type 18, using path as the URI and anchorId as
       * the anchor. Any other type, 17 included, gives null, because the constructor keeps no flow
       * position.
       */
      @Override
      public PathLocator resolve() {
         int linkType = this.type;
         QzFlowPosition flowPosition;
         if (linkType != 17 && linkType == 18) {
            long chapter;
            if (TextUtils.isEmpty(this.path)) {
               chapter = PageDrawable.this.state.chapter;
            } else {
               chapter = PageDrawable.this.book.getChapterIndexByUri(this.path);
            }

            if (chapter >= 0L) {
               flowPosition = PageDrawable.this.book.getFlowPosition(chapter, this.anchorId);
            } else {
               flowPosition = null;
            }
         } else {
            flowPosition = null;
         }

         if (flowPosition != null) {
            return CommonUtils.newChapterRange(flowPosition.mChapterIndex, flowPosition.mParaIndex, flowPosition.mAtomIndex);
         }

         return null;
      }
   }
}
