/*
 * A SAXException type for SVG parse errors, optionally carrying the underlying cause.
 */
package app.svg;

import org.xml.sax.SAXException;

public class SvgParseException extends SAXException
{
	public SvgParseException(String message)
	{
		super(message);
	}

	public SvgParseException(String message, Exception e)
	{
		super(message, e);
	}
}
