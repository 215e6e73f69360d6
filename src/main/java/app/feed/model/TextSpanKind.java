/*
 * Names three kinds of text span: LINK_TYPE, MENTION_TYPE and SELF.
 */
package app.feed.model;

public enum TextSpanKind
{
    LINK_TYPE,
    MENTION_TYPE,
    SELF;

    private TextSpanKind() {}
}
