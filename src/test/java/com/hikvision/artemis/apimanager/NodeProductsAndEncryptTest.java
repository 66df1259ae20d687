/*
 * Checks four portal endpoints over HTTP against the running application: the node index, the
 * product list, the sample subtraction and the encryption helper. The two group and provider
 * checks first seed data through PortalTestSupport.apiPack, whose random suffix keeps their names
 * apart from other runs. The encryption check hands the returned value to the same encryptor bean
 * the configuration uses, so one round trip shows that the helper and the configuration agree.
 */
package com.hikvision.artemis.apimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.ArtemisTestBase;
import com.hikvision.artemis.PortalTestSupport;

import org.jasypt.encryption.StringEncryptor;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The node index, the product list (from the BIC stand-in), the sample subtraction and the
 * encryption helper whose ENC(...) values the configuration decrypts.
 */
public class NodeProductsAndEncryptTest extends ArtemisTestBase {

    /**
     * Given to PortalTestSupport.apiPack, which writes the group and provider rows that the node
     * index must list.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The bean named jasyptStringEncryptor, picked by qualifier so the test decrypts with the
     * configuration's own encryptor and not just any StringEncryptor.
     */
    @Autowired
    @Qualifier("jasyptStringEncryptor")
    private StringEncryptor encryptor;

    @Test
    public void nodeIndexListsProvidersAndGroups() {
        // Seeding comes first: the index is read afterwards, so it must already list the subgroup
        // and provider made here.
        PortalTestSupport.ApiPack pack = PortalTestSupport.apiPack(this, jdbc);
        JSONObject index = JSON.parseObject(get("/node/index").getBody());
        JSONArray groups = index.getJSONArray("grouplist");
        // The suffix from apiPack makes the group name unique, so a match proves that this run's
        // group is listed and not one left by earlier data.
        assertTrue(groups.stream().anyMatch(g -> ("portalSub" + pack.suffix).equals(((JSONObject) g).getString("groupName"))));
        assertTrue(index.getJSONArray("providerlist").stream()
                .anyMatch(p -> ("portalP" + pack.suffix).equals(((JSONObject) p).getString("pName"))));
    }

    @Test
    public void productsComeFromTheBicProductService() {
        JSONObject answer = JSON.parseObject(get("/productService/v1/products").getBody());
        assertEquals("200", answer.getString("code"));
        // Only the first product is checked, so the order of the list matters.
        assertEquals("open-platform", answer.getJSONArray("data").getJSONObject(0).getString("productId"));
    }

    @Test
    public void minusSubtractsAndTakesOnlyGet() {
        // 5 minus 7 gives -2, which shows the operands are taken in order a - b.
        assertEquals(-2, JSON.parseObject(get("/sample/minus?a=5&b=7").getBody()).getIntValue("result"));
        // Leaving out b must fail the request with 400 rather than default the missing operand.
        assertEquals(400, get("/sample/minus?a=5").getStatusCodeValue());
        assertEquals(405, exchange(HttpMethod.POST, "/sample/minus?a=5&b=7", new HttpHeaders(), null).getStatusCodeValue());
    }

    @Test
    public void encryptAnswersAValueTheConfigEncryptorDecrypts() {
        HttpHeaders form = new HttpHeaders();
        form.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // In a form body a plus sign decodes to a space, so the value sent is " s3cret ". The
        // decrypted result asserted below is "s3cret", so the endpoint must drop the surrounding
        // spaces.
        ResponseEntity<String> answer = exchange(HttpMethod.POST, "/encrypt", form, "pwd=+s3cret+");
        assertTrue(answer.getBody(), answer.getBody().matches("ENC\\(.+\\)"));
        // Strips the four characters "ENC(" and the closing parenthesis. For "ENC(abc)", of length
        // 8, substring(4, 7) gives "abc".
        String inner = answer.getBody().substring(4, answer.getBody().length() - 1);
        assertEquals("s3cret", encryptor.decrypt(inner));
        // An empty form body, with no pwd at all, is refused with 400.
        assertEquals(400, exchange(HttpMethod.POST, "/encrypt", form, "").getStatusCodeValue());
        // the secret is not taken from a URL
        assertEquals(405, get("/encrypt?pwd=s3cret").getStatusCodeValue());
    }
}
