/*
 * Handles URLs from the exam web view. A gotochapter link is split into a chapter id and an
 * optional element id, resolved through the document's selection range and applied to the document
 * after the selection is cleared. Any other URL is loaded in the web view.
 */
package app.reading;

import app.reader4.PathLocator;
import com.syteria.examhtml.ExamWebViewClient;
import com.syteria.reader.ui.reading.ReadingWebCompont;

public class ChapterLinkHandler implements ExamWebViewClient.UrlCallback {
    public final ReadingWebCompont webCompont;

    public ChapterLinkHandler(ReadingWebCompont webCompont) {
        this.webCompont = webCompont;
    }

    @Override
    public void onUrl(String url) {
        if (url.contains("gotochapter")) {
            // 提取参数
            url = url.substring("gotochapter://".length());
            String chapterId;
            String elementId;
            if (url.contains("#")) {
                // The -1 limit keeps trailing empty strings, so "c1#" gives element "" and
                // "c1#a#b" gives "a".
                String[] split = url.split("#", -1);
                chapterId = split[0];
                elementId = split[1];
            } else {
                chapterId = url;
                elementId = "";
            }

            PathLocator anchor = this.webCompont.document.getSelectionRange()
                    .resolveLink(18, elementId, chapterId, null);
            this.webCompont.document.clearSelection();

            this.webCompont.document.applyTheme(anchor);

        } else {
            this.webCompont.webView.loadUrl(url);
        }
    }
}
