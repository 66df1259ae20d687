/*
 * Parses sample vehicle and human messages with Jackson into the Kafka DTOs, then checks what the
 * converters produce. Values are lifted out of their value/confidence wrappers as strings. Target
 * size and direction names are looked up from dictionary files. A picture link is rewritten
 * through a proxy address taken from a system property. The vehicle part and the pass attributes
 * are converted by separate calls, as are the target and its nested human part.
 */
package com.hikvision.artemis.sdk.kafka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hikvision.artemis.sdk.kafka.data.converter.HumanConverterImpl;
import com.hikvision.artemis.sdk.kafka.data.converter.VehicleConverter;
import com.hikvision.artemis.sdk.kafka.entity.dto.human.Target;
import com.hikvision.artemis.sdk.kafka.entity.dto.vehicle.KafkaVehicleDTO;
import com.hikvision.artemis.sdk.kafka.entity.dto.vehicle.VehicleRcogResultDTO;
import com.hikvision.artemis.sdk.kafka.entity.parse.result.HumanBodyData;
import com.hikvision.artemis.sdk.kafka.entity.parse.result.VehicleCommonData;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

/**
 * Names come from the shipped dictionary files (TargetSize.json and Direction.json hold entries).
 */
public class KafkaConverterTest {

    /**
     * A default ObjectMapper fails on unknown properties, so the DTOs must accept every field in
     * these samples.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void vehicleMessageIsFlattened() throws Exception {
        // vehicleType is a JSON number and cardType is an array, covering the non-string and list
        // shapes the converter has to handle.
        String json = "{\"eventType\":\"vehicle\",\"vehicleRcogResult\":[{\"targetPicUrl\":\"http://pic/scene.jpg\","
                + "\"targetAttrs\":{\"passID\":\"p1\",\"passTime\":\"2024-05-01T08:00:00+08:00\",\"vehiclePicUrl2\":\"http://pic/v2.jpg\"},"
                + "\"target\":[{\"vehicle\":{\"plateNo\":{\"value\":\"A12345\",\"confidence\":90},"
                + "\"vehicleType\":{\"value\":1,\"confidence\":88},\"cardType\":[{\"value\":\"2\"}]}}]}]}";
        VehicleRcogResultDTO result = mapper.readValue(json, KafkaVehicleDTO.class).getVehicleRcogResult().get(0);

        VehicleCommonData vehicle = VehicleConverter.INSTANCE.vehicleConverter(result.getTarget().get(0).getVehicle());
        assertEquals("A12345", vehicle.getPlateNo());
        // The numeric value 1 comes out as the string "1".
        assertEquals("1", vehicle.getVehicleType());
        // The card type is taken from the single array entry's value. No card type name is filled
        // in for it.
        assertEquals("2", vehicle.getCardType());
        assertNull(vehicle.getCardTypeName());

        // Set before targetAttrsConverter runs so the picture link is proxied; cleared in finally
        // so later tests see no proxy.
        System.setProperty("kafka.nginx.proxy.address", "https://10.0.0.5:443/");
        try {
            VehicleCommonData pass = VehicleConverter.INSTANCE.targetAttrsConverter(result.getTargetAttrs());
            pass.setExtraTargetAttrs(result.getTargetAttrs());
            assertEquals("p1", pass.getId());
            assertEquals("2024-05-01T08:00:00+08:00", pass.getCaptureTime());
            // Only vehiclePicUrl2 is given, and the picture count is 1.
            assertEquals(Integer.valueOf(1), pass.getPicUrlNum());
            // The proxied link is the address as given, trailing slash included, then
            // "ngx/proxy?i=" and the Base64 of the original URL's UTF-8 bytes.
            assertEquals("https://10.0.0.5:443/ngx/proxy?i="
                    + Base64.getEncoder().encodeToString("http://pic/v2.jpg".getBytes(StandardCharsets.UTF_8)),
                    pass.getImagePath2());
        } finally {
            System.clearProperty("kafka.nginx.proxy.address");
        }
    }

    @Test
    public void humanTargetIsFlattened() throws Exception {
        // targetSize 1 and direction 2 are codes whose names come from the dictionary files; speed
        // is parsed but not asserted.
        String json = "{\"globalId\":\"g1\",\"targetSize\":{\"value\":\"1\"},\"direction\":{\"value\":\"2\"},"
                + "\"speed\":{\"value\":\"2\"},\"activeTime\":{\"appearTime\":\"t1\",\"disappearTime\":\"t2\"},"
                + "\"human\":{\"gender\":{\"value\":\"1\"},\"ride\":{\"value\":\"0\"}}}";
        Target target = mapper.readValue(json, Target.class);
        HumanConverterImpl converter = new HumanConverterImpl();

        HumanBodyData body = converter.targetToHumanData(target);
        assertEquals("g1", body.getGlobalId());
        assertEquals("纯人体", body.getTargetSizeName());
        assertEquals("背", body.getDirectionName());
        assertEquals("t1", body.getStartTime());
        assertEquals("t2", body.getStopTime());

        // The nested human part keeps its raw codes, and no gender name is set on the result.
        HumanBodyData human = converter.humanToHumanData(target.getHuman());
        assertEquals("1", human.getGender());
        assertEquals("0", human.getRide());
        assertNull(human.getGenderName());
    }
}
