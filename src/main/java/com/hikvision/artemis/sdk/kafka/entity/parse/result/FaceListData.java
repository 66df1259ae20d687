/*
 * Holds two lists of FaceLibData, one for recognised face records and one for unrecognised ones.
 */
package com.hikvision.artemis.sdk.kafka.entity.parse.result;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class FaceListData implements Serializable{
    List<FaceLibData> faceLibRecogList;
    List<FaceLibData> faceLibNoRecogList;
}
