/*
 * Converts a document's Markdown to HTML and saves both forms on the document, with separate
 * handling for pipe tables. Table blocks are first found line by line and replaced in the text by
 * numbered placeholders, and the rest of the text is run through Markdown4j. Each placeholder's
 * paragraph is then replaced by an HTML table built with JDOM from that block's rows, with column
 * alignment taken from the separator row. The class also defines a second, regex-only table finder
 * and an id lookup that throws when no document is found.
 */
package com.hikvision.artemis.portal.documentcenter.service.impl;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.portal.documentcenter.service.DocumentContentService;
import com.hikvision.artemis.portal.documentmgmt.model.Document;
import com.hikvision.artemis.portal.documentmgmt.repository.DocumentRepo;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.markdown4j.Markdown4jProcessor;
import org.springframework.stereotype.Service;

@Service
public class DocumentContentServiceImpl implements DocumentContentService {

    @Resource
    private DocumentRepo documentRepo;
    private final static HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(
            DocumentContentServiceImpl.class);

    /**
     * The document's fields are set and saved only after conversion succeeds. An IOException from
     * Markdown4j is logged with the portal error code, and the document is then neither changed
     * nor saved.
     */
    @Override
    public void insertMdContentAndConvert2Html(Document document, String mdContent) {
        try {
            String html = mdConvert2Html(mdContent);
            document.setHtmlContent(html);
            document.setMdContent(mdContent);
            documentRepo.save(document);
        } catch (IOException e) {
            LOGGER.errorWithErrorCode(
                    ErrorCode.ARTEMIS_PORTAL.CONVERT_MARKERDOWN_CONTENT_TO_HTML_ERROR.getCode(),
                    ErrorCode.ARTEMIS_PORTAL.CONVERT_MARKERDOWN_CONTENT_TO_HTML_ERROR.getExplain(),
                    e);
        }
    }

    /**
     * Null input is processed as an empty string. When tables are present, each detected block is
     * replaced in the text by "{table-N}", where N is its index in the list. Only the exact form
     * "<p>{table-N}</p>" in the processed output is then swapped for the table built from block N.
     */
    private String mdConvert2Html(String mdContent) throws IOException {
        List<String> list = getMarkdownTableContent(mdContent);
        Markdown4jProcessor markdown4jProcessor = new Markdown4jProcessor();
        LOGGER.debug("convert markdown to html");
        String result;
        if (list.isEmpty()) {
            if (mdContent == null) {
                mdContent = "";
            }
            result = markdown4jProcessor.process(mdContent);
        } else {
            int num = 0;
            for (String html : list) {
                String tag = "{table-" + num + "}";
                // String.replace swaps every occurrence, so identical table blocks all receive the
                // placeholder of the first one.
                mdContent = mdContent.replace(html, tag);
                num++;
            }
            result = markdown4jProcessor.process(mdContent);
            if (null == result) {
                result = "";
            }
            // The counter restarts at 0 so that each block's index matches the placeholder
            // inserted for it in the first loop.
            num = 0;
            for (String html : list) {
                html = parseMarkdownTableContent(getMarkdownTableLine(html));
                String tag = "<p>{table-" + num + "}</p>";
                result = result.replace(tag, html);
                num++;
            }

        }
        if (null == result) {
            result = "";
        }
        // Self-closing break and rule tags that have whitespace before the slash, such as "<br
        // />", are compacted to "<br/>" and "<hr/>".
        return result.replaceAll("<br\\s+/>", "<br/>").replaceAll("<hr\\s+/>", "<hr/>");
    }

    /**
     * Throws IllegalArgumentException naming the id when the repository returns null.
     */
    private Document findDocumentById(int id) {
        Document document = documentRepo.findById(id);
        if (document == null) {
            throw new IllegalArgumentException("could not find the document(id = " + id + ")");
        }
        return document;
    }


    /**
     * Each match runs from a '|' to the last '|' on a line, plus any trailing whitespace, so
     * following blank lines are absorbed. A match that contains a separator segment such as
     * "|---|" starts a new block, seeded with the previous match as its header. That header had
     * already been appended to the preceding block, so its length is cut from the old block before
     * storing. Pipe lines before the first separator are ignored, and later pipe lines are
     * appended to the open block until the next separator.
     */
    private List<String> getMarkdownTableContent2(String md) {
        if (md == null) {
            return Collections.emptyList();
        }
        Pattern pattern = Pattern.compile("\\|.+\\|(\\s)*");
        Pattern tag = Pattern
                .compile("\\|(\\s*)(:?)(-+)(:?)(\\s*)\\|(\\s)*");
        Matcher matcher = pattern.matcher(md);
        List<String> result = new ArrayList<>();
        StringBuilder sb = null;
        String head = "";
        while (matcher.find()) {
            String data = matcher.group();
            Matcher m = tag.matcher(data);
            if (m.find()) {
                if (sb != null && sb.length() > 0) {
                    result.add(sb.toString()
                            .substring(0, sb.toString().length() - head.length())
                            .replaceAll("\\s*$", ""));
                }
                sb = new StringBuilder();
                sb.append(head);
            }
            if (sb != null) {
                sb.append(data);
            }
            head = data;
        }
        if (sb != null && sb.length() > 0) {
            result.add(sb.toString().replaceAll("\\s*$", ""));
        }
        return result;
    }


    /**
     * Returns each table block as raw text with trailing whitespace stripped. A block needs a
     * header line directly followed by a separator line. The header, the separator and every body
     * row must start with '|' and end with '|' apart from trailing whitespace, so indented rows
     * are not recognised.
     */
    private List<String> getMarkdownTableContent(String md) {
        if (md == null) {
            return Collections.emptyList();
        }
        String tableRegex = "\\|.+\\|(\\s)*";
        String tagRegex = "\\|((\\s*)(:?)(-+)(:?)(\\s*)\\|)+(\\s)*";
        String replacement = "@AQB1D!?s2@";
        String rnReplacement = "@RnRN!1~";
        String newMd = md;
        // Each line ending gets a split marker placed after it, so that splitting keeps
        // terminators on their lines. "\r\n" is parked under its own marker first, so the lone
        // "\r" and "\n" passes do not mark it twice. Example: "a\r\nb\nc" splits into "a\r\n",
        // "b\n" and "c".
        if (newMd.contains("\r\n")) {
            newMd = md.replace("\r\n", rnReplacement);
        }
        if (newMd.contains("\r")) {
            newMd = newMd.replace("\r", "\r" + replacement);
        }
        if (newMd.contains("\n")) {
            newMd = newMd.replace("\n", "\n" + replacement);
        }
        if (newMd.contains(rnReplacement)) {
            newMd = newMd.replace(rnReplacement, "\r\n" + replacement);
        }
        List<String> list = Splitter.on(replacement).splitToList(newMd);
        StringBuilder builder = null;
        // builder is null outside a block; lastLineIsHead is true while the block holds only its
        // candidate header line.
        boolean lastLineIsHead = false;
        List<String> result = Lists.newArrayList();
        for (int i = 0; i < list.size(); i++) {
            String current = list.get(i);
            if (current.matches(tableRegex)) {
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append(current);
                    lastLineIsHead = true;
                } else {
                    if (lastLineIsHead) {
                        lastLineIsHead = false;
                        // Header cells are counted after escaped pipes "\|" are masked, so they do
                        // not split a cell. The header is kept only if it has no more cells than
                        // the separator: "| a | b |" (2) against "|---|:-:|" (2) passes, but three
                        // header cells would not. A rejected header, or a second line that is not
                        // a separator, drops the block, and the current line is not reused as a
                        // new header.
                        if (current.matches(tagRegex)) {
                            List<String> head = Splitter.on("|").trimResults()
                                    .omitEmptyStrings()
                                    .splitToList(builder.toString().replace("\\|", "@AAA@"));
                            List<String> tag = Splitter.on("|").trimResults().omitEmptyStrings()
                                    .splitToList(current);
                            if (head.size() <= tag.size()) {
                                builder.append(current);
                            } else {
                                builder = null;
                            }
                        } else {
                            builder = null;
                        }
                    } else {
                        builder.append(current);
                    }
                }
            } else {
                // A non-table line closes a confirmed block into the result; a lone header with no
                // separator after it is discarded.
                if (builder != null && !lastLineIsHead) {
                    result.add(builder.toString().replaceAll("\\s*$", ""));
                    builder = null;
                } else if (builder != null && lastLineIsHead) {
                    builder = null;
                }
            }
        }
        // Whatever block is still open at the end of input is kept, including one that holds only
        // a header line.
        if (builder != null) {
            result.add(builder.toString().replaceAll("\\s*$", ""));
        }
        return result;
    }


    /**
     * Matches greedily per line from the first '|' to the last, dropping line terminators, so each
     * element is one row of the block.
     */
    private List<String> getMarkdownTableLine(String mdTableContent) {
        if (mdTableContent == null) {
            return Collections.emptyList();
        }
        Pattern pattern = Pattern.compile("\\|.+\\|");
        Matcher matcher = pattern.matcher(mdTableContent);
        List<String> list = new ArrayList<>();
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }


    /**
     * Builds a <table> with <thead> and <tbody>: row 0 becomes header cells, row 1 is read only
     * for alignment, and every later row becomes a body row. Rows may have differing cell counts,
     * and each row gets as many cells as it splits into.
     */
    private String parseMarkdownTableContent(List<String> list) {
        Element table = new Element("table");
        Element thead = new Element("thead");
        Element tbody = new Element("tbody");
        table.addContent(thead);
        table.addContent(tbody);
        List<String> styles = new ArrayList<>();
        // Alignment per separator cell: ":-:" is centre, "--:" is right, and ":--" or "---" is
        // left. The empty piece before the first '|' is blank and skipped, so index 0 refers to
        // the first column.
        if (list.size() > 1) {
            String[] str = list.get(1).split("\\|");
            if (str != null) {
                for (String s : str) {
                    String temp = s.trim();
                    if (!StringUtils.isBlank(temp)) {
                        if (temp.startsWith(":") && temp.endsWith(":")) {
                            styles.add("text-align:center");
                        } else {
                            if (temp.startsWith(":")) {
                                styles.add("text-align:left");
                            } else {
                                if (temp.endsWith(":")) {
                                    styles.add("text-align:right");
                                } else {
                                    styles.add("text-align:left");
                                }
                            }
                        }
                    }
                }
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if (i == 1) {
                continue;
            }

            // Escaped pipes are masked before the split and restored after unescaping, so they
            // stay as literal text. Example: "| a | b\|c |" splits into "", " a " and the masked
            // b\|c piece; String.split drops only trailing empties, so the leading "" is removed
            // here. The row ends up as cells "a" and "b|c".
            String[] str = list.get(i).trim().replace("\\|", "@ABQX@").split("\\|");
            if (str.length > 1 && str[0].equals("")) {
                str = Arrays.copyOfRange(str, 1, str.length);
            }
            for (int t = 0; t < str.length; t++) {
                str[t] = unescapeMarkdown(str[t]).replace("@ABQX@", "|");
            }

            if (i == 0) {
                Element tr = new Element("tr");
                int idx = 0;
                for (String s : str) {
                    String temp = s.trim();
                    Element e = new Element("th");
                    e.addContent(temp);

                    String style;
                    // Columns beyond the separator's cell count default to left alignment.
                    if (idx < styles.size()) {
                        style = styles.get(idx);
                    } else {
                        style = "text-align:left";
                    }
                    if (StringUtils.isNotBlank(style)) {
                        e.setAttribute("style", style);
                    }

                    tr.addContent(e);
                    idx++;
                }
                thead.addContent(tr);
            } else {
                Element tr = new Element("tr");
                int idx = 0;
                for (String s : str) {
                    String temp = s.trim();
                    Element e = new Element("td");
                    e.addContent(temp);

                    String style;
                    if (idx < styles.size()) {
                        style = styles.get(idx);
                    } else {
                        style = "text-align:left";
                    }
                    if (StringUtils.isNotBlank(style)) {
                        e.setAttribute("style", style);
                    }

                    tr.addContent(e);
                    idx++;
                }
                tbody.addContent(tr);
            }
        }
        // Pretty format indents the markup. outputString on the element writes the table alone,
        // without an XML declaration, and escapes cell text as XML.
        Format fmt = Format.getPrettyFormat();
        fmt.setEncoding("UTF-8");
        XMLOutputter outputter = new XMLOutputter();
        outputter.setFormat(fmt);
        return outputter.outputString(table);
    }

    /**
     * Drops a backslash that precedes any ASCII punctuation character, so "\*bold\*" becomes
     * "*bold*".
     */
    private static String unescapeMarkdown(String text) {
        return text.replaceAll("\\\\(\\p{Punct})", "$1");
    }
}
