/*
 * Turns XML parse events into the SvgDocument node tree. parse marks the stream and hands it to
 * the subclass's pull reader; that reader or parseUsingSAX then feeds the same callbacks
 * (startDocument, startElement, endElement, endDocument), and the per-tag methods here build the
 * nodes. currentElement is the shared cursor: add hangs each new node under it and moves it down,
 * and endElement moves it back to the parent. While ignoring is set, end tags only count down
 * ignoreDepth. Shapes become PathNodes holding generated path data, and CssTokenizer reads the
 * numbers and transform lists.
 */
package app.svg;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;

/**
 * Builds an SvgDocument from SVG text. A subclass reads the XML and calls startDocument,
 * startElement, endElement and endDocument; the element handlers here make the nodes. Elements
 * that draw nothing in this renderer (text, gradients, patterns, masks, markers, symbols, use,
 * style sheets) are skipped with everything inside them.
 */
public abstract class SvgParser
{
	private static final String TAG = "SVGParser";
	/**
	 * endElement acts only on end tags in this namespace or with no namespace at all.
	 */
	private static final String SVG_NAMESPACE = "http://www.w3.org/2000/svg";
	/** Presentation attributes that are kept in a node's style. */
	private static final HashSet<String> STYLE_PROPERTIES = new HashSet<String>(Arrays.asList("fill", "fill-opacity",
			"fill-rule", "stroke", "stroke-width", "stroke-opacity", "stroke-linecap", "stroke-linejoin",
			"stroke-miterlimit", "opacity", "display", "visibility", "clip-path"));

	/**
	 * svg() stores the root here, and svg() and length() read its renderDpi, so it must be
	 * non-null before the first element handler runs.
	 */
	protected SvgDocument svgDocument;
	/** The element that the nodes of the next start tags are added to. */
	protected SvgDocument.SvgNode currentElement;
	/** True inside a skipped element; ignoreDepth counts its open tags. */
	protected boolean ignoring;
	protected int ignoreDepth;
	/**
	 * When set, the next SVG end tag only clears it and leaves currentElement where it is, so no
	 * node is popped for that element.
	 */
	protected boolean inMetadataElement;
	protected ElementType metadataTag;

	/**
	 * The constant names match SVG local names exactly, case included, so valueOf can look them up
	 * directly.
	 */
	protected enum ElementType
	{
		svg, a, circle, clipPath, defs, desc, ellipse, g, image, line, linearGradient, marker, mask, path,
		pattern, polygon, polyline, radialGradient, rect, solidColor, stop, style, SWITCH, symbol, text,
		textPath, title, tref, tspan, use, view, UNSUPPORTED;

		public static ElementType fromString(String name)
		{
			// switch is a Java keyword, so its constant is named SWITCH, and valueOf("switch")
			// would not find it without this mapping.
			if ("switch".equals(name)) {
				return SWITCH;
			}
			// Any name without an exact match, such as "feBlend" or "SVG", becomes UNSUPPORTED
			// instead of throwing.
			try {
				return valueOf(name);
			} catch (IllegalArgumentException e) {
				return UNSUPPORTED;
			}
		}
	}

	SvgDocument parse(InputStream is, boolean enableInternalEntities) throws SvgParseException
	{
		// Marked, so that a switch to the SAX parser can read the stream again from the start.
		if (!is.markSupported()) {
			is = new BufferedInputStream(is);
		}
		// A read limit of Integer.MAX_VALUE keeps the mark valid however far the first parse
		// reads, so the buffer may end up holding the whole document in memory.
		is.mark(Integer.MAX_VALUE);
		parseUsingXmlPullParser(is, enableInternalEntities);
		// This is whatever the callbacks built; the no-root check lives in endDocument.
		return svgDocument;
	}

	protected abstract void parseUsingXmlPullParser(InputStream is, boolean enableInternalEntities)
			throws SvgParseException;

	/**
	 * Reads the document with a SAX parser, which expands the entities that an inline DTD declares.
	 */
	protected void parseUsingSAX(InputStream is) throws SvgParseException
	{
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness fills in uri and localName, which endElement's namespace test
			// and readCore's getLocalName depend on.
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(is, new DefaultHandler() {
				@Override
				public void startDocument()
				{
					SvgParser.this.startDocument();
				}

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attrs)
						throws SAXException
				{
					// The id is looked up by the qualified name "id"; the full attribute list is
					// still passed on.
					SvgParser.this.startElement(attrs.getValue("id"), uri, localName, qName, attrs);
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException
				{
					SvgParser.this.endElement(uri, localName, qName);
				}

				@Override
				public void characters(char[] ch, int start, int length)
				{
					SvgParser.this.characters(ch, start, length);
				}

				@Override
				public void processingInstruction(String target, String data)
				{
					// The instruction's data, for example type="text/css" href="a.css", is split
					// into name/value pairs before it is handled.
					handleProcessingInstruction(target,
							parseProcessingInstructionAttributes(new CssTokenizer(data)));
				}

				@Override
				public void endDocument() throws SAXException
				{
					SvgParser.this.endDocument();
				}
			});
		} catch (SvgParseException e) {
			// Caught before the multi-catch so that errors raised by the handlers keep their own
			// message instead of being wrapped as a SAX parser problem.
			throw e;
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Configuration, XML syntax and read errors all leave as one SvgParseException
			// carrying the cause.
			throw new SvgParseException("SAX parser problem", e);
		}
	}

	protected abstract void startDocument();

	public abstract void startElement(String id, String tagNameSpace, String localTagName, String fullTagName,
			Attributes attrs) throws SvgParseException;

	protected void endElement(String tagNameSpace, String localTagName, String fullTagName)
	{
		if (ignoring) {
			// Each end tag closes one level of the skipped subtree; at zero the skipped element
			// itself has closed. skip() never moved currentElement, so nothing is popped here.
			if (--ignoreDepth == 0) {
				ignoring = false;
			}
			return;
		}
		// End tags in other namespaces leave currentElement alone; a tag with no namespace counts
		// as SVG.
		if (!SVG_NAMESPACE.equals(tagNameSpace) && !"".equals(tagNameSpace)) {
			return;
		}
		if (inMetadataElement) {
			inMetadataElement = false;
		} else if (currentElement != null) {
			// After </svg> this becomes null, because svg() never sets the root's parent.
			currentElement = currentElement.getParent();
		}
	}

	/**
	 * Text belongs to title, desc, style and text elements, none of which this parser keeps.
	 */
	protected void characters(char[] ch, int start, int length)
	{
	}

	protected void cdataText(String text)
	{
	}

	protected void endDocument() throws SvgParseException
	{
		if (svgDocument == null || svgDocument.getRootElement() == null) {
			throw new SvgParseException("Not an SVG document: no <svg> root element");
		}
	}

	/**
	 * No instruction changes the drawing here: an xml-stylesheet one would need the CSS that this
	 * parser does not read.
	 */
	protected void handleProcessingInstruction(String instruction, Map<String, String> attributes)
	{
		Log.d(TAG, "Processing instruction ignored: " + instruction + " " + attributes);
	}

	/**
	 * Reads name="value" pairs up to the first text that is not one.
	 */
	protected Map<String, String> parseProcessingInstructionAttributes(CssTokenizer tokenizer)
	{
		HashMap<String, String> attributes = new HashMap<String, String>();
		String name;
		// Each round needs a name followed by '='. For `type="text/css" href='a.css'` the result
		// is {type=text/css, href=a.css}. A bare word or the end of the text stops the loop.
		while ((name = tokenizer.nextToken()) != null && tokenizer.consume('=')) {
			String value = tokenizer.nextQuoted();
			// A value with no quotes or no closing quote ends reading, and the pairs read so far
			// are kept.
			if (value == null) {
				break;
			}
			attributes.put(name, value);
		}
		return attributes;
	}

	private void skip()
	{
		ignoring = true;
		// A depth of 1 stands for the skipped element's own start tag, so its matching end tag
		// brings the count to zero.
		ignoreDepth = 1;
	}

	/**
	 * Reads the attributes every element shares, hangs the node under the current element and makes
	 * it the current one until its end tag.
	 */
	private <T extends SvgDocument.SvgNode> T add(T node, Attributes attrs) throws SvgParseException
	{
		// instanceof is false for null, so this also rejects an element before <svg> or after it
		// has closed. Shapes and images are not groups, so their children fail here too.
		if (!(currentElement instanceof SvgDocument.GroupNode)) {
			throw new SvgParseException("Invalid document: element outside <svg> or inside a shape");
		}
		readCore(node, attrs);
		node.parent = (SvgDocument.GroupNode) currentElement;
		node.parent.children.add(node);
		// Every node becomes current, shapes included, so the end tag that follows pops exactly
		// one level.
		currentElement = node;
		return node;
	}

	private void readCore(SvgDocument.SvgNode node, Attributes attrs)
	{
		String style = null;
		for (int i = 0; i < attrs.getLength(); i++) {
			// Attributes match by local name only, so a prefixed attribute counts the same as an
			// unprefixed one. Names are case-sensitive, and an unreadable transform leaves a null
			// transform.
			String name = attrs.getLocalName(i);
			String value = attrs.getValue(i);
			if (name.equals("style")) {
				style = value;
			} else if (name.equals("transform")) {
				node.transform = parseTransform(value);
			} else if (STYLE_PROPERTIES.contains(name)) {
				node.style.put(name, value.trim());
			}
		}
		// Properties in the style attribute win over presentation attributes.
		if (style != null) {
			// "fill:red; Stroke : blue" gives fill=red and stroke=blue. Names are lowercased but
			// not checked against STYLE_PROPERTIES, so any property is stored.
			for (String declaration : style.split(";")) {
				int colon = declaration.indexOf(':');
				// A declaration with no colon, or with nothing before it (":red"), is dropped.
				if (colon > 0) {
					node.style.put(declaration.substring(0, colon).trim().toLowerCase(Locale.ROOT),
							declaration.substring(colon + 1).trim());
				}
			}
		}
	}

	/**
	 * Returns the first attribute with that local name in any namespace, so "href" also finds
	 * xlink:href. Returns null when the attribute is absent.
	 */
	private static String attr(Attributes attrs, String localName)
	{
		for (int i = 0; i < attrs.getLength(); i++) {
			if (localName.equals(attrs.getLocalName(i))) {
				return attrs.getValue(i);
			}
		}
		return null;
	}

	/** A length attribute in pixels, 0 when missing or unreadable. */
	private float length(Attributes attrs, String localName)
	{
		// At 96 dpi, "2in" gives 192 and "50%" gives NaN, which becomes 0.
		float value = SvgDocument.parseLength(attr(attrs, localName), svgDocument.renderDpi);
		return Float.isNaN(value) ? 0f : value;
	}

	/**
	 * A transform list such as "translate(10,20) rotate(45)"; null when it can't be read.
	 */
	static Matrix parseTransform(String value)
	{
		// Starts as identity, so an empty or whitespace-only value gives an identity matrix rather
		// than null.
		Matrix matrix = new Matrix();
		CssTokenizer tokenizer = new CssTokenizer(value);
		while (!tokenizer.empty()) {
			String name = tokenizer.nextToken();
			if (name == null || !tokenizer.consume('(')) {
				return null;
			}
			float[] a = tokenizer.nextFloats();
			// "rotate()" has no numbers and gives null. Extra numbers are accepted and unused:
			// translate(1,2,3) acts as translate(1,2).
			if (!tokenizer.consume(')') || a.length == 0) {
				return null;
			}
			Matrix step = new Matrix();
			switch (name) {
				case "matrix":
					if (a.length != 6) {
						return null;
					}
					// SVG lists matrix(a b c d e f) by columns, while setValues takes a row-major
					// 3x3, so a,c,e form the first row and b,d,f the second. For example, matrix(1
					// 0 0 1 10 20) is a translation by 10,20.
					step.setValues(new float[] {a[0], a[2], a[4], a[1], a[3], a[5], 0, 0, 1});
					break;
				case "translate":
					step.setTranslate(a[0], a.length > 1 ? a[1] : 0);
					break;
				case "scale":
					step.setScale(a[0], a.length > 1 ? a[1] : a[0]);
					break;
				case "rotate":
					if (a.length >= 3) {
						step.setRotate(a[0], a[1], a[2]);
					} else {
						step.setRotate(a[0]);
					}
					break;
				case "skewX":
					// Angles are in degrees and become the shear factor tan(angle); skewX(45)
					// shifts x by 1 × y.
					step.setSkew((float) Math.tan(Math.toRadians(a[0])), 0);
					break;
				case "skewY":
					step.setSkew(0, (float) Math.tan(Math.toRadians(a[0])));
					break;
				default:
					return null;
			}
			// preConcat makes later steps act on points first. For "translate(10,20) rotate(45)" a
			// point is rotated about the origin and then moved, which follows SVG's left-to-right
			// list order.
			matrix.preConcat(step);
			// An optional comma between two transforms is read here.
			tokenizer.consume(',');
		}
		return matrix;
	}

	protected void svg(Attributes attrs)
	{
		if (currentElement != null) {
			// Any <svg> after the root has a current element and is skipped along with its
			// content.
			skip(); // a nested <svg> is not drawn
			return;
		}
		SvgDocument.SvgRoot root = new SvgDocument.SvgRoot();
		readCore(root, attrs);
		String width = attr(attrs, "width");
		String height = attr(attrs, "height");
		// Missing and percentage sizes stay NaN here; getDocumentWidth and getDocumentHeight then
		// fall back to the view box.
		root.width = SvgDocument.parseLength(width, svgDocument.renderDpi);
		root.height = SvgDocument.parseLength(height, svgDocument.renderDpi);
		String viewBox = attr(attrs, "viewBox");
		if (viewBox != null) {
			float[] box = new CssTokenizer(viewBox).nextFloats();
			// "10 10 80 40" gives RectF(10,10,90,50). Anything other than four numbers, or a size
			// of zero or less, leaves viewBox null.
			if (box.length == 4 && box[2] > 0 && box[3] > 0) {
				root.viewBox = new RectF(box[0], box[1], box[0] + box[2], box[1] + box[3]);
			}
		}
		// The root is not linked by add, because it has no parent to hang under.
		svgDocument.rootElement = root;
		currentElement = root;
	}

	protected void group(Attributes attrs) throws SvgParseException
	{
		add(new SvgDocument.GroupNode(), attrs);
	}

	protected void defs(Attributes attrs) throws SvgParseException
	{
		add(new SvgDocument.DefsNode(), attrs);
	}

	protected void clipPath(Attributes attrs) throws SvgParseException
	{
		add(new SvgDocument.ClipPathNode(), attrs);
	}

	protected void path(Attributes attrs) throws SvgParseException
	{
		add(new SvgDocument.PathNode(), attrs).d = attr(attrs, "d");
	}

	/** A shape, kept as the path data that outlines it. */
	private void shape(Attributes attrs, Object... pathData) throws SvgParseException
	{
		StringBuilder d = new StringBuilder();
		for (Object part : pathData) {
			// The parts are joined with spaces: ('M', 0f, 5f) gives "M 0.0 5.0". With no parts, d
			// is "", an empty path whose node still keeps its style and transform.
			d.append(part).append(' ');
		}
		add(new SvgDocument.PathNode(), attrs).d = d.toString().trim();
	}

	protected void rect(Attributes attrs) throws SvgParseException
	{
		float x = length(attrs, "x");
		float y = length(attrs, "y");
		float w = length(attrs, "width");
		float h = length(attrs, "height");
		// One corner radius given stands for both.
		float rx = length(attrs, attr(attrs, "rx") == null ? "ry" : "rx");
		float ry = length(attrs, attr(attrs, "ry") == null ? "rx" : "ry");
		// Radii are capped at half the side: with width 10 and rx 8, rx becomes 5. When both radii
		// are missing, both are 0.
		rx = Math.min(rx, w / 2);
		ry = Math.min(ry, h / 2);
		// A width or height of zero or less gives empty path data, so the rect still has a node
		// but outlines nothing.
		if (w <= 0 || h <= 0) {
			shape(attrs);
		} else if (rx <= 0 || ry <= 0) {
			shape(attrs, 'M', x, y, 'H', x + w, 'V', y + h, 'H', x, 'Z');
		} else {
			// Four arcs with sweep flag 1 go clockwise in y-down coordinates. With x=0, y=0,
			// w=100, h=50 and r=10, the path starts at (10,0), runs to (90,0) and arcs to
			// (100,10), and so on around the rect.
			shape(attrs, 'M', x + rx, y, 'H', x + w - rx, 'A', rx, ry, 0, 0, 1, x + w, y + ry,
					'V', y + h - ry, 'A', rx, ry, 0, 0, 1, x + w - rx, y + h, 'H', x + rx,
					'A', rx, ry, 0, 0, 1, x, y + h - ry, 'V', y + ry, 'A', rx, ry, 0, 0, 1, x + rx, y, 'Z');
		}
	}

	protected void circle(Attributes attrs) throws SvgParseException
	{
		float r = length(attrs, "r");
		ellipse(attrs, length(attrs, "cx"), length(attrs, "cy"), r, r);
	}

	protected void ellipse(Attributes attrs) throws SvgParseException
	{
		ellipse(attrs, length(attrs, "cx"), length(attrs, "cy"), length(attrs, "rx"), length(attrs, "ry"));
	}

	private void ellipse(Attributes attrs, float cx, float cy, float rx, float ry) throws SvgParseException
	{
		if (rx <= 0 || ry <= 0) {
			shape(attrs);
		} else {
			// Two half arcs go from the leftmost point to the rightmost and back, because an SVG
			// arc that ends where it starts draws nothing. For cx=50, cy=50, r=10 the path is M 40
			// 50, arc to 60 50, arc to 40 50.
			shape(attrs, 'M', cx - rx, cy, 'A', rx, ry, 0, 1, 0, cx + rx, cy, 'A', rx, ry, 0, 1, 0, cx - rx, cy, 'Z');
		}
	}

	protected void line(Attributes attrs) throws SvgParseException
	{
		// Missing coordinates count as 0.
		shape(attrs, 'M', length(attrs, "x1"), length(attrs, "y1"), 'L', length(attrs, "x2"), length(attrs, "y2"));
	}

	protected void polyline(Attributes attrs) throws SvgParseException
	{
		SvgDocument.PolyLineNode node = add(new SvgDocument.PolyLineNode(), attrs);
		String points = attr(attrs, "points");
		// Reading stops at the first text that is not a number, so "1,2 a 3,4" keeps only 1 and 2.
		// The mask clears the low bit, so 7 values become 6.
		float[] values = points == null ? new float[0] : new CssTokenizer(points).nextFloats();
		// An odd number leaves the last value without a partner; it is dropped.
		node.points = Arrays.copyOf(values, values.length & ~1);
	}

	protected void polygon(Attributes attrs) throws SvgParseException
	{
		// polyline leaves its new node as currentElement, which is what the cast on the next line
		// reaches.
		polyline(attrs);
		((SvgDocument.PolyLineNode) currentElement).closed = true;
	}

	/**
	 * Only a picture embedded as a base64 data: URL is read; any other image draws nothing.
	 */
	protected void image(Attributes attrs) throws SvgParseException
	{
		SvgDocument.ImageNode node = add(new SvgDocument.ImageNode(), attrs);
		float x = length(attrs, "x");
		float y = length(attrs, "y");
		node.bounds.set(x, y, x + length(attrs, "width"), y + length(attrs, "height"));
		String href = attr(attrs, "href");
		// For "data:image/png;base64,AAAA" the payload starts after ";base64,", which is 8
		// characters long.
		int data = href == null ? -1 : href.indexOf(";base64,");
		if (href != null && href.startsWith("data:") && data > 0) {
			try {
				byte[] bytes = Base64.decode(href.substring(data + 8), Base64.DEFAULT);
				// decodeByteArray returns null for bytes it cannot read, leaving the node without
				// a bitmap. Base64 errors are logged, and the node is kept.
				node.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "Bad image data", e);
			}
		}
	}

	protected void use(Attributes attrs)
	{
		skip();
	}

	protected void text(Attributes attrs)
	{
		skip();
	}

	protected void tspan(Attributes attrs)
	{
		skip();
	}

	protected void tref(Attributes attrs)
	{
		skip();
	}

	/**
	 * Named switchElement because switch is a Java keyword.
	 */
	protected void switchElement(Attributes attrs)
	{
		skip();
	}

	protected void symbol(Attributes attrs)
	{
		skip();
	}

	protected void marker(Attributes attrs)
	{
		skip();
	}

	protected void linearGradient(Attributes attrs)
	{
		skip();
	}

	protected void radialGradient(Attributes attrs)
	{
		skip();
	}

	protected void stop(Attributes attrs)
	{
		skip();
	}

	protected void textPath(Attributes attrs)
	{
		skip();
	}

	protected void pattern(Attributes attrs)
	{
		skip();
	}

	protected void view(Attributes attrs)
	{
		skip();
	}

	protected void mask(Attributes attrs)
	{
		skip();
	}

	protected void style(Attributes attrs)
	{
		skip();
	}

	protected void solidColor(Attributes attrs)
	{
		skip();
	}


	/**
	 * Scans text for names, numbers and quoted strings, skipping white space between them.
	 */
	protected static class CssTokenizer
	{
		private final String input;
		private int position;

		public CssTokenizer(String input)
		{
			// A null input becomes "", on which every read finds nothing.
			this.input = input == null ? "" : input;
		}

		private void skipWhitespace()
		{
			while (position < input.length() && Character.isWhitespace(input.charAt(position))) {
				position++;
			}
		}

		boolean empty()
		{
			skipWhitespace();
			return position >= input.length();
		}

		boolean consume(char c)
		{
			skipWhitespace();
			// Whitespace is skipped even when the character does not match, so the position can
			// move on a false result.
			if (position < input.length() && input.charAt(position) == c) {
				position++;
				return true;
			}
			return false;
		}

		/**
		 * The next run of characters up to white space, '=', '(', ')' or ','; null if there is none.
		 */
		public String nextToken()
		{
			skipWhitespace();
			int start = position;
			// Any character but whitespace and the four separators belongs to a token, so
			// "translate(10" gives "translate".
			while (position < input.length() && !Character.isWhitespace(input.charAt(position))
					&& "=(),".indexOf(input.charAt(position)) < 0) {
				position++;
			}
			return position > start ? input.substring(start, position) : null;
		}

		/** A string in single or double quotes, without them; null if none starts here. */
		String nextQuoted()
		{
			skipWhitespace();
			if (position >= input.length() || (input.charAt(position) != '"' && input.charAt(position) != '\'')) {
				return null;
			}
			// The closing quote must match the opening one, and there are no escapes: 'a"b' reads
			// as a"b.
			int end = input.indexOf(input.charAt(position), position + 1);
			if (end < 0) {
				return null;
			}
			String value = input.substring(position + 1, end);
			position = end + 1;
			return value;
		}

		/** The next number, after white space and one comma; null (reading nothing) if none. */
		Float nextFloat()
		{
			int start = position;
			// start is kept so that a failed read puts back the comma and whitespace it passed
			// over.
			consume(',');
			skipWhitespace();
			int begin = position;
			if (position < input.length() && "+-".indexOf(input.charAt(position)) >= 0) {
				position++;
			}
			// Digits are needed before or after the point: "5." and ".5" read, a lone "." does
			// not. A sign also starts a new number, so "-5-5" reads -5 and then -5, and "1.5.5"
			// reads 1.5 and then .5.
			boolean digits = skipDigits();
			if (position < input.length() && input.charAt(position) == '.') {
				position++;
				digits |= skipDigits();
			}
			if (digits && position < input.length() && "eE".indexOf(input.charAt(position)) >= 0) {
				int mark = position++;
				if (position < input.length() && "+-".indexOf(input.charAt(position)) >= 0) {
					position++;
				}
				// An exponent counts only with digits after it: "2e" reads 2 and leaves the "e",
				// while "1e-3" reads 0.001.
				if (!skipDigits()) {
					position = mark;
				}
			}
			if (!digits) {
				position = start;
				return null;
			}
			return Float.parseFloat(input.substring(begin, position));
		}

		private boolean skipDigits()
		{
			int start = position;
			while (position < input.length() && Character.isDigit(input.charAt(position))) {
				position++;
			}
			return position > start;
		}

		/** The numbers from here on, separated by white space or commas. */
		float[] nextFloats()
		{
			ArrayList<Float> values = new ArrayList<Float>();
			Float value;
			while ((value = nextFloat()) != null) {
				values.add(value);
			}
			float[] result = new float[values.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = values.get(i);
			}
			return result;
		}
	}


	/**
	 * The attributes of the pull parser's current start tag, seen as SAX attributes.
	 */
	protected static class PullAttributes implements Attributes
	{
		private final XmlPullParser parser;

		public PullAttributes(XmlPullParser parser)
		{
			this.parser = parser;
		}

		@Override
		public int getLength()
		{
			return parser.getAttributeCount();
		}

		@Override
		public String getURI(int index)
		{
			return parser.getAttributeNamespace(index);
		}

		@Override
		public String getLocalName(int index)
		{
			return parser.getAttributeName(index);
		}

		@Override
		public String getQName(int index)
		{
			// With no prefix the qualified name is just the local name, so "width" stays "width"
			// while a prefixed one reads like "xlink:href".
			String prefix = parser.getAttributePrefix(index);
			return prefix == null ? getLocalName(index) : prefix + ':' + getLocalName(index);
		}

		@Override
		public String getType(int index)
		{
			return parser.getAttributeType(index);
		}

		@Override
		public String getValue(int index)
		{
			return parser.getAttributeValue(index);
		}

		@Override
		public int getIndex(String uri, String localName)
		{
			for (int i = 0; i < getLength(); i++) {
				// uri must be non-null; the parser reports "" for an attribute with no namespace,
				// so pass "" to match those.
				if (localName.equals(getLocalName(i)) && uri.equals(getURI(i))) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getIndex(String qName)
		{
			for (int i = 0; i < getLength(); i++) {
				if (qName.equals(getQName(i))) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public String getType(String uri, String localName)
		{
			int index = getIndex(uri, localName);
			return index < 0 ? null : getType(index);
		}

		@Override
		public String getType(String qName)
		{
			int index = getIndex(qName);
			return index < 0 ? null : getType(index);
		}

		@Override
		public String getValue(String uri, String localName)
		{
			return parser.getAttributeValue(uri, localName);
		}

		@Override
		public String getValue(String qName)
		{
			int index = getIndex(qName);
			return index < 0 ? null : getValue(index);
		}
	}
}
