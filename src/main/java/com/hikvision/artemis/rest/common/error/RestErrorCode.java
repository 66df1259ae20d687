/*
 * Holds the error code strings that the ApiCode, GroupCode, ConsumerCode, DownloadCode and
 * DocumentCode enums attach to their constants.
 */
package com.hikvision.artemis.rest.common.error;

/**
 * Interface fields are implicitly public, static and final; as constant strings they are inlined
 * into referencing classes, so changing one needs those classes recompiled.
 */
public interface RestErrorCode {
    /**
     * Codes share one prefix and differ in their last two characters, one block per area; a new
     * value must not repeat an existing one, or callers could not tell the failures apart.
     */
    String API_NAME_EXIST = "0x02401a00";

    String API_PROVIDER_NOT_EXIST = "0x02401a01";

    String API_NOT_EXIST = "0x02401a02";

    String API_GROUP_NOT_EXIST = "0x02401a03";

    String API_GROUP_CONTAINS_CHILDREN = "0x02401a04";

    String API_IMPORT_PARSE_ERROR = "0x02401a05";

    String API_PATH_EXIST = "0x02401a06";

    String GROUP_NAME_EXIST = "0x02401a10";

    String GROUP_NOT_EXIST = "0x02401a11";

    String GROUP_CONTAINS_API = "0x02401a12";

    String GROUP_CONTAINS_CHILDREN = "0x02401a13";

    String GROUP_PARENT_NOT_EXIST = "0x02401a14";

    String GROUP_PARENT_CONTAINS_API = "0x02401a15";

    String PROVIDER_NOT_EXIST = "0x02401a20";

    String PROVIDER_CONTAINS_API = "0x02401a21";

    String PROVIDER_NAME_EXIST = "0x02401a22";

    String PROVIDER_SERVICEID_EXIST = "0x02401a23";

    String CONSUMER_NOT_EXIST = "0x02401a30";

    String CONSUMER_NAME_EXIST = "0x02401a31";

    String CONSUMER_APP_KEY_EXIST = "0x02401a32";

    String CONSUMER_IMPORT_FILE_ILLEAGL = "0x02401a33";

    String POLICY_NOT_EXIST = "0x02401a40";

    String POLICY_NAME_EXIST = "0x02401a41";

    String CONFIG_NOT_EXIST = "0x02401a50";

    String CONFIG_KEY_EXIST = "0x02401a51";

    String DOWNLOAD_CAT_NOT_EXIST = "0x02401a60";

    String DOWNLOAD_CAT_EXIST = "0x02401a61";

    String DOWNLOAD_FILE_NOT_EXIST = "0x02401a63";

    String UPLOAD_FILE_ERROR = "0x02401a64";

    String DOWNLOAD_FILE_ERROR = "0x02401a65";

    String DOCUMENT_NOT_EXIST = "0x02401a70";

    String DOCUMENT_PARENT_NOT_EXIST = "0x02401a71";

    String DOCUMENT_EXPORT_ERROR = "0x02401a72";

    String DOCUMENT_NAME_EXIST = "0x02401a73";

}
