/*
 * Shows the book's table of contents as a multi-level tree built from the top-level subtrees of
 * the shared ReaderController's TOCTree. Each row gets an expand-state icon indented by level, the
 * entry text, and its percentage text. The row whose reference count matches the controller's
 * current chapter is drawn in red and the others in black. The fragment registers itself as the
 * tree's node-click listener.
 */
package app.bookmarks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrevio.tree.NLevelTreeView;

import java.util.List;

import app.model2.ReferencedText;
import app.reader.scroll.ReaderController;
import app.tree.TreeListAdapter;

import org.geometerplus.zlibrary.ui.android.R;

public class TocFragment extends Fragment 
						 implements NLevelTreeView.a_2, 
						 			Reloadable
{
  public TocTreeAdapter tocAdapter;
  
  /**
   * tocAdapter is assigned only in onCreateView, so reload must not run before the view has been
   * created.
   */
  public void reload()
  {
	  tocAdapter.a();
  }

  public final void updateTreeIcon(final ImageView imageView, final ReferencedText referencedText)
  {
    if (referencedText.hasChildren()) {
      if (referencedText.getIsExpanded()) imageView.setImageResource(R.drawable.ic_list_group_open);
      else imageView.setImageResource(R.drawable.ic_list_group_closed);
    }
    else imageView.setImageResource(R.drawable.ic_list_group_empty);
    
    // Indents 25 px per level below the top. For example, Level 3 gets 50 px of left padding and
    // Level 1 gets none.
    imageView.setPadding((referencedText.Level-1)*25, imageView.getPaddingTop(), 0, imageView.getPaddingBottom());
  }

@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
}
  
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    ReaderController controller = (ReaderController) ReaderController.instance;
    
  }
  
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) 
  {
    View view = inflater.inflate(R.layout.mytoc, container, false);
    NLevelTreeView listView = (NLevelTreeView)view.findViewById(android.R.id.list);
      ReferencedText toc = ((ReaderController) ReaderController.instance).model.TOCTree;
    // Only the top-level subtrees are handed to the adapter; deeper levels come from each node's
    // own children.
    tocAdapter = new TocTreeAdapter( getActivity(), R.layout.toc_tree_item, toc.subtrees() );
    listView.setAdapter(tocAdapter);
    
    listView.setOnTreeNodeClickListener(this);
    listView.setOnTreeNodeExpandListener(new NLevelTreeView.c_2()
    {
    });
    
    return view;
  }
  
  public final class TocTreeAdapter extends NLevelTreeView.d_2
  {  
    public TocTreeAdapter(Context context, int layoutId, List<ReferencedText> references) 
    {
      super(context, layoutId, references);
    }
    
    /**
     * Everything is inside the try, so a failure is logged and the row is left bound only up to
     * the step that failed.
     */
    public void b(TreeListAdapter.ViewHolder holder, ReferencedText referencedText)
    {
    	View view = holder.itemView;
    	try {
        ImageView imageView = (ImageView)view.findViewById(R.id.toc_tree_item_icon);
        TocFragment.this.updateTreeIcon(imageView, referencedText);
      
        TextView textView = (TextView)view.findViewById(R.id.toc_tree_item_text);
        textView.setText(referencedText.getText());
      
      ReaderController controller = (ReaderController) ReaderController.instance;
      
      // Without a model, the row keeps its icon and text but gets no highlight and no percentage.
      if (controller.model == null)
      {
      	return;
      }
      
      // highlight the chapter being read
      ReferencedText currentChapterLastLevelReferencedText = controller.getCurrentChapter();
      if (currentChapterLastLevelReferencedText != null) 
      {
        // Rows are matched by reference count, not by object identity. A null reference on either
        // side throws and is caught below, and the percentage is then not set. -65536 is opaque
        // red and -16777216 is opaque black.
        if (currentChapterLastLevelReferencedText.getReference().count == referencedText.getReference().count) {
          textView.setTextColor(-65536);
        } else {
          textView.setTextColor(-16777216);
        }
      }
      
      TextView numTextView = (TextView)view.findViewById(R.id.toc_tree_num_text);
      numTextView.setText(referencedText.getNumPercent());
    
    	} catch (Exception e) {
    		Log.e("TocFragment", "Failed to bind contents row", e);
		}
    }
  }
  
 
}
