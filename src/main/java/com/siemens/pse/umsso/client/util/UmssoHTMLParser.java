package com.siemens.pse.umsso.client.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.lexer.Page;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.FormTag;
import org.htmlparser.tags.InputTag;
import org.htmlparser.tags.SelectTag;
import org.htmlparser.tags.Span;
import org.htmlparser.util.DefaultParserFeedback;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.NodeTreeWalker;
import org.htmlparser.util.ParserException;
import org.htmlparser.util.SimpleNodeIterator;

/**
 * This is a singleton class for parsing of HTML.
 *
 */
public class UmssoHTMLParser
{
  /** The logger. */
  private static Log LOGGER = LogFactory.getLog(UmssoHTMLParser.class);

  private static UmssoHTMLParser instance = null;

  /**
   * Constructor
   */
  private UmssoHTMLParser()
  {
    LOGGER.debug("UmssoHTMLParser object is created.");
  }

  /**
   * Singleton pattern implementation.
   *
   * @return the instance
   */
  public static synchronized UmssoHTMLParser getInstance()
  {
    if (instance == null)
    {
      instance = new UmssoHTMLParser();
    }
    return instance;
  }

  private UmssoFormData parseFormData(Parser parser)
      throws ParserException
  {
    // extracting a form
    NodeList formList = parser.extractAllNodesThatMatch(new NodeClassFilter(FormTag.class));
    // Only the first form in the page is used; a page with no form is reported as such.
    FormTag form = (FormTag) formList.elementAt(0);
    if (form == null)
      throw new ParserException("The HTML page holds no form.");

    // get form infos
    String method = form.getFormMethod();
    String location = form.getFormLocation();

    // get form input from form
    Node[] nodes = form.getFormInputs().toNodeArray();

    // The array keeps the size of all form inputs, so slots for nodes that are not InputTag stay
    // null.
    InputTag[] inputList = new InputTag[nodes.length];

    // get all <input> tags
    for (int i = 0; i < nodes.length; i++)
    {
      if (nodes[i] instanceof InputTag)
        inputList[i] = (InputTag) nodes[i];
    }

    // The parser must be reset before each new extraction, otherwise later searches start at the
    // end of the input.
    parser.reset();

    // get form select from form
    NodeList selectList = parser.extractAllNodesThatMatch(new NodeClassFilter(SelectTag.class));

    SelectTag[] selectTagList = new SelectTag[selectList.size()];

    SimpleNodeIterator selectIterator = selectList.elements();

    // get all <select> tags
    int j = 0;
    while (selectIterator.hasMoreNodes()) {
      Node selectNode = selectIterator.nextNode();
      if (selectNode instanceof SelectTag)
        selectTagList[j] = (SelectTag) selectNode;

      // j advances even for skipped nodes so each select stays at its list position.
      j++;
    }

    parser.reset();

    // get <span> tags
    NodeList spanList = parser.extractAllNodesThatMatch(new NodeClassFilter(Span.class));

    String message = null;

    SimpleNodeIterator iterator = spanList.elements();
    while (iterator.hasMoreNodes()) {
      TagNode tagNode = (TagNode) iterator.nextNode();
      // The last span with id "loginerror" wins; the message is its first text child, and a span
      // without text leaves it null.
      if ("loginerror".equalsIgnoreCase(tagNode.getAttribute("id")) && tagNode.getChildren() != null) {
        NodeList texts = tagNode.getChildren().extractAllNodesThatMatch(new NodeClassFilter(TextNode.class));
        if (texts.size() > 0)
          message = texts.elementAt(0).getText();
      }
    }

    UmssoFormData formData = new UmssoFormData(method, location, inputList, selectTagList, message);
    
    LOGGER.debug("formData=" + formData);

    return formData;

  }

  /**
   * Parses <b>inputHtml</b> and extracts some parts from it:
   * <ul>
   * <li> &lt;form&gt;&lt;/form&gt;</li>
   * <li> &lt;input&gt;&lt;/input&gt;</li>
   * <li> &lt;select&gt;&lt;/select&gt;</li>
   * <li> &lt;span&gt;&lt;/span&gt;</li>
   * </ul>
   * 
   * @param inputHtml
   * @return the parsed form data
   * @throws ParserException
   */
  public UmssoFormData parseFormData(String inputHtml)
      throws ParserException
  {
    LOGGER.debug("start UmssoFormData.parseFormData(inputHtml)");

    Lexer lexer = new Lexer(new Page(inputHtml));
    Parser parser = new Parser(lexer, new DefaultParserFeedback(DefaultParserFeedback.QUIET));

    return parseFormData(parser);
  }

  /**
   * Parses the HTML resource <b>inputHtmlFile</b> and extracts some parts from it:
   * <ul>
   * <li> &lt;form&gt;&lt;/form&gt;</li>
   * <li> &lt;input&gt;&lt;/input&gt;</li>
   * <li> &lt;select&gt;&lt;/select&gt;</li>
   * <li> &lt;span&gt;&lt;/span&gt;</li>
   * </ul>
   * 
   * @param inputHtmlFile
   * @return the parsed form data
   * @throws Exception
   */
  public UmssoFormData parseFormDataFromHTMLFile(String inputHtmlFile)
      throws Exception
  {
    LOGGER.debug("start UmssoFormData.parseFormDataFromHTMLFile(inputHtmlFile)");

    Parser parser = null;
    try {
      parser = new Parser(inputHtmlFile);
    }
    catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

    return parseFormData(parser);
  }

  @SuppressWarnings("unused")
  private SelectTag getSelectNode(Node node)
  {
    NodeTreeWalker walker = new NodeTreeWalker(node);

    Node n;
    while (walker.hasMoreNodes()) {
      n = walker.nextNode();
      if (n instanceof SelectTag)
        return (SelectTag) n;
    }

    return null;
  }

}
