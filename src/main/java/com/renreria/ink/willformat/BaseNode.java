package com.renreria.ink.willformat;

import android.graphics.Color;
import android.graphics.Matrix;

import com.renreria.ink.willformat.xml.XMLAttributeConfig;
import com.renreria.ink.willformat.xml.XMLAttributeValue;
import com.renreria.ink.willformat.xml.XMLParseException;
import com.renreria.ink.willformat.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents a universal node of the hierarchical WILL section node structure.
 */
public abstract class BaseNode {
	
	/**
	 * Unknown node Type.
	 */
	public static final int TYPE_UNSPECIFIED = -1;
	
	/**
	 * Section (document root) node type.
	 */
	public static final int TYPE_SECTION = 0;
	
	/**
	 * Image node type.
	 */
	public static final int TYPE_IMAGE = 1;
	
	/**
	 * Group node type.
	 */
	public static final int TYPE_GROUP = 2;
	
	/**
	 * Text node type.
	 */
	public static final int TYPE_TEXT = 3;

	/**
	 * Text span node type.
	 */
	public static final int TYPE_TEXTSPAN = 4;
	
	/**
	 * Paths node type.
	 */
	public static final int TYPE_PATHS = 6;
	
	/**
	 * View node type.
	 */
	public static final int TYPE_VIEW = 8;

	/**
	 * Rect node type.
	 */
	public static final int TYPE_RECT = 9;

	/**
	 * Circle node type.
	 */
	public static final int TYPE_CIRCLE = 10;
	
	/**
	 * Ellipse node type.
	 */
	public static final int TYPE_ELLIPSE = 11;

	/**
	 * Line node type.
	 */
	public static final int TYPE_LINE = 12;
	
	/**
	 * Text node type.
	 */
	public static final int TYPE_TEXTNODE = 13;


    /** Node identifier. */
    String id;

	/** Parent node. */
    BaseNode parentNode;
	
	/** Containing Section node. */
    Section containingSection;
    
	/** The document, to which the node belongs to. */
    protected WillDocument document;
    
    /** List of the child nodes. */
    protected ArrayList<BaseNode> elements = new ArrayList<BaseNode>();
    
    private WillDocument.DataSource dataSource;
    
	private String relId;

	private boolean isDataSourceResolved;

	protected Node node;
    
    BaseNode() {
    }
    
	/**
	 * Constructor
     * 
     * Used when the node is created by the user.
     * 
	 * @param document the document, to which the node belongs to.
	 */
	BaseNode(WillDocument document) {
		this();
		this.document = document;
	}

	/**
	 * Constructor
	 * 
	 * Used while the document is parsed.
	 * 
	 * @param document the document, where this node is placed
	 * @param node the represented XML node
	 * @throws XMLParseException if parsing of the XML node failed
	 */
	BaseNode(WillDocument document, Node node) throws XMLParseException {
		this();
		this.node = node;
		this.document = document;
	}

	void setNode(Node node, ArrayList<Part> parts) throws XMLParseException, WILLFormatException {
		// Existing children are cleared first so that parsing again does not append duplicates.
		elements.clear();
		this.node = node;
		parseNode(parts);
	}
    
	/**
	 * Parses the node: its base attributes, its specific properties and its child nodes.
	 * 
	 * @param parts the relationship parts of the document
	 * @throws XMLParseException if the XML node couldn't be parsed
	 * @throws WILLFormatException if the node violates the WILL format
	 */
	protected void parseNode(ArrayList<Part> parts) throws XMLParseException, WILLFormatException {
		// Children are parsed last, after this node's own id and properties.
		parseBaseAttributes(node);
		parseNodeProperties(node, parts);
		parseChildNodes(node, parts);
	}
	
	/**
	 * Updates node's attributes when the XML representation has changed.
	 * 
	 * @param node Node with new attributes to be parsed.
	 * @throws XMLParseException if the parsing has failed for some reason
	 */
	protected void parseBaseAttributes(Node node) throws XMLParseException {
		XMLAttributeValue attr = getAttributeValue(node, "id", 1, 1);
		if (attr != null) {
			this.id = attr.strValue;
		}
	}
	
	/**
	 * The attribute name is matched case-insensitively, and the first match decides the result.
	 * Null is returned when the node has no attributes, the attribute is absent, or the type code
	 * is not handled. Float and color parsing can throw unchecked exceptions from the platform.
	 */
	XMLAttributeValue getAttributeValue(Node node, String attribute, int requestedType, int requestedUnit) throws XMLParseException {
		NamedNodeMap atts = node.getAttributes();
		XMLAttributeValue a = null;
		if (atts != null) {
			for (int i = 0; i < atts.getLength(); i++) {
				Attr attr = (Attr) atts.item(i);
				String value = attr.getValue();
				if (attr.getNodeName().equalsIgnoreCase(attribute)) {
					switch (requestedType) {
					// matrix with six comma separated values
					case 8:
						String matStr = XMLUtils.trimString(value);
						String[] array = matStr.split(",");
						// A matrix with any count other than six parts yields null rather than an
						// exception.
						if (array.length != 6) {
							return a;
						}
						float[] values = new float[6];
						for (int j = 0; j < values.length; j++) {
							values[j] = Float.parseFloat(array[j]);
						}

						// The six values arrive in a, b, c, d, e, f order and are placed into the
						// row-major 3x3 layout that Matrix.setValues expects, with a fixed 0, 0, 1
						// bottom row.
						float[] vals = new float[] {
								values[0], values[2], values[4] * document.density,
								values[1], values[3], values[5] * document.density,
								0, 0, 1
						};
						a = new XMLAttributeValue();
						a.matrix = new Matrix();
						a.matrix.setValues(vals);
						return a;
					// color
					case 9:
						String colStr = XMLUtils.trimString(value);
						a = new XMLAttributeValue();
						// Color.parseColor throws IllegalArgumentException for a string it does
						// not recognise.
						a.intValue = Color.parseColor(colStr);
						return a;
					// string
					case 1:
						a = new XMLAttributeValue();
						a.strValue = XMLUtils.trimString(value);
						a.unit = 1;
						return a;
					// comma separated arrays
					case 5:
					case 6:
					case 7:
						// Array items are split on commas only and trimmed one by one. Type 7
						// keeps them as strings, and the other types parse each one as a length.
						String[] sa = value.split(",");
						a = new XMLAttributeValue();
						a.type = requestedType;
						a.array = new XMLAttributeValue[sa.length];
						for (int j = 0; j < sa.length; j++) {
							if (requestedType == 7) {
								a.array[j] = new XMLAttributeValue();
								a.array[j].strValue = sa[j].trim();
							} else {
								a.array[j] = parseLength(attribute, sa[j].trim(), requestedUnit);
							}
						}
						return a;
					// lengths
					case 3:
					case 4:
						a = parseLength(attribute, value, requestedUnit);
						return a;
					default:
						return a;
					}
				}
			}
		}
		return a;
	}

	private XMLAttributeValue parseLength(String attribute, String value, int requestedUnit)
			throws XMLParseException {
		XMLAttributeValue a = new XMLAttributeValue();
		// Any character other than a digit, '.' or '-' begins the unit, so "12.5px" splits into
		// "12.5" and "px". The float is parsed before any unit check, so a bad number raises
		// NumberFormatException rather than XMLParseException.
		Matcher matcher = Pattern.compile("[^\\d.\\-]").matcher(value);
		boolean hasUnit = matcher.find();
		String unitStr = null;
		if (hasUnit) {
			unitStr = value.substring(matcher.start()).trim();
			value = value.substring(0, matcher.start()).trim();
		}
		// Lengths are scaled to device density here. With density 2, "10px" gives floatValue 20.
		a.floatValue = Float.parseFloat(value) * document.density;
		// requestedUnit is a bit mask. Bit 1 permits a unitless value, and a mask of exactly 1
		// means only unitless values are accepted.
		if (!hasUnit && (requestedUnit & 1) != 1) {
			throw new XMLParseException("Attribute [" + attribute + "] parse exception: "
					+ "Unitless attribute not allowed, but has been found.");
		} else if (hasUnit && requestedUnit == 1) {
			throw new XMLParseException("Attribute [" + attribute + "] parse exception: "
					+ "Unitless attribute expected, but unit has been found.");
		} else if (hasUnit) {
			int correntUnit = -1;
			for (int u = 0; u < XMLAttributeConfig.UNITS_STR.length; u++) {
				if (XMLAttributeConfig.UNITS_STR[u].equalsIgnoreCase(unitStr)) {
					correntUnit = XMLAttributeConfig.UNITS[u];
					break;
				}
			}
			if (correntUnit == -1) {
				throw new XMLParseException("Attribute [" + attribute + "] parse exception: "
						+ "Unsupported unit [" + unitStr + "]. ");
			}
			// Every bit of the matched unit must be present in the requested mask, otherwise the
			// unit is rejected even though it is known.
			if ((requestedUnit & correntUnit) != correntUnit) {
				throw new XMLParseException("Attribute [" + attribute + "] parse exception: "
						+ "The attribute's configuration doesn't allow the unit [" + unitStr + "].");
			}
			a.unit = correntUnit;
			return a;
		}
		a.unit = 1;
		return a;
	}

    /**
     * Parses specific properties and related data sources of this node.
     * 
     * @param node XML node with new properties to be parsed
     * @param parts the relationship parts of the document
     */
	protected abstract void parseNodeProperties(Node node, ArrayList<Part> parts) throws XMLParseException, WILLFormatException;
    
    /**
     * Sets specific properties and resources of this node.
     * 
     * @param doc The XML document representing the file.
     * @param n The XML node with new properties.
     * @throws XMLParseException if missing required property.
     */
    protected abstract void setNodeProperties(Document doc, Node n) throws XMLParseException;
    
    /**
     * Describes type of the parsed XML node. Must match one of the defined values from {@link BaseNode}.
     * @return Node type.
     */
    public abstract int getType();
    
    /**
     * Specifies type of models that can be attached to this node as a child.
     * @return the supported child node classes
     */
    protected abstract ArrayList<Class<? extends BaseNode>> getSupportedChildNodes();
    
    /**
     * Builds the XML representation of this node, including its attributes and child nodes.
     * @param doc XML document representing the zipped file.
     * @return XML subnode representing the {@link BaseNode} with all modifications made.
     * @throws XMLParseException if any of properties of this {@link BaseNode} have not been configured yet.
     */
	protected Node getElementModel(Document doc) throws XMLParseException {
		Node node = createNodeModel(doc);
		// Sets node properties
		setNodeProperties(doc, node);
		// Only element nodes receive the id attribute and child nodes. Any other node returned by
		// createNodeModel is left as it is.
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			// Sets base attributes
			setBaseAttributes(doc, (Element) node);
			// Adds child nodes
			addChildrenModel(doc, (Element) node);
		}
		return node;
	}
    
	/**
	 * Saves attributes defined in {@link BaseNode} to the XML representation.
	 * 
	 * @param doc The XML document representing the zipped file.
	 * @param node XML subnode representing the {@link BaseNode} with all modifications made.
	 */
	private void setBaseAttributes(Document doc, Node node) {
		if (node.getNodeType() == Element.ELEMENT_NODE) {
			Element node_f = (Element) node;
			XMLUtils.setAttributeValue(doc, node_f, "id", id);
		}
	}
    
    /**
     * Represents the element model represented by this model.
     * @param doc XML document representing the zipped file.
     * @return XML node representing the {@link BaseNode}.
     * @throws XMLParseException if any of properties of this {@link BaseNode} have not been configured yet.
     */
	protected abstract Node createNodeModel(Document doc) throws XMLParseException;
    
    /**
     * Adds child nodes' representation in the XML document as {@link #getElementModel(Document)}.
     * @param doc XML document representing the zipped file. 
     * @param node XML subnode representing the {@link BaseNode} with all modifications made.
     * @throws DOMException
     * @throws XMLParseException
     */
	protected void addChildrenModel(Document doc, Node node) throws DOMException, XMLParseException {
		for (BaseNode e : elements) {
			node.appendChild(e.getElementModel(doc));
		}
	}
    
    /**
     * Adds the {@link BaseNode} as a child of this node and makes this node its parent.
     *  
     * @param element the {@link BaseNode} to be added
     * 
     * @param <E> the type of the child node to be added, this node must support
     * children of this type
     * 
     * @return the child node that was added, or null if this node doesn't support children of its type
     */
    public <E extends BaseNode> E add(E element) throws UnsupportedOperationException {
    	// A null list of supported types means no child is accepted here, and null is returned.
    	if (getSupportedChildNodes() == null) {
    		return null;
    	}

		for (Class<? extends BaseNode> child : getSupportedChildNodes()) {
    		if (child.isInstance(element)) {
    			elements.add(element);
    			// The child inherits the section only when this node already has one; otherwise
    			// its own value is kept.
    			if (containingSection != null) {
    				element.containingSection = containingSection;
    			}
    			element.parentNode = this;
    			return element;
    		}
    	}
    	return null;
    }
    
    /**
     * Adds a child node to this node. This node must support children of the type added. 
     * 
     * @param node the added child node
     * 
     * @return this node
     */
    public <E extends BaseNode> BaseNode addChild(E node) {
        // A null result from add is ignored, so an unsupported child is dropped without notice.
        add(node);
        return this;
    }
        
    /**
     * Returns the children elements.
     * 
     * @return a list of the children nodes
     * @throws UnsupportedOperationException thrown if this node can't have any children
     */
    public ArrayList<BaseNode> getChildren() throws UnsupportedOperationException {
    	// This throws when the supported list is null or empty.
    	if (getSupportedChildNodes() == null || getSupportedChildNodes().size() == 0) {
    		throw new UnsupportedOperationException();
        }
    	return elements;
    }

	/**
     * Searches the children nodes specified by <code>type</code>. Searches the children nodes
     * only on the first level.
     * 
     * This method can handle the nodes of small scenes, but for the large scenes it is recommended
     * to implement you own method to iterate through the nodes.
     * 
     * @param type the children of this node type will be searched
     * @return an array of the children nodes of type <code>type</code>
     * @see #findChildrenRecursivly
     * @throws UnsupportedOperationException if this node can't contain children
     */
    public ArrayList<BaseNode>  findChildren(int type) {
    	ArrayList<BaseNode> result = new ArrayList<BaseNode>();
    	// A maxDepth of 1 stops the recursion after direct children, because the nested call
    	// starts at depth 1. TYPE_UNSPECIFIED matches every node.
    	findChildren(type, result, 0, 1);
    	return result;
    }  
    
    /**
     * Searches the children nodes of the supported type. Searches the children nodes
     * recursively.
     * 
     * This method can handle the nodes of small scenes, but for the large scenes it is recommended
     * to implement you own method to iterate through the nodes.
     * 
     * @param type the children of this node type will be searched
     * @return an array of the children nodes of type <code>type</code>
     * @see #findChildren
     * @throws UnsupportedOperationException if this node can't contain children
     */
    public ArrayList<BaseNode> findChildrenRecursivly(int type) {
    	ArrayList<BaseNode> result = new ArrayList<BaseNode>();
    	// A maxDepth of -1 is never reached by a depth counting up from 0, so the search covers
    	// the whole subtree.
    	findChildren(type, result, 0, -1);
    	return result;
    }    
    
    private <T extends BaseNode> void findChildrenT(int type, ArrayList<T> result, int currentDepth, int maxDepth)
    		throws UnsupportedOperationException {
    	if (currentDepth != maxDepth) {
    		if (!canContainElements()) {
    			throw new UnsupportedOperationException();
    		}
    		for (BaseNode e : elements) {
    			if (e.getType() == type || type == TYPE_UNSPECIFIED) {
    				// The cast is unchecked. The caller's T has to fit every node of the requested
    				// type, or a ClassCastException appears where the list is read.
    				result.add((T) e);
    			}
    			if (e.canContainElements()) {
    				e.findChildrenT(type, result, currentDepth + 1, maxDepth);
    			}
    		}
    	}
    }

	void setDataSource(WillDocument.DataSource dataSource) {
		this.dataSource = dataSource;
	}
    
    WillDocument.DataSource getDataSource() {
    	return dataSource;
    }

	String getRelId() {
		return relId;
	}

	void setRelId(String relId) {
		this.relId = relId;
	}

	boolean isDataSourceResolved() {
		return isDataSourceResolved;
	}
    
    /**
     * Searches the children nodes of the supported type. Searches the children nodes
     * recursively.
     * 
     * This method can handle the nodes of small scenes, but for the large scenes it is recommended
     * to implement you own method to iterate through the nodes.
     * 
     * @param type the children of this node type will be searched
     * @return an array of the children nodes of type <code>type</code>
     * @see #findChildren
     * @throws UnsupportedOperationException if this node can't contain children
     */
    <T extends BaseNode> ArrayList<T> findChildrenRecursivlyT(int type) {
    	ArrayList<T> result = new ArrayList<T>();
    	findChildrenT(type, result, 0, -1);
    	return result;
    }    
        
    /**
     * Searches the elements for an element labeled with <code>id</code>. Searches the elements
     * recursively and returns all nodes with such id.
	 * 
     * This method can handle the nodes of small scenes, but for the large scenes it is recommended
     * to implement you own method to iterate through the nodes.
     * 
     * @param id the identification of the nodes.
     * @throws UnsupportedOperationException if this node can't contain children
     */
    public ArrayList<BaseNode> findChildrenById(String id) {
    	ArrayList<BaseNode> list = new ArrayList<BaseNode>();
    	findChildrenById(id, list);
    	return list;
    }
    
    private void findChildren(int type, ArrayList<BaseNode> result, int currentDepth, int maxDepth)
    		throws UnsupportedOperationException {
    	if (currentDepth != maxDepth) {
    		if (!canContainElements()) {
    			throw new UnsupportedOperationException();
    		}
    		for (BaseNode e : elements) {
    			if (e.getType() == type || type == TYPE_UNSPECIFIED) {
    				result.add(e);
    			}
    			// Only children that can hold elements are descended into, so the exception can
    			// only come from the node the search started on. Results are in depth-first
    			// pre-order.
    			if (e.canContainElements()) {
    				e.findChildren(type, result, currentDepth + 1, maxDepth);
    			}
    		}
    	}
    }
    
    private void findChildrenById(String id, ArrayList<BaseNode> list) throws UnsupportedOperationException {
    	if (!canContainElements()) {
    		throw new UnsupportedOperationException();
    	}
    	for (BaseNode e : elements) {
    		// The id must be non-null, because it is the receiver of equals.
    		if (id.equals(e.id)) {
    			list.add(e);
    		}
    		if (e.canContainElements()) {
    			e.findChildrenById(id, list);
    		}
    	}
    }

	private Node findChildNodeByNameAndId(String name, String id) {
		Node node = null;
		NodeList childNodes = this.node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			node = childNodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase(name)) {
				if (id == null || id.equals(node.getNodeValue())) {
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * A null rid never matches, since it is only passed as the argument to equals.
	 */
	private static String getRelType(String rid, ArrayList<Part> parts) {
		for (Part part : parts) {
			if (part.id.equals(rid)) {
				return part.type;
			}
		}
		return null;
	}
    
	private static boolean hasRelation(String rid, ArrayList<Part> parts) {
		for (Part part : parts) {
			if (part.id.equals(rid)) {
				return true;
			}
		}
		return false;
	}
    
    private boolean canContainElements() {
    	// Here a null list counts as able to hold children; only an empty list rules them out.
    	return getSupportedChildNodes() == null || getSupportedChildNodes().size() > 0;
    }

	private void parseChildNodes(Node node, ArrayList<Part> parts) throws XMLParseException, WILLFormatException {
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node item = childNodes.item(i);
			// Only element and text children are considered. Comments, processing instructions and
			// unrecognised element names produce no node.
			if (item.getNodeType() == Node.ELEMENT_NODE || (item.getNodeType() == Node.TEXT_NODE)) {
				if (getType() == TYPE_SECTION) {
					findChildNodeByNameAndId("rect", "willfileformat.background.rect");
					if (item.getNodeName().equalsIgnoreCase("rect")) {
						XMLAttributeValue attr = getAttributeValue(node, "id", 1, 1);
						if (attr != null && "background".equals(attr.strValue)) {
						}
					}
				}
				BaseNode element = createNode(childNodes.item(i), parts);
				if (element != null) {
					add(element);
				}
			}
		}
	}

	private BaseNode createNode(Node item, ArrayList<Part> parts)
			throws XMLParseException, WILLFormatException {
		BaseNode element = null;
		if (item.getNodeType() == Node.ELEMENT_NODE) {
			String relId = null;
			XMLAttributeValue attr = getAttributeValue(item, "r:id", 1, 1);
			if (attr != null) {
				relId = attr.strValue;
			}
			boolean hasRelationship = hasRelation(relId, parts);
			// An r:id that names no listed part is a format error. A missing r:id is allowed,
			// because a null id never matches a part.
			if (relId != null && !hasRelationship) {
				throw new WILLFormatException("Invalid relationship identifier: " + relId);
			}
			String relType = getRelType(relId, parts);
			// A "g" element with a relationship must be a paths part and becomes Paths. Without a
			// relationship it becomes a plain Group.
			if (item.getNodeName().equalsIgnoreCase("g")) {
				if (hasRelationship) {
					if (!"http://schemas.willfileformat.org/2015/relationships/section/paths".equals(relType)) {
						throw new WILLFormatException("Invalid paths rel type."); 
					}
					element = new Paths(document, item);
					// The data source is attached before parseNode runs for this element.
					try {
						WillDocument.DataSource ds = resolveDataSource(document, relId, parts);
						((Paths)element).setDataSource(ds);
					} catch (IOException e) {
						throw new WILLFormatException(e);
					}
				} else {
					element = new Group(document, item);
				}
			} else if (item.getNodeName().equalsIgnoreCase("image")) {
				// An image always needs a relationship to its data.
				if (hasRelationship) {
					element = new Image(document, item);
					try {
						WillDocument.DataSource ds = resolveDataSource(document, relId, parts);
						((Image)element).setDataSource(ds);
					} catch (IOException e) {
						throw new WILLFormatException(e);
					}
				} else {
					throw new WILLFormatException("Invalid image relation.");
				} 
			} else if (item.getNodeName().equalsIgnoreCase("view")) {
				element = new View(document, item);
			} else if (item.getNodeName().equalsIgnoreCase("circle")) {
				element = new Circle(document, item); 
			} else if (item.getNodeName().equalsIgnoreCase("ellipse")) {
				element = new Ellipse(document, item); 
			} else if (item.getNodeName().equalsIgnoreCase("rect")) {
				// The background rect isn't turned into a node
				if (!"willfileformat.background.rect".equals(XMLUtils.getAttributeAsString(item, "Id"))) { 
					element = new Rect(document, item); 
				}
			} else if (item.getNodeName().equalsIgnoreCase("line")) {
				element = new Line(document, item); 
			} else if (item.getNodeName().equalsIgnoreCase("text")) {
				element = new Text(document, item); 
			} else if (item.getNodeName().equalsIgnoreCase("tspan")) {
				element = new TextSpan(document, item); 
			}
		} else if (item.getNodeType() == Node.TEXT_NODE && item.getNodeName().equalsIgnoreCase("#text")) {
			element = new TextNode(document, item);
		}
		// Parsing runs after construction, so subclass fields are initialised first. Through
		// parseChildNodes, this builds the whole subtree.
		if (element != null) {
			element.parseNode(parts);
		}
		return element;
	}

	static WillDocument.DataSource resolveDataSource(WillDocument document, String rid, ArrayList<Part> parts) throws IOException, WILLFormatException {
		for (Part part : parts) {
			if (part.id.equals(rid)) {
				// The target is appended straight onto the canonical working folder, so it has to
				// begin with a separator. For example, "/w" plus "/paths/p.protobuf" gives
				// "/w/paths/p.protobuf".
				String basePath = document.getWorkingFolder().getCanonicalPath();
				File file = new File(basePath + part.target);
				String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
				// The resolved path must stay inside the working folder; targets that climb out of
				// it with ".." are rejected. The separator is added to the prefix so that "/w2"
				// does not pass as being inside "/w".
				if (!file.getCanonicalPath().startsWith(prefix)) {
					throw new WILLFormatException("Invalid part target: " + part.target);
				}
				WillDocument.DataSource source = document.createDataSource(new File(basePath + part.target)); 
				// A part that resolves to a missing file, or to a name with no known content type,
				// fails the whole parse.
				if (!source.file.exists()) {
					throw new WILLFormatException("File not found: " + part.target + " / " + file.getCanonicalFile());
				}
				source.contentType = ContentType.getContentTypeByFileName(part.target);
				if (source.contentType == null) {
					throw new WILLFormatException("Invalid file. The content type couldn't be resolved from its filename: " + source.file.getCanonicalPath());
				}
				return source;
			}
		}
		// Null is returned when no part carries this identifier.
		return null;
	}
    
    void setId(String id) {
		this.id = id;
	}
    
    /**
	 * @return The Id attribute set to this node or null if absent.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Returns the W3C node name of this node.
	 * @return node name
	 */
	abstract String getW3cNodeName();
	
	/**
	 * Returns the W3C node type of this node.
	 * @return node type
	 */
	abstract int getW3cNodeType();

	/**
	 * This reflects only the relId set through setRelId.
	 */
	boolean hasRelationship() {
		return getRelId() != null;
	}
	
}
