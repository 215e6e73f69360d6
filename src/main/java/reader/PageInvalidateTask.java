/*
 * Redraws a page after PageDrawable.onPageCountChanged posts it, unless that page's state has been
 * cancelled.
 */
package reader;

public class PageInvalidateTask implements Runnable {
   public final PageDrawable page;

   public PageInvalidateTask(PageDrawable page) {
      this.page = page;
   }

   @Override
   public void run() {
      PageDrawable target = this.page;
      if (target.state.cancelled) {
         return;
      }

      target.invalidateSelf();
   }
}
