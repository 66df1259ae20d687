/*
 * Parses a delimited string of whole numbers into Longs; a null or blank string gives an empty
 * list.
 */
package com.hikvision.artemis.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StringUtil {
    /**
     * 将分割后的数字字符串转换为Long型列表
     * @param str 分割后的字符串
     * @param split 分割字符串
     */
    public static List<Long> splitIntStr(String str, String split){
        List<Long> list = new ArrayList<>();
        if (StringUtils.isNotBlank(str)){
            // split is a regular expression; "1,2,3" with "," gives [1, 2, 3].
            String [] array = str.split(split);
            for(String intStr : array){
                // A piece holding spaces or nothing, as in "1,,2", throws NumberFormatException.
                list.add(Long.parseLong(intStr));
            }
        }
        return list;
    }
}
