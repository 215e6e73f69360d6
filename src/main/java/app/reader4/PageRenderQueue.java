/*
 * Caches rendered page bitmaps and renders new ones on a single background thread. Callers use
 * take to look up an existing request, searching newest first by document, style, chapter, key and
 * area overlap; take pins the match and moves it to the tail, and release or markStale unpin it
 * later. The worker waits for one semaphore permit per pass. Under the queue's lock it drops
 * finished requests that lost their bitmap, picks the newest unrendered request and frees memory
 * for it, then draws the page outside the lock. Pin and stale flags and the list order are changed
 * while holding the queue's monitor.
 */
package app.reader4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syteria.kernel.QzArgbColor;
import com.syteria.kernel.QzFlowRenderOption;
import com.syteria.kernel.QzVideoInfo;
import com.syteria.kernel.epublib.QzeBook;
import com.syteria.kernel.epublib.QzeExternLinkInfo;
import com.syteria.kernel.epublib.QzeGallery;
import com.syteria.kernel.epublib.QzeHitTestInfo;
import com.syteria.kernel.epublib.QzePage;
import com.syteria.kernel.epublib.QzeSequential;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.Semaphore;

import reader.ChapterPosition;
import reader.PageDrawable;
import reader.Document.PageModelRef;
import bitmap.BitmapUtils;

/**
 * 页面渲染队列
 */
public class PageRenderQueue {

	/**
	 * One page render over bounds at scale, cached with its bitmap; the worker sets done once it
	 * has processed the request, and rendered only when a target bitmap existed.
	 */
	public class RenderRequest {
		
		public final ReadTask document;
		
		public final BookPosition2 chapter; 
		
		public final Rect bounds;
		
		public final PageSettings style;
		
		public final float scale;
		
		public final Object key;
		
		public final PageOwner owner;
		
		public boolean done = false;
		
		public boolean rendered = false;
		
		/**
		 * Set by take while a caller uses the bitmap; pinned requests are skipped by take and are
		 * never evicted by the worker's last recycling pass.
		 */
		public boolean pinned = false;
		
		/**
		 * Stale requests are never handed out again, their bitmaps are the first to be reused or
		 * recycled by the worker, and a stale request that has not run yet is finished without
		 * drawing.
		 */
		public boolean stale = false;
		
		/**
		 * Counted in usedBytes while set; the worker may move it to another request or recycle it,
		 * leaving this field null.
		 */
		public Bitmap bitmap = null;
		
		public int width(){
			return bounds.width();
		}
		
		public int height(){
			return bounds.height();
		}

		public RenderRequest(ReadTask document,BookPosition2 chapter,Rect bounds,PageSettings style,float scale,Object key,PageOwner owner){
			this.document = document;
			this.chapter = chapter;
			this.bounds = bounds;
			this.style = style;
			this.scale = scale;
			this.key = key;
			this.owner = owner;
		}
		
		/**
		 * 请求已经做完，但位图已被回收或挪给别的请求，成为废品。
		 */
		public boolean isBitmapLost(){
			// Such requests are removed from the list on the worker's next pass.
			return done && bitmap == null;
		}
		
		/**
		 * 给出分数越高则表示与所求区域越吻合，并按两者缩放比例的差距打折。
		 * @return 0 表示不相交， MAX_VALUE 表示比例相同且完全包含所求区域。 
		 */
		public int matchScore(Rect rest,float alter){
			// Each rectangle is divided by its own scale so both are compared in unscaled
			// coordinates; e.g. bounds (0,0,100,100) at scale 1 and rest (0,0,100,100) at alter 2
			// give r (0,0,100,100) and a (0,0,50,50).
			RectF r = new RectF(this.bounds.left / this.scale,this.bounds.top / this.scale,this.bounds.right / this.scale,this.bounds.bottom / this.scale);
			RectF a = new RectF(rest.left / alter,rest.top / alter,rest.right / alter,rest.bottom / alter);
			if(Float.compare(this.scale,alter) == 0 && r.contains(a)){
				return Integer.MAX_VALUE;
			}
			// intersect shrinks r to the overlap, so rs/as is the share of the requested area
			// covered; in the example the scales differ, the overlap is 50x50, rs/as is 1, the
			// scale factor 1/2, and the score floor(0.5 * MAX_VALUE) = 1073741823. Both factors
			// are at most 1, so the score never exceeds MAX_VALUE.
			if(r.intersect(a)){
				double rs = r.width() * r.height();
				double as = a.width() * a.height();
				double fs = Math.min(this.scale,alter) / Math.max(this.scale,alter) * rs / as;
				return (int) Math.floor(fs * Integer.MAX_VALUE); 
			}
			return 0;
		}
		
	}
	
	/**
	 * 请求的发起方。
	 */
	public interface PageOwner { }
	
	/**
	 * 选择请求的过滤规则。
	 */
	public interface TaskFilter {
		/**
		 * @param score 当前请求计算出的得分值。
		 * @return true 表示这个请求可以被选中。
		 */
		boolean accept(RenderRequest task,int score);
	}
	
	/**
	 * Ordered oldest first; take moves a found request to the tail and both findBest and the
	 * worker scan from the tail, so newer entries win.
	 */
	public final LinkedList<RenderRequest> tasks = new LinkedList<RenderRequest>();
	
	/**
	 * Starts with no permits; the worker does one pass per permit acquired, so a pass only runs
	 * after a permit is released.
	 */
	public final Semaphore permits = new Semaphore(0);
	
	/**
	 * Checked once per pass; after the loop ends the worker empties the list and recycles finished
	 * bitmaps.
	 */
	public boolean stopped = false;
	
	/**
	 * Raised by BitmapUtils.sizeOf on allocation and lowered on recycle; unchanged when a bitmap
	 * moves between requests.
	 */
	public int usedBytes = 0;
	
	/**
	 * 3,145,728 bytes; the worker frees stale bitmaps down to 60% of it (about 1,887,437) and
	 * allocates only when usedBytes plus width * height * 2 fits within it.
	 */
	public int maxBytes = 3 * 1024 * 1024;
	
	/**
	 * Holding the lock makes search, reordering and pinning one step against the worker. The
	 * filter compares keys by identity with no minimum score, so any overlap counts; returns null
	 * when nothing qualifies, and a result stays pinned until release or markStale.
	 */
	public final RenderRequest take(ReadTask doc,BookPosition2 chapter,Rect rest,PageSettings style,float scale,final Object key){
		synchronized (this) {
			RenderRequest find = this.findBest(doc,chapter,rest,style,scale,new TaskFilter() {
				@Override
				public boolean accept(RenderRequest task,int score) {
					return !task.pinned && !task.stale && !task.isBitmapLost() && task.key == key;
				}
			});
			if(find != null){
				this.tasks.remove(find);
				this.tasks.addLast(find);
				find.pinned = true;
			}
			return find;
		}
	}
	
	/**
	 * Unpinning and retiring together make the bitmap available for reuse by a same-sized request
	 * or for early recycling.
	 */
	public final void markStale(RenderRequest task){
		synchronized(this){
			task.pinned = false;
			task.stale = true;
		}
	}
	
	/**
	 * Unpins only; the request and its bitmap stay cached, can be returned by take again, or
	 * evicted by the worker.
	 */
	public final void release(RenderRequest task){
		synchronized(this){
			task.pinned = false;
		}
	}
	
	/**
	 * Not synchronized itself, so callers need the queue's lock, as take holds it. Document and
	 * style match by identity, chapter by equals; a later candidate replaces the current one only
	 * with a strictly higher score, so ties go to the entry nearer the tail, and a MAX_VALUE match
	 * ends the scan.
	 */
	public final RenderRequest findBest(ReadTask doc,BookPosition2 chapter,Rect rest,PageSettings style,float scale,TaskFilter filter){
		RenderRequest find = null;
		int iscore = 0;
		for(ListIterator<RenderRequest> tasks = this.tasks.listIterator(this.tasks.size()); tasks.hasPrevious(); ){
			RenderRequest task = tasks.previous();
			if(task.document == doc && task.style == style && task.chapter.equals(chapter)){
				int score = task.matchScore(rest,scale);
				if(score != 0 && filter.accept(task,score)){
					if(find == null || iscore < score){
						find = task;
						iscore = score;
					}
					if(iscore == Integer.MAX_VALUE){
						break;
					}
				}
			}
		}
		return find;
	}
	
	public final Thread worker = new Thread(new Runnable() {
		@Override
		public void run() {
			while (!stopped){
				// Blocks until a permit is available; stopped is rechecked only after the whole
				// pass.
				permits.acquireUninterruptibly();
				RenderRequest task = null;
				synchronized(PageRenderQueue.this){
					// 清理那没有原位图的废品，并从队尾找出最近一个未渲染的请求
					for(ListIterator<RenderRequest> tasks = PageRenderQueue.this.tasks.listIterator(PageRenderQueue.this.tasks.size()); tasks.hasPrevious(); ){
						RenderRequest t = tasks.previous();
						if(t.done){
							if(t.bitmap == null){
								tasks.remove();
							}
						}else if(task == null && !t.rendered){
							// Only the first hit walking backwards is kept, so the newest waiting
							// request is served; the walk continues to finish the cleanup.
							task = t;
						}
					}
					// 试着复用过时请求的位图
					if(task != null && !task.stale){
						for(RenderRequest t : PageRenderQueue.this.tasks){
							if(t.stale && t.bitmap != null && t.width() == task.width() && t.height() == task.height()){
								// Only an exact width and height match qualifies; the bitmap
								// changes owner without changing usedBytes.
								task.bitmap = t.bitmap;
								t.bitmap = null;
								break;
							}
						}
						// 回收过时请求的位图，直到占用降到上限的 60%
						if(task.bitmap == null){
							for(RenderRequest t : PageRenderQueue.this.tasks){
								// The threshold is checked before each entry, so nothing is freed
								// when usage is already at or below 60% of maxBytes.
								if(PageRenderQueue.this.usedBytes <= PageRenderQueue.this.maxBytes * 0.60){
									break;
								}
								if(t.stale && t.bitmap != null){
									PageRenderQueue.this.usedBytes -= BitmapUtils.sizeOf(t.bitmap);
									t.bitmap.recycle();
									t.bitmap = null;
								}
							}
						}
						// 仍放不下新位图时，回收未被占用的请求的位图
						if(task.bitmap == null){
							for(RenderRequest t : PageRenderQueue.this.tasks){
								// For an 800 x 600 page the estimate is 960,000 bytes, so unpinned
								// bitmaps, stale or not, are freed oldest first until usedBytes is
								// at most 2,185,728.
								if(PageRenderQueue.this.usedBytes + task.width() * task.height() * 2 <= PageRenderQueue.this.maxBytes){
									break;
								}
								if(!t.pinned && t.bitmap != null){
									PageRenderQueue.this.usedBytes -= BitmapUtils.sizeOf(t.bitmap);
									t.bitmap.recycle();
									t.bitmap = null;
								}
							}
						}
					}
				}
				// Drawing runs outside the lock so take, release and markStale are not blocked
				// while a page renders.
				if(task != null){
					if(!task.stale){
						// If the budget still does not fit, no bitmap is created and the request
						// finishes unrendered; a failed allocation is swallowed with the same
						// result.
						if(task.bitmap == null && PageRenderQueue.this.usedBytes + task.width() * task.height() * 2 <= PageRenderQueue.this.maxBytes){
							try{
								task.bitmap = BitmapUtils.createBitmap(task.width(),task.height(),Bitmap.Config.ARGB_8888);
								PageRenderQueue.this.usedBytes += BitmapUtils.sizeOf(task.bitmap);
							}catch(Throwable e){
								// 分配失败时该请求不渲染
							}
						}
						Bitmap target = task.bitmap;
						if(target != null){
							// owner must be a PageModelRef and key a Bitmap or null, otherwise
							// these casts throw.
							PageModelRef ref = (PageModelRef) task.owner;
							Bitmap source = (Bitmap) task.key;
							PageDrawable drawable = ref.getPageDrawable();
							if(source != null){
								// The copy runs under the source's monitor and only if it is not
								// recycled; with no source the target is filled with one color
								// instead.
								synchronized(source){
									if(!source.isRecycled()){
										new Canvas(target).drawBitmap(source,0.0F,0.0F,null);
									}
								}
							}else{
								target.eraseColor(-1);
							}
							int chapterType = drawable.environment.getBook().getChapterType(drawable.state.chapter);
							// Chapter types 5 and 6 skip page rendering here, yet the request is
							// still marked rendered below.
							if(chapterType != 5 && chapterType != 6){
								QzeBook book = drawable.environment.getBook();
								ChapterPosition position = drawable.state;
								QzePage page = book.getPageOfChapterEx(position.chapter,position.page);
								// Once hasRendered is set, a page with galleries is not rendered
								// again; pages without galleries render on every request.
								if(page != null && (!drawable.hasRendered || page.getGalleries() == null || page.getGalleries().length <= 0)){
									// 背景图拉伸铺满整页
									QzeHitTestInfo backGroundImage = page.getBackGroundImage();
									if(backGroundImage != null){
										byte[] fileContent = drawable.environment.getBook().getFileContent(backGroundImage.mSrcImagePath);
										if(fileContent != null && fileContent.length > 0){
											Bitmap background = BitmapFactory.decodeByteArray(fileContent,0,fileContent.length,null);
											if(background != null){
												int width = background.getWidth();
												int height = background.getHeight();
												if(width > 0 && height > 0){
													// Each axis is scaled separately, stretching the
													// image to the target's exact size; a 400 x 300
													// image on an 800 x 600 target gets factors 2 and 2.
													float scaleX = (float) target.getWidth() / width;
													float scaleY = (float) target.getHeight() / height;
													Matrix matrix = new Matrix();
													matrix.postScale(scaleX,scaleY);
													new Canvas(target).drawBitmap(background,matrix,null);
												}
											}
										}
									}
									QzFlowRenderOption option = new QzFlowRenderOption();
									PageSettings settings = drawable.config;
									option.mWidth = target.getWidth();
									option.mHeight = target.getHeight();
									option.mBitmap = target;
									// Night options are forced off for chapter type 2.
									if(drawable.environment.getBook().getChapterType(drawable.state.chapter) != 2){
										option.mOptimizeForNight = settings.nightMode;
										option.mNightAlpha = settings.nightAlpha;
									}else{
										option.mOptimizeForNight = false;
										option.mNightAlpha = 1.0F;
									}
									// A textColor of 0 passes null; otherwise the packed ARGB int
									// is split into channels.
									if(settings.textColor == 0){
										option.mTextColor = null;
									}else{
										QzArgbColor color = new QzArgbColor();
										color.mAlpha = Color.alpha(settings.textColor);
										color.mRed = Color.red(settings.textColor);
										color.mGreen = Color.green(settings.textColor);
										color.mBlue = Color.blue(settings.textColor);
										option.mTextColor = color;
									}
									page.setInvisible(4);
									page.setInvisible(6);
									page.setInvisible(9);
									// The book-wide text color is set before page.render so this
									// render uses it; outside night mode all text colors are
									// reset.
									if(option.mOptimizeForNight){
										QzArgbColor color = new QzArgbColor();
										color.mAlpha = 255;
										color.mBlue = 186;
										color.mGreen = 186;
										color.mRed = 186;
										drawable.environment.getBook().setTextColor(color);
									}else{
										drawable.environment.getBook().resetAllTextColor();
									}
									page.render(option);
									// The blocks below rebuild the drawable's interactive elements
									// from the rendered page; with interaction disabled each is
									// replaced by an empty array.
									if(drawable.config.isInteractionDisabled()){
										drawable.gifBackgrounds = new PageDrawable.GifImage[0];
									}else{
										QzeHitTestInfo gifBackGroundImage = page.getGifBackGroundImage();
										if(gifBackGroundImage == null){
											drawable.gifBackgrounds = new PageDrawable.GifImage[0];
										}else{
											drawable.gifBackgrounds = new PageDrawable.GifImage[]{drawable.new GifImage(gifBackGroundImage)};
										}
									}
									if(drawable.config.isInteractionDisabled()){
										drawable.gifImages = new PageDrawable.GifImage[0];
									}else{
										int gifImageCount = page.getGifImageCount();
										if(gifImageCount <= 0){
											drawable.gifImages = new PageDrawable.GifImage[0];
										}else{
											PageDrawable.GifImage[] gifImages = new PageDrawable.GifImage[gifImageCount];
											for(int i = 0; i < gifImageCount; i++){
												QzeHitTestInfo gifImage = page.getGifImage(i);
												gifImages[i] = drawable.new GifImage(gifImage);
											}
											drawable.gifImages = gifImages;
										}
									}
									if(drawable.config.isInteractionDisabled()){
										drawable.galleries = new PageDrawable.GalleryItem[0];
									}else{
										QzeGallery[] galleries = page.getGalleries();
										if(galleries != null && galleries.length != 0){
											// A non-empty existing gallery array is kept rather
											// than rebuilt.
											PageDrawable.GalleryItem[] current = drawable.galleries;
											if(current == null || current.length == 0){
												int length = galleries.length;
												PageDrawable.GalleryItem[] items = new PageDrawable.GalleryItem[length];
												for(int i = 0; i < length; i++){
													items[i] = drawable.new GalleryItem(galleries[i]);
												}
												drawable.galleries = items;
											}
										}else{
											drawable.galleries = new PageDrawable.GalleryItem[0];
										}
									}
									if(drawable.config.isInteractionDisabled()){
										drawable.sequentials = new PageDrawable.SequentialItem[0];
									}else{
										QzeSequential[] sequentials = page.getSequentials();
										if(sequentials != null && sequentials.length != 0){
											// Same rule as galleries; drawable.sequentials must
											// not be null here since its length is read.
											if(drawable.sequentials.length == 0){
												drawable.sequentials = new PageDrawable.SequentialItem[sequentials.length];
												for(int i = 0; i < sequentials.length; i++){
													drawable.sequentials[i] = drawable.new SequentialItem(sequentials[i]);
												}
											}
										}else{
											drawable.sequentials = new PageDrawable.SequentialItem[0];
										}
									}
									if(drawable.config.isInteractionDisabled()){
										drawable.interactiveImages = new PageDrawable.InteractiveImage[0];
									}else{
										QzeHitTestInfo[] interactiveImages = page.getInteractiveImages();
										int imageChapterType = drawable.environment.getBook().getChapterType(drawable.state.chapter);
										// One InteractiveImage per entry, unless the chapter type
										// reads as 5 or 6 and there is an image, when the first
										// becomes the ChapterImage; interactiveImages must not be
										// null.
										if(imageChapterType != 5 && imageChapterType != 6 || interactiveImages.length <= 0){
											ArrayList<PageDrawable.InteractiveImage> list = new ArrayList<PageDrawable.InteractiveImage>(interactiveImages.length);
											for(int i = 0; i < interactiveImages.length; i++){
												list.add(drawable.new InteractiveImage(interactiveImages[i]));
											}
											drawable.interactiveImages = list.toArray(new PageDrawable.InteractiveImage[0]);
										}else{
											drawable.chapterImage = drawable.new ChapterImage(interactiveImages[0],imageChapterType);
											drawable.interactiveImages = new PageDrawable.InteractiveImage[0];
										}
									}
									if(drawable.config.isInteractionDisabled()){
										drawable.videoInfos = new QzVideoInfo[0];
									}else{
										QzVideoInfo[] pageVideoInfo = page.getPageVideoInfo();
										if(pageVideoInfo != null && pageVideoInfo.length != 0){
											QzVideoInfo[] current = drawable.videoInfos;
											// Video info is adopted only when the drawable has
											// none; each entry then gets its placeholder bytes,
											// and mPlaceLength is left unchanged when no content
											// is found.
											if(current == null || current.length == 0){
												drawable.videoInfos = pageVideoInfo;
												// 载入视频占位图
												for(int i = 0; i < drawable.videoInfos.length; i++){
													drawable.videoInfos[i].mPlaceImageContent = drawable.book.getFileContent(drawable.videoInfos[i].mPlaceImagePath);
													if(drawable.videoInfos[i].mPlaceImageContent != null){
														drawable.videoInfos[i].mPlaceLength = drawable.videoInfos[i].mPlaceImageContent.length;
													}
												}
											}
										}else{
											drawable.videoInfos = new QzVideoInfo[0];
										}
									}
									if(drawable.config.isInteractionDisabled()){
										drawable.codeBlocks = new PageDrawable.CodeBlock[0];
									}else{
										int codeBlockCount = page.getCodeBlockCount();
										if(codeBlockCount <= 0){
											drawable.codeBlocks = new PageDrawable.CodeBlock[0];
										}else{
											PageDrawable.CodeBlock[] codeBlocks = new PageDrawable.CodeBlock[codeBlockCount];
											for(int i = 0; i < codeBlockCount; i++){
												QzeHitTestInfo codeBlockObject = page.getCodeBlockObject(i);
												codeBlocks[i] = drawable.new CodeBlock(codeBlockObject);
											}
											drawable.codeBlocks = codeBlocks;
										}
									}
									if(drawable.config.isInteractionDisabled()){
										drawable.externLinks = new QzeExternLinkInfo[0];
									}else{
										QzeExternLinkInfo[] autoLoadImage = page.getAutoLoadImage();
										// externLinks keeps its previous value when the page
										// has none.
										if(autoLoadImage != null && autoLoadImage.length >= 1){
											drawable.externLinks = autoLoadImage;
										}
									}
									// The listener is told after all element arrays are updated;
									// hasRendered, set afterwards, gates later renders of gallery
									// pages.
									PageListener listener = drawable.listener;
									if(listener != null){
										listener.onPageEnded(null,drawable);
									}
									drawable.hasRendered = true;
								}
							}
							// Set whenever a target bitmap existed, even if the page draw itself
							// was skipped.
							task.rendered = true;
						}else{
							// Without a bitmap nothing is drawn and rendered stays false; only the
							// owner is checked for null.
							Objects.requireNonNull(task.owner);
						}
					}else{
						Objects.requireNonNull(task.owner);
					}
					// Every processed request is marked finished and done, whether drawn, stale or
					// short of memory; a done request without a bitmap is removed on the next
					// pass.
					task.document.markFinished();
					task.done = true;
				}
			}
			synchronized(PageRenderQueue.this){
				// After stopped ends the loop, every request is removed from the head and the
				// bitmaps of finished requests are recycled.
				while(!PageRenderQueue.this.tasks.isEmpty()){
					RenderRequest task1 = PageRenderQueue.this.tasks.getFirst();
					if(!task1.done){
						Objects.requireNonNull(task1.owner);
					}else if(task1.bitmap != null){
						task1.bitmap.recycle();
					}
					PageRenderQueue.this.tasks.remove(task1);
				}
			}
		}
	});

	{
		// The worker starts when the queue is constructed; this block must stay after the worker
		// field, since initializers run in textual order.
		this.worker.start();
	}
	
}
