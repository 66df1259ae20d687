/*
 * Defines a fixed table of error codes and their English messages: five general codes on the outer
 * enum and eleven nested enums, each grouping its codes under its own leading digits. Every
 * constant holds two immutable strings, a code and a message, which are set once when its enum
 * class initializes and read through getCode and getExplain. The only lookup, findExplain,
 * compares strings exactly and scans only the outer enum's five constants, never any nested enum.
 * The nested enums share no state with the outer enum or with each other, so a caller picks a
 * constant directly and reads its strings.
 */
package com.hikvision.artemis.error.code;

/**
 * Description: The error code of openapi.
 */
public enum ErrorCode {

    /**
     * The success.
     */
    SUCCESS("0", "success"),
    /**
     * Apart from SUCCESS, whose code is just "0", the outer codes are ten-character strings in the
     * 0x024000xx range. They are never parsed as numbers, so leading zeros and letter case are
     * part of each code's identity.
     */
    SYSTEM_ERROR("0x02400001", "System error"),
    PARAM_ERROR("0x02400002", "parameter error"),
    UNKONW_ERROR("0x02400003", "unkonw error"),
    /**
     * The semicolon after the last constant ends the constant list; Java requires it here because
     * fields, a constructor and methods follow in the same enum body.
     */
    CALL_SERVICE_EXCEPTION("0x02400004", "Call Service Exception!");


    /**
     * Code text handed to callers and matched by findExplain; it is final and set only by the
     * constructor, so a constant's code cannot change after class initialization.
     */
    private final String code;
    /**
     * Human-readable message paired with the code; it is stored verbatim, so any punctuation or
     * spacing in the literal is exactly what getExplain returns.
     */
    private final String explain;

    /**
     * Enum constructors are implicitly private and run once per constant while the enum class
     * initializes. No argument is checked, so the format of each code rests entirely on the
     * literals above.
     */
    ErrorCode(String code, String explain) {
        this.code = code;
        this.explain = explain;
    }


    /**
     * Returns the message of the outer constant whose code equals the argument, or null when none
     * does. Only the five outer constants are searched: findExplain("0x02400002") yields
     * "parameter error", but findExplain("0x02401000") yields null even though
     * ARTEMIS_NETFLIX_CORE.APPKEY_IS_NULL carries that code.
     */
    public static String findExplain(String code) {
        // values() returns a new array in declaration order on each call, so each lookup costs a
        // small allocation plus at most five comparisons, and the first matching constant wins.
        for (ErrorCode c : ErrorCode.values()) {
            // equals is called on the stored code, never on the argument, so a null argument
            // simply fails every comparison and reaches the null return instead of throwing.
            // Matching is case-sensitive: "0X02400001" does not match SYSTEM_ERROR.
            if (c.getCode().equals(code)) {
                return c.explain;
            }
        }
        // Null marks an unknown code and no default message is substituted, so callers must handle
        // it themselves.
        return null;
    }

    /**
     * Gets code .
     *
     * @return the code
     */
    public String getCode() {
        // Returns the stored code string unchanged; strings are immutable, so callers cannot alter
        // the constant through the returned reference.
        return code;
    }

    /**
     * Gets explain .
     *
     * @return the explain
     */
    public String getExplain() {
        // Returns the message exactly as written in the constant's literal, with no translation or
        // formatting applied.
        return explain;
    }


    /**
     * Description: The error code of ArtemisJwt.
     */
    public enum ARTEMIS_JWT {

        /**
         * define the error code.
         */
        UPDATE_LOGIN_PASSWORD_EXCEPTION("0x0240b000", "Update the login password exception!"),
        /**
         * JWT codes sit in their own 0x0240b0xx block with a lowercase hex letter, so a text
         * comparison against these codes must use the lowercase form.
         */
        VERIFY_USERNAME_OR_PASSWORD_EXCEPTION("0x0240b001", "Verify username or password exception!");

        /**
         * Each nested enum repeats this pair of final fields with its own constructor and getters.
         * Nested enums are not subtypes of ErrorCode and inherit none of its members, so a change
         * to the outer fields or getters does not carry over and each group must be edited on its
         * own.
         */
        private final String code;
        private final String explain;

        /**
         * Called once for each JWT constant when this nested enum initializes; it stores the two
         * literals as given.
         */
        ARTEMIS_JWT(String code, String explain) {
            this.code = code;
            this.explain = explain;
        }

        /**
         * Gets code .
         *
         * @return the code
         */
        public String getCode() {
            // Returns this JWT constant's code string; because ErrorCode.findExplain scans only
            // the outer constants, it returns null for this code.
            return code;
        }

        /**
         * Gets explain .
         *
         * @return the explain
         */
        public String getExplain() {
            return explain;
        }
    }


    /**
     * The openapi gateway core error codes.
     */
    public enum ARTEMIS_NETFLIX_CORE {
        /**
         * Gateway core codes fill the 0x024010xx block, starting at 0x02401000 and rising by one
         * per constant in declaration order up to 0x0240101d.
         */
        APPKEY_IS_NULL("0x02401000", "AppKey is null!"),
        CONSUMER_NOT_EXIST("0x02401001", "The Consumer does not exist."),
        SIGNATURE_IS_NULL("0x02401002", "api and appKey authentication failed,Signature is null!"),
        INVALID_SIGNATURE("0x02401003", "api and appKey authentication failed,Invalid Signature!"),
        /**
         * The name and message span two source lines only because they are long; the arguments are
         * the same (code, message) pair as in the single-line constants.
         */
        TOKEN_AUTHENTICATION_FAILED_AUTHENTICATION_EXCEPTION(
            "0x02401004", "Token authentication failed,Authentication Exception!"
        ),
        CALLER_TOKEN_IS_NULL("0x02401005", "The caller's Token is null!"),
        VERIFY_TOKEN_EXCEPTION("0x02401006", "Verify Token exception"),
        TOKEN_EXPIRATION_OR_ERROR("0x02401007", "Token expiration or error."),
        UNAUTHORIZED_CONSUMER("0x02401008", "Unauthorized Consumer!"),
        PERMISSION_VERIFICATION_EXCEPTION("0x02401009", "Permission verification exception!"),
        PARAM_CONVERT_ERROR("0x0240100a", "param convert error:"),
        LIMITED_CALLNUM(
            "0x0240100b", "Limited number of calls.please check limited policy"
        ),
        CALLSTATISTIC_EXCEPTION("0x0240100c", "CallStatistic Exception!"),
        NO_ROUTE_FOUND_FOR_URI("0x0240100d", "No route found for uri"),
        APICONSUMERINFO_IS_NULL("0x0240100e", "apiConsumerInfo is null"),
        BACKEND_PARAM_POSITION_NOT_MATCH("0x0240100f", "Backend param position didn't match !"),
        CONSUMER_PARAM_IS_NULL("0x02401010", "consumer param is null"),
        GET_THE_PARAMETER_VALUE_EXCEPTION("0x02401011", "Get the parameter value exception!"),
        ERROR_DURING_GETREQUESTBODY("0x02401012", "Error during getRequestBody"),
        TOKEN_AUTHENTICATION_FAILED_INVALID_TOKEN_EXCEPTION(
            "0x02401013", "Token authentication failed,InvalidTokenException!"
        ),
        TOKEN_NOT_FOUND_IN_REQUEST_PARAMS_TOO("0x02401014", "token not found in request params too!!!"),
        NO_REQUESTBODY("0x02401015", "no requestBody!"),
        REQUEST_ERROR_CHECK_RETURN_MESSAGE(
            "0x02401016", "request info error,please check return message"
        ),
        MOCK_EXCEPTION("0x02401017", "mock exception"),
        ENCODING_EXCEPTION("0x02401018", "encoding_exception!"),
        NO_ACCESS_TOKEN_APPKEY_FOUND("0x02401019", "no access_token and appKey found!"),
        ROUTE_ERROR("0x0240101a", "route error"),
        UNAUTHORIZED_IP("0x0240101b", "Unauthorized Consumer ip!"),
        UNAUTHORIZED_MAC("0x0240101c", "Unauthorized Consumer mac!"),
        UNAUTHORIZED_CONSUMER_MAC_AND_IP("0x0240101d", "Unauthorized Consumer mac and ip!"),
        /**
         * Numbering resumes at 0x02401021 here: 0x0240101e through 0x02401020 carry no constant in
         * this enum, so a search for those codes finds nothing.
         */
        ILLEGAL_REQUEST_JSON_DATA(
            "0x02401021", "Parsing the json data of request occured exception."),
        ILLEGAL_RESPONSE_JSON_DATA(
            "0x02401022", "Parsing the return json data of provider service occured exception."),
        UNSUPPORTED_REQUEST_CHARSET("0x02401023", "Unsupported charset of request."),
        /**
         * Backend-failure codes start a new run at 0x02401030 and rise by one to 0x0240103c before
         * the next run begins at 0x02401040.
         */
        BACKEND_ERROR("0x02401030", "backend service is unavailable."),
        BACKEND_CONNECTION_TIMEOUT("0x02401031", "backend service connection timeout."),
        BACKEND_CONNECTION_REFUSED("0x02401032", "backend service connection refused."),
        BACKEND_READ_TIMEOUT("0x02401033", "backend service read timeout."),
        BACKEND_SHORT_CIRCUITED("0x02401034", "backend service short-circuited."),
        HYSTRIX_TIMEOUT("0x02401035", "backend service command timeout."),
        REQUEST_OUT_OF_LIMIT("0x02401036", "request frequency out of limit."),
        BACKEND_NO_RESPONSE("0x02401037", "no response from backend service."),
        /**
         * The compiler joins the two literals into one constant string with no separator, so
         * getExplain returns "...for this api.Please check..." with no space after the first
         * period.
         */
        NO_AVAILABLE_SERVER("0x02401038",
            "No available service for this api." + "Please check the provider service running status and provider configuration."
        ),

        ZUUL_PLUGIN_ERROR("0x02401039", "Zuul plugin occured error."),
        NO_AVAILABLE_AUTO_ADDRESS_SERVER("0x0240103a", "No available service.The component maybe not installed."),
        CALL_EXCEED_LIMITS("0x0240103b", "Api calls exceed limits."),
        HTTP_NOT_SUPPORTED("0x0240103c", "Only https calls are supported.Please call apis by https."),
        /**
         * Authentication and later codes begin at 0x02401040 and rise by one to 0x02401043, the
         * last constant in the list.
         */
        AUTHENTICATION_FAILED("0x02401040", "Authentication failed."),
        JSON_PARAMETER_OBJECT_NULL("0x02401041", "The json object parsed from request is null."),
        UPDATE_SERVICE_ADDRESS_FROM_BIC_ERROR("0x02401042", "Update backend service address from bic occured unknown error."),
        STATISTIC_COPY_RESPONSE_IO_ERROR("0x02401043","Copy the response data io error when save call statistic.");

        /**
         * Same final code and message pair as the outer enum, but the fields are separate, so
         * nothing here is shared with the other groups.
         */
        private final String code;
        private final String explain;

        /**
         * Runs once per gateway core constant when ARTEMIS_NETFLIX_CORE is first initialized,
         * which happens independently of the outer ErrorCode class.
         */
        ARTEMIS_NETFLIX_CORE(String code, String explain) {
            this.code = code;
            this.explain = explain;
        }

        /**
         * Gets code .
         *
         * @return the code
         */
        public String getCode() {
            // Gives the gateway core code. Callers who report both code and message read
            // getExplain on the same constant, since nothing here maps a code back to its message.
            return code;
        }

        /**
         * Gets explain .
         *
         * @return the explain
         */
        public String getExplain() {
            return explain;
        }
    }


    /**
     * The Artemis Portal error codes.
     */
    public enum ARTEMIS_PORTAL {
        /**
         * Portal codes use the 0x024011xx block, separate from the gateway core block above.
         */
        MINIO_NOT_AVAILABLE("0x02401100", "minio service is not available"),
        UPLOAD_FILE_EXCEPTION("0x02401110", "Upload file exception."),
        DOWNLOAD_FILE_EXCEPTION("0x02401101", "Download file exception."),
        CREATE_OR_POLICY_BUCKET_FAIL("0x02401102", "Create or policy bucket fail."),
        FILE_NOT_EXISTS(
            "0x02401103", "file not found"),
        JSON_STRING_CONVERSION_ARRAY_EXCEPTION(
            "0x02401104", "JSON string conversion array exception."),
        JSON_TO_HTML_EXCEPTION("0x02401105", "Json to HTML exception"),
        CONVERT_MARKERDOWN_CONTENT_TO_HTML_ERROR(
            "0x02401106", "convert markerDown Content to html error!"),
        IMAGE_NOT_FOUND("0x02401107", "could not found image file"),
        IMAGE_NOT_FOUND_CHECK_IMAGE_FILE_AND_RESTART_SERVCIE(
            "0x02401108", "could not found image file,place check image file and restart servcie"),
        IMAGE_NOT_FOUND_CHECK_MINIO_SERVER_AND_RESTART_SERVCIE(
            "0x02401109", "could not upload image,place check minio server and restart servcie ."),

        /**
         * Codes continue past 0x02401109 with hex letters, so 0x0240110a follows 0x02401109.
         * Sorting these strings as text keeps that order only because digits sort before lowercase
         * letters.
         */
        GETS_AN_API_DOCUMENT_EXCEPTION("0x0240110a", "Gets an API document exception."),
        DOWNLOAD_FILE_FAILED("0x0240110b", "Download file failed"),
        FORMAT_JSON_ERROR("0x0240110c", "format json error"),
        API_DOCUMENT_EXPORT_FAILED("0x0240110d", "API document export failed."),
        TOPICID_ALREADY_EXISTS_PLEASE_CHECK_THE_DATABASE("0x0240110e",
            "TopicId already exists,please check the database!"),
        TOPICID_NOT_EXISTS_PLEASE_CHECK_DATABASE("0x0240110f", "TopicId not exists, please check the database!"),
        /**
         * The 200m limit appears only in this message text; nothing in this enum holds or checks a
         * size value.
         */
        UPLOAD_FILE_TOO_LARGE("0x02401110", "The upload file size over the limit of 200m."),
        DOWNLOAD_RESOUCES_PACK_ORDER_INVALID("0x02401111","The order of download resouce pack file is invalid number format."),
        API_DOC_RESOUCES_PACK_ORDER_INVALID("0x02401112","The order of api doc resouce pack file is invalid number format."),
        COPY_DIRECTORY_ERROR("0x02401113","Copy dicrectory error."),
        DELETE_FILE_ERROR("0x02401114","Delete file error."),
        IMPORT_DOCUMENT_ERROR("0x02401115","Import document error."),

        /**
         * Language-resource codes run from 0x02401116 to 0x0240111a and then resume at 0x02401120
         * below; 0x0240111b through 0x0240111f carry no constant here.
         */
        LANGUAGE_RESOURCE_FOLDER_NULL("0x02401116","Language resource folder is null."),
        LANGUAGE_RESOURCE_FOLDER_EMPTY("0x02401117","Language resource folder is empty."),
        LANGUAGE_RESOURCE_PACKAGEINFOXML_NOT_EXIST("0x02401118","The packageInfo.xml does not exist in language resource."),
        LANGUAGE_RESOURCE_PROPERTIES_NOT_EXIST("0x02401119","Translate properties has not been found in language resource pack."),
        LANGUAGE_RESOURCE_SUPPORTED_LANGUAGE_NOT_FOUND("0x0240111a","Not found the supported languages in the packageInfo.xml."),
        LANGUAGE_RESOURCE_IO_ERROR("0x02401120","Read language resource occured io error."),

        /**
         * The last three constants continue the 0x0240112x run by one each, ending the Portal list
         * at 0x02401123.
         */
        DOWNLOAD_RESOUCES_PACK_IMPORT_ERROR("0x02401121","Import download resouce pack error."),
        LANGUAGE_RESOURCE_COPY_IO_ERROR("0x02401122","Copy language pack io error."),
        LANGUAGE_RESOURCE_IMPORT_ERROR("0x02401123","Import language resouce pack error.");

        private final String code;
        private final String explain;

        /**
         * Stores each portal literal exactly as given; this group has neither validation nor a
         * lookup of its own.
         */
        ARTEMIS_PORTAL(String code, String explain) {
            this.code = code;
            this.explain = explain;
        }

        /**
         * Gets code .
         *
         * @return the code
         */
        public String getCode() {
            return code;
        }

        /**
         * Gets explain .
         *
         * @return the explain
         */
        public String getExplain() {
            return explain;
        }
    }


    /**
     * the Artemis Portal Web Error, Code range from 0x02401200 to 0x0240121f.
     */
    public enum ARTEMIS_PORTAL_WEB {
        /**
         * Portal Web codes run without gaps from 0x02401200 to 0x0240120c in declaration order,
         * using only the first part of the declared range.
         */
        SAVE_TOPIC_SORT_FIELD_FAILED("0x02401200", "Save the Topic sort field failed."),
        CHANGE_LOGIN_PASSWORD_EXCEPTION("0x02401201", "Change the login password exception."),
        SAVE_DOCUMENT_WEIGHT_ERROR("0x02401202", "save Document weight error"),
        DOWNLOAD_FILE_EXCEPTION("0x02401203", "Download file exception"),
        BATCH_DOWNLOAD_FILE_EXCEPTION("0x02401204", "Batch download file exception."),
        DOWNLOAD_CENTER_UPDATE_GROUPING_DESCRIPTION_EXCEPTION(
            "0x02401205", "The download center changes the grouping description exception."),
        /**
         * The message literal ends with a space, and getExplain returns it unchanged, so an exact
         * text comparison must include that space.
         */
        DOWNLOAD_CENTER_UPDATE_GROUPING_VISIBLE_EXCEPTION(
            "0x02401206", "The download center changes the grouping  exception Whether or not that is visible "),
        DOWNLOAD_MODULE_DISPLAYS_EXCEPTION("0x02401207", "The download module displays the exception."),
        DOWNLOAD_MODULE_FILE_NAME_MODIFY_EXCEPTION(
            "0x02401208", "Download the module file name to modify the exception."),
        UPLOAD_MODULE_DATA_EXCEPTION("0x02401209", "Upload module data exception."),
        JUMP_DOCUMENT_CENTER_PAGE_EXCEPTION("0x0240120a", "The jump document center page exception."),
        SET_APITOPIC_DISPLAY_ERROR(
            "0x0240120b", "Set ApiTopic display error"),
        UNKNOW_EXCEPTION("0x0240120c", "unkown exception");

        private final String code;
        private final String explain;

        /**
         * Runs once per Portal Web constant when this nested enum initializes; ordinals follow the
         * declaration order above.
         */
        ARTEMIS_PORTAL_WEB(String code, String explain) {
            this.code = code;
            this.explain = explain;
        }

        /**
         * Gets code .
         *
         * @return the code
         */
        public String getCode() {
            return code;
        }

        /**
         * Gets explain .
         *
         * @return the explain
         */
        public String getExplain() {
            return explain;
        }
    }


    /**
     * the Artemis Ratelimiter Web Error, Code range from 0x02401300 to 0x0240131F.
     */
    public enum ARTEMIS_RATELIMILTER {
        /**
         * Holds four constants, 0x02401300 to 0x02401303, in declaration order; the enum name must
         * be written as spelled wherever it is referenced.
         */
        REFRESH_QPS_ERROR("0x02401300", "Refresh QPS error"),
        RATELIMITER_APP_FAILED("0x02401301", "RatelimiterApplicationRunner failed."),
        REFRESH_ROUTING_FAILURE("0x02401302", "Refresh routing failure"),
        REDIS_CONNECT_FAILURE("0x02401303", "Redis connect failure");

        private final String code;
        private final String explain;

        /**
         * Stores each rate limiter pair once, at initialization of this nested enum.
         */
        ARTEMIS_RATELIMILTER(String code, String explain) {
            this.code = code;
            this.explain = explain;
        }

        /**
         * Gets code .
         *
         * @return the code
         */
        public String getCode() {
            return code;
        }

        /**
         * Gets explain .
         *
         * @return the explain
         */
        public String getExplain() {
            return explain;
        }
    }


    /**
     * the Artemis Root Web Error, Code range from 0x02401500 to 0x0240151F.
     */
    public enum ARTEMIS_ROOT {
        /**
         * Root codes start at 0x02401500 and use the 0x024015xx block.
         */
        DECRYPT_PASSWORD_ERROR("0x02401500", "Decrypt password error."),
        LOAD_CONFIG_PROPERTIES_IO_ERROR("0x02401501", "Load config.properties io exception."),
        /**
         * Declared third but numbered 0x02401506, above every later constant. values() and
         * ordinal() follow declaration order, so iterating this enum does not yield codes in
         * ascending numeric order.
         */
        LOAD_CONFIG_PROPERTIES_INTERRUPTED_ERROR(
            "0x02401506", "Load config.properties interrupted exception."),
        /**
         * Numbering picks up at 0x02401502 here and rises by one to 0x02401505 at the end of the
         * list.
         */
        CACHE_CLEAN_ERROR(
            "0x02401502", "Clear cache occured unknown error when starting application."),
        LAZY_CONNECT_MINIO_ERROR(
            "0x02401503", "Lazy connect minio occured unknown error."),
        LAZY_CONNECT_MINIO_INVALID_PORT_ERROR(
            "0x02401504", "Lazy connect minio invalid port error."),
        LAZY_CONNECT_MINIO_INVALID_ADDRESS_ERROR(
            "0x02401505", "Lazy connect minio invalid address error.");

        private final String code;
        private final String explain;

        /**
         * Runs once per Root constant; the constructor keeps whatever order the constants are
         * declared in and does not sort them by code.
         */
        ARTEMIS_ROOT(String code, String explain) {
            this.code = code;
            this.explain = explain;
        }

        /**
         * Gets code .
         *
         * @return the code
         */
        public String getCode() {
            return code;
        }

        /**
         * Gets explain .
         *
         * @return the explain
         */
        public String getExplain() {
            return explain;
        }
    }


    /**
     * the Artemis Service error codes.
     */
    public enum ARTEMIS_SERVICE {
        /**
         * Service codes use the 0x024016xx block. 0x02401623 to 0x02401626 are not
         * assigned to any constant here.
         */
        NOT_FIND_ALL_VALUES("0x02401600", "not find all values!"),
        GET_PUBLIC_KEY_OBJECT_ERROR_BASED_ON_PUBLIC_KEY_ENCRYPTION_MODULE_AND_INDEX(
            "0x02401601", "Get the public key object error based on the public key encryption module and index."),
        DATE_CONVERSION_ERROR("0x02401602", "Date conversion error"),
        USE_PUBLIC_KEY_ENCRYPT_FAILED("0x02401603", "Use public key to encrypt the string failed!"),
        INSERT_STATISTICS_FAIL("0x02401604", "Insert statistics fail."),
        OBJECTMODEL_IS_ARRAY_NOT_ANY_CHILD("0x02401605", "ObjectModel is array.But it has any child"),
        CLOSE_CURATOR_ZK_CACHE_SWAGGER_ERROR("0x02401606", "close curator zookeeper cache for swagger error"),
        SWAGGER_ZIP_FROM_ZK_IO_ERROR("0x02401607", "Import swagger zip document from zookeeper occurred IO error."),
        SWAGGER_ZIP_FROM_ZK_PARSE_SWAGGER_DOCUMENT_ERROR("0x02401608",
            "Import swagger zip document from zookeeper occurred parse swagger document error."),
        READ_SUBSYSTEMDOMAINCONFIG_ERROR("0x02401609", "read SubSystemDomainConfig error."),

        SWAGGER_TO_DATABASE_ERROR_SUB_APIGROUP_EXISTS_APIGROUP("0x0240160a",
            "Import swagger document API INFO to database error,Sub ApiGroup exists in  apiGroup"),
        SWAGGER_TO_DATABASE_ERROR_EXISTS_APINAME("0x0240160b",
            "Import swagger document API INFO to database error,exists.ApiName"),
        UPDATE_SWAGGER_TO_DATABASE_ERROR_NO_EXISTS_APINAME("0x0240160c",
            "Import swagger document API INFO to database error, not exists.ApiName"),
        SWAGGER_TO_DATABASE_ERROR_IMPORT_API_ERROR("0x0240160d",
            "Import swagger document API INFO to database error,Import API INFO error"),
        SWAGGER_APIGROUP_TO_DATABASE_ERROR_APIGROUP_PARENT_NOT_EXISTS("0x0240160e",
            "Import swagger document apiGroup to database error.ApiGroup parent not exists!"),
        /**
         * Numbered 0x02401611 though declared before 0x0240160f and 0x02401610, so iteration or
         * ordinal() puts this constant ahead of the two with lower codes.
         */
        SWAGGER_APIGROUP_TO_DATABASE_ERROR_APIGROUPNAME_EXISTS("0x02401611",
            "Import swagger document apiGroup to database error.ApiGroupName exists!"),
        SWAGGER_APIGROUP_TO_DATABASE_ERROR_API_EXISTS_APIGROUP_PARENT("0x0240160f",
            "Import swagger document apiGroup to database error. Api exists in apiGroup'parent!"),
        SWAGGER_APIGROUP_TO_DATABASE_ERROR_IMPORT_API_GROUP_ERROR("0x02401610",
            "Import swagger document apiGroup to database error. Import API Group error!"),

        /**
         * From here the codes rise by one with no gaps, from 0x02401612 to 0x02401621.
         */
        READ_DATA_ERROR_IMPORT_ARTEMIS_DATA("0x02401612", "Read data error when import artemis data"),
        IMPORT_API_TO_DATABASE_ERROR_SUB_APIGROUP_EXISTS_APIGROUP("0x02401613",
            "Import API INFO to database error.Sub ApiGroup exists in  apiGroup"),
        IMPORT_API_TO_DATABASE_ERROR_EXISTS_APINAME("0x02401614",
            "Import API INFO to database error.ApiName exists."),
        IMPORT_API_TO_DATABASE_ERROR_NOT_EXISTS_APINAME("0x02401615",
            "Import API INFO to database error.ApiName not exists."),
        IMPORT_API_TO_DATABASE_ERROR_IMPORT_API_ERROR("0x02401616",
            "Import API INFO to database error.Import API INFO error."),
        IMPORT_APIGROUP_PARENT_NOT_EXISTS("0x02401617",
            "Import apiGroup error.ApiGroup parent not exists!"),
        IMPORT_APIGROUP_GROUP_NAME_EXISTS("0x02401618",
            "Import apiGroup error.ApiGroupName exists!"),
        IMPORT_APIGROUP_API_EXISTS_IN_PARENT("0x02401619",
            "Import apiGroup to database error.Api exists in apiGroup'parent!"),
        IMPORT_APIGROUP_TO_DATABASE_ERROR_IMPORT_API_GROUP_ERROR("0x0240161a",
            "Import apiGroup to database error.Import API Group error!"),
        IO_ERROR_WHEN_IMPORTING_FILE("0x0240161b", "IO Error when importing file"),
        PARSE_DOCUMENT_ERROR_WHEN_IMPORTING_FILE("0x0240161c", "parse document error when importing file"),
        CREATE_LOCK_FILE_ERROR("0x0240161d", "create lock file error."),
        ERROR_WHEN_SETTING_STATUS("0x0240161e", "error when setting status."),
        LOAD_ROUTES_CONFIG_ROUTES_FROM_DATABASE_FAILED("0x0240161f","Load routes config routes from database failed!"),
        LOAD_RIBBON_ROUTES_CONFIG_FROM_DATABASE_FAILED("0x02401620","Load ribbon routes config from database failed!"),
        CLEAN_STATISTIC_TASK_FAILED("0x02401621", "Clean statistic task failed "),
        /**
         * This constant and the next take 0x02401627 and 0x02401628, while 0x02401622 is declared
         * after them, so declaration order and numeric order differ here as well.
         */
        SYNC_ROUTES_DATABASE_NOT_AVAILABLE("0x02401627", "Database not available when sync routes."),
        IMPORT_PROVIDER_ERROR_SERVICEID_EXIST("0x02401628", "Import provider error.The serviceId was used."),
        IMPORT_PROVIDER_ERROR_NAME_EXIST("0x02401622", "Import provider error.The name was used."),
        /**
         * From 0x02401629 the codes again rise by one with no gaps, up to 0x02401636 at the end of
         * the list.
         */
        LANGUAGE_RESOURCE_PROPERTIES_LOAD_ERROR("0x02401629", "Load translate properties failed."),
        OPENAPI_RESOUCE_PACK_IO_ERROR("0x0240162a", "Read openapi resouce pack file occured io exception."),
        OPENAPI_RESOUCE_PACK_IMPORT_FROM_LOCAL_ERROR("0x0240162b", "Import openapi resouces pack from local occured unknown error."),
        IMPORT_API_TO_DATABASE_ERROR_EXISTS_PATH("0x0240162c", "Import API INFO to database error. Api path exists."),
        IMPORT_API_TO_DATABASE_ERROR_API_INFO_NOT_EXISTS("0x0240162d", "Import(Update) API INFO to database error. Api info not exists."),
        IMPORT_API_TO_DATABASE_ERROR_GROUP_NOT_EXISTS("0x0240162e", "Import API INFO to database error. Api Group not exists."),
        IMPORT_API_TO_DATABASE_ERROR_PROVIDER_NOT_EXISTS("0x0240162f", "Import API INFO to database error. Api Provider not exists."),
        IMPORT_PROVIDER_ERROR("0x02401630", "Import provider occured unknown error."),
        LANGUAGE_RESOURCE_PARSE_PACKAGEINFOXML_ERROR("0x02401631", "Parse the packageInfo.xml error."),
        OPENAPI_RESOUCE_PACK_FILE_NOT_FOUND("0x02401632", "File not found when importing openapi resources."),
        PRODUCT_PROPERTIES_IO_ERROR("0x02401633", "Io error occured when reading product properties."),
        SYNC_OAUTH2_TOKEN_CLIENT_INFO_ERROR("0x02401634", "Sync oauth2 token client info error."),
        OPENAPI_RESOUCE_PACK_FILE_CLEAN_IO_ERROR("0x02401635", "Clear completed openapi resources files occured io error."),
        IMPORT_APIGROUP_ERROR("0x02401636","Import api group occured unknown error.");

        private final String code;
        private final String explain;

        /**
         * Called once per service constant. It does not order or check codes, so declaration
         * order, not numeric order, sets the ordinal values.
         */
        ARTEMIS_SERVICE(String code, String explain) {
            this.code = code;
            this.explain = explain;
        }

        /**
         * Gets code .
         *
         * @return the code
         */
        public String getCode() {
            return code;
        }

        /**
         * Gets explain .
         *
         * @return the explain
         */
        public String getExplain() {
            return explain;
        }
    }


    /**
     * the Artemis Swagger Constant, Code range from 0x02401700 to 0x0240171F.
     */
    public enum ARTEMIS_SWAGGER_CONSTANT {
        /**
         * The only constant of this enum; adding another means replacing the semicolon at its end
         * with a comma.
         */
        FAIL("0x02401700", "failed");

        private final String code;
        private final String explain;

        ARTEMIS_SWAGGER_CONSTANT(String code, String explain) {
            this.code = code;
            this.explain = explain;
        }

        /**
         * Gets code .
         *
         * @return the code
         */
        public String getCode() {
            return code;
        }

        /**
         * Gets explain .
         *
         * @return the explain
         */
        public String getExplain() {
            return explain;
        }
    }


    /**
     * the Artemis Swagger Dubbo, Code range from 0x02401800 to 0x0240181F.
     */
    public enum ARTEMIS_SWAGGER_DUBBO {
        /**
         * Three constants numbered 0x02401800 to 0x02401802, in declaration order.
         */
        WRITE_SWAGGER_TO_ZOOKEEPER_ERROR("0x02401800", "Write swagger document to zookeeper error."),
        LOAD_ZK_ADDRESS_FROM_IMP_PROPERTIES_FILE_ERROR(
            "0x02401801", "Load zookeeper address from imp.properties file error."),
        OUTPUT_SWAGGER_FILE_ERROR("0x02401802", "output Swagger document file error.");

        private final String code;
        private final String explain;

        ARTEMIS_SWAGGER_DUBBO(String code, String explain) {
            this.code = code;
            this.explain = explain;
        }

        /**
         * Gets code .
         *
         * @return the code
         */
        public String getCode() {
            return code;
        }

        /**
         * Gets explain .
         *
         * @return the explain
         */
        public String getExplain() {
            return explain;
        }
    }


    /**
     * the Artemis Web error codes.
     */
    public enum ARTEMIS_WEB {
        /**
         * Web codes use the 0x024019xx block and continue past 0x0240191f up to 0x02401929, so
         * this group spans more than 32 codes.
         */
        ACCESS_ENCRYPTED_DATA_FAILED("0x02401900", "Access to Encrypted data failed. "),
        APPKEY_DOES_NOT_EXIST("0x02401901", "appKey inexistence"),
        ENCRYPTION_ERRORS("0x02401902", "Encryption errors"),
        CHECK_FAILURE("0x02401903", "Check failure"),
        IO_ERROR_WHEN_IMPORTING_FILE("0x02401904", "IO Error when importing file."),
        PARSING_DOCUMENT_FAILD_DOCUMENT_NOT_STANDARD(
            "0x02401905", "parsing document fails, check that the document is compliant."),
        PARSE_DOCUMENT_FAILED_UNABLE_TO_DETECT_FILE_FORMAT(
            "0x02401906", "Parse document failed, unable to detect file format [json/yaml]"),
        API_DOES_NOT_EXIST_EXPORT_FAILS(
            "0x02401907", "The API information does not exist and the export fails."),

        /**
         * Policy codes 0x02401908 to 0x0240190c continue the run that began at 0x02401900.
         */
        FIND_ALL_POLICY_CONTAINS_ERROR("0x02401908", "Find all policy contains error."),
        CREATE_POLICY_CONTAINS_ERROR("0x02401909", "Create policy contains error."),
        UPDATE_POLICY_CONTAINS_ERROR("0x0240190a", "Update policy contains error."),
        DELETE_POLICIES_CONTAINS_ERROR("0x0240190b", "Delete policies contains error."),
        ALLOCATE_POLICY_ERROR("0x0240190c", "allocate is error."),

        /**
         * Define the error code: policy partner
         */
        FAILURE_TO_ACQUIRE_POLICY_BY_PARTNER_HOLDING_API(
            "0x02401929", "Failure to acquire the API based on the partner's holding."),
        /**
         * Numbering returns to 0x0240190d here, right after 0x0240190c. The constant just before
         * this one takes 0x02401929, the highest code in the enum, so declaration order and
         * numeric order differ.
         */
        ACQUISITION_POLICY_FAILED("0x0240190d", "Acquisition strategy failed"),
        FAILURE_TO_PARTNER_DETAILS("0x0240190e", "Failure to obtain details of the partner."),
        DELETES_PARTNER_EXCEPTION("0x0240190f", "Deletes the partner (individual/batch) exception."),
        MODIFY_THE_PARTNER_EXCEPTION("0x02401910", "Modify the partner exception."),
        MODIFY_THE_PARTNER_APPSECRET_EXCEPTION(
            "0x02401911", "Modify the partner's APPSecret exception."),
        FIND_THE_PARTNER_NAME_EXCEPTION("0x02401912", "Find the partner name exception."),

        /**
         * define the error code: statistics
         */
        CALL_THE_STATISTICS_QUERY_EXCEPTION("0x02401913", "Call the statistics query exception."),
        CALL_DETAILS_FAILED_ACCORDING_TO_THE_ID(
            "0x02401914", "The call details failed according to the id."),

        /**
         * define the error code: Grouping information
         */
        DELETE_GROUPING_EXCEPTIONS("0x02401915", "Delete grouping exceptions"),
        DELETE_API_GROUP("0x02401916", "Delete API group (individual/batch)"),
        MODIFY_THE_SAVE_API_GROUPING_INFORMATION(
            "0x02401917", "Modify the save API grouping information."),
        SAVE_API_GROUP_WEIGHT_ERROR("0x02401918", "save api group weight error"),
        SET_API_GROUP_STATUS_ERROR("0x02401919", "set api group status error"),

        /**
         * define the error code: ApiProvider list exception
         */
        THE_APIPROVIDER_LIST_EXCEPTION("0x0240191a", "The ApiProvider list exception."),

        SAVE_NEW_API_EXCEPTION("0x0240191b", "Save the new API exception."),
        SAVE_EDIT_API_EXCEPTION("0x0240191c", "Save the edit API exception."),
        DELETE_API_EXCEPTIONS("0x0240191d", "Delete API exceptions"),
        FAILED_TO_IMPORT_API("0x0240191e", "Failed to import API"),
        IMPORT_API_EXCEPTION("0x0240191f", "Import API exception"),
        CALCULATE_ANOMALY("0x02401920", "Calculate anomaly"),

        SAVE_API_WEIGHT_ERROR("0x02401921", "save api weight error"),
        PARSE_SWAGGER_DOCUMENT_ERROR_WHEN_IMPORTING_FILE("0x02401922", "parse swagger document error when importing file"),

        /**
         * The commas in this message and the following ones are full-width characters, not ASCII
         * commas. The source must be compiled with a matching encoding for these strings to come
         * out as written, and a search for an ASCII comma will not find them.
         */
        NO_CONTENT("0x02401923", "No Content，import failed"),
        CONSUMER_OR_APPKEY_EXIST("0x02401924",  "Consumer_name or Appkey has exist，import failed"),
        SYSTEM_SAVE_CONSUMER_FAILED("0x02401925",  "System save consumer failed，import failed"),
        EXCEL_FORMATE_NO_STANDARD("0x02401926",  "import exception,excel formate is not standard"),
        NO_CONSUMER_EXPORT("0x02401927",  "No API_consumer selected，export failed"),
        CONSUMER_EXPORT_EXCEPTION("0x02401928",  "System export consumer exception，");

        private final String code;
        private final String explain;

        /**
         * Stores each web constant's pair once at initialization; declaration order, not the
         * numeric code, fixes each ordinal.
         */
        ARTEMIS_WEB(String code, String explain) {
            this.code = code;
            this.explain = explain;
        }

        /**
         * Gets code .
         *
         * @return the code
         */
        public String getCode() {
            return code;
        }

        /**
         * Gets explain .
         *
         * @return the explain
         */
        public String getExplain() {
            return explain;
        }
    }


    /**
     * Description: The error code of bic server.
     *
     */
    public enum BIC_SERVER{
        /**
         * Codes in this enum use the 0x024020xx block and rise by one from 0x02402000 to
         * 0x0240200f in declaration order, with no gaps.
         */
        BIC_SERVER_QUERY_NULL("0x02402000", "Invoke bic server query result null."),
        BIC_SERVER_EXECEPTION("0x02402001", "Invoke bic server exception."),
        UPM_XAUTH_AUTHC_HTTP_ERROR("0x02402002", "Get user info from xauth authc occured http error."),
        UPM_HTTP_ERROR("0x02402003", "Get user info from upm occured http error."),
        UPM_INVALID_RESPONSE("0x02402004", "The response from upm invalid."),
        NO_MINIO("0x02402005", "No minio config found in bic."),
        NO_NGINX("0x02402006", "No nginx config found in bic."),
        UPM_XAUTH_AUTHC_INVALID_RESPONSE("0x02402007", "The response from xauth authc invalid."),
        UPM_XAUTH_AUTHC_ERROR("0x02402008", "Get user info from xauth authc occured unknown exception."),
        UPM_ERROR("0x02402009", "Get user info from upm occured unknown exception."),
        QUERY_NET_DOMAIN_HTTP_ERROR("0x0240200a", "query netdomain from bic occured http error."),
        QUERY_NET_DOMAIN_ERROR("0x0240200b", "query netdomain from bic occured unknown error."),
        QUERY_INSTANCE_HTTP_ERROR("0x0240200c", "query service instance from bic occured http error."),
        QUERY_INSTANCE_ERROR("0x0240200d", "query service instance from bic occured unknown error."),
        BIC_NOTIFY_MSG_DESERIALIZE_ERROR("0x0240200e", "Deserialize the bic notify msg error."),
        INIT_BIC_ENCRYPT_PARAM_ERROR("0x0240200f", "Init bic encrypt params occured unknown error.");



        private final String code;
        private final String explain;

        /**
         * Runs once per constant when BIC_SERVER is first initialized, independently of the outer
         * enum and the other nested enums.
         */
        BIC_SERVER(String code, String explain) {
            this.code = code;
            this.explain = explain;
        }

        /**
         * Gets code .
         *
         * @return the code
         */
        public String getCode() {
            // Returns this group's code string; ErrorCode.findExplain does not search it, so it
            // returns null for these codes.
            return code;
        }

        /**
         * Gets explain .
         *
         * @return the explain
         */
        public String getExplain() {
            // Returns the message verbatim, exactly as written in its constant's literal.
            return explain;
        }
    }

}
