/*
 * Holds two lists of HumanBodyData, one for unrecognised body records and one for recognised ones.
 */
package com.hikvision.artemis.sdk.kafka.entity.parse.result;

import java.util.List;

import lombok.Data;

@Data
public class HumanListData {
    List<HumanBodyData> humanBodyNoRecogList;
    List<HumanBodyData> humanBodyRecogList;
}
