// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.HtmlParser.
package net.dorroza.mobilelib.utils;

/** Base of the article page builders. */
public class HtmlParser {
    /** Name under which the page's Java object is reachable from its scripts. */
    public static final String Js2JavaInterfaceName = "js2java";
}
