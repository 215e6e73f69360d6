// Stand-in for SmartRefreshLayout 1.x constant.SpinnerStyle (named app.refresh by its callers):
// Translate footers move up with the content, FixedBehind footers stay under it.
package app.refresh;

public enum SpinnerStyle {
    Translate, FixedBehind
}
