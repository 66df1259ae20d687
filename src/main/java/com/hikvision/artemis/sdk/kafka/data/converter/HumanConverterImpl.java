/*
 * Turns the nested DTOs of a human-body analysis message into flat HumanBodyData records, with one
 * public method per source object. Each public method returns null for a null source. Otherwise it
 * builds a new HumanBodyData holding only the fields that source supplies, and leaves every other
 * field as HumanBodyData initialises it. Coded attributes wrapped in BaseAttrs are read through
 * private helpers that walk source, then wrapper, then getValue(), and return null at the first
 * missing link. Most codes also get a display-name field, looked up in the matching Dictionary
 * table inside the public methods.
 */
package com.hikvision.artemis.sdk.kafka.data.converter;

import com.hikvision.artemis.sdk.kafka.entity.dto.BaseAttrs;
import com.hikvision.artemis.sdk.kafka.entity.dto.human.ActiveTime;
import com.hikvision.artemis.sdk.kafka.entity.dto.human.AnalysisResultDTO;
import com.hikvision.artemis.sdk.kafka.entity.dto.human.CommonHumanAttrs;
import com.hikvision.artemis.sdk.kafka.entity.dto.human.Human;
import com.hikvision.artemis.sdk.kafka.entity.dto.human.Target;
import com.hikvision.artemis.sdk.kafka.entity.dto.human.TargetAttrs;
import com.hikvision.artemis.sdk.kafka.entity.dto.human.WheelVehicle;
import com.hikvision.artemis.sdk.kafka.entity.parse.result.HumanBodyData;
import com.hikvision.artemis.sdk.kafka.utils.Dictionary;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no fields, so each result depends only on the argument passed and on the contents of the
 * Dictionary tables.
 */
public class HumanConverterImpl implements HumanConverter {

    /**
     * Copies the frame-level capture facts under new names: timeStamp becomes captureTime,
     * channelID becomes cameraIndexCode and channelName becomes cameraName, so a new field must be
     * added with its target name in mind.
     */
    @Override
	public HumanBodyData analysisToHumanData(AnalysisResultDTO analysisResultDTO) {
		// A null message yields null rather than an empty record, so callers must check the result
		// before using it.
		if ( analysisResultDTO == null ) {
			return null;
		}

		// A fresh HumanBodyData is built on every call, so records from separate calls never share
		// state.
		HumanBodyData humanBodyData = new HumanBodyData();

		humanBodyData.setStreamType( analysisResultDTO.getStreamType() );
		humanBodyData.setCaptureTime( analysisResultDTO.getTimeStamp() );
		humanBodyData.setCameraIndexCode( analysisResultDTO.getChannelID() );
		humanBodyData.setCameraName( analysisResultDTO.getChannelName() );
		humanBodyData.setTargetPicUrl( analysisResultDTO.getTargetPicUrl() );
		// The stream type name is looked up with the same raw stream type stored two lines up, and
		// it is set with no null check, so whatever the lookup yields for an absent or unknown
		// code is stored as is.
		humanBodyData.setStreamTypeName(Dictionary.STREAM_TYPE.get(analysisResultDTO.getStreamType()));

		return humanBodyData;
	}

	/**
	 * Copies location and linkage facts from TargetAttrs, with bodyTime written to captureTime,
	 * the same field analysisToHumanData fills from the message timestamp.
	 */
	@Override
	public HumanBodyData targetAttrsToHumanData(TargetAttrs targetAttrs) {
		if ( targetAttrs == null ) {
			return null;
		}

		HumanBodyData humanBodyData = new HumanBodyData();
		// The body time is stored in whatever form the DTO holds it; no parsing or time-zone
		// conversion happens here.
		humanBodyData.setCaptureTime(targetAttrs.getBodyTime());
		humanBodyData.setCameraIndexCode(targetAttrs.getCameraIndexCode());
		humanBodyData.setCameraAddress(targetAttrs.getCameraAddress());
		// Latitude and longitude are copied as given, with no range check.
		humanBodyData.setLatitude( targetAttrs.getLatitude() );
		humanBodyData.setLongitude( targetAttrs.getLongitude() );
		humanBodyData.setLinkFaceBodyId( targetAttrs.getLinkFaceBodyId() );
		// isNotBlank is false for null, empty and whitespace-only strings, so a first target type
		// of "  " is stored as null rather than as blanks; the sub-URL on the next line is
		// normalised the same way.
		humanBodyData.setTargetType( StringUtils.isNotBlank(targetAttrs.getFirstTargetType())?targetAttrs.getFirstTargetType():null );
		humanBodyData.setTargetSubUrl(StringUtils.isNotBlank(targetAttrs.getFirstTargetSubUrl())?targetAttrs.getFirstTargetSubUrl():null );

		return humanBodyData;
	}

	/**
	 * Maps one tracked Target: size, type, speed and direction come from BaseAttrs wrappers, start
	 * and stop times from its ActiveTime block, and sub-URL, global id and model data are copied
	 * directly.
	 */
	@Override
	public HumanBodyData targetToHumanData(Target target) {
		if ( target == null ) {
			return null;
		}

		HumanBodyData humanBodyData = new HumanBodyData();



		// Each extracted value is written only when its helper found one, so a missing attribute
		// leaves the HumanBodyData field at its initial value instead of overwriting it with null.
		String targetSize = targetTargetSizeValue(target);
		if (targetSize != null) {
			humanBodyData.setTargetSize(targetSize);
		}

		String targetType = targetTargetTypeValue(target);
		if (targetType != null) {
			humanBodyData.setTargetType(targetType);
		}

		// The appear and disappear times of ActiveTime become startTime and stopTime. They are
		// read separately, so a target with only an appear time gets startTime set while stopTime
		// stays unset.
		String startTime = targetActiveTimeAppearTime(target);
		if (startTime != null) {
			humanBodyData.setStartTime(startTime);
		}

		String stopTime = targetActiveTimeDisappearTime(target);
		if (stopTime != null) {
			humanBodyData.setStopTime(stopTime);
		}

		String speed = targetSpeedValue(target);
		if (speed != null) {
			humanBodyData.setSpeed(speed);
		}

		String direction = targetDirectionValue(target);
		if (direction != null) {
			humanBodyData.setDirection(direction);
		}

		// These three values are copied with no null check, so a null in the source is written
		// through as null.
		humanBodyData.setTargetSubUrl( target.getTargetSubUrl() );
		humanBodyData.setGlobalId( target.getGlobalId() );
		humanBodyData.setModelData( target.getModelData() );
		// The name lookup checks only the wrapper for null. If the wrapper exists but its value is
		// null, that null is what gets passed to Dictionary.DIRECTION.get, and the lookup result
		// is stored.
		humanBodyData.setDirectionName(null == target.getDirection() ? null :
				Dictionary.DIRECTION.get(target.getDirection().getValue()));
		// The size name is keyed by the same value that targetSize received above; for example, a
		// size value of "1" sets targetSize to "1" and targetSizeName to whatever TARGET_SIZE
		// returns for "1".
		humanBodyData.setTargetSizeName(null == target.getTargetSize() ? null :
				Dictionary.TARGET_SIZE.get(target.getTargetSize().getValue()));

		return humanBodyData;
	}

	/**
	 * Handles the ten attributes of CommonHumanAttrs: glass, jacket type and colour, gender,
	 * trousers type, bag, age group, hair style, hat and mask.
	 */
	@Override
	public HumanBodyData commonAttrsToHumanData(CommonHumanAttrs analysisAttrs) {
		if ( analysisAttrs == null ) {
			return null;
		}

		HumanBodyData humanBodyData = new HumanBodyData();

		// Codes are assigned first through the null-safe helpers, and the display names follow in
		// a separate block. The two blocks use different orders, which is harmless because each
		// setter writes only its own field.
		String glass = analysisAttrsGlassValue(analysisAttrs );
		if ( glass != null ) {
			humanBodyData.setGlass( glass );
		}
		String jacketType = analysisAttrsJacketTypeValue( analysisAttrs );
		if ( jacketType != null ) {
			humanBodyData.setJacketType( jacketType );
		}
		String gender = analysisAttrsGenderValue( analysisAttrs );
		if ( gender != null ) {
			humanBodyData.setGender( gender );
		}
		String trousersType = analysisAttrsTrousersTypeValue( analysisAttrs );
		if ( trousersType != null ) {
			humanBodyData.setTrousersType( trousersType );
		}
		String bag = analysisAttrsBagValue( analysisAttrs );
		if ( bag != null ) {
			humanBodyData.setBag( bag );
		}
		String ageGroup = analysisAttrsAgeGroupValue( analysisAttrs );
		if ( ageGroup != null ) {
			humanBodyData.setAgeGroup( ageGroup );
		}
		String hairStyle = analysisAttrsHairStyleValue( analysisAttrs );
		if ( hairStyle != null ) {
			humanBodyData.setHairStyle( hairStyle );
		}
		String jacketColor = analysisAttrsJacketColorValue( analysisAttrs );
		if ( jacketColor != null ) {
			humanBodyData.setJacketColor( jacketColor );
		}
		String hat = analysisAttrsHatValue( analysisAttrs );
		if ( hat != null ) {
			humanBodyData.setHat( hat );
		}
		String mask = analysisAttrsMaskValue( analysisAttrs );
		if ( mask != null ) {
			humanBodyData.setMask( mask );
		}
		// Name fields are always assigned, even with null, while the code fields above are skipped
		// when absent. So a missing trousers type leaves trousersType untouched but sets
		// trousersTypeName to null.
		humanBodyData.setTrousersTypeName(null == analysisAttrs.getTrousersType() ? null :
				Dictionary.TROUSERS_TYPE.get(analysisAttrs.getTrousersType().getValue()));
		humanBodyData.setBagName( null == analysisAttrs.getBag() ? null :
				Dictionary.BAG.get(analysisAttrs.getBag().getValue()) );
		humanBodyData.setGenderName( null == analysisAttrs.getGender() ? null :
				Dictionary.GENDER.get(analysisAttrs.getGender().getValue()) );
		humanBodyData.setHairStyleName( null == analysisAttrs.getHairStyle() ? null :
				Dictionary.HAIR_STYLE.get(analysisAttrs.getHairStyle().getValue()) );
		humanBodyData.setJacketColorName( null == analysisAttrs.getJacketColor() ? null :
				Dictionary.JACKET_COLOR.get(analysisAttrs.getJacketColor().getValue()) );
		humanBodyData.setHatName( null == analysisAttrs.getHat() ? null :
				Dictionary.HAT.get(analysisAttrs.getHat().getValue()) );
		humanBodyData.setMaskName( null == analysisAttrs.getMask() ? null :
				Dictionary.MASK.get(analysisAttrs.getMask().getValue()) );
		humanBodyData.setJacketTypeName( null == analysisAttrs.getJacketType() ? null :
				Dictionary.JACKET_TYPE.get(analysisAttrs.getJacketType().getValue()) );
		humanBodyData.setAgeGroupName( null == analysisAttrs.getAgeGroup() ? null :
				Dictionary.AGE_GROUP.get(analysisAttrs.getAgeGroup().getValue()) );
		humanBodyData.setGlassName( null == analysisAttrs.getGlass() ? null :
				Dictionary.GLASS.get(analysisAttrs.getGlass().getValue()) );

		return humanBodyData;
	}

	/**
	 * Applies the same two-phase pattern to Human, which carries thirteen attributes: the ten
	 * shared with CommonHumanAttrs plus ride, things and trousers colour.
	 */
	@Override
	public HumanBodyData humanToHumanData(Human analysisAttrs) {
		if ( analysisAttrs == null ) {
			return null;
		}

		HumanBodyData humanBodyData = new HumanBodyData();

		// The helpers with suffix 1 read the same attributes as the CommonHumanAttrs helpers, but
		// from a Human, and each is called once here.
		String gender = analysisAttrsGenderValue1( analysisAttrs );
		if ( gender != null ) {
			humanBodyData.setGender( gender );
		}
		String bag = analysisAttrsBagValue1( analysisAttrs );
		if ( bag != null ) {
			humanBodyData.setBag( bag );
		}
		String ride = analysisAttrsRideValue( analysisAttrs );
		if ( ride != null ) {
			humanBodyData.setRide( ride );
		}
		String things = analysisAttrsThingsValue( analysisAttrs );
		if ( things != null ) {
			humanBodyData.setThings( things );
		}
		String hat = analysisAttrsHatValue1( analysisAttrs );
		if ( hat != null ) {
			humanBodyData.setHat( hat );
		}
		String trousersColor = analysisAttrsTrousersColorValue( analysisAttrs );
		if ( trousersColor != null ) {
			humanBodyData.setTrousersColor( trousersColor );
		}
		String mask = analysisAttrsMaskValue1( analysisAttrs );
		if ( mask != null ) {
			humanBodyData.setMask( mask );
		}
		String glass = analysisAttrsGlassValue1( analysisAttrs );
		if ( glass != null ) {
			humanBodyData.setGlass( glass );
		}
		String jacketType = analysisAttrsJacketTypeValue1( analysisAttrs );
		if ( jacketType != null ) {
			humanBodyData.setJacketType( jacketType );
		}
		String trousersType = analysisAttrsTrousersTypeValue1( analysisAttrs );
		if ( trousersType != null ) {
			humanBodyData.setTrousersType( trousersType );
		}
		String ageGroup = analysisAttrsAgeGroupValue1( analysisAttrs );
		if ( ageGroup != null ) {
			humanBodyData.setAgeGroup( ageGroup );
		}
		String hairStyle = analysisAttrsHairStyleValue1( analysisAttrs );
		if ( hairStyle != null ) {
			humanBodyData.setHairStyle( hairStyle );
		}
		String jacketColor = analysisAttrsJacketColorValue1( analysisAttrs );
		if ( jacketColor != null ) {
			humanBodyData.setJacketColor( jacketColor );
		}
		// Names are looked up for all thirteen codes, including TROUSERS_COLOR, THINGS and RIDE,
		// which no other method in this class fills.
		humanBodyData.setBagName( null == analysisAttrs.getBag() ? null :
				Dictionary.BAG.get(analysisAttrs.getBag().getValue()) );
		humanBodyData.setHairStyleName( null == analysisAttrs.getHairStyle() ? null :
				Dictionary.HAIR_STYLE.get(analysisAttrs.getHairStyle().getValue()) );
		humanBodyData.setHatName( null == analysisAttrs.getHat() ? null :
				Dictionary.HAT.get(analysisAttrs.getHat().getValue()) );
		humanBodyData.setJacketTypeName( null == analysisAttrs.getJacketType() ? null :
				Dictionary.JACKET_TYPE.get(analysisAttrs.getJacketType().getValue()) );
		humanBodyData.setGlassName( null == analysisAttrs.getGlass() ? null :
				Dictionary.GLASS.get(analysisAttrs.getGlass().getValue()) );
		humanBodyData.setTrousersTypeName( null == analysisAttrs.getTrousersType() ? null :
				Dictionary.TROUSERS_TYPE.get(analysisAttrs.getTrousersType().getValue()) );
		humanBodyData.setTrousersColorName( null == analysisAttrs.getTrousersColor() ? null :
				Dictionary.TROUSERS_COLOR.get(analysisAttrs.getTrousersColor().getValue()) );
		humanBodyData.setThingsName( null == analysisAttrs.getThings() ? null :
				Dictionary.THINGS.get(analysisAttrs.getThings().getValue()) );
		humanBodyData.setGenderName( null == analysisAttrs.getGender() ? null :
				Dictionary.GENDER.get(analysisAttrs.getGender().getValue()) );
		humanBodyData.setRideName( null == analysisAttrs.getRide() ? null :
				Dictionary.RIDE.get(analysisAttrs.getRide().getValue()) );
		humanBodyData.setJacketColorName( null == analysisAttrs.getJacketColor() ? null :
				Dictionary.JACKET_COLOR.get(analysisAttrs.getJacketColor().getValue()) );
		humanBodyData.setMaskName( null == analysisAttrs.getMask() ? null :
				Dictionary.MASK.get(analysisAttrs.getMask().getValue()) );
		humanBodyData.setAgeGroupName( null == analysisAttrs.getAgeGroup() ? null :
				Dictionary.AGE_GROUP.get(analysisAttrs.getAgeGroup().getValue()) );

		return humanBodyData;
	}

	/**
	 * Applies the same pattern to WheelVehicle's twelve attributes: the ten common ones plus
	 * cyclingType and cyclingPersonNumber. It has no trousers colour, ride or things.
	 */
	@Override
	public HumanBodyData wheelVehicleToHumanData(WheelVehicle analysisAttrs) {
		if ( analysisAttrs == null ) {
			return null;
		}

		HumanBodyData humanBodyData = new HumanBodyData();

		String glass = analysisAttrsGlassValue2( analysisAttrs );
		if ( glass != null ) {
			humanBodyData.setGlass( glass );
		}
		String jacketType = analysisAttrsJacketTypeValue2( analysisAttrs );
		if ( jacketType != null ) {
			humanBodyData.setJacketType( jacketType );
		}
		String gender = analysisAttrsGenderValue2( analysisAttrs );
		if ( gender != null ) {
			humanBodyData.setGender( gender );
		}
		String trousersType = analysisAttrsTrousersTypeValue2( analysisAttrs );
		if ( trousersType != null ) {
			humanBodyData.setTrousersType( trousersType );
		}
		String bag = analysisAttrsBagValue2( analysisAttrs );
		if ( bag != null ) {
			humanBodyData.setBag( bag );
		}
		// cyclingType and cyclingPersonNumber come only from this source, and their name fields
		// are the only ones filled from the CYCLING_TYPE and CYCLING_PERSON_NUMBER tables.
		String cyclingType = analysisAttrsCyclingTypeValue( analysisAttrs );
		if ( cyclingType != null ) {
			humanBodyData.setCyclingType( cyclingType );
		}
		String ageGroup = analysisAttrsAgeGroupValue2( analysisAttrs );
		if ( ageGroup != null ) {
			humanBodyData.setAgeGroup( ageGroup );
		}
		String hairStyle = analysisAttrsHairStyleValue2( analysisAttrs );
		if ( hairStyle != null ) {
			humanBodyData.setHairStyle( hairStyle );
		}
		String cyclingPersonNumber = analysisAttrsCyclingPersonNumberValue( analysisAttrs );
		if ( cyclingPersonNumber != null ) {
			humanBodyData.setCyclingPersonNumber( cyclingPersonNumber );
		}
		String jacketColor = analysisAttrsJacketColorValue2( analysisAttrs );
		if ( jacketColor != null ) {
			humanBodyData.setJacketColor( jacketColor );
		}
		String hat = analysisAttrsHatValue2( analysisAttrs );
		if ( hat != null ) {
			humanBodyData.setHat( hat );
		}
		String mask = analysisAttrsMaskValue2( analysisAttrs );
		if ( mask != null ) {
			humanBodyData.setMask( mask );
		}
		humanBodyData.setTrousersTypeName( null == analysisAttrs.getTrousersType() ? null :
				Dictionary.TROUSERS_TYPE.get(analysisAttrs.getTrousersType().getValue()) );
		humanBodyData.setBagName( null == analysisAttrs.getBag() ? null :
				Dictionary.BAG.get(analysisAttrs.getBag().getValue()) );
		humanBodyData.setGenderName( null == analysisAttrs.getGender() ? null :
				Dictionary.GENDER.get(analysisAttrs.getGender().getValue()) );
		humanBodyData.setHairStyleName( null == analysisAttrs.getHairStyle() ? null :
				Dictionary.HAIR_STYLE.get(analysisAttrs.getHairStyle().getValue()) );
		humanBodyData.setJacketColorName( null == analysisAttrs.getJacketColor() ? null :
				Dictionary.JACKET_COLOR.get(analysisAttrs.getJacketColor().getValue()) );
		humanBodyData.setHatName( null == analysisAttrs.getHat() ? null :
				Dictionary.HAT.get(analysisAttrs.getHat().getValue()) );
		humanBodyData.setMaskName( null == analysisAttrs.getMask() ? null :
				Dictionary.MASK.get(analysisAttrs.getMask().getValue()) );
		// As with the other name fields, this is set even when the code is absent, so
		// cyclingPersonNumberName can be null while cyclingPersonNumber keeps its initial value.
		humanBodyData.setCyclingPersonNumberName( null == analysisAttrs.getCyclingPersonNumber() ? null :
				Dictionary.CYCLING_PERSON_NUMBER.get(analysisAttrs.getCyclingPersonNumber().getValue()) );
		humanBodyData.setJacketTypeName( null == analysisAttrs.getJacketType() ? null :
				Dictionary.JACKET_TYPE.get(analysisAttrs.getJacketType().getValue()) );
		humanBodyData.setAgeGroupName( null == analysisAttrs.getAgeGroup() ? null :
				Dictionary.AGE_GROUP.get(analysisAttrs.getAgeGroup().getValue()) );
		humanBodyData.setGlassName( null == analysisAttrs.getGlass() ? null :
				Dictionary.GLASS.get(analysisAttrs.getGlass().getValue()) );
		humanBodyData.setCyclingTypeName( null == analysisAttrs.getCyclingType() ? null :
				Dictionary.CYCLING_TYPE.get(analysisAttrs.getCyclingType().getValue()) );
		// Fields filled by the other methods, such as captureTime or globalId, are not touched
		// here.
		return humanBodyData;
	}

	/**
	 * Walks from target to targetSize to its value and returns null at the first null link, so the
	 * caller needs one null check whatever was missing. For example, a Target whose size wrapper
	 * exists but holds a null value yields null, and targetToHumanData then skips setTargetSize.
	 */
	private String targetTargetSizeValue(Target target) {
		// The only caller, targetToHumanData, already rejects a null target, so this guard does
		// not change that method's result.
		if (target == null) {
			return null;
		}
		BaseAttrs size = target.getTargetSize();
		if (size == null) {
			return null;
		}
		String value = size.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	/**
	 * Performs the same walk for targetType. The result feeds the targetType field, which
	 * targetAttrsToHumanData also fills, from getFirstTargetType.
	 */
	private String targetTargetTypeValue(Target target) {
		if (target == null) {
			return null;
		}
		BaseAttrs type = target.getTargetType();
		if (type == null) {
			return null;
		}
		String value = type.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	/**
	 * Reads appearTime through the ActiveTime object. A Target with no ActiveTime gives null both
	 * here and in the disappear helper below.
	 */
	private String targetActiveTimeAppearTime(Target target) {
		if (target == null) {
			return null;
		}
		ActiveTime activeTime = target.getActiveTime();
		if (activeTime == null) {
			return null;
		}
		String appearTime = activeTime.getAppearTime();
		if (appearTime == null) {
			return null;
		}
		return appearTime;
	}

	/**
	 * Mirrors the appear helper for disappearTime. It fetches ActiveTime again rather than sharing
	 * it, so each helper stands alone.
	 */
	private String targetActiveTimeDisappearTime(Target target) {
		if (target == null) {
			return null;
		}
		ActiveTime activeTime = target.getActiveTime();
		if (activeTime == null) {
			return null;
		}
		String disappearTime = activeTime.getDisappearTime();
		if (disappearTime == null) {
			return null;
		}
		return disappearTime;
	}

	/**
	 * Returns the speed as the raw string from its wrapper. No parsing or unit conversion happens,
	 * so whatever text the message carried reaches setSpeed.
	 */
	private String targetSpeedValue(Target target) {
		if (target == null) {
			return null;
		}
		BaseAttrs speed = target.getSpeed();
		if (speed == null) {
			return null;
		}
		String value = speed.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	/**
	 * The direction value extracted here is the same key that targetToHumanData later passes to
	 * Dictionary.DIRECTION for directionName.
	 */
	private String targetDirectionValue(Target target) {
		if (target == null) {
			return null;
		}
		BaseAttrs direction = target.getDirection();
		if (direction == null) {
			return null;
		}
		String value = direction.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	/**
	 * This is the first of the ten CommonHumanAttrs helpers. Each one follows the same source,
	 * wrapper, value walk and is called exactly once by commonAttrsToHumanData.
	 */
	private String analysisAttrsGlassValue(CommonHumanAttrs commonHumanAttrs) {
		if (commonHumanAttrs == null) {
			return null;
		}
		BaseAttrs glass = commonHumanAttrs.getGlass();
		if (glass == null) {
			return null;
		}
		String value = glass.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsJacketTypeValue(CommonHumanAttrs commonHumanAttrs) {
		if (commonHumanAttrs == null) {
			return null;
		}
		BaseAttrs jacketType = commonHumanAttrs.getJacketType();
		if (jacketType == null) {
			return null;
		}
		String value = jacketType.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	/**
	 * The result goes to gender, while genderName is looked up in the caller from the same
	 * getGender() wrapper, so code and name always come from one wrapper.
	 */
	private String analysisAttrsGenderValue(CommonHumanAttrs commonHumanAttrs) {
		if (commonHumanAttrs == null) {
			return null;
		}
		BaseAttrs gender = commonHumanAttrs.getGender();
		if (gender == null) {
			return null;
		}
		String value = gender.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsTrousersTypeValue(CommonHumanAttrs commonHumanAttrs) {
		if (commonHumanAttrs == null) {
			return null;
		}
		BaseAttrs trousersType = commonHumanAttrs.getTrousersType();
		if (trousersType == null) {
			return null;
		}
		String value = trousersType.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	/**
	 * Returns only the bag code. BAG is consulted for the name by the caller, not here.
	 */
	private String analysisAttrsBagValue(CommonHumanAttrs commonHumanAttrs) {
		if (commonHumanAttrs == null) {
			return null;
		}
		BaseAttrs bag = commonHumanAttrs.getBag();
		if (bag == null) {
			return null;
		}
		String value = bag.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsAgeGroupValue(CommonHumanAttrs commonHumanAttrs) {
		if (commonHumanAttrs == null) {
			return null;
		}
		BaseAttrs ageGroup = commonHumanAttrs.getAgeGroup();
		if (ageGroup == null) {
			return null;
		}
		String value = ageGroup.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsHairStyleValue(CommonHumanAttrs commonHumanAttrs) {
		if (commonHumanAttrs == null) {
			return null;
		}
		BaseAttrs hairStyle = commonHumanAttrs.getHairStyle();
		if (hairStyle == null) {
			return null;
		}
		String value = hairStyle.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsJacketColorValue(CommonHumanAttrs commonHumanAttrs) {
		if (commonHumanAttrs == null) {
			return null;
		}
		BaseAttrs jacketColor = commonHumanAttrs.getJacketColor();
		if (jacketColor == null) {
			return null;
		}
		String value = jacketColor.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	/**
	 * A hat wrapper with a null value yields null here, so setHat is skipped, while hatName is
	 * still assigned by the caller.
	 */
	private String analysisAttrsHatValue(CommonHumanAttrs commonHumanAttrs) {
		if (commonHumanAttrs == null) {
			return null;
		}
		BaseAttrs hat = commonHumanAttrs.getHat();
		if (hat == null) {
			return null;
		}
		String value = hat.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsMaskValue(CommonHumanAttrs commonHumanAttrs) {
		if (commonHumanAttrs == null) {
			return null;
		}
		BaseAttrs mask = commonHumanAttrs.getMask();
		if (mask == null) {
			return null;
		}
		String value = mask.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	/**
	 * Suffix 1 marks the helpers that take a Human, and suffix 2 further down marks those that
	 * take a WheelVehicle, so one attribute has a separately named helper for each source type.
	 */
	private String analysisAttrsGenderValue1(Human human) {
		if (human == null) {
			return null;
		}
		BaseAttrs gender = human.getGender();
		if (gender == null) {
			return null;
		}
		String value = gender.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsBagValue1(Human human) {
		if (human == null) {
			return null;
		}
		BaseAttrs bag = human.getBag();
		if (bag == null) {
			return null;
		}
		String value = bag.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	/**
	 * Ride, things and trousers colour exist only on Human, so these three helpers have no
	 * counterpart for the other source types.
	 */
	private String analysisAttrsRideValue(Human human) {
		if (human == null) {
			return null;
		}
		BaseAttrs ride = human.getRide();
		if (ride == null) {
			return null;
		}
		String value = ride.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsThingsValue(Human human) {
		if (human == null) {
			return null;
		}
		BaseAttrs things = human.getThings();
		if (things == null) {
			return null;
		}
		String value = things.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsHatValue1(Human human) {
		if (human == null) {
			return null;
		}
		BaseAttrs hat = human.getHat();
		if (hat == null) {
			return null;
		}
		String value = hat.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsTrousersColorValue(Human human) {
		if (human == null) {
			return null;
		}
		BaseAttrs trousersColor = human.getTrousersColor();
		if (trousersColor == null) {
			return null;
		}
		String value = trousersColor.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsMaskValue1(Human human) {
		if (human == null) {
			return null;
		}
		BaseAttrs mask = human.getMask();
		if (mask == null) {
			return null;
		}
		String value = mask.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	/**
	 * Each suffix-1 helper is called once by humanToHumanData and never by the other public
	 * methods.
	 */
	private String analysisAttrsGlassValue1(Human human) {
		if (human == null) {
			return null;
		}
		BaseAttrs glass = human.getGlass();
		if (glass == null) {
			return null;
		}
		String value = glass.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsJacketTypeValue1(Human human) {
		if (human == null) {
			return null;
		}
		BaseAttrs jacketType = human.getJacketType();
		if (jacketType == null) {
			return null;
		}
		String value = jacketType.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsTrousersTypeValue1(Human human) {
		if (human == null) {
			return null;
		}
		BaseAttrs trousersType = human.getTrousersType();
		if (trousersType == null) {
			return null;
		}
		String value = trousersType.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsAgeGroupValue1(Human human) {
		if (human == null) {
			return null;
		}
		BaseAttrs ageGroup = human.getAgeGroup();
		if (ageGroup == null) {
			return null;
		}
		String value = ageGroup.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsHairStyleValue1(Human human) {
		if (human == null) {
			return null;
		}
		BaseAttrs hairStyle = human.getHairStyle();
		if (hairStyle == null) {
			return null;
		}
		String value = hairStyle.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsJacketColorValue1(Human human) {
		if (human == null) {
			return null;
		}
		BaseAttrs jacketColor = human.getJacketColor();
		if (jacketColor == null) {
			return null;
		}
		String value = jacketColor.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	/**
	 * The suffix-2 helpers read WheelVehicle fields, and each one is called once by
	 * wheelVehicleToHumanData.
	 */
	private String analysisAttrsGlassValue2(WheelVehicle wheelVehicle) {
		if (wheelVehicle == null) {
			return null;
		}
		BaseAttrs glass = wheelVehicle.getGlass();
		if (glass == null) {
			return null;
		}
		String value = glass.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsJacketTypeValue2(WheelVehicle wheelVehicle) {
		if (wheelVehicle == null) {
			return null;
		}
		BaseAttrs jacketType = wheelVehicle.getJacketType();
		if (jacketType == null) {
			return null;
		}
		String value = jacketType.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsGenderValue2(WheelVehicle wheelVehicle) {
		if (wheelVehicle == null) {
			return null;
		}
		BaseAttrs gender = wheelVehicle.getGender();
		if (gender == null) {
			return null;
		}
		String value = gender.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsTrousersTypeValue2(WheelVehicle wheelVehicle) {
		if (wheelVehicle == null) {
			return null;
		}
		BaseAttrs trousersType = wheelVehicle.getTrousersType();
		if (trousersType == null) {
			return null;
		}
		String value = trousersType.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsBagValue2(WheelVehicle wheelVehicle) {
		if (wheelVehicle == null) {
			return null;
		}
		BaseAttrs bag = wheelVehicle.getBag();
		if (bag == null) {
			return null;
		}
		String value = bag.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	/**
	 * This helper and the cyclingPersonNumber helper below carry no numeric suffix because only
	 * WheelVehicle has these attributes.
	 */
	private String analysisAttrsCyclingTypeValue(WheelVehicle wheelVehicle) {
		if (wheelVehicle == null) {
			return null;
		}
		BaseAttrs cyclingType = wheelVehicle.getCyclingType();
		if (cyclingType == null) {
			return null;
		}
		String value = cyclingType.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsAgeGroupValue2(WheelVehicle wheelVehicle) {
		if (wheelVehicle == null) {
			return null;
		}
		BaseAttrs ageGroup = wheelVehicle.getAgeGroup();
		if (ageGroup == null) {
			return null;
		}
		String value = ageGroup.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsHairStyleValue2(WheelVehicle wheelVehicle) {
		if (wheelVehicle == null) {
			return null;
		}
		BaseAttrs hairStyle = wheelVehicle.getHairStyle();
		if (hairStyle == null) {
			return null;
		}
		String value = hairStyle.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	/**
	 * Returns the raw code. Its CYCLING_PERSON_NUMBER display name is resolved in the caller, not
	 * here.
	 */
	private String analysisAttrsCyclingPersonNumberValue(WheelVehicle wheelVehicle) {
		if (wheelVehicle == null) {
			return null;
		}
		BaseAttrs cyclingPersonNumber = wheelVehicle.getCyclingPersonNumber();
		if (cyclingPersonNumber == null) {
			return null;
		}
		String value = cyclingPersonNumber.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsJacketColorValue2(WheelVehicle wheelVehicle) {
		if (wheelVehicle == null) {
			return null;
		}
		BaseAttrs jacketColor = wheelVehicle.getJacketColor();
		if (jacketColor == null) {
			return null;
		}
		String value = jacketColor.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	private String analysisAttrsHatValue2(WheelVehicle wheelVehicle) {
		if (wheelVehicle == null) {
			return null;
		}
		BaseAttrs hat = wheelVehicle.getHat();
		if (hat == null) {
			return null;
		}
		String value = hat.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	/**
	 * Like every helper in this class it never reads a Dictionary table, so helpers return codes
	 * and only the public methods produce display names.
	 */
	private String analysisAttrsMaskValue2(WheelVehicle wheelVehicle) {
		if (wheelVehicle == null) {
			return null;
		}
		BaseAttrs mask = wheelVehicle.getMask();
		if (mask == null) {
			return null;
		}
		String value = mask.getValue();
		if (value == null) {
			return null;
		}
		return value;
	}
}
