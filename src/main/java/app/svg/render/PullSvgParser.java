/*
 * Drives the SvgParser element handlers from an Android XML pull-parser instead of SAX callbacks.
 * parseUsingXmlPullParser walks the token stream and turns each event into the matching SAX-style
 * call: startDocument, startElement, endElement, characters, cdataText or
 * handleProcessingInstruction, then endDocument once the end is reached. startDocument installs a
 * fresh SvgPictureDocument in svgDocument, so elements built later land in that subclass.
 * startElement keeps the shared ignoring and ignoreDepth state across calls so unsupported
 * subtrees are skipped, and it assigns each element's id only after its handler has made that
 * element current.
 */
package app.svg.render;

import android.util.Log;
import android.util.Xml;

import app.svg.SvgDocument;
import app.svg.SvgParseException;
import app.svg.SvgParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SVG parser that feeds the element handlers from an XML pull-parser.
 */
public class PullSvgParser extends SvgParser {


    @Override
    public void parseUsingXmlPullParser(InputStream is, boolean enableInternalEntities)
            throws SvgParseException {
        try {
            XmlPullParser xpp = Xml.newPullParser();
            // One attribute adapter over the parser is reused for every start tag.
            PullAttributes sa = new PullAttributes(xpp);
            // Namespace processing is on so getNamespace and getPrefix report real values; the
            // doctype is left unprocessed, so internal entity declarations reach the DOCDECL case
            // as raw text.
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, false);
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // A null encoding lets the parser detect the encoding from the stream.
            xpp.setInput(is, null);

            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        startDocument();
                        break;

                    case XmlPullParser.START_TAG: {
                        String name = xpp.getName();
                        String id = xpp.getAttributeValue(null, "id"); // save id now
                        if (xpp.getPrefix() != null) {
                            // The prefixed name plays the part of a SAX qualified name, e.g.
                            // prefix svg and name rect give svg:rect, while xpp.getName() is
                            // passed as the local name.
                            name = xpp.getPrefix() + ':' + name;
                        }
                        startElement(id, xpp.getNamespace(), xpp.getName(), name, sa);
                        break;
                    }

                    case XmlPullParser.END_TAG: {
                        String name = xpp.getName();
                        if (xpp.getPrefix() != null) {
                            name = xpp.getPrefix() + ':' + name;
                        }
                        endElement(xpp.getNamespace(), xpp.getName(), name);
                        break;
                    }

                    case XmlPullParser.TEXT: {
                        // The parser hands back its own buffer and writes the start offset and
                        // length into the holder, so only that slice is passed on.
                        int[] holderForStartAndLength = new int[2];
                        char[] ch = xpp.getTextCharacters(holderForStartAndLength);
                        characters(ch, holderForStartAndLength[0], holderForStartAndLength[1]);
                        break;
                    }

                    case XmlPullParser.CDSECT:
                        cdataText(xpp.getText());
                        break;

                    // Comments, ignorable whitespace and entity references are dropped.
                    case XmlPullParser.COMMENT:
                        break;

                    case XmlPullParser.IGNORABLE_WHITESPACE:
                        break;

                    case XmlPullParser.PROCESSING_INSTRUCTION:
                        Log.d("SVGParser", "PROC INSTR: " + xpp.getText());
                        // The first token is passed as the instruction's target and the remaining
                        // tokens are read as its attributes.
                        CssTokenizer t = new CssTokenizer(xpp.getText());
                        handleProcessingInstruction(t.nextToken(), parseProcessingInstructionAttributes(t));
                        break;

                    case XmlPullParser.ENTITY_REF:
                        break;

                    case XmlPullParser.DOCDECL: {
                        // The parser doesn't automatically expand internal entities that are declared in an inline DTD.
                        // So if a document contains inline entities, then we switch over to using the SAX parser instead.
                        if (enableInternalEntities && svgDocument.getRootElement() == null && xpp.getText().contains("<!ENTITY ")) {
                            // The root-element check limits the switch to a document where nothing
                            // has been built yet; the stream is parsed again from the start with
                            // SAX and this method returns without calling endDocument. If the
                            // reset fails, the warning is logged and parsing stops with no root
                            // element built.
                            try {
                                Log.d("SVGParser", "Switching to SAX parser to process entities");
                                is.reset();  // "rewind" and start again
                                parseUsingSAX(is);
                            } catch (IOException e) {
                                Log.w("SVGParser", "Detected internal entity definitions, but could not parse them.");
                            }
                            return;
                        }
                        break;
                    }

                    default:
                        break;
                }
                // nextToken, unlike next, reports comments, processing instructions, entity
                // references, ignorable whitespace and the doctype, which the cases above depend
                // on.
                eventType = xpp.nextToken();
            }
            endDocument();

        } catch (XmlPullParserException e) {
            // Both failure kinds are wrapped so callers only handle SvgParseException, with the
            // original exception kept as the cause.
            throw new SvgParseException("XML parser problem", e);
        } catch (IOException e) {
            throw new SvgParseException("Stream error", e);
        }
    }


    @Override
    public void startDocument() {
        // Every parse begins with a new SvgPictureDocument, replacing any earlier one in
        // svgDocument.
        svgDocument = new SvgPictureDocument();
    }


    public void startElement(String id, String tagNameSpace, String localTagName, String fullTagName, Attributes attrs) throws SvgParseException
    {
        // Inside an unsupported element every nested start tag only deepens the count and creates
        // nothing.
        if (ignoring)  { ignoreDepth++;  return; }
 
        // With namespace processing on, an element without a namespace reports an empty string, so
        // both the SVG namespace and no namespace are accepted.
        if ("http://www.w3.org/2000/svg".equals(tagNameSpace) ||  "".equals(tagNameSpace))
        {
        	// The local name is preferred; the full name is the fallback when it is empty.
        	String name = localTagName.length() > 0 ? localTagName : fullTagName;

        	// The element type decides which builder runs; g and a share the group builder.
        	ElementType eltype = ElementType.fromString(name);
        	switch (eltype) {
	        	case svg:
	        		svg(attrs);
	        		break;
	        	case g:
	        	case a:
	        		group(attrs);
	        		break;
	        	case defs:
	        		defs(attrs);
	        		break;
	        	case use:
	        		use(attrs);
	        		break;
	        	case path:
	        		path(attrs);
	        		break;
	        	case rect:
	        		rect(attrs);
	        		break;
	        	case circle:
	        		circle(attrs);
	        		break;
	        	case ellipse:
	        		ellipse(attrs);
	        		break;
	        	case line:
	        		line(attrs);
	        		break;
	        	case polyline:
	        		polyline(attrs);
	        		break;
	        	case polygon:
	        		polygon(attrs);
	        		break;
	        	case text:
	        		text(attrs);
	        		break;
	        	case tspan:
	        		tspan(attrs);
	        		break;
	        	case tref:
	        		tref(attrs);
	        		break;
	        	case SWITCH:
	        		switchElement(attrs);
	        		break;
	        	case symbol:
	        		symbol(attrs);
	        		break;
	        	case marker:
	        		marker(attrs);
	        		break;
	        	case linearGradient:
	        		linearGradient(attrs);
	        		break;
	        	case radialGradient:
	        		radialGradient(attrs);
	        		break;
	        	case stop:
	        		stop(attrs);
	        		break;
	        	case title:
	        	case desc:
	        		// Title and desc create no node; the flag and tag record which metadata
	        		// element is open.
	        		inMetadataElement = true;
	        		metadataTag = eltype;
	        		break;
	        	case clipPath:
	        		clipPath(attrs);
	        		break;
	        	case textPath:
	        		textPath(attrs);
	        		break;
	        	case pattern:
	        		pattern(attrs);
	        		break;
	        	case image:
	        		image(attrs);
	        		break;
	        	case view:
	        		view(attrs);
	        		break;
        		case mask:
        			mask(attrs);
        			break;
        		case style:
        			style(attrs);
        			break;
        		case solidColor:
        			solidColor(attrs);
        			break;
	        	default:
	        		// Don't support this element. By setting ignoring = true, all
	        		// nested elements will be ignored too.
	        		ignoring = true;
	        		// Depth starts at 1 to count the unsupported element itself.
	        		ignoreDepth = 1;
        	}
        } else {
        	// ignore anything from a foreign namespace
        	return;
        }
        
        // The id read before dispatch goes onto the element the handler above made current; a
        // skipped or metadata element made none, and its id must not land on the parent.
        if (!ignoring && !inMetadataElement && currentElement instanceof SvgDocument.Identifiable) {
        	((SvgDocument.Identifiable) currentElement).setId(id);
        }
    }


}
