/*
 * Inflates a page-turn options panel whose four check boxes (translation, slide, curl and
 * top-bottom) behave as a radio group. The constructor checks the box that matches the reader's
 * current PageTurnMode. When a tap checks a box, its handler registers the mode with the reader,
 * sets the PageTurnStyle of the same name on the paginator and commits it, then unchecks the other
 * three boxes. A tap that would uncheck the active box checks it again, so the selected mode
 * cannot be cleared by tapping. Apart from the boxes' own checked state, the panel keeps no state
 * of its own.
 */
package app.reading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.prefs.ConfigManager;
import com.syteria.reader.ui.reading.PageTurnMode;
import com.syteria.reader.ui.reading.PageTurnStyle;
import com.mibenex.readercore.R;

public class ReadingModeOptionsView extends ComponentNode {
    public final ReadingHost reader;
    public final CheckBox translationBox;
    public final CheckBox slideBox;
    public final CheckBox curlBox;
    /**
     * Not final, unlike the other three boxes, but assigned only in the constructor.
     */
    public CheckBox topBottomBox;

    public ReadingModeOptionsView(ContextProvider activityCreator) {
        super(activityCreator);
        this.reader = this.context.findService(ReadingHost.class);

        ViewGroup layout = (ViewGroup) LayoutInflater.from(this.activity)
                .inflate(R.layout.reading__reading_slide_mode_view, null);

        ConfigManager.get().load();

        // The layout was inflated with no parent, so the root's XML layout params are dropped;
        // full width and content height are set here instead.
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        this.contentView = layout;

        this.translationBox = (CheckBox)this.findView(R.id.reading__reading_options_view__typesetting_translation);
        this.slideBox = (CheckBox)this.findView(R.id.reading__reading_options_view__typesetting_slide);
        this.curlBox = (CheckBox)this.findView(R.id.reading__reading_options_view__typesetting_curl);
        this.topBottomBox = (CheckBox)this.findView(R.id.reading__reading_options_view__typesetting_top_bottom);

        // Any mode other than translation, curl or slide, including TOP_BOTTOM, checks the
        // top-bottom box.
        if (this.reader.getCurrentPageView() == PageTurnMode.TRANSLATION) {
            this.translationBox.setChecked(true);
        } else if (this.reader.getCurrentPageView() == PageTurnMode.CURL_OUT) {
            this.curlBox.setChecked(true);
        } else if (this.reader.getCurrentPageView() == PageTurnMode.SLIDE_OUT) {
            this.slideBox.setChecked(true);
        } else {
            this.topBottomBox.setChecked(true);
        }

        // ReadingModeOptionsView: 翻页 - 平移
        this.translationBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A CheckBox toggles itself before onClick runs, so isChecked here is the state
                // after the tap.
                if (ReadingModeOptionsView.this.translationBox.isChecked()) {
                    // Here the style is committed before the other boxes are unchecked; the other
                    // three handlers uncheck first.
                    ReadingModeOptionsView.this.reader.addPageListener(PageTurnMode.TRANSLATION);
                    ReadingModeOptionsView.this.reader.getPaginator().setTurnMode(PageTurnStyle.TRANSLATION);
                    ReadingModeOptionsView.this.reader.getPaginator().commit();

                    ReadingModeOptionsView.this.slideBox.setChecked(false);
                    ReadingModeOptionsView.this.curlBox.setChecked(false);
                    ReadingModeOptionsView.this.topBottomBox.setChecked(false);
                } else if (!ReadingModeOptionsView.this.translationBox.isChecked()) {
                    ReadingModeOptionsView.this.translationBox.setChecked(true);
                }
            }
        });

        // ReadingModeOptionsView: 翻页 - 滑动
        this.slideBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ReadingModeOptionsView.this.slideBox.isChecked()) {
                    // The reader gets the PageTurnMode and the paginator gets the PageTurnStyle;
                    // the two are updated through separate calls.
                    ReadingModeOptionsView.this.reader.addPageListener(PageTurnMode.SLIDE_OUT);

                    ReadingModeOptionsView.this.translationBox.setChecked(false);
                    ReadingModeOptionsView.this.curlBox.setChecked(false);
                    ReadingModeOptionsView.this.topBottomBox.setChecked(false);

                    ReadingModeOptionsView.this.reader.getPaginator().setTurnMode(PageTurnStyle.SLIDE_OUT);
                    ReadingModeOptionsView.this.reader.getPaginator().commit();
                } else if (!ReadingModeOptionsView.this.slideBox.isChecked()) {
                    // Same re-check as the translation box, so one of the four boxes stays checked
                    // after every tap.
                    ReadingModeOptionsView.this.slideBox.setChecked(true);
                }
            }
        });

        // ReadingModeOptionsView: 翻页 - 卷曲
        this.curlBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ReadingModeOptionsView.this.curlBox.isChecked()) {
                    ReadingModeOptionsView.this.reader.addPageListener(PageTurnMode.CURL_OUT);

                    ReadingModeOptionsView.this.translationBox.setChecked(false);
                    ReadingModeOptionsView.this.slideBox.setChecked(false);
                    ReadingModeOptionsView.this.topBottomBox.setChecked(false);

                    ReadingModeOptionsView.this.reader.getPaginator().setTurnMode(PageTurnStyle.CURL_OUT);
                    ReadingModeOptionsView.this.reader.getPaginator().commit();
                } else if (!ReadingModeOptionsView.this.curlBox.isChecked()) {
                    ReadingModeOptionsView.this.curlBox.setChecked(true);
                }
            }
        });

        // ReadingModeOptionsView: 翻页 - 上下翻页
        this.topBottomBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ReadingModeOptionsView.this.topBottomBox.isChecked()) {
                    ReadingModeOptionsView.this.reader.addPageListener(PageTurnMode.TOP_BOTTOM);

                    ReadingModeOptionsView.this.translationBox.setChecked(false);
                    ReadingModeOptionsView.this.slideBox.setChecked(false);
                    ReadingModeOptionsView.this.curlBox.setChecked(false);

                    ReadingModeOptionsView.this.reader.getPaginator().setTurnMode(PageTurnStyle.TOP_BOTTOM);
                    ReadingModeOptionsView.this.reader.getPaginator().commit();
                } else if (!ReadingModeOptionsView.this.topBottomBox.isChecked()) {
                    ReadingModeOptionsView.this.topBottomBox.setChecked(true);
                }
            }
        });
    }

    // ReadingModeOptionsView: 当菜单关闭
    @Override
    public void onMenuClose() {
    }
}
