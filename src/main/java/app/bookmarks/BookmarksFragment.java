/*
 * Shows a list of bookmarks in a list fragment. Each row gives the bookmark text, a progress
 * percentage and the creation date, plus the level-1 chapter where it differs from the previous
 * row. loadBookmarks fills the shared bookmarks list and builds a BookmarkAdapter that installs
 * itself on the list view. The adapter's rows, the context menu and the delete button all read
 * from and remove from that one list, then call refreshList. Tapping a row opens the bookmark in
 * the reader through the global ReaderController, and a horizontal drag of more than 20 pixels
 * opens or closes the row's delete panel. onPause passes every remaining bookmark to the library
 * service.
 */
package app.bookmarks;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import app.model2.ReferencedText;
import app.reader.scroll.ReaderController;
import app.resources.StyleResources;
import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.ui.android.R;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

public class BookmarksFragment extends ListFragment implements Reloadable {

	/**
	 * Index at which insertCurrentBookmark places a new bookmark, so the newest one is shown
	 * first.
	 */
	public static final int DEFAULT_INDEX = 0;

    /**
     * Touch X positions shared by the touch listeners of all rows; the gap between the last
     * ACTION_DOWN and ACTION_MOVE decides whether a drag counts as a swipe.
     */
    public float downX;
	public float moveX;
	public final org.geometerplus.android.fbreader.libraryService.a_2 libraryService = new org.geometerplus.android.fbreader.libraryService.a_2();
	/**
	 * Same instance the adapter keeps as items, so adding or removing here is what the rows show
	 * after a redraw.
	 */
	public final List<org.geometerplus.fbreader.book.f_2> bookmarks = new LinkedList<org.geometerplus.fbreader.book.f_2>();
	public final StyleResources resource = StyleResources.resource("bookmarksView");
	/**
	 * Built in loadBookmarks, so it stays null until onActivityCreated has run.
	 */
	public BookmarkAdapter bookmarkAdapter;
	/**
	 * Table of contents walked by findChapterAt and getView to find a row's chapter; set in
	 * loadBookmarks.
	 */
	public ReferencedText tocTree;
	/**
	 * swipeOpened makes ACTION_UP consume the event after a toggle, and swipeEnabled false blocks
	 * further toggles until the next ACTION_DOWN, so one drag toggles the panel only once.
	 */
	public boolean swipeOpened = false;
    public boolean swipeEnabled = true;

	private final Handler myClickHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
		}
	};

	public BookmarksFragment() {
    }

	/**
	 * Asks the reader for a bookmark at the current position and inserts it at the top; a null
	 * result or one already in the list (by equals) changes nothing.
	 */
	public static void insertCurrentBookmark(final BookmarksFragment activity) {
		final org.geometerplus.fbreader.book.f_2 bookmark = ((ReaderController) ReaderController.instance)
				.createBookmark(20, true);
		if (bookmark != null && !activity.bookmarks.contains(bookmark)) {
			activity.bookmarks.add(DEFAULT_INDEX, bookmark);
			activity.refreshList();
		}
	}

	@Override
	public void loadBookmarks() {
		bookmarks.clear();
		tocTree = ((ReaderController) ReaderController.instance).model.TOCTree;
		List<org.geometerplus.fbreader.book.f_2> list = org.geometerplus.fbreader.book.g_2.a.q("1");
		bookmarks.addAll(list);

		bookmarkAdapter = new BookmarkAdapter(getListView(), bookmarks, true);
	}

	/**
	 * Marks the bookmark accessed and moves the reader's text view to the start of the bookmark's
	 * paragraph, then makes that view current. It then sends message 10 through the activity's k0
	 * handler. The host activity must be an FBReader or the cast fails.
	 */
	public final void openBookmark(
			final org.geometerplus.fbreader.book.f_2 bookmark) {
		bookmark.markAsAccessed();
		final ReaderController fbreader = (ReaderController) ReaderController.instance;
		fbreader.model.getTextModel().getParagraphCount();
		FBReader oldActivity = (FBReader) BookmarksFragment.this.getActivity();
		org.geometerplus.fbreader.book.g_2.a.z(bookmark);
		fbreader.textView.gotoPosition(bookmark.ParagraphIndex, 0, 0);
		fbreader.setView(fbreader.textView);
		oldActivity.k0.obtainMessage(10).sendToTarget();
		((ZLAndroidWidget) fbreader.getViewWidget()).e();
	}

	/**
	 * Only redraws the current rows; it does not report a data change, so callers that change the
	 * list size also call notifyDataSetChanged.
	 */
	public final void refreshList() {
		getListView().invalidateViews();
		getListView().requestLayout();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bookmarks.size();
		// Loading here works because onCreateView has already returned, so the list view exists.
		loadBookmarks();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

	    // The ids 0 and 2 match the items added in onCreateContextMenu; any other id goes to the
	    // superclass.
	    int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
	    org.geometerplus.fbreader.book.f_2 bookmark = ((BookmarkAdapter) getListView().getAdapter()).getItem(position);
		switch (item.getItemId()) {
		case 0:
			openBookmark(bookmark);
			return true;
		case 2:
			// Deletes through the library service first, then drops the bookmark from the shared
			// list and redraws.
			libraryService.e(bookmark);
			bookmarks.remove(bookmark);
			refreshList();
			bookmarkAdapter.notifyDataSetChanged();
			return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout must hold the list view and the back_read_btn image.
		View view = inflater.inflate(R.layout.my_bookmarks, container, false);
		ImageView readBackImg = (ImageView) view.findViewById(R.id.back_read_btn);
		readBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button does nothing while the static FBReader.m0 is null.
				if (FBReader.m0 != null) {
				   FBReader.m0.e();
				}

			}
		});
		return view;

	}

	@Override
	public void onPause() {
		// Hands each remaining bookmark to the library service once on every pause.
		for (final org.geometerplus.fbreader.book.f_2 b : bookmarks) {
			libraryService.o(b);
		}
		super.onPause();
	}

	/**
	 * Adapter over the fragment's bookmark list that also acts as its item-click and context-menu
	 * listener; constructing it installs it on the given ListView.
	 */
	public final class BookmarkAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,View.OnCreateContextMenuListener {
		public final List<org.geometerplus.fbreader.book.f_2> items;
		public final boolean hideBookTitle;
		/**
		 * Read once at construction and used as the divisor of each row's progress percentage.
		 */
		public int paragraphCount;

		public BookmarkAdapter(ListView listView,List<org.geometerplus.fbreader.book.f_2> items, boolean hideBookTitle) {
			this.items = items;
			this.hideBookTitle = hideBookTitle;

			listView.setAdapter(this);
			paragraphCount = ((ReaderController) ReaderController.instance).model
					.getTextModel().getParagraphCount();
		}


		@Override
		public final boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public final boolean isEnabled(int position) {
			return true;
		}

		@Override
		public final org.geometerplus.fbreader.book.f_2 getItem(int position) {
			// A negative position gives null, which rows treat as the new-bookmark entry; a
			// position at or past the size throws from the list.
			return position >= 0 ? items.get(position) : null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		/**
		 * Finds the last level-1 entry whose reference count is at or before the bookmark's
		 * paragraph index, skipping entries with no reference. It stops at the first entry past
		 * it, so it relies on entries coming in increasing order. Example: level-1 entries at 0,
		 * 40 and 90 with a bookmark at paragraph 55 give the entry at 40; null if the first one is
		 * already past.
		 */
		public final ReferencedText findChapterAt(int position) {
			final int charPosition = getItem(position).ParagraphIndex;
			ReferencedText result = null;
			for (final ReferencedText item : tocTree) {
				if (item.getLevel() != 1) {
					continue;
				}
				final ReferencedText.Reference ref = item.getReference();
				if (ref == null) {
					continue;
				} else if (ref.count > charPosition) {
					break;
				}
				result = item;
			}
			return result;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled rows are reused, but every listener below is attached again so it captures
			// this call's position.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.bookmark_item, parent, false);
			}
			final ImageView icon = (ImageView) convertView
					.findViewById(R.id.bookmark_item_icon);
			final TextView text = (TextView) convertView
					.findViewById(R.id.bookmark_item_text);
			final TextView book = (TextView) convertView
					.findViewById(R.id.bookmark_item_booktitle);
			final TextView chapter = (TextView) convertView
					.findViewById(R.id.bookmark_item_chapter);
			final TextView date = (TextView) convertView
					.findViewById(R.id.bookmark_item_date);
			final TextView page = (TextView) convertView
					.findViewById(R.id.bookmark_item_page);
			final TextView rate = (TextView) convertView
					.findViewById(R.id.bookmark_item_rate);

			final Button DeleteBtn = (Button) convertView
					.findViewById(R.id.delete_btn);
			// Deletes the bookmark at the position captured when the row was bound, removes it
			// from the shared list and redraws.
			DeleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final org.geometerplus.fbreader.book.f_2 bookmark = getItem(position);
					org.geometerplus.fbreader.book.g_2.a.h(bookmark);
					bookmarks.remove(bookmark);
					refreshList();
					BookmarkAdapter.this.notifyDataSetChanged();
				}
			});
			final LinearLayout deletLayout = (LinearLayout) convertView
					.findViewById(R.id.delete_ly);
			final LinearLayout animeLayout = (LinearLayout) convertView
					.findViewById(R.id.anim_ly);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap while the delete panel is shown closes it instead of opening the
					// bookmark; the panel is hidden only when the close animation ends.
					if (deletLayout.getVisibility() == View.VISIBLE) {
						Animation anime = AnimationUtils.loadAnimation(getActivity(), R.anim.closeanim);
						animeLayout.setAnimation(anime);
						anime.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								deletLayout.setVisibility(View.INVISIBLE);
								animeLayout.setVisibility(View.INVISIBLE);
							}
						});
						animeLayout.setVisibility(View.VISIBLE);
						swipeOpened = true;
						swipeEnabled = false;
	                        return;
					}

					// A null item is the placeholder row, which adds a bookmark at the reader's
					// current position.
					final org.geometerplus.fbreader.book.f_2 bookmark = getItem(position);
					if (bookmark != null) {
						openBookmark(bookmark);
					} else {
						insertCurrentBookmark(BookmarksFragment.this);
					}
				}
			});
			// a horizontal swipe shows or hides the delete button of the row
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						downX = event.getX();
						swipeOpened = false;
						swipeEnabled = true;
						// Returns false so the row's click listener still receives the gesture.
						return false;
					case MotionEvent.ACTION_MOVE:
						moveX = event.getX();
						// Example: downX 100 and moveX 75 give a gap of 25, above 20, so the panel
						// toggles; the check works in either direction.
						if (Math.abs(moveX - downX) > 20 && swipeEnabled) {
			                 // Opening shows the delete panel at once and hides only the animated
			                 // layer at the end; closing hides both when its animation ends.
			                 if(deletLayout.getVisibility() == View.INVISIBLE){
			                     Animation anime = AnimationUtils.loadAnimation(getActivity(), R.anim.openanim);
			                     animeLayout.setAnimation(anime);
			                     anime.setAnimationListener(new Animation.AnimationListener() {

			                         @Override
			                         public void onAnimationStart(Animation animation) {
			                         }

			                         @Override
			                         public void onAnimationRepeat(Animation animation) {
			                         }

			                         @Override
			                         public void onAnimationEnd(Animation animation) {
			                             animeLayout.setVisibility(View.INVISIBLE);
			                         }
			                     });

			                     animeLayout.setVisibility(View.VISIBLE);
			                     deletLayout.setVisibility(View.VISIBLE);
			                     swipeOpened = true;
			                     swipeEnabled = false;
			                 }else{
			                     Animation anime = AnimationUtils.loadAnimation(getActivity(), R.anim.closeanim);
			                     animeLayout.setAnimation(anime);
			                     anime.setAnimationListener(new Animation.AnimationListener() {

			                         @Override
			                         public void onAnimationStart(Animation animation) {
			                         }

			                         @Override
			                         public void onAnimationRepeat(Animation animation) {
			                         }

			                         @Override
			                         public void onAnimationEnd(Animation animation) {
			                             deletLayout.setVisibility(View.INVISIBLE);
			                             animeLayout.setVisibility(View.INVISIBLE);
			                         }
			                     });
			                     animeLayout.setVisibility(View.VISIBLE);
				              swipeOpened = true;
				              swipeEnabled = false;
			                 }
						}
						return false;
					case MotionEvent.ACTION_UP:
						float upx = event.getX();
						// Consuming ACTION_UP after a toggle stops the same gesture from also
						// firing the row's click.
						if (swipeOpened) {
							return swipeOpened;
						}
						break;
					default:
						break;
					}
					return false;
				}
			});



			final org.geometerplus.fbreader.book.f_2 bookmark = getItem(position);
			// The placeholder row shows a plus icon and the "new" label instead of bookmark
			// details.
			if (bookmark == null) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.ic_list_plus);
				text.setText(resource.getResource("new").getValue());
				book.setVisibility(View.GONE);
			} else {
				icon.setVisibility(View.GONE);
				text.setText(bookmark.getText());


				// Example: paragraph index 49 with 200 paragraphs gives 50 * 100 / 200 = 25.0,
				// shown as "25.00%".
				double tocProgress = (bookmark.getParagraphIndex() + 1) * 100.0 / paragraphCount;
				DecimalFormat df = new DecimalFormat("#0.00");
				String formatdouble=df.format(tocProgress);
				rate.setText(formatdouble+"%");

				boolean showChapter;
				// The first row always shows its chapter; later rows show it only when both
				// chapters are found and differ from the previous row's.
				if (position != 0) {
					final ReferencedText current = findChapterAt(position);
					final ReferencedText prev = findChapterAt(position - 1);
					showChapter = current != null && prev != null
							&& current.getReference().count != prev.getReference().count;
				} else {
					showChapter = true;
				}
				if (showChapter) {
					chapter.setVisibility(View.VISIBLE);
					// Unlike findChapterAt, this considers entries at every level and then climbs
					// to the level-1 ancestor. When no entry lies at or before the paragraph, or
					// it has no level-1 ancestor, the chapter line is hidden.
					final int charPosition = getItem(position).ParagraphIndex;
					ReferencedText result = null;
					for (final ReferencedText item : tocTree) {
						final ReferencedText.Reference ref = item.getReference();
						if (ref == null) {
							continue;
						} else if (ref.count > charPosition) {
							break;
						}
						result = item;
					}
					while (result != null && result.getLevel() != 1) {
						result = result.Parent;
					}
					if (result != null) {
						chapter.setText(result.getText());
					} else {
						chapter.setVisibility(View.GONE);
					}
				} else {
					chapter.setVisibility(View.GONE);
				}
	


				final int bookmarkPage = bookmark.getParagraphIndex();

				final ReaderController fbreader =  (ReaderController) ReaderController.instance;
				// Year, unpadded month and day, then 24-hour time.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy.M.d HH:mm");
				date.setText(sdf.format(bookmark
						.getTimestamp(org.geometerplus.fbreader.book.f_2.b_2.Creation)));

				// This fragment always builds the adapter with hideBookTitle true, so the title
				// line stays hidden.
				if (hideBookTitle) {
					book.setVisibility(View.GONE);
				} else {
					book.setVisibility(View.VISIBLE);
					book.setText(bookmark.BookTitle);
				}
			}
			return convertView;
		}


		@Override
	    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	        
	        // Only real bookmarks get a menu: id 0 opens and id 2 deletes, both handled in
	        // onContextItemSelected.
	        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
	        int position = adapterMenuInfo.position;
	        
	        BookmarkAdapter adapter = this;
	        
	        if(adapter.getItem(position) != null) {
	            menu.setHeaderTitle(adapter.getItem(position).getText());
	            menu.add(0, 0, 0, resource.getResource("open").getValue());
	            menu.add(0, 2, 0, resource.getResource("delete").getValue());
	        }
	    }

		@Override
		public final void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Same open-or-insert rule as a tap on the row view.
			final org.geometerplus.fbreader.book.f_2 bookmark = getItem(position);
			if (bookmark != null) {
				openBookmark(bookmark);
			} else {
				insertCurrentBookmark(BookmarksFragment.this);
			}
		}
	}


}
