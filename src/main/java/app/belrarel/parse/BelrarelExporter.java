/*
 * Serializes a BookData model into an indented XML string rooted at belrarel. toXML writes header
 * children, then a book element holding a fixed global option, the model's own option, and one
 * page per PageTemplate. Each page gets info, margin and meta blocks, an optional impo-j JSON
 * block, and its draw elements. Nested shapes and frames inside those elements go through
 * makeShape and makeFrame, which all share the inherited xmlBuilder cursor. Any builder or
 * transformer failure prints a stack trace and yields null.
 */
package app.belrarel.parse;

import android.content.Context;

import app.config.xml.ImpojJsonConverter;
import app.config.xml.BelraRelExporter;
import app.constants.EditorTypes;
import app.print.model.AttributeItem;
import app.print.model.Bleed;
import app.print.model.BookData;
import app.print.model.CdataHolder;
import app.print.model.DrawElement;
import app.print.model.EllipseElement;
import app.print.model.FontSet;
import app.print.model.GuideConfig;
import app.print.model.ImageElement;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.print.model.LayoutTemplate;
import app.print.model.LineElement;
import app.print.model.MaskTag;
import app.print.model.OptionHolder;
import app.print.model.PageContainer;
import app.print.model.PageTemplate;
import app.print.model.PathElement;
import app.print.model.PolylineElement;
import app.print.model.RectShape;
import app.print.model.StyleInfo;
import app.print.model.StyledElement;
import app.print.model.TextFrame;
import app.print.model.TextTag;
import app.util.DateUtils;
import app.util.PageTags;
import com.zentalin.ilark.activities.display.PrintConfigHelper;
import com.zentalin.ilark.bean.ProductInfo;
import com.jamesmurty.utils.XMLBuilder;

import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;

/**
 * Writes a BookData tree as belrarel XML through the inherited xmlBuilder. Each e() opens a child
 * and moves into it, and each up() returns to the parent. Every branch must pair them, or later
 * elements nest under the wrong parent.
 */
public class BelrarelExporter extends BelraRelExporter{
	
	
	/**
	 * The Context goes to the superclass; toXML later reads the inherited context field when
	 * asking PrintConfigHelper for the creator.
	 */
	public BelrarelExporter(Context con){
		super(con);
	}

	/**
	 * Writes one svg or mask element wherever the cursor stands, then returns the cursor to the
	 * same level. A null frame writes nothing. Attributes whose getters return null are left out.
	 */
	public void makeFrame(ImageElement frame){
		
		if(frame==null) return;
		String fname = "svg";
		boolean mask = false;
		// Only MaskTag instances become mask elements and gain a style attribute from
		// getStyleString; every other ImageElement is written as svg.
		if(frame instanceof MaskTag){
			fname = "mask";
			mask = true;
		}
		
		xmlBuilder=xmlBuilder.e(fname);
			
			if(frame.getX()!=null)
			xmlBuilder.a("x", frame.getX());
			
			if(frame.getY()!=null)
			xmlBuilder.a("y", frame.getY());
			
			if(frame.getWidth()!=null)
			xmlBuilder.a("width", frame.getWidth());
			
			if(frame.getHeight()!=null)
			xmlBuilder.a("height", frame.getHeight());
			
			if(frame.getAngle()!=null)
			xmlBuilder.a("angle", frame.getAngle());
			
			if(frame.getSrc()!=null)
			xmlBuilder.a("src", frame.getSrc());
		    
			if(frame.getFileName()!=null)
				xmlBuilder.a("filename", frame.getFileName());
			
			if(mask){
				MaskTag mm = (MaskTag)frame;
				String style = mm.getStyleString();
				if(style!=null)
					xmlBuilder.a("style", style);	
			}
		// Pairs with the e() above, so the caller's cursor position is unchanged after the call.
		xmlBuilder=xmlBuilder.up();
	}
	/**
	 * Writes one shape element, picked by its runtime type. Unknown types return before opening
	 * anything, so there is no unmatched up(). Null attributes are left out, and styles go through
	 * BelrarelParser.styleToString.
	 */
	public void makeShape(StyledElement shape){
		
		if(shape instanceof RectShape){
			RectShape rr = (RectShape)shape;
			if(rr==null) return;
			xmlBuilder=xmlBuilder.e("rect");
				
				if(rr.getX()!=null)
				xmlBuilder.a("x", rr.getX());
				
				if(rr.getY()!=null)
				xmlBuilder.a("y", rr.getY());
				
				if(rr.getWidth()!=null)
				xmlBuilder.a("width", rr.getWidth());
				
				if(rr.getHeight()!=null)
				xmlBuilder.a("height", rr.getHeight());
				
				if(rr.getAngle()!=null)
				xmlBuilder.a("angle", rr.getAngle());
				
				if(rr.getRadius()!=null)
				xmlBuilder.a("radius", rr.getRadius());
				
				// The rect branch checks the raw style before converting it, so a null style never
				// reaches styleToString here.
				if(rr.getStyle()!=null)
					xmlBuilder.a("style", BelrarelParser.styleToString(rr.getStyle()));
				
		}
		else if(shape instanceof EllipseElement){
			EllipseElement el = (EllipseElement)shape;

			String x, y, w, h, a;
			x=el.getX();
			y=el.getY();
			w=el.getWidth();
			h=el.getHeight();
			a=el.getAngle();
			// Here the style is converted before any check, and the attribute is written only when
			// the converted string is non-null.
			String svg_str = BelrarelParser.styleToString(el.getStyle());
			
			xmlBuilder=xmlBuilder.e("ellipse");
				
				if(x!=null)
				xmlBuilder.a("x", x);
				
				if(y!=null)
				xmlBuilder.a("y", y);
				
				if(w!=null)
				xmlBuilder.a("width", w);
				
				if(h!=null)
				xmlBuilder.a("height", h);
				
				if(a!=null)
				xmlBuilder.a("angle", a);
				

				if(svg_str!=null)
					xmlBuilder.a("style", svg_str);
				
		}
		else if(shape instanceof PathElement){
			PathElement el = (PathElement)shape;

			String x, y, w, h, a, d;
			x=el.getX();
			y=el.getY();
			w=el.getWidth();
			h=el.getHeight();
			a=el.getAngle();
			String svg_str = BelrarelParser.styleToString(el.getStyle());
			// d carries the path data and is written last, after style, when non-null.
			d = el.getD();
			
			xmlBuilder=xmlBuilder.e("path");
				
				if(x!=null)
				xmlBuilder.a("x", x);
				
				if(y!=null)
				xmlBuilder.a("y", y);
				
				if(w!=null)
				xmlBuilder.a("width", w);
				
				if(h!=null)
				xmlBuilder.a("height", h);
				
				if(a!=null)
				xmlBuilder.a("angle", a);
				

				if(svg_str!=null)
					xmlBuilder.a("style", svg_str);
				
				if(d!=null)
					xmlBuilder.a("d", d);
				
		}
		else if(shape instanceof PolylineElement){
			PolylineElement po = (PolylineElement)shape;

			String x, y, w, h, a;
			x=po.getX();
			y=po.getY();
			w=po.getWidth();
			h=po.getHeight();
			a=po.getAngle();
			String svg_str = BelrarelParser.styleToString(po.getStyle());
			// The points are flattened to one string by pointsToString; a null result leaves the
			// points attribute out.
			String pts = po.pointsToString();
			
			xmlBuilder=xmlBuilder.e("polyline");
				
				if(x!=null)
				xmlBuilder.a("x", x);
				
				if(y!=null)
				xmlBuilder.a("y", y);
				
				if(w!=null)
				xmlBuilder.a("width", w);
				
				if(h!=null)
				xmlBuilder.a("height", h);
				
				if(a!=null)
				xmlBuilder.a("angle", a);
				

				if(svg_str!=null)
					xmlBuilder.a("style", svg_str);
				if(pts!=null)
					xmlBuilder.a("points", pts);
				
		}
		else if(shape instanceof LineElement){
			LineElement po = (LineElement)shape;

			String x, y, w, h, a;
			x=po.getX();
			y=po.getY();
			w=po.getWidth();
			h=po.getHeight();
			a=po.getAngle();
			String svg_str = BelrarelParser.styleToString(po.getStyle());
			// Line elements reuse the polyline layout: the same position attributes plus style and
			// a points string.
			String pts = po.pointsToString();
			
			xmlBuilder=xmlBuilder.e("line");
				
				if(x!=null)
				xmlBuilder.a("x", x);
				
				if(y!=null)
				xmlBuilder.a("y", y);
				
				if(w!=null)
				xmlBuilder.a("width", w);
				
				if(h!=null)
				xmlBuilder.a("height", h);
				
				if(a!=null)
				xmlBuilder.a("angle", a);
				

				if(svg_str!=null)
					xmlBuilder.a("style", svg_str);
				if(pts!=null)
					xmlBuilder.a("points", pts);
				
		}
		else
			return;
			
		// Closes whichever of the five element types its branch opened.
		xmlBuilder=xmlBuilder.up();
	
	}
	
	/**
	 * Returns the whole document as one string, or null when bk is null or building or
	 * transforming fails. A null pub or config is written as an empty string.
	 */
	@Override
	public String toXML(BookData bk, String pub, String config){
		// The transformer output settings: plain XML, indented, with an indent of two spaces set
		// through the Apache XSLT extension key.
		Properties properties = new Properties();
        properties.put(OutputKeys.METHOD, "xml");
        properties.put(OutputKeys.INDENT, "yes");
        properties.put("{http://xml.apache.org/xslt}indent-amount", "2");
		
        // This check comes before any builder call, so a null book leaves the inherited xmlBuilder
        // as it was.
        if(bk==null)
        	return null;
		String version = "3.5";
		String publisher = pub;
		String lastupdate;
		String creator;
		
		try {
			// create replaces any builder left from an earlier call, so each call starts a fresh
			// document.
			xmlBuilder = XMLBuilder.create("belrarel");
			if(publisher==null)
				publisher="";
			if(config==null)config = "";
			// The timestamp is taken at export time, so two exports of the same book differ in
			// lastupdate.
			lastupdate = DateUtils.Time("yyyy-MM-dd kk:mm:ss");
			creator = PrintConfigHelper.getCreator(context);
			// Version and publisher are attributes of the belrarel root. lastupdate is text, while
			// creator and config are CDATA children.
			xmlBuilder=xmlBuilder.a("version", version)
			    .a("publisher", publisher);
				xmlBuilder=xmlBuilder.e("lastupdate")
				    .t(lastupdate)
				.up();
				xmlBuilder=xmlBuilder.e("creator")
						.cdata(creator)
					.up();
				xmlBuilder=xmlBuilder.e("config")
						.cdata(config)
					.up();
				// setId is written only when the book has a theme set id.
				if(bk.getThemeSetId()!=null)
					xmlBuilder=xmlBuilder.e("setId").t(bk.getThemeSetId()).up();
				
			
			
			PageContainer book = bk.getBook();
			if(book!=null){
				
			

				xmlBuilder=xmlBuilder.e("book");
					// count comes from getCount, not from the number of page elements written
					// below; null templates are skipped, so the two can differ.
					xmlBuilder
						.a("count", String.valueOf(book.getCount()))
						;
					
					// globaloptions always holds this one fixed psfilter option with CDATA
					// content, whatever the model contains.
					xmlBuilder=xmlBuilder.e("globaloptions");
						xmlBuilder=xmlBuilder.e("option")
							.a("name", "psfilter")
							.a("flag", "on")
							.a("editor", "operator")
							.cdata("3,2")
							.up();
						// Closes globaloptions, so the model's option below becomes a sibling
						// directly under book, not a child of globaloptions.
						xmlBuilder=xmlBuilder.up();
				
				OptionHolder option = book.getGlobalOptionTagObj();
				if(option!=null){			
					AttributeItem op = option.getOption();
					if(op!=null){
						String name = op.getName();
						String flag = op.getFlag();
						String editor = op.getEditor();
						String opt = op.getValue();
						xmlBuilder=xmlBuilder.e("option");
							if(name!=null)
								xmlBuilder.a("name", name);
							if(flag!=null)
								xmlBuilder.a("flag", flag);
							if(editor!=null)
								xmlBuilder.a("editor", editor);
							// In XMLBuilder, d() adds a CDATA section, so the option value is
							// written unescaped inside the element.
							if(opt!=null)
								xmlBuilder.d(opt);
						xmlBuilder=xmlBuilder.up();
					}			
					
				}
			
					
					// Each non-null template becomes one page element under book, after the option
					// elements.
					for(PageTemplate template : book.getPageTags()){
						if(template==null)
							continue;
						String width = template.getWidth();
						String height = template.getHeight();
						String name = template.getType();
						String templet_name = template.getmTemplet();
						String skinid = template.getmSkinID();
						int[] color = template.getColor();
						
						
						
						xmlBuilder=xmlBuilder.e("page");
						
							if(skinid!=null)	
								xmlBuilder.a("skinId", skinid);
							
							// The template name is written twice, under both the template and the
							// templet attribute names.
							if(templet_name!=null){
								xmlBuilder.a("template", templet_name);
								xmlBuilder.a("templet", templet_name);
							}
							
							if(width!=null)
								xmlBuilder.a("width", String.valueOf(width));
							
							if(height!=null)
								xmlBuilder.a("height", String.valueOf(height));
							
							if(name!=null)	
								xmlBuilder.a("type", name);
							
							// At least three components are needed. For example, {255,128,0} gives
							// "rgb(255,128,0)", and any components past the third are ignored.
							if(color!=null&&color.length>2){
								
								String rgb = "rgb("+color[0]+","+color[1]+","+color[2]+")";
								xmlBuilder.a("color", rgb);
							}
							
							
								LayoutTemplate  layout_info= template.getInfoTagObj();
								if(layout_info!=null){
									
									// Each info child is written only when its value is non-null,
									// and its content is CDATA.
									xmlBuilder=xmlBuilder.e("info");
										if(layout_info.getPreview()!=null)
											xmlBuilder=xmlBuilder.e("preview")
												.d(layout_info.getPreview())
												.up();
										if(layout_info.getLayoutId()!=null)
											xmlBuilder=xmlBuilder.e("layout")
												.d(layout_info.getLayoutId())
												.up();
										if(layout_info.getTemplet()!=null)
											xmlBuilder=xmlBuilder.e("template")
											.d(layout_info.getTemplet())
											.up();
									xmlBuilder=xmlBuilder.up();
								}
								
								// Written as a margin element whose bleed attribute joins the
								// first four entries with spaces; {"3","3","3","3"} gives "3 3 3
								// 3". getBleed must return at least four entries.
								Bleed bleed = template.getMagin();
								if(bleed!=null){
									xmlBuilder=xmlBuilder.e("margin");
									String [] bl = bleed.getBleed();
									
									xmlBuilder.a("bleed", bl[0]+" "+bl[1]+" "+bl[2]+" "+bl[3]);
									xmlBuilder=xmlBuilder.up();
								}
								
								
								// xguide joins the first two ints, for example {10,20} gives "10
								// 20"; the array must have at least two entries.
								GuideConfig meta_info = template.getMeta();
								if(meta_info!=null){
									xmlBuilder=xmlBuilder.e("meta");
									int[] xx = meta_info.getXguide();
									xmlBuilder.a("xguide", xx[0]+" "+xx[1]);
									xmlBuilder=xmlBuilder.up();
								}
								
								// editors 3050 and 3051 get no impo-j element; the others get the page size including bleed as JSON
								if(!editorConfig.getEditorNum().equalsIgnoreCase(EditorTypes.BOOK_EDITOR)&&
										!editorConfig.getEditorNum().equalsIgnoreCase(EditorTypes.VAR_BOOK_EDITOR_1)){
											
											CdataHolder degsign = template.getImpo_j();
											
											// A missing holder is replaced by an empty one, so the
											// impo-j element is still written with the computed
											// size.
											if(degsign==null)
												degsign = new CdataHolder();
											// With no bleed, null is passed to parseMargin. The
											// four returned values are added to the page size
											// below: entries 0 and 2 to the width, entries 1 and 3
											// to the height.
											float[] margin = PageTags.parseMargin(bleed != null ? bleed.getBleed() : null);
											
										

											float fw, fh;
											// A null or unparsable width or height falls back to
											// 0, so the JSON size then holds only the margins.
											try{
												fw=Float.parseFloat(width);
											}catch(NumberFormatException | NullPointerException e){
												e.printStackTrace();
												fw=0f;
											}
											try{
												fh=Float.parseFloat(height);
											}catch(NumberFormatException | NullPointerException e){
												e.printStackTrace();
												fh=0f;
											}

											
											// Example: width "200" and margins {3,4,3,4} give fw =
											// 206, and height "300" gives fh = 308.
											fw = fw+margin[0]+margin[2];
											fh = fh+margin[1]+margin[3];
											
											xmlBuilder=xmlBuilder.e("impo-j");
											String jsn = null;
											
											ProductInfo info = degsign.getImpo_j_obj();	
											
											// Without a ProductInfo a new one is made, so the JSON
											// carries at least the computed width and height.
											if(info==null)
												info = new ProductInfo();
											
											info.setW(fw);
											info.setH(fh);
											
											if(degsign!=null)
												jsn = ImpojJsonConverter.impoj2JSONString(info);
											// When conversion returns null, the impo-j element is
											// still written but stays empty.
											if(jsn!=null)
												xmlBuilder.cdata(jsn);
											
											xmlBuilder=xmlBuilder.up();
										}
								
								
								
							// Draw elements are chosen first by tag name, ignoring case, and then
							// by runtime type for the remaining shapes and frames. An element
							// matching none of these is skipped.
							for(DrawElement el : template.getDrawTags()){
								if(el.getTagName().equalsIgnoreCase("imageFrame")){ //image frame
									// The cast relies on the tag name matching the runtime class;
									// a mismatch throws ClassCastException out of toXML.
									ImageFrame imageframe = (ImageFrame)el;							
									String id = imageframe.getId();
									
									// The float getters make these five attributes always present,
									// written by String.valueOf, for example "12.5".
									xmlBuilder=xmlBuilder.e("imageFrame")
										.a("x", String.valueOf(imageframe.getFloatX()))
										.a("y", String.valueOf(imageframe.getFloatY()))
										.a("width", String.valueOf(imageframe.getFloatWidth()))
										.a("height", String.valueOf(imageframe.getFloatHeight()))
										.a("angle", String.valueOf(imageframe.getFloatAngle()));
									if(id!=null)
										xmlBuilder=xmlBuilder.a("id", id);
									if(imageframe.isUserCustom())
										xmlBuilder.a("oc", "user");
										
									ArrayList<StyledElement> shapes = imageframe.getShapes();
									// If the frame has any shapes, only they are written and the
									// single frame outline is ignored; otherwise makeFrame writes
									// the outline. Both land inside imageFrame, because it is not
									// yet closed.
									if(shapes.size()>0){
										for(StyledElement stel:shapes){
											if(stel==null)
												continue;
											makeShape(stel);
										}
									}
									else {
										makeFrame(imageframe.getFrame());
									}
									
									// The image is written as a child of imageFrame, after its
									// shapes or outline.
									ImageElement2 image = imageframe.getImage();
									
									if(image!=null){
										xmlBuilder=xmlBuilder.e("image");
											if(image.getX()!=null)
											xmlBuilder.a("x", image.getX());
											
											if(image.getY()!=null)
											xmlBuilder.a("y", image.getY());
											
											if(image.getWidth()!=null)
											xmlBuilder.a("width", String.valueOf(image.getWidth()));
											
											if(image.getHeight()!=null)
											xmlBuilder.a("height", String.valueOf(image.getHeight()));
											
											if(image.getAngle()!=null)
											xmlBuilder.a("angle", String.valueOf(image.getAngle()));
											
											if(image.getFilter()!=null)
											xmlBuilder.a("filter", image.getFilter());
											
											if(image.getSrc()!=null)
											xmlBuilder.a("src", image.getSrc());
										
											if(image.getTitle()!=null)
											xmlBuilder.a("title", image.getTitle());
										
											if(image.getAlign()!=null)
											xmlBuilder.a("align", image.getAlign());
									
											if(image.getType()!=null){
												xmlBuilder.a("type", image.getType());
												// psfilter is added only for type "picture" with a
												// non-empty filter array, joined by
												// arrayToCommaString.
												if("picture".equals(image.getType())){
													if(image.getPsFilter()!=null&&image.getPsFilter().length>0){
														String filter_str = ImageElement2.arrayToCommaString(image.getPsFilter());
														if(filter_str!=null)
															xmlBuilder.a("psfilter", filter_str);
													}
												}
											}
											if(image.getSrc_width()!=null)
												xmlBuilder.a("src-width", image.getSrc_width());
											if(image.getSrc_height()!=null)
												xmlBuilder.a("src-height", image.getSrc_height());
											if(image.getRotate_flip()!=null)	
												xmlBuilder.a("rotate-flip", image.getRotate_flip());	
											if(image.getFileName()!=null)
												xmlBuilder.a("filename", image.getFileName());
											
											if(image.getPreview()!=null)
												xmlBuilder.a("preview", image.getPreview());
											
											
											if(image.getLocation()!=null)
											{
												// An empty location string is treated like null and
												// left out.
												if(image.getLocation().length()>0)
													xmlBuilder.a("location", image.getLocation());
											}
										
											
											
										xmlBuilder=xmlBuilder.up();
									}
									
									// Closes imageFrame, returning the cursor to the page.
									xmlBuilder=xmlBuilder.up();
									
								}//image frame
								else if (el.getTagName().equalsIgnoreCase("image")){//image
									// A page-level image uses the same attributes as one inside an
									// imageFrame, plus oc="user" when isUserCustom is set.
									ImageElement2 image = (ImageElement2)el;
									if(image==null)
										continue;
									xmlBuilder=xmlBuilder.e("image");
										if(image.getX()!=null)
											xmlBuilder.a("x", image.getX());
										
										if(image.getY()!=null)
										xmlBuilder.a("y", image.getY());
										
										if(image.getWidth()!=null)
										xmlBuilder.a("width", String.valueOf(image.getWidth()));
										
										if(image.getHeight()!=null)
										xmlBuilder.a("height", String.valueOf(image.getHeight()));
										
										if(image.getAngle()!=null)
										xmlBuilder.a("angle", String.valueOf(image.getAngle()));
										
										if(image.getFilter()!=null)
										xmlBuilder.a("filter", image.getFilter());
										
										if(image.getSrc()!=null)
										xmlBuilder.a("src", image.getSrc());
									
										if(image.getTitle()!=null)
										xmlBuilder.a("title", image.getTitle());
									
										if(image.getAlign()!=null)
										xmlBuilder.a("align", image.getAlign());
								
										if(image.getType()!=null){
											xmlBuilder.a("type", image.getType());
											if("picture".equals(image.getType())){
												if(image.getPsFilter()!=null&&image.getPsFilter().length>0){
													String filter_str = ImageElement2.arrayToCommaString(image.getPsFilter());
													if(filter_str!=null)
														xmlBuilder.a("psfilter", filter_str);
												}
											}
										}
										if(image.getSrc_width()!=null)
											xmlBuilder.a("src-width", image.getSrc_width());
										if(image.getSrc_height()!=null)
											xmlBuilder.a("src-height", image.getSrc_height());
										if(image.getRotate_flip()!=null)	
											xmlBuilder.a("rotate-flip", image.getRotate_flip());	
										if(image.getFileName()!=null)
											xmlBuilder.a("filename", image.getFileName());
										
										if(image.getPreview()!=null)
											xmlBuilder.a("preview", image.getPreview());
										
										if(image.getLocation()!=null)
										{
											if(image.getLocation().length()>0)
												xmlBuilder.a("location", image.getLocation());
										}
										
										if(image.isUserCustom())
											xmlBuilder.a("oc", "user");
										
									xmlBuilder=xmlBuilder.up();

								
								}//image
								else if (el.getTagName().equalsIgnoreCase("text")){//text on template
									// Page-level text carries the style, max-length, default font
									// size and its value as CDATA; no position attributes are
									// written for it.
									TextTag text = (TextTag)el;
									if(text!=null){
										String x, y, w, h, a;
										x=text.getX();
										y=text.getY();
										w=text.getWidth();
										h=text.getHeight();
										a=text.getAngle();
										xmlBuilder=xmlBuilder.e("text");
										
										if(text.getStyle()!=null)
											xmlBuilder = xmlBuilder.a("style", BelrarelParser.styleToString(text.getStyle()));
										
										int maxlen = text.getMaxLength();
										// Zero or negative lengths mean no limit is written.
										if(maxlen>0){
											xmlBuilder = xmlBuilder.a("max-length", String.valueOf(maxlen));
										}
											
										
										float default_fontsize = text.getDefaultFontSize();
										// Only a positive default font size is written, under the
										// attribute name held in TextTag.
										if(default_fontsize>0){
											xmlBuilder = xmlBuilder.a(TextTag.XML_NAME_DEFAULT_FONT_SIZE, String.valueOf(default_fontsize));
										}
											
										
										if(text.getValue()!=null)
											xmlBuilder = xmlBuilder.cdata(text.getValue());
											
										
										xmlBuilder=xmlBuilder.up();
									}
									
								}//text on template
								else if(el.getTagName().equalsIgnoreCase("textFrame")){//text frame
									// A text frame holds its shapes or outline first and then its
									// text child, all inside the textFrame element.
									TextFrame textframe = (TextFrame)el;
									
									if(textframe!=null){
										
										xmlBuilder = xmlBuilder.e("textFrame");
											if(textframe.getX()!=null)
												xmlBuilder.a("x", textframe.getX());
											
											if(textframe.getY()!=null)
												xmlBuilder.a("y", textframe.getY());
											
											if(textframe.getWidth()!=null)
												xmlBuilder.a("width", textframe.getWidth());
											
											if(textframe.getHeight()!=null)
												xmlBuilder.a("height", textframe.getHeight());
											
											if(textframe.getAngle()!=null)
												xmlBuilder.a("angle", textframe.getAngle());
											
											if(textframe.getMacro()!=null)
												xmlBuilder.a("macro", textframe.getMacro());
											
											if(textframe.isUserCustom())
												xmlBuilder.a("oc", "user");
											
											// Same rule as for imageFrame: any shapes replace the
											// single frame outline.
											ArrayList<StyledElement> shapes = textframe.getShapes();
											if(shapes.size()>0){
												for(StyledElement stel:shapes){
													if(stel==null)
														continue;
													makeShape(stel);
												}
											}
											else {
												makeFrame(textframe.getFrame());
											}
										
									}
									
									
									TextTag text = textframe.getText();
									if(text!=null){
										String x, y, w, h, a;
										x=text.getX();
										y=text.getY();
										w=text.getWidth();
										h=text.getHeight();
										a=text.getAngle();
										
										// Unlike page-level text, this child also writes x, y,
										// width, height and angle, and it puts max-length before
										// style.
										xmlBuilder=xmlBuilder.e("text");
											if(x!=null)
												xmlBuilder = xmlBuilder.a("x", String.valueOf(x));
											
											if(y!=null)
												xmlBuilder = xmlBuilder.a("y", String.valueOf(y));
											
											if(w!=null)
												xmlBuilder = xmlBuilder.a("width", String.valueOf(w));
											
											if(h!=null)
												xmlBuilder = xmlBuilder.a("height", String.valueOf(h));
											if(a!=null)
												xmlBuilder = xmlBuilder.a("angle", String.valueOf(a));

											int maxlen = text.getMaxLength();
											if(maxlen>0){
												xmlBuilder = xmlBuilder.a("max-length", String.valueOf(maxlen));
											}
												
											if(text.getStyle()!=null)
												xmlBuilder = xmlBuilder.a("style", BelrarelParser.styleToString(text.getStyle()));
											
											float default_fontsize = text.getDefaultFontSize();
											if(default_fontsize>0){
												xmlBuilder = xmlBuilder.a(TextTag.XML_NAME_DEFAULT_FONT_SIZE, String.valueOf(default_fontsize));
											}
												
											
											if(text.getValue()!=null)
												xmlBuilder = xmlBuilder.cdata(text.getValue());
											
											xmlBuilder=xmlBuilder.up();
									}
									// Closes the textFrame opened above, after its text child.
									xmlBuilder=xmlBuilder.up();
								}//text frame 
								else if(el instanceof StyledElement){//shapes in template
									StyledElement shape = (StyledElement)el;
									makeShape(shape);
								}
								else if(el instanceof ImageElement){//svg or mask frame in template
									ImageElement im = (ImageElement)el;
									makeFrame(im);
								}
							}
								// Closes the page element, so the next template starts as a
								// sibling under book.
								xmlBuilder=xmlBuilder.up();


							
						}
								
				}	
			// When a book was written this closes it, so defs sits beside book under the belrarel
			// root.
			xmlBuilder=xmlBuilder.up();
			// defs follows book, and each non-null font becomes a font element with its id and
			// style when present.
			FontSet fontsets = bk.getDefs();
			
			if(fontsets!=null){
				xmlBuilder = xmlBuilder.e("defs");
				ArrayList<StyleInfo> fonts = fontsets.getFonts();
				
				// An empty font list still produces an empty defs element.
				if(fonts.size()>0){
					for(StyleInfo fnt : fonts){
						if(fnt==null)
							continue;
						
						xmlBuilder = xmlBuilder.e("font");
						if(fnt.getId()!=null)
							xmlBuilder = xmlBuilder.a("id", fnt.getId());
						
						if(fnt.getStyle()!=null)
							xmlBuilder = xmlBuilder.a("style", fnt.getStyle());
						
						xmlBuilder=xmlBuilder.up();
					}
				}
				
				
				xmlBuilder=xmlBuilder.up();
			}
			
			try {
				xmlBuilder.getElement();
				// The builder walks back to the document root before serializing, so the whole
				// tree is written with the properties set above.
				String xml = xmlBuilder.asString(properties);
				
				return xml;
			
			} catch (TransformerException e) {
				e.printStackTrace();
			}

			
			
		} catch (ParserConfigurationException e) {
			// Raised by XMLBuilder.create when no document builder can be configured; the method
			// then falls through to null.
			e.printStackTrace();
		}
		
		// Reached only after one of the two exceptions, so callers cannot tell a failure apart
		// from a null book.
		return null;
	
	}
	

}
