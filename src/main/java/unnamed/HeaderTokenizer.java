/*
 * Splits a header value into tokens: a double-quoted string without its quotes, a lone =, or a run
 * of characters that are neither whitespace nor =. Whitespace between tokens is skipped. nextToken
 * first pops the last entry of the tokens vector, if any, before scanning the input. For
 * name="a\"b" x it returns name, =, a"b and x.
 */
package unnamed;

import java.util.NoSuchElementException;
import java.util.Vector;

final class HeaderTokenizer
{
	private String input;
	private int length,position=0;
	private Vector tokens=new Vector();

	public HeaderTokenizer(String hdr)
	{
		this.input=hdr;
		length=hdr.length();
	}

	private void skipWhitespace()
	{
		while((position<length)&&(Character.isWhitespace(this.input.charAt(position)))) position++;
	}

	/**
	 * <code>true</code> if there are more tokens, <code>false</code> otherwise.
	 */
	public final boolean hasMoreTokens()
	{
		if(this.tokens.size()>0) return true;
		else
		{
			skipWhitespace();
			// hasMoreTokens also moves position past whitespace, so the next scan starts on a
			// token.
			if(position>=length) return false;
			else return true;
		}
	}

	public final String nextToken()
	{
		String tk;
		int tokenLen=this.tokens.size();
		if(tokenLen>0)
		{
			tk=(String)this.tokens.elementAt(tokenLen-1);
			this.tokens.removeElementAt(tokenLen-1);
			return tk;
		}
		else
		{
			skipWhitespace();
			if(position>=length) throw (new NoSuchElementException());
			char c;
			int start=position;
			boolean filter=false;
			c=this.input.charAt(start);
			if(c=='"')
			{
				position++;
				while(position<length)
				{
					c=this.input.charAt(position++);
					if(c=='\\')
					{
						// The character after a backslash is skipped, so an escaped quote does not
						// end the string.
						position++;
						filter=true;
					}
					else if(c=='"')
					{
						// Only when an escape was seen is the text rebuilt without its
						// backslashes; otherwise a plain substring between the quotes is returned.
						if(filter)
						{
							StringBuffer sb=new StringBuffer();
							for(int i=start+1;i<position-1;i++)
							{
								c=this.input.charAt(i);
								if(c!='\\') sb.append(c);
							}
							return (sb.toString());
						}
						else return input.substring(start+1,position-1);
					}
				}
			}
			else
			{
				// = is the only delimiter and always forms a one-character token.
				if("=".indexOf(c)>=0) position++;
				else
				{
					while((position<length)&&("=".indexOf(this.input.charAt(position))<0)&&(!Character.isWhitespace(this.input.charAt(position))))
						position++;
				}
			}
			// Also reached by a quote that never closes, which returns the rest of the input
			// including its opening quote.
			return input.substring(start,position);
		}
	}
}
