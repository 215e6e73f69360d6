/*
 * Drives the reader's selection popup: it inflates the selection panel once per reader activity
 * and wires its buttons to reader actions. The panel holds two layouts, top_layout and
 * bottom_layout. showPopup and attachView start on the bottom one, while the highlight button and
 * showFor switch to the top one. Most buttons follow the same order: applyModel, clear model, hide
 * the active popup, then run a named action. The bookmark field, set by showFor and cleared by
 * hidePopup, decides whether the note and share buttons open a stored note or start a new one from
 * the selected text.
 */
package app.reader3;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrevio.activity.LInksNoteActivity;

import java.util.HashMap;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.SimplePopupWindow;
import org.geometerplus.fbreader.book.f_2;
import org.geometerplus.zlibrary.ui.android.R;

import app.notes.Bookmark;
import app.reader.scroll.ReaderController;
import app.reader.scroll.ReaderTextView;
import app.resources.StyleResources;
import app.snippet.TextSnippet;
import textview.TextPosition;

public class SelectionPopup extends PopupAction implements View.OnClickListener {
    public Bookmark bookmark;
    /**
     * Maps each highlight button id to the code sent with "selectionDrawColorLine"; it is filled
     * in attachView.
     */
    public HashMap<Integer, String> colorCodes = new HashMap<>();
    /**
     * Static table from panel view ids to action names, filled once when the class loads.
     */
    public static HashMap<Integer, String> actionNames = new HashMap<Integer, String>();
    public ReaderController controller;
    static {
        actionNames.put(R.id.selection_panel_copy, "selectionCopyToClipboard");
        actionNames.put(R.id.selection_panel_share, "selectionShare");
        actionNames.put(R.id.selection_panel_translate, "selectionTranslate");
        actionNames.put(R.id.selection_panel_bookmark, "selectionBookmark");
        actionNames.put(R.id.selection_panel_close, "selectionClear");
    }

    public SelectionPopup(ReaderController controller) {
        super(controller);
        this.controller=controller;
    }

    @Override
    public void hidePopup() {
        super.hidePopup();
        // With the bookmark cleared, the next showing treats the selection as new unless showFor
        // sets it again.
        bookmark = null;
    }

    @Override
    public void showPopup() {
        super.showPopup();
        // Each showing resets to the bottom layout, even if the highlight button or showFor left
        // the top one visible.
        this.popup.findViewById(R.id.top_layout).setVisibility(View.GONE);
        this.popup.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void attachView(final FBReader reader, final RelativeLayout layout) {
        // Inflates only when no popup exists or the popup belongs to another context, so
        // re-attaching to the same activity keeps the existing views and listeners.
        if (this.popup == null || reader != this.popup.getContext()) {
            reader.getLayoutInflater().inflate(R.layout.selection_panel, layout);
            this.popup = (SimplePopupWindow) layout.findViewById(R.id.selection_panel);

            StyleResources.get("selectionPopup");
            final TextView copyBtn = (TextView)popup.findViewById(R.id.btn_select_copy);// 复制
            final TextView shareBtn = (TextView)popup.findViewById(R.id.btn_select_share);// 分享
            final TextView heighLightBtn = (TextView)popup.findViewById(R.id.btn_select_highlight);// 划线
            final TextView translateBtn = (TextView)popup.findViewById(R.id.btn_select_share_page);// 全文分享

            // These codes are looked up by the clicked view's id in onClick below.
            colorCodes.put(R.id.btn_heigh_1, "11");
            colorCodes.put(R.id.btn_heigh_3, "13");
            colorCodes.put(R.id.btn_heigh_4, "14");
            colorCodes.put(R.id.btn_heigh_5, "15");

            popup.findViewById(R.id.btn_heigh_1).setOnClickListener(this);
            popup.findViewById(R.id.btn_heigh_3).setOnClickListener(this);
            popup.findViewById(R.id.btn_heigh_4).setOnClickListener(this);
            popup.findViewById(R.id.btn_heigh_5).setOnClickListener(this);

            final View clearLineBtn = popup.findViewById(R.id.iv_clear);
            final View lineNote = popup.findViewById(R.id.iv_line_note); // 划线写笔记

            popup.findViewById(R.id.top_layout).setVisibility(View.GONE);
            popup.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);

            clearLineBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // applyModel runs before model is nulled and the popup hidden, so the current
                    // model is applied first; the named action then acts on the selection.
                    applyModel();
                    model = null;
                    application.hideActivePopup();
                    application.runAction("selectionDelete");
                }
            });
            copyBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    applyModel();
                    model = null;
                    application.hideActivePopup();
                    application.runAction("selectionCopyToClipboard");
                }
            });
            lineNote.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReaderTextView view = (ReaderTextView) controller.currentView;
                    TextSnippet selectionArea = view.getSelectionArea();
                    // With no selection area, the method returns without hiding the popup.
                    if(selectionArea == null) {
                        return;
                    }

                    if(bookmark != null) {
                        // Looks up the note stored under the bookmark's id and passes it as the
                        // "notebean" extra for editing. If none is found, or no bookmark is set,
                        // the note activity starts from the selected text instead; both cases use
                        // request code 4.
                        f_2 book = org.geometerplus.fbreader.book.g_2.a.m(bookmark.getMyId());
                        if(book == null) {
                            LInksNoteActivity.startWithText(reader, selectionArea.getText(), 4);
                        } else {
                            FragmentActivity activity = reader;
                            Intent intent = new Intent(activity, LInksNoteActivity.class);
                            intent.putExtra("notebean", book);
                            activity.startActivityForResult(intent, 4);
                        }
                    } else {
                        String selectedText = selectionArea.getText();
                        LInksNoteActivity.startWithText(reader, selectedText, 4);
                    }

                    applyModel();
                    model = null;
                    application.hideActivePopup();
                }
            });
            shareBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReaderTextView view = (ReaderTextView) controller.currentView;
                    TextSnippet selectionArea = view.getSelectionArea();
                    // When there is no selection area, nothing happens and the popup stays shown.
                    if(selectionArea != null) {
                        String selectedText = selectionArea.getText();
                        // Before an existing note opens, its original text and start position are
                        // replaced by the current selection. The bookmark's end fields and index
                        // are recomputed with the same letter, digit and ideograph count used when
                        // notes are saved, and update() persists them.
                        if(bookmark != null && org.geometerplus.fbreader.book.g_2.a.m(bookmark.getMyId()) != null) {
                            f_2 book = org.geometerplus.fbreader.book.g_2.a.m(bookmark.getMyId());
                            book.myOriginalText = selectedText;
                            TextPosition st = view.getSelectionStart();
                            book.ParagraphIndex = st.getParagraphIndex();
                            book.ElementIndex = st.getElementIndex();
                            book.CharIndex = st.getCharIndex();

                            TextPosition e = view.getSelectionEnd();
                            int paragraphIndex = e.getParagraphIndex();
                            int elementIndex = e.getElementIndex();
                            String mytext = selectedText.replaceAll("(?i)[^a-zA-Z0-9\u4E00-\u9FA5]", "");

                            bookmark.setMyIndex(mytext.length() + st.getElementIndex());
                            bookmark.setMyEndParagraphIndex(paragraphIndex);
                            bookmark.setMyEndElementIndex(elementIndex);
                            bookmark.update();

                            FragmentActivity activity = reader;
                            Intent intent = new Intent(activity, LInksNoteActivity.class);
                            intent.putExtra("notebean", book);
                            activity.startActivityForResult(intent, 4);
                        } else {
                            LInksNoteActivity.startWithText(reader, selectedText, 4);
                        }

                        applyModel();
                        model = null;
                        application.hideActivePopup();
                    }
                }
            });
            heighLightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Switches to top_layout without hiding the popup or applying the model.
                    showTopLayout();
                }
            });
            translateBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    applyModel();
                    model = null;
                    application.hideActivePopup();
                    application.runAction("selectionShare");
                }
            });
        }
    }

    /**
     * Places the popup vertically in its parent. If the selection starts within popupHeight + 100
     * of the top and ends within popupHeight of the bottom, the popup is centred. Otherwise it
     * goes 20 px below the selection end when there is more room below, or 50 px above the start
     * when there is not. For example, with a parent of 1000, a popup of 200 and a selection from
     * 300 to 400, the room below (600) exceeds the room above (300), so the top margin is 420.
     */
    public void positionPanel(int aPanelStartY, int aPanelEndY) {
        if (this.popup == null && reader != null) {
            this.attachView(reader, layout);
        }

        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The popup must already have a parent view; that parent's height bounds every placement.
        int parentHeight = ((View)popup.getParent()).getHeight();
        //下方空间
        int aSpace = parentHeight - aPanelEndY;
        int bSpace = aPanelStartY;
        lp.bottomMargin = 0;
        lp.topMargin = 0;
        int popupHeight = popup.getHeight();
        int marginHeight;
        if (aPanelStartY <= popupHeight + 100 && aPanelEndY > parentHeight - popup.getHeight()) {
            marginHeight = (parentHeight - popupHeight) / 2;
        } else {
            if (aSpace > bSpace) {
                marginHeight = aPanelEndY + 20;
            } else {
                marginHeight = aPanelStartY - popupHeight - 50;
            }

        }

        // A negative margin becomes 50, and a margin that would push the popup past the bottom is
        // clamped to parentHeight minus the popup height.
        if (marginHeight >= 0) {
            if (marginHeight > parentHeight - popup.getHeight()) {
                marginHeight = parentHeight - popup.getHeight();
            }
        } else {
            marginHeight = 50;
        }
            lp.topMargin = marginHeight;
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        this.popup.setLayoutParams(lp);
    }

    public void showTopLayout() {
        popup.findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
        popup.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
    }
    public void showFor(Bookmark bookmark) {
        // Remembers the bookmark so the note and share buttons work on its stored note, then shows
        // the top layout.
        this.bookmark = bookmark;
        popup.findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
        popup.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // 获得高亮
        String colorCode = colorCodes.get(v.getId());
        // A click from a view not registered in colorCodes passes null as the code.
        application.runAction("selectionDrawColorLine", colorCode);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public String getName() {
        return "SelectionPopup";
    }

}
