/*
 * Result codes that pair each constant with a numeric string code; toString returns the constant
 * name, so string concatenation shows the name rather than the code.
 */
package com.hikvision.artemis.portal.common;

public enum ResultCode {
    SUCCESS("1001"),

    FAIL("1002"),

    ERROR("1003"),

    ILLEGAL_CODE("1004"),

    ILLEGAL_ARGUMENT("1005"),

    SYSTEM_ERROR("1006"),

    USERNAME_OR_PASSWORD_ERROR("1100"),

    USERNAME_OR_PASSWORD_BLANK("1101"),

    NEED_TO_LOGIN("1102"),

    SOME_ACCOUNT_ALREADY_LOGIN("1103"),

    DOCUMENT_CATEGORY_NOT_EXIST("1200"),

    DOCUMENT_NOT_EXIST("1201"),

    DOCUMENT_CHAPTER_PARENT_NOT_EXIST("1203"),

    DOCUMENT_CHAPTER_DELETE_FORBIDDEN("1204"),

    DOCUMENT_CHAPTER_NOT_EXIST("1205"),

    DOCUMENT_DATA_EXCEPTION("1206"),

    DOCUMENT_CATAGORY_CHAPTER_BE_QUOTED("1207"),

    DOCUMENT_CHAPTER_BE_QUOTED("1208"),

    DOCUMENT_OR_CATEGORY_NOT_EXIST("1209"),

    FILE_UPLOAD_FAIL("1300"),

    FILE_DOWNLOAD_FAIL("1301"),

    ANNOUNCEMENT_DATA_EXCEPTION("1401"),

    PRODUCT_DATA_EXCEPTION("1501"),

    PRODUCT_CATEGORY_DATA_EXCEPTION("1502");

    /**
     * Four-digit string rather than an int, so it is returned exactly as written.
     */
    private String code;

    ResultCode(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }

    /**
     * Looks a code up by constant name, e.g. FAIL gives 1002; an unknown name falls back to
     * ILLEGAL_CODE's 1004 instead of throwing.
     */
    public static String code(String name) {
        try {
            return ResultCode.valueOf(name).code;
        } catch (IllegalArgumentException e) {
            return ResultCode.ILLEGAL_CODE.code;
        }
    }

    @Override
    public String toString() {
        return super.name();
    }
}
