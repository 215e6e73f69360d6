/*
 * List screen of notes for the open book. reload fills a shared list from g_2.a.q("0") and builds
 * an adapter that binds each row. A row shows the note text, reading progress, the chapter found
 * in the TOC tree, and the creation time. Tapping a row moves the shared ReaderController to the
 * note's paragraph. A horizontal swipe on a row reveals a delete panel, and a context menu offers
 * open and delete. onPause hands every listed item to bookmarkStore.o.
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

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.notes.Bookmark;
import app.model2.ReferencedText;
import app.reader.scroll.ReaderTextView;
import app.reader.scroll.ReaderController;
import app.resources.StyleResources;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.f_2;
import org.geometerplus.fbreader.book.g_2;
import org.geometerplus.zlibrary.ui.android.R;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

public class BookNotesFragment extends ListFragment 
							 implements Reloadable
{
	public final org.geometerplus.android.fbreader.libraryService.a_2 bookmarkStore = new org.geometerplus.android.fbreader.libraryService.a_2();
	public BookNoteAdapter adapter;
	public ReferencedText toc;
	/**
	 * The adapter keeps this same list object, so adding to or removing from it changes what the
	 * list shows once the views are refreshed.
	 */
	public final List<f_2> books = new LinkedList<f_2>();

	public final StyleResources bookmarkStrings = StyleResources.get("bookmarksView");
	
	/**
	 * One pair of touch coordinates is shared by all rows, because these fields live on the
	 * fragment and not on each row.
	 */
	public float touchDownX,touchX;
	/**
	 * swipeOpen marks that the current gesture toggled the delete panel, so the touch listener
	 * consumes the finger-up and no click fires. swipeEnabled allows only one toggle per gesture.
	 */
	public boolean swipeOpen = false;
	public boolean swipeEnabled = true;

	public BookNotesFragment() 
	{
		super(); 
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}
	/**
	 * Asks the controller for createBookmark(20, true). A non-null result is put at the top of the
	 * list unless an equal item is already there; contains compares with equals.
	 */
	public static void addCurrentBook(BookNotesFragment  fragment) 
	{
		f_2 book = ((ReaderController) ReaderController.instance).createBookmark(20, true);
		if (book != null && !fragment.books.contains(book)) {
			fragment.books.add(0, book);
			fragment.refreshViews();
		}
	}

	/**
	 * If any step throws, the exception is dropped and the list keeps whatever state it had
	 * reached, possibly cleared and empty.
	 */
	public void reload() 
	{
		try {
			books.clear();
			// Cached so getView can look up each note's chapter without going back to the
			// controller.
			toc = ((ReaderController) ReaderController.instance).model.TOCTree;
			books.addAll( g_2.a.q("0") );
			// The new adapter attaches itself to the ListView in its constructor, so no
			// setListAdapter call follows.
			adapter = new BookNoteAdapter( getListView(), books, true );
			
		} catch (Exception e2) {
			e2.getMessage();
		}
	}
	
    
	/**
	 * The activity must be an FBReader, because of the cast and because message 10 goes to its k0
	 * handler. The text view jumps to the note's paragraph at element and character offset 0, and
	 * becomes the controller's current view before the widget is told to update.
	 */
	public final void openBook(f_2 book) 
	{
		book.markAsAccessed();
		
		ReaderController controller = (ReaderController) ReaderController.instance;
		controller.model.getTextModel().getParagraphCount();
		
		FBReader activity = (FBReader)getActivity();
		
		g_2.a.z(book);
		
		controller.textView.gotoPosition( book.ParagraphIndex, 0, 0 );
		controller.setView(controller.textView);
		
		Message msg = activity.k0.obtainMessage(10);
		msg.sendToTarget();
		
		((ZLAndroidWidget) controller.getViewWidget()).e();
	}
	/**
	 * invalidateViews redraws every visible row from the adapter. The reader widget is then
	 * redrawn too, so the page reflects any note that was added or removed.
	 */
	public final void refreshViews() 
	{
		getListView().invalidateViews();
		getListView().requestLayout();
		
		ReaderTextView view = (ReaderTextView) ((ReaderController) ReaderController.instance).textView;
		((ZLAndroidWidget) view.application.getViewWidget()).g();
		((ZLAndroidWidget) view.application.getViewWidget()).postInvalidate();
	}

	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	  
		books.size();
		// getListView works only once the view hierarchy exists, so loading waits until here
		// rather than running in the constructor.
		reload();
	}
  
	public boolean onContextItemSelected(final MenuItem item) 
	{
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int n = menuInfo.position;
		final f_2 book = ((BookNoteAdapter)getListView().getAdapter()).getItem(n);
		// These item ids match the ones added in onCreateContextMenu: 0 opens the note and 2
		// deletes it. Any other id goes to the superclass.
		switch (item.getItemId()) {
			case 0 :
				openBook(book);
				return true;
			case 2 :
			{
				// The item leaves the store and the in-memory list before the list views are
				// redrawn.
				bookmarkStore.e(book);
				books.remove(book);
				refreshViews();
				adapter.notifyDataSetChanged();
				return true;
			}
		}
		
		return super.onContextItemSelected(item);
	}
  
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.my_booknotes, container, false);
		ImageView bt = (ImageView)rootView.findViewById(R.id.back_read_btn);
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SlidingMenu m = FBReader.m0;
				// FBReader.m0 is static and may be null, for example before the reader has set up
				// its sliding menu.
				if (m!=null){
					m.e();
				} 
			}
		});
		return rootView;
	}
  
	public void onPause() 
	{ 
		for (f_2 book : books) {
			// Each item still in the list is passed to the store on every pause, including items
			// that have not changed.
			bookmarkStore.o(book);	
		}
		super.onPause();
	}
  
	public static final int DEFAULT_INDEX;
  
	static {    DEFAULT_INDEX = 0;  }
  
	/**
	 * Binds each note to a row. The data comes from the fragment's shared list, and the click,
	 * swipe and delete handling goes back to the fragment's methods and swipe fields.
	 */
	public final class BookNoteAdapter extends BaseAdapter
		implements AdapterView.OnItemClickListener, View.OnCreateContextMenuListener
	{
		/**
		 * Read once, when the adapter is built, and used as the denominator of every row's
		 * progress percentage.
		 */
		public int totalParagraphs;
		public final List<f_2> notes;
		/**
		 * When true, the book title is hidden. reload passes true, so the title is hidden in the
		 * list as built here.
		 */
		public final boolean showBookTitle;
    
		public BookNoteAdapter(ListView lst, List<f_2> bookmarks, boolean drawIcon) {
			super();
			this.notes = bookmarks;
			this.showBookTitle = drawIcon;
			
			this.totalParagraphs = ((ReaderController) ReaderController.instance).model.getTextModel().getParagraphCount();
			
			lst.setAdapter(this);
		}
		/**
		 * The two ids added here, 0 for open and 2 for delete, are the ones onContextItemSelected
		 * switches on.
		 */
		public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
			final AdapterView.AdapterContextMenuInfo menuInfo;
			menuInfo = (AdapterView.AdapterContextMenuInfo)contextMenuInfo;
			if (this.getItem(menuInfo.position) != null) {
				contextMenu.setHeaderTitle(this.getItem(menuInfo.position).getText());
				contextMenu.add(0, 0, 0, BookNotesFragment.this.bookmarkStrings.getResource("open").getValue());
				contextMenu.add(0, 2, 0, BookNotesFragment.this.bookmarkStrings.getResource("delete").getValue());
			}
		}
		public final boolean areAllItemsEnabled() {
			return true;
		}
		/**
		 * A negative index gives null, which rows treat as the add-new entry. An index at or past
		 * the list size throws from List.get.
		 */
		public final f_2 getItem(final int n) {
			return (n >= 0) ? this.notes.get(n) : null;
		}
		public final long getItemId(final int n) {
			return n;
		}
		public final int getCount() {
			return this.notes.size();
		}
		/**
		 * Recycled views are reused, but every listener is installed again on each bind, so each
		 * one captures this row's current index.
		 */
		public View getView(final int index, final View view, final ViewGroup parent) {
			final View layout;
			if (view == null) {
				layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.booknote_item, parent, false);
			}
			else {
				layout = view;
			}
	
			ImageView viewById2 = (ImageView)layout.findViewById(R.id.bookmark_item_icon);
			TextView viewById3 = (TextView)layout.findViewById(R.id.bookmark_item_text);
			TextView viewById4 = (TextView)layout.findViewById(R.id.bookmark_item_booktitle);
			TextView viewById5 = (TextView)layout.findViewById(R.id.bookmark_item_chapter);
			TextView viewById6 = (TextView)layout.findViewById(R.id.bookmark_item_date);
			TextView viewById7 = (TextView)layout.findViewById(R.id.bookmark_item_rate);
			TextView viewById8 = (TextView)layout.findViewById(R.id.bookmark_item_bookselect);
			TextView viewById9 = (TextView)layout.findViewById(R.id.bookmark_item_page);
			
		     ((Button)layout.findViewById(R.id.delete_btn)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 // delete tag
					f_2 book = getItem(index);
					Bookmark bk = g_2.a.k(book.getMyId());
					
					if (bk!=null) {
						bk.delete();
					}
					g_2.a.h(book);
					books.remove(book);
					refreshViews();
					BookNoteAdapter.this.notifyDataSetChanged();
				}
			});

		    final LinearLayout delete_ly = ((LinearLayout)layout.findViewById(R.id.delete_ly));
			final LinearLayout anim_ly = ((LinearLayout)layout.findViewById(R.id.anim_ly));
			
			layout.setOnClickListener( new View.OnClickListener() 
			{            
				public void onClick(View v) {            	
					// If the delete panel is showing, a tap only plays the close animation, which
					// hides both panels when it ends; it does not open the note.
					if (delete_ly.getVisibility() == View.VISIBLE){// delete_ly is open, close it:
						Animation animToLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.closeanim);
						anim_ly.setAnimation(animToLeft);
						animToLeft.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationEnd(Animation animation) {
								delete_ly.setVisibility(View.INVISIBLE);
								anim_ly.setVisibility(View.INVISIBLE);
							}
							public void onAnimationRepeat(Animation animation) {}
							public void onAnimationStart(Animation animation) {}
						});	
						anim_ly.setVisibility(View.VISIBLE);
						swipeOpen = true;
						swipeEnabled = false;
						return;
					}
					
					//open book:
					f_2 book = getItem(index);
					if (book != null) {
						openBook(book);
					} else {
						// A null item is the add-new row, so tapping it adds the current position
						// instead.
						addCurrentBook(BookNotesFragment.this);
					}
				}
			});
	       
			layout.setOnTouchListener(new View.OnTouchListener() 
			{
			    public boolean onTouch(View v, MotionEvent event) 
			    {
			    	switch (event.getAction()) 
					{
						// Each new touch resets the flags, so one gesture can toggle the delete
						// panel once.
						case MotionEvent.ACTION_DOWN:
							touchDownX = event.getX();
							swipeOpen = false;
							swipeEnabled = true;
							break;
						case MotionEvent.ACTION_MOVE:
							touchX = event.getX();
							// The finger must move more than 20 px sideways, in either direction.
							// For example, a press at x=100 and a move to x=125 gives 25 and
							// toggles the panel; a move to x=115 does not.
							if (Math.abs(touchX-touchDownX)>20 && swipeEnabled) { 
								if (delete_ly.getVisibility() == View.INVISIBLE){// open delete_ly:
									Animation animToLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.openanim);
									anim_ly.setAnimation(animToLeft);
									animToLeft.setAnimationListener(new Animation.AnimationListener() {
										public void onAnimationEnd(Animation animation) {
											// Only the animation layer is hidden here; delete_ly
											// stays visible until a later close.
											anim_ly.setVisibility(View.INVISIBLE);
										}
										public void onAnimationRepeat(Animation animation) {}
										public void onAnimationStart(Animation animation) {}
									});	
									anim_ly.setVisibility(View.VISIBLE);
									delete_ly.setVisibility(View.VISIBLE);	
									swipeOpen = true;
									swipeEnabled = false;
									
								}else{ // close delete_ly:
									Animation animToLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.closeanim);
									anim_ly.setAnimation(animToLeft);
									animToLeft.setAnimationListener(new Animation.AnimationListener() {
										public void onAnimationEnd(Animation animation) {
											delete_ly.setVisibility(View.INVISIBLE);
											anim_ly.setVisibility(View.INVISIBLE);
										}
										public void onAnimationRepeat(Animation animation) {}
										public void onAnimationStart(Animation animation) {}
									});	
									anim_ly.setVisibility(View.VISIBLE);
									swipeOpen = true;
									swipeEnabled = false;
								}
							}
							break;
						case MotionEvent.ACTION_UP:
							event.getX();
		
							// Returning true consumes the finger-up after a swipe, so the row's
							// click listener does not also fire. Returning false lets a plain tap
							// reach it.
							if (swipeOpen) {
								return true;
							} else {
								// Pass through to children
								return false;
							}
					}
			        return false;
			    }
		    });
			
			final f_2 book = this.getItem(index);
			if (book != null)
			{
				// 8 is View.GONE and 0 is View.VISIBLE; note rows hide the add icon.
				viewById2.setVisibility(8);
				viewById3.setText(book.getText());

				int paragraphIndex = book.getParagraphIndex()+1;
				
				// Progress counts the note's paragraph as 1-based. For example, index 49 in a
				// 200-paragraph text gives 50 * 100 / 200, shown as "25.00%".
				double result = paragraphIndex * 100.00 / totalParagraphs;
				DecimalFormat df = new DecimalFormat("#0.00");
				String res = df.format(result);
				viewById7.setText( res + "%");
				

				// last TOC entry that starts at or before the note's paragraph
				ReferencedText lastEl = null;
				Iterator<ReferencedText> iterator = toc.iterator();
				
				// The TOC is read in order, and the loop stops at the first entry that starts
				// after the note. For example, with entries at 0, 10 and 30 and a note at
				// paragraph 15, the entry at 10 is chosen. Entries without a reference are
				// skipped.
				while (iterator.hasNext()){
					ReferencedText textTree = iterator.next();
					ReferencedText.Reference ref = textTree.getReference();
					if (ref==null) {
						continue;
					}
					else if (ref.count>book.getParagraphIndex()) {
						break;
					}else{
						lastEl = textTree;
					}
				}
				if (lastEl!=null) {
					viewById5.setText(lastEl.getText());
				}
				
				book.getParagraphIndex();
				
				ReaderController controller = (ReaderController) ReaderController.instance;
				
				// Month and day are not zero-padded, and hours use the 24-hour clock.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d HH:mm");
				String tr = sdf.format(book.getTimestamp(f_2.b_2.Creation));
				viewById6.setText(tr);
				
				if (showBookTitle) {
					viewById4.setVisibility(8);
				} else {
					viewById4.setVisibility(0);
					viewById4.setText(book.BookTitle);
				}
				viewById8.setText(book.getOriginalText());
		
				return layout;
			} else 
			{
				// A null item is drawn as the add-new row, with a plus icon and the "new" label.
				viewById2.setVisibility(0);
				viewById2.setImageResource(R.drawable.ic_list_plus);
				viewById3.setText( bookmarkStrings.getResource("new").getValue() );
				viewById4.setVisibility(8);
			}
			return layout;
		}
		public final boolean isEnabled(final int n) {
			return true;
		}
    
		/**
		 * Works the same way as the row click listener set in getView: open the note, or add the
		 * current position for a null item.
		 */
		public final void onItemClick(final AdapterView<?> parent, final View view, final int n, final long n2) 
		{
			final f_2 book = this.getItem(n);
			if (book != null)
			{
				openBook(book);
			} else {
				addCurrentBook( BookNotesFragment.this );
			}
		}
	}
}
