/*
 * Runs the same two-step flow the converter test checks. The vehicle message is parsed, then its
 * vehicle part and pass attributes are converted separately. The human target is parsed and
 * converted both as a whole target and through its nested human part. Each result is printed
 * through its toString.
 */
package com.hikvision.artemis.sdk.kafka.example;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hikvision.artemis.sdk.kafka.data.converter.HumanConverterImpl;
import com.hikvision.artemis.sdk.kafka.data.converter.VehicleConverter;
import com.hikvision.artemis.sdk.kafka.entity.dto.human.Target;
import com.hikvision.artemis.sdk.kafka.entity.dto.vehicle.KafkaVehicleDTO;
import com.hikvision.artemis.sdk.kafka.entity.dto.vehicle.VehicleRcogResultDTO;
import com.hikvision.artemis.sdk.kafka.entity.parse.result.VehicleCommonData;

/**
 * Example (kept out of the main jar): parses one vehicle message and one human target with Jackson
 * and prints what the converters make of them. Picture links go through the nginx proxy when
 * -Dkafka.nginx.proxy.address=scheme://ip:port is given.
 */
public class KafkaConvertExample {

    /**
     * One recognition result with one target. directionIndex and vehiclePicUrl1 feed the pass,
     * while plate, colour, type and seat-belt values feed the vehicle.
     */
    private static final String VEHICLE_MESSAGE = "{\"eventType\":\"vehicle\",\"vehicleRcogResult\":[{"
            + "\"targetPicUrl\":\"http://pic/scene.jpg\","
            + "\"targetAttrs\":{\"passID\":\"p1\",\"passTime\":\"2024-05-01T08:00:00+08:00\",\"directionIndex\":\"1\","
            + "\"vehiclePicUrl1\":\"http://pic/v1.jpg\"},"
            + "\"target\":[{\"vehicle\":{\"plateNo\":{\"value\":\"A12345\",\"confidence\":90},"
            + "\"plateColor\":{\"value\":\"1\"},\"vehicleType\":{\"value\":\"1\"},\"pilotSafebelt\":{\"value\":\"1\"}}}]}]}";

    /**
     * The human target has an appearTime but no disappearTime, so the converted stop time has no
     * value to take.
     */
    private static final String HUMAN_TARGET = "{\"globalId\":\"g1\",\"targetSize\":{\"value\":\"1\"},"
            + "\"direction\":{\"value\":\"2\"},\"activeTime\":{\"appearTime\":\"2024-05-01T08:00:00+08:00\"},"
            + "\"human\":{\"gender\":{\"value\":\"1\"},\"bag\":{\"value\":\"0\"}}}";

    public static void main(String[] args) throws Exception {
        ObjectMapper mapper = new ObjectMapper();

        // Only the first recognition result, and within it the first target, are used; an empty
        // list would throw here.
        VehicleRcogResultDTO result = mapper.readValue(VEHICLE_MESSAGE, KafkaVehicleDTO.class).getVehicleRcogResult().get(0);
        VehicleCommonData vehicle = VehicleConverter.INSTANCE.vehicleConverter(result.getTarget().get(0).getVehicle());
        VehicleCommonData pass = VehicleConverter.INSTANCE.targetAttrsConverter(result.getTargetAttrs());
        pass.setExtraTargetAttrs(result.getTargetAttrs());
        System.out.println("vehicle: " + vehicle);
        System.out.println("pass:    " + pass);

        Target target = mapper.readValue(HUMAN_TARGET, Target.class);
        HumanConverterImpl converter = new HumanConverterImpl();
        System.out.println("target:  " + converter.targetToHumanData(target));
        System.out.println("human:   " + converter.humanToHumanData(target.getHuman()));
    }
}
