/*
 * Builds a list of ParseDav entries from a WebDAV multistatus XML reply as a SAX parser walks it.
 * Each response start tag appends a new entry, and the text seen since the latest start tag is
 * buffered. Each end tag then stores that text into the matching field of the last entry. An href
 * equal to title, or one naming a .DS_Store file, removes its entry. Read getDavList once parsing
 * has finished.
 */
package com.lorvivik.eddictplayer.gui.WebDav;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DavSaxParserHandle extends DefaultHandler {
    /**
     * Entries are kept in document order, and the last one is the entry being filled.
     */
    private final List<ParseDav> davList = new ArrayList<>();
    StringBuilder appendString;
    /**
     * Path of the listed folder; it is both the href whose entry is dropped and the prefix cut
     * from each entry's title.
     */
    private String title;
    // Set when the entry of the current response is dropped, so that the rest of that response
    // fills no other entry.
    private boolean dropped;

    public DavSaxParserHandle(String title) {
        this.title = title;
    }

    public List<ParseDav> getDavList() {
        return davList;
    }

    /**
     * 该方法会在读取xml文档过程中调用一次
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    /**
     * 该方法完成元素开始做的一些基本工作
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        if ((localName.length() != 0 ? localName : qName).equals("response")) {
            ParseDav davBean = new ParseDav();
            davList.add(davBean);
            dropped = false;
        }
        // A fresh buffer at every start tag means an end tag sees only the text of its own
        // innermost element.
        appendString = new StringBuilder();
    }

    /**
     * A 收集节点内的文本内容
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        try {
            super.characters(ch, start, length);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        if (appendString == null){
            return;
        }
        appendString.append(new String(ch, start, length));
    }

    /**
     * 在该方法中对A中收集到的内容进行赋值
     * 赋值给当前最后一个ParseDav对象
     */
    @Override
    public void endElement(String uri, String localName, String qName){
        // Text is skipped before the first response, in a dropped response, and after a closing
        // tag, because the buffer has been nulled by then.
        if (davList.size() == 0 ||appendString == null || dropped) {
            return;
        }
        String name = localName.length() != 0 ? localName : qName;
        ParseDav document = davList.get(davList.size() - 1);
        String xmlString = appendString.toString();
        switch (name){
            case "href":
                if (!xmlString.equals(title) && !xmlString.contains(".DS_Store")) {
                    // Example: with title /dav/music/ and href /dav/music/album/, href becomes
                    // /dav/music/album and the entry's title becomes album.
                    document.href = xmlString.endsWith("/") ? xmlString.substring(0, xmlString.length() - 1) : xmlString;
                    document.title = document.href.replace(title, "");
                }else {
                    davList.remove(document);
                    dropped = true;
                }
                break;

            case "getcontentlength":
                document.getcontentlength = xmlString;
                break;

            case "creationdate":
                document.creationdate = xmlString;
                break;

            case "getlastmodified":
                document.getlastmodified = xmlString;
                break;

            case "collection":
                // The closing tag alone sets the flag, whatever text it holds, since the
                // collection marker is an empty element.
                document.collection = true;
                break;

            case "status":
                document.status = xmlString;
                break;

            default:
                break;
        }

        appendString = null;
    }

    /**
     * 解析到文档结尾处结束时调用
     */
    @Override
    public void endDocument() {
    }

}
