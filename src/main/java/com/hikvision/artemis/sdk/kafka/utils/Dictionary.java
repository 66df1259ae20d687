/*
 * Read-only code-to-name lookup tables held as static fields. Each field is filled by load when
 * the class is initialised, in declaration order. load resolves the name under DIRECTORY through
 * the class loader, parses the stream with Jackson into a HashMap and wraps the map as
 * unmodifiable. The yes/no fields are plain aliases of the single BOOLEAN instance and add no map
 * of their own.
 */
package com.hikvision.artemis.sdk.kafka.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 字典：the code-to-name maps the converters read.
 * </p>
 * Each map is read once, when this class is first used, from a JSON dictionary file on the class
 * path under {@code dictionary/} (shipped in src/main/resources/dictionary). A file is
 * one flat object {"code":"name",...}; maps named after one file share it (BOOLEAN.json serves
 * every yes/no attribute). A code with no entry gives null, and so does a null code, since the
 * maps are HashMaps. The maps cannot be changed at run time: edit the files instead. A missing or
 * malformed file fails the class initialisation.
 */
public final class Dictionary {

    /**
     * Relative to the class-path root: ClassLoader.getResourceAsStream takes names with no leading
     * slash, so none is added here.
     */
    private static final String DIRECTORY = "dictionary/";

    /**
     * Must stay declared above the aliases below: they copy this reference, and a forward
     * reference to it by simple name would not compile.
     */
    private static final Map<String, String> BOOLEAN = load("BOOLEAN.json");

    // 车辆（VehicleCommonData）
    public static final Map<String, String> PLATE_COLOR = load("PlateColor.json");
    /**
     * Each load call reads and parses its file afresh, so two fields that named the same file
     * would hold separate but equal maps.
     */
    public static final Map<String, String> PLATE_TYPE = load("VehiclePlate.json");
    public static final Map<String, String> PLATE_STATE = load("VehiclePlateState.json");
    public static final Map<String, String> TEMP_PLATE_NO = load("TempPlateNo.json");
    public static final Map<String, String> VEHICLE_COLOR = load("VehicleColor.json");
    public static final Map<String, String> VEHICLE_TYPE = load("VehicleType.json");
    public static final Map<String, String> VEHICLE_COLOR_DEPTH = load("ColorDepth.json");
    public static final Map<String, String> VEHICLE_LAMP = load("VehicleLamp.json");
    public static final Map<String, String> CARD_TYPE = load("sticker.json");
    public static final Map<String, String> DIRECTION_INDEX = load("DirectionIndex.json");

    // 车辆是/否属性，参考 BOOLEAN.json
    public static final Map<String, String> VEHICLE_COPILOT_HUMAN_OCCUPIED = BOOLEAN;
    /**
     * These aliases are the same object as BOOLEAN, so a code missing from BOOLEAN.json is missing
     * for all of them at once.
     */
    public static final Map<String, String> PILOT_BELT_SAFE = BOOLEAN;
    public static final Map<String, String> COPILOT_BELT_SAFE = BOOLEAN;
    public static final Map<String, String> PILOT_SUNVISOR_OPEN = BOOLEAN;
    public static final Map<String, String> COPILOT_SUNVISOR_OPEN = BOOLEAN;
    public static final Map<String, String> VEHICLE_COPILOT_IN_CHILD = BOOLEAN;
    public static final Map<String, String> HAS_SUNROOF = BOOLEAN;
    public static final Map<String, String> SUNROOF_PERSON_OCCUPIED = BOOLEAN;
    public static final Map<String, String> PILOT_ON_PHONE = BOOLEAN;
    /**
     * Names of VehicleCommonData.vehicleHead (是否有车头装饰物), which its comment refers to
     * BOOLEAN.json.
     */
    public static final Map<String, String> TARGET_DIRECTION = BOOLEAN;
    public static final Map<String, String> VEHICLE_LUGGAGE_RACK = BOOLEAN;
    public static final Map<String, String> VEHICLE_SPRAY_PAINT = BOOLEAN;
    public static final Map<String, String> SPARE_TIRE = BOOLEAN;
    public static final Map<String, String> VEHICLE_HAS_CARD = BOOLEAN;
    public static final Map<String, String> MUCK_TRUCK = BOOLEAN;
    public static final Map<String, String> COVER_PLATE = BOOLEAN;
    public static final Map<String, String> TRICYCLE_CANOPY = BOOLEAN;
    public static final Map<String, String> ECOLABEL_NAME = BOOLEAN;
    public static final Map<String, String> PENDANT = BOOLEAN;
    public static final Map<String, String> LABEL = BOOLEAN;
    public static final Map<String, String> TISSUE_BOX = BOOLEAN;
    public static final Map<String, String> DECORATION = BOOLEAN;
    public static final Map<String, String> DANG_MARK = BOOLEAN;
    public static final Map<String, String> ENVPRO_SIGN = BOOLEAN;

    // 人体（HumanBodyData）
    public static final Map<String, String> STREAM_TYPE = load("StreamType.json");
    /**
     * Read from Direction.json, a different file from the DirectionIndex.json behind
     * DIRECTION_INDEX, so the two lookups can give different names.
     */
    public static final Map<String, String> DIRECTION = load("Direction.json");
    public static final Map<String, String> TARGET_SIZE = load("TargetSize.json");
    public static final Map<String, String> AGE_GROUP = load("AgeGroup.json");
    public static final Map<String, String> BAG = load("Bag.json");
    public static final Map<String, String> GENDER = load("Gender.json");
    public static final Map<String, String> GLASS = load("Glass.json");
    public static final Map<String, String> HAIR_STYLE = load("HairStyle.json");
    public static final Map<String, String> HAT = load("Hat.json");
    public static final Map<String, String> JACKET_COLOR = load("JacketColor.json");
    public static final Map<String, String> JACKET_TYPE = load("JacketType.json");
    public static final Map<String, String> MASK = load("Mask.json");
    public static final Map<String, String> RIDE = load("Ride.json");
    public static final Map<String, String> THINGS = load("Things.json");
    public static final Map<String, String> TROUSERS_COLOR = load("TrousersColor.json");
    public static final Map<String, String> TROUSERS_TYPE = load("TrousersType.json");
    public static final Map<String, String> CYCLING_TYPE = load("CyclingType.json");
    public static final Map<String, String> CYCLING_PERSON_NUMBER = load("CyclingPersonNumber.json");

    /**
     * Private, so the class is never instantiated and only its static tables are used.
     */
    private Dictionary() {
    }

    /**
     * Called only from static initialisers, so an exception thrown here surfaces as
     * ExceptionInInitializerError on first use, and every later use of the class fails with
     * NoClassDefFoundError.
     */
    private static Map<String, String> load(String fileName) {
        String resource = DIRECTORY + fileName;
        // Uses this class's own loader, so the file must be visible to it; a null stream means the
        // resource was not found.
        InputStream in = Dictionary.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("Dictionary file not found on the class path: " + resource);
        }
        // The stream is re-declared as a try resource so that it is closed both after parsing and
        // when parsing fails.
        try (InputStream input = in) {
            // The whole file is parsed as one flat object; if a key appears twice, the later value
            // overwrites the earlier one in the HashMap.
            HashMap<String, String> map = new ObjectMapper().readValue(input, new TypeReference<HashMap<String, String>>() {
            });
            // Wrapped so that any put or remove through the public fields throws
            // UnsupportedOperationException.
            return Collections.unmodifiableMap(map);
        } catch (IOException e) {
            // Malformed JSON is reported by Jackson as an IOException subtype, so it lands here
            // with read errors and is rethrown unchecked with its cause kept.
            throw new IllegalStateException("Cannot read dictionary file " + resource, e);
        }
    }
}
