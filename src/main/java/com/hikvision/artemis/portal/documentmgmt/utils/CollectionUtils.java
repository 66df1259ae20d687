package com.hikvision.artemis.portal.documentmgmt.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Collection helpers of the document module.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Splits a separated list of integers, e.g. a tree path "0,3,7" gives [0, 3, 7]. Items are
     * trimmed and blank items skipped. The result is a new modifiable list, empty for blank input.
     *
     * @throws NumberFormatException if an item is not an integer
     */
    public static List<Integer> stringToList(String str, String separator) {
        List<Integer> list = new ArrayList<>();
        if (StringUtils.isBlank(str)) {
            return list;
        }
        for (String item : StringUtils.splitByWholeSeparator(str, separator)) {
            if (StringUtils.isNotBlank(item)) {
                list.add(Integer.valueOf(item.trim()));
            }
        }
        return list;
    }
}
