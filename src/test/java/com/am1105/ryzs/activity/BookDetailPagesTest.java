/*
 * Opens each kind of detail page with only a book id and checks what the server fills in: title,
 * author, trial chapters, recommendations, shelf, author page, catalogue and share. loaded blocks
 * until a page has both its detail and its recommendations. The Taps helpers tap views or list
 * rows, and next returns the page that the tap started. Before each tap on a page opened earlier,
 * that page is made runner.current again, because next follows from the current page.
 */
package com.am1105.ryzs.activity;

import static com.am1105.ryzs.activity.Taps.next;
import static com.am1105.ryzs.activity.Taps.tap;
import static com.am1105.ryzs.activity.Taps.tapItem;
import static com.am1105.ryzs.activity.Taps.text;
import static com.am1105.ryzs.activity.Taps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.model.BookDetailResponse;

/**
 * The detail pages (BookBaseActivity and its four kinds) as the store's item routers open them,
 * with only the id: the detail and recommendations from the server, shelf, author, catalogue and
 * share; and the screens that open a detail from an id (a VIEW link, GetBookDetailByIDActivity).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class BookDetailPagesTest {
    /**
     * Each test assigns this itself, so stop checks for null.
     */
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    /**
     * Only the id is set; the page loads everything else from the server by that id.
     */
    static BookDetailResponse.BookDetail book(int id) {
        BookDetailResponse.BookDetail item = new BookDetailResponse.BookDetail();
        item.id = id;
        return item;
    }

    <T extends BookBaseActivity> T loaded(T page) {
        // Both the name and a non-empty recommendation list must have arrived before any text or
        // row is read.
        until(runner, () -> page.resItem.name != null && page.recommendAdapter.getData().size() > 0);
        return page;
    }

    @Test
    public void ebookDetailRecommendShelfAuthorCatalogueAndShare() throws Exception {
        runner = new AppRunner();
        runner.login("13800000061");
        EpubBookActivity page = loaded(runner.launch(EpubBookActivity.createIntent(runner.app, book(101))));
        assertEquals("星河札记", text(page, R.id.mainTitle));
        // The expected subtitle keeps the trailing space after the author's name.
        assertEquals("林知远 ", text(page, R.id.subTitle));
        assertEquals("可试读2章", text(page, R.id.shidu));
        assertEquals(View.VISIBLE, page.findViewById(R.id.recommendLayout).getVisibility());

        tap(page.findViewById(R.id.in_bookshelf));
        until(runner, () -> text(page, R.id.bookshelfText).equals("已加入书架"));
        // The shelf label changing is not enough; the server's shelf list must also contain book
        // 101.
        assertTrue(runner.call("app/bookshelf/list.json?pageSize=99&offset=1").contains("\"bookId\":101"));

        // Tapping the subtitle opens the author's page.
        tap(page.findViewById(R.id.subTitle));
        AuthorDetailActivity author = next(runner);
        until(runner, () -> author.bookAdapter.getItemCount() == 2);
        assertEquals("林知远", text(author, R.id.authorText));
        // The author has two books; the second row opens book 103.
        tapItem(runner, author.recyclerView, 1);
        assertEquals(103, (int) loaded((EpubBookActivity) next(runner)).resItem.id);

        // The detail page becomes current again, so next finds the catalogue it starts rather than
        // a page from the author branch.
        runner.current = page;
        tap(page.findViewById(R.id.shiduLayout));
        CatalogActivity catalog = next(runner);
        until(runner, () -> catalog.catalogAdapter.getItemCount() == 5);
        assertEquals("第一章 仰望星空", catalog.catalogAdapter.getData().get(0).title);

        runner.current = page;
        tap(page.findViewById(R.id.shareBtn));
        ShareWindow share = next(runner);
        tap(share.findViewById(R.id.copy));
        ClipboardManager clipboard = (ClipboardManager) runner.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied share link ends with the book's id.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("id=101"));
        assertTrue(share.isFinishing());

        runner.current = page;
        // A recommendation opens its own detail page and closes the current one, as the final
        // assertion checks.
        tapItem(runner, page.recycleView, 0);
        EpubBookActivity recommended = loaded(next(runner));
        assertEquals(page.recommendAdapter.getData().get(0).getName(), text(recommended, R.id.mainTitle));
        assertTrue(page.isFinishing());
    }

    @Test
    public void audioVideoAndArDetails() throws Exception {
        runner = new AppRunner();
        runner.login("13800000062");
        AudioBookActivity audio = loaded(runner.launch(AudioBookActivity.createIntent(runner.app, book(201))));
        assertEquals("夜读时光", text(audio, R.id.mainTitle));
        assertEquals("3集", text(audio, R.id.totalChapter));
        assertEquals("可试听1章", text(audio, R.id.shidu));

        VideoBookActivity video = loaded(runner.launch(VideoBookActivity.createIntent(runner.app, book(301))));
        assertEquals("王老师", text(video, R.id.authorText));
        // The catalogue list stays hidden until the second tab is selected.
        assertEquals(View.GONE, video.catalogRecyclerView.getVisibility());
        ((TabLayout) video.findViewById(R.id.tablayout)).getTabAt(1).select();
        assertEquals(View.VISIBLE, video.catalogRecyclerView.getVisibility());
        assertEquals(3, video.catalogAdapter.getItemCount());
        tap(video.findViewById(R.id.authorDetailBtn));
        AuthorDetailActivity anchor = next(runner);
        until(runner, () -> text(anchor, R.id.authorText).equals("王老师"));

        // AR pages are built with newIntent rather than createIntent.
        ARBookActivity ar = loaded(runner.launch(ARBookActivity.newIntent(runner.app, book(401))));
        assertEquals("立体恐龙乐园", text(ar, R.id.mainTitle));
        assertEquals(View.VISIBLE, ar.buyButton.getVisibility());
        tap(ar.findViewById(R.id.shiduLayout));
        assertTrue(next(runner) instanceof ARCatelogActivity);
    }

    @Test
    public void aViewLinkWithAnIdOpensThatBook() throws Exception {
        runner = new AppRunner();
        // A VIEW link whose id query is 201 goes to ShareAwakeActivity, which starts
        // GetBookDetailByIDActivity, which starts the audio detail page for that id.
        runner.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/book?id=201"))
                .setClassName(runner.app, ShareAwakeActivity.class.getName()));
        assertTrue(next(runner) instanceof GetBookDetailByIDActivity);
        AudioBookActivity audio = loaded(next(runner));
        assertEquals("夜读时光", text(audio, R.id.mainTitle));
    }
}
