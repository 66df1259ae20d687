/*
 * Downloads the Word files the portal builds and checks their text and structure. A single API's
 * document, a group document and the all-APIs document are covered, along with the catalog
 * builders that answer plain text. The text helper reads a docx's own body and then recurses into
 * every .docx entry inside its zip. This lets checks on merged documents see the text of each
 * embedded API document as well as the catalog around it. Data comes from
 * PortalTestSupport.apiPack, whose suffix makes the paths and names unique.
 */
package com.hikvision.artemis.docxExport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hikvision.artemis.ArtemisTestBase;
import com.hikvision.artemis.PortalTestSupport;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Word export: the catalog, one API's document and the merged documents (catalog with each API's
 * document as an embedded chunk at its bookmark).
 */
public class WordExportTest extends ArtemisTestBase {

    /**
     * Used only to seed the API pack.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /** The text of a docx: its body plus that of the documents embedded as chunks. */
    private static String text(byte[] docx) throws Exception {
        // Collects the outer body first, then the embedded documents in the order unzip returns
        // them.
        StringBuilder text = new StringBuilder();
        try (XWPFDocument doc = new XWPFDocument(new ByteArrayInputStream(docx))) {
            text.append(new XWPFWordExtractor(doc).getText());
        }
        // A docx is a zip archive, and the embedded documents are stored inside it as .docx
        // entries.
        for (Map.Entry<String, byte[]> e : PortalTestSupport.unzip(docx).entrySet()) {
            if (e.getKey().endsWith(".docx")) {
                // The recursion also covers a chunk that itself embeds further documents.
                text.append(text(e.getValue()));
            }
        }
        return text.toString();
    }

    /**
     * Returns the raw bytes, so the body can be opened as a docx and its headers checked.
     */
    private ResponseEntity<byte[]> download(String path) {
        return rest.getForEntity(BASE + path, byte[].class);
    }

    @Test
    public void oneApisDocumentHoldsPathParametersAndResponse() throws Exception {
        PortalTestSupport.ApiPack pack = PortalTestSupport.apiPack(this, jdbc);
        ResponseEntity<byte[]> search = download("/getApiDocxById/" + pack.searchApiId);
        // The attachment file name is the API's name plus .docx.
        assertEquals("attachment; filename=" + pack.searchApi + ".docx", search.getHeaders().getFirst("Content-disposition"));
        String text = text(search.getBody());
        // The extractor writes a table row's cells separated by tabs, so each of these strings
        // stands for one row: name, type, required, description, example.
        for (String expected : new String[] {pack.searchApi, "/api/portal" + pack.suffix + "/v1/orders/search", "POST",
                "customerName\tString\tYes\tCustomer name\tAlice", "states\tArray\tNo", "total\tNumber\tYes\tOrders found",
                "\"customerName\":\"Alice\"", "{\"code\":\"0\",\"data\":{\"total\":1}}"}) {
            assertTrue(expected + " in " + text, text.contains(expected));
        }
        // query parameters show required as the opposite of nullable
        assertTrue(text(download("/getApiDocxById/" + pack.countApiId).getBody()).contains("state\tString\tNo\tOrder state\tOPEN"));

        // an unknown id gives no document
        assertEquals(0, download("/getApiDocxById/" + Long.MAX_VALUE).getHeaders().getContentLength());
    }

    @Test
    public void mergedDocumentsHoldTheCatalogAndEachApisDocument() throws Exception {
        PortalTestSupport.ApiPack pack = PortalTestSupport.apiPack(this, jdbc);
        // Building the catalog for the seeded parent group gives one fixed reply text, while an id
        // that matches nothing gives a different one.
        assertEquals("\u751f\u6210API\u76ee\u5f55\u6587\u6863\u6210\u529f!", get("/getCatalogDoc/" + pack.parentGroupId).getBody());
        assertEquals("\u76ee\u5f55\u751f\u6210\u5931\u8d25\uff01", get("/getCatalogDoc/" + Long.MAX_VALUE).getBody());
        // Only the fixed ending of this reply is checked, since its start varies.
        assertTrue(get("/getApiDocs").getBody().endsWith("\u5df2\u751f\u6210!"));

        ResponseEntity<byte[]> group = download("/getApiGroupDoc/" + pack.groupId);
        // The group document takes its file name from the subgroup's name.
        assertEquals("attachment; filename=portalSub" + pack.suffix + ".docx", group.getHeaders().getFirst("Content-disposition"));
        String text = text(group.getBody());
        assertTrue(text, text.startsWith("API group documentation"));
        // Lines follow in the order group name, then API name, one per line, in the catalog.
        assertTrue(text, text.contains("portalSub" + pack.suffix + "\n" + pack.searchApi + "\n"));
        assertTrue(text, text.contains("/api/portal" + pack.suffix + "/v1/orders/count"));
        assertTrue(text, text.contains("/api/portal" + pack.suffix + "/v1/orders/search"));
        // each API's document replaces its placeholder paragraph as a block of the body
        String xml = new String(PortalTestSupport.unzip(group.getBody()).get("word/document.xml"), StandardCharsets.UTF_8);
        // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // is the number of altChunk tags. For example, "x<w:altChunk a<w:altChunk b" splits into 3
        // pieces, which means 2 chunks.
        assertEquals(3, xml.split("<w:altChunk ", -1).length - 1);
        // (?s) lets the dot cross line breaks. The check requires that no altChunk sits inside a
        // run, where Word would not treat it as a block of the body.
        assertFalse(xml, xml.matches("(?s).*<w:r>\\s*<w:altChunk.*"));

        String all = text(download("/getAllApiDoc").getBody());
        assertTrue(all.startsWith("API documentation"));
        // In the all-APIs document, the top group line comes directly before its subgroup line.
        assertTrue(all.contains("portalG" + pack.suffix + "\nportalSub" + pack.suffix + "\n"));
        assertTrue(all.contains("/api/portal" + pack.suffix + "/v1/orders/count"));
    }
}
