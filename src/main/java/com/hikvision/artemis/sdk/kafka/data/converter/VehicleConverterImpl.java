/*
 * Flattens vehicle recognition records into a single VehicleCommonData result object and adds
 * readable names from the Dictionary lookup tables. vehicleConverter reads a Vehicle whose
 * attributes are BaseAttrs wrappers. A private helper for each attribute pulls the wrapper's value
 * string, returning null when anything is missing, and a second pass resolves most of those values
 * to names through Dictionary. targetAttrsConverter works on a TargetAttrs record instead: it
 * copies capture details such as time, position, camera and lane, and resolves four of its codes
 * to names. Each public method builds a fresh object, and the class holds no fields, so calls
 * share no state.
 */
package com.hikvision.artemis.sdk.kafka.data.converter;

import com.hikvision.artemis.sdk.kafka.entity.dto.BaseAttrs;
import com.hikvision.artemis.sdk.kafka.entity.dto.vehicle.TargetAttrs;
import com.hikvision.artemis.sdk.kafka.entity.dto.vehicle.Vehicle;
import com.hikvision.artemis.sdk.kafka.entity.parse.result.VehicleCommonData;
import com.hikvision.artemis.sdk.kafka.utils.Dictionary;

import org.apache.commons.collections4.CollectionUtils;

/**
 * <p>
 * 车辆转换实现类
 * </p>
 *
 */
public class VehicleConverterImpl implements VehicleConverter {

    /**
     * Builds a VehicleCommonData in two passes over the same Vehicle. The first pass stores each
     * attribute's raw value code, and calls the setter only when the helper returns non-null, so a
     * missing attribute leaves that field as the new object holds it. The second pass sets the
     * matching name fields unconditionally, so a missing attribute gives a null name rather than
     * being skipped. Returns null when vehicle is null.
     */
    @Override
    public VehicleCommonData vehicleConverter(Vehicle vehicle) {
        // A null record yields null rather than an empty object, so callers must check the result
        // before use.
        if (vehicle == null) {
            return null;
        }

        // The first pass and the name pass call different setters, so swapping their order would
        // not change the finished object.
        VehicleCommonData vehicleCommonData = new VehicleCommonData();
        // Each helper follows the same chain, from vehicle to BaseAttrs to value, and answers null
        // at the first missing link; the if around each setter is what keeps a missing attribute
        // from reaching the setter at all.
        String tCTissueBoxValue = vehicleTissueBoxValue(vehicle);
        if (tCTissueBoxValue != null) {
            vehicleCommonData.setTissueBox(tCTissueBoxValue);
        }
        String tCCopilotValue = vehicleCopilotValue(vehicle);
        if (tCCopilotValue != null) {
            vehicleCommonData.setCopilot(tCCopilotValue);
        }
        String tCVicePilotSunvisorValue = vehicleVicePilotSunvisorValue(vehicle);
        if (tCVicePilotSunvisorValue != null) {
            vehicleCommonData.setVicePilotSunvisor(tCVicePilotSunvisorValue);
        }
        String tCPdvsValue = vehiclePdvsValue(vehicle);
        if (tCPdvsValue != null) {
            vehicleCommonData.setPdvs(tCPdvsValue);
        }
        String tCPlateColorValue = vehiclePlateColorValue(vehicle);
        if (tCPlateColorValue != null) {
            vehicleCommonData.setPlateColor(tCPlateColorValue);
        }
        // The Vehicle side spells this attribute tempplateNo and the result side spells it
        // tempPlateNo; both spellings are needed as they stand.
        String tCTempplateNoValue = vehicleTempplateNoValue(vehicle);
        if (tCTempplateNoValue != null) {
            vehicleCommonData.setTempPlateNo(tCTempplateNoValue);
        }
        String tCUphoneValue = vehicleUphoneValue(vehicle);
        if (tCUphoneValue != null) {
            vehicleCommonData.setUphone(tCUphoneValue);
        }
        String tCDecorationValue = vehicleDecorationValue(vehicle);
        if (tCDecorationValue != null) {
            vehicleCommonData.setDecoration(tCDecorationValue);
        }
        String tCVehicleTypeValue = vehicleVehicleTypeValue(vehicle);
        if (tCVehicleTypeValue != null) {
            vehicleCommonData.setVehicleType(tCVehicleTypeValue);
        }
        String tCPlateTypeValue = vehiclePlateTypeValue(vehicle);
        if (tCPlateTypeValue != null) {
            vehicleCommonData.setPlateType(tCPlateTypeValue);
        }
        String tCPilotSunvisorValue = vehiclePilotSunvisorValue(vehicle);
        if (tCPilotSunvisorValue != null) {
            vehicleCommonData.setPilotSunvisor(tCPilotSunvisorValue);
        }
        String tCMuckTruckValue = vehicleMuckTruckValue(vehicle);
        if (tCMuckTruckValue != null) {
            vehicleCommonData.setMuckTruck(tCMuckTruckValue);
        }
        String tCVicePilotSafebeltValue = vehicleVicePilotSafebeltValue(vehicle);
        if (tCVicePilotSafebeltValue != null) {
            vehicleCommonData.setVicePilotSafebelt(tCVicePilotSafebeltValue);
        }
        String tCVehicleHeadValue = vehicleVehicleHeadValue(vehicle);
        if (tCVehicleHeadValue != null) {
            vehicleCommonData.setVehicleHead(tCVehicleHeadValue);
        }
        String tCCardValue = vehicleCardValue(vehicle);
        if (tCCardValue != null) {
            vehicleCommonData.setCard(tCCardValue);
        }
        // labelNum, cardNum, plateNo, vehicleModel, vehicleLogo and vehicleSubLogo are copied in
        // this pass as raw values only; the second pass has no name lookup for any of them.
        String tCLabelNumValue = vehicleLabelNumValue(vehicle);
        if (tCLabelNumValue != null) {
            vehicleCommonData.setLabelNum(tCLabelNumValue);
        }
        String tCCoverPlateValue = vehicleCoverPlateValue(vehicle);
        if (tCCoverPlateValue != null) {
            vehicleCommonData.setCoverPlate(tCCoverPlateValue);
        }
        String tCPendantValue = vehiclePendantValue(vehicle);
        if (tCPendantValue != null) {
            vehicleCommonData.setPendant(tCPendantValue);
        }
        // The envprosign value lands in the envProSign field, and dangmark below lands in
        // dangMark; the casing differs between the two types.
        String tCEnvprosignValue = vehicleEnvprosignValue(vehicle);
        if (tCEnvprosignValue != null) {
            vehicleCommonData.setEnvproSign(tCEnvprosignValue);
        }
        String tCLuggageRackValue = vehicleLuggageRackValue(vehicle);
        if (tCLuggageRackValue != null) {
            vehicleCommonData.setLuggageRack(tCLuggageRackValue);
        }
        String tCCardNumValue = vehicleCardNumValue(vehicle);
        if (tCCardNumValue != null) {
            vehicleCommonData.setCardNum(tCCardNumValue);
        }
        String tCDangmarkValue = vehicleDangmarkValue(vehicle);
        if (tCDangmarkValue != null) {
            vehicleCommonData.setDangMark(tCDangmarkValue);
        }
        String tCVehicleModelValue = vehicleVehicleModelValue(vehicle);
        if (tCVehicleModelValue != null) {
            vehicleCommonData.setVehicleModel(tCVehicleModelValue);
        }
        // The value read from vehicleState is stored as plateState, and its name below is looked
        // up in PLATE_STATE to match.
        String tCVehicleStateValue = vehicleVehicleStateValue(vehicle);
        if (tCVehicleStateValue != null) {
            vehicleCommonData.setPlateState(tCVehicleStateValue);
        }
        String tCVehicleColorValue = vehicleVehicleColorValue(vehicle);
        if (tCVehicleColorValue != null) {
            vehicleCommonData.setVehicleColor(tCVehicleColorValue);
        }
        String tCSpareTireValue = vehicleSpareTireValue(vehicle);
        if (tCSpareTireValue != null) {
            vehicleCommonData.setSpareTire(tCSpareTireValue);
        }
        String tCVehicleLogoValue = vehicleVehicleLogoValue(vehicle);
        if (tCVehicleLogoValue != null) {
            vehicleCommonData.setVehicleLogo(tCVehicleLogoValue);
        }
        String tCTricycleCanopyValue = vehicleTricycleCanopyValue(vehicle);
        if (tCTricycleCanopyValue != null) {
            vehicleCommonData.setTricycleCanopy(tCTricycleCanopyValue);
        }
        String tCPlateNoValue = vehiclePlateNoValue(vehicle);
        if (tCPlateNoValue != null) {
            vehicleCommonData.setPlateNo(tCPlateNoValue);
        }
        String tCVehicleSubLogoValue = vehicleVehicleSubLogoValue(vehicle);
        if (tCVehicleSubLogoValue != null) {
            vehicleCommonData.setVehicleSubLogo(tCVehicleSubLogoValue);
        }
        String tCVehicleSprayPaintedValue = vehicleVehicleSprayPaintedValue(vehicle);
        if (tCVehicleSprayPaintedValue != null) {
            vehicleCommonData.setVehicleSprayPainted(tCVehicleSprayPaintedValue);
        }
        String tCLabelValue = vehicleLabelValue(vehicle);
        if (tCLabelValue != null) {
            vehicleCommonData.setLabel(tCLabelValue);
        }
        String tCFrontChildValue = vehicleFrontChildValue(vehicle);
        if (tCFrontChildValue != null) {
            vehicleCommonData.setFrontChild(tCFrontChildValue);
        }
        String tCSunroofValue = vehicleSunroofValue(vehicle);
        if (tCSunroofValue != null) {
            vehicleCommonData.setSunroof(tCSunroofValue);
        }
        String tCPilotSafebeltValue = vehiclePilotSafebeltValue(vehicle);
        if (tCPilotSafebeltValue != null) {
            vehicleCommonData.setPilotSafebelt(tCPilotSafebeltValue);
        }
        // From here each name is derived by taking the same BaseAttrs value the first pass read
        // and passing it to get on that attribute's Dictionary table. The ternary checks only that
        // the wrapper exists; a wrapper whose value is null still reaches the lookup with a null
        // key. Example: if getVehicleColor() returns null, the name is set to null without
        // touching VEHICLE_COLOR; otherwise VEHICLE_COLOR.get receives its value code.
        vehicleCommonData.setVehicleColorName(null == vehicle.getVehicleColor() ? null : Dictionary.VEHICLE_COLOR.get(vehicle.getVehicleColor().getValue()));
        vehicleCommonData.setPlateStateName(null == vehicle.getVehicleState() ? null : Dictionary.PLATE_STATE.get(vehicle.getVehicleState().getValue()));
        // Table names do not always mirror the attribute: frontChild uses
        // VEHICLE_COPILOT_IN_CHILD, pdvs uses SUNROOF_PERSON_OCCUPIED, and vehicleHead further
        // down uses TARGET_DIRECTION. Check the table here before changing either side.
        vehicleCommonData.setFrontChildName(null == vehicle.getFrontChild() ? null : Dictionary.VEHICLE_COPILOT_IN_CHILD.get(vehicle.getFrontChild().getValue()));
        vehicleCommonData.setPdvsName(null == vehicle.getPdvs() ? null : Dictionary.SUNROOF_PERSON_OCCUPIED.get(vehicle.getPdvs().getValue()));
        vehicleCommonData.setPendantName(null == vehicle.getPendant() ? null : Dictionary.PENDANT.get(vehicle.getPendant().getValue()));
        vehicleCommonData.setVehicleTypeName(null == vehicle.getVehicleType() ? null : Dictionary.VEHICLE_TYPE.get(vehicle.getVehicleType().getValue()));
        vehicleCommonData.setPlateTypeName(null == vehicle.getPlateType() ? null : Dictionary.PLATE_TYPE.get(vehicle.getPlateType().getValue()));
        vehicleCommonData.setPlateColorName(null == vehicle.getPlateColor() ? null : Dictionary.PLATE_COLOR.get(vehicle.getPlateColor().getValue()));
        vehicleCommonData.setDangMarkName(null == vehicle.getDangmark() ? null : Dictionary.DANG_MARK.get(vehicle.getDangmark().getValue()));
        vehicleCommonData.setTempPlateNoName(null == vehicle.getTempplateNo() ? null : Dictionary.TEMP_PLATE_NO.get(vehicle.getTempplateNo().getValue()));
        vehicleCommonData.setVehicleHeadName(null == vehicle.getVehicleHead() ? null : Dictionary.TARGET_DIRECTION.get(vehicle.getVehicleHead().getValue()));
        vehicleCommonData.setEnvproSignName(null == vehicle.getEnvprosign() ? null : Dictionary.ENVPRO_SIGN.get(vehicle.getEnvprosign().getValue()));
        vehicleCommonData.setPilotSunvisorName(null == vehicle.getPilotSunvisor() ? null : Dictionary.PILOT_SUNVISOR_OPEN.get(vehicle.getPilotSunvisor().getValue()));
        vehicleCommonData.setSunroofName(null == vehicle.getSunroof() ? null : Dictionary.HAS_SUNROOF.get(vehicle.getSunroof().getValue()));
        // The result setter is spelled setPliotSafebeltName; the lookup uses PILOT_BELT_SAFE with
        // the pilotSafebelt value.
        vehicleCommonData.setPliotSafebeltName(null == vehicle.getPilotSafebelt() ? null : Dictionary.PILOT_BELT_SAFE.get(vehicle.getPilotSafebelt().getValue()));
        vehicleCommonData.setVehicleSprayPaintedName(null == vehicle.getVehicleSprayPainted() ? null : Dictionary.VEHICLE_SPRAY_PAINT.get(vehicle.getVehicleSprayPainted().getValue()));
        vehicleCommonData.setDecorationName(null == vehicle.getDecoration() ? null : Dictionary.DECORATION.get(vehicle.getDecoration().getValue()));
        vehicleCommonData.setCardName(null == vehicle.getCard() ? null : Dictionary.VEHICLE_HAS_CARD.get(vehicle.getCard().getValue()));
        // cardType is a collection. CollectionUtils.isEmpty is true for both null and empty, and
        // in either case the name is null. Otherwise only the first element's value is looked up
        // in CARD_TYPE, and later entries are ignored. Example: a list of two card entries yields
        // the name of the first only.
        vehicleCommonData.setCardTypeName(CollectionUtils.isEmpty(vehicle.getCardType()) ? null : Dictionary.CARD_TYPE.get(vehicle.getCardType().get(0).getValue()));
        vehicleCommonData.setVicePilotSunvisorName(null == vehicle.getVicePilotSunvisor() ? null : Dictionary.COPILOT_SUNVISOR_OPEN.get(vehicle.getVicePilotSunvisor().getValue()));
        vehicleCommonData.setTissueBoxName(null == vehicle.getTissueBox() ? null : Dictionary.TISSUE_BOX.get(vehicle.getTissueBox().getValue()));
        vehicleCommonData.setTricycleCanopyName(null == vehicle.getTricycleCanopy() ? null : Dictionary.TRICYCLE_CANOPY.get(vehicle.getTricycleCanopy().getValue()));
        vehicleCommonData.setCopilotName(null == vehicle.getCopilot() ? null : Dictionary.VEHICLE_COPILOT_HUMAN_OCCUPIED.get(vehicle.getCopilot().getValue()));
        // The uphone attribute feeds the usePhoneName field through PILOT_ON_PHONE; the raw code
        // went to setUphone in the first pass.
        vehicleCommonData.setUsePhoneName(null == vehicle.getUphone() ? null : Dictionary.PILOT_ON_PHONE.get(vehicle.getUphone().getValue()));
        vehicleCommonData.setMuckTruckName(null == vehicle.getMuckTruck() ? null : Dictionary.MUCK_TRUCK.get(vehicle.getMuckTruck().getValue()));
        vehicleCommonData.setLabelName(null == vehicle.getLabel() ? null : Dictionary.LABEL.get(vehicle.getLabel().getValue()));
        vehicleCommonData.setCoverPlateName(null == vehicle.getCoverPlate() ? null : Dictionary.COVER_PLATE.get(vehicle.getCoverPlate().getValue()));
        // The raw card type code is set here rather than in the first pass. It uses the same
        // first-element rule as its name above, so the code and its name come from the same list
        // entry.
        vehicleCommonData.setCardType(CollectionUtils.isEmpty(vehicle.getCardType()) ? null : vehicle.getCardType().get(0).getValue());
        vehicleCommonData.setVicePilotSafebeltName(null == vehicle.getVicePilotSafebelt() ? null : Dictionary.COPILOT_BELT_SAFE.get(vehicle.getVicePilotSafebelt().getValue()));
        vehicleCommonData.setLuggageRackName(null == vehicle.getLuggageRack() ? null : Dictionary.VEHICLE_LUGGAGE_RACK.get(vehicle.getLuggageRack().getValue()));
        vehicleCommonData.setSpareTireName(null == vehicle.getSpareTire() ? null : Dictionary.SPARE_TIRE.get(vehicle.getSpareTire().getValue()));

        // Each name setter above has run by this point, so the returned object carries null names
        // for absent attributes even where the matching raw fields were skipped.
        return vehicleCommonData;
    }

    /**
     * Builds a second, independent VehicleCommonData from a TargetAttrs record, copying capture
     * metadata field by field and then resolving four codes to names. Unlike vehicleConverter,
     * every setter here is called unconditionally, so each field receives whatever its getter
     * returns. Returns null for a null input.
     */
    @Override
    public VehicleCommonData targetAttrsConverter(TargetAttrs targetAttrs) {
        if (targetAttrs == null) {
            return null;
        }

        VehicleCommonData vehicleCommonData = new VehicleCommonData();
        // Several fields are renamed on the way: linkVehicleMacId becomes linkWifiVehicleId,
        // passTime becomes captureTime, passID becomes id, and platePicUrl becomes plateImagePath.
        vehicleCommonData.setLinkWifiVehicleId(targetAttrs.getLinkVehicleMacId());
        vehicleCommonData.setCaptureTime(targetAttrs.getPassTime());
        vehicleCommonData.setId(targetAttrs.getPassID());
        vehicleCommonData.setPlateImagePath(targetAttrs.getPlatePicUrl());
        // The plain latitude and longitude land in mobileDeviceLatitude and mobileDeviceLongitude.
        vehicleCommonData.setMobileDeviceLatitude(targetAttrs.getLatitude());
        vehicleCommonData.setMobileDeviceLongitude(targetAttrs.getLongitude());
        vehicleCommonData.setCrossingIndexCode(targetAttrs.getCrossingIndexCode());
        vehicleCommonData.setCameraIndexCode(targetAttrs.getCameraIndexCode());
        vehicleCommonData.setLaneNo(targetAttrs.getLaneNo());
        vehicleCommonData.setVehicleColorDepth(targetAttrs.getVehicleColorDepth());
        vehicleCommonData.setVehicleLamp(targetAttrs.getVehicleLamp());
        vehicleCommonData.setVehicleSpeed(targetAttrs.getVehicleSpeed());
        vehicleCommonData.setEcolabel(targetAttrs.getEcolabel());
        vehicleCommonData.setDirectionIndex(targetAttrs.getDirectionIndex());
        vehicleCommonData.setLinkFaceVehicleId(targetAttrs.getLinkFaceVehicleId());
        // These four name lookups run after the raw copies and take each getter's result directly
        // as the key. There is no wrapper check first, in contrast to the ternary guards in
        // vehicleConverter, so what a missing key gives is up to the Dictionary table.
        vehicleCommonData.setVehicleLampName(Dictionary.VEHICLE_LAMP.get(targetAttrs.getVehicleLamp()));
        vehicleCommonData.setVehicleColorDepthName(Dictionary.VEHICLE_COLOR_DEPTH.get(targetAttrs.getVehicleColorDepth()));
        vehicleCommonData.setEcolabelName(Dictionary.ECOLABEL_NAME.get(targetAttrs.getEcolabel()));
        // directionIndex resolves through DIRECTION_INDEX into directionName, a separate field
        // from vehicleHeadName, which vehicleConverter fills from TARGET_DIRECTION.
        vehicleCommonData.setDirectionName(Dictionary.DIRECTION_INDEX.get(targetAttrs.getDirectionIndex()));

        return vehicleCommonData;
    }

    /**
     * Returns the tissueBox value string, or null when the vehicle, its tissueBox wrapper or the
     * wrapped value is absent. Every helper below repeats this three-step chain for its own
     * attribute, and the caller treats null as a reason to skip the setter. Example: for a Vehicle
     * whose getTissueBox() returns null, the second check returns null, so setTissueBox is never
     * called.
     */
    private String vehicleTissueBoxValue(Vehicle vehicle) {
        // This repeats the guard in vehicleConverter, so each helper returns null rather than
        // throwing when called on its own with a null vehicle.
        if (vehicle == null) {
            return null;
        }
        BaseAttrs tissueBox = vehicle.getTissueBox();
        if (tissueBox == null) {
            return null;
        }
        // A wrapper can exist with a null value; that case also yields null, which the caller
        // cannot tell apart from a missing wrapper.
        String value = tissueBox.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    /**
     * Returns the copilot code, or null at the first missing link; its name comes later from
     * VEHICLE_COPILOT_HUMAN_OCCUPIED, a different table from the one frontChild uses.
     */
    private String vehicleCopilotValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs copilot = vehicle.getCopilot();
        if (copilot == null) {
            return null;
        }
        String value = copilot.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    /**
     * The value found here is later resolved through COPILOT_SUNVISOR_OPEN, the counterpart of the
     * PILOT_SUNVISOR_OPEN table used for the driver side.
     */
    private String vehicleVicePilotSunvisorValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs vicePilotSunvisor = vehicle.getVicePilotSunvisor();
        if (vicePilotSunvisor == null) {
            return null;
        }
        String value = vicePilotSunvisor.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehiclePdvsValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs pdvs = vehicle.getPdvs();
        if (pdvs == null) {
            return null;
        }
        String value = pdvs.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    /**
     * Its value is copied to plateColor and is also the key the second pass passes to PLATE_COLOR
     * for plateColorName.
     */
    private String vehiclePlateColorValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs plateColor = vehicle.getPlateColor();
        if (plateColor == null) {
            return null;
        }
        String value = plateColor.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    /**
     * Reads through getTempplateNo, the Vehicle-side spelling; the caller writes the result with
     * setTempPlateNo.
     */
    private String vehicleTempplateNoValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs tempplateNo = vehicle.getTempplateNo();
        if (tempplateNo == null) {
            return null;
        }
        String value = tempplateNo.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleUphoneValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs uphone = vehicle.getUphone();
        if (uphone == null) {
            return null;
        }
        String value = uphone.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleDecorationValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs decoration = vehicle.getDecoration();
        if (decoration == null) {
            return null;
        }
        String value = decoration.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleVehicleTypeValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs vehicleType = vehicle.getVehicleType();
        if (vehicleType == null) {
            return null;
        }
        String value = vehicleType.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehiclePlateTypeValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs plateType = vehicle.getPlateType();
        if (plateType == null) {
            return null;
        }
        String value = plateType.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehiclePilotSunvisorValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs pilotSunvisor = vehicle.getPilotSunvisor();
        if (pilotSunvisor == null) {
            return null;
        }
        String value = pilotSunvisor.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleMuckTruckValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs muckTruck = vehicle.getMuckTruck();
        if (muckTruck == null) {
            return null;
        }
        String value = muckTruck.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleVicePilotSafebeltValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs vicePilotSafebelt = vehicle.getVicePilotSafebelt();
        if (vicePilotSafebelt == null) {
            return null;
        }
        String value = vicePilotSafebelt.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleVehicleHeadValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs vehicleHead = vehicle.getVehicleHead();
        if (vehicleHead == null) {
            return null;
        }
        String value = vehicleHead.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    /**
     * Returns the card attribute's value. This is separate from the cardType list, which
     * vehicleConverter reads directly rather than through a helper.
     */
    private String vehicleCardValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs card = vehicle.getCard();
        if (card == null) {
            return null;
        }
        String value = card.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleLabelNumValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs labelNum = vehicle.getLabelNum();
        if (labelNum == null) {
            return null;
        }
        String value = labelNum.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleCoverPlateValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs coverPlate = vehicle.getCoverPlate();
        if (coverPlate == null) {
            return null;
        }
        String value = coverPlate.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehiclePendantValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs pendant = vehicle.getPendant();
        if (pendant == null) {
            return null;
        }
        String value = pendant.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    /**
     * Reads the envprosign wrapper; the caller writes the value with setEnvproSign and its name
     * through ENVPRO_SIGN.
     */
    private String vehicleEnvprosignValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs envprosign = vehicle.getEnvprosign();
        if (envprosign == null) {
            return null;
        }
        String value = envprosign.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleLuggageRackValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs luggageRack = vehicle.getLuggageRack();
        if (luggageRack == null) {
            return null;
        }
        String value = luggageRack.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    /**
     * cardNum goes through a helper like the coded attributes but never gets a name lookup.
     */
    private String vehicleCardNumValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs cardNum = vehicle.getCardNum();
        if (cardNum == null) {
            return null;
        }
        String value = cardNum.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleDangmarkValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs dangmark = vehicle.getDangmark();
        if (dangmark == null) {
            return null;
        }
        String value = dangmark.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleVehicleModelValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs vehicleModel = vehicle.getVehicleModel();
        if (vehicleModel == null) {
            return null;
        }
        String value = vehicleModel.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    /**
     * Reads vehicleState; the caller stores its value as plateState and names it through
     * PLATE_STATE.
     */
    private String vehicleVehicleStateValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs vehicleState = vehicle.getVehicleState();
        if (vehicleState == null) {
            return null;
        }
        String value = vehicleState.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleVehicleColorValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs vehicleColor = vehicle.getVehicleColor();
        if (vehicleColor == null) {
            return null;
        }
        String value = vehicleColor.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleSpareTireValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs spareTire = vehicle.getSpareTire();
        if (spareTire == null) {
            return null;
        }
        String value = spareTire.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleVehicleLogoValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs vehicleLogo = vehicle.getVehicleLogo();
        if (vehicleLogo == null) {
            return null;
        }
        String value = vehicleLogo.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleTricycleCanopyValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs tricycleCanopy = vehicle.getTricycleCanopy();
        if (tricycleCanopy == null) {
            return null;
        }
        String value = tricycleCanopy.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    /**
     * plateNo follows the same chain, and the caller copies its value straight into plateNo with
     * no dictionary step.
     */
    private String vehiclePlateNoValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs plateNo = vehicle.getPlateNo();
        if (plateNo == null) {
            return null;
        }
        String value = plateNo.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleVehicleSubLogoValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs vehicleSubLogo = vehicle.getVehicleSubLogo();
        if (vehicleSubLogo == null) {
            return null;
        }
        String value = vehicleSubLogo.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleVehicleSprayPaintedValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs vehicleSprayPainted = vehicle.getVehicleSprayPainted();
        if (vehicleSprayPainted == null) {
            return null;
        }
        String value = vehicleSprayPainted.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleLabelValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs label = vehicle.getLabel();
        if (label == null) {
            return null;
        }
        String value = label.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    private String vehicleFrontChildValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs frontChild = vehicle.getFrontChild();
        if (frontChild == null) {
            return null;
        }
        String value = frontChild.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    /**
     * The sunroof value is named through HAS_SUNROOF, not the SUNROOF_PERSON_OCCUPIED table that
     * pdvs uses.
     */
    private String vehicleSunroofValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs sunroof = vehicle.getSunroof();
        if (sunroof == null) {
            return null;
        }
        String value = sunroof.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }

    /**
     * Last helper in the chain; its result feeds setPilotSafebelt, while the second pass reads the
     * same wrapper again to look up setPliotSafebeltName.
     */
    private String vehiclePilotSafebeltValue(Vehicle vehicle) {
        if (vehicle == null) {
            return null;
        }
        BaseAttrs pilotSafebelt = vehicle.getPilotSafebelt();
        if (pilotSafebelt == null) {
            return null;
        }
        String value = pilotSafebelt.getValue();
        if (value == null) {
            return null;
        }
        return value;
    }
}
