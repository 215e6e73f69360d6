/*
 * Tree node of ReferencedText that holds one line of text with its blanks normalized, an expanded
 * flag, and a Reference that pairs a count with a text model. getNumPercent turns that count into
 * a share of the paragraph count of the text model shown by the ReaderController singleton, not of
 * the referenced document.
 */
package app.model2;

import app.reader.scroll.ReaderController;
import textmodel.TextModel;
import app.tree.TreeNode;

import java.io.Serializable;
import java.text.DecimalFormat;

public class ReferencedText extends TreeNode<ReferencedText> implements Serializable
{
	private boolean isExpanded = false;
	private Reference myReference;
	private String myText;

	public static class Reference
	{
		public final int count;
		public final TextModel document;

		public Reference(int paramInt, TextModel paramDocument)
		{
			this.count = paramInt;
			this.document = paramDocument;
		}
	}

	public ReferencedText()
	{
	}

	public boolean getIsExpanded()
	{
		return this.isExpanded;
	}

	/**
	 * Requires setReference first, since the count comes from it. Example: a count of 3 with 40
	 * paragraphs gives 3 / 40 * 100 = 7.5, shown as "7.50%". A count of zero or less gives "0.00%"
	 * without dividing.
	 */
	public String getNumPercent()
	{
		int i = getReference().count;
		int j = ((ReaderController) ReaderController.instance).textView.getTextModel().getParagraphCount();
		String s = i > 0 ? new DecimalFormat("0.00").format((float) i / j * 100.0F) : "0.00";
		return s + "%";
	}

	public Reference getReference()
	{
		return this.myReference;
	}

	public final String getText()
	{
		return this.myText;
	}

	public void setIsExpanded(boolean paramBoolean)
	{
		this.isExpanded = paramBoolean;
	}

	public void setReference(TextModel paramDocument, int paramInt)
	{
		this.myReference = new Reference(paramInt, paramDocument);
	}

	// Collapses every run of spaces and tabs into a single space and drops leading and trailing ones
	public final void setText(String paramString)
	{
		if (paramString != null)
		{
			// Compacts in place: the write index m - removed never passes the read index m, so no
			// unread char is overwritten. A run with blanks == m has only blanks before it, so it
			// is a leading run and is dropped whole.
			char[] arrayOfChar = paramString.toCharArray();
			char lastBlank = ' ';
			int blanks = 0;
			int removed = 0;
			boolean changed = false;
			for (int m = 0; m < arrayOfChar.length; m++)
			{
				char c = arrayOfChar[m];
				if (c != ' ' && c != '\t')
				{
					if (blanks > 0)
					{
						if (blanks == m)
						{
							removed += blanks;
							changed = true;
						}
						else
						{
							// An inner run keeps one blank and removes the rest. The kept blank is
							// written as a space if anything has been removed or the run ended in
							// a tab. For example, "  a\t\tb  " ends with removed 5 and yields "a
							// b".
							blanks--;
							removed += blanks;
							if (removed > 0 || lastBlank == '\t')
							{
								arrayOfChar[m - removed - 1] = ' ';
								changed = true;
							}
						}
						blanks = 0;
					}
					if (removed > 0)
						arrayOfChar[m - removed] = arrayOfChar[m];
				}
				else
				{
					blanks++;
					lastBlank = c;
				}
			}
			if (blanks > 0)
			{
				removed += blanks;
				changed = true;
			}
			// Input that needs no change keeps its original String, and null is stored as null.
			if (changed)
				paramString = new String(arrayOfChar, 0, arrayOfChar.length - removed);
		}
		this.myText = paramString;
	}

	public ReferencedText(ReferencedText paramT)
	{
		super(paramT);
	}
}
